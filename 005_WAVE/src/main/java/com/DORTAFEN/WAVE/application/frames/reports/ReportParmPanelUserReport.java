/*
 * Builds the parameter panel for the z/VM guest report: it maps each column header to a query that
 * turns one guest into a cell value, builds the filter controls, tests raw guest rows against
 * those filters and fills the table model with the rows that pass. setAvailableFields fills
 * availableFields in column order and records custom attribute names in customAttList.
 * getDefaultSelectedFields and generateReportData read both, so setAvailableFields must run before
 * them and before addCustomAttribute or removeCustomAttribute. The filter controls are null until
 * getInternalFilterPanel creates them, and populateFilterMap, isMatchToFilter,
 * getFirstFocusComponent and setFilterEnabled all depend on that having happened.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.OrAndCombo;
import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ReportParmPanelUserReport extends ReportParmPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Keys under which populateFilterMap registers each filter control. The And/Or combos get keys
	 * of their own, so a combo's choice is stored separately from the text field it joins.
	 */
	public static final String FILTER_NAME = "nameFilter";
	public static final String FILTER_ORAND1 = "orAnd1Filter";
	public static final String FILTER_PROJECT_NAME = "projectNameFilter";
	public static final String FILTER_ORAND2 = "orAnd2Filter";
	public static final String FILTER_SYSTEM_NAME = "systemNameFilter";
	public static final String FILTER_ORAND3 = "orAnd3Filter";
	public static final String FILTER_DISTRIBUTION_NAME = "distributionNameFilter";
	public static final String FILTER_ORAND4 = "orAnd4Filter";
	public static final String FILTER_GROUP_NAME = "groupNameFilter";
	public static final String FILTER_STATUS_ACTIVE = "statusActiveFilter";
	public static final String FILTER_STATUS_INACTIVE = "statusInactiveFilter";
	public static final String FILTER_LINUX_ONLY = "linuxOnlyFilter";
	/**
	 * Column headers. Each one is also a key of availableFields, and insertion order there decides
	 * column order. GUEST_NAME and GUEST_CPUS are public so that other classes can use them.
	 */
	public static final String GUEST_NAME = "Guest Name";
	private static final String GUEST_PROJECT = "Project";
	private static final String GUEST_FUNCTIONALITY = "Functionality";
	private static final String GUEST_DESCRIPTION = "Description";
	private static final String GUEST_PROTOTYPE = "Prototype";
	private static final String GUEST_DISTRIBUTION = "Distribution";
	private static final String GUEST_INIT_STATUS = "Wave Init Status";
	private static final String GUEST_LINUX_HOSTNAME = "Linux Hostname";
	private static final String GUEST_LOCKER = "Locked By";
	private static final String GUEST_IAN = "IAN";
	private static final String GUEST_OG_IMAGE = "Original Image";
	private static final String GUEST_ZVM_DIRECTORY_ENTRY = "Directory Entry";
	private static final String GUEST_DEFAULT_ZVM_SYS = "Default System";
	private static final String GUEST_CREATED_BY = "Created By";
	private static final String GUEST_CREATED_TIME = "Create Time";
	private static final String GUEST_MODIFIED_BY = "Updated By";
	private static final String GUEST_MODIFIED_TIME = "Update Time";
	private static final String GUEST_INCONSISTENT = "Inconsistent";
	private static final String GUEST_DIRECTORY_NAME = "Directory Name";
	private static final String GUEST_AGC_STATUS = "AGC Status";
	private static final String GUEST_STATUS = "Status";
	private static final String GUEST_ZVM_SYS = "System";
	private static final String GUEST_GROUP = "Group";
	private static final String GUEST_ELIGIBILITY = "Eligible";
	private static final String GUEST_MEMORY_INITIAL = "Initial Memory (MB)";
	private static final String GUEST_MEMORY_MAX = "Maximum Memory (MB)";
	private static final String GUEST_MEMORY_STANDBY = "Standby Memory (MB)";
	private static final String GUEST_MEMORY_RESERVED = "Reserved Memory (MB)";
	public static final String GUEST_CPUS = "Initial CPUs";
	private static final String GUEST_CPUS_MAX = "Maximum CPUs";
	private static final String GUEST_DISK_SPACE = "Disk Space (GB)";
	private static final String GUEST_ZVM_AUTH_CLASS = "z/VM Authorization Class";
	private static final String GUEST_ZVM_ACCOUNT = "z/VM Account";

	/**
	 * Prefix put in front of a custom attribute name to form its column key, for example "*Owner".
	 * generateReportData strips it again to get the attribute name back.
	 */
	private static final String GUEST_CUST_ATTRIBUTE_DENOTATION = "*";
	
	private static final String GUEST_IS_CONNECTABLE = "Connectable";
	

	/**
	 * Custom attribute names without the prefix. generateReportData checks this list to pick
	 * getCustomAttributeForUser instead of runUserQuery, and getDefaultSelectedFields uses it to
	 * drop custom columns from the defaults.
	 */
	private List<String> customAttList;

	/**
	 * Filter controls. All are null until getInternalFilterPanel runs.
	 */
	JTextField nameFilterField;
	JComboBox orAnd1;
	JTextField projectNameFilterField;
	JComboBox orAnd2;
	JTextField systemNameFilterField;
	JComboBox orAnd3;
	JTextField distributionFilterField;
	JComboBox orAnd4;
	JTextField groupNameFilterField;
	JCheckBox statusActiveFilterCB;
	JCheckBox statusInactiveFilterCB;
	JCheckBox linuxOnlyCB;



	/**
	 * Builds a new LinkedHashMap from header to ReportQuery and swaps it in at the end. The order
	 * of the puts is the order of the available columns.
	 */
	public void setAvailableFields()
	{
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<String, ReportQuery>();
		availableFields.put(GUEST_NAME, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) { return tmpUser.getName(); } }); 
		availableFields.put(GUEST_ZVM_SYS, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) { return tmpUser.getSystem().getName(); } });
		availableFields.put(GUEST_GROUP, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser)
			{
				String group = tmpUser.getGroup();
				// A missing group and the literal text "null", in any case, are both shown as "No
				// Group".
				if(group==null || group.equalsIgnoreCase("null"))
					group = "No Group";
				return group;
			} });
		availableFields.put(GUEST_ELIGIBILITY, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser)
			{
				return boolToString(tmpUser.isEligable());
			} });
		availableFields.put(GUEST_STATUS, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser)
			{
				String gstStatus = tmpUser.getStatus();
				// The guest is shown as dormant only when the DORMANT_CONNECTIVITY_TEST_DISABLE
				// parameter is true, the status is "Active" and isDormant() returns "dormant".
				// With the parameter true this gives "Active (Dormant)". With the parameter false
				// the cell is just "Active".
				boolean isPingDormantGuestEnabled = !WAVEParametersManager.getInstance().getParameterBoolean("DORMANT_CONNECTIVITY_TEST_DISABLE");			
				boolean isDormant = !isPingDormantGuestEnabled && ("Active".equals(gstStatus) && "dormant".equals(tmpUser.isDormant()));
				
				return gstStatus + (isDormant?" (Dormant)":"");
			} });
		availableFields.put(GUEST_PROJECT, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{ 
				String project = tmpUser.getProject();
				if(project==null || project.equalsIgnoreCase("null"))
					project = "No Project Assigned";
				return project; 
			} });
		availableFields.put(GUEST_DESCRIPTION, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{ 
				String description = tmpUser.getDescription();
				// A description equal to "NULL", in any case, becomes an empty cell.
				if(description.equalsIgnoreCase("NULL"))
					description = "";
				return description; 
			} });
		availableFields.put(GUEST_DISTRIBUTION, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) { return tmpUser.getDistributionShortName(); } });
		availableFields.put(GUEST_FUNCTIONALITY, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) { return tmpUser.getFunctionality(); } });
		availableFields.put(GUEST_INIT_STATUS, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{ 
				// Only 32766 and 1 have labels of their own. Every other value is shown as
				// "Partially Inited".
				int initStatus = tmpUser.getInitedForWAVE();
				if (initStatus == 32766) return "Fully Inited";
				if (initStatus == 1) return "Not Inited";
				return "Partially Inited";
			} });
		availableFields.put(GUEST_CPUS, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				// Both -1 and 0 give an empty cell, and any other count is printed as is, so 4
				// gives "4". The maximum CPU and the four memory columns below use the same rule.
				String retVal = "";
				int value = tmpUser.getCPUs();
				if (value != -1 && value != 0)
					retVal = String.valueOf(value);
				return retVal;
			} });
		availableFields.put(GUEST_CPUS_MAX, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				String retVal = "";
				int value = tmpUser.getMaxCpus();
				if (value != -1 && value != 0)
					retVal = String.valueOf(value);
				return retVal;
			} });
		availableFields.put(GUEST_PROTOTYPE, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				String prototype = tmpUser.getPrototypeId(); 
				if(prototype==null || prototype.equalsIgnoreCase("null"))
					prototype = "No Prototype";
				return prototype; 
			} });
		
		availableFields.put(GUEST_MEMORY_INITIAL, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				String retVal = "";
				int value = tmpUser.getMemoryInitial();
				if (value != -1 && value != 0)
					retVal = String.valueOf(value);
				return retVal;
			} });
		availableFields.put(GUEST_MEMORY_MAX, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				String retVal = "";
				int value = tmpUser.getMemoryMax();
				if (value != -1 && value != 0)
					retVal = String.valueOf(value);
				return retVal;
			} });
		availableFields.put(GUEST_MEMORY_STANDBY, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				String retVal = "";
				int value = tmpUser.getMemoryStandby();
				if (value != -1 && value != 0)
					retVal = String.valueOf(value);
				return retVal;
			} });
		availableFields.put(GUEST_MEMORY_RESERVED, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				String retVal = "";
				int value = tmpUser.getMemoryReserved();
				if (value != -1 && value != 0)
					retVal = String.valueOf(value);
				return retVal;
			} });
		availableFields.put(GUEST_DISK_SPACE, new ReportQuery() {
			// This query returns a Double from formatNum rather than a String, so the disk space
			// cell holds a number.
			public Double runUserQuery(zVMuser tmpUser) { return formatNum(tmpUser.getDiskSpaceGB()); } });
		
		availableFields.put(GUEST_ZVM_ACCOUNT, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser)
			{
				String accountStr = "";
				// A null account id gives "No Account". Otherwise ZVMAccountManager looks up the
				// id and its description's name is shown.
				if (tmpUser.getUserAccount() == null)
				{
					accountStr = "No Account";
				}
				else {
					Integer account = tmpUser.getUserAccount();
					accountStr = ZVMAccountManager.getInstance().getAccountDescByID(account).getName();
				}
				return accountStr;
			}});
	

		availableFields.put(GUEST_ZVM_AUTH_CLASS, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getClasss(); } });
		// Putting GUEST_NAME again replaces the query but does not move the key, because a
		// LinkedHashMap keeps a key's first insertion position. Guest Name therefore stays the
		// first column.
		availableFields.put(GUEST_NAME, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) { return tmpUser.getName(); } });
		availableFields.put(GUEST_NAME, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) { return tmpUser.getName(); } });
		availableFields.put(GUEST_LINUX_HOSTNAME, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getHostName(); } });
		availableFields.put(GUEST_LOCKER, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getLocker(); } });
		availableFields.put(GUEST_IAN, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getIAN(); } });
		availableFields.put(GUEST_OG_IMAGE, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getOrigUserID(); } });
		availableFields.put(GUEST_ZVM_DIRECTORY_ENTRY, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getDirectoryEntry(); } });
		availableFields.put(GUEST_DEFAULT_ZVM_SYS, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getDefaultVMSystemName(); } });
		availableFields.put(GUEST_CREATED_BY, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getCreateUser(); } });
		availableFields.put(GUEST_CREATED_TIME, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser){ return tmpUser.getCreateTimeStamp(); } });
		availableFields.put(GUEST_MODIFIED_BY, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getLastModifiedUser(); } });
		availableFields.put(GUEST_MODIFIED_TIME, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) {return tmpUser.getLastModifiedTimeStamp(); } });
		
		availableFields.put(GUEST_INCONSISTENT, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				int inconStatus = tmpUser.getInconsistant();
				String inconString = "";
				// Only the three USER_INCONSIST constants have text. Any other value gives an
				// empty cell.
				if (inconStatus == zVMuser.USER_INCONSIST_NO)
				{
					inconString = "Consistent";
				}
				else if (inconStatus == zVMuser.USER_INCONSIST_INVALID_OS)
				{
					inconString = "Inconsistent OS";
				}
				else if (inconStatus == zVMuser.USER_INCONSIST_NOTEXIST)
				{
					inconString = "Guest Inconsistent";
				}
				return inconString;
			} });
		
		availableFields.put(GUEST_DIRECTORY_NAME, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				int dirId = tmpUser.getDirectoryID();
				// The directory name comes from zVMDirectoryManager, looked up by the guest's
				// directory id.
				return zVMDirectoryManager.getInstance().getDirectoryByID(dirId).getName();
			} });
		
		availableFields.put(GUEST_IS_CONNECTABLE, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				return boolToString(tmpUser.isConnectable());
			} });
		availableFields.put(GUEST_AGC_STATUS, new ReportQuery() {
			public String runUserQuery(zVMuser tmpUser) 
			{
				int agcStatus = tmpUser.getAGCStatus();
				String agcString = "";
				// Codes 3, 1, 2, -1 and 0 each have a label. Any other code gives an empty cell.
				if (agcStatus == 3)
				{
					agcString = "AGC Failure (Conflict)";
				}
				else if (agcStatus == 1)
				{
					agcString = "No Matching AGC";
				}
				else if (agcStatus == 2)
				{
					agcString = "AGC Failure (Missing property)";
				}
				else if (agcStatus == -1)
				{
					agcString = "AGC Not Set";
				}
				else if (agcStatus == 0)
				{
					agcString = "AGC Succesful";
				}
				return agcString;
			} });
		// Adds one column per custom attribute, keyed "*" plus the name. Its query overrides
		// getCustomAttributeForUser instead of runUserQuery, and generateReportData calls that
		// method with the bare name.
		List<CustomAttributeDescriptor> customAtts = CustomAttributeManager.getInstance().getAllAttributes();
		Iterator<CustomAttributeDescriptor> it = customAtts.iterator();
		List<String> tmpCustAttList = new ArrayList<String>();
		while(it.hasNext())
		{
			CustomAttributeDescriptor tmpAttribute = it.next();
			tmpCustAttList.add(tmpAttribute.getName());
			availableFields.put(GUEST_CUST_ATTRIBUTE_DENOTATION + tmpAttribute.getName(), new ReportQuery() {
				public String getCustomAttributeForUser(zVMuser tmpUser,String tmpAtt) { return tmpUser.getCustomAttributeValue(tmpAtt); } });
			this.customAttList = tmpCustAttList;
		}
		
		// With no custom attributes the loop never assigns customAttList. This step makes sure the
		// list is not null when nothing set it earlier.
		if (customAttList == null)
		{
			customAttList = tmpCustAttList;
		}
		
		// Replaces the panel's map. getDefaultSelectedFields, generateReportData and the custom
		// attribute methods all read this field.
		this.availableFields = availableFields;
	}
	
	/**
	 * Only passes the frame to ReportParmPanel.
	 */
	public ReportParmPanelUserReport(WAVEReportGeneratorFrame frame)
	{
		super(frame);
	}
	
	@Override
	public void populateFilterMap()
	{

		// Registers each filter control under its FILTER_ key. The map holds the real controls
		// only if getInternalFilterPanel has already created them.
		getFilterMap().put(FILTER_NAME, nameFilterField);
		getFilterMap().put(FILTER_ORAND1, orAnd1);
		getFilterMap().put(FILTER_PROJECT_NAME, projectNameFilterField);
		getFilterMap().put(FILTER_ORAND2, orAnd2);
		getFilterMap().put(FILTER_SYSTEM_NAME, systemNameFilterField);
		getFilterMap().put(FILTER_ORAND3, orAnd3);
		getFilterMap().put(FILTER_DISTRIBUTION_NAME, distributionFilterField);
		getFilterMap().put(FILTER_ORAND4, orAnd4);
		getFilterMap().put(FILTER_GROUP_NAME, groupNameFilterField);
		getFilterMap().put(FILTER_STATUS_ACTIVE, statusActiveFilterCB);
		getFilterMap().put(FILTER_STATUS_INACTIVE, statusInactiveFilterCB);
		getFilterMap().put(FILTER_LINUX_ONLY, linuxOnlyCB);
	}
	
	@Override
	public LinkedHashMap<String, ReportQuery> getDefaultSelectedFields() {
		// Copies every available field and then removes the detail columns. The defaults left, in
		// their original order, are Guest Name, System, Status, Project, Description,
		// Distribution, Functionality, Locked By, Created By, Create Time, Updated By and Update
		// Time.
		LinkedHashMap<String, ReportQuery> defaultFields = new LinkedHashMap<String,ReportQuery>();
		defaultFields.putAll(getAvailableFields());
		defaultFields.remove(ReportParmPanelUserReport.GUEST_OG_IMAGE);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_ZVM_DIRECTORY_ENTRY);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_ELIGIBILITY);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_PROTOTYPE);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_INIT_STATUS);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_LINUX_HOSTNAME);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_IAN);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_DEFAULT_ZVM_SYS);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_INCONSISTENT);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_DIRECTORY_NAME);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_AGC_STATUS);
		
		defaultFields.remove(ReportParmPanelUserReport.GUEST_MEMORY_MAX);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_MEMORY_INITIAL);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_MEMORY_RESERVED);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_MEMORY_STANDBY);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_DISK_SPACE);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_ZVM_AUTH_CLASS);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_ZVM_ACCOUNT);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_CPUS);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_CPUS_MAX);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_GROUP);
		defaultFields.remove(ReportParmPanelUserReport.GUEST_IS_CONNECTABLE);
		
		// Custom attribute columns are removed by their prefixed key. This relies on customAttList
		// having been set by setAvailableFields.
		for (int i=0; i< customAttList.size(); i++)
		{
			String tmpAttName = customAttList.get(i);
			defaultFields.remove(GUEST_CUST_ATTRIBUTE_DENOTATION+tmpAttName);
		}
		return defaultFields;
	}
	
	@Override
	boolean isMatchToFilter(Object obj)
	{
		// obj is one raw guest row keyed by database-style names such as "VM_User_Name". The name
		// test always runs and seeds currMatch. Each later filter is joined to the running result
		// from left to right, with no And-before-Or precedence. For example, name true, And
		// project false, Or system true gives (true && false) || true, which is true.
		HashMap<?,?> tmpMap = (HashMap<?,?>)obj;
		boolean nameMatch = PatternMatch.isMatch((String)tmpMap.get("VM_User_Name"), nameFilterField.getText());
		boolean currMatch = nameMatch;
		// A filter takes part when its field is enabled. In a legacy report it also takes part
		// when its text is not empty.
		if((projectNameFilterField.isEnabled()) || (isLegacyReport() && !projectNameFilterField.getText().isEmpty()))
		{
			String currProject = (String)tmpMap.get("VM_User_Project");
			// A null project is matched as "No Project Assigned", the same text the Project column
			// shows, so a filter typed with that text finds unassigned guests.
			if(currProject==null)
				currProject = "No Project Assigned";
			boolean projectMatch = PatternMatch.isMatch(currProject, projectNameFilterField.getText());
			// orAnd1 is the combo placed just before the project field. "And" joins with AND, and
			// any other selection joins with OR.
			if("And".equals(orAnd1.getSelectedItem()))
			{
				currMatch = currMatch && projectMatch;
			}
			else
			{
				currMatch = currMatch || projectMatch;
			}
		}
		if((systemNameFilterField.isEnabled()) || (isLegacyReport() && !systemNameFilterField.getText().isEmpty()))
		{
			boolean systemMatch = PatternMatch.isMatch((String)tmpMap.get("VM_User_System_Name"), systemNameFilterField.getText());
			if("And".equals(orAnd2.getSelectedItem()))
			{
				currMatch = currMatch && systemMatch;
			}
			else
			{
				currMatch = currMatch || systemMatch;
			}
		}
		if((distributionFilterField.isEnabled()) || (isLegacyReport() && !distributionFilterField.getText().isEmpty()))
		{
			// The raw distribution id is turned into its short name through DistributionManager,
			// so the filter text is matched against that name and not against the id.
			String distID = tmpMap.get("VM_User_Distribution_ID").toString();
			boolean distributionMatch = PatternMatch.isMatch(DistributionManager.getInstance().getDistributionShortNameForID(distID), 
					distributionFilterField.getText());
			if("And".equals(orAnd3.getSelectedItem()))
			{
				currMatch = currMatch && distributionMatch;
			}
			else
			{
				currMatch = currMatch || distributionMatch;
			}
		}
		if((groupNameFilterField.isEnabled()) || (isLegacyReport() && !groupNameFilterField.getText().isEmpty()))
		{
			boolean groupMatch = PatternMatch.isMatch((String)tmpMap.get("VM_User_Group_Name"), groupNameFilterField.getText());
			if("And".equals(orAnd4.getSelectedItem()))
			{
				currMatch = currMatch && groupMatch;
			}
			else
			{
				currMatch = currMatch || groupMatch;
			}
		}
		String currUserStatus = (String)tmpMap.get("VM_User_Status");
		// Status checkboxes: with both checked, no status test is made. With exactly one checked,
		// the guest's status must equal that word. With neither checked, only guests whose status
		// is neither "Active" nor "Inactive" pass.
		if(statusActiveFilterCB.isSelected() && statusInactiveFilterCB.isSelected())
		{
			//do nothing since we aren't really checking for status.
		}
		else if(statusActiveFilterCB.isSelected() || statusInactiveFilterCB.isSelected())
		{
			if(statusActiveFilterCB.isSelected() && !statusInactiveFilterCB.isSelected())
			{
				currMatch = currMatch && (currUserStatus.equals("Active"));
			}
			else if(!statusActiveFilterCB.isSelected() && statusInactiveFilterCB.isSelected())
			{
				currMatch = currMatch && (currUserStatus.equals("Inactive"));
			}
		}
		else
		{
			currMatch = currMatch && (!currUserStatus.equals("Active") & !currUserStatus.equals("Inactive"));
		}
		// The Linux Only test is always ANDed. It passes a guest only when the distribution short
		// name exists and is neither "CMS" nor "UNASSIGNED".
		if(linuxOnlyCB.isSelected())
		{
			String distID = tmpMap.get("VM_User_Distribution_ID").toString();
			String distName = DistributionManager.getInstance().getDistributionShortNameForID(distID);
			boolean isLinuxMatch;

			if (distName == null)
			{
				isLinuxMatch = false;
			}
			else if (distName.equals("CMS") || distName.equals("UNASSIGNED"))
			{
				isLinuxMatch = false;
			}
			else 
			{
				isLinuxMatch = true;
			}
			
			currMatch = currMatch && isLinuxMatch;
		}
		return currMatch;
	}
	
	@Override
	void generateReportData()
	{
		// Walks every system and then every guest map returned for it. The filter runs on the raw
		// map first, so a zVMuser is built only for guests that pass.
		Collection<zVMsystem> sysList = zVMsystemManager.getInstance().getSystemsList();
		Iterator<zVMsystem> sysI = sysList.iterator();
		
		while(sysI.hasNext())
		{
			zVMsystem tmpSys = sysI.next();
			List<HashMap<String, Object>> userList = zVMsystemManager.getInstance().getAllGuests(tmpSys.getName());
			Iterator<HashMap<String, Object>> userI = userList.iterator();
			while(userI.hasNext())
			{
				HashMap<String, Object> tmpMap = userI.next();
				if(isMatchToFilter(tmpMap))
				{
					zVMuser tmpUser = new zVMuser(tmpMap, tmpSys);
					String distID = tmpMap.get("VM_User_Distribution_ID").toString();
					Vector<Object> tmpRow = new Vector<Object>();
					// Cells are added in selectedFields key order, so each row lines up with the
					// selected columns.
					Iterator<String> it = selectedFields.keySet().iterator();

					while(it.hasNext())
					{
						String userColumn = it.next();
						String attributeColName;

						// Strips the custom prefix, turning "*Owner" into "Owner". Headers without
						// the prefix are used unchanged.
						if (userColumn.startsWith(GUEST_CUST_ATTRIBUTE_DENOTATION))
						{
							attributeColName = userColumn.substring(GUEST_CUST_ATTRIBUTE_DENOTATION.length());
						}
						else 
						{
							attributeColName = userColumn;
						}

						Object dataValue;

						// When the bare name is a known custom attribute, the value comes from
						// getCustomAttributeForUser with that name. Otherwise the column's
						// runUserQuery is used.
						if (attributeColName.length()>0 && customAttList.contains(attributeColName))
						{
							dataValue = availableFields.get(userColumn).getCustomAttributeForUser(tmpUser, attributeColName);
						}
						else {
							dataValue = availableFields.get(userColumn).runUserQuery(tmpUser);
						}

						tmpRow.add(dataValue);
					}
					getModel().addRow(tmpRow);
				}
			}
		}
	}

	@Override
	public List<String> getCentralizedColumnList() {
		// The returned strings must equal availableFields keys exactly. Here they are the Status
		// and Initial CPUs headers.
		List<String> centralizedColumnList = new ArrayList<String>();
		centralizedColumnList.add(ReportParmPanelUserReport.GUEST_STATUS);
		centralizedColumnList.add(ReportParmPanelUserReport.GUEST_CPUS);
		return centralizedColumnList;
	}

	@Override
	JComponent getFirstFocusComponent()
	{
		// The name field is the only text filter left enabled when the panel is built, so focus
		// starts there.
		return nameFilterField;
	}
	
	@Override
	JPanel getInternalFilterPanel() 
	{
		// Every text filter starts as "*". The project, system, distribution and group fields
		// start disabled, and each is handed to the OrAndCombo placed before it.
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		
		nameFilterField = new noEmptyJTextField("*");
		projectNameFilterField = new noEmptyJTextField("*");
		projectNameFilterField.setEnabled(false);
		systemNameFilterField = new noEmptyJTextField("*");
		systemNameFilterField.setEnabled(false);
		distributionFilterField = new noEmptyJTextField("*");
		distributionFilterField.setEnabled(false);
		groupNameFilterField = new noEmptyJTextField("*");
		groupNameFilterField.setEnabled(false);
		orAnd1 = new OrAndCombo(projectNameFilterField);
		orAnd2 = new OrAndCombo(systemNameFilterField);
		orAnd3 = new OrAndCombo(distributionFilterField);
		orAnd4 = new OrAndCombo(groupNameFilterField);
		// This must come after the four combos are created, because it adds them to orAndList.
		initFiltersStateListener();
		statusActiveFilterCB = new JCheckBox("Active", true);
		statusInactiveFilterCB = new JCheckBox("Inactive", true);
		linuxOnlyCB = new JCheckBox("Linux Only", false);
		// When Linux Only is checked, the listener saves whether the distribution field was
		// enabled and then disables that field and orAnd3. When it is unchecked, the saved state
		// is restored to the field and orAnd3 is enabled again. The checkbox starts unchecked, so
		// the first event is always a select that sets prevState.
		linuxOnlyCB.addItemListener(new ItemListener() {
			boolean prevState;
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					prevState = distributionFilterField.isEnabled();
					distributionFilterField.setEnabled(false);
					orAnd3.setEnabled(false);
				}
				else
				{
					distributionFilterField.setEnabled(prevState);
					orAnd3.setEnabled(true);
				}
			}});
		
		// The grid is filled row by row, 9 cells each. Row one holds labels, with blank cells
		// above the combos. Row two alternates fields and combos. Rows three and four hold the
		// status and type checkboxes padded with blank labels, 36 cells in all.
		JPanel panel = new JPanel(new GridLayout(4,9,5,5));
		panel.add(new JLabel("Guest Name:"));
		panel.add(new JLabel());
		panel.add(new JLabel("Project:"));
		panel.add(new JLabel());
		panel.add(new JLabel("System:"));
		panel.add(new JLabel());
		panel.add(new JLabel("Distribution:"));
		panel.add(new JLabel());
		panel.add(new JLabel("Group:"));
		panel.add(nameFilterField);
		panel.add(orAnd1);
		panel.add(projectNameFilterField);
		panel.add(orAnd2);
		panel.add(systemNameFilterField);
		panel.add(orAnd3);
		panel.add(distributionFilterField);
		panel.add(orAnd4);
		panel.add(groupNameFilterField);
		panel.add(new JLabel("Status:"));
		panel.add(statusActiveFilterCB);
		panel.add(statusInactiveFilterCB);
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel("Type:"));
		panel.add(linuxOnlyCB);
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		
		mainPanel.add(panel, BorderLayout.CENTER);
		return mainPanel;
	}
	
	private void initFiltersStateListener()
	{
		// Legacy reports neither register the combos nor add item listeners to them.
		if(isLegacyReport)
		{
			return;
		}
		orAndList.add(orAnd1);
		orAndList.add(orAnd2);
		orAndList.add(orAnd3);
		orAndList.add(orAnd4);
		setItemListeners();
	}
	
	@Override
	public String getReportTitle() 
	{
		return "z/VM Guest Report";
	}
	
	/**
	 * Enables or disables all filter controls of this report.
	 * @param value true to enable the filters, false to disable them
	 */
	@Override
	protected void setFilterEnabled(boolean value)
	{
		nameFilterField.setEnabled(value);
		orAnd1.setEnabled(value);
		projectNameFilterField.setEnabled(value);
		orAnd2.setEnabled(value);
		systemNameFilterField.setEnabled(value);
		orAnd3.setEnabled(value);
		distributionFilterField.setEnabled(value);
		orAnd4.setEnabled(value);
		groupNameFilterField.setEnabled(value);
		statusActiveFilterCB.setEnabled(value);
		statusInactiveFilterCB.setEnabled(value);
		linuxOnlyCB.setEnabled(value);
		
		// This runs only after every control has taken its new state.
		if(isLegacyReport && listener != null)
			resetComboFilter();
	}

	public void addCustomAttribute(CustomAttributeDescriptor desc)
	{
		// Registers the attribute's column key and bare name. customAttList must already exist, so
		// setAvailableFields must have run. The column's model index is availableFields.size() -
		// 1, the slot a new key takes at the end of the LinkedHashMap.
		availableFields.put(GUEST_CUST_ATTRIBUTE_DENOTATION + desc.getName(), new ReportQuery() {
			public String getCustomAttributeForUser(zVMuser tmpUser, String tmpAtt) { return tmpUser.getCustomAttributeValue(tmpAtt); } });
		customAttList.add(desc.getName());
		// Offer the new attribute as a selectable column
		TableColumn tmpColumn = new TableColumn(availableFields.size() - 1);
		tmpColumn.setHeaderValue(GUEST_CUST_ATTRIBUTE_DENOTATION + desc.getName());
		columnSelector.addColumn(tmpColumn);
	}
	
	/**
	 * Removes a custom attribute from the fields and columns of this report.
	 * @param desc the removed attribute
	 * @return true if a visible column was removed
	 */
	public boolean removeCustomAttribute(CustomAttributeDescriptor desc)
	{
		// Removes the field, the first matching name in customAttList and the selector column. The
		// selector's answer is returned to say whether a shown column went away.
		availableFields.remove(GUEST_CUST_ATTRIBUTE_DENOTATION + desc.getName());
		customAttList.remove(desc.getName());
		boolean isVisibleRemoved = columnSelector.removeColumn(GUEST_CUST_ATTRIBUTE_DENOTATION + desc.getName());
		return isVisibleRemoved;
	}

}
