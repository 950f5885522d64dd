/*
 * Saves and restores the Enterprise Viewer state: initial filter values by type, a filter string,
 * separate group and user sorts, a group-by index, and the selected view with its column
 * descriptor. createContent writes these as InitialFilter, Filter, Sort, GroupByIndex and
 * SelectedView elements in the content property. parseContent reads each element only if it is
 * present, so anything left out keeps its current value. performPersonalization pushes the values
 * to the main frame's selection panel and enterprise view.
 */
package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.TableViewDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Object that stores the filters preferences for the Enterprise Viewer
 * 
 * WAVEPersonalizationObjectEnterpriseViewerFiltersElement.java
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVEPersonalizationObjectEnterpriseViewerFiltersElement extends AbstractWAVEPersonalizationObject {
	/**
	 * These names are written as attributes by createContent and looked up by parseContent, so
	 * they must stay the same for stored entries to read back.
	 */
	public static final String PROPERTY_FILTER_TYPE = "FilterType";
	public static final String PROPERTY_FILTER_VALUE = "FilterValue";
	public static final String PROPERTY_FILTERSTRING_VALUE = "FilterValueString";
	public static final String PROPERTY_GROUPBY_INDEX = "GroupByIndex";
	// group and user sorts are stored separately
	public static final String PROPERTY_SORT_GROUP_TYPE = "SortGroupType";
	public static final String PROPERTY_SORT_GROUP_ORDER = "SortGroupOrder";
	public static final String PROPERTY_SORT_USER_TYPE = "SortUserType";
	public static final String PROPERTY_SORT_USER_ORDER = "SortUserOrder";

	public static final String PROPERTY_SELECTED_VIEW_USER_GROUP = "selectedViewUserGroup";
	public static final String PROPERTY_SELECTED_VIEW_USER_GROUP_COLUMNS = "selectedViewUserGroupColumns";

	// selected view
	private String UserGroupSelectedView;
	/**
	 * Starts as an empty descriptor. parseContent sets it to null when no column list is stored,
	 * and createContent then leaves the columns attribute out.
	 */
	private TableViewDescriptor tableViewEnterpriseDescriptor = new TableViewDescriptor();

	/**
	 * Maps filter type to filter value. Being a HashMap, it writes the InitialFilter elements in
	 * no fixed order.
	 */
	private HashMap<String, String> savedFiltersValue = new HashMap<String, String>();

	private int groupByIndex = 0;

	private String EVfilterString = "";

	// group sort type and order
	private String EVsortGroupType = "Unsorted";
	
	/**
	 * @return the eVsortGroupType
	 */
	public String getEVsortGroupType() {
		return EVsortGroupType;
	}

	private String EVsortGroupOrder = "Descending";
	
	// user sort type and order
	private String EVsortUserType = "Unsorted";
	private String EVsortUserOrder = "Descending";

	public WAVEPersonalizationObjectEnterpriseViewerFiltersElement() {
		super("EnterpriseFilters");
	}

	public WAVEPersonalizationObjectEnterpriseViewerFiltersElement(HashMap<String, String> map) {
		super(map);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.Personalization.AbstractWAVEPersonalizationObject#getName()
	 */
	@Override
	public String getName() {
		// A fixed name, which matches the factory's enterprise filters type constant, so entries
		// of this class differ under equals only by creator.
		return "EnterpriseFilters";
	}

	@Override
	public void setName() {
		setName(getName());
	}

	@Override
	public String getID() {
		return getName();
	}

	@Override
	public void createContent() {
		WAVExml xml = new WAVExml();

		// One InitialFilter element is written for each map entry, holding that entry's type and
		// value.
		Iterator<String> filterTypeI = savedFiltersValue.keySet().iterator();
		while (filterTypeI.hasNext()) {
			String tmpFilterType = filterTypeI.next();
			String tmpFilterValue = savedFiltersValue.get(tmpFilterType);
			xml.addChild("InitialFilter");
			xml.addAttr(PROPERTY_FILTER_TYPE, tmpFilterType);
			xml.addAttr(PROPERTY_FILTER_VALUE, tmpFilterValue);
			xml.setParent();
		}

		xml.addChild("Filter");
		xml.addAttr(PROPERTY_FILTERSTRING_VALUE, EVfilterString);
		xml.setParent();

		xml.addChild("Sort");
		xml.addAttr(PROPERTY_SORT_GROUP_TYPE, this.EVsortGroupType);
		xml.addAttr(PROPERTY_SORT_GROUP_ORDER, this.EVsortGroupOrder);
		xml.addAttr(PROPERTY_SORT_USER_TYPE, this.EVsortUserType);
		xml.addAttr(PROPERTY_SORT_USER_ORDER, this.EVsortUserOrder);
		xml.setParent();

		// The element and its attribute share the name GroupByIndex.
		xml.addChild(PROPERTY_GROUPBY_INDEX);
		xml.addAttr(PROPERTY_GROUPBY_INDEX, Integer.toString(this.groupByIndex));
		xml.setParent();

		xml.addChild("SelectedView");
		xml.addAttr(PROPERTY_SELECTED_VIEW_USER_GROUP, getUserGroupSelectedView());

		// The descriptor's toString form is the text that parseContent later passes to the
		// TableViewDescriptor(String) constructor.
		if (getUserGroupSelectedViewFields() != null) {
			xml.addAttr(PROPERTY_SELECTED_VIEW_USER_GROUP_COLUMNS, getUserGroupSelectedViewFields().toString());
		}

		xml.setParent();

		String contentEntry = xml.waveXMLwrite();
		setContent(contentEntry);
	}

	@Override
	public void parseContent() {
		WAVExml xml = new WAVExml();
		xml.waveXMLread(getContent());

		// Parsed filters are merged into the existing map without clearing it; a type that appears
		// again overwrites the earlier value.
		xml.setChildrenList("InitialFilter");
		while (xml.setNextChildinList() != null) {
			String tmpFilterType = xml.getAttr(PROPERTY_FILTER_TYPE);
			String tmpFilterValue = xml.getAttr(PROPERTY_FILTER_VALUE);
			savedFiltersValue.put(tmpFilterType, tmpFilterValue);
		}

		// setChild moves the reader's position, so each lookup first returns to the root.
		xml.setRoot();
		if (xml.hasChildren("Filter")) {
			xml.setChild("Filter");
			this.EVfilterString = xml.getAttr(PROPERTY_FILTERSTRING_VALUE);
		}

		xml.setRoot();

		if (xml.hasChildren("Sort")) {
			xml.setChild("Sort");
			this.EVsortGroupType = xml.getAttr(PROPERTY_SORT_GROUP_TYPE);
			this.EVsortGroupOrder = xml.getAttr(PROPERTY_SORT_GROUP_ORDER);
			this.EVsortUserType = xml.getAttr(PROPERTY_SORT_USER_TYPE);
			this.EVsortUserOrder = xml.getAttr(PROPERTY_SORT_USER_ORDER);
		}

		xml.setRoot();

		if (xml.hasChildren(PROPERTY_GROUPBY_INDEX)) {
			xml.setChild(PROPERTY_GROUPBY_INDEX);
			String groupByIndexStr = xml.getAttr(PROPERTY_GROUPBY_INDEX);
			// Integer.parseInt throws NumberFormatException on a missing or non-numeric value, and
			// parsing stops before SelectedView is read.
			this.groupByIndex = Integer.parseInt(groupByIndexStr);
		}

		xml.setRoot();

		if (xml.hasChildren("SelectedView")) {
			xml.setChild("SelectedView");
			setUserGroupSelectedView(xml.getAttr(PROPERTY_SELECTED_VIEW_USER_GROUP));
			String selectedUserGroupsColumns = xml.getAttr(PROPERTY_SELECTED_VIEW_USER_GROUP_COLUMNS);

			// A missing columns attribute and a missing SelectedView element both set the
			// descriptor to null; performPersonalization then passes null to
			// setSelectedColumnTypes.
			if (selectedUserGroupsColumns == null) {
				setUserGroupSelectedViewFields(null);
			} else {
				setUserGroupSelectedViewFields(new TableViewDescriptor(selectedUserGroupsColumns));
			}
		} else {
			setUserGroupSelectedViewFields(null);
		}
		xml.setRoot();
	}

	/**
	 * @param map the filter types and values to store
	 */
	public void setFilterMap(HashMap<String, String> map) {
		// The entries are copied into the object's own map, so later changes to the caller's map
		// do not change the saved filters.
		this.savedFiltersValue.clear();
		this.savedFiltersValue.putAll(map);
	}

	/**
	 * @param index the group by index
	 */
	public void setGroupByIndex(int index) {
		this.groupByIndex = index;
	}

	/**
	 * @param currFilter the filter string
	 */
	public void setEVfilterString(String currFilter) {
		this.EVfilterString = currFilter;
	}

	public String getEVFilterString() {
		return this.EVfilterString;
	}

	/**
	 * @param eVsortGroupType the eVsortGroupType to set
	 */
	public void setEVsortGroupType(String eVsortGroupType) {
		EVsortGroupType = eVsortGroupType;
	}

	/**
	 * @return the eVsortGroupOrder
	 */
	public String getEVsortGroupOrder() {
		return EVsortGroupOrder;
	}

	/**
	 * @param eVsortGroupOrder the eVsortGroupOrder to set
	 */
	public void setEVsortGroupOrder(String eVsortGroupOrder) {
		EVsortGroupOrder = eVsortGroupOrder;
	}

	/**
	 * @return the eVsortUserType
	 */
	public String getEVsortUserType() {
		return EVsortUserType;
	}

	/**
	 * @param eVsortUserType the eVsortUserType to set
	 */
	public void setEVsortUserType(String eVsortUserType) {
		EVsortUserType = eVsortUserType;
	}

	/**
	 * @return the eVsortUserOrder
	 */
	public String getEVsortUserOrder() {
		return EVsortUserOrder;
	}

	/**
	 * @param eVsortUserOrder the eVsortUserOrder to set
	 */
	public void setEVsortUserOrder(String eVsortUserOrder) {
		EVsortUserOrder = eVsortUserOrder;
	}
	
	@Override
	public void performPersonalization() {
		// Filters, group-by index and filter string are set before populateViewer runs. The column
		// types, view type and sorts are applied only after it.
		MainApplicationFrame.getInstance().getEnterpriseViewerSelectionPanel().setInitialFilters(savedFiltersValue);
		MainApplicationFrame.getInstance().getEnterpriseView().setSelectedGroupByGraphIndex(groupByIndex);
		MainApplicationFrame.getInstance().getEnterpriseView().setFilterString(this.EVfilterString);
		MainApplicationFrame.getInstance().getEnterpriseViewerSelectionPanel().populateViewer();
		MainApplicationFrame.getInstance().getEnterpriseView().setSelectedColumnTypes(tableViewEnterpriseDescriptor);
		MainApplicationFrame.getInstance().getEnterpriseView().setCurrentViewType(UserGroupSelectedView);

		// group sort first, then user sort
		List<String> sortType = new ArrayList<String>();
		sortType.add(EVsortGroupType);
		sortType.add(EVsortUserType);
		List<String> sortOrder = new ArrayList<String>();
		sortOrder.add(EVsortGroupOrder);
		sortOrder.add(EVsortUserOrder) ;
		// Both lists hold the group value at index 0 and the user value at index 1, so their sizes
		// and order must match.
		MainApplicationFrame.getInstance().getEnterpriseView().setCurrentSorts(sortType,sortOrder);
	}

	/**
	 * Gets the user group selected view.
	 *
	 * @return the user group selected view
	 */
	public String getUserGroupSelectedView() {
		return UserGroupSelectedView;
	}

	/**
	 * Sets the user group selected view.
	 *
	 * @param userGroupSelectedView the new user group selected view
	 */
	public void setUserGroupSelectedView(String userGroupSelectedView) {
		UserGroupSelectedView = userGroupSelectedView;
	}

	/**
	 * Gets the user group selected view fields.
	 *
	 * @return the user group selected view fields
	 */
	public TableViewDescriptor getUserGroupSelectedViewFields() {
		return tableViewEnterpriseDescriptor;
	}

	/**
	 * @param tableDesc the user group selected view fields
	 */
	public void setUserGroupSelectedViewFields(TableViewDescriptor tableDesc) {
		// Null is accepted; createContent then writes no columns attribute.
		tableViewEnterpriseDescriptor = tableDesc;

	}
}
