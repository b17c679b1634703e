package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.utils.Array;
import com.draviria.communicationlayer.ui.IClickListener;

/**
 * Ties several FriendContainers together: the group becomes each one's click listener, and a click
 * on any of them activates every container in the group.
 */
public class ContainerGroup implements IClickListener {


	private final Array<FriendContainer> containerList = new Array();

	public ContainerGroup (FriendContainer... containerList) {
		add(containerList);
	}

	public void add (FriendContainer... containerList) {
		// Rejects a null array; each element is then checked one by one.
		if (containerList == null) throw new IllegalArgumentException("buttons cannot be null.");
		int n = containerList.length;
			for (int i = 0; i < n; i++){
				add(containerList[i]);
			}
	}

	/** @param container Must not be null; the group becomes its listener. */
	public void add(FriendContainer container) {
		if (container == null) throw new IllegalArgumentException("button cannot be null.");
		container.setListener(this);
		this.containerList.add(container);
	}

	@Override
	public void click(WidgetId widgetId) {
		initializeAllContainers();
	}

	@Override
	public void doubleClick(WidgetId widgetId) {		
		
	}
	public void initializeAllContainers() {
		// Activates every registered container, including the one that was clicked.
		for (final FriendContainer container : containerList) {
			final FriendContainer res = container;
			res.activateContainer();
	}
		
	}
	@Override
	public void unfocus() {
	}
	
	@Override
	public void focus() {
	}

	
}
