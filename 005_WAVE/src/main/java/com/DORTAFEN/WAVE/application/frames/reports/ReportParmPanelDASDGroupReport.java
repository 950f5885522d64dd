/*
 * Builds the filter form and the table rows for a report listing DASD groups across each system
 * returned by zVMsystemManager. setAvailableFields maps each column header to a ReportQuery whose
 * runDasdGroupQuery reads one value from a group, and getDefaultSelectedFields picks the starting
 * subset of those columns. getInternalFilterPanel creates the text fields and combo that the other
 * filter methods read, so it has to run before them. generateReportData walks every system and its
 * groups, keeps those isMatchToFilter accepts, and appends one row per kept group with a cell for
 * each selected column.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.OrAndCombo;
import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class ReportParmPanelDASDGroupReport extends ReportParmPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys under which populateFilterMap stores the three filter controls.
	 */
	public static final String FILTER_NAME = "nameFilter";
	public static final String FILTER_ORAND1 = "orAnd1Filter";
	public static final String FILTER_SYSTEM_NAME = "systemNameFilter";
	
	/**
	 * Each header string is both the shown column name and the map key, so renaming one changes
	 * both, and two headers with the same text would overwrite each other in the map.
	 */
	public static final String DASD_GROUP_NAME = "DASD Group";
	private static final String DASD_GROUP_DESCRIPTION = "Description";
	private static final String DASD_GROUP_VDEV_RANGE_START = "Minidisk Start Address";
	private static final String DASD_GROUP_VDEV_RANGE_END = "Minidisk End Address";
	private static final String DASD_GROUP_INCONSISTENT = "Inconsistent";
	private static final String DASD_GROUP_CREATED_BY = "Created By";
	private static final String DASD_GROUP_CREATE_TIME = "Create Time";
	private static final String DASD_GROUP_UPDATED_BY = "Updated By";
	private static final String DASD_GROUP_UPDATE_TIME = "Update Time";
	private static final String DASD_GROUP_LOCKER = "Locked By";
	private static final String DASD_GROUP_IAN = "IAN";
	private static final String DASD_GROUP_DIRECTORY_NAME = "Directory Name";
	public static final String DASD_GROUP_ZVM_SYSTEM = "System";
	private static final String DASD_GROUP_TOTAL_SIZE = "Total Size (GB)";
	private static final String DASD_GROUP_FREE_SIZE = "Free Size (GB)";
	
	/**
	 * These three are null until getInternalFilterPanel assigns them, and isMatchToFilter,
	 * populateFilterMap, getFirstFocusComponent and setFilterEnabled all dereference them.
	 */
	JTextField nameFilterField;
	OrAndCombo orAnd1;
	JTextField systemNameFilterField;
	
	@Override
	public void setAvailableFields(){
		// The insertion order of this LinkedHashMap is the order in which columns are offered, and
		// through getDefaultSelectedFields it is also the default column order.
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<>();
		
		availableFields.put(DASD_GROUP_NAME, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getName());
			}
		});
		availableFields.put(DASD_GROUP_ZVM_SYSTEM, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getSystem().getName());
			}
		});
		// The two size columns override with a Double return type instead of String, so these
		// cells get the number from formatNum rather than text.
		availableFields.put(DASD_GROUP_TOTAL_SIZE, new ReportQuery() {
			@Override
			public Double runDasdGroupQuery(DASDGroup tmpGroup) {
				return(formatNum(tmpGroup.getTotalSizeGB()));
			}
		});
		availableFields.put(DASD_GROUP_FREE_SIZE, new ReportQuery() {
			@Override
			public Double runDasdGroupQuery(DASDGroup tmpGroup) {
				return(formatNum(tmpGroup.getTotalFreeGB()));
			}
		});
		availableFields.put(DASD_GROUP_DESCRIPTION, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getDescription());
			}
		});
		availableFields.put(DASD_GROUP_VDEV_RANGE_START, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getVdevRangeStratAddress());
			}
		});
		availableFields.put(DASD_GROUP_VDEV_RANGE_END, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getVdevRangeEndAddress());
			}
		});
		availableFields.put(DASD_GROUP_INCONSISTENT, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(inconsistentToString(tmpGroup.isInconsistant()));
			}
		});
		availableFields.put(DASD_GROUP_CREATED_BY, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getCreateUser());
			}
		});
		availableFields.put(DASD_GROUP_CREATE_TIME, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getCreateTimeStamp());
			}
		});
		availableFields.put(DASD_GROUP_UPDATED_BY, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getLastModifiedUser());
			}
		});
		availableFields.put(DASD_GROUP_UPDATE_TIME, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getLastModifiedTimeStamp());
			}
		});
		availableFields.put(DASD_GROUP_LOCKER, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getLocker());
			}
		});
		availableFields.put(DASD_GROUP_IAN, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				return(tmpGroup.getIAN());
			}
		});
		availableFields.put(DASD_GROUP_DIRECTORY_NAME, new ReportQuery() {
			@Override
			public String runDasdGroupQuery(DASDGroup tmpGroup) {
				// Expects the group's directory ID to resolve to a directory in
				// zVMDirectoryManager, because getName is chained straight onto the lookup result.
				int dirId = tmpGroup.getDirectoryID();
				return(zVMDirectoryManager.getInstance().getDirectoryByID(dirId).getName());
			}
		});
		
		// Replaces the inherited map as a whole, so each call builds a new query object for every
		// column.
		this.availableFields = availableFields;
	}
	
	@Override
	public LinkedHashMap<String, ReportQuery> getDefaultSelectedFields() {
		LinkedHashMap<String, ReportQuery> tmpMap = new LinkedHashMap<String, ReportQuery>();
		// Copies the map from getAvailableFields in its order, then drops five keys; of the 15
		// columns set above, 10 stay selected: name, system, both sizes, description,
		// inconsistent, and the four created and updated columns.
		tmpMap.putAll(getAvailableFields());
		
		tmpMap.remove(DASD_GROUP_LOCKER);
		tmpMap.remove(DASD_GROUP_IAN);
		tmpMap.remove(DASD_GROUP_DIRECTORY_NAME);
		tmpMap.remove(DASD_GROUP_VDEV_RANGE_START);
		tmpMap.remove(DASD_GROUP_VDEV_RANGE_END);
		
		return(tmpMap);
	}
	
	public ReportParmPanelDASDGroupReport(
			WAVEReportGeneratorFrame frame1) {
		super(frame1);
	}

	/**
	 * Casts without a check, so obj must be a DASDGroup. The name pattern always applies, but the
	 * system pattern only counts while its field is enabled. Example: with a matching name and a
	 * non-matching system, "And" gives false and any other combo choice gives true.
	 */
	@Override
	boolean isMatchToFilter(Object obj) {
		DASDGroup tmpGroup = (DASDGroup) obj;
		boolean currMatch = PatternMatch.isMatch(tmpGroup.getName(), nameFilterField.getText());
		if(systemNameFilterField.isEnabled()) {
			boolean systemMatch = PatternMatch.isMatch(tmpGroup.getSystem().getName(), systemNameFilterField.getText());
			// Only the exact string "And" selects the conjunction; any other selected item, null
			// included, takes the OR branch.
			if("And".equals(orAnd1.getSelectedItem())) {
				currMatch = currMatch && systemMatch;
			} else {
				currMatch = currMatch || systemMatch;
			}
		}
		return currMatch;
	}
	
	/**
	 * Stores the controls created in getInternalFilterPanel, so calling it before that method
	 * would store nulls.
	 */
	@Override
	public void populateFilterMap() {
		getFilterMap().put(FILTER_NAME, nameFilterField);
		getFilterMap().put(FILTER_ORAND1, orAnd1);
		getFilterMap().put(FILTER_SYSTEM_NAME, systemNameFilterField);
	}

	/**
	 * Rows are appended to whatever the model already holds, because nothing here clears it first.
	 * Row order follows the systems list and then each system's group list.
	 */
	@Override
	public void generateReportData() {
		Object dataValue = "";
		Collection<?> sysList = zVMsystemManager.getInstance().getSystemsList();
		Iterator<?> sysI = sysList.iterator();
		while(sysI.hasNext()) {
			zVMsystem tmpSys = (zVMsystem) sysI.next();
			List<DASDGroup> groupList = tmpSys.getDASDGroupList();
			Iterator<DASDGroup> groupI = groupList.iterator();
			DecimalFormat format = new DecimalFormat();
			format.setMaximumFractionDigits(2);
			while(groupI.hasNext()) {
				DASDGroup tmpGroup = groupI.next();
				Vector<Object> tmpRow = new Vector<Object>();
				if(isMatchToFilter(tmpGroup)) {
					Iterator<String> it = selectedFields.keySet().iterator();
					while(it.hasNext()) {
						String dasdGroupColumn = it.next();
						// Every key in selectedFields must also be a key in availableFields,
						// otherwise get returns null and this call throws.
						dataValue = availableFields.get(dasdGroupColumn).runDasdGroupQuery(tmpGroup);
						tmpRow.add(dataValue);
					}
					getModel().addRow(tmpRow);
				}
			}
		}
	}
	
	/**
	 * Returns a new empty list on each call, so this report names no columns here.
	 */
	@Override
	public List<String> getCentralizedColumnList() {
		return(new ArrayList<String>());
	}
	
	@Override
	JComponent getFirstFocusComponent() {
		return (nameFilterField);
	}

	/**
	 * The system field starts disabled, so a fresh form filters by group name only; the field is
	 * handed to OrAndCombo.
	 */
	@Override
	JPanel getInternalFilterPanel() {
		nameFilterField = new noEmptyJTextField("*");
		systemNameFilterField = new noEmptyJTextField("*");
		systemNameFilterField.setEnabled(false);
		orAnd1 = new OrAndCombo(systemNameFilterField);
		// A 3 by 9 grid with 5-pixel gaps, filled row by row: nine label cells, then the three
		// controls and 15 blanks, for 27 cells in all, so each caption sits directly above its
		// control and the third row stays empty.
		JPanel panel = new JPanel(new GridLayout(3,  9, 5, 5));
		
		panel.add(new JLabel("DASD Group:"));
		panel.add(new JLabel());
		panel.add(new JLabel("System:"));
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		
		panel.add(nameFilterField);
		panel.add(orAnd1);
		panel.add(systemNameFilterField);
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		
		return(panel);
	}

	@Override
	public String getReportTitle() {
		return("z/VM DASD Group Report");
	}
	
	/**
	 * The text fields get their editable flag changed and the combo its enabled flag, so
	 * systemNameFilterField's enabled state is left alone, and with it whether isMatchToFilter
	 * applies the system pattern.
	 */
	@Override
	protected void setFilterEnabled(boolean value) {
		nameFilterField.setEditable(value);
		orAnd1.setEnabled(value);
		systemNameFilterField.setEditable(value);
	}
}
