/*
 * Lets the current user see who else is logged in and move them off the system before single user
 * mode is switched on. A WorkerThread polls WRS every three seconds and turns every login ENQ
 * except the current user's into a table row. It keeps loggedInUsers and the parallel usersStatus
 * list in step, and enables Go only when nobody else remains. The Send Message button walks
 * through three stages keyed on its own label: broadcast a message, submit a BTS shutdown request
 * for each user, then force-release their login ENQs. The WAVE_SINGLE_USER_MODE_START ENQ is taken
 * in initialize and released in dispose, while Go takes WAVE_SINGLE_USER_MODE and closes the
 * frame.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestShutdownWaveUser;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditWriteMessage;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask.WAVEUserMultipleTaskBroadcastMessageFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEUserShutdownWAVEUser extends WAVESingleFrame{

	private static final long serialVersionUID = 3047874786940016520L;
	/**
	 * Login ENQ entries of the other users, one per user name. The poller and the two logoff
	 * stages guard it with synchronized blocks on the list itself, and the table model reads it by
	 * row index.
	 */
	private transient List<WRSElement> loggedInUsers;
	/**
	 * Status text for each row, kept index-aligned with loggedInUsers: the poller adds and removes
	 * at the same positions, and the buttons write into it by that index. An empty string means
	 * nothing has been done for that user yet.
	 */
	private ArrayList<String> usersStatus = new ArrayList<String>();
	private JButton logoffButton;
	private JButton goButton;
	private JTable table;
	/**
	 * Set to true by dispose when no other user is logged in at the moment the frame closes.
	 */
	public boolean isSingle=false;
	/**
	 * Set when initialize fails to take the start ENQ, so the constructor skips making the frame
	 * modal and never starts the poller.
	 */
	private boolean startAborted=false;

	 /**
	  * Background poller that rebuilds the logged-in list from WRS. It stops once shouldStop is
	  * set, either by requestStop or by an interrupt during its sleep.
	  */
	 private transient WorkerThread loggedInTester = new WorkerThread("logged users mon")
	 {
	     @Override
	    public synchronized void run()
	     {
	     
	        while(!shouldStop)
	         {
	            //check to see if there is anyone who was in the past logged in but not right now
	             List<WRSElement> ENQList = new ArrayList<WRSElement>();
	             List<WRSElement> userList = new ArrayList<WRSElement>();
	             // If WRS returns null, the whole update below, including the sleep, is skipped
	             // for this pass.
	             List<HashMap<String,String>> enqList =WRS.getInstance().getAllWRSEntries();
	             ENQList.clear();
	             if(enqList!=null)
	             {
	            
	                 for( Iterator<HashMap<String,String>> enqIt = enqList.iterator(); enqIt.hasNext(); )
	                  {
	                    HashMap<String,String> map = enqIt.next();
	                    ENQList.add(new WRSElement(map));
	                  }
	                userList.clear();                //get a list of all the WAVE user who are currently logged in to WAVE.
	                Iterator<WRSElement> it = ENQList.iterator();
	                 while(it.hasNext())
	                 {
	                      WRSElement tmpElement = it.next();
	                      // Keeps only login ENQs and drops the one whose code ends with the
	                      // current user's name, so the current user is never listed for logoff.
	                      if((tmpElement.getENQCode().startsWith("LOGIN_ENQ_FOR_"))&&(!tmpElement.getENQCode().endsWith(WAVEvariables.getInstance().getCurrWAVEUserName())))
	                     {
	                         userList.add(tmpElement);        
	                     }
	                 }
	                // Holds the list lock for the whole merge, so the Request Logoff and Force
	                // Logoff loops, which lock the same list, never see it half updated.
	                synchronized(loggedInUsers){
	                
	                    //adding the new users that is currently logged in to the system.
	                    Iterator<WRSElement> itr = userList.iterator();
	                    while(itr.hasNext()){
	                        WRSElement newElem = itr.next();
	                        if(loggedInUsers.size()==0){
	                            usersStatus.add("");
	                            loggedInUsers.add(newElem);
	                        }else{
	                            boolean shouldAdd =true;
	                            Iterator<WRSElement> itrLogged = loggedInUsers.iterator();
	                            // Users are matched by the ENQ code with the LOGIN_ENQ_FOR_ prefix
	                            // stripped, so a fresh WRSElement for a user already listed is
	                            // ignored and that row keeps its status.
	                            String newName = newElem.getENQCode().substring(("LOGIN_ENQ_FOR_").length());
	                            WRSElement oldElem;
	                            while(itrLogged.hasNext()){
	                                oldElem = itrLogged.next();
	                                String oldName = oldElem.getENQCode().substring(("LOGIN_ENQ_FOR_").length());
	                                if(oldName.equals(newName)){
	                                    shouldAdd = false;
	                                    break;
	                                }
	                            }
	                            if(shouldAdd){
	                                // A new user gets an empty status appended at the same time,
	                                // which keeps both lists the same length.
	                                usersStatus.add("");
	                                loggedInUsers.add(newElem);
	                                
	                            }
	                        }
	                        
	                    }
	                    
	                    //removing the logged out users.
	                    boolean passedAll = false;
	                    // Removes one stale user per pass and then restarts the scan, so removing
	                    // by index never skips the element that shifts into the freed slot. The
	                    // loop ends once a full pass removes nothing.
	                    while(!passedAll){
	                        // Lets a stop request end the thread even while it is pruning.
	                        if(shouldStop)
	                            return;
	                        passedAll = true;
	                        for(int i = 0 ; i < loggedInUsers.size() ; i++){
	                            boolean shouldRemove = true;
	                            WRSElement oldElem = loggedInUsers.get(i);
	                            Iterator<WRSElement> newItr = userList.iterator();
	                            String oldName = oldElem.getENQCode().substring(("LOGIN_ENQ_FOR_").length());
	                            while(newItr.hasNext()){
	                                WRSElement newElem = newItr.next();
	                                String newName = newElem.getENQCode().substring(("LOGIN_ENQ_FOR_").length());
	                                if(newName.equals(oldName)){
	                                    shouldRemove = false;
	                                    break;
	                                }
	                            }
	                            if(shouldRemove){
	                                loggedInUsers.remove(i);
	                                // Removed at the same index to keep the status list aligned
	                                // with the user rows.
	                                usersStatus.remove(i);
	                                passedAll = false;
	                                break;
	                            }
	                        }
	                    }
	                      
	                    // Single user mode can be entered only once no other user is listed; while
	                    // anyone remains, only the logoff stages are available.
	                    if(loggedInUsers.size()==0){
	                        goButton.setEnabled(true);
	                        logoffButton.setEnabled(false);
	                    }else{
	                        goButton.setEnabled(false);
	                        logoffButton.setEnabled(true);
	                    }
	                
	                }
	    
	              
	                DefaultTableModel model = ((DefaultTableModel)table.getModel());
	                Runnable runnable = new Runnable()
	                {
	                  public void run()
	                  {
	                     // Resizing the model to the list length and firing a change makes the
	                     // table call getValueAt again for every row. This runs through
	                     // WaveSwingUtilities.invokeNowOrLater rather than directly on the poller
	                     // thread.
	                     model.setRowCount(loggedInUsers.size());
	                     model.fireTableChanged(null);
	                  }
	                };
	                
	                WaveSwingUtilities.invokeNowOrLater(runnable);
	                try
	                {
	                    // Polls every 3000 ms; an interrupt is treated as a stop request.
	                    sleep(3000);
	                }
	                catch (InterruptedException e)
	                {
	                     shouldStop = true;
	                } 
	             }
	        }
	     }
	 };
	
	private static final String title = "Request Users logoff";
    private static final int width = 400 ;
    private static final int height = 300 ; 
	
    
    /**
     * The constructor
    */
    public WAVEUserShutdownWAVEUser()
    {
       super(null, title, width, height, true);
       // Must exist before initialize, because the table model's row count and getValueAt both
       // read it.
       loggedInUsers = new ArrayList<WRSElement>();
       initialize();	   
       if(startAborted)
    	   return;
       setModal(true);
       setResizable(false);
       // The poller starts last, after initialize has created the buttons and table it updates.
       loggedInTester.start();
       
    }
    
    
    private void initialize()
    {              
    	setDefaultCloseOperation(WAVESingleFrame.DISPOSE_ON_CLOSE);
    	shouldDisplayProgInfo(false);
        // Five columns; getValueAt below maps column indexes 0 to 4 onto these headings.
        String[] cols = {"User Name","Logged In From","Log In Time","Client Type","Status"};
        DefaultTableModel model = new DefaultTableModel(cols,0)
        {
              private static final long serialVersionUID = 1L;
                  
              @Override
              public Object getValueAt(int row, int column)
              {
            	  // The row count is updated later than the list, so the table can ask for a row
            	  // that no longer exists; such a row gets null.
            	  if(loggedInUsers.size()<=row)
            		  return null;
            	  WRSElement tmpElement = loggedInUsers.get(row);
            	  // Example: the code LOGIN_ENQ_FOR_CLIUSR1 gives the name USR1 with type CLI. A
            	  // name with neither prefix is shown whole, with an empty type.
            	  String name = tmpElement.getENQCode().substring(("LOGIN_ENQ_FOR_").length());
            	  String type ="";
            	  if(name.startsWith("CLI")){
            		  name = name.substring(("CLI").length());
            		  type = "CLI";
            	  }else if(name.startsWith("GUI")){
            		  name = name.substring(("GUI").length());
            		  type = "GUI";
            	  }
            	  String from = tmpElement.getWRSData();
            	  String time = tmpElement.getTimeStamp(); 
            	  
            	  String status;
            	  try{
            		  status = usersStatus.get(row);
            	  }catch(IndexOutOfBoundsException ex){
            		  status = "";
            		  usersStatus.add("");
            	  }
                  if(column == 0)
                  {
                	 return name;
                  }else if(column == 1)
                   {
                  	 return from;
                   }else if(column == 2)
                   {
                  	 return time;
                   }else if(column == 3)
                   {
                  	 return type;
                   }else if(column == 4)
                   {
                  	 return status;
                   }else
                  	 return "";  
              }
        };
        model.setRowCount(loggedInUsers.size());
        table = new JTable(model)
        {
           private static final long serialVersionUID = 1L;
               
           @Override
           public boolean isCellEditable(int arg0, int arg1)
           {
              return false;
           }
        };
    	//we don't want the user to drag the table columns order
    	table.getTableHeader().setReorderingAllowed(false);      
    	EmptyTableIndicationPanel panel= new EmptyTableIndicationPanel(table,"No Logged In users");
    	panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Current Logged In Users"));
    	getContentPane().add(panel); 
	      
    	/**********************main buttons***************************************************/
    	JButton cancelButton = new JButton(new AbstractAction("Cancel")
        {
           private static final long serialVersionUID = 1L;
           
           @Override
           public void actionPerformed(ActionEvent arg0)
           {
            	// Stops the poller and waits up to 150 ms for it before closing; dispose then
            	// releases the start ENQ.
            	loggedInTester.requestStop();
            	try
            	{
            		loggedInTester.join(150);
            	}
            	catch (InterruptedException e)
            	{
            	}
        		WAVEUserShutdownWAVEUser.this.dispose();
           }
        });

    	logoffButton = new JButton(new AbstractAction("Send Message")
        {
           private static final long serialVersionUID = 1L;
           
           @Override
           public void actionPerformed(ActionEvent arg0)
           {
        	   // The button label doubles as the stage marker: Send Message, then Request Logoff,
        	   // then Force Logoff.
        	   if(logoffButton.getText().equals("Send Message")){
        		   List<String> loggedInUserNameList = new ArrayList<String>();
        		   Iterator<WRSElement> loggedInUserI = loggedInUsers.iterator();
        		   while(loggedInUserI.hasNext()){
        			   WRSElement tmpElement = loggedInUserI.next(); 
        			   // The broadcast frame receives each element's getLockedBy value as the user
        			   // name.
        			   String waveUserName = tmpElement.getLockedBy();
        			   loggedInUserNameList.add(waveUserName);
        		   }
        		   WAVEUserMultipleTaskBroadcastMessageFrame messagesFrm = new WAVEUserMultipleTaskBroadcastMessageFrame(loggedInUserNameList,true);
        		   // The message frame is modal, so the task list below is read only after it
        		   // closes.
        		   messagesFrm.setModal(true);
        		   messagesFrm.setFrameVisability(true);
        		   for(int i = 0 ; i < messagesFrm.getTaskList().size() ; i++){
        			   AbstractMultipleTask task  = messagesFrm.getTaskList().get(i);
        			   // Tasks whose status mentions Skip leave their user's status empty. Every
        			   // other task marks the row whose stripped ENQ name equals the task's Name
        			   // property.
        			   if(task.getStatusString().indexOf("Skip")==-1){
        				   String userName = (String)task.getPropertyValue("Name");
        				   for(int j = 0 ; j < loggedInUsers.size() ; j++){
        					   WRSElement elem = loggedInUsers.get(j);
        					   if(elem.getENQCode().substring("LOGIN_ENQ_FOR_".length()).equals(userName)){
        						   usersStatus.set(j,"Sent Message To "+GlobalProductName.productShortName+" user");
        						   break;
        					   }
        				   }
        			   }
        		   }
        		   ((DefaultTableModel)table.getModel()).fireTableChanged(null);
        		   logoffButton.setText("Request Logoff");
        	   }else if(logoffButton.getText().equals("Request Logoff")){
        		    // Any row whose status is still empty means that user was not marked as
        		    // messaged, so the user must confirm. Declining moves the button back to the
        		    // Send Message stage.
        		    boolean shouldShowWarning = false;
        		    synchronized(usersStatus){
	        		    for(int i = 0 ; i < usersStatus.size() ; i++){
	        		    	if(usersStatus.get(i).equals("")){
	        		    		shouldShowWarning=true;
	        		    		break;
	        		    	}
	        		    }
        		    }
        		    if(shouldShowWarning){
        		    	boolean confirm =JOptionPane.showConfirmDialog(null,"Some of the "+GlobalProductName.productShortName+" users did not receive a shutdown notification.\n Are you sure you want to continue?", "Warning!",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION?true:false;
        		    	if(!confirm){
        		    		logoffButton.setText("Send Message");
        		    		return;
        		    	}
        		    }
        		    logoffButton.setText("Force Logoff");
	        		synchronized(loggedInUsers){
		        		for(int i = 0 ; i < loggedInUsers.size(); i++){
		        			WRSElement currElement = loggedInUsers.get(i);
		        			// Each listed user gets a separate administrative workunit holding one
		        			// shutdown request for that stripped user name.
		        			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),("shutdown "+GlobalProductName.productShortName+" user " + currElement.getENQCode().substring(("LOGIN_ENQ_FOR_").length())));
		        			workunit.setWorkunitTypeAdministrator();
		        			BTSAdministrativeRequestShutdownWaveUser shutdownReq=  new BTSAdministrativeRequestShutdownWaveUser(currElement.getENQCode().substring(("LOGIN_ENQ_FOR_").length()),workunit);
		        			workunit.addRequest(shutdownReq);
		        			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
		        			//record whether the request was submitted
		        				if(subRet.isEndedOK()){
		        					usersStatus.set(i,"Sent BTS Request");
		        				}else{
		        					usersStatus.set(i,"failed to send BTS Request");
		        				}
		        			table.invalidate();
		        		}	        		
	        		}
        		}else if(logoffButton.getText().equals("Force Logoff")){
        			// Only an OK answer goes on; any other answer leaves the stage and the
        			// statuses unchanged.
        			int res =  JOptionPane.showConfirmDialog(null,"Forcing logoff of these users may have unexpected results.\n Are you sure you want to continue?", "Warning!",
        					JOptionPane.OK_OPTION);
        			if(res!=JOptionPane.OK_OPTION){
        				return;
        			}
        			synchronized(loggedInUsers){
        				for(int i =0 ; i < loggedInUsers.size(); i++){
        					WRSElement currElement =loggedInUsers.get(i);
        					usersStatus.set(i,"Forcing User");
        					// Force-releases each user's login ENQ. The next poll no longer finds
        					// those users and removes their rows.
        					WRS.getInstance().DEQForce(currElement.getENQCode());
        				}
        			}
        		}
           }
        });
    	
    	goButton = new JButton(new AbstractAction("Go")
        {
           private static final long serialVersionUID = 1L;
           
           @Override
           public void actionPerformed(ActionEvent arg0)
           {
        	  // The main window title and the information dialog are updated before the ENQ below
        	  // is attempted.
        	  WAVEapplication.getInstance().setFrameTitle(WAVEapplication.getInstance().getFrameTitle()+" " + "Single User Mode!!!");
        	  WAVEapplication.showMsgDialog("Single User Mode is now enabled.","Single User Mode",JOptionPane.INFORMATION_MESSAGE);
        	  // Taking the WAVE_SINGLE_USER_MODE ENQ under the current user name is what turns the
        	  // mode on. On failure, an HWVG5010E audit message with the user name and the reason
        	  // is written and the frame closes.
        	  if(!WRS.getInstance().ENQ("WAVE_SINGLE_USER_MODE", WAVEvariables.getInstance().getCurrWAVEUserName(),"GUI"))
        	  {
        		  AuditWriteMessge("HWVG5010E",WAVEstr.convertStringsToLinkedList(new String[] {WAVEvariables.getInstance().getCurrWAVEUserName(),"Unable to acquire a WRS ENQ."}));
        		  WAVEapplication.showMsgDialog("Unable to acquire a WRS ENQ.\nAction aborted.","Single User Mode",JOptionPane.ERROR_MESSAGE);
        		  WAVEUserShutdownWAVEUser.this.dispose();
        		  return;
        	  }else{
        		  // On success, the HWVG0010I audit message is written and listeners are told the
        		  // mode changed. The poller is then stopped and given up to 250 ms to finish
        		  // before the frame closes.
        		  AuditWriteMessge("HWVG0010I",WAVEstr.convertStringsToLinkedList(new String[] {WAVEvariables.getInstance().getCurrWAVEUserName()}));
        		  WAVEEventManager.getInstance().fireSingleUserModeChanged();
     		      loggedInTester.requestStop();
     		      try
     		      {
     		    	  loggedInTester.join(250);
     		      }
     		      catch (InterruptedException e)
     		      {
     		      }
     		     WAVEUserShutdownWAVEUser.this.dispose();
        	  }
           }
        });

    	addButton(cancelButton);
    	addButton(logoffButton);
    	addButton(goButton);
    	
    	// The list is still empty here because the poller has not started, so Go starts enabled
    	// and Send Message disabled until the first poll sets the real state.
    	if(loggedInUsers.size()==0){
    		logoffButton.setEnabled(false);
    	}else{
    		goButton.setEnabled(false);
    	}
    	
    	// The start ENQ is held for the life of the frame and released in dispose. Failing to get
    	// it aborts the frame before the poller starts.
    	if(!WRS.getInstance().ENQ("WAVE_SINGLE_USER_MODE_START", WAVEvariables.getInstance().getCurrWAVEUserName(),"GUI"))
	  	{
	  		  WAVEapplication.showMsgDialog("Unable to acquire a WRS ENQ.\nAction aborted.","Single User Mode",JOptionPane.ERROR_MESSAGE);
	  		  startAborted = true;
	  		  WAVEUserShutdownWAVEUser.this.dispose();
	  		  return;
	  	}
    	
    }




	/**
	 * Only returns false; this frame's work runs from its button actions.
	 */
	@Override
	protected boolean doAction() {
		return false;
	}




	@Override
	protected String localCheckInput() {
		return null;
	}




	@Override
	protected void setFieldsEnabled(boolean enabled)
	{
	}

	/**
	 * Stops the poller if it is running, then releases the start ENQ. If that release fails, an
	 * error is shown and the window is not disposed. isSingle is set only when the list is empty
	 * at that moment.
	 */
	@Override
	public void dispose()
	{
		if(loggedInTester!=null && loggedInTester.isAlive())
			loggedInTester.requestStop();
		if(!WRS.getInstance().DEQ("WAVE_SINGLE_USER_MODE_START", WAVEvariables.getInstance().getCurrWAVEUserName(),"GUI"))
      	{
			  WAVEapplication.showMsgDialog("Unable to acquire a WRS ENQ.\nAction aborted...","Single User Mode",JOptionPane.ERROR_MESSAGE);
			  return;
      	}
		if(loggedInUsers.size()==0){
			isSingle = true;
		}
		super.dispose();
	}
	
	/**
	 * Writes one audit message through BTS. It builds an SRF workunit holding a single audit-write
	 * request for the current user, submits it and waits, and returns whether the workunit ended
	 * OK.
	 */
	private boolean AuditWriteMessge(String msgCode, LinkedList<String> parms)
	{  

		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"write audit message");

		BTSSRFRequestAuditWriteMessage writeMsg = new BTSSRFRequestAuditWriteMessage("N/A",
				WAVEvariables.getInstance().getCurrWAVEUserName(), msgCode, parms, workunitSRF);
		workunitSRF.addRequest(writeMsg);

		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if (retObj.isEndedOK())
			return true;
		else
			return false;

	}

	
}
