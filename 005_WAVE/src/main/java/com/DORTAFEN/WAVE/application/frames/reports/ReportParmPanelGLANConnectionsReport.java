/*
 * Builds the filter panel and row data for a report of virtual network connections across all
 * managed systems. setAvailableFields maps each column title to a ReportQuery that extracts one
 * string from a connection, and getDefaultSelectedFields copies that map without three columns.
 * generateReportData gathers every system's connections, keeps those that pass isMatchToFilter,
 * and adds one table row per connection, with one value per selected column in selectedFields key
 * order. getInternalFilterPanel creates the five filter components, and populateFilterMap,
 * isMatchToFilter, setFilterEnabled and getFirstFocusComponent read them, so they are null until
 * it has run; isMatchToFilter also needs setAvailableFields to have run first.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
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

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ReportParmPanelGLANConnectionsReport extends ReportParmPanel
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys under which populateFilterMap registers the five filter components in the base class
	 * filter map.
	 */
	public static final String FILTER_USER_NAME = "nameFilter";
	public static final String FILTER_ORAND1 = "orAnd1Filter";
	public static final String FILTER_SYSTEM_NAME = "systemNameFilter";
	public static final String FILTER_ORAND2 = "orAnd2Filter";
	public static final String FILTER_LAN_NAME = "lanNameFilter";
		
	/**
	 * Column titles, used as keys of availableFields and selectedFields; default column order
	 * comes from insertion order in setAvailableFields, not from the order of these constants.
	 */
	public static final String CONN_SYSTEM_COLUMN		= "System";
	public static final String CONN_GUEST_NAME_COLUMN 	= "Guest Name";
	public static final String CONN_VN_TYPE_COLUMN 		= "VN Type";
	public static final String CONN_NIC_ADDRESS_COLUMN 	= "NIC Address";
	public static final String CONN_LIFESPAN_COLUMN 	= "Lifespan";
	public static final String CONN_IP_ADDRESS_COLUMN 	= "IP Address";
	public static final String CONN_VNS_NAME_COLUMN 	= "VNS Name";
	public static final String CONN_INCONSISTENT_COLUMN = "Inconsistent";
	public static final String CONN_CREATED_BY_COLUMN 	= "Created By";
	public static final String CONN_CREATE_TIME_COLUMN 	= "Create Time";
	public static final String CONN_UPDATED_BY_COLUMN 	= "Updated By";
	public static final String CONN_UPDATE_TIME_COLUMN 	= "Update Time";
	public static final String CONN_PORT_TYPE_COLUMN 	= "Port Type";
	public static final String CONN_LAN_NAME_COLUMN 	= "LAN Name";
	public static final String CONN_CONNECTION_TYPE_COLUMN = "Connection Type";
	
	/**
	 * Created by getInternalFilterPanel; null before that call.
	 */
	JTextField  			userNameFilterField;
	OrAndCombo 				orAnd1;
	JTextField  			systemNameFilterField;
	OrAndCombo 				orAnd2;
	JTextField  			lanNameFilterField;
	
	
	public ReportParmPanelGLANConnectionsReport(WAVEReportGeneratorFrame frame)
	{
		super(frame);
	}
	
	@Override
	public void setAvailableFields()
	{
		// LinkedHashMap keeps insertion order, so the columns come out as Guest Name, System, NIC
		// Address, LAN Name, Connection Type and so on, as put below.
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<String, ReportQuery>();
		
		availableFields.put(CONN_GUEST_NAME_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				String guestID = tmpConn.getConnectionGuestID();
				
				//If the id contains a '.' that means that we have the vm UI, 
				//  and we need to strip it off to get the guest name
				
				if (guestID != null && guestID.contains("."))
				{
					// Everything up to and including the first '.' is dropped, so "ABC.XYZ" yields
					// "XYZ" and "A.B.C" yields "B.C"; an ID without a dot, or a null ID, is
					// returned unchanged.
					guestID = guestID.substring(guestID.indexOf('.') + 1);
				}
				
				return guestID;
			}

		});
		
		availableFields.put(CONN_SYSTEM_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getSystem().getName();
			}

		});
		
		availableFields.put(CONN_NIC_ADDRESS_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getConnectionNICAddress();
			}

		});
		
		availableFields.put(CONN_LAN_NAME_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getVN().getName();
			}

		});
		
		availableFields.put(CONN_CONNECTION_TYPE_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				// VSwitch is tested first; a null network fails both instanceof tests and gives
				// "Unknown".
				zVMVirtualNetwork tmpVN =tmpConn.getVN();
			
				if ( tmpVN instanceof zVMVirtualNetworkVSwitch )
					return "VSwitch";
				if ( tmpVN instanceof zVMVirtualNetworkGuestLAN )
					return "Guest LAN";
				return "Unknown";
			}

		});
		
		availableFields.put(CONN_IP_ADDRESS_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getConnectionIPAddress();
			}

		});
		
		availableFields.put(CONN_INCONSISTENT_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return boolToString(tmpConn.isInconsistant());
			}

		});
		
		availableFields.put(CONN_VN_TYPE_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getConnectionVirtualNetworkType();
			}

		});
		
		availableFields.put(CONN_LIFESPAN_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getConnectionLifespan().toString();
			}

		});
		
		availableFields.put(CONN_VNS_NAME_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getVNS().getName();
			}

		});
		
		availableFields.put(CONN_CREATED_BY_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getCreateUser();
			}

		});
		
		availableFields.put(CONN_CREATE_TIME_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getCreateTimeStamp();
			}

		});
		
		availableFields.put(CONN_UPDATED_BY_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getLastModifiedUser();
			}

		});
		
		availableFields.put(CONN_UPDATE_TIME_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getLastModifiedTimeStamp();
			}

		});
		
		availableFields.put(CONN_PORT_TYPE_COLUMN, new ReportQuery()
		{
			@Override
			public String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn)
			{
				return tmpConn.getConnectionPorttype();
			}

		});

		// Replaces the inherited map as a whole; the filter and row-building code look columns up
		// in it.
		this.availableFields = availableFields;
	}
	
	@Override
	public LinkedHashMap<String, ReportQuery> getDefaultSelectedFields()
	{
		LinkedHashMap<String, ReportQuery> defaultFields = new LinkedHashMap<String, ReportQuery>();
		
		// The copy goes into a new map, so removing the three columns below leaves the available
		// map intact; of the 15 available columns, the other 12 are selected by default in their
		// original order.
		defaultFields.putAll(getAvailableFields());
		
		// Remove these from the defaults
		defaultFields.remove(CONN_LIFESPAN_COLUMN);
		defaultFields.remove(CONN_VNS_NAME_COLUMN);
		defaultFields.remove(CONN_PORT_TYPE_COLUMN);
		
		return defaultFields;
	}
	
	@Override
	public void populateFilterMap()
	{
		getFilterMap().put(FILTER_USER_NAME, userNameFilterField);
		getFilterMap().put(FILTER_ORAND1, orAnd1);
		getFilterMap().put(FILTER_SYSTEM_NAME, systemNameFilterField);
		getFilterMap().put(FILTER_ORAND2, orAnd2);
		getFilterMap().put(FILTER_LAN_NAME, lanNameFilterField);
	}
	
	@Override
	boolean isMatchToFilter(Object obj)
	{
		// Any object that is not a connection makes this cast throw ClassCastException.
		zVMVirtualNetworkConnection tmpConnMap = (zVMVirtualNetworkConnection)obj;
		
		// The column queries are reused so each filter tests the same text the report shows, e.g.
		// the guest name after the prefix is stripped.
		String guestName   = availableFields.get(CONN_GUEST_NAME_COLUMN).runGLANConnectionsQuery(tmpConnMap);
		String sysName = availableFields.get(CONN_SYSTEM_COLUMN).runGLANConnectionsQuery(tmpConnMap);
		String lanName = availableFields.get(CONN_LAN_NAME_COLUMN).runGLANConnectionsQuery(tmpConnMap);
		
		// The guest name test always counts; the other two are combined into it only when their
		// conditions below hold.
		boolean currMatch = PatternMatch.isMatch(guestName, userNameFilterField.getText());
	
		// The system test counts when its field is enabled, or in a legacy report when its text is
		// non-empty; otherwise it is ignored entirely. Results combine left to right with no
		// precedence: guest true, system false with Or, LAN false with And gives (true || false)
		// && false = false.
		if (systemNameFilterField.isEnabled() || (isLegacyReport() && !systemNameFilterField.getText().isEmpty())) 
		{
		  boolean systemMatch = PatternMatch.isMatch(sysName, systemNameFilterField.getText());
		  
		  // Only the exact item "And" means conjunction; any other selection, including null, is
		  // treated as Or.
		  if ("And".equals(orAnd1.getSelectedItem())) 
		    currMatch = currMatch && systemMatch;
		  else
		    currMatch = currMatch || systemMatch;
		}
		
		if (lanNameFilterField.isEnabled() || (isLegacyReport() && !lanNameFilterField.getText().isEmpty())) 
		{
		  boolean lanMatch = PatternMatch.isMatch(lanName, lanNameFilterField.getText());
		  
		  if ("And".equals(orAnd2.getSelectedItem())) 
		    currMatch = currMatch && lanMatch;
		  else
		    currMatch = currMatch || lanMatch;
		}

		return currMatch;
	}
	
	@Override
	void generateReportData()
	{
		String dataValue 					= "";
		List<zVMVirtualNetworkConnection> 	connList		= new ArrayList<zVMVirtualNetworkConnection>();
		Collection<zVMsystem> 				sysList 		= zVMsystemManager.getInstance().getSystemsList();
		Iterator<zVMsystem> 				sysI 			= sysList.iterator();
		Iterator<zVMVirtualNetworkConnection> connI = null;
		
		// Collect the virtual network connections of all systems into a single list
		while (sysI.hasNext())
		{
			// Connections from every system are merged first, so rows are ordered by system
			// iteration order, then by each system's own connection order.
			connList.addAll(sysI.next().getAllVirtualNetworkConnections());
		}
		
		connI = connList.iterator();
		while (connI.hasNext())
		{
			zVMVirtualNetworkConnection tmpConn =connI.next();
 
			// Connections rejected by the filters produce no row at all.
			if (isMatchToFilter(tmpConn) == false)
			{
					continue;
			}
			
			Vector<String> tmpRow = new Vector<String>();
			// Each selected key must be one of the column titles put in setAvailableFields,
			// because the looked-up query is called without a null check.
			Iterator<String> it = selectedFields.keySet().iterator();
			while (it.hasNext())
			{
				String vnColumn = it.next();
				dataValue = availableFields.get(vnColumn).runGLANConnectionsQuery(tmpConn);
				tmpRow.add(dataValue);
			}
			// One row per matching connection, with values in selected-column order.
			getModel().addRow(tmpRow);		
		}
	}
	
	@Override
	public List<String> getCentralizedColumnList() 
	{
		
		// A new empty list each call, so this report declares no centralized columns.
		return new ArrayList<String>();
	}
	
	@Override
	JComponent getFirstFocusComponent()
	{
		return userNameFilterField;
	}
	
	@Override
	JPanel getInternalFilterPanel()
	{
	  // The system and LAN fields start disabled, so at first only the guest name test applies in
	  // isMatchToFilter, unless a legacy report has text in them.
	  userNameFilterField 	= new noEmptyJTextField("*");    
	  systemNameFilterField = new noEmptyJTextField("*");   
	  systemNameFilterField.setEnabled(false);
	  orAnd1 = new OrAndCombo(systemNameFilterField);
	  lanNameFilterField 	= new noEmptyJTextField("*");     
	  lanNameFilterField.setEnabled(false);
	  orAnd2 = new OrAndCombo(lanNameFilterField);
	  
	  // Must follow the combo creation above, because it adds both combos to orAndList.
	  initFiltersStateListener();
	  
	  // 3 rows by 9 columns, 27 cells filled in order: row one puts labels above the guest, system
	  // and LAN fields, with blanks above the two combos; row two holds the five filter controls
	  // plus four blanks; row three is nine blanks.
	  JPanel panel = new JPanel(new GridLayout(3, 9, 5, 5));
	  
	  panel.add(new JLabel("Guest Name:"));
	  panel.add(new JLabel());
	  panel.add(new JLabel("System:"));
	  panel.add(new JLabel());
	  panel.add(new JLabel("LAN Name:"));
	  panel.add(new JLabel());
	  panel.add(new JLabel());
	  panel.add(new JLabel());
	  panel.add(new JLabel());
	  panel.add(userNameFilterField);
	  panel.add(orAnd1);
	  panel.add(systemNameFilterField);
	  
	  panel.add(orAnd2);
	  panel.add(lanNameFilterField);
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

	@Override
	public String getReportTitle() 
	{
		return "z/VM Virtual Network Connections";
	}

  @Override
  protected void setFilterEnabled(boolean value) {
    // Enabling the system and LAN fields here is what brings their tests into isMatchToFilter;
    // disabling them drops those tests again.
    userNameFilterField.setEnabled(value);
    
    orAnd1.setEnabled(value);
    
    systemNameFilterField.setEnabled(value);
    orAnd2.setEnabled(value);
    lanNameFilterField.setEnabled(value);
    // Only legacy reports that have a listener reset the combos after the change.
    if (isLegacyReport && listener != null) resetComboFilter();

  }
  
  private void initFiltersStateListener() {
    
    // Legacy reports skip registering the combos and item listeners.
    if (isLegacyReport) return;
    
    orAndList.add(orAnd1);
    orAndList.add(orAnd2);
    // Runs after both combos are in orAndList.
    setItemListeners();
    
  }

}
