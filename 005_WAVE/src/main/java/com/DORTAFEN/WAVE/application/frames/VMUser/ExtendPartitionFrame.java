/*
 * Builds a modal Swing dialog that collects the size, storage group, mount point, file system type
 * and Standard-or-LVM layout for a guest user's new or extended Linux file system, or for a new or
 * extended LVM volume group. The constructor stores its inputs, picks a title from the mode and
 * from whether an existing entry was given, then calls initialize to fill and lay out the widgets
 * and add the Go and Cancel buttons. Go checks every entry, including free space in the chosen
 * DASD group, and builds returnedFS and closes the dialog only when all checks pass. The caller
 * then reads the outcome through getReturnedFS, getExtendBy, getNewDASDStorageGroup and
 * getFreeFullDASDVolumeList. While open, the dialog listens for system, DASD group and DASD region
 * events, rebuilding its group list or closing itself, and dispose removes those listeners.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMDASDGroupCombo;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.StorageGroupsCombo;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntry;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntryLV;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntrySTD;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp.  All Rights Reserved.") 
public class ExtendPartitionFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * Partition mode: a mount point is required, and with LVM selected a logical volume name is
	 * required too.
	 */
	public static final int	MODE_PARTITION		= 0;
	/**
	 * Volume group mode: the constructor forces LVM and disables the mount point, file system
	 * type, LV name and Standard choice; an existing entry's device becomes the only VG choice,
	 * and it is locked.
	 */
	public static final int	MODE_VOLUME_GROUP	= 1;

	
	/**
	 * Shown by objectChanged just before the dialog closes itself because the watched system is no
	 * longer "Active".
	 */
	protected static final String STR_SYS_STATUS_CHANGE		= "The status of the selected z/VM System has changed. Press OK to close the frame.";
	protected static final String STR_SYS_CHANGED_TITLE		= "z/VM System status has changed.";

	//Input parameters
	int mode;
    /**
     * Entry being extended, or null when creating one; null also hides the Extend By/To choice and
     * skips populateFields.
     */
    transient LinuxFileSystemEntry currFS;
    transient zVMuser currUser;
    /**
     * Groups offered in storageGroupCB; initFields adds only the unlocked ones, and
     * reloadAllowedGroups replaces this list after DASD group or region events.
     */
    transient List<DASDGroup> availableDASDGroupList;
    boolean LVMSupported;
    /**
     * Volume group names loaded into the editable vgCB by initFields.
     */
    List<String> availableVGs;
    /**
     * Keyed by LV name; Go rejects a new partition whose LV name is already a key.
     */
    HashMap<String, String> existingLVMap;
    /**
     * Distinct device types found on the system's volumes, offered as extra units only while
     * Extend By is selected.
     */
    List<String> supportedDASDModels;
    //Contain the free, full volumes of the selected group on this system.
    transient List<DASDVolume> freeFullVolumeList = new ArrayList<DASDVolume>();
   
    /**
     * Index 0 is Extend By and index 1 is Extend To, so the entered size is either an increment or
     * a target total; the Go check, setReturnedFS and getExtendBy all branch on this index.
     */
    JComboBox extendByToCB = new JComboBox();
    JTextField sizeFld = WAVETextFieldFactory.createTextFieldDefault();
    /**
     * Holds MB, GB and CYLS, plus the device types while Extend By is selected; validation and
     * setReturnedFS branch on the selected text.
     */
    JComboBox unitsCB = new JComboBox();
    /**
     * Holds zVMDASDGroupCombo items; Go and getNewDASDStorageGroup cast the selection to that
     * type.
     */
    JComboBox storageGroupCB = new StorageGroupsCombo();
    JTextField mountPointFld = WAVETextFieldFactory.createTextFieldDefault();
    JComboBox fileSystemTypeCB = new JComboBox();
    JRadioButton stdRB = new JRadioButton("Standard");
    JRadioButton lvmRB = new JRadioButton("LVM");
    JTextField lvNameFld = WAVETextFieldFactory.createTextFieldDefault(20);
    JComboBox vgCB = new JComboBox();
    JLabel vgLabel = new JLabel("VG Name");
    JLabel lvLabel = new JLabel("LV Name");
    /**
     * Starts true and becomes false only when a partition is extended; in volume group mode it
     * stays true, but the duplicate-LV check it gates also requires partition mode.
     */
    boolean isCreatePartitionMode;
    
    /**
     * Set by setReturnedFS only after Go passes every check; it stays null after Cancel or after
     * closing the window.
     */
    transient LinuxFileSystemEntry returnedFS;
    
    /**
     * The title follows from mode and fs: for example, MODE_PARTITION with an entry whose device
     * is /dev/dasdb1 gives "Extend partition /dev/dasdb1 for " followed by the user's name, while
     * MODE_PARTITION with a null fs keeps the "Create new Partition" title.
     */
    public ExtendPartitionFrame(zVMuser user, LinuxFileSystemEntry fs, List<DASDGroup> availableDASDGroups, boolean LVMSupported, List<String> availableVGs, HashMap<String, String> existingLVMap, int mode) {
    	super(null, "", 330, 330, true); //Call the superclass.
    	this.mode=mode;
    	this.currFS = fs;
    	this.currUser = user;
    	this.availableDASDGroupList = availableDASDGroups;
    	this.LVMSupported = LVMSupported;
    	this.availableVGs = availableVGs;
    	this.existingLVMap = existingLVMap;
		this.shouldDisplayProgInfo(false);
		this.setModal(true);
    	String newTitle = "Create new Partition for " + currUser.getName();
    	isCreatePartitionMode = true;
    	if(mode==MODE_PARTITION){
    		if (currFS != null){
    			newTitle="Extend partition " + currFS.getDevice() + " for " + currUser.getName();
    			isCreatePartitionMode=false;
    		}
    	}else if(mode==MODE_VOLUME_GROUP){
    		newTitle = "Create new LVM Volume Group on " + currUser.getName();
    		if(currFS!=null){
    			newTitle="Extend LVM Group " + currFS.getDevice() + " on " + currUser.getName();
    		}
    	}
    	this.setTitle(newTitle);
    	this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(null);
		this.setProgressText("Waiting for user input");
    	
    	//Setup the frame.
    	initialize();
    	
    	// Must run after initialize, because initialize selects the radio buttons and fills vgCB,
    	// and this block overrides both for volume group mode.
    	if(this.mode==MODE_VOLUME_GROUP){
    		//The adding VG mode requires the default LVM selection.
    		//The logical volume, mount point and file system type boxes should be disabled.
    		lvmRB.setSelected(true);
    		mountPointFld.setEnabled(false);
    		fileSystemTypeCB.setEnabled(false);
    		lvNameFld.setEnabled(false);
    		stdRB.setEnabled(false);
    		// The VG list is emptied, so a new volume group gets only a typed name and an extended
    		// one only its own device.
    		vgCB.removeAllItems();
    		if(currFS!=null){
    			vgCB.addItem(currFS.getDevice());
    			vgCB.setEnabled(false);
    			lvmRB.setEnabled(false);
    		}
    	}
    	
		// Seven subscriptions in all; dispose removes exactly these seven, so any change here must
		// be matched there.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
    }
  
    /**
     * Runs initFields first because the layout below and the Size branch read the combos it fills;
     * the numbered steps then build the two titled panels and attach the buttons.
     */
    private void initialize() {
        initFields();
  
        //Create the content panel.
    	final JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
  
        //Create the panel with the generic file system information.
    	final JPanel fsInfoPanel = new JPanel(new BorderLayout(5, 5));
        fsInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"File System Information"));
        // The label, field and end panels each have four rows, so row n of each lines up: size,
        // storage group, mount point, file system.
        final JPanel labelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
        // Only an extension can switch between Extend By and Extend To; a new entry shows a plain
        // "Size" label and stays on Extend By.
        if(currFS!=null){
        	labelPanel.add(extendByToCB);
        }else{        	
        	labelPanel.add(new JLabel("Size"));
        	extendByToCB.setSelectedIndex(0);
        }
        labelPanel.add(new JLabel("Storage Group"));
        labelPanel.add(new JLabel("Mount Point"));
        labelPanel.add(new JLabel("File System"));
        
        fsInfoPanel.add(labelPanel, BorderLayout.WEST);        
        
        final JPanel fieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
        fieldPanel.add(sizeFld);
        fieldPanel.add(storageGroupCB);
        fieldPanel.add(mountPointFld);
        fieldPanel.add(fileSystemTypeCB);
        
        fsInfoPanel.add(fieldPanel, BorderLayout.CENTER);
        
        final JPanel endPanel = new JPanel(new GridLayout(4, 1, 5, 5));
        // Units sit on the size row; the three empty labels pad the remaining rows so the grid
        // stays aligned.
        endPanel.add(unitsCB);	
        endPanel.add(new JLabel());	
        endPanel.add(new JLabel());
        endPanel.add(new JLabel());
        
        fsInfoPanel.add(endPanel, BorderLayout.EAST);
        //Finish off the panel definition.
        mainPanel.add(fsInfoPanel, BorderLayout.CENTER);
        
        //Create the partition info panel.
        final JPanel partitionInfoPanel = new JPanel(new BorderLayout(5, 5));
        partitionInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Partition Information"));
        
        final JPanel partLabelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
        
        partLabelPanel.add(stdRB);
        partLabelPanel.add(lvmRB);
        partLabelPanel.add(new JLabel());
        
        partitionInfoPanel.add(partLabelPanel, BorderLayout.WEST);        
        
        final JPanel partFieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
        
        partFieldPanel.add(new JLabel());
        JPanel vgPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        vgPanel.add(vgLabel);
        vgPanel.add(vgCB);
        partFieldPanel.add(vgPanel);
        JPanel lvPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lvPanel.add(lvLabel);
        lvPanel.add(lvNameFld);
        partFieldPanel.add(lvPanel);
        
        partitionInfoPanel.add(partFieldPanel, BorderLayout.CENTER);
        //Finish off the partition information panel definition.
        mainPanel.add(partitionInfoPanel, BorderLayout.SOUTH);
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        // An existing entry copies its settings into the fields; a new one defaults to LVM when
        // supported, otherwise ends with Standard selected and the LVM choice disabled.
        if(currFS!=null){
        	populateFields();
        }else{
        	if (this.LVMSupported) {
        		lvmRB.setSelected(true);
			}else {
				lvmRB.setSelected(true);
				stdRB.setSelected(true);
				lvmRB.setEnabled(false);
			}
        }
  
        //Add the Go button to validate the entries and return the file system.
        addButton(new JButton(
        	new AbstractAction("Go") {
        		private static final long serialVersionUID = 1L;
                //validate user-entry on Go button
                public void actionPerformed(ActionEvent e) {
                    // Checks do not stop at the first failure: each one appends a line to
                    // parmsNotValidStr, and all lines are shown together in one error dialog,
                    // leaving the entries as typed.
                    int newSize = 0;
                    int noOfRequestedCyls = 0;
                    double oldSize = 0, newSizeDouble = 0;
                    String parmsNotValidStr = "";
                    
                    if (sizeFld.getText().trim().length() == 0)
                        parmsNotValidStr = parmsNotValidStr + "* Invalid size specified\n";
                    
                    // The mount point is required only in partition mode, since volume group mode
                    // disables that field.
                    if (mountPointFld.getText().trim().length() == 0 && mode == MODE_PARTITION)
                    	parmsNotValidStr = parmsNotValidStr + "* Invalid mount point specified\n";
                    
                    if (lvmRB.isSelected()) {
                    	String tmpVG = "";
                    	// vgCB is editable, so its selection may be null or typed text; null and
                    	// blank both count as a missing volume group.
                    	if(vgCB.getSelectedItem()==null){
                    		tmpVG="";
                    	}else{
                    		tmpVG=vgCB.getSelectedItem().toString();
                    	}
                    	
                        if (tmpVG == null || tmpVG.trim().length() == 0) {
                            parmsNotValidStr = parmsNotValidStr + "* Invalid volume group specified\n";
						}
                        
                        if (lvNameFld.getText().trim().length() == 0 && mode == MODE_PARTITION) {
                        	parmsNotValidStr = parmsNotValidStr + "* Invalid logical volume specified\n";
						}
                        
                        // Applies only when creating a partition: an LV name already present as a
                        // key of existingLVMap is rejected.
                        if(isCreatePartitionMode && existingLVMap.containsKey(lvNameFld.getText()) && mode == MODE_PARTITION)
                            parmsNotValidStr = parmsNotValidStr + "* Currently " + GlobalProductName.productShortName + " does not support multiple LVs \n with the same name \n";
					}
                    
                    // A parse failure adds no message here, because the empty-size check above
                    // already reports a blank field; a parsed value of zero is reported as
                    // invalid.
                    try{
                        newSize = Integer.parseInt(sizeFld.getText()) ;
                        if(newSize == 0)
                        	parmsNotValidStr = parmsNotValidStr + "* Invalid size specified\n";
                    } catch(NumberFormatException nfe){
                    	//not a number
                    }
                    
                    //If the Extend Partition frame is for an existing file system and a Extend to option is selected
                    //only then do the validation else ignore the validation
                    if(extendByToCB.getSelectedIndex()==1 && currFS!=null){
                        // Extend To compares the target with the current size in GB: getSizeBlk is
                        // divided by 1024 twice and rounded to two decimals, so "10485760" becomes
                        // 10.00.
                        oldSize = Double.parseDouble(currFS.getSizeBlk());
                        oldSize = oldSize/1024/1024;
                        // Locale.ROOT fixes '.' as the decimal separator, so the formatted text
                        // parses back with Double.parseDouble whatever the default locale is.
                        DecimalFormat format =new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT));
                        format.setMaximumFractionDigits(2);
                        format.setMinimumFractionDigits(2);
                        oldSize = Double.parseDouble(format.format(oldSize));
                        String units = (String)unitsCB.getSelectedItem();
                        noOfRequestedCyls = 0;
                    
                        // The requested size is converted to cylinders and back to GB with
                        // convCYL2GB, so both sides of the comparison are in GB; a target equal to
                        // or below the current size is rejected.
                        if(units.equals("MB")){
                            noOfRequestedCyls = WAVEconv.convMB2CYL(newSize);
                        }else if(units.equals("GB")){
                            noOfRequestedCyls = WAVEconv.convGB2CYL(newSize);
                        }else if(units.equals("CYLS")){
                            noOfRequestedCyls = newSize;
                        }
                        
                        newSizeDouble = WAVEconv.convCYL2GB(noOfRequestedCyls);   
                        if(newSizeDouble < oldSize)
                            parmsNotValidStr = parmsNotValidStr + "* New size requested is lower than the existing size\n";
                        else if( newSizeDouble == oldSize ) {
							parmsNotValidStr = parmsNotValidStr + "* New size requested is equal to the existing size\n";
						}
                    }

                    // Second pass over the size, this time for free space in the chosen group;
                    // noOfRequestedCyls is reset because the Extend To block above may have set
                    // it.
                    noOfRequestedCyls=0;
                    int requestedSize = WAVEconv.str2int(sizeFld.getText());
                	String units = (String)unitsCB.getSelectedItem();
                	zVMDASDGroupCombo selectedGroupCombo = (zVMDASDGroupCombo)storageGroupCB.getSelectedItem();
                	// An entry with empty free text counts as no group chosen, and the space
                	// checks below are skipped.
                	if(selectedGroupCombo.getFreeText().length()==0){
                		parmsNotValidStr = parmsNotValidStr + "* Please select a DASD group.\n";
                	}else{
                    	DASDGroup selectedGroup = selectedGroupCombo.getDasdGroup();
                    	//If this is requesting devices
		                if(units.startsWith("33")){
			                //Collect the free, full volumes of the requested type in the selected group.
			                ExtendPartitionFrame.this.freeFullVolumeList.clear();
			                // Units starting with "33" are device types, and the size counts whole
			                // volumes. A region counts when it belongs to the group, its volume on
			                // this system has the chosen type, and its free size equals the volume
			                // size minus one unit: a 100-unit volume qualifies with 99 free. The
			                // list is kept for getFreeFullDASDVolumeList.
			                for(final Iterator<?> regI = currUser.getSystem().getDASDRegionList().iterator(); regI.hasNext(); ){
			                    final DASDRegion tmpReg = (DASDRegion)regI.next();
			                    if(tmpReg.belongsToGroup(selectedGroup)){
			                        final DASDVolume tmpVol = tmpReg.getDASDVolumeBySystem(currUser.getSystem());
			                        if(tmpVol != null && tmpVol.getVolumeDevType().equals(units) && tmpReg.getRegionFreeSizeInUnits() == tmpVol.getVolumeSizeInUnits() - 1) {
										ExtendPartitionFrame.this.freeFullVolumeList.add(tmpVol);
									}
			                    }
			                }
			                // Example: a request for 3 volumes fails when only 2 matching volumes
			                // were collected.
			                if(ExtendPartitionFrame.this.freeFullVolumeList.size() < requestedSize) {
								parmsNotValidStr = "" + parmsNotValidStr + "* " + GlobalProductName.productShortName + " could not find enough free DASD volumes to satisfy the request." + "\n";
							}
		                }else{
		                    // MB, GB and CYLS convert to cylinders here; for device-type units
		                    // this branch is skipped and noOfRequestedCyls stays 0.
		                    if(units.equals("MB"))
		                        noOfRequestedCyls = WAVEconv.convMB2CYL(requestedSize);
		                    else if(units.equals("GB"))
		                        noOfRequestedCyls = WAVEconv.convGB2CYL(requestedSize);
		                    else if(units.equals("CYLS"))
		                        noOfRequestedCyls = requestedSize;    	                	
		                }
		                	
		                // The group's free cylinders must cover the requested cylinders, otherwise
		                // an insufficient-storage line is added.
		                int totalFreeCylsInGroup = selectedGroup.getTotalFreeCyls(1);
		                if( totalFreeCylsInGroup < noOfRequestedCyls ){
		                    parmsNotValidStr = "" + parmsNotValidStr + "* Insufficient storage in selected storage group\n";
		                }
                	}
                    // Any collected message blocks the result: the dialog stays open so the user
                    // can correct the entries and press Go again.
                    if (0 < parmsNotValidStr.length() ) {
                        JOptionPane.showMessageDialog(ExtendPartitionFrame.this,
                            "Invalid parameters entered:\n" + parmsNotValidStr,
                            "Invalid Parameters",
                            JOptionPane.ERROR_MESSAGE);
                    } else {
                        // setReturnedFS runs before dispose so the result is already in place when
                        // the modal dialog closes and the caller reads it.
                        setReturnedFS();
                        dispose();
                    }

                }
                            
            }));

        //Add a button for the user to cancel.
        addButton(new JButton(
        	new AbstractAction("Cancel") {
        		private static final long serialVersionUID = 1L;
	        	public void actionPerformed(ActionEvent e) {
	        		// Closes without calling setReturnedFS, so returnedFS stays null; dispose also
	        		// drops the event subscriptions.
	        		dispose();
	        	}
        	}));        
        
    }
    
    /**
     * Returns the volumes gathered during the last Go press that used a device-type unit; the list
     * is cleared at the start of each such check, so it reflects that check even when it failed.
     */
    public List<DASDVolume> getFreeFullDASDVolumeList(){
    	return this.freeFullVolumeList;
    }
    
    /**
     * Shows the existing entry's file system type and mount point but locks them; for an LVM
     * partition it also fills and locks the VG and LV names and both radio buttons, so size, units
     * and storage group stay editable.
     */
    private void populateFields(){
		fileSystemTypeCB.setSelectedItem(currFS.getFSType());
		fileSystemTypeCB.setEnabled(false);
		mountPointFld.setText(currFS.getMountPoint());
		mountPointFld.setEnabled(false);
		// The cast relies on an entry whose getType is "LVM" being a LinuxFileSystemEntryLV.
		if(mode==MODE_PARTITION && currFS.getType().equals("LVM")){
			LinuxFileSystemEntryLV lvEntry = (LinuxFileSystemEntryLV)currFS;
			String vg = lvEntry.getVGName();
			String lv = lvEntry.getLVName();
			vgCB.setSelectedItem(vg);
			lvNameFld.setText(lv);
			lvmRB.setSelected(true);
			lvmRB.setEnabled(false);
			stdRB.setEnabled(false);
			vgCB.setEnabled(false);
			lvNameFld.setEnabled(false);
			vgLabel.setEnabled(false);
			lvLabel.setEnabled(false);
			
		}
    }
    
    /**
     * Null until Go succeeds; see returnedFS.
     */
    public LinuxFileSystemEntry getReturnedFS(){
    	return this.returnedFS;
    }
    
    /**
     * The entry with no group gives an empty string rather than a group name.
     */
    public String getNewDASDStorageGroup(){
    	zVMDASDGroupCombo selectedGrp = (zVMDASDGroupCombo)storageGroupCB.getSelectedItem();
    	if(selectedGrp.getDasdGroup()==null){
    		return "";
    	}else{
    		return selectedGrp.getDasdGroup().getName();
    	}
    }
    
    /**
     * Returns one entry keyed by unit. For Extend By, or with no existing entry, it holds the
     * typed size in the selected unit: 5 with GB gives {GB=5.0}. For Extend To on an existing
     * entry it reads getSizeBlk of returnedFS and keys it "GB", so it needs a prior successful Go.
     */
    public HashMap<String, Double> getExtendBy(){
    	
    	String tmpUnit = (String)unitsCB.getSelectedItem();
    	
    	HashMap<String, Double> retMap = new HashMap<String, Double>();
    	if (extendByToCB.getSelectedIndex()==0){
    		retMap.put( tmpUnit, Double.valueOf(sizeFld.getText()));
    	}else if(currFS==null){
    	//else if extend to is used
    		retMap.put( tmpUnit, Double.valueOf(sizeFld.getText()));
		}else{
    		//Wed need to return units depending on what text field was entered into: going to set to GB
			double extendToGB = Double.parseDouble( getReturnedFS().getSizeBlk() );
    		// Only this branch ignores the selected unit and always reports GB.
    		retMap.put("GB", new Double(extendToGB));
    	}
    	return retMap;
    }
     
	/**
	 * Sets the return values for the file system
	 * to be the parsed out fields representing the file
	 * system.
	 */
	private void setReturnedFS(){
		// Sizes are turned into GB text: 512 MB becomes "0.5", GB text is kept as typed, cylinders
		// go through convCYL2GB, and a device-type unit leaves an empty string.
		String newDevice = "";
		String newType = "STD";
		String newSizeGB;
		if(unitsCB.getSelectedItem().equals("MB")){
			double newSizeMB = Integer.parseInt(sizeFld.getText());
			newSizeGB = Double.toString(newSizeMB/1024);
		}else if (unitsCB.getSelectedItem().equals("GB")){
			newSizeGB = sizeFld.getText();
		}else if (unitsCB.getSelectedItem().equals("CYLS")){
			newSizeGB = Double.toString(WAVEconv.convCYL2GB(Integer.parseInt(sizeFld.getText())));
		}else{
			newSizeGB = "";
		}

		// For Extend To the stored size becomes the increment: a 15 GB target over an entry whose
		// getSizeBlk is "10485760" (10 GB) gives "5.0".
		if(extendByToCB.getSelectedIndex()==1 && currFS!=null){
			//if extend to is selected
			double oldSize = (Double.valueOf(currFS.getSizeBlk()))/1024/1024;
			double newSize = Double.valueOf(newSizeGB);
			newSizeGB = Double.toString(newSize - oldSize);
		}
		// An extension keeps the existing device name; only a new LVM entry gets a derived one.
		if(currFS!=null){
			if (lvmRB.isSelected()) {
				newType = "LVM";
				newDevice=currFS.getDevice();
				returnedFS = new LinuxFileSystemEntryLV(newDevice, (String)vgCB.getSelectedItem(), lvNameFld.getText(), (String)fileSystemTypeCB.getSelectedItem(), newSizeGB,  "",  "",  newType, "FCP", mountPointFld.getText());
			}else{
				newDevice=currFS.getDevice();
				returnedFS = new LinuxFileSystemEntrySTD(newDevice, (String)fileSystemTypeCB.getSelectedItem(), newSizeGB, "",  "", newType, "DASD", mountPointFld.getText());
			}
		}else{
			if (lvmRB.isSelected()) {
				// Built from the VG and LV names: VG datavg and LV lv01 give
				// /dev/mapper/datavg-lv01.
				newDevice="/dev/mapper/"+vgCB.getSelectedItem()+"-"+lvNameFld.getText();
				newType = "LVM";
				returnedFS = new LinuxFileSystemEntryLV(newDevice, (String)vgCB.getSelectedItem(), lvNameFld.getText(), (String)fileSystemTypeCB.getSelectedItem(), newSizeGB,  "",  "",  newType, "FCP", mountPointFld.getText());
			}else{
				// A new Standard partition is built with an empty device name.
				newDevice="";
				newType= "STD";
				returnedFS = new LinuxFileSystemEntrySTD(newDevice, (String)fileSystemTypeCB.getSelectedItem(), newSizeGB, "",  "", newType, "DASD", mountPointFld.getText());
			}
		}
	}
      
	/**
	 * Initialize the defaults for the fields
	 * used in the frame.
	 */
	private void initFields(){
		// Collects each device type on the system's volumes once, skipping null and empty values.
		supportedDASDModels = new ArrayList<String>();
		for(final Iterator<DASDVolume> volI = currUser.getSystem().getDASDVolumeList().iterator(); volI.hasNext(); ){
			final DASDVolume tmpVol = volI.next();
			if(tmpVol.getVolumeDevType() != null && !supportedDASDModels.contains(tmpVol.getVolumeDevType()) && !tmpVol.getVolumeDevType().equals("")) {
				supportedDASDModels.add(tmpVol.getVolumeDevType());
			}
		}

		//Setup fields that need to be limited.
		sizeFld.setDocument(new LimitedDocument(512, WAVEstr.NUMS_NO_SPACE));
		// Length and character limits: 256 for the mount point, and 25 letters, digits, '_' or '-'
		// for the LV name.
		mountPointFld.setDocument(new LimitedDocument(256, WAVEstr.ALL_CHARS_NO_SPACE));
		lvNameFld.setDocument(new LimitedDocument(25, new String(WAVEstr.ALPHA_NUMERIC_NO_SPACE) + "_-"));
		// vgCB's editor is a text field, so setting its document limits a typed VG name to 20
		// characters.
		JTextField f = (JTextField) vgCB.getEditor().getEditorComponent();
		f.setDocument(new LimitedDocument(20));

		// These three units are always present; device types are added or removed by the listener
		// below.
		unitsCB.removeAllItems();
		unitsCB.addItem("MB");
		unitsCB.addItem("GB");
		unitsCB.addItem("CYLS");	
		
		 extendByToCB.addItem("Extend By");	
		 extendByToCB.addItem("Extend To");	
		 
		 //DASD models are offered as units only for 'Extend By'.
		 extendByToCB.addActionListener(
				 new ActionListener() {
					// Removes every device type, then re-adds them only for Extend By, so
					// switching back and forth never duplicates them and Extend To offers only MB,
					// GB and CYLS.
					public void actionPerformed(ActionEvent e) {
						for(Iterator<String> devI = supportedDASDModels.iterator(); devI.hasNext(); ){
							unitsCB.removeItem(devI.next());
						}
						if (extendByToCB.getSelectedIndex() == 0){
							for(Iterator<String> devI = supportedDASDModels.iterator(); devI.hasNext(); ){
								String tmpDev = devI.next();
								unitsCB.addItem(tmpDev);
							}
						}
						
					}
				});
		
		// Locked groups are left out; unlike refreshDASDGroups, no leading empty entry is added
		// here.
		for(Iterator<DASDGroup> groupI=availableDASDGroupList.iterator(); groupI.hasNext(); ){
			final DASDGroup tmpGroup = groupI.next();
			if(!tmpGroup.isLocked()){ //grab only those groups that are not locked
				storageGroupCB.addItem(new zVMDASDGroupCombo(tmpGroup));
			}
		}
		
		//Fill in the selection points.
		fileSystemTypeCB.addItem("ext3");
		fileSystemTypeCB.addItem("ext2");
		// reiserfs is offered only when currUser.isSuSE() returns true; ext3 and ext2 are always
		// offered.
		if (currUser.isSuSE()){
			fileSystemTypeCB.addItem("reiserfs");
		}
		
		//Initalize default selections
		extendByToCB.setSelectedIndex(0); //set 'Extend By' as default	
		
		// Editable so a new volume group name can be typed as well as an existing one chosen.
		vgCB.setEditable(true);
		
		for (Iterator<String> vgI = availableVGs.iterator(); vgI.hasNext();) {
			String tmpVG = vgI.next();
			vgCB.addItem(tmpVG);
		}
		
		// Enables the VG and LV widgets exactly while LVM is selected; the constructor and
		// populateFields may disable them again afterwards.
		lvmRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				lvLabel.setEnabled( (ItemEvent.SELECTED == e.getStateChange()) );
				vgLabel.setEnabled( (ItemEvent.SELECTED == e.getStateChange()) );
				lvNameFld.setEnabled( (ItemEvent.SELECTED == e.getStateChange()) );
				vgCB.setEnabled( (ItemEvent.SELECTED == e.getStateChange()) );
			}
		});

		// Grouping makes the two radio buttons exclusive, so selecting Standard deselects LVM and
		// fires the listener above.
		ButtonGroup group = new ButtonGroup();
		group.add(stdRB);
		group.add(lvmRB);
	}
	
	/**
	 * Removes the same seven subscriptions the constructor added before disposing, so change
	 * events stop reaching a closed dialog.
	 */
	@Override
	public void dispose() {
		// need to make sure the event manager no longer calls this object
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		super.dispose();
	}
	
	/**
	 * A system event closes the dialog only when the named system is found with a status other
	 * than "Active", and either no system is selected or the event names the selected system and
	 * updates VM_System_Status. DASD group and region events rebuild the group list and combo.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		if(change.getObjectType().equals("zVMSystem")){
			if (	(null==WAVEvariables.getInstance().getCurrSelectedSystem())
				||	(	change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
					&&	change.isPropertyUpdated("VM_System_Status")) ){
					// A name that matches no known system ends handling without closing the
					// dialog.
					zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
					if(tmpSys==null) {
						return;
					}
					if(!tmpSys.getStatus().equals("Active")){
						JOptionPane.showMessageDialog(getContentPane(), STR_SYS_STATUS_CHANGE, STR_SYS_CHANGED_TITLE+ "( " + getTitle() + " )", JOptionPane.INFORMATION_MESSAGE);
						dispose();
					}
				}
		 }else if("zVMDASDGroup".equals(change.getObjectType()) || "zVMDASDRegion".equals(change.getObjectType())){
			reloadAllowedGroups();
			refreshDASDGroups();
		}
	}

	/**
	 * Only DASD group and region adds are subscribed, so any add rebuilds the offered groups.
	 */
	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		reloadAllowedGroups();
		refreshDASDGroups();
	}

	/**
	 * Only DASD group and region deletes are subscribed, so any delete rebuilds the offered
	 * groups.
	 */
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		reloadAllowedGroups();
		refreshDASDGroups();
	}

	/**
	 * Reload the DASD Groups of the System for which the
	 * "Add To Linux" permission check returns true.
	 */
	private void reloadAllowedGroups() {
		// Reads the system's full group list rather than the one passed to the constructor,
		// keeping groups that are unlocked and permitted for "Add To Linux".
		List<DASDGroup> allowedGroupList = new ArrayList<DASDGroup>();
		for( final Iterator<DASDGroup> DASDGroupI = currUser.getSystem().getDASDGroupList().iterator(); DASDGroupI.hasNext(); ){
			final DASDGroup tmpGroup = DASDGroupI.next();
			if(!tmpGroup.isLocked() && WAVEPermissionsManager.getInstance().isActionPermitted(tmpGroup, "Add To Linux")){
				allowedGroupList.add(tmpGroup);
			}
		}
		// This replaces the list with groups permitted for "Add To Linux". Locked groups are
		// left out, as in the first fill.
		this.availableDASDGroupList = allowedGroupList;
	}
	
	/**
	 * load group names into comboboxes
	 */
	private void refreshDASDGroups(){
		// The current selection is saved before clearing so the same group can be reselected
		// afterwards; matching uses DASDGroup.equals against the rebuilt entries.
		Object selectedItem = storageGroupCB.getSelectedItem();
		storageGroupCB.removeAllItems();
		// This leading entry has a null group; getNewDASDStorageGroup returns an empty string for
		// it.
		storageGroupCB.addItem(new zVMDASDGroupCombo(null)); //add a blank row
		if(null!=availableDASDGroupList) {
			for(final Iterator<DASDGroup> iGroup = availableDASDGroupList.iterator(); iGroup.hasNext(); ){
				final DASDGroup tmpGroup = iGroup.next();
				zVMDASDGroupCombo tmpItem = new zVMDASDGroupCombo(tmpGroup); 
				storageGroupCB.addItem(tmpItem);
				if(null!=selectedItem && (selectedItem instanceof zVMDASDGroupCombo)){
					zVMDASDGroupCombo selCombo = (zVMDASDGroupCombo)selectedItem;
					if(tmpGroup.equals(selCombo.getDasdGroup())){
						storageGroupCB.setSelectedItem(tmpItem);
					}
				}
			}
		}
		
	}
	
}
