/*
 * Tracks one quest task's progress toward a required quantity and routes game events to the tasks
 * that are waiting for them. A static registry holds one TaskMap per activity task type, and each
 * TaskMap files tasks by target and then by action. activate resolves the IActivityTask, registers
 * the task and may credit a starting amount. notifyAction then credits every task listed under the
 * event's target and action. Each credit adds to currentQuantity, can notify the server and the
 * popup, and tells the quest when the task completes. activityTask must be set by activate before
 * any TaskMap, finish or icon call.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.popups.QuestPopupLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, Integer>
{
	@DatabaseField
	private int version;
	@DatabaseField(columnName = "quest_task_id", id = true)
	private String				id;
	@DatabaseField(columnName = "quest_id", foreign = true)
	private Quest				quest;
	@DatabaseField(columnName = "activity_task_type")
	private String				taskType;
	@DatabaseField(columnName = "activity_task_index")
	public int					taskActivity;
	@DatabaseField(columnName = "required_quantity")
	public int					requiredQuantity;
	@DatabaseField(columnName = "front_description")
	public String				frontDescription;
	@DatabaseField(columnName = "back_description")
	public String				backDescription;
	@DatabaseField(columnName = "skip_cost")
	private int					skipCost;
	@DatabaseField(columnName = "icon_image")
	private String				iconImage;
	@DatabaseField(columnName = "is_minigame_questtask")
	private boolean				isMinigameQuesttask;
	@DatabaseField(columnName = "mglevel")
	private int					mglevel;
	@DatabaseField(columnName = "link_to_market")
	public boolean				linkToMarket;

	/**
	 * The fields from here down are not database columns, so ORMLite does not persist them;
	 * activityTask is assigned in activate.
	 */
	public IActivityTask activityTask;
	public IQuestTaskUI  questTaskUI;
	public QuestIconType questIconType = null;
	/**
	 * Progress is kept in memory only and grows by each credited quantity in updateQuantity.
	 */
	public int           currentQuantity;
	public QuestPopupLayout.QuestTaskPopupLayout questTaskPopupLayout;
	/**
	 * Shared by all tasks; it is loaded on the first call to getDefaultQuestTaskIcon and reused
	 * afterwards.
	 */
	private static GameAssetManager.TextureAsset defaultQuestTaskIcon = null;

	public QuestTask()
	{
	}

	/**
	 * iconImage, isMinigameQuesttask, mglevel and linkToMarket are not set here and keep their
	 * field defaults.
	 */
	public QuestTask(String id, Quest quest, String activityType, int activityTaskId, int quantity, int skipCost, String frontDescription, String backDescription)
	{
		this.id = id;
		this.quest = quest;
		taskType = activityType;
		taskActivity = activityTaskId;
		requiredQuantity = quantity;
		this.frontDescription = frontDescription;
		this.backDescription = backDescription;
		this.skipCost = skipCost;
	}

	public String getId()
	{
		return id;
	}

	public int getMglevel()
	{
		return mglevel;
	}

	public String getQuestId()
	{
		return getQuest().id;
	}

	/**
	 * Shared by all tasks. A type's map is created the first time one of its tasks is looked up,
	 * using that task's getNewTaskMap.
	 */
	private static Map<ActivityTaskType, TaskMap> activityTaskMap = new HashMap<ActivityTaskType, TaskMap>();

	public static void notifyAction(ActivityTaskType activityTaskType, Object target, Object action)
	{
		notifyAction(activityTaskType, target, action, 1);
	}

	/**
	 * If no task of this type has been registered since the last clear, the event is dropped.
	 */
	public static void notifyAction(ActivityTaskType activityTaskType, Object target, Object action, int count)
	{
		TaskMap taskMap = activityTaskMap.get(activityTaskType);
		if (taskMap != null)
		{
			taskMap.finish(target, action, count);
		}
	}

	public ActivityTaskType getActivityTaskType()
	{
		// Upper-casing with Locale.ENGLISH makes the stored name case-insensitive without
		// locale-specific case rules. An unknown name makes valueOf throw
		// IllegalArgumentException.
		return ActivityTaskType.valueOf(taskType.toUpperCase(Locale.ENGLISH));
	}

	private TaskMap getTaskMap()
	{
		ActivityTaskType activityTaskType = getActivityTaskType();
		if (activityTaskType == ActivityTaskType.GUIDED)
		{
			// Guided tasks share the task map of their base activity task type
			activityTaskType = ((GuidedTask)activityTask).getBaseActivityTaskType();
		}
		// A missing map is built from this task's activityTask, so activate must have set
		// activityTask first.
		if (!activityTaskMap.containsKey(activityTaskType))
		{
			activityTaskMap.put(activityTaskType, activityTask.getNewTaskMap());
		}
		return activityTaskMap.get(activityTaskType);
	}

	/**
	 * If the type has no activity task at this index, nothing happens. The exists check, which
	 * compares tasks by id, keeps a task from being registered twice. Example: with
	 * requiredQuantity 10 and an initial quantity of 4, currentQuantity becomes 4 and the task
	 * stays listed. With requiredQuantity 0 and no initial quantity, one unit is credited and the
	 * task completes at once.
	 */
	public void activate(boolean sendNotification)
	{
		ActivityTaskType activityTaskType = getActivityTaskType();
		IActivityTask activityTask = activityTaskType.getActivityTask(taskActivity);
		if (activityTask != null)
		{
			this.activityTask = activityTask;
			TaskMap taskMap = getTaskMap();
			if (!taskMap.exists(this))
			{
				this.activityTask.activate(getActivityTaskType(), requiredQuantity);
				taskMap.add(this);
				int initialQuantity = this.activityTask.getInitialQuantity(getActivityTaskType());
				if (initialQuantity > 0)
				{
					taskMap.finish(this, initialQuantity, sendNotification);
				} else if (requiredQuantity <= 0)
				{
					// if required quantity is <=0, the task is finished right away
					taskMap.finish(this, 1, sendNotification);
				}
			}
		}
	}

	/**
	 * Adds rather than sets the quantity, and never notifies the server. The progress animation
	 * still runs when requiredQuantity is above 0.
	 */
	public void setQuantityOnStartup(int initialQuantity)
	{
		TaskMap taskMap = getTaskMap();
		taskMap.forceFinish(this, initialQuantity, false);
	}

	private void updateQuantity(int quantity, boolean sendNotificationToServer)
	{
		// Credits accumulate, so feeding the same amount twice counts it twice.
		currentQuantity += quantity;
		if(sendNotificationToServer)
		{
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE,this,null,true);
		}

		if(questTaskPopupLayout != null)
		{
			questTaskPopupLayout.updateTaskQuantity(currentQuantity);
		}
	}

	private boolean finish(int quantity)
	{
		return finish(quantity, true, false);
	}

	/**
	 * The steps run in order: credit, the activity hook, the animation, then the completion hooks.
	 * The animation is skipped only for a forced finish of a task whose requiredQuantity is 0 or
	 * less. The return value tells TaskMap to drop the task, so completion is not reported again
	 * by later events.
	 */
	private boolean finish(int quantity, boolean sendNotificationToServer, boolean forceFinished)
	{
		updateQuantity(quantity, sendNotificationToServer);
		activityTask.onFinish(quantity);
		if (!forceFinished || (requiredQuantity > 0))
		{
			getQuest().getQuestUI().showProgressAnimation();
		}
		if (isCompleted())
		{
			activityTask.onComplete(getActivityTaskType());
			getQuest().notifyQuestTaskCompletion(this);
		}
		return isCompleted();
	}

	/**
	 * Adds the full requiredQuantity without server notification. Example: current 3 with required
	 * 10 becomes 13, which completes the task.
	 */
	public void finishOnStartUp()
	{
		forceFinishQuestTask(false);
	}
	
	public void forceFinishQuestTask(boolean sendNotificationToServer)
	{
		TaskMap taskMap = getTaskMap();
		if (taskMap != null)
		{
			taskMap.forceFinish(this, sendNotificationToServer);
		}
	}

	public Quest getQuest()
	{
		// The quest is fetched again through AssetHelper by the stored id rather than by using the
		// foreign field object directly.
		return AssetHelper.getQuest(quest.id);
	}

	public boolean isCompleted()
	{
		// A task with a required quantity of 0 or less always counts as complete.
		return ((currentQuantity >= requiredQuantity) || (requiredQuantity <= 0));
	}

	public int getSkipCost()
	{
		// A completed task costs nothing to skip.
		return !isCompleted() ? skipCost : 0;
	}

	/**
	 * A non-blank iconImage wins as the texture. The icon type is still overridden by the target
	 * kind (Asset, then AssetCategory, then the minigame flag). The placeholder is used when no
	 * iconImage is set. activityTask must be set.
	 */
	public GameAssetManager.TextureAsset getQuestTaskIcon()
	{
	    
		GameAssetManager.TextureAsset questTaskIcon = null;

		// An image name that is only whitespace is treated as absent. A set name is loaded from
		// the quest_icon folder as a 58 by 58 PNG.
		if(iconImage != null && !iconImage.trim().equals(""))
		{
			String imagePath = "ui/quest/quest_icon/" + iconImage + ".png";
			questTaskIcon = GameAssetManager.TextureAsset.get(imagePath, 0, 0, 58, 58, false);
			questIconType = QuestIconType.UNIQUE;
		} 
		if(activityTask.getTarget() instanceof Asset)
		{
			if(questTaskIcon == null)
			{
				questTaskIcon = getDefaultQuestTaskIcon();
			}
			questIconType = QuestIconType.ASSET;
		} else if (activityTask.getTarget() instanceof AssetCategory)
        {	
	        if(questTaskIcon == null)
			{
				questTaskIcon = getDefaultQuestTaskIcon();
			}
			questIconType = QuestIconType.ASSET_CATEGORY;
        } else if (isMinigameQuesttask)
		{
			if(questTaskIcon == null)
			{
				questTaskIcon = getDefaultQuestTaskIcon();
			}
			questIconType = QuestIconType.MG_LEVEL;
		}else if (questTaskIcon == null)
		{
			questTaskIcon = GameAssetManager.TextureAsset.get("ui/quest/quest_icon/quest_imagePlaceholder.png", 0, 0, 58, 58, false);
			questIconType = QuestIconType.OTHER;
		}

		return questTaskIcon;
	}
	

	public static GameAssetManager.TextureAsset getDefaultQuestTaskIcon()
	{
		if(defaultQuestTaskIcon == null)
		{
			defaultQuestTaskIcon = GameAssetManager.TextureAsset.get("ui/quest/quest_icon/quest_imagePlaceholder.png", 0, 0, 58, 58, false);
		}
		return defaultQuestTaskIcon;
	}

	/**
	 * Hash and equality use only the id, so two objects loaded for the same row count as one task
	 * in the TaskMap lists.
	 */
	@Override
    public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
    public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		QuestTask other = (QuestTask)obj;
		if(id == null)
		{
			if(other.id != null)
				return false;
		} else if(!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Two levels of buckets: target, then action, then the tasks waiting for that pair.
	 */
	public static class TaskMap<Target, Action> extends HashMap<Target, Map<Action, List<QuestTask>>>
	{
		/**
		 * Sorts tasks by id in descending string order. Example: ids "a" and "b" compare to 1, so
		 * "b" comes first; "9" sorts before "10".
		 */
		private static class QuestTaskComparator implements Comparator<QuestTask>
		{
			@Override
            public int compare(QuestTask qt1, QuestTask qt2)
			{
				int returnValue = 1;
				if (qt2 == null)
				{
					returnValue = 1;
				} else if (qt1 == null)
				{
					returnValue = -1;
				} else if (qt1.id.compareTo(qt2.id) == 0)
				{
					returnValue = 0;
				} else if (qt1.id.compareTo(qt2.id) > 0)
				{
					returnValue = -1;
				}
				return returnValue;
			}
		}

		private static QuestTaskComparator questTaskComparator = new QuestTaskComparator();

		/**
		 * Creates empty buckets as a side effect, so exists also creates them.
		 */
		private List<QuestTask> getTaskList(QuestTask questTask)
		{
			IActivityTask<Target, Action> activityTask = questTask.activityTask;
			Target target = activityTask.getTarget();
			if (!this.containsKey(target))
			{
				this.put(target, new HashMap<Action, List<QuestTask>>());
			}
			Map<Action, List<QuestTask>> map = this.get(target);
			Action action = activityTask.getAction();
			if (!map.containsKey(action))
			{
				map.put(action, new ArrayList<QuestTask>());
			}
			return map.get(action);
		}

		public void add(QuestTask questTask)
		{
			List<QuestTask> taskList = getTaskList(questTask);
			if (!taskList.contains(questTask))
			{
				taskList.add(questTask);
			}
		}

		public boolean exists(QuestTask questTask)
		{
			List<QuestTask> taskList = getTaskList(questTask);
			return taskList.contains(questTask);
		}

		/**
		 * Returns the stored list, sorted in place, or null when the pair has no bucket. Unlike
		 * getTaskList, it never creates entries.
		 */
		public List<QuestTask> getTasks(Target target, Action action)
		{
			List<QuestTask> questTaskList = null;
			Map<Action, List<QuestTask>> map = this.get(target);
			if (map != null)
			{
				questTaskList = map.get(action);
				if (questTaskList != null)
				{
					Collections.sort(questTaskList, questTaskComparator);
				}
			}
			return questTaskList;
		}

		public synchronized void finish(Target target, Action action, int quantity)
		{
			List<QuestTask> questTaskList = getTasks(target, action);
			if (questTaskList != null)
			{
				// The loop runs over a copy so that removing completed tasks from the live list
				// does not cause a ConcurrentModificationException. Every listed task gets the
				// same quantity.
				List<QuestTask> duplicateList = new ArrayList<QuestTask>(questTaskList);
				for (QuestTask task : duplicateList)
				{
					if (task.finish(quantity))
					{
						questTaskList.remove(task);
					}
				}
			}
		}

		public synchronized void finish(QuestTask questTask, int quantity, boolean sendNotificationToServer, boolean forceFinish)
		{
			IActivityTask<Target, Action> activityTask = questTask.activityTask;
			List<QuestTask> questTaskList = getTasks(activityTask.getTarget(), activityTask.getAction());
			// When the pair has no list, the task is not credited at all, because the &&
			// short-circuits before calling finish.
			if ((questTaskList != null) && (questTask.finish(quantity, sendNotificationToServer, forceFinish)))
			{
				questTaskList.remove(questTask);
			}
		}
		
		public void finish(QuestTask questTask, int quantity)
		{
			finish(questTask, quantity, true, false);
		}
		
		public void finish(QuestTask questTask, int quantity, boolean sendNotificationToServer)
		{
			finish(questTask, quantity, sendNotificationToServer, false);
		}
		
		public void forceFinish(QuestTask questTask, int quantity, boolean sendNotificationToServer)
		{
			finish(questTask, quantity, sendNotificationToServer, true);
		}
		
		public void forceFinish(QuestTask questTask, boolean sendNotificationToServer)
		{
			// The credit is the full required amount, added on top of any progress already made.
			finish(questTask, questTask.requiredQuantity, sendNotificationToServer, true);
		}
	}
	
	/**
	 * Drops every registry entry, so tasks must be activated again before they receive events.
	 */
	public static void disposeOnFinish()
	{
		activityTaskMap.clear();
	}
	
	/**
	 * Set as a side effect of getQuestTaskIcon, so it stays null until the icon is first
	 * requested.
	 */
	public static enum QuestIconType
	{
		UNIQUE,
		ASSET,
		ASSET_CATEGORY,
		MG_LEVEL,
		OTHER;
	}
}
