package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions.WAVEUserPermissionDisplayFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles.WAVEuserProfileDisplayFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * A frame to display the current permissions that a user has based on his userId
 */

@Copyright("Licensed Materials - Property of Acme Corp. (c) Copyright Acme Corp.  All Rights Reserved.")
public class WAVEUserCurrPermissionFrame extends WAVEDialogFrame  {


	//-- Constants
	private static final long	serialVersionUID	= 1L;						//-- Constant
	private static String  	  TITLE 		    = "Effective Scope/Permissions for Session";		 //-- Our frame title
	
	//-- Panels and tables
	private JPanel                          mainPanel			= null;
	private JTextField						jTFuserName			= null;			
	private JTextField						jTFuserType			= null;	
	private JTextField						jTFuserRule			= null;
	protected DefaultTableModel        	 	ldapConnectionModel;			//-- Used by result tables.
	protected JTable         				ldapConnectionTable;
	protected DefaultTableModel        	 	secPermissionModel;				//-- Used by result tables.
	protected JTable         				secPermissionTable;
	

	//-- Buttons and panels
    protected WAVEActionWarningPanel        warningPanel;     

	protected JButton						jBtnClose			= null;
	
	//-- Value field
	private WaveUserDescriptor			 	currUser			= null;
	/**
	 * Entry i of this list backs row i of secPermissionTable. The tooltip and the double-click
	 * handler index into it by row, so it must be filled in the same order as the table rows. Only
	 * updateUserPermissions adds to it.
	 */
	private List<WAVEUserPermissionDescriptor> permList		    = new ArrayList<WAVEUserPermissionDescriptor>();


	//****************************************************************************************
	//****************************************************************************************
	//****************************************************************************************
	//-----  Constructor
	//****************************************************************************************
	//****************************************************************************************
	//****************************************************************************************
	//****************************************************************************************
	//****************************************************************************************
	//	Main panel Sections for Constructor:

    //  Constructor
	//
	//  Displays itself and my potential sub frames.
	//  This class uses the variable in my WAVEvariables to get the current WaveUserDescriptor
	//
	public WAVEUserCurrPermissionFrame() {
		
	   //-- Set the super class variables
       super ( null, 							//--parent,
               WAVEUserCurrPermissionFrame.TITLE,   //-- Frame window title
                780,         				//--prefered width, 
                500,        	            //--prefered height,
                false                    	//-- scroll pane flag
              );
		  
       //-- Close the window when the close button is clicked.
       this.setDefaultCloseOperation(WAVEUserCurrPermissionFrame.DISPOSE_ON_CLOSE);
        	
       //-- Initialize the pointer to the current wave user
       //----   Note:  The WAVEvariables is a globalized obj ensuring we don't have to
       //----          pass it to every constructor so that we can know who the
       //----          logged on user is.  ( And this is why I'm using it below )
	   this.currUser = 	WAVEvariables.getInstance().getCurrWAVEUser();
        	
       //-- Init.
       initialize();
       
       //-- Update my permissions
       updateUserPermissions();
       
	}
	
	
	  //  Constructor 
	  //
	  //  This constructor can be used when the user is passed over to this constructor. 
	  //
	  public WAVEUserCurrPermissionFrame( WaveUserDescriptor tmpUser ) {
			
		   //-- Set the super class variables
	       super ( 	null, 							   //--parent,
		               WAVEUserCurrPermissionFrame.TITLE,   //-- Frame window title
		               780,         				   //--prefered width, 
		               700,        	               //--prefered height,
		               false                       //-- scroll pane flag
		              );
			  
	       
	       //-- Close the window when the close button is clicked.
	       this.setDefaultCloseOperation(WAVEUserCurrPermissionFrame.DISPOSE_ON_CLOSE);
	        	        	
	       //-- Initialize the pointer to the passed in wave user
		   this.currUser = 	tmpUser;
	        	
	       //-- Init.
	       initialize();
	       
	       //-- Update my permissions
	       updateUserPermissions();
	}	
	

	
	//****************************************************************************************
	//****************************************************************************************
	//****************************************************************************************
	//-----  Main Window Sections to populate our display
	//****************************************************************************************
	//****************************************************************************************
	//****************************************************************************************
	//****************************************************************************************
	//**
	private void initialize() {       
	

		//-- No progress info bar for us
		this.shouldDisplayProgInfo(false);			
		
		//-- Build the error panel
		this.buildWarningPanel();
		
		//-- Put everything in order
		this.getContentPane().add( getMainPanel(),  BorderLayout.CENTER );
		this.addButton( this.getCloseButton() );

		
		//-- Populate our fields
		this.populateFields();
	}  		
	
	

	//**
    private void buildWarningPanel() {
    	
    	//-- Various boolean flags
    	boolean conflictFound = this.combineConflictFound();
    	
	    // The conflict flag computed here sets only the initial visibility. The messages below
	    // read permList each time they are asked for, and updateUserPermissions refreshes the
	    // basic message and resets the panel's visibility after filling permList.
	    warningPanel = new WAVEActionWarningPanel() {
					private static final long serialVersionUID = 1L;
			
				
					@Override
					public String getBasicMessage() {
						if( combineConflictFound() ) {
							return("Conflicts found while building combined permissions.");
						}else {
							return("No conflicts found while building combined permissions.");
						}
					}
			
						@Override
						public String getHelpMessage() {
							if( combineConflictFound() ) {
								
								//-- SAMPLE
								//-- Conflicts found while building combined permissions:
								//--  
								//--  Scope Value                                   | Permissions in conflict
								//--  ----------------------------------------------+--------------------------------
								//--  
								
					             String fullMsg = "<HTML>";
					             fullMsg += "Conflicts found while building combined permissions:<BR><BR>";
					  
					             // The help table lists only permissions whose combine errors list
					             // is non-empty. If none qualify, the header row alone is
					             // returned.
					             fullMsg += "<TABLE Border=1 width=550>";
					             
					             
					             //Row/column headers
					             fullMsg += "<TR bgcolor=#C0C0C0>";
					             fullMsg += "<TD><b>Scope Value</b></TD><TD><b>Permissions In Conflict</b></TD><TD><b>Source " 
					            		 		+ GlobalProductName.productShortName + " User Profiles</b></TD>";
					             fullMsg += "</TR>";
					             

					             //--Get all user permission display in a table format
					             Iterator<WAVEUserPermissionDescriptor> iPerm = permList.iterator();
					             while ( iPerm.hasNext() ) {
					            	WAVEUserPermissionDescriptor currPerm = iPerm.next();
					             	// Null entries in permList are skipped rather than counted as
					             	// conflicts.
					             	if( currPerm == null ) continue;
					             	
					             	//-- only include permissions with conflict
					                if(  permissionConflictFound(currPerm) ) {
					                	
					                   String scopeValue =  "System=" + currPerm.getEntrySystemName() + 
					                		               ", Type=" + currPerm.getEntryType() + 
					                		               ", Value=" + currPerm.getEntryValue();
					                   
					                   
					                   String permissionValue = "";
					                   Iterator<String> iControl = currPerm.getCombineErrorsList().iterator();
					           	
					                   while( iControl.hasNext() ) {
					                	   final String conflictAction = iControl.next(); 
						           		
					                	   // Errors are joined with ", " only between items, e.g.
					                	   // errors [A, B] give "A, B" and a single error gives
					                	   // "A".
					                	   permissionValue += conflictAction;
					                	   
						           		   //-- Our separator
					                	   if( iControl.hasNext() ) {
		           		        	    	     permissionValue += ", ";
					                	   }	
					                   }
					                   
					                   
					                   
					                   String userProfileValue = "";
					                   List<Integer> permissionSource = currPerm.getSourceProfiles();
					                   Iterator<Integer> iSource = permissionSource.iterator();
					            	
					                   while( iSource.hasNext() ) {
					                	   Integer profileID = iSource.next();
					                	   
					                	   WaveUserProfileDescriptor currProf =			            		
						            				WAVEUserProfileDescriptorManager.getInstance().getProfileByID(profileID);
						            	
						            	if( currProf != null ) {
						             		userProfileValue += currProf.getName();
						             	}
						            	else {
						            		// A profile ID that no longer resolves is still
						            		// listed, as text naming the ID, so the row keeps all
						            		// its sources.
						            		userProfileValue += "Profile with ID " + profileID + " not found";
						            	}
						            	 
					            	   //-- Our separator
				                	   if( iSource.hasNext() ) {
				                		   userProfileValue += ", ";
				                	   }	
					                   }  
			                   
					                  //-- Done
		           		          fullMsg += "<TR>";
		           		          fullMsg += "<TD>" + scopeValue + "</TD>" +           		
		           		        		  "<TD>" + permissionValue + "</TD>" +
		           		        		  "<TD>" + userProfileValue + "</TD>";
		           		          fullMsg += "</TR>";	
		           		        
					                }
					             }
					            	
					             return fullMsg;
							}else {
								return("No conflicts found while building combined permissions.");
							}
						}
	         };   
		 
		
	    //-- If no Conflict found, hide the panel  
	    if( !conflictFound )  warningPanel.setVisible( false );
		// The panel is added even when hidden. A later setVisible(true) shows it in the NORTH slot
		// without adding it again.
		this.getContentPane().add(warningPanel, BorderLayout.NORTH);
	}
    
    
	/**
	 * Built once on first call; later calls return the same panel and never rebuild the tables.
	 */
	private JPanel getMainPanel() {

		if (mainPanel == null)  {
			mainPanel = new JPanel( new BorderLayout() );
			mainPanel.setBorder(  BorderFactory.createTitledBorder(  
	        		 BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "" ));
			
		    //-- Top panel used to display the userName 
			JPanel topPanel = new JPanel( new BorderLayout() );
			topPanel.setBorder(  BorderFactory.createTitledBorder(  
		       		 BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), 
		       		 "General " + GlobalProductName.productShortName + " User information for Session"));

			
			//-- Create all of our fields
			jTFuserName = WAVETextFieldFactory.createTextField();	 
			// The three user fields are display only; populateFields sets their text.
			jTFuserName.setEditable(false);
			jTFuserType = WAVETextFieldFactory.createTextField();	 
			jTFuserType.setEditable(false);
			jTFuserRule = WAVETextFieldFactory.createTextField();	 
			jTFuserRule.setEditable(false);
			
			//-- Here we group the top fields
			JPanel topLabelPanel = new JPanel( new GridLayout( 3, 1, 5, 5 ));
			topLabelPanel.add( new JLabel("User Name: "));
			topLabelPanel.add( new JLabel("User Type: "));
			topLabelPanel.add( new JLabel("User Roles: "));
			
			JPanel topDataPanel = new JPanel( new GridLayout( 3, 1, 5, 5 ));
			topDataPanel.add( jTFuserName );
			topDataPanel.add( jTFuserType );
			topDataPanel.add( jTFuserRule );
			
			topPanel.add( topLabelPanel, BorderLayout.WEST );
			topPanel.add( topDataPanel, BorderLayout.CENTER );
			

			
			//-- Activer directory information
			JPanel ldapGroupPanel   =  new JPanel( new BorderLayout()  );
			ldapGroupPanel.setBorder(  BorderFactory.createTitledBorder(  
		    		                   BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), 
		    		                   GlobalProductName.productShortName + 
		    		                   " User Profiles Used"));
				
			// -- Build a Table to cycle through our group Name Values
			String[] ldapColumns = { "Profile name", "LDAP group", "Profile Description" };

			ldapConnectionModel  = new DefaultTableModel(  ldapColumns, 0 );
		    ldapConnectionTable  = new JTable( ldapConnectionModel ) {
								private static final long serialVersionUID = 1L;

								// Profile rows are read only; double-click opens the profile
								// instead.
								public boolean isCellEditable(int row, int column) {
		    						return false;
		    					}
		    			       // Always returns an empty string, so this table gives no per-cell
		    			       // tooltip text.
		    			       public String getToolTipText(MouseEvent event) {
		    	    		        return "";
		    	    		        }
		                  };
		    
			ldapConnectionTable.addMouseListener(new MouseAdapter() { 	 	
			  public void mouseClicked(MouseEvent e) { 	
				// The first click of a double-click has already selected the row under the
				// pointer, so getSelectedRow refers to that row.
				if (e.getClickCount() == 2) {
					
					//-- Only site level admins can do this action
					if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
						return;
					
					int row = ldapConnectionTable.getSelectedRow();
					// Column 1 holds the LDAP group name, and the profile is looked up by that
					// name. If no profile matches, the click does nothing.
					String ldapName 	= (String) ldapConnectionTable.getValueAt(row, 1);
					WaveUserProfileDescriptor tmpProf = WAVEUserProfileDescriptorManager.getInstance().getPrfoileByLDAP(ldapName);
					if (tmpProf == null) return;

					WAVEuserProfileDisplayFrame frame =  null;
				    try {frame = new WAVEuserProfileDisplayFrame( tmpProf );
					     } catch(Throwable ePNL)        {WAVEDebug.debugMsg(ePNL); frame = null;}
					     if(frame != null ) frame.showFrame();
					     else               WAVEapplication.showMsgDialog("Error creating " + GlobalProductName.productShortName + " user profile display panel", 
					    		                                       	  GlobalProductName.productShortName +  " user profile permission",  
					    		                                           	  JOptionPane.WARNING_MESSAGE);
					
				}  
			  } 
			});
			
			
			//-- Make sure the altered data is put where it's supposed to be
			ldapConnectionTable.getTableHeader().setReorderingAllowed(false);
			// Single selection keeps getSelectedRow tied to one clicked row in both tables.
			ldapConnectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
           
			//-- Preferred column widths.			
		    ldapConnectionTable.getColumnModel().getColumn(0).setPreferredWidth(75);
		    ldapConnectionTable.getColumnModel().getColumn(1).setPreferredWidth(75);
		    ldapConnectionTable.getColumnModel().getColumn(2).setPreferredWidth(200);
		    ldapGroupPanel.add( new JScrollPane( ldapConnectionTable ), BorderLayout.CENTER);
			
		
		    
			//-- Second table for security entry information panel
			JPanel secPermissionPanel   =  new JPanel( new BorderLayout()  );
			secPermissionPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Current Permissions" ));
				
			// -- Build a Table to cycle through our second panel
			String[] columns = { "System",         //--Column 0 - entry system
							     "Permission Type",  //--Column 1 - entry type
							     "Entry Value",        //--Column 2 - entry value
							     "Permissions" };    //--Column 3 - entry permissions
					 

			secPermissionModel  = new DefaultTableModel(  columns, 0 );
			secPermissionTable  = new JTable( secPermissionModel ) {
									private static final long serialVersionUID = 1L;

									public boolean isCellEditable(int row, int column) {
										return false;
						             }
					    	        public String getToolTipText(MouseEvent event) {
									     int row = rowAtPoint(event.getPoint());						
									     // The view row is converted to a model row, which matches
									     // the permList index because rows are added in list
									     // order.
									     WAVEUserPermissionDescriptor currPerm = permList.get( convertRowIndexToModel( row ));
						        		 if( currPerm == null ) return "";
						        			
						        		 //-- Use basic HTML tags to format message 
						        		 
						        		 String tmpStr = 	 "<u>User Name</u>: " + currUser.getName() + "<br>" 

						        				 		+ "<u>Scope:</u> <br>" 
						        		                + "System - " +  currPerm.getEntrySystemName() + "<br>"
						        				 		+ "Type - "   + currPerm.getEntryType()       + "<br>"
						        				 		+ "Value - "  + currPerm.getEntryValue()      + "<br> <br>";
						        				
						        		
						        		 // A conflict is a non-empty combine errors list; see
						        		 // permissionConflictFound.
						        		 if ( permissionConflictFound(currPerm) ) tmpStr += "<u>" + " Conflicts found " + "</u><br>";
						        				// Output permission Source
						        		  List<Integer> permissionSource = currPerm.getSourceProfiles();
                                      // The source section is left out entirely when the
                                      // permission lists no source profiles.
                                      if (!permissionSource.isEmpty() ) {
						        		tmpStr += "<u>" + " Scope/Permission Source: " + "</u><br>";
						            	Iterator<Integer> iSource = permissionSource.iterator();
						            	while( iSource.hasNext() ) {
						            		Integer profileID = iSource.next();
						            		WaveUserProfileDescriptor currProf =			            		
						            				WAVEUserProfileDescriptorManager.getInstance().getProfileByID(profileID);
						            		if (currProf != null) tmpStr += currProf.getName() + "<br>";
						            		else	tmpStr += "profile with ID " + profileID + " not found <br>";
						            	}
						            	}
						        			
						        		 //-- Our newlines(\n) become line breaks(<br>)
						        		 tmpStr = tmpStr.replaceAll("\n", "<br>");
						        		
						        		 //-- Build the HTML string with the data and tooltip		 
						        		 tmpStr = "<HTML>" + tmpStr + 
						        		           "<br>" +
						        		 		   "(Double click to display )" +
						        		          "</HTML>";
						        			
						        		 //-- Done
						        		 return tmpStr;
						        		 
						    	        }
									};
			
			//-- Make sure the altered data is put where it's supposed to be
			secPermissionTable.getTableHeader().setReorderingAllowed(false);
			secPermissionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
			secPermissionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
			}});
			
			
			
			secPermissionTable.addMouseListener(new MouseAdapter() { 	 	
				  public void mouseClicked(MouseEvent e) { 	
					//-- Only site level admins can do this action
						if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
								return;
					if (e.getClickCount() == 2) {				
						WAVEUserPermissionDisplayFrame frame = null;
						// The selected row indexes permList directly. With no selection, get(-1)
						// throws inside this try, so the catch turns it into the warning dialog.
						try { frame = new WAVEUserPermissionDisplayFrame( null, permList.get( secPermissionTable.getSelectedRow() ));
						} catch (Throwable ePNL)       { WAVEDebug.debugMsg(ePNL); frame = null; }
						if( frame != null ) frame.showFrame();
						else			    WAVEapplication.showMsgDialog("Error creating " + GlobalProductName.productShortName + " user permission panel", 
								  												GlobalProductName.productShortName +  " user permission",  
								  											    JOptionPane.WARNING_MESSAGE);
					}
				  } 
				});
					
			
			//-- This hash map is used by our custom Cell renderer to assign an icon based 
			//-- on the class type. 
	        HashMap<Object, ImageIcon> iconMap = new HashMap<Object, ImageIcon>();
	        // Column 1 holds getEntryType(), so these keys must match those type strings for a row
	        // to get an icon.
	        iconMap.put("GLAN",       new ImageIcon( getClass().getClassLoader().getResource( "Images/switch_small.jpg"	 ) ));
	        iconMap.put("Project",    new ImageIcon( getClass().getClassLoader().getResource( "Images/CMS_user_small.jpg" ) ));            
	        iconMap.put("DASDGroup",  new ImageIcon( getClass().getClassLoader().getResource( "Images/DASD_group_small.png" ) ));   
	        iconMap.put("System",     new ImageIcon( getClass().getClassLoader().getResource( "Images/zVMsystem_small_icon.png" ) ));  
	        iconMap.put("DevicePool", WAVEImageManager.getInstance().getImageForName( "DevicePool_display_action_icon" ));
		                                                                                          	        
	        //-- Our custom cell renders..
	        secPermissionTable.getColumnModel().getColumn( 1 ).setCellRenderer( new ConditionalIconCellRenderer( iconMap, 1 ));
			
			
	        //-- Set my preferred column widths
	        secPermissionTable.getColumnModel().getColumn(0).setPreferredWidth(55);
	        secPermissionTable.getColumnModel().getColumn(1).setPreferredWidth(100);
	        secPermissionTable.getColumnModel().getColumn(2).setPreferredWidth(75);
	        secPermissionTable.getColumnModel().getColumn(3).setPreferredWidth(150);	       
	        secPermissionPanel.add( new JScrollPane( secPermissionTable), BorderLayout.CENTER);
	 	    
			
	               
	        
			//-- User information on top
			mainPanel.add( topPanel, BorderLayout.NORTH );  
			
			//-- Construct a panel with the Group used and permission panel
			if (currUser.isActiveDirectoryUser() && WAVEUserProfileDescriptorManager.getInstance().isLDAPused() ) {
			// Both tables share the center area in equal halves. This condition must match the one
			// in populateFields, which fills the LDAP table only in the same case.
			JPanel tablesPanel = new JPanel( new GridLayout( 2, 1, 5, 5 ));
			tablesPanel.add(ldapGroupPanel);
			tablesPanel.add(secPermissionPanel);
			mainPanel.add( tablesPanel, BorderLayout.CENTER ); 
			}else
				mainPanel.add( secPermissionPanel, BorderLayout.CENTER );  
		}
		
		return mainPanel;
	}          
	
	
	private void populateFields() {
		
	    //-- Userame 
		this.jTFuserName.setText( currUser.getName() );
		
		//-- Display how the user logged in
		String loggedInAsStr = "";
		// The checks run in order, so Super User wins over Administrator when both flags are set.
		if( currUser.isSuperUser() )               loggedInAsStr = "Super User";
		else if ( currUser.isAdministrator() )     loggedInAsStr = "Administrator";
		else                                       loggedInAsStr = "Regular User";
	    this.jTFuserType.setText( "Logged in as " + loggedInAsStr );
	    
		//-- Display user logged in as what?
	    String userRule = "";
	    // Both admin flags together give the combined text. With neither flag set, the roles field
	    // is left blank.
	    if ( currUser.isNetworkAdmin() && currUser.isSiteLevelAdmin() )
	    	userRule = "Site Level" + " and " + "Network administrator";
	    else if ( currUser.isNetworkAdmin() )
	    	userRule = "Network administrator";
	    else if ( currUser.isSiteLevelAdmin() )
	    	userRule = "Site Level administrator";
		this.jTFuserRule.setText( userRule );
		
		// Same condition that decides whether the LDAP panel is shown in getMainPanel. Filling the
		// table when it is not shown would be wasted work.
		if( currUser.isActiveDirectoryUser() && WAVEUserProfileDescriptorManager.getInstance().isLDAPused() )	    
			updateLDAPGroups(); 
		
		// In both constructors this runs before updateUserPermissions, which clears the table and
		// refills it afterwards.
		updateProfilePermissions();
	}
	
	 private JButton getCloseButton() {
			if ( jBtnClose  == null ) {
				jBtnClose  = new JButton("Close");
				jBtnClose.setEnabled(true);		
		        jBtnClose.addActionListener(new ActionListener() { 
		           public void actionPerformed(ActionEvent e) {
		        	   closeFrame();
		           }
	          });
			}
		    return jBtnClose;
		}
		
		protected void closeFrame() {
			this.dispose();
		}	
		
		
	    protected void updateLDAPGroups() {
	    	//-- if no group, nothing to do
	    	HashMap<String, Integer> groupMap = currUser.getGroupNameList();
	    	// Rows follow the map's iteration order, not any sort. An empty map adds no rows.
	    	Iterator<Map.Entry<String, Integer>> iGRP = groupMap.entrySet().iterator();
	    	while( iGRP.hasNext() ) {
	    		Map.Entry<String, Integer> currGRP = iGRP.next();
	    		String group = currGRP.getKey();
	    		//-- get this group profile name.
	    		Integer ix = currGRP.getValue();
	    		String profile = "";
	    		String profileDesc = "";
	            // If the profile ID does not resolve, the group is still shown, with blank profile
	            // name and description.
	            WaveUserProfileDescriptor currProf = WAVEUserProfileDescriptorManager.getInstance().getProfileByID(ix);
	    		if( currProf != null ) {
	    			profile = currProf.getName();
	    			profileDesc = currProf.getDescription();
	    		}
	             String[] row = { profile, group, profileDesc  };

			     ldapConnectionModel.addRow( row );
	    	}
	 
	    }
	    
	    	
		/**
		 * Resetting the row count first makes the model mirror permList exactly, so repeated calls
		 * never duplicate rows.
		 */
		protected void updateProfilePermissions() {
		   	//-- if no permission, nothing to do
		   	secPermissionModel.setRowCount(0);
			Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator();
			while( permI.hasNext() ) {
				WAVEUserPermissionDescriptor tmpPerm = permI.next();
				
		        String[] row = { tmpPerm.getEntrySystemName(),       //--Column 0 - entry system
		        		 		 tmpPerm.getEntryType(),  //--Column 1 - entry type,
		        		         tmpPerm.getEntryValue(),        //--Column 2 - entry value
		        		         tmpPerm.getEntryAllowedPermissions() };    //--Column 3 - entry permissions
			    secPermissionModel.addRow( row );
			}
			
		}
		
		/**
		 * Returns true at the first conflicting permission. An empty permList gives false.
		 */
		protected boolean combineConflictFound() {		   	
		 	//-- if no permission, nothing to do
			Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator();
			while( permI.hasNext() ) {
				WAVEUserPermissionDescriptor tmpPerm = permI.next();
		        if(  permissionConflictFound(tmpPerm) )	return true;
			}
			
			//-- Done  // No conflict
			return false;			
		 }
		
		 protected boolean permissionConflictFound(WAVEUserPermissionDescriptor currPerm) {		   	
            // Any entry in the combine errors list counts as a conflict; the entries themselves
            // are not inspected.
            if(  !currPerm.getCombineErrorsList().isEmpty() )	return true;
		    //-- Done  // No conflict
		    return false;			
		 }
	
		
		//--update user's permissions
		protected void updateUserPermissions() {		   	
		   	//-- if no permission, nothing to do
		   	secPermissionModel.setRowCount(0);
		   	// Table and list are both cleared before refilling, so a repeated call leaves no stale
		   	// rows and keeps indices aligned.
		   	this.permList.clear();
			// With no user, the table and permList stay empty and no lookup is made.
			if (currUser ==null) return;
			
			// This local list shadows the field; this.permList below refers to the field.
			List<WAVEUserPermissionDescriptor> permList = 
					WAVEUserDescriptorManager.getInstance().getAllUserPermissions(currUser.getName());

			 // A null result is treated as a failed lookup and shown as an error dialog. An empty
			 // list is not an error and just leaves the table empty.
			 if( permList != null ){	
				Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator();
				while( permI.hasNext() ) {
					WAVEUserPermissionDescriptor tmpPerm = permI.next();
					
				     String[] row = { tmpPerm.getEntrySystemName(),       //--Column 0 - entry system
						            		 		 tmpPerm.getEntryType(),  //--Column 1 - entry type,
						            		         tmpPerm.getEntryValue(),        //--Column 2 - entry value
						            		         tmpPerm.getEntryAllowedPermissions() };    //--Column 3 - entry permissions
					 secPermissionModel.addRow( row );
					 // Each permission is added to the list together with its row, keeping row i
					 // and list entry i the same permission.
					 this.permList.add( tmpPerm);
					 
				 }
			}else JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(),
												"Error obtaining Acme Console user permissions from knowledgebase",
												"Error obtaining Acme Console user permissions",
												JOptionPane.ERROR_MESSAGE );
			if( warningPanel != null ) {
				warningPanel.refreshBasicMessage();
				warningPanel.setVisible( combineConflictFound() );
			}
		}

		
	
}
