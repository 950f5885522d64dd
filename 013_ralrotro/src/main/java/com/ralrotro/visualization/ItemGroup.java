package com.ralrotro.visualization;

import java.util.List;

/**
 * The ItemGroup class holds a group of graph items. The ItemGroup can be
 * visible or invisible and locked or unlocked.
 */
public class ItemGroup extends AbstractGroup {

	/**
	 * Sets the items for this group.
	 * 
	 * @param items the items for the group.
	 */
	public void setItems(List items) {
		// The list is stored as given, so later changes by the caller show up in the group. The
		// list is null until this is called.
		this.items = items;
	}

	/**
	 * Package-private, and returns the same list that was set.
	 */
	List getItems() {
		return items;
	}

	/**
	 * Determines if the items in this Group are visible.
	 * 
	 * @return true if the items in this Group are visible.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets if the group is visible.
	 * 
	 * @param visible visible flag.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Sets the locked state of this group.
	 * 
	 * @param locked locked state of the group
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Determines if the group is locked.
	 * 
	 * @return true if the group is locked.
	 */
	public boolean isLocked() {
		return locked;
	}

	/* items of the group */
	private List items;

	/* visible flag */
	private boolean visible = true;

	/* locked flag */
	private boolean locked = false;

}
