package com.ralrotro.visualization;

import com.ralrotro.common.CollectionUtil;
import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSNoDuplicateList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Use this class to organize objects into related groups. Objects added
 * together are grouped together and are reported as belonging to the same
 * group. A good example is nodes where each group of nodes are part of the same
 * component.
 * 
 * 
 */
public class ObjectGrouper {

	public ObjectGrouper() {
		this(32);
	}

	public ObjectGrouper(int initialCapacity) {
		super();
		groups = new TSNoDuplicateList(initialCapacity);
		groupOf = new TSHashMap(initialCapacity);
		items = new TSArrayList(initialCapacity);
	}

	/**
	 * Adds an item to the list without placing it in a group.
	 * 
	 * @param item
	 */
	public void addItem(Object item) {
		// An ungrouped item maps to itself, and that self-mapping is how mergeGroups tells it from
		// a grouped one. Adding an item again is ignored.
		if (!groupOf.containsKey(item)) {
			groupOf.put(item, item);
			items.add(item);
		}
	}

	/**
	 * Adds the items to the group, merging the groups.
	 * 
	 * @param group
	 */
	public void addItems(List group) {

		// A single item is not made into a group, and an empty list does nothing.
		if (group.size() == 1) {
			addItem(group.get(0));
		} else if (group.size() > 0) {
			mergeGroups(group);
		}
	}

	/**
	 * Returns the group (represented by a List) the item is in, the item itself
	 * if it is in no group, or null if it was never added.
	 * 
	 * @param item
	 */
	public Object getGroup(Object item) {
		return groupOf.get(item);
	}

	/**
	 * Tests if two items are in the same group.
	 * 
	 * @param item1
	 * @param item2
	 */
	public boolean sameGroup(Object item1, Object item2) {
		Object group1 = groupOf.get(item1);
		// Distinct ungrouped items never match, since each maps to itself. The comparison is by
		// identity.
		return (group1 != null) && (group1 == groupOf.get(item2));
	}

	/**
	 * Returns a List of Lists. Each component in a group is referenced by the
	 * groups collection.
	 */
	public List getGroups() {
		return CollectionUtil.toList(groups);
	}

	/**
	 * Returns a List of all the items added to the ObjectGrouper.
	 */
	public List getItems() {
		return CollectionUtil.toList(items);
	}

	/**
	 * Adds all the items in the group to a unified group. This merges the
	 * groups if the set of items include components in multiple groups. It then
	 * assigns the group the mapping of object to group.
	 */
	@SuppressWarnings("unchecked")
  private final void mergeGroups(List items) {
		// Merges into the largest existing group so only items of smaller groups are remapped.
		// Example: groups of 5 and 2 move 2 items. The parameter shadows the items field.
		List tomerge = new TSArrayList();
		List unassigned = new TSNoDuplicateList();
		Set visitedGroups = new ObjectHashSet();
		List largestGroup = null;

		// Looking for the largest set and all other subsets to merge in.
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			Object item = iter.next();
			Object group = getGroup(item);
			if (group == null) {
				addItem(item);
				unassigned.add(item);
			} else if (!group.equals(item)){
				// IdentityArrayList equality is by identity, so two groups with equal content are
				// still merged separately.
				if (!visitedGroups.contains(group)) {
					visitedGroups.add(group);
					tomerge.add(group);
				}
				if (largestGroup == null || largestGroup.size() < ((List) group).size()) {
					largestGroup = (List) group;
				}
			} else {
				unassigned.add(item);
			}

		}

		// Merge the groups into the largest set.
		if (largestGroup != null) {
			for (int i = 0; i < tomerge.size(); ++i) {
				List group = (List) tomerge.get(i);
				if (group != largestGroup) {
					largestGroup.addAll(group);
					for (int j = 0; j < group.size(); ++j) {
						Object object = group.get(j);
						groupOf.put(object, largestGroup);
					}
					// Removal also matches by identity, which drops exactly this absorbed group.
					groups.remove(group);
				}
			}
		} else {
			largestGroup = new IdentityArrayList();
			groups.add(largestGroup);
		}

		// Add the other unassigned to the largest group.
		largestGroup.addAll(unassigned);
		for (Iterator iter = unassigned.iterator(); iter.hasNext();) {
			Object object = iter.next();
			groupOf.put(object, largestGroup);
		}
	}

	private Map groupOf; // Object --> Group
	private List groups; // A list of disjoint groups, each containing an
												// Object.
	private List items; // All the items in all the groups.
}
