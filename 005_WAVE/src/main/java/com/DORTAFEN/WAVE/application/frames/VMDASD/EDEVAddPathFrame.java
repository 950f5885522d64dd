/*
 * Collects one FCP path (real device, WWPN, LUN) for an EDEV and appends it to a path table model
 * shared with the parent frame. populateFields loads the selected system's FCP device pools on a
 * worker thread, and choosing a pool makes the device panel repopulate. localCheckInput validates
 * the choice remotely: it checks that the device is free, queries the FCP disk, parses the
 * five-line reply into a full descriptor held in currPath, and requires confirmation for the first
 * path or a matching disk ID for later ones. doAction then adds that descriptor to the table, and
 * dispose stops any running worker and clears the parent's child-frame reference.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryDeviceStatus;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryFCPDisk;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.EDEVPathTableModel;
import com.DORTAFEN.WAVE.application.subclasses.panels.EDEVDevicePanel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class EDEVAddPathFrame extends WAVESingleFrame
{
	private static final long serialVersionUID =1L;
	
	protected static final int FRAME_WIDTH = 570;
	protected static final int FRAME_HEIGHT = 350;
	protected static final int PATH_TABLE_HEIGHT = 160;
	protected static final String FRAME_TITLE_PREFIX_STR = "Add FCP Path for ";
	protected static final String SELECT_TEXT = "Select...";	
	
	// Declare member fields
	private JComboBox jCBDevicePool = new JComboBox();
	private EDEVDevicePanel scsiPanel = null;
	
	/**
	 * Set by the pool combo listener and returned by getSelectedDevicePool.
	 */
	private DevicePool selectedPool;
	private DASDVolume currVolume = null;
	private FCPconnectionDescriptor currPath = null;
	private EDEVPathTableModel tableModel;
	private HashMap<String, List<FCPconnectionDescriptor>> wwpnMap = new HashMap<String, List<FCPconnectionDescriptor>>();
	/**
	 * Told on dispose that this child frame is gone; may be null.
	 */
	private DASDVolumeAbstractFrame parent = null;
	private WorkerThread queryThread = null;
	/**
	 * Five minutes, applied only to the FCP disk query; the device status query uses submitAndWait
	 * without a timeout argument.
	 */
	private static final int QUERY_TIMEOUT = 300000;	// ms
	
	
	/**
	 * A null volume is allowed and gives the title "New EDEV".
	 */
	public EDEVAddPathFrame(DASDVolume object, EDEVPathTableModel model, DASDVolumeAbstractFrame parent)
	{
		super(object, "", FRAME_WIDTH,FRAME_HEIGHT,true);
		tableModel = model;
		this.parent = parent;
		this.currVolume = object;
		if (currVolume != null)
		{
			setTitle(FRAME_TITLE_PREFIX_STR + "EDEV "+currVolume.getName());
		}
		else
		{
			setTitle(FRAME_TITLE_PREFIX_STR + "New EDEV");
		}
		
		initialize();
		populateFields();
		
	}
	
	public void initialize()
	{
		JPanel test = new JPanel(new BorderLayout(5, 5));
		scsiPanel = new EDEVDevicePanel(this, WAVEvariables.getInstance().getCurrSelectedSystem());
		
		// The device label and combo are taken out of the device panel and placed in the pool grid
		// below, so pool and real device line up in one two-row grid.
		JLabel devLabel = scsiPanel.getDevLabel();
		devLabel.getParent().remove(devLabel);
		JComboBox devCB = scsiPanel.getDevCB();
		devCB.getParent().remove(devCB);
		
		JPanel devicePanel = createDevicePoolPanel(devLabel, devCB);
		devicePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Specify FCP Device"));
		scsiPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "New FCP Path Information"));
		test.add(devicePanel, BorderLayout.NORTH);
		test.add(scsiPanel, BorderLayout.CENTER);
		add(test);
		getjBTNupdate("Go",true);
		getjBTNcancel("Cancel");
	}
	
	private JPanel createDevicePoolPanel(JLabel devLabel, JComboBox devCB)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		JLabel lblDevicePool = new JLabel("Device Pool:");
		jCBDevicePool.addItemListener(new ItemListener()
		{

			@Override
			public void itemStateChanged(ItemEvent event)
			{
				// Only selections are handled, not deselections; selectedPool is set before
				// postInitPopulate runs, so getSelectedDevicePool already returns the new pool at
				// that point.
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					if (jCBDevicePool.getSelectedItem() != null)
					{
						selectedPool = (DevicePool) event
								.getItem();
						scsiPanel.postInitPopulate();
					}
				}
			}
		});
		devLabel.setText("Real Device:");
		
		// Pool combo is capped at 240 pixels wide, and the device combo below is given the same
		// maximum width.
		jCBDevicePool.setMaximumSize(new Dimension(240, jCBDevicePool.getPreferredSize().height));
		
		devCB.setMaximumSize(new Dimension(jCBDevicePool.getMaximumSize().width, devCB.getMaximumSize().height));
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		panel.add(lblDevicePool, c);
		
		c.gridx=0;
		c.gridy=1;
		panel.add(devLabel, c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(0, 5, 0, 0);
		panel.add(jCBDevicePool, c);
		
		c.gridx = 1;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(0, 5, 0, 0);
		panel.add(devCB, c);
		
		return panel;
	}
	
								
	public void populateFields()
	{
		
		// load device pools on background thread, not EDT
		startThread(new WorkerThread("Populate EDEV Device Pools") {
			@Override
			public void run() {
				// Fields stay disabled while pools load, so no pool or device can be picked from a
				// partial list.
				setFieldsEnabled(false);
				setProgressText("Retrieving device pools...");
				startProgressBarContinuousScrolling();
				
				populateDevicePoolsInScope();
				
				// A stopped worker returns without re-enabling fields or stopping the progress
				// bar, leaving that to the worker that replaced it.
				if(shouldStop)
					return;
				stopProgressBarContinuousScrolling();
				setProgressText("Waiting for user input");
				setFieldsEnabled(true);

			}
		});
	}	
	
	private void populateDevicePoolsInScope()
	{
		// Only pools of type "FCP" are requested.
		List<String> poolType = new ArrayList<String>();
		poolType.add("FCP");
		// Only FCP pools of the currently selected system are listed, so a selected system must
		// exist.
		final List<DevicePool> poolList = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystemByTypes(WAVEvariables.getInstance().getCurrSelectedSystem().getName(), poolType);
		
		// The combo and its selection listener run on the event thread, and this worker waits
		// for them. The combo is cleared first so a repeated load does not list a pool twice.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					jCBDevicePool.removeAllItems();
					Iterator<DevicePool> iPool = poolList.iterator();
					while(iPool.hasNext())
					{
						jCBDevicePool.addItem(iPool.next());
					}
				}
			});
		} catch (InterruptedException | InvocationTargetException e) {
			WAVEDebug.debugMsg(e);
		}
    }
	
	
	
	public DevicePool getSelectedDevicePool()
	{
		return this.selectedPool;
	}
	
	@Override
	protected String localCheckInput() 
	{
		String errorString = ""; 
		
		// check system/device panel
		errorString += scsiPanel.localCheckInput();
				
		// The remote checks run only when the device panel reports no local errors.
		if (errorString.length() == 0)
		{
			currPath = new FCPconnectionDescriptor();
			currPath = this.getSelectedFCPPath();
			
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			// The status query takes a list, but only the single selected device is placed in it.
			List<String> rdevList = new ArrayList<String>();
			rdevList.add(currPath.getDevice());
			
	        
			// verify that all the devices are FREE and can be used
			if (rdevList.size() > 0)
			{
	        	
		        BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Verify FCP devices are free");
		        BTSSRFRequestQueryDeviceStatus req = new BTSSRFRequestQueryDeviceStatus(WAVEvariables.getInstance().getCurrSelectedSystem().getName(),
		        		rdevList,
		        		workunit);
		        
		        workunit.addRequest(req);
		        // A failed call, or a null status map below, both produce the same "could not
		        // retrieve" error.
		        UnifiedExternalReturnObject<Object> rdevListStatusRetObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		        // if will fail to find device status do not proceed
		        if (!rdevListStatusRetObj.isEndedOK())
		        {
		        	errorString += " * Could not retrieve FCP devices status. \n";
		        }
		        else
		        {
		        	HashMap<String, String> listDeviceStatusMap  = (HashMap<String, String>)rdevListStatusRetObj.getReturnData();
		        	if (listDeviceStatusMap != null)
		        	{
		        		for (String tmpDevAddr : listDeviceStatusMap.keySet())
		        		{
		        			String Status = listDeviceStatusMap.get(tmpDevAddr);
		        			
		        			// A status starting with "VSMWORK" gets its own message; any other
		        			// non-null status that is not "FREE" (in any letter case) counts as in
		        			// use, and a null status adds no error.
		        			if ((Status != null ) && (Status.startsWith("VSMWORK")))
		        			{
		        				errorString += " * Device " + tmpDevAddr + " is still attached to SMAPI. \n";
		        				errorString += "   Recycle SMAPI to resolve the issue and continue the action.  \n";
		        			}
		        			else
		        			{
		        				if ((Status != null ) && (! Status.equalsIgnoreCase("FREE")))
		        				{
		        					errorString += " * Device " + tmpDevAddr + " is not free and cannot be used. \n";
		        				}
		        			}
		        		}
		        	}
		        	else
		        	{
			        	errorString += " * Could not retrieve FCP devices status. \n";
		        	}
		        }
			}
			
			
			// Device errors stop here, before the longer FCP disk query is sent.
			if (errorString.length() > 0)
			{
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return errorString;
			}
			
			
			
			BTSWorkunitSRF fcpWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query FCP");
			BTSSRFRequestQueryFCPDisk req = new BTSSRFRequestQueryFCPDisk(WAVEvariables.getInstance().getCurrSelectedSystem().getName(),
					currPath.getDevice(),
					currPath.getWWPN(),
					currPath.getLUN(),
					fcpWU);
			fcpWU.addRequest(req);
			// Unlike the status query above, this waits at most QUERY_TIMEOUT.
			UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(fcpWU, QUERY_TIMEOUT);
			
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			
			if (!retobj.isEndedOK())
			{
				// special handling for RC=8,RS=168
				int rc = retobj.getRC();
				int rs = retobj.getRS();
				// Return code 8 with reason 168 gets a specific message; any other failure reports
				// its RC and RS values.
				if(rc == 8 && rs == 168)
				{
					errorString += " * Error: Specified path is invalid. \n";
					errorString += " * It may be that the SMAPI server did not release the FCP device yet.";
				}
				else
				{
					errorString += " * Failed to verify path; RC: " + rc + ", RS: " + rs + ".";
				}
				
				return errorString;
			}
			
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>)retobj.getReturnData();
			
			// The reply must have exactly five lines; anything else is treated as a failed
			// verification.
			if(data.size() != 5)
			{
				errorString += " * Error: Failed to verify path.";
				return errorString;
			}
            
			// line 4 describes the path, line 5 the disk
			String[] fcpInfo = data.get(3).split(" ");
			
			String rdev = fcpInfo[0];
			String wwpn = fcpInfo[1];
			String lun = fcpInfo[2];
			String uuid = fcpInfo[3];
			// A value starting with "----" marks a missing WWPN, LUN or disk ID.
			if(wwpn.startsWith("----") || lun.startsWith("----") || uuid.startsWith("----"))
			{
				errorString += " * Error: Specified path is invalid.";
				return errorString;
			}
			
			String[] diskInfo = data.get(4).split(" ");
			
			String blockSize = diskInfo[0];
			String blockCount = diskInfo[1];
			String size = diskInfo[2];
			
			// The third field is a count of 512-byte units converted to GiB; for example 2097152
			// times 512 is 1073741824 bytes, which gives 1.0.
			Double sizeGB = (Double.parseDouble(size) * 512)/1024/1024/1024;
			
			// The descriptor chosen on screen is replaced by one built from the query reply,
			// carrying the disk ID and size that doAction will add.
			currPath = new FCPconnectionDescriptor(FCPconnectionDescriptor.NO_CONNECTION_ID, "", "", rdev, wwpn, lun, uuid, "", "", FCPconnectionDescriptor.NO_STORAGE_CONTROLLER);
			currPath.setSize(sizeGB);
			
			// check path against existing paths, if any
			
			if(tableModel.getRowCount() > 0)
			{
				String firstUUID = "";
				
				Iterator<FCPconnectionDescriptor> iFCP = tableModel.getPathList().iterator();				
				// Takes the first non-empty disk ID among existing paths; if all are empty it
				// stays empty and startsWith then accepts any disk.
				while (iFCP.hasNext() && firstUUID.length() == 0)
				{
					firstUUID = iFCP.next().getUniqueDiskID();
				}
				
				// A prefix match is used, so the new disk ID only has to begin with the first
				// path's ID.
				if(!uuid.startsWith(firstUUID))
				{
					errorString += " * Error: Specified path does not reach the previously selected disk.";
					return errorString;
				}
			}
			else
			{
				// confirm disk when adding the first one
				if(confirmDisk() == false)
				{
					// Declining the confirmation is reported as an input error, so the path is not
					// accepted.
					errorString += " * User aborted the action.";
					return errorString;
				}
			}
            
		}
		
		return errorString;
	}
	
	/**
	 * Returns false when there is no path or the user answers anything but Yes, including closing
	 * the dialog.
	 */
	private boolean confirmDisk()
	{
		if(currPath == null)
		{
			return false;
		}
		
		String msg = "Specified path points to: " +
				 "\nReal Device Address: " + currPath.getDevice() + 
				 " \nUnique Disk ID: " + currPath.getUniqueDiskID() + 
				 " \nSize (GB): " + currPath.getSize() + 
				 " \nAre you sure you want to proceed?";
		
		if(JOptionPane.showConfirmDialog(null, msg, "Confirm Disk", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * A still-running previous worker is asked to stop without an interrupt and simply replaced;
	 * it must check shouldStop to end early.
	 */
	private void startThread(WorkerThread workerThread)
    {
        if (queryThread != null && queryThread.isAlive())
            queryThread.requestStopNoInterrupt();
            
        queryThread = workerThread;
        queryThread.start();
    }
	
	@Override
	protected boolean doAction()
	{
		// currPath is set only by localCheckInput; when it is null nothing is added and false is
		// returned.
		if(currPath != null)
		{
			tableModel.addRow(currPath);
			return true;
		}
		
		return false;
	}
	
	private FCPconnectionDescriptor getSelectedFCPPath()
	{
		// Only device address, WWPN and LUN are filled in; disk ID and size come later from the
		// FCP query.
		String currFCP = scsiPanel.getSelectedDevice().realDevice().getAddress();
		String currWWPN = scsiPanel.getSelectedWWPN();
		String currLUN = scsiPanel.getSelectedLUN();
		
		FCPconnectionDescriptor currPath = new FCPconnectionDescriptor();
		currPath.setDevice(currFCP);
		currPath.setWWPN(currWWPN);
		currPath.setLUN(currLUN);	
		
		return currPath;
	}
	
	
	@Override
	protected void setFieldsEnabled(boolean b)
	{
		// Enables or disables the pool combo, the device panel and the update button together.
		this.jCBDevicePool.setEnabled(b);
		this.scsiPanel.setEnabled(b);
		this.enableUpdate(b);
		
	}
	
	@Override
	public void dispose()
	{
		// Stops a running pool loader so it does not keep updating a closed frame's fields.
		if (this.queryThread != null && this.queryThread.isAlive())
        {
            this.queryThread.requestStopNoInterrupt();
        }
		
		if (parent != null)
		{
			parent.setChildFrame(null);
		}
		super.dispose();
	}
	
}
