/*
 * Builds the parameter panel and table for the report of attention-required entries: column
 * queries, object-type checkboxes, and the rows taken from WAVEAttentionRequiredManager.
 * setAvailableFields maps each column header to a ReportQuery that pulls one cell value from an
 * entry, and getDefaultSelectedFields picks the starting column set from that map.
 * getInternalFilterPanel must run before populateFilterMap, setFilterEnabled or
 * getFirstFocusComponent, because until then the nine checkbox fields are null. generateReportData
 * passes each entry through isMatchToFilter, which reads the checkboxes through the filter map,
 * then runs the query of every selected column to build one table row.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.application.managers.WAVEAttentionRequiredManager;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RowSorter;

/**
 * 
 * This FlaggedReport extends the ReportParmPanel Class and displays the flagged (attention required) entries
 * as per user selection.
 * 
 */
@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ReportParmPanelFlaggedReport extends ReportParmPanel
{

	// Generated serial number ID
	private static final long serialVersionUID  	= 1L;
	
	/* Static File Parms for Filter Component Constants */
	public static final String FILTER_CPCS 			= "cpcFilter";
	public static final String FILTER_SYSTEMS 		= "sysFilter";
	public static final String FILTER_USERS  		= "userFilter";
	public static final String FILTER_PROTO  		= "protoFilter";
	public static final String FILTER_LAN 			= "lanFilter";
	public static final String FILTER_DASD_G  		= "dasdGFilter";
	public static final String FILTER_DASD_V 		= "dasdVFilter";
	public static final String FILTER_DEV_POOL 		= "devPoolFilter";
	public static final String FILTER_REAL_DEV 		= "realDevicesFilter";
	/* Variables used to hold Components */
	JCheckBox 		filterCPC;
	JCheckBox 		filterSystem;
	JCheckBox 		filterUsers;
	JCheckBox 		filterProto;
	JCheckBox 		filterLAN;
	JCheckBox 		filterDASDGroup;
	JCheckBox 		filterDASDVolume;
	JCheckBox 		filterDevPool;
	JCheckBox 		filterRealDevices;
	
	// static string column headers
	public static final String FLAG_TYPE_COLUMN 				= "Object Type";
	/**
	 * These header strings serve as keys in availableFields and selectedFields and are matched
	 * against model column names in setInitialSortOrder, so renaming one changes every lookup.
	 */
	public static final String FLAG_NAME_COLUMN					= "Object Name";
	public static final String FLAG_SYSTEM_COLUMN				= "System";
	public static final String FLAG_ERROR_DESCRIPTION_COLUMN 	= "Attention Required Details";
	public static final String FLAG_DEFAULT_SEVERITY_COLUMN 	= "Default Severity";
	public static final String FLAG_USER_SEVERITY_COLUMN 		= "User Severity";
	
	/**
	 * Constructor for common Flagged Table panel in the Reports execution GUI.
	 *
	 * @param parent the frame calling this object
	 */
	public ReportParmPanelFlaggedReport( WAVEReportGeneratorFrame parent)
	{
		super( parent);
	}
	 
	/**
	 * Sets the Available Fields used when running the Report.
	 */
	@Override
	public void setAvailableFields()
	{
		// A LinkedHashMap keeps insertion order, so the order of the put calls below sets the
		// column order of the report.
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<String, ReportQuery>();
		// set type value
		availableFields.put(FLAG_TYPE_COLUMN, new ReportQuery(){

			@Override
			public String runFlaggedQuery(WAVEAttentionRequiredEntry tmpFlag) 
			{	
				return tmpFlag.getPropertyValue("WAVE_Attention_Required_Object_Type");
			}
			
		});
		
		// set name value
		availableFields.put(FLAG_NAME_COLUMN, new ReportQuery(){

			@Override
			public String runFlaggedQuery(WAVEAttentionRequiredEntry tmpFlag) 
			{	
				// For virtual switches and guest LANs the stored object name is an id; the display
				// name is read from the "VN_Name" property that zVMsystemManager returns for that
				// id.
				String type = tmpFlag.getPropertyValue("WAVE_Attention_Required_Object_Type");
				
				if( type.equalsIgnoreCase("zVMVSwitch"))
				{
					String id = tmpFlag.getPropertyValue("WAVE_Attention_Required_Object_Name");
					
					HashMap<String, Object> vnMap =	zVMsystemManager.getInstance().getVNVSWITCHproperties(id);		

					// When the manager has no properties for the id, the cell is left empty
					// instead of showing the raw id.
					if( vnMap == null)
					{
						return "";
					}
					
					return (String)vnMap.get( "VN_Name");
				}	
				else if( type.equalsIgnoreCase("zVMLAN"))
				{
					String id = tmpFlag.getPropertyValue("WAVE_Attention_Required_Object_Name");
					
					HashMap<String, Object> lanMap =	zVMsystemManager.getInstance().getVNGLANproperties(id);		

					if( lanMap == null)
					{
						return "";
					}
					
					return (String)lanMap.get( "VN_Name");
				}
				else
				{
					// All other object types show the stored name as is.
					return tmpFlag.getPropertyValue("WAVE_Attention_Required_Object_Name");
				}
			}
			
		});
		
		availableFields.put(FLAG_SYSTEM_COLUMN, new ReportQuery()
		{
			@Override
			public String runFlaggedQuery(WAVEAttentionRequiredEntry tmpFlag) 
			{	
				return tmpFlag.getPropertyValue("WAVE_Attention_Required_Object_System");
			}
		});
		
		// set error description value
		availableFields.put( FLAG_ERROR_DESCRIPTION_COLUMN, new ReportQuery(){

			@Override
			public String runFlaggedQuery(WAVEAttentionRequiredEntry tmpFlag) 
			{	
				return tmpFlag.getErrorText();
			}	
		});
		
		// set default severity value
		availableFields.put( FLAG_DEFAULT_SEVERITY_COLUMN, new ReportQuery(){

			@Override
			public String runFlaggedQuery(WAVEAttentionRequiredEntry tmpFlag) 
			{			
				return tmpFlag.getPropertyValue("WAVE_Attention_Required_Severity");
			}	
			
		});
		
		// set user severity value
		availableFields.put( FLAG_USER_SEVERITY_COLUMN, new ReportQuery(){
			@Override
			public String runFlaggedQuery(WAVEAttentionRequiredEntry tmpFlag) 
			{	
				String severity = tmpFlag.getPropertyValue("WAVE_Attention_Required_User_Severity");
						
				// a leading '-' marks an ignored severity
				if( severity.startsWith("-"))
				{
					// For example "-2" becomes "2 (Ignored)". A user severity of "-4000" never
					// reaches this point, because isMatchToFilter drops such entries.
					severity = severity.substring(1, severity.length()) + " (Ignored)";
				}
				return severity;
			}
			
		});
		
		this.availableFields = availableFields;
	}

	
	@Override
	JComponent getFirstFocusComponent()
	{
		// Stays null until getInternalFilterPanel has built the checkboxes.
		return filterCPC;
	}

	
	/**
	 * Build Filter to be used when determining the table result set.
	 */
	@Override
	JPanel getInternalFilterPanel()
	{		
		/* Build up Filter panel */
		filterCPC 			= new JCheckBox("CPCs", true);

		filterSystem 		= new JCheckBox("Systems", true);

		filterUsers 		= new JCheckBox("Users", true);

		filterProto 		= new JCheckBox("Prototypes", true);

		filterLAN 			= new JCheckBox("Virtual Networks", true);

		filterDASDGroup 	= new JCheckBox("DASD Groups", true);

		filterDASDVolume 	= new JCheckBox("DASD Volumes", true);

		filterDevPool 		= new JCheckBox("Device Pools", true);

		filterRealDevices 	= new JCheckBox("Real Devices", true);
		
		// Every checkbox starts selected, so by default each object type is shown.
		JPanel mainPanel = new JPanel(new FlowLayout( FlowLayout.LEFT ));
		
		// add Each component to main panel
       	mainPanel.add( filterCPC);
       	mainPanel.add( filterSystem);
       	mainPanel.add( filterUsers);
       	mainPanel.add( filterProto);
       	mainPanel.add( filterLAN);
       	mainPanel.add( filterDASDGroup);
       	mainPanel.add( filterDASDVolume);
       	mainPanel.add( filterDevPool);
       	mainPanel.add( filterRealDevices);

        return mainPanel;
	}
	
	@Override
	protected void setInitialSortOrder(RowSorter<?> sorter)
	{

		// The base class sorting runs first; the steps below then add the user severity sort on
		// top of it.
		super.setInitialSortOrder(sorter);
		
		if (sorter != null)
		{
			int columnIndex = -1;
			// The column is found by name, not by a fixed index, because which columns the model
			// holds depends on the user's field selection.
			for (int i=0;i<table.getModel().getColumnCount();i++)
			{
				String columnName = table.getModel().getColumnName(i);
				if (columnName.equals(FLAG_USER_SEVERITY_COLUMN))
				{
					columnIndex=i;
					break;
				}
			}
			// When the User Severity column is not part of the selected fields, no extra sort is
			// applied.
			if( columnIndex == -1)
			{
				return;
			}
			// toggle twice to sort the user severity column descending
			sorter.toggleSortOrder(getTable().convertColumnIndexToView(columnIndex));
		    sorter.toggleSortOrder(getTable().convertColumnIndexToView(columnIndex));
		}
	}
	
	@Override
	public LinkedHashMap<String,ReportQuery> getDefaultSelectedFields()
	{
		LinkedHashMap<String,ReportQuery> tmpMap = new LinkedHashMap<String,ReportQuery>();
		
		// Copies every available column in its order and then drops Default Severity, so of the
		// six columns the default report shows five.
		tmpMap.putAll( getAvailableFields() );
		
		tmpMap.remove(FLAG_DEFAULT_SEVERITY_COLUMN);
		
		return tmpMap;
	}
	
	@Override
	public void populateFilterMap()
	{
		// Registers the checkboxes under the FILTER_ keys; it needs getInternalFilterPanel to have
		// run first, or null is stored and the casts in isMatchToFilter fail.
		getFilterMap().put( FILTER_CPCS, filterCPC);
		getFilterMap().put( FILTER_SYSTEMS, filterSystem);
		getFilterMap().put( FILTER_USERS, filterUsers );
		getFilterMap().put( FILTER_PROTO, filterProto);
		getFilterMap().put( FILTER_LAN, filterLAN);
		getFilterMap().put( FILTER_DASD_G, filterDASDGroup);
		getFilterMap().put( FILTER_DASD_V, filterDASDVolume);
		getFilterMap().put( FILTER_DEV_POOL, filterDevPool);
		getFilterMap().put( FILTER_REAL_DEV, filterRealDevices);
	}

	@Override
	boolean isMatchToFilter(Object obj) 
	{
		// cast generic object to WAVEAttentionRequiredEntry
		WAVEAttentionRequiredEntry tmpFlag = (WAVEAttentionRequiredEntry)obj;
		
		// skip entries without error text
		if( tmpFlag.getErrorText().isEmpty())
		{
			return false;
		}
		
		// If the user severity is not a number, the exception skips the default severity check as
		// well. For example, user "3" with default "-4000" is dropped, but a non-numeric user
		// severity lets the entry go on to the type checks.
		try
		{
			int sev = Integer.parseInt(tmpFlag.getPropertyValue("WAVE_Attention_Required_User_Severity"));
			
			// check if user has set flag ignore severity
			if( -4000 == sev )
			{
				return false;
			}
			
			// check if the default severity is the ignore severity
			sev = Integer.parseInt(tmpFlag.getPropertyValue("WAVE_Attention_Required_Severity"));
			// -4000 is the value the code treats as an ignored severity, here in the default
			// severity.
			if( -4000 == sev )
			{
				return false;
			}
		}
		catch( NumberFormatException e)
		{
			// ignore
		}
		
		// Each known object type is shown only when its checkbox is selected; the type match
		// ignores letter case.
		String tmpType = tmpFlag.getPropertyValue("WAVE_Attention_Required_Object_Type");

		if( tmpType.equalsIgnoreCase("zVMCPC"))
		{
			if(((JCheckBox)getFilterMap().get( FILTER_CPCS )).isSelected())
			{
				return true;
			}			
			return false;			
		}
		else if( tmpType.equalsIgnoreCase( "zVMSystem"))
		{	
			if(((JCheckBox)getFilterMap().get( FILTER_SYSTEMS )).isSelected())
			{
				return true;
			}
		
				return false;
		}
		else if( tmpType.equalsIgnoreCase( "zVMUser"))
		{				
			if(((JCheckBox)getFilterMap().get( FILTER_USERS )).isSelected())
			{
				return true;
			}
		
				return false;
		}
		else if( tmpType.equalsIgnoreCase( "zVMPrototype"))
		{				
			if(((JCheckBox)getFilterMap().get( FILTER_PROTO )).isSelected())
			{
				return true;
			}
		
				return false;
		}
		else if( tmpType.equalsIgnoreCase( "zVMLAN"))
		{	
			if(((JCheckBox)getFilterMap().get( FILTER_LAN )).isSelected())
			{
				return true;
			}
		
			return false;
		}
		else if( tmpType.equalsIgnoreCase( "zVMVSwitch"))
		{	
			// Virtual switches share the "Virtual Networks" checkbox with guest LANs, so one box
			// controls both types.
			if(((JCheckBox)getFilterMap().get( FILTER_LAN )).isSelected())
			{
				return true;
			}
		
				return false;
		}
		else if( tmpType.equalsIgnoreCase( "zVMDASDGroup"))
		{	
			if(((JCheckBox)getFilterMap().get( FILTER_DASD_G )).isSelected())
			{
				return true;
			}
		
			return false;
		}
		else if( tmpType.equalsIgnoreCase( "zVMDASDVolume"))
		{	
			if(((JCheckBox)getFilterMap().get( FILTER_DASD_V )).isSelected())
			{
				return true;
			}
		
			return false;
		}
		else if( tmpType.equalsIgnoreCase( "zVMDevicePool"))
		{	
			if(((JCheckBox)getFilterMap().get( FILTER_DEV_POOL )).isSelected())
			{
				return true;
			}
		
			return false;
		}
		else if( tmpType.equalsIgnoreCase( "zVMRealDevice"))
		{	
			if(((JCheckBox)getFilterMap().get( FILTER_REAL_DEV )).isSelected())
			{
				return true;
			}
		
				return false;
		}

		// An object type not listed above passes the type checks and is always shown.
		return true;
	}

	/**
	 * Loop through the Flagged Entry and populate the table.
	 */
	@Override
	void generateReportData()
	{
		String dataValue = "";
		
		// Rows are added to whatever the model already holds; this method does not clear it.
		List<WAVEAttentionRequiredEntry> flagList = WAVEAttentionRequiredManager.getInstance().getEntryList();
		
		// iterate over all flagged entries
		Iterator<WAVEAttentionRequiredEntry> flagI = flagList.iterator();
		
		while( flagI.hasNext())
		{
			WAVEAttentionRequiredEntry tmpFlag  = flagI.next();

			// check if entry matched the filter 
			if( isMatchToFilter( tmpFlag))
			{

				// create vector to hold column data for this row 
				Vector<String> tmpRow = new Vector<String>();

				// Each selected column name must be a key of availableFields, because its query is
				// fetched by that name; the row values follow the key order of selectedFields.
				Iterator<String> it = selectedFields.keySet().iterator();
				while(it.hasNext())
				{
                                        	
					// get reference to column name
					String flagColumn = it.next();

					// get data value for column 
					dataValue = availableFields.get( flagColumn).runFlaggedQuery(tmpFlag);
					
					// add to data value to row vector
					tmpRow.add(dataValue);
				}
				
				// add the row vector to the model
				getModel().addRow(tmpRow);
			}
		}
	}

	@Override
	public List<String> getCentralizedColumnList()
	{
		// Lists the two severity columns by header name for the base class.
		List<String> retList = new ArrayList<String>();
		
		retList.add( FLAG_USER_SEVERITY_COLUMN);
		retList.add( FLAG_DEFAULT_SEVERITY_COLUMN);
		
		return retList;
	}
	
	@Override
	public String getReportTitle()
	{
		return "Flagged z/VM Object Report";
	}

	
	@Override
	protected void setFilterEnabled( boolean value)
	{
		// All nine checkboxes are switched together; they must already exist from
		// getInternalFilterPanel.
		filterCPC.setEnabled(value);

		filterSystem.setEnabled(value);

		filterUsers.setEnabled(value);

		filterProto.setEnabled(value);

		filterLAN.setEnabled(value);

		filterDASDGroup.setEnabled(value);

		filterDASDVolume.setEnabled(value);

		filterDevPool.setEnabled(value);

		filterRealDevices.setEnabled(value);		
	}

	
}
