/*
 * Shows a wrapping row of FilterPanel rows, one per active filter, and keeps them consistent. A
 * new row is offered only filters not already shown, only the last row may change its filter type,
 * and the add button is turned off once every filter is in use. Add and remove requests reach
 * actionPerformed as a "+" command or as an event whose source is the row to drop; after either,
 * the value combos are refreshed, the parent is laid out again and the background is recoloured.
 * updateCurrentActiveFilterNameAndValue stores a name-to-pattern snapshot, and
 * updateFilterPanelBackground paints the rows blue while the live rows differ from it. Custom
 * attribute add and delete events from WAVEEventManager grow or shrink the master filter list and
 * every row's choices.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByCustomAttribute;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterWithValues;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.application.subclasses.Layout.WrapLayout;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * Support for filters in the Panel.
 * Uses a WAVEDynamicallyUpdatedComponent definition to dynamically refresh when underline objects change.
 */
@Copyright(
		"Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor")
public class CumulativeFilterPanel extends JPanel implements ActionListener,
WAVEDynamicallyUpdatedComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Master list of every filter that can be chosen, later changed by custom attribute events;
	 * its size is the cap on how many rows may exist at once.
	 */
	protected List<WAVEFilter> filterList;
	/**
	 * Rows in display order; the add and remove code treats the entry at size - 1 as the only row
	 * whose filter selection stays enabled.
	 */
	protected List<FilterPanel> panelList;
	/**
	 * Kept so that rows created later through "+" get the same action as the rows present when
	 * setFilterAction ran.
	 */
	private Action defaultAction = null;
	/**
	 * Name-to-pattern snapshot from the last updateCurrentActiveFilterNameAndValue call;
	 * updateFilterPanelBackground compares the live rows against it.
	 */
	private HashMap<String, String> currentActiveFilterNameAndValueMap;
	/**
	 * Filters of the rows at snapshot time; the same list object is cleared and refilled on each
	 * snapshot, so a caller holding it sees later snapshots.
	 */
	private List<WAVEFilter> currentActiveFilterList;

	public CumulativeFilterPanel(List<WAVEFilter> filterList) {
		super(new WrapLayout(
				FlowLayout.LEFT, 1, 5));

		this.filterList = new ArrayList<WAVEFilter>();
		this.panelList = new ArrayList<FilterPanel>();
		this.currentActiveFilterNameAndValueMap = new HashMap<String, String>();
		this.currentActiveFilterList = new ArrayList<WAVEFilter>();

		// The argument is copied, so filters added or removed by later events never touch the
		// caller's list.
		this.filterList.addAll(filterList);

		// With no filters no row is built, and the method returns before any event registration,
		// so such a panel receives no change notifications.
		if (filterList.size() == 0)
			return;

		// The first row starts with no filters marked as used and passes false as its last
		// argument, whereas rows added through "+" pass true.
		FilterPanel panel = new FilterPanel(this, filterList,
				new ArrayList<WAVEFilter>(), false);
		panelList.add(panel);
		add(panel);

		// check in case of only a single filter.
		if (panelList.size() == filterList.size()) {
			panel.setAddButtonEnabled(false);
		}
		
		// register for notifications on elements that may change the filtered values pane.
		// We will update the list whenever such notifications arrive.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
	}
	
	/**
	 * Undoes the seven registrations made by the constructor, then asks each filter in the master
	 * list to drop its own registrations.
	 */
	public void unregisterForEvents(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		
		Iterator<WAVEFilter> filterI = filterList.iterator();
		while (filterI.hasNext()) {
			WAVEFilter tmpFilter = filterI.next();
			tmpFilter.unregisterForEvents();
		}

		
	}

	/**
	 * Stores the action and pushes it to every existing row; rows added afterwards pick it up in
	 * actionPerformed.
	 */
	public void setFilterAction(Action a) {
		defaultAction = a;
		if (panelList != null) {
			Iterator<FilterPanel> it = panelList.iterator();
			while (it.hasNext()) {
				FilterPanel pane = it.next();
				pane.setDefaultActionForPanel(a);
			}

		}
	}

	/**
	 * Sets the filter background colour of all present filter panels.
	 * 
	 * @param newColor Colour to set to.
	 */
	public void setFilterPanelBackground(Color newColor) {
		Iterator<FilterPanel> panelI = panelList.iterator();
		while (panelI.hasNext()) {
			FilterPanel tmpPanel = panelI.next();
			tmpPanel.setBackground(newColor);
		}
	}

	/**
	 * Rebuilds the rows from a filter name to value map. It first fires "+" size - 1 times so
	 * there is one row per entry: three entries give two clicks, taking the single row to three,
	 * and an empty map gives a limit of -1 and no clicks. Names with no matching filter are
	 * dropped. The method ends by painting white and taking a new snapshot, so the loaded state
	 * counts as unchanged.
	 */
	public void setInitialFilters(HashMap<String, String> filterMap) {

		// fill in with "+" filter panels to available size
		// (if more or equal than single)
		for (int i = 0; i < filterMap.size() - 1; i++) {
			ActionEvent e = new ActionEvent(this, 0, "+");
			actionPerformed(e);
		}

		HashMap<WAVEFilter, String> filterToSetMap = new HashMap<WAVEFilter, String>();

		// map according to filters elements
		Iterator<Map.Entry<String, String>> filterTypeI = filterMap.entrySet()
				.iterator();
		while (filterTypeI.hasNext()) {
			Map.Entry<String, String> filterEntry = filterTypeI.next();
			String tmpFilterType = filterEntry.getKey();
			String tmpFilterValue = filterEntry.getValue();
			Iterator<WAVEFilter> filterI = filterList.iterator();
			while (filterI.hasNext()) {
				WAVEFilter tmpFilter = filterI.next();
				// The first filter in the master list whose name matches wins.
				if (tmpFilter.getName().equals(tmpFilterType)) {
					filterToSetMap.put(tmpFilter, tmpFilterValue);
					break;
				}
			}
		}

		Iterator<FilterPanel> panelI = panelList.iterator();
		// Stops once every mapped filter has been placed, so any extra rows keep what they show.
		while (panelI.hasNext() && filterToSetMap.size() > 0) {
			FilterPanel tmpPanel = panelI.next();
			// maybe its good as is?
			if (filterToSetMap.containsKey(tmpPanel.getFilter())) {
				tmpPanel.setFilterAndValue(tmpPanel.getFilter(),
						filterToSetMap.get(tmpPanel.getFilter()));
				filterToSetMap.remove(tmpPanel.getFilter());
			} else {
				Iterator<Map.Entry<WAVEFilter, String>> filterI = filterToSetMap
						.entrySet().iterator();
				if (filterI.hasNext()) {
					Map.Entry<WAVEFilter, String> filterEntry = filterI.next();
					WAVEFilter tmpFilter = filterEntry.getKey();
					String value = filterEntry.getValue();
					tmpPanel.setFilterAndValue(tmpFilter, value);
					filterI.remove();
				}
			}
		}

		setFilterPanelBackground(Color.WHITE);
		updateCurrentActiveFilterNameAndValue();
	}

	/**
	 * Records each row's filter name and current pattern; rows sharing a name collapse into one
	 * key, the later row's pattern winning.
	 */
	public void updateCurrentActiveFilterNameAndValue() {
		currentActiveFilterNameAndValueMap.clear();
		currentActiveFilterList.clear();

		Iterator<FilterPanel> panelI = panelList.iterator();
		while (panelI.hasNext()) {
			FilterPanel tmpPanel = panelI.next();
			currentActiveFilterNameAndValueMap.put(tmpPanel.getFilter()
					.getName(), tmpPanel.getFilter().getPattern());
			currentActiveFilterList.add(tmpPanel.getFilter());
		}
	}

	public List<WAVEFilter> getCurrentActiveFilterList() {
		return currentActiveFilterList;
	}

	public HashMap<String, String> getCurrentActiveFilterMap() {
		return currentActiveFilterNameAndValueMap;
	}

	/**
	 * Builds the same name-to-pattern map from the live rows and compares it with the snapshot:
	 * equal paints white, different paints blue. The exception is an empty snapshot facing a
	 * single row whose pattern still equals its filter's default value, which stays white so that
	 * a fresh panel is not marked as changed.
	 */
	public void updateFilterPanelBackground() {
		HashMap<String, String> tempFilterNameAndValuesMap = new HashMap<String, String>();
		List<WAVEFilter> displayedFilterList = new ArrayList<WAVEFilter>();

		Iterator<FilterPanel> panelI = panelList.iterator();
		while (panelI.hasNext()) {
			FilterPanel tmpPanel = panelI.next();
			tempFilterNameAndValuesMap.put(tmpPanel.getFilter().getName(),
					tmpPanel.getFilter().getPattern());
			displayedFilterList.add(tmpPanel.getFilter());
		}

		if (!currentActiveFilterNameAndValueMap
				.equals(tempFilterNameAndValuesMap)) {
			if ((currentActiveFilterNameAndValueMap.size() == 0)
					&& (displayedFilterList.size() == 1)
					&& (displayedFilterList.get(0).getDefaultValue()
							.equals(displayedFilterList.get(0).getPattern()))) {
				// coming from empty state to only default element.
				setFilterPanelBackground(Color.WHITE);
				return;
			} else {
				setFilterPanelBackground(WAVEGradientToolBar.CSL_BLUE);
			}
		} else {
			setFilterPanelBackground(Color.WHITE);
		}
	}

	/**
	 * A "+" command appends a row; any other command casts the event source to the FilterPanel to
	 * remove. Both branches end by validating and repainting the parent, then recomputing the
	 * background against the snapshot.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals("+")) {

			// disable the combo's on all else panels.
			FilterPanel prevPanel = panelList.get(panelList.size() - 1);
			prevPanel.enableFilterSelection(false);

			// updated list for values in combos
			List<WAVEFilter> usedFiltersList = new ArrayList<WAVEFilter>();
			Iterator<FilterPanel> panelI = panelList.iterator();
			while (panelI.hasNext()) {
				FilterPanel tmpPanel = panelI.next();
				usedFiltersList.add(tmpPanel.getFilter());
			}

			FilterPanel panel = new FilterPanel(this, filterList,
					usedFiltersList, true);
			if (defaultAction != null)
				panel.setDefaultActionForPanel(defaultAction);

			panelI = panelList.iterator();
			while (panelI.hasNext()) {
				FilterPanel tmpPanel = panelI.next();
				// Removes from the new row's choices every filter already shown in another row, so
				// the new row cannot start on a duplicate.
				panel.removeFilter(tmpPanel.getFilter());
			}

			panelList.add(panel);

			updateFilterValues();

			add(panel);
			// Focus goes to whichever value editor the row shows, the free text field being tried
			// first.
			if (panel.freeTextTF.isVisible())
				panel.freeTextTF.requestFocus();
			else if (panel.valueCB.isVisible())
				panel.valueCB.requestFocus();

			// check in case we hit the limit and until a filter is removed
			// disable the panel's
			if (panelList.size() == filterList.size()) {
				panel.setAddButtonEnabled(false);
			}

		} else {

			// The removed row's filter becomes selectable again in every remaining row, and the
			// new last row then gets its filter selection back.
			FilterPanel panel = (FilterPanel) e.getSource();
			panelList.remove(panel);
			remove(panel);

			// update all existing panels with the available filter.
			Iterator<FilterPanel> panelI = panelList.iterator();
			while (panelI.hasNext()) {
				FilterPanel tmpPanel = panelI.next();
				tmpPanel.addFilter(panel.getFilter());
			}

			// set the filter list as enabled.
			panel = panelList.get(panelList.size() - 1);// prev panel
			panel.enableFilterSelection(true);

			updateFilterValues();

			if (panel.freeTextTF.isVisible())
				panel.freeTextTF.requestFocus();
			else if (panel.valueCB.isVisible())
				panel.valueCB.requestFocus();


		}

		// repaint after moving the panel's.
		getParent().validate();
		getParent().repaint();
		updateFilterPanelBackground();
	}

	/**
	 * update all different FilterPanel's comboboxes with new values.
	 */
	public void updateFilterValues() {

		// Gathers the current filter of every row, then hands that list, together with the master
		// list, to each row so it can refresh its combo values.
		List<WAVEFilter> usedFiltersList = new ArrayList<WAVEFilter>();

		Iterator<FilterPanel> panelI = panelList.iterator();
		while (panelI.hasNext()) {
			FilterPanel tmpPanel = panelI.next();
			usedFiltersList.add(tmpPanel.getFilter());
		}

		panelI = panelList.iterator();
		while (panelI.hasNext()) {
			FilterPanel tmpPanel = panelI.next();
			tmpPanel.updateFilterComboValues(usedFiltersList, filterList);
		}
	}

	/**
	 * Clears all the filters and set back to first with default value.
	 */
	public void clearFilters() {
		// Removes rows from the end until one is left. Each pass returns the removed filter to the
		// remaining rows and re-enables the new last row; if that row's filter has no value list,
		// its text field is reset to the filter's default.
		while (panelList.size() > 1) {
			FilterPanel panel = panelList.get(panelList.size() - 1);
			panelList.remove(panel);
			remove(panel);

			Iterator<FilterPanel> panelI = panelList.iterator();
			while (panelI.hasNext()) {
				FilterPanel tmpPanel = panelI.next();
				tmpPanel.addFilter(panel.getFilter());
			}

			// set the filter list as enabled.
			panel = panelList.get(panelList.size() - 1);// prev panel
			panel.enableFilterSelection(true);
			if (!(panel.getFilter() instanceof WAVEFilterWithValues))
				panel.freeTextTF.setText(panel.getFilter().getDefaultValue());
		}

		updateFilterValues();
		// clear first panel also
		panelList.get(0).filterNameCB.setSelectedIndex(0);
		// The first row is set to the first entry of its name combo, and both of its editors are
		// given that filter's default value.
		if (!(panelList.get(0).getFilter() instanceof WAVEFilterWithValues))
			panelList.get(0).freeTextTF.setText(panelList.get(0).getFilter().getDefaultValue());
		panelList.get(0).valueCB.setSelectedItem(panelList.get(0).getFilter().getDefaultValue());

		// Unlike actionPerformed, this only invalidates the parent rather than validating it.
		getParent().invalidate();
		getParent().repaint();
	}

	/**
	 * Keeps the first row's current filter and replaces only its value, so at least one row must
	 * exist.
	 */
	public void setFirstFilterValue(final String value) {
		FilterPanel first = panelList.get(0);
		first.setFilterAndValue(first.getFilter(), value);
	}

	public void resetFields() {
	}

	/**
	 * Built from the live rows rather than the snapshot: a null pattern is stored as an empty
	 * string, and rows sharing a name keep the later row's pattern.
	 */
	public HashMap<String, String> getFilterMap() {
		HashMap<String, String> retMap = new HashMap<String, String>();

		Iterator<FilterPanel> panelI = panelList.iterator();
		while (panelI.hasNext()) {
			FilterPanel tmpPanel = panelI.next();
			WAVEFilter tmpFilter = tmpPanel.getFilter();
			String pattern = tmpFilter.getPattern();
			if (pattern == null)
				pattern = "";
			retMap.put(tmpFilter.getName(), pattern);
		}

		return retMap;
	}

	/**
	 * A fresh list of the live rows' filters, which, unlike getCurrentActiveFilterList, reflects
	 * edits made since the last snapshot.
	 */
	public List<WAVEFilter> getActiveFilterList() {
		
		List<WAVEFilter> filterList = new ArrayList<WAVEFilter>();

		Iterator<FilterPanel> panelI = panelList.iterator();
		while (panelI.hasNext()) {
			FilterPanel tmpPanel = panelI.next();
			WAVEFilter tmpFilter = tmpPanel.getFilter();
			filterList.add(tmpFilter);
		}

		return filterList;
	}

	/**
	 * Returns the master list itself, which custom attribute events go on changing.
	 */
	public List<WAVEFilter> getAllFilterList() {
		return filterList;
	}

	/**
	 * This is an implementation of WAVEDynamicallyUpdatedComponent
	 */

	public void objectAdded(WAVEObjectChangeDescriptor change) {
		// Only custom attribute additions are handled. Each changed object is cast to
		// CustomAttributeDescriptor, wrapped in a new filter, appended to the master list and
		// offered in every row.
		if ("CustomAttribute".equals(change.getObjectType())) {
			for (WAVEUpdatableObject changObject : change.getChangedObjects()) {
				CustomAttributeDescriptor tmpDesc = (CustomAttributeDescriptor)changObject;
				WAVEFilterGuestByCustomAttribute newFilter = new WAVEFilterGuestByCustomAttribute(tmpDesc);
				filterList.add(newFilter);
				Iterator<FilterPanel> panelI = panelList.iterator();
				while (panelI.hasNext()) {
					FilterPanel tmpPanel = panelI.next();
					tmpPanel.addFilter(newFilter);
				}
			}
		}
	}
	
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		
		if ("CustomAttribute".equals(change.getObjectType())) {
			for (WAVEUpdatableObject changObject : change.getChangedObjects()) {
				Iterator<WAVEFilter> filterI = filterList.iterator();
				while (filterI.hasNext()) {
					WAVEFilter tmpFilter = filterI.next();
					if (tmpFilter instanceof WAVEFilterGuestByCustomAttribute) {
						WAVEFilterGuestByCustomAttribute tmpFilterToRemove = (WAVEFilterGuestByCustomAttribute)tmpFilter;
						// Matches on name: every custom attribute filter with the changed object's
						// name is removed from the master list through the iterator and from each
						// row's choices.
						if (tmpFilterToRemove.getName().equals(changObject.getName())) {
							filterI.remove();
							Iterator<FilterPanel> panelI = panelList.iterator();
							while (panelI.hasNext()) {
								FilterPanel tmpPanel = panelI.next();
								tmpPanel.removeFilter(tmpFilter);
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * Custom attribute updates, though registered for in the constructor, leave the rows as they
	 * are.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {
	}

	// unused. elements are taken care of in the separate events called.
	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {		
		
	}
}
