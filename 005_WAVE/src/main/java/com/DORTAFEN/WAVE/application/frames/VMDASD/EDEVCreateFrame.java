/*
 * Builds a dialog that defines a SCSI EDEV on the currently selected z/VM system and can also
 * format and attach it. The constructor reads the selected system first, then builds the panels,
 * then fills in defaults, including the first free address in the system's EDEV range.
 * localCheckInput checks the address, checks the volser when formatting is on, and checks the path
 * table that the base frame exposes as model. submitBTSWorkunit turns the form into one workunit:
 * a create request, then, when formatting is chosen, a format request and an attach request.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeAttach;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeFormat;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestEDEVcreate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class EDEVCreateFrame extends DASDVolumeAbstractFrame
{
	private static final long serialVersionUID = 1L;

	private JTextField jTFEDEVAddress = WAVETextFieldFactory.createTextFieldDefault(4);
	private JTextField jTFEDEVType = WAVETextFieldFactory.createTextFieldDefault();
	private JTextField jTFEDEVAttributes = WAVETextFieldFactory.createTextFieldDefault();

	/**
	 * Decides whether the format and attach requests are queued and whether a volser is required;
	 * it starts checked.
	 */
	private JCheckBox jCBFormat = new JCheckBox();
	
	private JLabel volserLabel;
	private JLabel deviceTypeLabel;
	private JLabel formatTypeLabel;
	
	private JTextField jTFVolser = WAVETextFieldFactory.createTextFieldDefault(6);
	private JTextField jTFDeviceType = WAVETextFieldFactory.createTextFieldDefault();
	private JTextField jTFFormatType = WAVETextFieldFactory.createTextFieldDefault();
	
	/**
	 * The system chosen when the frame opened, used for address defaults and duplicate checks;
	 * submitBTSWorkunit reads the selected system's name again on its own.
	 */
	private zVMsystem currSystem = null;
	
	public EDEVCreateFrame()
	{
		super(null, "Add SCSI Storage (EDEV)", 400, 400, true);
		
		this.shouldDisplayProgInfo(false);
		// This is read before initialize and populateFields, because populateFields dereferences
		// it to get the EDEV range.
		currSystem = WAVEvariables.getInstance().getCurrSelectedSystem();

		initialize();
		populateFields();
		pack();
	}

	@Override
	public void initialize()
	{
		setResizable(false);
		add(createMainPanel());
		getjBTNupdate("Go", false);
		getjBTNcancel("Cancel");
		// This runs after the panels are built because it reads the checkbox and the path table;
		// the update button is enabled only when at least one path is present.
		setFieldsEnabled(true);
	}

	private JPanel createMainPanel()
	{
		JPanel panel = new JPanel(new BorderLayout(3, 1));

		panel.add(createInfoPanel(), BorderLayout.NORTH);
		panel.add(createFormatPanel(), BorderLayout.CENTER);
		panel.add(createEDEVPathPanel(true), BorderLayout.SOUTH);

		return panel;
	}

	@SuppressWarnings("static-access")
	private JPanel createInfoPanel()
	{
		JPanel panel = new JPanel(new BorderLayout(3, 2));
		panel.setBorder(new TitledBorder(new EtchedBorder(), "General Information"));

		JPanel imagePanel = new JPanel(new BorderLayout(5, 5));
		JLabel imageLabel = new JLabel("");
		imageLabel.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource(
				"UserImages/zVMDASDVolumeEDEV.png")));
		imageLabel.setVerticalAlignment(imageLabel.TOP);
		imagePanel.add(imageLabel);
		panel.add(imagePanel, BorderLayout.WEST);

		JLabel lblAddress = new JLabel("EDEV Address");
		JLabel lblType = new JLabel("EDEV Type");
		JLabel lblAttributes = new JLabel("Attributes Set");

		// Replaces the field's document, so typed input is capped at four hex characters with no
		// spaces.
		jTFEDEVAddress.setDocument(new LimitedDocument(4, WAVEstr.HEX_NO_SPACE));

		// Type and attributes hold fixed values written by populateFields, so they are read-only.
		jTFEDEVType.setEditable(false);
		jTFEDEVAttributes.setEditable(false);

		JPanel generalPanel = new JPanel();
		GroupLayout layout = new GroupLayout(generalPanel);
		generalPanel.setLayout(layout);
		layout.setAutoCreateGaps(true);

		SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.addGroup(layout.createParallelGroup().addComponent(lblAddress).addComponent(lblType)
				.addComponent(lblAttributes));
		hGroup.addGroup(layout.createParallelGroup().addComponent(jTFEDEVAddress)
				.addComponent(jTFEDEVType).addComponent(jTFEDEVAttributes));
		layout.setHorizontalGroup(hGroup);

		SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(lblAddress).addComponent(jTFEDEVAddress));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
				lblType).addComponent(jTFEDEVType));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
				lblAttributes).addComponent(jTFEDEVAttributes));
		layout.setVerticalGroup(vGroup);

		panel.add(generalPanel, BorderLayout.CENTER);

		return panel;
	}

	@SuppressWarnings("static-access")
	private JPanel createFormatPanel()
	{
		JPanel panel = new JPanel(new BorderLayout(4, 2));
		
		panel.setBorder(new TitledBorder(new EtchedBorder(), "Volume Formatting Information"));
		
		jCBFormat.setText("Format Device");
		// Because the box starts checked, the format fields start enabled and a volser is required
		// by default.
		jCBFormat.setSelected(true);
		
		jCBFormat.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					enableFormat(true);
				}
				else
				{
					enableFormat(false);
				}
			}
		});
		
		volserLabel = new JLabel("Volser");
		deviceTypeLabel = new JLabel("Device Type");
		formatTypeLabel = new JLabel("Format Type");
		
		jTFVolser.setDocument(new LimitedDocument(6, WAVEstr.ALPHA_NUMERIC_NO_SPACE));
		
		jTFDeviceType.setEditable(false);
		jTFFormatType.setEditable(false);
		
		// Empty placeholder in the second column beside the checkbox, so the label and field rows
		// below line up.
		JLabel space = new JLabel("");
		
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		layout.setAutoCreateGaps(true);

		SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.addGroup(layout.createParallelGroup().addComponent(jCBFormat)
															    .addComponent(volserLabel)
																.addComponent(deviceTypeLabel)
																.addComponent(formatTypeLabel));
		hGroup.addGroup(layout.createParallelGroup().addComponent(space)
				.addComponent(jTFVolser)
				.addComponent(jTFDeviceType)
				.addComponent(jTFFormatType));
		layout.setHorizontalGroup(hGroup);

		SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(jCBFormat)
				.addComponent(space));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(volserLabel)
				.addComponent(jTFVolser));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
				deviceTypeLabel).addComponent(jTFDeviceType));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
				formatTypeLabel).addComponent(jTFFormatType));
		layout.setVerticalGroup(vGroup);
		
		return panel;
	}
	
	/**
	 * Enables or greys out the volser and the fixed format fields together; disabling also clears
	 * the volser, so checking the box again starts with an empty field.
	 */
	private void enableFormat(boolean enabled)
	{
		volserLabel.setEnabled(enabled);
		deviceTypeLabel.setEnabled(enabled);
		formatTypeLabel.setEnabled(enabled);
		
		jTFVolser.setEnabled(enabled);
		jTFDeviceType.setEnabled(enabled);
		jTFFormatType.setEnabled(enabled);
		
		if(!enabled)
			jTFVolser.setText("");
	}
	
	@Override
	protected void populateFields()
	{
		// populate the fields with auto-generated/default data, overiding if necessary
		super.populateFields();

		// These values are for display only; submitBTSWorkunit sends its own SCSI attribute string
		// and does not read these fields.
		jTFEDEVType.setText("FBA");
		jTFEDEVAttributes.setText("SCSI");
		jTFDeviceType.setText("9336");
		jTFFormatType.setText("Permanent Minidisk");
				
		// Skipped when either range bound is empty; both bounds are parsed as hex, so a non-hex
		// bound throws NumberFormatException.
		if(currSystem.getEDEVRangeLow().length() > 0 && currSystem.getEDEVRangeHigh().length() > 0)
		{
			int rangeLow = Integer.parseInt(currSystem.getEDEVRangeLow().trim(), 16);
			int rangeHigh = Integer.parseInt(currSystem.getEDEVRangeHigh().trim(), 16);
	
			int currAddr;
			String addrString;
			
			String autoAddr = "";
			// Scans upward for the lowest address with no DASD volume; for example, range 0100 to
			// 0102 with 100 taken yields 101. Integer.toString drops leading zeros, so 0x0100 is
			// looked up as "100".
			for(currAddr = rangeLow; currAddr <= rangeHigh; currAddr++)
			{
				addrString = "" + Integer.toString(currAddr, 16).toUpperCase();
				if(currSystem.getDASDVolumeByRdev(addrString) == null)
				{
					autoAddr = WAVEstr.left(addrString, 4);  // should only be 4 characters in length...
					break;
				}
			}
			// When every address in the range is taken, the address field is left unchanged.
			if(autoAddr.length() > 0)
				jTFEDEVAddress.setText(autoAddr);
		}
	}

	@Override
	protected String localCheckInput()
	{
		// Messages are appended, so every failing check is reported together; an empty result
		// means all checks passed.
		String errString = "";
		// Real device IDs are the system name, a dot and the uppercase address, e.g. SYS1.01A0; if
		// a device with that ID already exists, the address is taken.
		String rdevID = currSystem.getName() + "." + jTFEDEVAddress.getText().trim().toUpperCase();

		if(jTFEDEVAddress.getText().length() == 0)
		{
			errString += " * EDEV Address must be specified. \n";
		}
		else if(RealDeviceManager.getInstance().getRealDeviceByID(rdevID) != null)
		{
			errString += " * Specified address is not available. \n";
		}
		
		if(jCBFormat.isSelected())
		{
			if(jTFVolser.getText().trim().length() == 0)
			{
				errString += " * Volser must be specified when formatting the volume. \n";
			}
			else
			{
				// The volser is compared in uppercase, matching the uppercase volser that
				// submitBTSWorkunit sends.
				if(currSystem.getDASDVolumesByVOLSER(jTFVolser.getText().trim().toUpperCase()).size() > 0)
				{
					errString += " * Specified volser already exists in the system. \n";
				}
			}
		}

		// submitBTSWorkunit takes the unique disk ID from the first path, so at least one row is
		// required.
		if(model.getRowCount() <= 0)
		{
			errString += " * EDEV must be defined with at least 1 real device path. \n";
		}
		
		
		return errString;
	}
	
	@Override
	protected void submitBTSWorkunit()
	{
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Create EDEV");

		String volumeAddress = WAVEstr.left(this.jTFEDEVAddress.getText().trim().toUpperCase());
		String volumeName = this.jTFVolser.getText().trim().toUpperCase();
		// When the box is unchecked, an empty volser is sent even if text is still in the field.
		if(!jCBFormat.isSelected())
		{
			volumeName = "";
		}
		
		HashMap<String, Object> edevDetails = new HashMap<String, Object>();
		
		edevDetails.put("Volume_EDEV_Attributes", "SCSI");
		edevDetails.put("Volume_VOLSER", volumeName);
		edevDetails.put("Volume_Size", (Integer)0);				
				
		List<String> pathList = new ArrayList<String>();
		// Each table row becomes one z/VM path string, kept in table order.
		Iterator<FCPconnectionDescriptor> iPath = this.model.getPathList().iterator();
		while(iPath.hasNext())
		{
			FCPconnectionDescriptor currPATH = iPath.next();
			pathList.add(currPATH.buildPATHzVM());
		}
		String sysName = WAVEvariables.getInstance().getCurrSelectedSystem().getName();
		
		// Adds an enqueue name built from the system and the address, e.g.
		// DASD_VOLUME_UPDATE_ENQ_SYS1.01A0.
		this.addOtherBTSENQ("DASD_VOLUME_UPDATE_ENQ_" + sysName + "." + volumeAddress);
		
		// Reads the first path's unique disk ID, which requires at least one row in the table;
		// localCheckInput reports an empty table as an error.
		BTSQueueableRequestEDEVcreate markReq = new BTSQueueableRequestEDEVcreate(sysName, volumeAddress, edevDetails, pathList, this.model.getPathAt(0).getUniqueDiskID(), workunit);
		workunit.addRequest(markReq);

		if(jCBFormat.isSelected())
		{
			// The create, format and attach requests are added in that order, with nextStep called
			// before the format request and again before the attach request; format and attach
			// both refer to the volume as system.address.
			workunit.nextStep();
			BTSQueueableRequestDASDVolumeFormat fmtReq = new BTSQueueableRequestDASDVolumeFormat(sysName, sysName + "." + volumeAddress, volumeName, workunit);
			workunit.addRequest(fmtReq);
			
			workunit.nextStep();
			BTSQueueableRequestDASDVolumeAttach attReq = new BTSQueueableRequestDASDVolumeAttach(sysName, sysName + "." + volumeAddress, volumeName, "SYSTEM", true, workunit);
			workunit.addRequest(attReq);
		}

		if(workunit.getAllRequests().size() > 0)
		{
			// The BTS reply is passed directly to the application for display; this method does
			// not inspect it.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}
	
		
	@Override
	protected boolean doAction()
	{
		// Reports success and does nothing else; the requests are built in submitBTSWorkunit.
		return true;
	}

	@Override
	protected void setFieldsEnabled(boolean b)
	{
		this.jCBFormat.setEnabled(b);
		// The format fields follow the checkbox rather than b, so they stay disabled while the box
		// is unchecked even when b is true.
		enableFormat(jCBFormat.isSelected());
		this.jBtnAddPath.setEnabled(b);
		this.jTFEDEVAddress.setEnabled(b);
		// Type and attributes stay disabled whatever b is.
		this.jTFEDEVType.setEnabled(false);
		this.jTFEDEVAttributes.setEnabled(false);
			
		// Update is allowed only while the fields are enabled and at least one path exists.
		this.enableUpdate(b && this.model.getRowCount() > 0);
	}

	
}
