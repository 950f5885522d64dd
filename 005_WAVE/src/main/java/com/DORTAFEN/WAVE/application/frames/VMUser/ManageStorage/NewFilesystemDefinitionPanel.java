/*
 * Builds the partition-definition part of a guest storage dialog. It offers a choice between a
 * standard partition and LVM, with a volume group combo and a logical volume field placed above an
 * embedded CreateNewFSPanel that handles the file system itself. The constructor stores the
 * guest's credentials, known volume groups, mount points and fstab contents, then creates the
 * embedded panel and lays out the controls. When LVM is chosen, getGeneratedBTSRequests queues a
 * volume group request and a logical volume request ahead of the embedded panel's requests, all on
 * the caller's workunit. validateInput and getWarnings likewise merge this panel's checks with
 * those of the embedded panel.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewLV;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewVG;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class should be used to define the file system, both creation and mount
 * point.
 * 
 */
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.")
public class NewFilesystemDefinitionPanel extends AbstractManageStorageSubPanel
{

	private static final long		serialVersionUID	= 1L;
	/**
	 * Lines of fstab content, passed unchanged to newFSPanel.validateInput together with the
	 * existing mount points.
	 */
	List<String> fsTabContentMap = new ArrayList<String>();
	/**
	 * Volume group names known on the guest; the combo is refilled from this list, minus the root
	 * file system's group, whenever LVM is selected.
	 */
	List<String> existingVGList                        = new ArrayList<String>();
	List<String> alreadyExistingMountPoints            = new ArrayList<String>();
	/**
	 * When false, the LVM radio button is disabled and showLVMRequiredMessage always reports that
	 * the action must stop.
	 */
	boolean                         isLVMSupported                     = false;
	boolean                         isFSTabEnabled                     = true;
	JRadioButton					stdPartRB						  = new JRadioButton("Standard Partition");
	JRadioButton					lvmPartRB						  = new JRadioButton("LVM");
	@SuppressWarnings("rawtypes")
    JComboBox						lvmVGCB						  = new JComboBox();
	JTextField						lvmLVTF						  = WAVETextFieldFactory.createTextField(255, WAVEstr.LINUX_FILENAME_NO_SPACE);
	CreateNewFSPanel				newFSPanel;

	private String					authUser;
	private String					authPass;
	private String					authRootPass;
	private String					authUserKey;
	private String					authUserKeyPass;
	/**
	 * Volume group holding the root file system; it is left out of the combo and rejected by
	 * validation.
	 */
	private String					vgWithRootFS;

	public NewFilesystemDefinitionPanel(zVMuser guest, boolean _isLVMSupported, List<String> _existingVGList, String _authUser, String _authPass, String _authRootPass, String _authUserKey, String _authUserKeyPass,
			List<String> _alreadyExistingMountPoints, List<String> fsTabContents, boolean disableFSTab, String _vgWithRootFS)
	{
		super(guest);

		isLVMSupported = _isLVMSupported;
		this.existingVGList.addAll(_existingVGList);
		authUser = _authUser;
		authPass = _authPass;
		authRootPass = _authRootPass;
		authUserKey = _authUserKey;
		authUserKeyPass = _authUserKeyPass;
		alreadyExistingMountPoints = _alreadyExistingMountPoints;
		this.fsTabContentMap = fsTabContents;
		// Must be set before newFSPanel is built, because the embedded panel receives the fstab
		// flag in its constructor.
		this.isFSTabEnabled = !disableFSTab;
		vgWithRootFS = _vgWithRootFS;

		// Created before initialize runs, because initialize places it in the bottom panel.
		newFSPanel = new CreateNewFSPanel(guest, authUser, authPass, authRootPass, _authUserKey, _authUserKeyPass, isFSTabEnabled);

		initialize();
	}

	private void initialize()
	{
		// Example: with groups vg0 and datavg, where vg0 holds root, only datavg is added. The
		// stdPartRB selection at the end of initialize clears this list again, so these names
		// reappear only once LVM is chosen.
		Iterator<String> vgI = existingVGList.iterator();

		while (vgI.hasNext())
		{
			String tmpVGName = vgI.next();
			if (!tmpVGName.equals(vgWithRootFS))
				lvmVGCB.addItem(tmpVGName);
		}
		ButtonGroup group = new ButtonGroup();
		group.add(stdPartRB);
		group.add(lvmPartRB);

		JPanel partTypePanel = new JPanel(new FlowLayout());
		partTypePanel.add(stdPartRB);
		partTypePanel.add(lvmPartRB);

		lvmLVTF.setColumns(20);
		lvmVGCB.setEditable(true);

		JPanel bottomPanel = new JPanel(new BorderLayout(5, 5));

		JPanel lvmInfoPanel = new JPanel(new GridLayout(1, 2, 5, 5));

		JPanel lvmVGPanel = new JPanel(new BorderLayout(5, 5));
		lvmVGPanel.add(new JLabel("VG Name"), BorderLayout.WEST);
		lvmVGPanel.add(lvmVGCB, BorderLayout.CENTER);
		lvmInfoPanel.add(lvmVGPanel);

		JPanel lvmLVPanel = new JPanel(new BorderLayout(5, 5));
		lvmLVPanel.add(new JLabel("LV Name"), BorderLayout.WEST);
		lvmLVPanel.add(lvmLVTF, BorderLayout.CENTER);

		lvmInfoPanel.add(lvmLVPanel);

		bottomPanel.add(lvmInfoPanel, BorderLayout.NORTH);
		bottomPanel.add(newFSPanel, BorderLayout.CENTER);

		stdPartRB.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// In standard mode both LVM inputs are disabled and show N/A, and the combo is
					// made non-editable so N/A cannot be typed over.
					lvmVGCB.setEnabled(false);
					lvmVGCB.setEditable(false);
					lvmLVTF.setEnabled(false);
					lvmVGCB.removeAllItems();
					lvmVGCB.addItem("N/A");

					// Installing a new document also discards any LV name typed while in LVM mode.
					lvmLVTF.setDocument(new LimitedDocument(512, WAVEstr.LINUX_FILENAME_NO_SPACE));
					lvmLVTF.setText("N/A");
				}
			}
		});

		lvmPartRB.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					lvmVGCB.setEnabled(true);
					lvmVGCB.setEditable(true);
					lvmLVTF.setEnabled(true);
					lvmVGCB.removeAllItems();

					Iterator<String> vgI = existingVGList.iterator();

					while (vgI.hasNext())
					{
						String tmpVGName = vgI.next();
						if (!tmpVGName.equals(vgWithRootFS))
							lvmVGCB.addItem(tmpVGName);
					}

					// Restores the 255-character limit the field was created with, and leaves an
					// empty name that validateInput flags until the user fills it in.
					lvmLVTF.setDocument(new LimitedDocument(255, WAVEstr.LINUX_FILENAME_NO_SPACE));
					lvmLVTF.setText("");
				}
			}
		});

		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Partition Definitions"));

		setLayout(new BorderLayout(5, 5));
		add(partTypePanel, BorderLayout.NORTH);
		add(bottomPanel, BorderLayout.CENTER);

		if (!isLVMSupported)
			lvmPartRB.setEnabled(false);

		// Fires the stdPartRB listener, so the panel opens in standard mode with N/A in both LVM
		// inputs.
		stdPartRB.setSelected(true);
	}

	@Override
	protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit)
	{
		List<BTSRequest> reqList = new ArrayList<BTSRequest>();

		// The LV request names the volume group taken from the combo, so the VG request is queued
		// first, and both come before the file system requests added from newFSPanel.
		if (lvmPartRB.isSelected())
		{
			workunit.nextStep();

			BTSQueueableRequestGuestCreateNewVG newVGReq = new BTSQueueableRequestGuestCreateNewVG(guestRef.getSystem().getName(), guestRef.getName(), authUser, authPass, authUserKey, authUserKeyPass, authRootPass,
					"", "", (String) lvmVGCB.getSelectedItem(), workunit);
			workunit.addRequest(newVGReq);
			reqList.add(newVGReq);

			workunit.nextStep();
			BTSQueueableRequestGuestCreateNewLV newLVReq = new BTSQueueableRequestGuestCreateNewLV(guestRef.getSystem().getName(), guestRef.getName(), authUser, authPass, authUserKey, authUserKeyPass, authRootPass,
					(String) lvmVGCB.getSelectedItem(), lvmLVTF.getText(), "", workunit);
			workunit.addRequest(newLVReq);
			reqList.add(newLVReq);
		}

		reqList.addAll(newFSPanel.getGeneratedBTSRequests(workunit));

		return reqList;
	}

	/**
	 * Returns true when the caller should stop because LVM is needed but not in use. If LVM is
	 * supported and a standard partition is selected, it shows the caller's message; if LVM is
	 * unsupported, it shows a fixed message whatever the selection. It returns false without a
	 * dialog only when LVM is supported and selected.
	 */
	public boolean showLVMRequiredMessage(String message)
	{
		if (isLVMSupported)
		{
			if (stdPartRB.isSelected())
			{
				JOptionPane.showMessageDialog(this, message, "Force LVM Usage", JOptionPane.ERROR_MESSAGE);
				return true;
			}
			else
				return false;
		}
		else
		{
			JOptionPane.showMessageDialog(this, "The Amount of storage requested will require the creation of LVM logical volumes.\nHowever, " + GlobalProductName.productShortName + " was unable to determine whether LVM is properly installed and " + "\n" + "configured on the server.  The action will be aborted.", "LVM Not Installed", JOptionPane.ERROR_MESSAGE);
			return true;
		}

	}

	@Override
	protected List<String> validateInput()
	{
		// Errors from the base class come first. The LVM checks run only in LVM mode, since in
		// standard mode both inputs hold N/A.
		List<String> retErr = super.validateInput();

		String vgName = (String) lvmVGCB.getSelectedItem();
		if (lvmPartRB.isSelected())
		{
			if (vgName == null || vgName.length() == 0)
				retErr.add("Volume group name is mandatory.");

			String lvName = lvmLVTF.getText();
			if (lvName.isEmpty())
				retErr.add("Logical volume name is mandatory.");

			// Needed because the combo is editable: typing the root group's name gets past its
			// removal from the list.
			if (vgName != null && vgName.equals(vgWithRootFS))
			{
				retErr.add("This volume group cannot be extended because it contains the root file system.");
			}
		}

		retErr.addAll(newFSPanel.validateInput(alreadyExistingMountPoints, fsTabContentMap));

		return retErr;
	}

	@Override
	protected List<String> getWarnings()
	{
		return newFSPanel.getWarnings();
	}

}
