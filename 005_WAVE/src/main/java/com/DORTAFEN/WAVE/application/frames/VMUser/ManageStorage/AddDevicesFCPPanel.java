package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDedicateDevice;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.ComboBoxAbstractZVMObjectRenderer;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for picking the FCP device to dedicate to the guest. It offers either a device the guest
 * already has or a free device from one of the system's FCP pools, and then builds one dedicate
 * request.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 ("
		+ "c) Copyright Acme Systems 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure"
		+ " restricted by GSA ADP Schedule Contract with Acme Systems.")
public class AddDevicesFCPPanel extends AbstractManageStorageSubPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * These card names are used both when the cards are added and when CardLayout.show is called,
	 * so both places must use the same constants.
	 */
	private static final String PANEL_USE_NEW = "New";
	private static final String PANEL_USE_EXISTING = "Existing";

	JComboBox existingFCPDeviceCB = new JComboBox();
	JComboBox newDevicePoolCB = new JComboBox();
	JComboBox newFCPDeviceCB = new JComboBox();
	JTextField newFCPDeviceVirtAddress = WAVETextFieldFactory.createTextField(4, WAVEstr.HEX_NO_SPACE);
	
	JRadioButton useExistingRB = new JRadioButton("Use Existing FCP Device");
	JRadioButton useNewRB = new JRadioButton("Use New FCP Device");
	JPanel cardLayoutPanel = new JPanel(new CardLayout());

	
	/**
	 * The layout is set before initialize(), because initialize() adds children with
	 * BorderLayout.NORTH/CENTER constraints.
	 */
	public AddDevicesFCPPanel(zVMuser guest)
	{
		super(guest);
		this.setLayout(new BorderLayout(0, 0));

		this.initialize();
	}

	/**
	 * Both combo boxes are filled before any listener is attached, so filling them fires no
	 * events. That is why populateDevicePoolsInScope loads the first pool's devices itself.
	 */
	private void initialize()
	{
		this.populateExistingFCPDevices();
		this.populateDevicePoolsInScope();
		
		//Add listeners
		newDevicePoolCB.addItemListener(new ItemListener()
		{
			
			public void itemStateChanged(ItemEvent e)
			{
				// Refills the device list from the pool carried in the event.
				DevicePool tmpPool = (DevicePool)e.getItem();
				populateFCPDeviceListForDevicePool(tmpPool);
			}
		});
		
		//Button group that represents whether the user will use a new or existing device
		ButtonGroup group = new ButtonGroup();
		// The group makes the two buttons mutually exclusive. Every later branch tests only one of
		// them and treats the other as the alternative.
		group.add(useNewRB);
		group.add(useExistingRB);
		
		
//Panel with labels and fields representing a user selection of existing device
		JPanel useExistingPanel =  new JPanel(new BorderLayout(5, 5));
		// Three rows so the existing-device card lines up with the three rows of the new-device
		// card; the blank labels only pad the grid.
		JPanel useExistingLabelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		useExistingLabelPanel.add(new JLabel("Device:"));
		useExistingLabelPanel.add(new JLabel()); //For spacing
		useExistingLabelPanel.add(new JLabel()); //For spacing
		useExistingPanel.add(useExistingLabelPanel, BorderLayout.WEST);
		
		JPanel useExistingFieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		useExistingFieldPanel.add(existingFCPDeviceCB);
		useExistingFieldPanel.add(new JLabel()); //For spacing
		useExistingFieldPanel.add(new JLabel()); //For spacing
		useExistingPanel.add(useExistingFieldPanel, BorderLayout.CENTER);
		
//Panel with labels and fields representing a user selection entry for a new FCP device
		JPanel useNewPanel = new JPanel(new BorderLayout(5, 5));
		JPanel useNewLabelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		useNewLabelPanel.add(new JLabel("Device Pool:"));
		useNewLabelPanel.add(new JLabel("Device:"));
		useNewLabelPanel.add(new JLabel("Virtual Address:"));
		useNewPanel.add(useNewLabelPanel, BorderLayout.WEST);
		
		JPanel useNewFieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		useNewFieldPanel.add(newDevicePoolCB);
		useNewFieldPanel.add(newFCPDeviceCB);
		useNewFieldPanel.add(newFCPDeviceVirtAddress);
		useNewPanel.add(useNewFieldPanel, BorderLayout.CENTER);
		
		
		//Card Layout Panel containing the two panels possible selections
		cardLayoutPanel.add(useExistingPanel, PANEL_USE_EXISTING);
		cardLayoutPanel.add(useNewPanel, PANEL_USE_NEW);
		
		//Add radio buttons to show current selection
		useExistingRB.addItemListener(new ItemListener()
		{
			
			public void itemStateChanged(ItemEvent e)
			{
				// Only SELECTED is handled. The ButtonGroup also sends DESELECTED to the other
				// button, and that must not switch the card.
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					CardLayout layout = (CardLayout)AddDevicesFCPPanel.this.cardLayoutPanel.
							getLayout();
					layout.show(AddDevicesFCPPanel.this.cardLayoutPanel,
							PANEL_USE_EXISTING);
				}
			}
		});
		useNewRB.addItemListener(new ItemListener()
		{
			
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					CardLayout layout = (CardLayout)AddDevicesFCPPanel.this.cardLayoutPanel.
							getLayout();
					layout.show(AddDevicesFCPPanel.this.cardLayoutPanel, PANEL_USE_NEW);
				}
			}
		});
		existingFCPDeviceCB.setRenderer(new ComboBoxAbstractZVMObjectRenderer());
		newDevicePoolCB.setRenderer(new ComboBoxAbstractZVMObjectRenderer());
		newFCPDeviceCB.setRenderer(new ComboBoxAbstractZVMObjectRenderer());
		this.setFieldMandatory(newFCPDeviceVirtAddress);
		
		//Use button panel as the north component
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(useExistingRB);
		buttonPanel.add(useNewRB);
		this.add(buttonPanel, BorderLayout.NORTH);
		this.add(cardLayoutPanel, BorderLayout.CENTER);
		
		this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), 
				"Specify FCP Device"));
		
		//Select the default radio button option (use existing).
		//Use the existing if there is any.
		//Otherwise, use the new.
		//This case distinction has to take into account the number of FCP devices that are
		//listed in the existing-device combo box.
		if(existingFCPDeviceCB.getItemCount() <= 0)
		{
			useNewRB.setSelected(true);
			CardLayout layout = (CardLayout)cardLayoutPanel.getLayout();
			layout.show(this.cardLayoutPanel, PANEL_USE_NEW);
			// The default virtual address is filled in only in this branch. Either no pool was
			// found or the first one added is selected.
			DevicePool tmpPool = (DevicePool)newDevicePoolCB.getSelectedItem();
			if(tmpPool != null)
			{
				this.newFCPDeviceVirtAddress.setText(tmpPool.getDefaultVirtualDevice());
			}
		}
		else
		{
			useExistingRB.setSelected(true);
			CardLayout layout = (CardLayout)cardLayoutPanel.getLayout();
			layout.show(this.cardLayoutPanel, PANEL_USE_EXISTING);
		}
	}
	
	/**
	 * The list is cleared first so that switching pools replaces the devices instead of adding to
	 * them. Only the pool's available devices are listed.
	 */
	private void populateFCPDeviceListForDevicePool(DevicePool devPool)
	{
		newFCPDeviceCB.removeAllItems();
		Iterator<RealDevice> devI = devPool.getAllAvailableRealDevices().iterator();
		while(devI.hasNext())
		{
			RealDevice tmpDev = devI.next();
			newFCPDeviceCB.addItem(tmpDev);
		}
	}
	
	/**
	 * Only pools of type "FCP" on the guest's system are offered. A JComboBox selects the first
	 * item added, so the first matching pool is the one whose devices are loaded.
	 */
	private void populateDevicePoolsInScope()
	{
		Iterator<DevicePool> devPoolI = DevicePoolManager.getInstance().
				getDevicePoolsAssociatedWithSystem(guestRef.getSystem().getName()).iterator();
		while(devPoolI.hasNext())
		{
			DevicePool tmpPool = devPoolI.next();
			if(tmpPool.getType().equals("FCP"))
			{
				newDevicePoolCB.addItem(tmpPool);
			}
		}
		if(newDevicePoolCB.getItemCount() > 0)
		{
			DevicePool tmpPool = (DevicePool)newDevicePoolCB.getSelectedItem();
			this.populateFCPDeviceListForDevicePool(tmpPool);
		}
	}
	
	/**
	 * Lists the FCP devices from the guest's repository. When there are none, the Existing option
	 * is disabled and New is preselected.
	 */
	private void populateExistingFCPDevices()
	{
		//Query existing devices associated with the guest that are
		//FCP devices 
		Iterator<RealDevice> devI = guestRef.getRealDeviceRepository().
				getAllRealDevicesInRepository().iterator();
		while(devI.hasNext())
		{
			RealDevice tmpDev = devI.next();
			//For each FCP device, add to combo box for display
			if(tmpDev.getUniqueIDInfo().getDeviceType().equals("FCP"))
			{
				existingFCPDeviceCB.addItem(tmpDev);
			}
		}
		
		//Disable the existing option if there are no FCP devices
		if(existingFCPDeviceCB.getItemCount() > 0)
		{
			existingFCPDeviceCB.setEnabled(true);
			useExistingRB.setEnabled(true);
		}
		else
		{
			existingFCPDeviceCB.setEnabled(false);
			useExistingRB.setEnabled(false);
			useNewRB.setSelected(true);
		}
	}
	

	/**
	 * Returns the real address of the FCP device
	 * that the user wishes to  attach to guest (say "1010").
	 * 
	 * @return the real address of the selected FCP device
	 */
	public String getSelectedFCPDevice()
	{
		// The radio button that is selected decides which combo box supplies the device.
		RealDevice dev = null;
		if(this.useNewRB.isSelected()) dev = (RealDevice)newFCPDeviceCB.getSelectedItem();
		else dev = (RealDevice)existingFCPDeviceCB.getSelectedItem();
		
		return dev.getAddress();
	} 
	
	/**
	 * Returns the virtual address of the FCP device (say, "1010").  If no such
	 * virtual address is present (i.e. use the existing FCP device button),
	 * returns an empty string.
	 * @return the virtual address, or an empty string
	 */
	public String getSelectedVirtualAddress()
	{
		if(this.useExistingRB.isSelected()) return "";
		else return this.newFCPDeviceVirtAddress.getText();
	}
	
	
	@Override
	protected List<String> validateInput()
	{
		List<String> problemList = super.validateInput();
		
		if(this.useNewRB.isSelected())
		{
			// Only emptiness is checked here. The field itself was created with 4 and
			// HEX_NO_SPACE.
			if(this.newFCPDeviceVirtAddress.getText().length() == 0)
			{
				problemList.add("New Virtual Address is mandatory");
			}
			if(this.newFCPDeviceCB.getSelectedItem() == null)
			{
				problemList.add("New FCP Device is mandatory");
			}
		}
		
		return problemList;
	}

	@Override
	protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit)
	{
		// Starts with an empty list, so no request from the superclass is included.
		List<BTSRequest> reqList = new ArrayList<BTSRequest>();
		
		// The step is advanced once per call, before the request is built and added.
		workunit.nextStep();
		
		RealDevice dev = null;
		if(this.useNewRB.isSelected()) dev = (RealDevice)newFCPDeviceCB.getSelectedItem();
		else dev = (RealDevice)existingFCPDeviceCB.getSelectedItem();
		
		//Attach the device to the guest
		BTSQueueableRequestGuestDedicateDevice req = 
				new BTSQueueableRequestGuestDedicateDevice(
						guestRef.getSystem().getName(),
						guestRef.getName(),
						dev.getAddress(),
						getSelectedVirtualAddress(),
						workunit
						);
		// The request is both registered with the work unit and returned to the caller.
		workunit.addRequest(req);
		reqList.add(req);
		
		return reqList;
	}
}
