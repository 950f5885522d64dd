/*
 * Manages a table of FCP paths for a guest and converts them into queued guest requests. Add Path
 * opens a nested ManageStorageChangePlanFrame with a device panel and a target panel. On OK it
 * rejects duplicates, looks up the real device, locks it through WRS and records the lock name so
 * that dispose() can release it. A popup on the table removes a path. Request generation dedicates
 * each distinct FCP device once, then adds one request per path. allocationChanged() and
 * setEnabledForExtend() switch the panel into a mode where paths are only required while new space
 * is requested.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewPartFCP;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDedicateDevice;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPPathDefinitionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.FCPPathTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyPanelIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultiplePathDefinitionPanel extends  AbstractManageStorageSubPanel implements AllocationChangeListener
    {
    private static final long serialVersionUID = 1L;
    private String authUser;
    private String authPass;
    private String authRootPass;
    private String authUserKey;
    private String authUserKeyPass;

    FCPPathTableModel model = new FCPPathTableModel();
    CMSManageStorageFrame msFrame;
    /**
     * This list holds the ENQ names of the devices locked by Add Path. dispose() force-releases
     * them.
     */
    List<String> deviceENQ = new ArrayList<String>();
    /**
     * This field starts as the titled main panel. setEnabledForExtend() replaces it with an
     * EmptyPanelIndicationPanel wrapper, and the instanceof checks below use that to tell the two
     * modes apart.
     */
    private JPanel panel = null;
    /**
     * allocationChanged() updates this value. It decides whether the path table is needed in the
     * wrapper mode.
     */
    private Double requestedSize = 0.0;

    public MultiplePathDefinitionPanel(zVMuser guest, String loginUser, String loginPass, String rootPass, String loginKeyString, String loginKeyPass)
	{
	super(guest);
	authUser = loginUser;
	authPass = loginPass;
	this.authRootPass = rootPass;
	this.authUserKey = loginKeyString;
	this.authUserKeyPass = loginKeyPass;
	initialize();
	}
    private void initialize()
	{
	JTable pathTable = new WAVEUneditableTable(model);
	pathTable.addMouseListener(new MouseAdapter() {
	    public void mouseReleased(MouseEvent e)
		{
		super.mouseReleased(e);
        	// Popup triggers fire on press on some platforms and on release on others, so both
        	// handlers check for them.
        	if (e.isPopupTrigger()){
        	    showPopup(e);
        	}
	    }
            public void mousePressed(MouseEvent e)
        	{
        	super.mousePressed(e);
            	if (e.isPopupTrigger()){
            	    showPopup(e);
            	}
        	}

            private void showPopup(MouseEvent e)
        	{
        	final JTable table = (JTable) e.getSource();
        	int row = table.rowAtPoint(e.getPoint());
        	// Selecting the row under the pointer makes Remove Path act on the row the user
        	// clicked, not on an earlier selection.
        	table.getSelectionModel().setSelectionInterval(row, row);

        	JPopupMenu menu = new JPopupMenu();
        	menu.add(new AbstractAction("Remove Path")
        	    {
		    private static final long serialVersionUID = 1L;

		    public void actionPerformed(ActionEvent e)
			{
			// The view index is converted to a model index so that the correct descriptor is
			// removed even when the table is sorted.
			int selectedModelIndex = table.convertRowIndexToModel(table.getSelectedRow());
			model.removeDescriptor(selectedModelIndex);
			// Once at most one path remains, any WAVEActionWarningPanel among this panel's direct
			// children is removed.
			if (model.getRowCount()<=1)
		            {
		            //time to remove the warning panel
			    for (int i=0; i<getComponentCount(); i++)
				{
				Component tmpComp = getComponent(i);
				if (tmpComp instanceof WAVEActionWarningPanel)
				    {
				    remove(tmpComp);
				    validate();
				    }
				}
		            }
			}
		    });
        	menu.show(table, e.getX(), e.getY());
        	}
	});
	
	JPanel mainPanel = new JPanel(new BorderLayout(5,5));
	panel = mainPanel;
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttonPanel.add(new JButton(getAddPathAction()));
	
	mainPanel.setLayout(new BorderLayout(5,5));
	mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"FCP Device paths"));
	mainPanel.add(new EmptyTableIndicationPanel(pathTable, "No Paths Defined"), BorderLayout.CENTER);
	mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	setLayout(new BorderLayout(5, 5));
	add(mainPanel, BorderLayout.CENTER);
	}
    public void dispose()
	{
	// Every recorded lock is released, and then the list is replaced, so a second dispose() does
	// not release anything again.
	for (String device : deviceENQ)
	    {
	    WRS.getInstance().DEQForce(device);
	    }
	deviceENQ = new ArrayList<String>();
	}
    
    private AbstractAction getAddPathAction()
	{
	AbstractAction retAc = new AbstractAction("Add Path")
	    {
	    private static final long serialVersionUID = 1L;

	    public void actionPerformed(ActionEvent e)
		{
		// The wait cursor covers building the nested dialog. setVisible on the modal frame blocks
		// until it closes, so the default cursor returns afterwards.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		final AddDevicesFCPPanel addDevPanel = new AddDevicesFCPPanel(guestRef);
		final CreateNewPartFCPPanel createPartPanel = new CreateNewPartFCPPanel(guestRef, authUser, authPass, authRootPass, authUserKey, authUserKeyPass);
		
		List<AbstractManageStorageSubPanel> panelList = new ArrayList<AbstractManageStorageSubPanel>();
		panelList.add(addDevPanel);
		panelList.add(createPartPanel);
		final ManageStorageChangePlanFrame addPathFrame = new ManageStorageChangePlanFrame("Add FCP Path", 375, 325, panelList);
		addPathFrame.shouldDisplayProgInfo(false);
        	addPathFrame.setReturnFromModalDialog(JOptionPane.CANCEL_OPTION);
        	addPathFrame.pack();
        	addPathFrame.setVisible(true);
        	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        	
        	// Only OK_OPTION, which the nested frame sets after its own validation passes, leads
        	// to adding a path. A cancel or a closed window does nothing.
        	if (addPathFrame.getReturnFromModalDialog().equals(JOptionPane.OK_OPTION))
        	    {
        	    String fcpDevice = addDevPanel.getSelectedFCPDevice();
        	    String virtualAddress = addDevPanel.getSelectedVirtualAddress();
		    String targetWWPN = createPartPanel.getSelectedTargetWWPN();
		    String targetLUN = createPartPanel.getSelectedTargetLUN();
				    
        	    FCPPathDefinitionDescriptor newDesc = new FCPPathDefinitionDescriptor(fcpDevice, virtualAddress, targetWWPN, targetLUN, "", 0);
		    // The duplicate test relies on the descriptor's equals(), so whatever fields it
		    // compares decide which paths count as the same. The empty string and 0 passed above
		    // take part in that comparison.
		    if (model.getPathList().contains(newDesc))
			{

			 JOptionPane.showMessageDialog(null, "The path " + newDesc.getFcpDevice() + "->" + newDesc.getTargetWWPN() + "->" + newDesc.getTargetLUN() + " already exists in the current path list.  " + "\n" + 
				 "New Path will be ignored.", 
				 "Path Not Added", 
				 JOptionPane.WARNING_MESSAGE);

			 return;
			}
		    
		    zVMsystem z = WAVEvariables.getInstance().getCurrSelectedSystem();
		    
		    // The device ID is the current system's string form, a ".", and the FCP device name.
		    RealDevice rDev = RealDeviceManager.getInstance().getRealDeviceByID(z + "." + fcpDevice);
		    if(rDev == null)
			{
			JOptionPane.showMessageDialog(null, "Unexpextedly device " + fcpDevice + " was not found in the WAVE dewvice list", "WAVE internal error detected", JOptionPane.ERROR_MESSAGE);

			return;
			}
		    
		    // If the lock is refused, the first whitespace-separated token of the owner text is
		    // compared with the current user. A lock already held by the same user is accepted,
		    // and the path is still added.
		    if (!WRS.getInstance().ENQ(rDev.getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI"))
			{
			String owningUser = WRS.getInstance().ENQcheck(rDev.getENQname());
			if (owningUser==null)
			    {
			    JOptionPane.showMessageDialog(null, "An internal error happened when tried locking FCP device("+rDev.getName()+")"+"\n", "Selected FCP Device lock failed ", JOptionPane.ERROR_MESSAGE);
			    return;
			    }
			else
			    {
			    java.util.Scanner scanner = new Scanner(owningUser);
			    String nextVal = scanner.next();
			    scanner.close();
			    if (!nextVal.equals(WAVEvariables.getInstance().getCurrWAVEUserName()))
				{
				JOptionPane.showMessageDialog(null, "The selected FCP device("+rDev.getName()+")"+"\n" +
				    "is already in use by another action initiated by " + GlobalProductName.productShortName + " User " + owningUser.split(" ")[0], "Selected FCP Device Name already in use", JOptionPane.ERROR_MESSAGE);
				 return;
			    	}
			    }
			}    
		    // The lock name is recorded even when the lock was already held by this user, so
		    // dispose() will release it as well.
		    deviceENQ.add(rDev.getENQname());  
			
		    model.addDescriptor(newDesc);
        	    }
		}
	    };
	return retAc;
	}
    
    /**
     * In normal mode an empty table is always an error. In wrapper mode it is an error only when
     * allocationChanged() reported a positive size.
     */
    protected List<String> validateInput()
	{
	List<String> problems = super.validateInput();
	
	List<FCPPathDefinitionDescriptor> descList = model.getPathList();
	if (descList.size()==0)
	    {
	    if (!(panel instanceof EmptyPanelIndicationPanel))
		    problems.add("At least on FCP Path must be defined");
	    else if (requestedSize > 0.0)
	    	problems.add("At least on FCP Path must be defined");
	    }
	return problems;
	}
    
    protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit)
	{
	// In wrapper mode with no requested space, no path requests are made, and only the base class
	// requests are returned.
	if ((panel instanceof EmptyPanelIndicationPanel) && (requestedSize == 0.0))
	    return super.getGeneratedBTSRequests(workunit);
	
	List<BTSRequest> reqList = super.getGeneratedBTSRequests(workunit);
	List<FCPPathDefinitionDescriptor> descList = model.getPathList();
	
	//add a disk to the guest for each desc
	Iterator<FCPPathDefinitionDescriptor> descI = descList.iterator();
	// This tracks which FCP devices are already dedicated. Paths (A,w1,l1), (A,w2,l2) and
	// (B,w3,l3) give: dedicate A, part, part, dedicate B, part, which is five requests and five
	// steps.
	List<String> dedicatedDevices = new ArrayList<String>();
	while(descI.hasNext())
	    {
	    FCPPathDefinitionDescriptor tmpDesc = descI.next();
	    
	    // The step advances once per path and once more after each dedicate, so each queued
	    // request gets its own step.
	    workunit.nextStep();
	    //add the device to the guest via the QUEUEABLE request
	    boolean devFound = dedicatedDevices.contains(tmpDesc.getFcpDevice());
	    if (!devFound)
		{
		BTSQueueableRequestGuestDedicateDevice addFCPReq = new BTSQueueableRequestGuestDedicateDevice(guestRef.getSystem().getName(), guestRef.getName(), tmpDesc.getFcpDevice(), tmpDesc.getVirtualAddress(), workunit);
		workunit.addRequest(addFCPReq);
		reqList.add(addFCPReq);
		dedicatedDevices.add(tmpDesc.getFcpDevice());
		workunit.nextStep();
		}
	    
	    BTSQueueableRequestGuestCreateNewPartFCP createPartReq = new BTSQueueableRequestGuestCreateNewPartFCP(guestRef.getSystem().getName(),
										    guestRef.getName(),
										    authUser,
										    authPass,
										    authUserKey,
										    authUserKeyPass,
										    authRootPass,
										    tmpDesc.getFcpDevice(),
										    tmpDesc.getVirtualAddress(),
										    tmpDesc.getTargetWWPN(),
										    tmpDesc.getTargetLUN(),
										    workunit);
	    workunit.addRequest(createPartReq);
	    reqList.add(createPartReq);
	    }
	
	return reqList;
	}
	
    @Override
    public void allocationChanged(boolean isUsingExistingStorage, double requestedNewDiskSpaceSize, String diskSpaceType)
	{
	// The size is stored before checkIndication() runs, because the wrapper's check reads
	// requestedSize.
	this.requestedSize = requestedNewDiskSpaceSize;
	if (panel instanceof EmptyPanelIndicationPanel)
	    {
	    ((EmptyPanelIndicationPanel)panel).checkIndication();
	    }
	}

    public void setEnabledForExtend()
	{
	// The wrapper is built only once. Later calls find the wrapper and do nothing. The inner panel
	// loses its titled border so that the title appears only on the wrapper.
	final JPanel mainPanel = panel;
	if (!(panel instanceof EmptyPanelIndicationPanel))
	    {
	    panel.setBorder(new EmptyBorder(0,0,0,0));
	    panel = new EmptyPanelIndicationPanel(mainPanel, "No New Disk Allocation Needed")
		{
		public void checkIndication()
		    {
		    // A size of 0 shows "No New Disk Allocation Needed". A size of 2.5 shows the path
		    // table.
		    if (requestedSize <= 0)
			showEmptyIndication();
		    else
			{
			showPanel();
			}
		    }
		};
	    panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"FCP Device paths"));
	    // BorderLayout holds one component per area, so the wrapper takes CENTER in place of what
	    // was there.
	    add(panel, BorderLayout.CENTER);
	    }
	}
    }
