/*
 * Saves and restores the dashboard state: which systems are expanded with what row height, and the
 * dashboard table's sort column and direction. createContent writes a "dashBoard" element holding
 * the expanded string and a "Sort" element into the content property. parseContent reads them back
 * into the fields and into the table view descriptor. performPersonalization then passes the
 * heights and that descriptor to the main frame's dashboard panel, so parseContent has to run
 * first for stored values to take effect.
 */
package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.DashboardTableViewDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SortOrder;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVEPersonalizationObjectDashboardElement extends AbstractWAVEPersonalizationObject {
	private static final String SEPARATOR = ";";

	public static final String PROPERTY_EXPANDED_DASHBOARD = "expenedDashBoard";
	public static final String PROPERTY_DASHBOARD_TABLE_SORT_INDEX = "DashBoardTableSortIndex";
	public static final String PROPERTY_DASHBOARD_TABLE_SORT_ORDER = "DashBoardTableSortOrder";

	/**
	 * -1 means no sorted column.
	 */
	protected int sortedColumnIndex = -1;

	private DashboardTableViewDescriptor dashboardTableViewDescriptor = new DashboardTableViewDescriptor();

	protected SortOrder sortOrder = SortOrder.UNSORTED;

	/**
	 * Entries are joined by ";" and each one is normally "<system>-<height>", the form
	 * performPersonalization splits apart.
	 */
	private String DashBoardexpendedString = "";

	public WAVEPersonalizationObjectDashboardElement() {
		super(WAVEPersonalizationObjectFactory.TYPE_SAVE_DASH_BOARD);
	}

	public WAVEPersonalizationObjectDashboardElement(HashMap<String, String> map) {
		super(map);
	}

	/**
	 * Every dashboard entry returns the type constant as its name, so under equals two such
	 * entries differ only by creator.
	 */
	@Override
	public String getName() {
		return WAVEPersonalizationObjectFactory.TYPE_SAVE_DASH_BOARD;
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
		xml.addChild("dashBoard");
		xml.addAttr(PROPERTY_EXPANDED_DASHBOARD, this.DashBoardexpendedString);
		xml.setParent();

		xml.addChild("Sort");
		// Only whether the order is ascending is stored, so DESCENDING and UNSORTED are both
		// written as "false".
		xml.addAttr(PROPERTY_DASHBOARD_TABLE_SORT_ORDER, String.valueOf(sortOrder.equals(SortOrder.ASCENDING)));
		xml.addAttr(PROPERTY_DASHBOARD_TABLE_SORT_INDEX, String.valueOf(sortedColumnIndex));
		xml.setParent();

		String contentEntry = xml.waveXMLwrite();
		setContent(contentEntry);
	}

	public void setDBexpendedString(String currSystemsStr) {
		this.DashBoardexpendedString = currSystemsStr;
	}

	/**
	 * Every item is followed by a separator, so ["SYS1-20","SYS2-16"] becomes "SYS1-20;SYS2-16;".
	 */
	public void setDBexpendedList(List<String> currSystemslist) {
		this.DashBoardexpendedString = "";
		Iterator<String> iSYS = currSystemslist.iterator();
		while (iSYS.hasNext()) {
			this.DashBoardexpendedString = this.DashBoardexpendedString + iSYS.next() + SEPARATOR;
		}
	}

	public String getDBexpendedString() {
		return this.DashBoardexpendedString;
	}

	public List<String> getDBexpendedList() {
		// String.split drops the trailing empty piece left by the final separator, so
		// "SYS1-20;SYS2-16;" gives two items. An empty string gives one empty item. The list is
		// fixed-size.
		return Arrays.asList(this.DashBoardexpendedString.split(SEPARATOR));
	}

	@Override
	public void parseContent() {
		WAVExml xml = new WAVExml();
		xml.waveXMLread(getContent());

		// If several dashBoard elements exist, each overwrites the string, so the last one wins.
		xml.setChildrenList("dashBoard");
		while (xml.setNextChildinList() != null) {
			this.DashBoardexpendedString = xml.getAttr(PROPERTY_EXPANDED_DASHBOARD);
		}

		// Moves back to the root so the Sort lookup starts from the top of the document.
		xml.setRoot();

		if (xml.hasChildren("Sort")) {
			xml.setChild("Sort");
			sortedColumnIndex = WAVEconv.str2int(xml.getAttr(PROPERTY_DASHBOARD_TABLE_SORT_INDEX));
			// "true" becomes ASCENDING, and any other value, including a missing attribute,
			// becomes DESCENDING; a saved UNSORTED therefore comes back as DESCENDING.
			sortOrder = (Boolean.parseBoolean(xml.getAttr(PROPERTY_DASHBOARD_TABLE_SORT_ORDER)) ? SortOrder.ASCENDING : SortOrder.DESCENDING);

			// The parsed sort is also copied into the descriptor, because performPersonalization
			// hands only the descriptor to the dashboard panel.
			dashboardTableViewDescriptor.setSortedColumnIndex(sortedColumnIndex);
			dashboardTableViewDescriptor.setSortOrder(sortOrder);
		}

		xml.setRoot();
	}

	public int getSortedColumnIndex() {
		return sortedColumnIndex;
	}

	public void setSortedColumnIndex(int sortedColumnIndex) {
		this.sortedColumnIndex = sortedColumnIndex;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public void performPersonalization() {

		List<String> personalizationList = getDBexpendedList();

		// Each accepted entry adds exactly one name and one height, so the two lists stay aligned
		// by index for initHeights.
		ArrayList<String> sysNamesList = new ArrayList<String>();
		ArrayList<Integer> heightsList = new ArrayList<Integer>();

		// entries are "<system>-<height>"; missing or non-positive heights fall back to 16
		Iterator<String> it = personalizationList.iterator();
		while (it.hasNext()) {
			String sysEntry = it.next();
			// Only the first two pieces are used. "SYS1-20" gives SYS1 with height 20, "SYS2-0"
			// gives SYS2 with height 16, and "A-B-20" gives name A with its height taken from "B".
			String[] parts = sysEntry.split("-");

			if (parts.length >= 2) {
				sysNamesList.add(parts[0]);
				int tmpVal = WAVEconv.str2int(parts[1]);
				
				if (tmpVal <= 0) {
					heightsList.add(16);
				} else {
					heightsList.add(tmpVal);
				}
			} else if (parts.length == 1) {
				// An entry without "-" keeps the whole text as the name and gets the default
				// height of 16.
				sysNamesList.add(parts[0]);
				heightsList.add(16);
			}
		}

		// apply the saved heights
		MainApplicationFrame.getInstance().getDashboardStatusPanel().initHeights(sysNamesList, heightsList);
		// set view type
		MainApplicationFrame.getInstance().getDashboardStatusPanel().setCurrentViewType(dashboardTableViewDescriptor);
	}

	public DashboardTableViewDescriptor getUserGroupSelectedViewFields() {
		return dashboardTableViewDescriptor;
	}

	/**
	 * The descriptor's sort settings are also copied into the fields, so a following createContent
	 * saves them.
	 */
	public void setDashboardTableViewDescriptor(DashboardTableViewDescriptor dashBoardDesc) {
		this.dashboardTableViewDescriptor = dashBoardDesc;

		setSortOrder(dashBoardDesc.getSortOrder());
		setSortedColumnIndex(dashBoardDesc.getSortedColumnIndex());
	}
}
