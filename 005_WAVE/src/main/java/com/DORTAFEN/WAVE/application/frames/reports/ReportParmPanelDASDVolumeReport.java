/*
 * Builds the filter form and the table rows for a report listing DASD volumes from each system
 * returned by zVMsystemManager. setAvailableFields ties each column header to a ReportQuery whose
 * runDasdVolQuery extracts one value from a volume, and getDefaultSelectedFields chooses the
 * starting column set. getInternalFilterPanel creates the name field, system field and And/Or
 * combo, and isMatchToFilter, populateFilterMap, setFilterEnabled and getFirstFocusComponent rely
 * on them. generateReportData visits every system's volumes, filters them, and adds one row per
 * match with one cell for each selected column.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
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
public class ReportParmPanelDASDVolumeReport extends ReportParmPanel{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys for the filter controls in getFilterMap.
	 */
	public static final String FILTER_NAME = "nameFilter";
	public static final String FILTER_ORAND1 = "orAnd1Filter";
	public static final String FILTER_SYSTEM_NAME = "systemNameFilter";
	
	/**
	 * Headers double as map keys, so each text must stay unique within this report; the
	 * declaration order here is not the column order, which comes from the put calls below.
	 */
	public static final String DASD_VOL_NAME = "DASD Volume";
	public static final String DASD_VOL_SYSTEM = "System";
	public static final String DASD_VOL_DEVICE_TYPE = "Device Type";
	private static final String DASD_VOL_REAL_DEVICE = "Real Device";
	public static final String DASD_VOL_SIZE = "Total Size(GB)";
	private static final String DASD_VOL_FREE_SIZE = "Free Size(GB)";
	private static final String DASD_VOL_STATUS = "Status";
	private static final String DASD_VOL_ONLINE = "Online";
	private static final String DASD_VOL_INCONSISTENT = "Inconsistent";
	private static final String DASD_VOL_CREATED_BY = "Created By";
	private static final String DASD_VOL_CREATED_ON = "Create Time";
	private static final String DASD_VOL_UPDATED_ON = "Update Time";
	private static final String DASD_VOL_UPDATED_BY = "Updated By";
	private static final String DASD_VOL_LOCKER = "Locked By";
	private static final String DASD_VOL_IAN = "IAN";
	private static final String DASD_VOL_IS_EDEV = "EDEV";
	public static final String DASD_VOL_VM_DEVICE_TYPE = "z/VM Device Type";
	public static final String DASD_VOL_VM_SIZE = "z/VM Size(GB)";
	
	/**
	 * Null until getInternalFilterPanel runs.
	 */
	JTextField nameFilterField;
	OrAndCombo orAnd1;
	JTextField systemNameFilterField;
	
	@Override
	public void setAvailableFields(){
		// Column order follows these puts: for example, Real Device is declared fourth but is
		// inserted after Update Time, so it appears later in the list.
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<String, ReportQuery>();
		availableFields.put(DASD_VOL_NAME, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getName());
			}
		});
		availableFields.put(DASD_VOL_SYSTEM, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getSystem().getName());
			}
		});
		// Size columns use a Double return type instead of String, so their cells receive numbers
		// from formatNum rather than text.
		availableFields.put(DASD_VOL_SIZE, new ReportQuery() {
			@Override
			public Double runDasdVolQuery(DASDVolume tmpVol) {
				return(formatNum(tmpVol.getVolumeSizeInGB()));
			}
		});
		availableFields.put(DASD_VOL_FREE_SIZE, new ReportQuery() {
			@Override
			public Double runDasdVolQuery(DASDVolume tmpVol) {
				return(formatNum(tmpVol.getVolumeFreeSizeInGB()));
			}
		});
		availableFields.put(DASD_VOL_DEVICE_TYPE, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getVolumeDevType());
			}
		});
		availableFields.put(DASD_VOL_STATUS, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getVolumeStatus());
			}
		});
		// Boolean volume properties go through boolToString, while the inconsistent flag further
		// down uses inconsistentToString.
		availableFields.put(DASD_VOL_IS_EDEV, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(boolToString(tmpVol.isEDEV()));
			}
		});
		
		availableFields.put(DASD_VOL_CREATED_BY, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getCreateUser());
			}
		});
		availableFields.put(DASD_VOL_CREATED_ON, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getCreateTimeStamp());
			}
		});
		
		availableFields.put(DASD_VOL_UPDATED_BY, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getLastModifiedUser());
			}
		});
		availableFields.put(DASD_VOL_UPDATED_ON, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getLastModifiedTimeStamp());
			}
		});
		availableFields.put(DASD_VOL_REAL_DEVICE, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getVolumeRealDeviceAddress());
			}
		});
		availableFields.put(DASD_VOL_ONLINE, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(boolToString(tmpVol.isVolumeOnline()));
			}
		});
		availableFields.put(DASD_VOL_INCONSISTENT, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(inconsistentToString(tmpVol.isInconsistant()));
			}
		});
		availableFields.put(DASD_VOL_LOCKER, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getLocker());
			}
		});
		availableFields.put(DASD_VOL_IAN, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getIAN());
			}
		});
		availableFields.put(DASD_VOL_VM_DEVICE_TYPE, new ReportQuery() {
			@Override
			public String runDasdVolQuery(DASDVolume tmpVol) {
				return(tmpVol.getVolumeVMDevType());
			}
		});
		
		availableFields.put(DASD_VOL_VM_SIZE, new ReportQuery() {
			@Override
			public Double runDasdVolQuery(DASDVolume tmpVol) {
				return (formatNum(tmpVol.getVolumeVMSizeInGB()));
			}
		});
		
		// Swaps in the whole new map; each call rebuilds all 18 query objects.
		this.availableFields = availableFields;
	}
	
	public ReportParmPanelDASDVolumeReport(WAVEReportGeneratorFrame frame1) {
		super(frame1);
	}

	/**
	 * Puts the controls from getInternalFilterPanel into the shared filter map, and would store
	 * nulls if called before it.
	 */
	@Override
	public void populateFilterMap() {
		getFilterMap().put(FILTER_NAME, nameFilterField);
		getFilterMap().put(FILTER_ORAND1, orAnd1);
		getFilterMap().put(FILTER_SYSTEM_NAME, systemNameFilterField);
	}

	@Override
	public LinkedHashMap<String, ReportQuery> getDefaultSelectedFields() {
		// Copies the available columns in insertion order and removes five, so 13 of the 18 start
		// selected: real device, online, inconsistent, locker and IAN are left out.
		LinkedHashMap<String, ReportQuery> tmpMap = new LinkedHashMap<String, ReportQuery>();
		tmpMap.putAll(getAvailableFields());
		tmpMap.remove(DASD_VOL_LOCKER);
		tmpMap.remove(DASD_VOL_IAN);
		tmpMap.remove(DASD_VOL_REAL_DEVICE);
		tmpMap.remove(DASD_VOL_ONLINE);
		tmpMap.remove(DASD_VOL_INCONSISTENT);
		return(tmpMap);
	}
	
	/**
	 * Needs a DASDVolume, because the cast is unchecked. The system pattern is tested only while
	 * its field is enabled. Example: if the name fails and the system matches, the result is false
	 * with "And" and true with any other selection, null included.
	 */
	@Override
	boolean isMatchToFilter(Object obj) {
		DASDVolume tmpVolume = (DASDVolume) obj;
		boolean currMatch = PatternMatch.isMatch(tmpVolume.getName(), nameFilterField.getText());
		
		if(systemNameFilterField.isEnabled()) {
			boolean systemMatch = PatternMatch.isMatch(tmpVolume.getSystem().getName(), systemNameFilterField.getText());
			if("And".equals(orAnd1.getSelectedItem())) {
				currMatch = currMatch && systemMatch;
			} else {
				currMatch = currMatch || systemMatch;
			}
		}
		
		return currMatch;
	}

	/**
	 * New rows go onto the existing model contents, in system order and then in each system's
	 * volume order.
	 */
	@Override
	void generateReportData() {
		Collection<zVMsystem> sysList = zVMsystemManager.getInstance().getSystemsList();
		Iterator<zVMsystem> sysI = sysList.iterator();
		while(sysI.hasNext()) {
			zVMsystem tmpSys = sysI.next();
			Iterator<DASDVolume> volumeI = tmpSys.getDASDVolumeList().iterator();
			DecimalFormat format = new DecimalFormat();
			
			format.setMaximumFractionDigits(2);
			format.setMinimumFractionDigits(2);
			while(volumeI.hasNext()) {
				DASDVolume tmpVolume = volumeI.next();
				// A row vector is created only for volumes that pass the filter.
				if(isMatchToFilter(tmpVolume)) {
					Vector<Object> tmpRow = new Vector<Object>();
					Iterator<String> it = selectedFields.keySet().iterator();
					while(it.hasNext()) {
						String dasdVolColumn = it.next();
						// Every selected key has to exist in availableFields, or get returns null
						// and the query call throws.
						Object dataValue = availableFields.get(dasdVolColumn).runDasdVolQuery(tmpVolume);
						
						tmpRow.add(dataValue);
					}
					getModel().addRow(tmpRow);
				}
			}
		}
	}
	
	void generateFilterString() {
		getTable().getRowSorter();
	}
	
	/**
	 * A new empty list each call, so no column of this report is listed.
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
	 * systemNameFilterField starts disabled, so only the volume name pattern applies until the
	 * field is enabled.
	 */
	@Override
	JPanel getInternalFilterPanel() {
		nameFilterField = new noEmptyJTextField("*");
		systemNameFilterField = new noEmptyJTextField("*");
		systemNameFilterField.setEnabled(false);
		orAnd1 = new OrAndCombo(systemNameFilterField);
		// 3 rows by 9 columns with 5-pixel gaps: 9 caption cells, then 3 controls plus 15 blanks,
		// 27 cells in all, which puts each caption above its control and leaves the last row
		// empty.
		JPanel panel = new JPanel(new GridLayout(3,  9, 5, 5));
		
		panel.add(new JLabel("DASD Volume:"));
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
		return("z/VM DASD Volume Report");
	}
	
	/**
	 * The text fields get setEditable while the combo gets setEnabled, so the system field's
	 * enabled flag, which gates the system pattern in isMatchToFilter, is not changed here.
	 */
	@Override
	protected void setFilterEnabled(boolean value) {
		nameFilterField.setEditable(value);
		orAnd1.setEnabled(value);
		systemNameFilterField.setEditable(value);
	}
}
