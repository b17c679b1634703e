/*
 * Repeatedly sends one prebuilt quest-task-update request through a ServerSyncManager, on whatever
 * thread runs it. The constructor builds the URL and ServerTask once, so every send reuses the
 * same task for the user id read at construction. run waits 60 seconds first, then genActions
 * loops forever with random pauses.
 */
package com.draviria.jewelmountain.backend;

import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.user.User;

import java.util.Random;

public class ServerSyncServiceTest implements Runnable {
	
		private Random rand;
		private ServerSyncManager syncManager;
		private QuestTask qtask;
		private ServerTask task;
		public static boolean performTest = false;
		public ServerSyncServiceTest(QuestTask qtask, ServerSyncManager syncManager){
			this.qtask = qtask;
			this.syncManager=syncManager;
			// Seeded with the current time, so each instance draws a different sequence of pauses.
			this.rand=new Random(System.currentTimeMillis());
			String url = ServerApi.questTaskUpdateURL(ServerAction.QUEST_TASK_UPDATE, User.getUserId(), qtask, null);
			this.task = new ServerTask(new ServerRequestParam(ServerAction.QUEST_TASK_UPDATE, url, null));
		}
		
		void genActions(long sleepTime){
			// The loop has no exit; an interrupted sleep is printed and the loop carries on.
			while(true){
			try {
				if(Config.DEBUG){
					System.out.println("SyncServiceTestSleeping for "+sleepTime+" ms");
				}
				Thread.sleep(sleepTime);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try{
				if(Config.DEBUG){
					System.out.println("SyncServiceTestExecuting quest-task-update now");
				}
				syncManager.execute(task);
				// nextInt(150) gives 0 to 149, so the pause is 300 to 15200 ms, e.g. 0 gives 3 ×
				// 100 = 300 ms and 149 gives 152 × 100 = 15200 ms.
				sleepTime = rand.nextInt(150)+3;
				sleepTime*=100;
			}catch(Exception e){
				if(Config.DEBUG){
					System.out.println("SyncServiceTestGot error while executing quest update task");				}
				e.printStackTrace();
				// After a failed send the next pause is fixed at 20 seconds.
				sleepTime = 20000;
			}
			if(Config.DEBUG){
				System.out.println("SyncServiceTestCalling quest-task-update recursively");
			}
			}
		}
		
		@Override
		public void run() {
			genActions(60000);
		}
	
}
