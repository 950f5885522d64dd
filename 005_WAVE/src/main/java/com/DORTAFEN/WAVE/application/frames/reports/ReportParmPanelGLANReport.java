package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.OrAndCombo;
import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.awt.GridLayout;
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

@Copyright(value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
/**
 * <p>Class used to generate reports of the following fields:</p>
 * <ul>
 * <li>System</li>
 * <li>Owner</li>
 * <li>Name</li>
 * <li>Layer</li>
 * <li>Lifespan</li>
 * <li>Locker</li>
 * <li>IAN</li>
 * <li>Restricted</li>
 * </ul>
 * <p>The report also allows the user to filter by character sequences specified by the user, also allowing
 * the user to choose which columns of the virtual network data to be used in the report.</p> 
 */
public class ReportParmPanelGLANReport extends ReportParmPanel{
	private static final long serialVersionUID = 1L;
	public static final String FILTER_NAME = "nameFilter";
	public static final String FILTER_ORAND1 = "orAnd1Filter";
	public static final String FILTER_SYSTEM_NAME = "systemNameFilter";
	public static final String VN_NAME_COLUMN = "Device Name";
	public static final String VN_SYSTEM_COLUMN = "System";
	public static final String VN_OWNER_COLUMN = "Owner";
	public static final String VN_PROTOCOL_COLUMN = "Protocol";
	public static final String VN_LIFESPAN_COLUMN = "Lifespan";
	public static final String VN_INCONSISTENT_COLUMN = "Inconsistent";
	public static final String VN_DESCRIPTION_COLUMN = "Description";
	public static final String VN_CREATED_BY_COLUMN = "Created By";
	public static final String VN_CREATE_TIME_COLUMN = "Create Time";
	public static final String VN_UPDATED_BY_COLUMN = "Updated By";
	public static final String VN_UPDATE_TIME_COLUMN = "Update Time";
	public static final String VN_LOCKER_COLUMN = "Locked By";
	public static final String VN_IAN_COLUMN = "IAN";
	public static final String VN_GLAN_ROUTED_COLUMN = "GLAN Routed By";
	public static final String VN_DEFAULT_NIC_COLUMN = "Default NIC";
	public static final String VN_LAYER_COLUMN = "Layer";
	public static final String VN_IS_RESTRICTED_COLUMN = "Restricted";
	public static final String VN_VLAN_AWARE_COLUMN = "VLAN Aware";
	public static final String VN_DEFAULT_VLAN_ID_COLUMN = "Default VLAN ID";
	public static final String VN_TYPE_COLUMN = "Type";
	JTextField nameFilterField;
	OrAndCombo orAnd1;
	JTextField systemNameFilterField;
	
	/**
	 * This method sets up the panel for report generation.
	 * @param frame
	 */
	public ReportParmPanelGLANReport(WAVEReportGeneratorFrame frame) {
		super(frame);
	}	
	
	
	/**
	 * Sets up field names for GLAN report
	 */
	@Override
	public void setAvailableFields() {
		// Insertion order of this LinkedHashMap is the order in which columns are offered and the
		// order copied into the default selection.
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<String, ReportQuery>();
		
		//Creates a new report queries for the VN column fields and adds it to the availableFields Map
		availableFields.put(VN_NAME_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getName();
			}
		});
		
		availableFields.put(VN_TYPE_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				// A network that is neither a VSwitch nor a Guest LAN is reported as "Unknown"
				// instead of failing.
				if(tmpVN instanceof zVMVirtualNetworkVSwitch){
					return "VSwitch";
				}
				else if (tmpVN instanceof zVMVirtualNetworkGuestLAN){
					return "Guest LAN";
				}
				else {
					return "Unknown";
				}
			}
		});
		
		availableFields.put(VN_SYSTEM_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getSystem().getName();
			}
		});
		
		availableFields.put(VN_LIFESPAN_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getLifespan();
			}
		});
		
		availableFields.put(VN_OWNER_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getOwner();
			}
		});
		
		availableFields.put(VN_PROTOCOL_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getProtocol();
			}
		});
		
		availableFields.put(VN_INCONSISTENT_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return boolToString(tmpVN.isInconsistant());
			}
		});
		
		availableFields.put(VN_DESCRIPTION_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getDescription();
			}
		});
		
		availableFields.put(VN_LOCKER_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getLocker();
			}
		});
		
		availableFields.put(VN_CREATED_BY_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getCreateUser();
			}
		});
		
		availableFields.put(VN_CREATE_TIME_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getCreateTimeStamp();
			}
		});
		
		availableFields.put(VN_UPDATED_BY_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getLastModifiedUser();
			}
		});
		
		availableFields.put(VN_UPDATE_TIME_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getLastModifiedTimeStamp();
			}
		});
		
		availableFields.put(VN_IAN_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getIAN();
			}
		});
		
		availableFields.put(VN_GLAN_ROUTED_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				// Only Guest LANs have a router value; every other network type shows "N/A".
				if(tmpVN instanceof zVMVirtualNetworkGuestLAN){
					return ((zVMVirtualNetworkGuestLAN)tmpVN).getGuestLANRouter();
				}
				else {
					return "N/A";
				}
			}
		});
		
		availableFields.put(VN_DEFAULT_NIC_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getVirtualNetworkDefaultNIC();
			}
		});
		
		availableFields.put(VN_LAYER_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return tmpVN.getVirtualNetworkLayerString();
			}
		});
		
		availableFields.put(VN_IS_RESTRICTED_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return boolToString(tmpVN.isRestricted());
			}
		});
		
		availableFields.put(VN_IS_RESTRICTED_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				return boolToString(tmpVN.isRestricted());
			}
		});
		
		availableFields.put(VN_VLAN_AWARE_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				// VLAN awareness exists only for VSwitches, so other types show "N/A".
				if(tmpVN instanceof zVMVirtualNetworkVSwitch){
					return boolToString(((zVMVirtualNetworkVSwitch)tmpVN).isVLANAware());
				}
				else{
					return "N/A";
				}
			}
		});
		
		availableFields.put(VN_DEFAULT_VLAN_ID_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANQuery(zVMVirtualNetwork tmpVN)
			{
				// Only VSwitches carry a default VLAN; other types show "N/A".
				if(tmpVN instanceof zVMVirtualNetworkVSwitch){
					return ((zVMVirtualNetworkVSwitch)tmpVN).getDefaultVLAN();
				}
				else {
					return "N/A";
				}
			}
		});
		
		
		// The field is assigned only after the map is fully built, so readers never see a partial
		// set of columns.
		this.availableFields = availableFields;
	}

	/**
	 * populates the filter map so that it can retrieve the values of the filters when building the report
	 */
	@Override
	public void populateFilterMap() {
		//Adds filters to the filter map so that it can retrieve the saved values of the filters.
		getFilterMap().put(FILTER_NAME, nameFilterField);
		getFilterMap().put(FILTER_ORAND1, orAnd1);
		getFilterMap().put(FILTER_SYSTEM_NAME, systemNameFilterField);
	}
	
	
	/**
	 * Checks the virtual network against the name filter and, if enabled, the system filter
	 */
	@Override
	boolean isMatchToFilter(Object obj){
		// Only virtual networks may be passed here; any other object throws ClassCastException.
		zVMVirtualNetwork tmpVirtualNetwork = (zVMVirtualNetwork)obj;
		// The name filter always applies, whether or not the system filter is enabled.
		boolean currMatch = PatternMatch.isMatch(tmpVirtualNetwork.getName(), nameFilterField.getText());
		
		// While the system field is disabled, only the name filter decides the match and the
		// Or/And choice is ignored.
		if (systemNameFilterField.isEnabled()) {
			boolean systemMatch = PatternMatch.isMatch(tmpVirtualNetwork.getSystem().getName(), systemNameFilterField.getText());
			// Any selection other than exactly "And", including null, combines the two filters
			// with Or.
			if ("And".equals(orAnd1.getSelectedItem()))
				currMatch = currMatch && systemMatch;
			else
				currMatch = currMatch || systemMatch;
		}
		
		
		return currMatch;
	}
	
	@Override
	/**
	 * Default fields to be included in the GLAN Report
	 */
	public LinkedHashMap<String, ReportQuery>  getDefaultSelectedFields(){
		LinkedHashMap<String, ReportQuery> defaultFields = new LinkedHashMap<String, ReportQuery>();
		// The defaults are the available fields minus the removals below, in the same order.
		// Removing a key that is absent does nothing.
		defaultFields.putAll(getAvailableFields());
		
		// These columns stay available but are not selected unless the user adds them.
		defaultFields.remove(VN_GLAN_ROUTED_COLUMN);
		defaultFields.remove(VN_VLAN_AWARE_COLUMN);
		defaultFields.remove(VN_DEFAULT_VLAN_ID_COLUMN);
		defaultFields.remove(VN_IAN_COLUMN);
		defaultFields.remove(VN_LAYER_COLUMN);
		defaultFields.remove(VN_DEFAULT_NIC_COLUMN);
		defaultFields.remove(VN_IS_RESTRICTED_COLUMN);
		
		return defaultFields;
	}
	
	@Override
	/**
	 * Function that generates all the virtual network data to be added to the report
	 */
	void generateReportData(){
		String dataValue = "";
		List<zVMVirtualNetwork> vnList = new ArrayList<zVMVirtualNetwork>();
		
		//Gets the different systems the data can be taken from
		Collection<zVMsystem> sysList = zVMsystemManager.getInstance().getSystemsList();
		Iterator<zVMsystem> sysI = sysList.iterator();
		//Adds all virtual networks in all systems to the list of VNs to check
		while(sysI.hasNext()){
			// Networks from every system are pooled into one list, ordered by system iteration and
			// then by each system's own order.
			vnList.addAll(sysI.next().getAllVirtualNetworks());
		}	
		
		Iterator<zVMVirtualNetwork> vnI = vnList.iterator();
		//Iterate through virtual networks and retrieve requested fields
		while(vnI.hasNext()){
		
			zVMVirtualNetwork tmpVN = vnI.next();
			
			// Networks that fail the filters produce no row at all.
			if(isMatchToFilter(tmpVN)){
				Vector<String> tmpRow = new Vector<String>();
				
				Iterator<String> it = selectedFields.keySet().iterator();
				while(it.hasNext()){
					String vnColumn = it.next();
					// Every key in selectedFields must also be a key of availableFields, or get
					// returns null and this call throws. Cells are added in selectedFields key
					// order, which has to match the model's column order.
					dataValue = availableFields.get(vnColumn).runGLANQuery(tmpVN);
					tmpRow.add(dataValue);
				}
				getModel().addRow(tmpRow);
			}
		}
	}
	
	/**
	 * No columns need to have a center justification other than defaults
	 */
	@Override
	public List<String> getCentralizedColumnList() {
		// A new empty list is returned on each call, so callers may change it without affecting
		// later reports.
		return new ArrayList<String>();
	}

	/**
	 * First components to be focused with cursor is the Name filter
	 */
	@Override
	JComponent getFirstFocusComponent() {
		return nameFilterField;
	}
	
	/**
	 * Gets the filter panel for the GLAN report 
	 */
	@Override
	JPanel getInternalFilterPanel() {
		// The filter fields are created here, not in the constructor. This must run before
		// populateFilterMap, isMatchToFilter, setFilterEnabled or getFirstFocusComponent, which
		// all dereference them. A second call replaces the fields those methods see.
		nameFilterField = new noEmptyJTextField("*");
		
		systemNameFilterField = new noEmptyJTextField("*");
		// The report starts with only the name filter in effect.
		systemNameFilterField.setEnabled(false);
		// The combo takes the system field, so that field has to exist first.
		orAnd1 = new OrAndCombo(systemNameFilterField);
				
		// With three rows fixed, GridLayout derives the column count from the component count: the
		// 27 components added below give 27 / 3 = 9 columns. Row one holds the labels, row two the
		// filters and row three is filler. Adding or removing a filler label shifts every later
		// cell, so the filters no longer sit under their labels.
		JPanel panel = new JPanel(new GridLayout(3,9,5,5));
		panel.add(new JLabel("Device Name:"));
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
		
		return panel;
	}

	/**
	 * Title of the report to be generated
	 */
	@Override
	public String getReportTitle() {
		return "z/VM Virtual Network Report";
	}

	/**
	 * Makes filter fields editable or uneditable
	 * 
	 * @param value - True to enable fields, false to disable
	 */
	@Override
	protected void setFilterEnabled(boolean value) {
		// Enabling also turns on the system field, so afterwards isMatchToFilter applies the
		// Or/And combination.
		nameFilterField.setEnabled(value);
		orAnd1.setEnabled(value);
		systemNameFilterField.setEnabled(value);
	}

	
	
}
