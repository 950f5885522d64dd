/*
 * Builds the panel where the user picks the initial filters for z/VM guests shown in the
 * enterprise viewer. initialize() creates the filters and the Go and Clear buttons. Both buttons
 * end in populateViewer(), which gathers the users of every known system, saves the filter map as
 * a personalization record, and hands the users and the active filters to the enterprise view.
 * prevFilterMap holds the filter map from the last successful populateViewer() call. Go compares
 * against it so that unchanged settings do not reload the viewer.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectEnterpriseViewerFiltersElement;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByAccessible;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByAccount;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByCPC;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByCustomAttribute;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByFlagged;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByGuestName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByLocked;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByProject;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestBySDG;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByStatus;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestBySystem;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterWithValues;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEEnterpriseViewToolBar;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class WAVEEnterpriseViewerSelectionPanel extends JPanel {
	private static final long serialVersionUID = 7314853019341666706L;
	
	/**
	 * Created in initialize(), which the constructor calls, so every public method can rely on it
	 * being non-null.
	 */
	CumulativeFilterPanel filterPanel;
	/**
	 * Copy of the filter map taken at the end of populateViewer(). Go compares against it, and
	 * Clear empties it.
	 */
	HashMap<String,String> prevFilterMap = new HashMap<String,String>();
	
	public WAVEEnterpriseViewerSelectionPanel() {
		// Gaps of 5 pixels; the toolbar goes north, the scrolling filter panel in the center and
		// the buttons south.
		super(new BorderLayout(5,5));
		initialize();
	}

	private void initialize() {
		this.add(getToolBar(), BorderLayout.NORTH);
		List<WAVEFilter> filterList = new ArrayList<WAVEFilter>();
		
		WAVEFilterWithValues cpcFilter = new WAVEFilterGuestByCPC();
		filterList.add(cpcFilter);
		WAVEFilterWithValues sysFilter = new WAVEFilterGuestBySystem();

		filterList.add(sysFilter);
		filterList.add(new WAVEFilterGuestBySDG());
		filterList.add(new WAVEFilterGuestByProject());
		filterList.add(new WAVEFilterGuestByGuestName());
	
		filterList.add(new WAVEFilterGuestByStatus());
		filterList.add(new WAVEFilterGuestByLocked());
		filterList.add(new WAVEFilterGuestByFlagged());
		filterList.add(new WAVEFilterGuestByAccessible());
		filterList.add(new WAVEFilterGuestByAccount());
		
		// The custom attribute list is read once here, so attributes defined after the panel is
		// built get no filter from this code.
		Iterator<CustomAttributeDescriptor> descI = CustomAttributeManager.getInstance().getAllAttributes().iterator();
		while(descI.hasNext()) {
			CustomAttributeDescriptor tmpDesc = descI.next();
			filterList.add(new WAVEFilterGuestByCustomAttribute(tmpDesc));
		}
		filterPanel = new CumulativeFilterPanel(filterList);
		
		filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Initial z/VM guest filter selection"));
		JScrollPane pane = new JScrollPane(filterPanel);
		// Horizontal scrolling is turned off so the filter panel fits the viewport width and only
		// scrolls vertically.
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.add(pane, BorderLayout.CENTER);

		JButton goButton = new JButton(new AbstractAction("Go") {
			private static final long serialVersionUID = -1554915450118090909L;
			@Override
			public void actionPerformed(ActionEvent event) {
				// HashMap.equals compares entries, so the same settings in any order count as no
				// change. The background reset and label update at the end of this handler still
				// run in that case.
				if (filterPanel.getFilterMap().equals(prevFilterMap)) {
					JOptionPane.showMessageDialog(null, "No change detected in filter settings", "Initial Guest Selection Filter", JOptionPane.INFORMATION_MESSAGE);
				} else {
					// The displayed and active maps are both read before populateViewer() runs, so
					// they show the view's state before the reload.
					HashMap<String,String> currentDisplayedFilterMap = MainApplicationFrame.getInstance().getEnterpriseView().getCurrentDisplayedFilterMapFromFilterPanel();				
					HashMap<String,String> currentActiveFilterMap = MainApplicationFrame.getInstance().getEnterpriseView().getCurrentActiveFilterMapFromFilterPanel();
					populateViewer();
					
					//It is necessary to check if the displayed filters on the panel matches the active filters.  The user can leave a filter panel and will not be aware that the active
					//filters (on the panel) are different from what is actually being used on the viewer.  
					HashMap<String,String> newFilterMap = new HashMap<String,String>();
					// newFilterMap stays empty unless the user answers Yes. An empty map, from No
					// or from an empty displayed map, skips reapplying. Example: displayed {A=x}
					// and active {} cause a prompt, and Yes clears, sets and applies {A=x}.
					if (!currentDisplayedFilterMap.equals(currentActiveFilterMap)) {
						String currentActiveFilterMapStr = "The Viewer's filters have changed to: \n"+currentDisplayedFilterMap.toString();
						int res = JOptionPane.showConfirmDialog(null, currentActiveFilterMapStr + "\n" + "\n" + "Would you like to apply the new filters?", "Filter Panel", JOptionPane.YES_NO_OPTION);
						if (res == JOptionPane.YES_OPTION) {									
							newFilterMap = currentDisplayedFilterMap;
						}						
						if (newFilterMap.size() > 0) {
							// The view's filters are cleared first, then the new map is set and
							// applied through the view's own Go click.
							MainApplicationFrame.getInstance().getEnterpriseView().clearFilters();
							MainApplicationFrame.getInstance().getEnterpriseView().setFiltersForView(newFilterMap);
							MainApplicationFrame.getInstance().getEnterpriseView().doGoFilterClick();
						}						
					}
				}
				// Runs on both the no-change and the changed path.
				filterPanel.setFilterPanelBackground(Color.WHITE);
				filterPanel.updateCurrentActiveFilterNameAndValue();
			}
		});

		// Gives the filter panel the same action the Go button fires.
		filterPanel.setFilterAction(goButton.getAction());
		
		JButton clearButton = new JButton(new AbstractAction("Clear") {
			private static final long serialVersionUID = -1554915450118090909L;
			@Override
			public void actionPerformed(ActionEvent event) {
				// The snapshot is emptied before the comparison below, so populateViewer() runs
				// whenever the cleared panel still reports any entry.
				prevFilterMap.clear();
				filterPanel.clearFilters();
				if (!filterPanel.getFilterMap().equals(prevFilterMap)) {
					populateViewer();
				}
				filterPanel.setFilterPanelBackground(Color.WHITE);
				filterPanel.updateCurrentActiveFilterNameAndValue();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(clearButton);
		buttonPanel.add(goButton);
		this.add(buttonPanel, BorderLayout.SOUTH);		
	}

	/**
	 * Does nothing when the filter map is empty, which also leaves prevFilterMap untouched. Users
	 * from all systems are passed unfiltered, and the filtering comes from the initial filter list
	 * handed to the view.
	 */
	public void populateViewer() {
		if (filterPanel.getFilterMap().size() > 0) {
			List<zVMuser> userList = new ArrayList<zVMuser>();
			Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getSystemsList().iterator();
			while(sysI.hasNext()) {
				zVMsystem tmpSys = sysI.next();
				userList.addAll(tmpSys.getUserList());
			}
			// The filter map is saved before the view is updated.
			savePersonalization();
			MainApplicationFrame.getInstance().getEnterpriseView().setUserList(userList);
			MainApplicationFrame.getInstance().getEnterpriseView().setInitialFilterList(filterPanel.getActiveFilterList());
			// select a series to group by on first display of graph	
	
			if (MainApplicationFrame.getInstance().getEnterpriseView().getSelectedGroupByGraphInCombo() < 0) {
				MainApplicationFrame.getInstance().getEnterpriseView().setSelectedGroupByGraphIndex(0);
			}
			MainApplicationFrame.getInstance().getEnterpriseView().requestRedoGraph();
			// The toolbar label update is queued on the event thread to run after the current
			// work. It then reads the initial filters the view has just received.
			SwingUtilities.invokeLater(new BarRepainter());
			// The map is copied entry by entry into the panel's own map rather than keeping a
			// reference to the returned map.
			prevFilterMap.clear();
			prevFilterMap.putAll(filterPanel.getFilterMap());
		}
	}

	/**
	 * Sets the enterprise toolbar's filter label from the view's current initial filters; used
	 * through SwingUtilities.invokeLater.
	 */
	static class BarRepainter implements Runnable {
		public void run() {
			WAVEEnterpriseViewToolBar.getInstance().setCurrentFilterLabel(MainApplicationFrame.getInstance().getEnterpriseView().getCurrentInitialFilters());
		}
	}

	public HashMap<String,String> getFilterMap() {
		return filterPanel.getFilterMap();
	}
	
	/**
	 * Reuses the enterprise-filter personalization record when the manager returns one. Otherwise
	 * it creates a record with the current user as creator and modifier. A new record is added and
	 * an existing one is updated.
	 */
	private void savePersonalization() {
		WAVEPersonalizationObjectEnterpriseViewerFiltersElement saveElementObj = 
				WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeEnterpriseFilters(); 
		boolean isNew = false;
		if (saveElementObj == null) {
			isNew = true;
			saveElementObj = new WAVEPersonalizationObjectEnterpriseViewerFiltersElement();
			saveElementObj.setCreatedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
			saveElementObj.setModifiedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
		}
		saveElementObj.setFilterMap(filterPanel.getFilterMap());
		if (isNew) {
			WAVEPersonalizationManager.getInstance().addNewPersonalizationRecordStatus(saveElementObj);
		} else {
			WAVEPersonalizationManager.getInstance().updatePersonalizationRecordStatus(saveElementObj);
		}
	}

	/**
	 * @desc creates a gradient tool bar at the top of the JPanel
	 * @return JToolBar
	 */

	private JToolBar getToolBar() {
		JToolBar toolbar = new WAVEGradientToolBar();
		toolbar.setFloatable(false);
		toolbar.setBorderPainted(false);
		toolbar.setOpaque(true);
		// Inside BorderLayout.NORTH only the 28-pixel height applies; the width stretches to the
		// container.
		toolbar.setPreferredSize(new Dimension(100, 28));

		JLabel label = new JLabel("Enterprise Viewer");
		label.setForeground(Color.BLUE);
		// Same font name and size as the label's default, changed only to bold.
		label.setFont(new Font(label.getFont().getFontName(), Font.BOLD, label.getFont().getSize()));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		toolbar.add(label);

		return toolbar;
	}	
	
	/**
	 * Only forwards the map. It neither repopulates the viewer nor changes prevFilterMap.
	 */
	public void setInitialFilters(HashMap<String,String> filterMap) {
		filterPanel.setInitialFilters(filterMap);
	}
}
