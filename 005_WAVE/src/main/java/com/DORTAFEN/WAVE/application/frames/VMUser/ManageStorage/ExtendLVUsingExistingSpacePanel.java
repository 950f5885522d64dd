/*
 * Builds a Swing panel that extends an existing logical volume of a guest, either from free space
 * already in its volume group or by asking for new storage. The constructor records the LV's
 * volume group and its free value, lays out the fields, fills the unit choices from the guest
 * system's DASD groups and volumes, then locks the VG and LV fields. Edits to the size, unit or
 * checkbox flow through notifyAllocationChanged to registered AllocationChangeListener panels,
 * which receive the amount still to allocate in the selected unit. getGeneratedBTSRequestsInternal
 * turns the request into one queued create-LV request on a work unit the caller supplies and
 * controls.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewLV;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntry;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntryLV;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Sub-panel for extending one fixed LV; it works out how much of the requested size the volume
 * group's free space covers and how much must come from new storage.
 */
@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class ExtendLVUsingExistingSpacePanel extends AbstractManageStorageSubPanel
{
	public static final String SIZE_LBL = "Requested Size:";
	public static final String VG_NAME_LBL = "VG Name: ";
	public static final String VG_FREE_LBL = "VG Free: ";
	public static final String LV_NAME_LBL = "LV Name: ";
	public static final String USE_EXISTING_STORAGE_LBL = "Extend from VG Free storage before allocating new storage";
	public static final String STR_SPECIAL_STORAGE_TYPE_DISABLE = "When selecting a specific volume type, new storage is allocated.";
	public static final String STR_NO_SPACE_IN_VG = "Volume Group is full. New storage must be allocated from a new device.";
	public static final String STR_CB_USAGE_EXPLAIN = "Extend file system from existing storage in the Volume Group.";
	
	/**
	 * Listeners called by notifyAllocationChanged in registration order; duplicates are not
	 * filtered, so a listener registered twice is called twice.
	 */
	private List<AllocationChangeListener> registeredPanels = new ArrayList<AllocationChangeListener>();
	/**
	 * Maps a volume group name to its free value as passed in; size math divides it by 1024 to
	 * compare with megabytes and setFreeTFValue divides by 1024*1024 for gigabytes, so 2097152
	 * means 2048 MB, shown as "2.00 GB".
	 */
	private HashMap<String, Double> existingVGList = new HashMap<String, Double>();

	/**
	 * VG name skipped when filling the VG combo; it is empty here, so no group is skipped.
	 */
	private String vgWithRootFS = "";
	/**
	 * True when the caller selected DASD; it adds device-based unit choices and keeps the FCP
	 * warning hidden.
	 */
	private boolean allocationTypeCKD;
	
	protected static final String WARNING_MESSAGE_MIN_CYL = "Linux may not be able to partition a file system with less than 32Mb or 46 Cylinders.";
	/**
	 * Cylinder count below which validateLinuxFileSystemSize warns; MAX_NUMBER_OF_BLOCKS plays the
	 * same role for block counts.
	 */
	private static final int MAX_NUMBER_OF_CYL = 46;
	private static final int MAX_NUMBER_OF_BLOCKS = 66000;
	/**
	 * Rebuilt by each validateLinuxFileSystemSize call, which clears it first.
	 */
	private ArrayList<String> warningList = new ArrayList<String>();
	private int noOfRequestedUnits  = 0;
	
	private JTextField tfRequestedSize = WAVETextFieldFactory.createTextFieldNum(6);
	private JComboBox unitTypeCB = new JComboBox();
	private JComboBox vgNameOptions = new JComboBox();
	private JTextField tfVGFree = WAVETextFieldFactory.createTextFieldDefault();
	private JTextField tfLVName = WAVETextFieldFactory.createTextFieldDefault();
	/**
	 * Initial checkbox state comes from the USE_EXISTING_STORAGE_DEFAULT parameter;
	 * handleSpecialSelections may clear it right after construction.
	 */
	private JCheckBox jcbUseExistingStorage = new JCheckBox(USE_EXISTING_STORAGE_LBL, WAVEParametersManager.getInstance().getParameterBoolean("USE_EXISTING_STORAGE_DEFAULT"));

	private String authUser;
	private String authPass;
	private String authRootPass;
	private String authUserKey;
	private String authUserKeyPass;
	
	/**
	 * Warning shown above the form; notifyAllocationChanged makes it visible only for non-DASD
	 * allocation when new storage is still needed.
	 */
	WAVEActionWarningPanel fcpAllocationWarning = new WAVEActionWarningPanel() {
		
		private static final long serialVersionUID = 1L;

		@Override
	 	public String getHelpMessage() {
	   		return "The specified FCP paths are added to the VG.\n" +
	   				"When the Requested Size is larger than the available storage, the LV size is extended to the size of the VG.\n" +
	   				"When the Requested Size is smaller than the available storage, the LV size is extended by the requested amount.";
	  	}
	
	 	@Override
	  	public String getBasicMessage() {
	   		return "FCP Path size might override the Requested Size";
	  	}
	};

	public ExtendLVUsingExistingSpacePanel(zVMuser guest, boolean dasdSelected, LinuxFileSystemEntry fileSystemEnt, Double vgFree, String authUser, String authPass, String authRootPass, String authUserKey, String authUserKeyPass)
	{
		super(guest);

		allocationTypeCKD = dasdSelected;
		existingVGList = new HashMap<String, Double>();
		
		// A null free value counts as zero, which makes handleSpecialSelections lock the checkbox
		// with the full-VG tooltip.
		if(vgFree == null)
			vgFree = 0.0;
		
		// Only an LV entry contributes a VG; for any other entry the map stays empty, the combo
		// gets no item and the free field shows N/A.
		if(fileSystemEnt instanceof LinuxFileSystemEntryLV)
		{
			existingVGList.put(((LinuxFileSystemEntryLV)fileSystemEnt).getVGName(), vgFree);
			vgWithRootFS = "";//set as empty value for none_root_fs
			tfLVName.setText(((LinuxFileSystemEntryLV)fileSystemEnt).getLVName());
		}
		
		this.authUser = authUser;
		this.authPass = authPass;
		this.authRootPass=authRootPass;
		this.authUserKey=authUserKey;
		this.authUserKeyPass=authUserKeyPass;
		// Order matters: initialize fills the combos that setFieldsForExtend then locks and that
		// handleSpecialSelections reads.
		initialize();
		
		setFieldsForExtend();
		
		handleSpecialSelections();
	}
	/**
	 * Keeps the VG and LV fixed to the entry being extended, so only the size, unit and checkbox
	 * can change.
	 */
	private void setFieldsForExtend()
	{
		tfLVName.setEnabled(false);
		vgNameOptions.setEditable(false);
		vgNameOptions.setEnabled(false);
	}
	private void initialize()
	{
		setPanelLayout();
		// Every insert or removal in the size text re-sends the allocation, so listeners follow
		// each keystroke.
		tfRequestedSize.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e)
			{}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				notifyAllocationChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				notifyAllocationChanged();
			}
		});
		setFieldMandatory(tfRequestedSize);
		
		jcbUseExistingStorage.setToolTipText(STR_CB_USAGE_EXPLAIN);
		
		tfVGFree.setEnabled(false);


		populateAvailableUnitType();
		// Only SELECTED events act, so the DESELECTED event that also fires on a change does
		// nothing. handleSpecialSelections runs first so listeners see the checkbox state after a
		// unit change may have cleared it.
		unitTypeCB.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// Handle special unit selection.
					handleSpecialSelections();
					notifyAllocationChanged();

					return;
				}
			}
		});
				
        // Editable only while being filled; setFieldsForExtend locks it once the constructor
        // continues.
        vgNameOptions.setEditable(true);
		//populate the VG's, 
		for(String tmpVGName : existingVGList.keySet())
		{
			if (tmpVGName.equals(vgWithRootFS))
			{
				continue;
			}
			vgNameOptions.addItem(tmpVGName);
		}

		vgNameOptions.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setFreeTFValue();
				handleSpecialSelections();
			}
		});
		jcbUseExistingStorage.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				notifyAllocationChanged();
			}
		});
		// Shows the free value of the VG the combo selected first, or N/A when the combo is empty.
		setFreeTFValue();
	}
	
	/**
	 * Each listener gets the checkbox state, the amount still to allocate in the selected unit and
	 * the unit label.
	 */
	protected void notifyAllocationChanged()
	{
		for (AllocationChangeListener listener : registeredPanels)
		{
			listener.allocationChanged(isUsingExsitingStorage(), getNeededNewStorage(), getReuqestedStorageType());
		}
		if (allocationTypeCKD == false)
		{
			if (getNeededNewStorage() > 0)
				fcpAllocationWarning.setVisible(true);
			else
				fcpAllocationWarning.setVisible(false);
		}
	}

	protected void setPanelLayout()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		// One constraints object is reused for every component, so each setting stays in force
		// until a later line overwrites it.
		GridBagConstraints c = new GridBagConstraints();
		Insets insts = new Insets(2, 2, 2, 2);
		
		JLabel sizeLabel = new JLabel(SIZE_LBL);
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = insts;
        mainPanel.add(sizeLabel, c);
		

		c.weightx = 0.5;
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = insts;
		mainPanel.add(tfRequestedSize, c);
		
		c.weightx = 0.25;
		c.gridx = 2;
		c.gridy = 0;
		c.insets = insts;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(unitTypeCB, c);

		// --- "Use existing storage before allocating new"
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.insets = insts;
		mainPanel.add(jcbUseExistingStorage, c);

		// --- Volume Group panel
		JLabel nameLabel = new JLabel(VG_NAME_LBL);
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = insts;
		mainPanel.add(nameLabel, c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = insts;
		mainPanel.add(vgNameOptions, c);
		
		JLabel vgFreeLabel = new JLabel(VG_FREE_LBL);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = insts;
		mainPanel.add(vgFreeLabel, c);

		c.gridx = 1;
		c.gridy = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = insts;
		mainPanel.add(tfVGFree, c);

		JLabel lvNameLabel = new JLabel(LV_NAME_LBL);

		c.gridx = 0;
		c.gridy = 4;
		c.insets = insts;
		mainPanel.add(lvNameLabel, c);
		
		c.gridx = 1;
		c.gridy = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = insts;
		mainPanel.add(tfLVName, c);

		this.setLayout(new BorderLayout());
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Volume Group Information"));
		this.add(mainPanel, BorderLayout.CENTER);
		this.add(fcpAllocationWarning, BorderLayout.NORTH);
		
		fcpAllocationWarning.setMessageDialogTitle("FCP allocation is added to the volume group");
		fcpAllocationWarning.setVisible(false);
	}
	
	public boolean isUsingExsitingStorage()
	{
		return jcbUseExistingStorage.isSelected();
	}

	/**
	 * Returns whole megabytes taken from the VG's free space, capped at what the VG has: 5 GB
	 * requested (5120 MB) with 2048 MB free returns 2048, while 1 GB returns 1024. Gives 0 when
	 * the checkbox is off or the size does not parse. handleSpecialSelections clears the checkbox
	 * whenever the selected VG is not in existingVGList, which the map lookup here relies on.
	 */
	public int getNeededExistingStorage()
	{
		if (isUsingExsitingStorage())
		{
			double requestedStorage = getUnitInMB();
			if (requestedStorage == 0)
			{
				return 0;
			}

			Object tmpVGName = vgNameOptions.getSelectedItem();

			Double currentFree = existingVGList.get(tmpVGName)/1024.0;

			if(requestedStorage >= currentFree)//the requested size is more then the free, 
												//return the current free, still need to ask allocation
			{
				// intValue truncates, so 2047.9 MB free counts as 2047.
				return currentFree.intValue();
			}
			else
			{
				// When the request fits, the value returned is the requested amount.
				return (int)requestedStorage;
			}
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Result is in the selected unit, not megabytes. Empty or negative text gives 0; with the
	 * checkbox off the typed number passes through. Otherwise the MB shortfall is converted back:
	 * 5 GB requested with 2048 MB free gives 5120 - 2048 = 3072 MB, returned as 3.0; with 6000 MB
	 * free it returns 0.
	 */
	public double getNeededNewStorage()
	{
		if (tfRequestedSize.getText().trim().isEmpty() || WAVEconv.str2double(tfRequestedSize.getText().trim()) < 0.0)
		{
			return 0.0;
		}
		if (!isUsingExsitingStorage())
		{
			return Double.parseDouble(tfRequestedSize.getText().trim());
		}
		double requestedStorage = getUnitInMB();
		Object tmpVGName = vgNameOptions.getSelectedItem();
		Double currentVGFreeMB = existingVGList.get(tmpVGName)/1024.0;
		if (currentVGFreeMB >= requestedStorage)
		{
			return 0.0;
		}
		else
		{
			Double requestedNewStorageMB = requestedStorage - currentVGFreeMB;
			String selectedUnit = (String)unitTypeCB.getSelectedItem();
			if ("MB".equals(selectedUnit) || "MB (CKD)".equals(selectedUnit) || "MB (FBA)".equals(selectedUnit))
			{
				return requestedNewStorageMB;
			}
			else if ("GB".equals(selectedUnit) || "GB (CKD)".equals(selectedUnit) || "GB (FBA)".equals(selectedUnit))
			{
				return requestedNewStorageMB / 1024;
			}  
			else if ("FBA Blocks".equals(selectedUnit))
			{
				return WAVEconv.convMB2FBA(requestedNewStorageMB);
			}
			else if ("CYLS".equals(selectedUnit))
			{
				return WAVEconv.convMB2CYL(requestedNewStorageMB);
			}
			else
			{
				// Device-type units land here; handleSpecialSelections keeps the checkbox off for
				// them, so they normally leave at the pass-through above.
				return 0.0;
			}
		}
	}
	
	/**
	 * A selection exists after construction because populateAvailableUnitType always adds MB and
	 * GB and the combo selects its first added item.
	 */
	public String getReuqestedStorageType()
	{
		return unitTypeCB.getSelectedItem().toString();
	}

	/**
	 * Always offers MB and GB; with DASD selected it adds FBA Blocks when a type 2 or 3 group
	 * exists and, when a type 1 or 3 group exists, CYLS plus each distinct volume device type.
	 */
	private void populateAvailableUnitType()
	{
		unitTypeCB.removeAllItems();

		boolean foundCKDDASDGroup = false;
		boolean foundFBADASDGroup = false;

		if (allocationTypeCKD)
		{
			for (Iterator<DASDGroup> groupI = guestRef.getSystem().getDASDGroupList().iterator(); groupI.hasNext();)
			{
				DASDGroup tmpGroup = groupI.next();
				// group types: 1 = CKD, 2 = FBA, 3 = both
				if  (tmpGroup.getGroupType() == 3)
				{
					foundCKDDASDGroup = true;
					foundFBADASDGroup = true;
					break;
				}
				else if(tmpGroup.getGroupType() == 1)
				{
					foundCKDDASDGroup = true;
				}
				else if(tmpGroup.getGroupType() == 2)
				{
					foundFBADASDGroup = true;
				}
			}
		}
		unitTypeCB.addItem("MB");
		unitTypeCB.addItem("GB");

		if (allocationTypeCKD)
		{
			if (foundFBADASDGroup)
			{
				unitTypeCB.addItem("FBA Blocks");
			}

			if (foundCKDDASDGroup)
			{
				unitTypeCB.addItem("CYLS");
	
		
				List<String> supportedDASDModels = new ArrayList<String>();
	
				for (Iterator<DASDVolume> volI = guestRef.getSystem().getDASDVolumeList().iterator(); volI.hasNext();)
				{
					DASDVolume tmpVol = volI.next();
					// The contains check lists each device type once even when many volumes share
					// it.
					if ((tmpVol.getVolumeDevType() != null) && ! supportedDASDModels.contains(tmpVol.getVolumeDevType()))
					{
						if ( ! tmpVol.getVolumeDevType().equals("") && !tmpVol.getVolumeDevType().startsWith("9336") )
						{	//skip empty and 9336 device types
							supportedDASDModels.add(tmpVol.getVolumeDevType());
							unitTypeCB.addItem(tmpVol.getVolumeDevType());
						}
					}
				}
			}
		}
	}
	
	public void registerAllocationChangeListener(AllocationChangeListener listener)
	{
		registeredPanels.add(listener);
	}
	
	/**
	 * Returns an empty list; this panel's requests come from getGeneratedBTSRequestsInternal,
	 * where the caller supplies the work unit.
	 */
	@Override
	protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit)
	{
		//Not used; requests are generated through getGeneratedBTSRequestsInternal
		List<BTSRequest> reqList = new ArrayList<BTSRequest>();
		return reqList;
	}

	//method for the step instead, need to have the external caller to ctrl the work unit
	protected List<BTSRequest> getGeneratedBTSRequestsInternal(BTSWorkunit workunit)
	{
		List<BTSRequest> reqList = new ArrayList<BTSRequest>();

		Double unitSize = getUnitInMB();
		
		// Nothing is queued and the work unit is not advanced when getUnitInMB gives 0: empty,
		// unparseable or zero text, or a device-type unit.
		if (unitSize > 0)
		{
			workunit.nextStep();
			
			// The size sent is the full request in whole megabytes, truncated: 1.5 GB becomes
			// "1536". VG and LV names come from the locked fields.
			BTSQueueableRequestGuestCreateNewLV extrendLVRequest = new BTSQueueableRequestGuestCreateNewLV(guestRef.getSystem().getName(),
					guestRef.getName(), authUser,  authPass,authUserKey,authUserKeyPass,authRootPass,  vgNameOptions.getSelectedItem().toString(), tfLVName.getText(), "" +unitSize.intValue(), workunit);

			workunit.addRequest(extrendLVRequest);
			reqList.add(extrendLVRequest);
		}
		return reqList;
	}
	
	/*
	 * Validate that the requested disk allocation is larger than 0
	 */
	@Override
	protected List<String> validateInput()
	{
		List<String> problems = super.validateInput();
		String extendByUnits =  (String) unitTypeCB.getSelectedItem();
		Double extendByAmount = WAVEconv.str2double(tfRequestedSize.getText());
	
		// A zero or negative amount stops validation with the mandatory message.
		if(extendByAmount <= 0)
		{
			problems.add("Disk Allocation amount is mandatory.");
			return problems;
		}
		else if (!extendByUnits.startsWith("33"))
			{
				 // Units starting with "33" skip the size check. The call fills warningList and
				 // noOfRequestedUnits; its returned list is not merged into problems.
				 validateLinuxFileSystemSize();
			}
		return problems;
	}
	
	/**
	 * Converts the request to cylinders or blocks for the DASD-style units and records
	 * WARNING_MESSAGE_MIN_CYL below the threshold: 40 CYLS warns (under 46), 70000 FBA Blocks does
	 * not. Plain MB, GB and device-type units match no branch and add nothing.
	 */
	private List<String> validateLinuxFileSystemSize()
	{
		warningList.clear();
		
		String extendByUnits =  (String) unitTypeCB.getSelectedItem();
		Double extendByAmount = WAVEconv.str2double(tfRequestedSize.getText());
	
		if(extendByAmount < 0)
		{
			return warningList;
		}
		
		if (extendByUnits.equals("MB (CKD)"))
		{
			 noOfRequestedUnits = WAVEconv.convMB2CYL(extendByAmount);
			if(noOfRequestedUnits < MAX_NUMBER_OF_CYL)
			{
				warningList.add(WARNING_MESSAGE_MIN_CYL);
			}
		}
		// For quantity of MB (FBA) blocks
		else if(extendByUnits.equals("MB (FBA)"))
		{
			noOfRequestedUnits = WAVEconv.convMB2FBA(extendByAmount);
			if(noOfRequestedUnits < MAX_NUMBER_OF_BLOCKS)
			{
				warningList.add(WARNING_MESSAGE_MIN_CYL);
			}
		}
		// For quantity of GB blocks
		else if(extendByUnits.equals("GB (CKD)"))
		{
			 noOfRequestedUnits = WAVEconv.convGB2CYL(extendByAmount);
			if(noOfRequestedUnits < MAX_NUMBER_OF_CYL)
			{
				warningList.add(WARNING_MESSAGE_MIN_CYL);
			}
		}
		// For quantity of GB (FBA) blocks
		else if(extendByUnits.equals("GB (FBA)"))
		{
			noOfRequestedUnits = WAVEconv.convGB2FBA(extendByAmount);
			if(noOfRequestedUnits < MAX_NUMBER_OF_BLOCKS)
			{
				warningList.add(WARNING_MESSAGE_MIN_CYL);
			}
		}
		// For quantity of FBA blocks
		else if(extendByUnits.equals("FBA Blocks"))
		{
			// intValue truncates, so 65999.9 blocks counts as 65999 and warns.
			noOfRequestedUnits = extendByAmount.intValue();
			if(noOfRequestedUnits < MAX_NUMBER_OF_BLOCKS)
			{
				warningList.add(WARNING_MESSAGE_MIN_CYL);
			}
		}
		// For quantity of cylinders
		else if(extendByUnits.equals("CYLS"))
		{
			noOfRequestedUnits = extendByAmount.intValue();
			if(noOfRequestedUnits < MAX_NUMBER_OF_CYL)
			{
				warningList.add(WARNING_MESSAGE_MIN_CYL);
			}
		}
		
		return warningList;
	}
	
	/**
	 * Shows the selected VG's free space in gigabytes with exactly two decimals, e.g. 3145728
	 * gives "3.00 GB"; no selection or an unknown VG shows N/A.
	 */
	private void setFreeTFValue()
	{
		Object tmpVGName = vgNameOptions.getSelectedItem();
		
		if (tmpVGName ==null)
		{
			tfVGFree.setText("N/A");
		}
		else if(existingVGList.containsKey(tmpVGName))
		{
			double size = existingVGList.get(tmpVGName);
			size = size /(1024.0 * 1024.0);
			
			//round the double in string format
	
			DecimalFormat format = new DecimalFormat();
			format.setMinimumFractionDigits(2);
			format.setMaximumFractionDigits(2);
		
			
			tfVGFree.setText(format.format(size) + " GB");
		}
		else
		{
			tfVGFree.setText("N/A");
		}
	}
	
	// For special unit selection and ROOTVG/non ROOTVG selection, disable/enable some UI states.
	private void handleSpecialSelections()
	{
	
		// For special unit selection (Blocks/Cylinders)
		if (!"MB".equals(getReuqestedStorageType()) && !"GB".equals(getReuqestedStorageType()) && !"CYLS".equals(getReuqestedStorageType()) && !"FBA Blocks".equals(getReuqestedStorageType()))
		{
			// A device-type unit always takes new storage: the checkbox is cleared, locked and
			// given an explanatory tooltip.
			jcbUseExistingStorage.setEnabled(false);
			jcbUseExistingStorage.setSelected(false);
			jcbUseExistingStorage.setToolTipText(STR_SPECIAL_STORAGE_TYPE_DISABLE);
		}
		// For non-root VG selection
		else
		{
			// Enabled by default for generic units; the VG checks below can lock it again.
			jcbUseExistingStorage.setEnabled(true);
			jcbUseExistingStorage.setToolTipText(STR_CB_USAGE_EXPLAIN);

			Object tmpVGName = vgNameOptions.getSelectedItem();
			
			if (tmpVGName ==null)
			{
				jcbUseExistingStorage.setEnabled(false);
				jcbUseExistingStorage.setSelected(false);
			}
			else if(existingVGList.containsKey(tmpVGName))
			{
				Double d = existingVGList.get(tmpVGName);
				// Zero free space, including a null free value turned into 0.0 by the constructor,
				// locks and clears the checkbox.
				if(d > 0.0)
				{	//normal case, has free space
					jcbUseExistingStorage.setEnabled(true);
				}
				else
				{	//No free space
					jcbUseExistingStorage.setEnabled(false);
					jcbUseExistingStorage.setSelected(false);
					jcbUseExistingStorage.setToolTipText(STR_NO_SPACE_IN_VG);
				}
			}
			else
			{
				jcbUseExistingStorage.setEnabled(false);
				jcbUseExistingStorage.setSelected(false);
			}
		}
	}
	
	/**
	 * Converts the typed size into megabytes; text Double.parseDouble rejects, including empty
	 * text, gives 0. MB passes through, GB multiplies by 1024 (2 GB gives 2048), blocks and
	 * cylinders are truncated to whole units and converted by WAVEconv, and device-type units give
	 * 0.
	 */
	private double getUnitInMB()
	{
		//calculate the real size
		String selectedUnit = (String)unitTypeCB.getSelectedItem();
		Double extendByAmount = 0.0;
		
		try{
			 extendByAmount = Double.parseDouble(tfRequestedSize.getText());
		}catch(NumberFormatException e){
			return 0;
		}
	    
		if("MB (CKD)".equals(selectedUnit) || "MB (FBA)".equals(selectedUnit) || "MB".equals(selectedUnit))
		{
			return extendByAmount;
		}
		else if ("GB (CKD)".equals(selectedUnit) || "GB (FBA)".equals(selectedUnit) || "GB".equals(selectedUnit))
		{
			return (extendByAmount * 1024);
		}
		else if ("FBA Blocks".equals(selectedUnit))
		{
			int nBlocks = extendByAmount.intValue();
			return WAVEconv.convFBA2MB(nBlocks);
		}
		else if ("CYLS".equals(selectedUnit))
		{
			int nBlocks = extendByAmount.intValue();
			return WAVEconv.convCYL2MB(nBlocks);
		}
		else
		{
			return 0;
		}
	}
}
