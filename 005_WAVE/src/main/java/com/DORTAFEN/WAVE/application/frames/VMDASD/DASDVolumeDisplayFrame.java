/*
 * Shows one DASD volume read-only, with an extra "EDEV Information" tab when the volume is an
 * EDEV. The constructor builds the layout, fills the fields and then registers the frame for
 * system updates and for volume updates and deletes. objectChanged keeps it current: a change to
 * this volume's ID refreshes the fields and icon, and a status change of the selected system away
 * from "Active" closes the frame. A warning panel is placed above the general panel only when the
 * directory manager allocation falls outside the volume boundaries.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DASDVolumeDisplayFrame extends DASDVolumeAbstractFrame
{
    private static final long serialVersionUID=1L;
    
    /**
     * Shown as the short text of the warning panel; the leading html tag lets Swing render the BR
     * line break.
     */
    private static final String basicWarning = "<html>Storage allocation mismatch: Directory manager allocation does <BR>not reside within z/VM volume boundaries.</html>"; 
    
    private static final int FRAME_WIDTH = 400;
    private static final int FRAME_HEIGHT = 400;
    private static final String FRAME_TITLE_PREFIX_STR = "Display Volume ";
    private static final String FRAME_TITLE_EDEV_PREFIX_STR = "Display EDEV Volume ";
    private static final String STR_SYS_STATUS_CHANGE = "The status of the selected z/VM System has changed. Press OK to close the frame.";
    private static final String STR_SYS_CHANGED_TITLE = "z/VM System status has changed.";
	
    // Declare member fields
    private WAVEActionWarningPanel warningPanel = null;
    /**
     * Created only for EDEV volumes and left null otherwise.
     */
    protected JTabbedPane displayTabPane = null;
    
	public DASDVolumeDisplayFrame(DASDVolume currObject)
	{
		super(currObject,"",FRAME_WIDTH,FRAME_HEIGHT,true);
                
               this.shouldDisplayProgInfo(false);
		// Without a volume the layout and field filling are skipped, but the buttons and event
		// registrations below still happen.
		if (getCurrVolume() != null)
		{
            setTitle(FRAME_TITLE_PREFIX_STR + getCurrVolume().getName());	
            initialize();
            populateFields();
        }
         getjBTNcancel("Close");
         getjBTNian("IAN", false);
         // dispose removes exactly these three registrations, so a registration added here needs a
         // matching removal there.
         WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
         WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
	 WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
        this.pack();
    }
	
	@Override
	public void initialize()
	{
                // Display mode passes false, so the EDEV path panel is built non-editable.
                initialize(false);
                
	}
        
        /**
         * Layout is a warning and general panel at the top, the status panel in the centre and the
         * create panel at the bottom; for an EDEV this whole panel becomes the first tab.
         */
        public void initialize(boolean editable)
        {
            JPanel frmPanel = new JPanel(new BorderLayout(5,5));
        
            // getWarningPanel also stores its result in the field, so the field and the local
            // value always match.
            warningPanel = getWarningPanel();
            JPanel generalPanel = createGeneralPanel();
            JPanel statusPanel = createMiddlePanel();
                
            if (warningPanel != null)
            {
                JPanel topPanel = new JPanel(new BorderLayout());
                topPanel.add(warningPanel, BorderLayout.NORTH);
                topPanel.add(generalPanel, BorderLayout.CENTER);
                frmPanel.add(topPanel, BorderLayout.NORTH);
            }
            else
            {
                frmPanel.add(generalPanel, BorderLayout.NORTH);
            }
            

            frmPanel.add(statusPanel, BorderLayout.CENTER);
            frmPanel.add(buildCreatePanel(), BorderLayout.SOUTH); 
            

            if (getCurrVolume().isEDEV())
            {
                displayTabPane = new JTabbedPane(JTabbedPane.TOP);
                displayTabPane.addTab("Volume Information", frmPanel);
                JPanel EDEVPanel = new JPanel(new BorderLayout(5,5));
                JPanel EDEVInfoPanel = createEDEVInfoPanel();
                JPanel EDEVPathPanel = createEDEVPathPanel(editable);
                EDEVPanel.add(EDEVInfoPanel, BorderLayout.NORTH);
                EDEVPanel.add(EDEVPathPanel, BorderLayout.CENTER);


                displayTabPane.addTab("EDEV Information", EDEVPanel);
                getContentPane().add(displayTabPane, BorderLayout.CENTER);
                // Replaces the title set in the constructor, so EDEV volumes show the EDEV prefix.
                setTitle(FRAME_TITLE_EDEV_PREFIX_STR + getCurrVolume().getName());
            }
            else
            {
                getContentPane().add(frmPanel, BorderLayout.CENTER);	
            }
            
            
            // Values are filled only after every panel is added, and the four text fields are then
            // made read-only.
            updateValues();
            
            tfVolumeStatus.setEditable(false);
            
            tfAssignedTo.setEditable(false);
            
            tfCreatedBy.setEditable(false);
            
            tfModifiedBy.setEditable(false);
            
            this.setResizable(false);
        }
	
        private WAVEActionWarningPanel getWarningPanel()
        {
            // The anonymous panel fetches its texts through the frame's own methods, so the help
            // text is built from the volume's current sizes each time it is asked for.
            if (getCurrVolume().isDirectoryManagerInvalidSize())
            {
		    warningPanel = new WAVEActionWarningPanel()
		    {
		        private static final long serialVersionUID = 1L;
		
		        @Override
		        public String getHelpMessage()
		        {
		           return getWarningHelpMessage();
		        }
		
		        @Override
		        public String getBasicMessage()
		        {
		              return getWarningBasicMessage();
		        }
		        
		    };
		}
            else
            	{
                warningPanel = null;
                }
            
            return warningPanel;
        }
        
	
	/**
	 * Display-only frame: the action has no effect and always reports success.
	 */
	@Override
	protected boolean doAction()
	{
		// nothing to do in display mode
		return true;
	}

	/**
	 * An empty string means the input has no errors.
	 */
	@Override
	protected String localCheckInput()
	{
		// nothing to check in display mode
		return "";
	}

	@Override
	protected void setFieldsEnabled(boolean b)
	{
		// no fields to enable or disable
	}
	
	@Override
	public void dispose()
	{
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		super.dispose();
	}
        
        @Override
        public void updateValues()
        {
            super.updateValues();
            // The EDEV tab copies the volser and real address text that super.updateValues has
            // just set; the type is always shown as FBA.
            if (getCurrVolume().isEDEV())
            {
                Runnable runnable = new Runnable() 
                {
                    @Override
                    public void run() 
                    {  
                        tfEDEVVolser.setText(tfVolser.getText());
                        tfEDEVAddress.setText(tfRealAddress.getText());
                        tfEDEVType.setText("FBA");
                        tfEDEVAttributes.setText(getCurrVolume().getVolumeEDEVAttributes());
                    }
                };
                WaveSwingUtilities.invokeNowOrLater(runnable);
            }
            
        }
        
        /**
         * Order used on a volume change: field values, create panel, IAN button state, then the
         * icon, rescaled to 60 by 60 pixels.
         */
        private void refreshFields()
        {
        	updateValues();
        	refreshCreatePanel();
        	enableIAN();
        	refreshIcon(getCurrObject());
        	imageLabel.setIcon(new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getImageForAbstarctzVMObject(this.getCurrObject()), 60, 60)));
        }
        
        @Override
    	public void objectChanged(WAVEObjectChangeDescriptor change)
    	{
    		if(change.getObjectType().equals("zVMDASDVolume"))
    		{
    			for (WAVEUpdatableObject changedObject : change.getChangedObjects())
    			{
    				DASDVolume tmpObject = (DASDVolume)changedObject;
    				// Only a change whose volume ID equals this frame's volume triggers a refresh;
    				// other volumes in the same change are ignored.
    				if(tmpObject.getID().equals(((DASDVolume)getCurrObject()).getID()))
    				{				
                        refreshFields();
    				}
    			}
    		}
                else if (change.getObjectType().equals("zVMSystem"))
                {
        			// With no selected system the filter below does not apply, and every changed
        			// object goes on to the status check.
        			for (WAVEUpdatableObject changedObject : change.getChangedObjects())
        			{
        				// skip systems other than the selected one, or changes not touching the status
        				if(WAVEvariables.getInstance().getCurrSelectedSystem()!= null &&
                                    (!changedObject.getName().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
                                    || !change.isPropertyUpdated("VM_System_Status")))
                            {
                                continue;
                            }
                                    zVMsystem tmpObject = (zVMsystem)changedObject;
                                    // Any status other than exactly "Active" shows the notice and
                                    // disposes the frame, which also removes its event
                                    // registrations.
                                    if(tmpObject.getStatus().equals("Active")==false)
                            {
                                JOptionPane.showMessageDialog(this.getContentPane(), STR_SYS_STATUS_CHANGE, STR_SYS_CHANGED_TITLE + "( " + getTitle() + " )", JOptionPane.INFORMATION_MESSAGE);
                                this.dispose();
                            }
                    }
                }
    	}
        
        private String getWarningBasicMessage()
        {
            return basicWarning; 
        }
        
        
        /**
         * Units depend on volume type: type 2 uses blocks, all others cylinders. Example: a VM
         * size of 3339 with a directory manager range of 1 to 10017 on a non-type-2 volume reads
         * "boundary is 1-3339 cylinder, and the directory manager allocation is 1-10017 cylinder".
         */
        private String getWarningHelpMessage()
        {
            String units = "cylinder"; 
            
            // type 2 volumes are sized in blocks
            if (getCurrVolume().getVolumeType() == 2)
            {
                units = "blocks";
            }
          
            String detailedMsg = "<html>The directory manager alloction for this device does not reside<BR>"+
                    "within the z/VM defined volume boundaries. The z/VM volume <BR>"+
                    "boundary is 1-" + getCurrVolume().getVolumeVMSizeInUnits() + " " + units + ", and the directory manager allocation<BR>"+
                    "is " + getCurrVolume().getDirectoryManagerMinDeviceSize() + "-" + getCurrVolume().getDirectoryManagerMaxDeviceSize() + " " + units + ". <BR>"+
                    "These definitions are stored in the directory manager configuration files. <BR>"+
                    "Contact your z/VM administrator to correct this problem. <BR>"+
                    "</html>";
                            
            return detailedMsg;
        }
	
}
