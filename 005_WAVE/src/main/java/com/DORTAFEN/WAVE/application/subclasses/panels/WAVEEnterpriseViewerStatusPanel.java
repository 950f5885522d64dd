/*
 * Filters the enterprise status table of z/VM systems by CPC and by system name. Go builds a
 * RowFilter that finds each row's system by the name in column 0 and keeps the row only when every
 * active filter matches it. Go then installs that filter through a new TableRowSorter and saves
 * the filter map as a status-filter personalization record. Clear resets the filters, puts "*"
 * into the first filter and clicks Go. setInitialFilters loads a saved map and clicks Go, so the
 * table reflects the map at once.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectStatusFilterElement;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterSystemByCPC;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterSystemBySystemName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterWithValues;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.SystemTableModel;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEEnterpriseViewToolBar;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableRowSorter;

@Copyright("Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class WAVEEnterpriseViewerStatusPanel extends JPanel {
	private static final long serialVersionUID = 7314853019341666706L;
	private static final String STR_FILTER_PANEL_TITLE = "Filter selection";
	CumulativeFilterPanel filterPanel;

	HashMap<String, String> prevFilterMap = new HashMap<String, String>();
	/**
	 * Kept as a field so Clear and setInitialFilters can fire Go through doClick(). It is null
	 * until initialize() assigns it.
	 */
	JButton goButton = null;
	
	public WAVEEnterpriseViewerStatusPanel() {
		super(new BorderLayout(5, 5));
		initialize();
	}

	private void initialize() {
		this.add(getToolBar(), BorderLayout.NORTH);
		List<WAVEFilter> filterList = new ArrayList<WAVEFilter>();

		WAVEFilterWithValues cpcFilter = new WAVEFilterSystemByCPC();
		filterList.add(cpcFilter);
		// The system-name filter gets a value for every system known when the panel is built.
		// Systems added later are not listed here.
		WAVEFilterWithValues sysFilter = new WAVEFilterSystemBySystemName();
		Collection<zVMsystem> sysList = zVMsystemManager.getInstance()
				.getSystemsList();
		Iterator<zVMsystem> sysI = sysList.iterator();
		while (sysI.hasNext()) {
			zVMsystem tmpSys = sysI.next();
			sysFilter.addValue(tmpSys.getName());
		}
		filterList.add(sysFilter);

		filterPanel = new CumulativeFilterPanel(filterList);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(
				filterPanel, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(
				filterPanel, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(
				filterPanel, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		filterPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), STR_FILTER_PANEL_TITLE));
		JScrollPane pane = new JScrollPane(filterPanel);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.add(pane, BorderLayout.CENTER);

		goButton = new JButton(new AbstractAction("Go") {
			private static final long serialVersionUID = -1554915450118090909L;

			@Override
			public void actionPerformed(ActionEvent event) {
				JTable statusTable = MainApplicationFrame.getInstance()
						.getEnterpriseStatusTable();

				// Keeps a row only if every active filter matches its system and stops at the
				// first mismatch. Example: two active filters where the second fails give false.
				// With no active filters every row is kept.
				RowFilter<SystemTableModel, Integer> filter = new RowFilter<SystemTableModel, Integer>() {

					@Override
					public boolean include(
							javax.swing.RowFilter.Entry<? extends SystemTableModel, ? extends Integer> entry) {
						// Column 0 of the model must hold the system name as a String, because it
						// is cast and used to look up the zVMsystem.
						String sysName = (String) entry.getValue(0);
						zVMsystem sys = zVMsystemManager.getInstance()
								.getSystemByName(sysName);
						// The active filter list is read inside include(), so it is fetched again
						// for each row the sorter evaluates.
						List<WAVEFilter> filterList = filterPanel
								.getActiveFilterList();
						Iterator<WAVEFilter> filterIt = filterList.iterator();
						boolean filterMatch = true;
						while (filterIt.hasNext()) {
							WAVEFilter filter = filterIt.next();							
							if (!filter.isMatch(sys)) {
								filterMatch = false;
								break;
							}
						}
						return filterMatch;
					}
				};

				// Each Go installs a new sorter, which replaces the table's previous sorter and
				// its sort keys.
				TableRowSorter<SystemTableModel> sorter = new TableRowSorter<SystemTableModel>(
						(SystemTableModel) statusTable.getModel());
				sorter.setRowFilter(filter);
				statusTable.setRowSorter(sorter);
				// The map is saved after the table filter is installed.
				savePersonalization();
				filterPanel.setFilterPanelBackground(Color.WHITE);
				filterPanel.updateCurrentActiveFilterNameAndValue();
			}
		});
		filterPanel.setFilterAction(goButton.getAction());
		JButton clearButton = new JButton(new AbstractAction("Clear") {
			private static final long serialVersionUID = -1554915450118090909L;

			@Override
			public void actionPerformed(ActionEvent event) {
				prevFilterMap.clear();
				filterPanel.clearFilters();
				// The "*" value must be set before doClick() so Go builds its row filter from it.
				filterPanel.setFirstFilterValue("*");
				// doClick() runs the Go handler at once, which rebuilds the row filter and saves.
				// The save and panel reset that follow then run a second time.
				if(goButton != null){
					goButton.doClick();
				}
				savePersonalization();
				filterPanel.setFilterPanelBackground(Color.WHITE);
				filterPanel.updateCurrentActiveFilterNameAndValue();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(clearButton);
		buttonPanel.add(goButton);
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

	static class BarRepainter implements Runnable {
		public void run() {
			WAVEEnterpriseViewToolBar.getInstance().setCurrentFilterLabel(
					MainApplicationFrame.getInstance().getEnterpriseView()
							.getCurrentInitialFilters());
		}
	}

	/**
	 * Same add-or-update pattern as the selection panel, but on the status-filter personalization
	 * record.
	 */
	private void savePersonalization() {
		WAVEPersonalizationObjectStatusFilterElement saveElementObj = WAVEPersonalizationManager
				.getInstance()
				.getAllPersonalizationObjectsForTypeStatusFilters();
		boolean isNew = false;
		if (saveElementObj == null) {
			isNew = true;
			saveElementObj = new WAVEPersonalizationObjectStatusFilterElement();
			saveElementObj.setCreatedByUser(WAVEvariables.getInstance()
					.getCurrWAVEUserName());
			saveElementObj.setModifiedByUser(WAVEvariables.getInstance()
					.getCurrWAVEUserName());
		}
		saveElementObj.setFilterMap(filterPanel.getFilterMap());
		if (isNew) {
			WAVEPersonalizationManager.getInstance()
					.addNewPersonalizationRecordStatus(saveElementObj);
		} else {
			WAVEPersonalizationManager.getInstance()
					.updatePersonalizationRecordStatus(saveElementObj);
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
		// Under BorderLayout.NORTH only the 28-pixel height applies; the width follows the panel.
		toolbar.setPreferredSize(new Dimension(100, 28));

		JLabel label = new JLabel("Enterprise Status Viewer");
		label.setForeground(Color.BLUE);
		// Same font name and size as the label's default, changed only to bold.
		label.setFont(new Font(label.getFont().getFontName(), Font.BOLD, label
				.getFont().getSize()));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		toolbar.add(label);

		return toolbar;
	}

	public void setInitialFilters(HashMap<String, String> filterMap) {
		
		// The map is loaded before Go fires, so the row filter is built from the restored values.
		filterPanel.setInitialFilters(filterMap);
		if(goButton != null){
			goButton.doClick();
		}
	}
}
