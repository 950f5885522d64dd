/*
 * Builds and validates a form frame that shows and edits one CPC object: a general panel with the
 * object's image and name, a model/CPUID panel and a site description panel. The constructor
 * builds all widgets, fills them from the current object if there is one, and leaves every field
 * read-only until setFieldsEnabled(true) is called. Choosing a model in the combo box swaps the
 * image shown in the general panel. Field updates are passed to
 * WaveSwingUtilities.invokeNowOrLater, and localCheckInput pads and checks the name and CPUID
 * before returning any error text.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Vendor "
+ "5648-AE1" + " (c) Copyright Example Vendor Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
abstract public class WAVEsingleCPCframe extends WAVESingleFrame {
	/**
	 * Size passed to the superclass frame; pack() in the constructor then resizes the frame to fit
	 * its contents.
	 */
	private static final long serialVersionUID = 1L;
	private static final int FRAME_WIDTH = 600;
	private static final int FRAME_HEIGHT = 450;
	/**
	 * Every icon this frame shows is scaled to these dimensions.
	 */
	private static final int SCALED_IMAGE_WIDTH = 60;
	private static final int SCALED_IMAGE_HEIGHT = 70;
	
	protected JTextField generalNameField;
	protected JComboBox modelNameCombo;
	protected JTextField modelCPUIDField;
	protected JTextField siteDescField;
	protected JLabel imageLabel;

	/**
	 * The order matters: initialize must create the fields before populateFields writes into them.
	 * initialize ends by disabling the fields, so the frame opens read-only.
	 */
	public WAVEsingleCPCframe(AbstractZVMObject tmpCPC, String TITLE) {
		super(tmpCPC, TITLE, FRAME_WIDTH, FRAME_HEIGHT, false);
		initialize();
		populateFields();
		shouldDisplayProgInfo(false);
		pack();
	}

	public zVMCPC getCurrCPC() {
		return (zVMCPC) getCurrObject();
	}

	/**
	 * createGeneralInfoPanel must run before createModelAndCpuPanel, because building the combo
	 * box calls changeGeneralInfoImageByCpcModel, which sets the icon on imageLabel.
	 */
	protected void initialize() {

		JPanel generalInfoPanel = createGeneralInfoPanel();
		JPanel modelAndCpuPanel = createModelAndCpuPanel();
		JPanel sitePanel = createSitePanel();
		JPanel middlePanel = createMiddlePanel(modelAndCpuPanel, sitePanel);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(generalInfoPanel);
		mainPanel.add(middlePanel);
		mainPanel.add(buildCreatePanel());
		this.add(mainPanel, BorderLayout.CENTER);
		// Passes "Cancel" as the label for the superclass cancel button.
		getjBTNcancel("Cancel");
		setFieldsEnabled(false);
		
	}

	private JPanel createMiddlePanel(JPanel modelAndCpuPanel, JPanel sitePanel) {
		JPanel middlePanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The two panels split extra width 1:3 between them, and both stretch to the full height
		// of the row.
		constraints.weightx = 0.25;
		constraints.weighty = 1.0;
		middlePanel.add(modelAndCpuPanel, constraints);
		constraints.gridx = 1;
		constraints.weightx = 0.75;
		middlePanel.add(sitePanel, constraints);
		return middlePanel;
	}

	private JPanel createSitePanel() {
		JPanel sitePanel = new JPanel();
		EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED);
		sitePanel.setBorder(new TitledBorder(etchedBorder, "Site Information"));

		siteDescField = WAVETextFieldFactory.createTextField();
		WAVETextFieldFactory.applySQLFilter(siteDescField);
		
		LinkedHashMap<JLabel, JComponent> rowsPairs = new LinkedHashMap<JLabel, JComponent>();
		rowsPairs.put(new JLabel("Description"), siteDescField);
		

		updateLabelAndJcomponentRowsPanel(sitePanel, rowsPairs);
		return sitePanel;
	}

	private JPanel createModelAndCpuPanel() {
		JPanel modelLabelPanel = new JPanel();
		EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED);
		TitledBorder titledBorder = new TitledBorder(etchedBorder, "Model/CPU Information");
		modelLabelPanel.setBorder(titledBorder);

		// The combo box is filled from the zVMCPC model list. Its listener fires on each selection
		// change, including the change that populateFields makes.
		modelNameCombo = new JComboBox(zVMCPC.getCPCModels());
		setFieldMandatory(modelNameCombo);
		changeGeneralInfoImageByCpcModel(modelNameCombo);
		modelNameCombo.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				changeGeneralInfoImageByCpcModel(modelNameCombo);
				
			}
		});
		// The factory is asked for a six-character hex field for the CPUID.
		modelCPUIDField = WAVETextFieldFactory.createTextFieldHex(6);
		setFieldMandatory(modelCPUIDField);
		
		LinkedHashMap<JLabel, JComponent> rowsPairs = new LinkedHashMap<JLabel, JComponent>();
		rowsPairs.put(new JLabel("CPC Model"), modelNameCombo);
		rowsPairs.put(new JLabel("CPC CPUID"), modelCPUIDField);
		
		updateLabelAndJcomponentRowsPanel(modelLabelPanel, rowsPairs);
		return modelLabelPanel;
	}

	/**
	 * Looks up the base image by the selected model string. If no image is found,
	 * getImageIconFromImage returns null and the label's icon is cleared.
	 */
	private void changeGeneralInfoImageByCpcModel(JComboBox comboBox) {
		String selectedItem = (String)comboBox.getSelectedItem();
		Image imageForCPC = WAVEImageManager.getInstance().getBaseImageByType(selectedItem);
		ImageIcon cpcImageIcon = getImageIconFromImage(imageForCPC);
		imageLabel.setIcon(cpcImageIcon);
		
	}

	
	private JPanel createGeneralInfoPanel() {
		JPanel generalInfoPanel = new JPanel();
		generalInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Information"));
		
		// With a current object, its own image is scaled here and then scaled again in
		// getImageIconFromImage. With no object, a fixed named image is used instead.
		Image image = null;
		if(getCurrObject() != null){
			Image imageForAbstarctzVMObject = WAVEImageManager.getImageForAbstarctzVMObject(getCurrObject());
			image = WAVEImageManager.getScaledImage(imageForAbstarctzVMObject,
					SCALED_IMAGE_WIDTH, SCALED_IMAGE_HEIGHT);
		} else {
			image = WAVEImageManager.getInstance().getImageForName("CPCz10bc").getImage();
		}

		imageLabel = new JLabel(getImageIconFromImage(image));

		generalNameField = WAVETextFieldFactory.createTextField(8, WAVEstr.ALL_CHARS_NO_SPACE);
		WAVETextFieldFactory.applySQLFilter(generalNameField);
		setFieldMandatory(generalNameField);

		// This list is filled but never passed on; only rowsPairs is used to lay out the row.
		List<JComponent> componentList = new ArrayList<JComponent>();
		componentList.add(generalNameField);

		LinkedHashMap<JLabel, JComponent> rowsPairs = new LinkedHashMap<JLabel, JComponent>();
		rowsPairs.put(new JLabel("CPC Name"), generalNameField);
		
		updateLabelAndJcomponentRowsPanel(generalInfoPanel,imageLabel,rowsPairs);
		return generalInfoPanel;
	}

	/**
	 * Returns null for a null image so that callers can set or clear a label icon without a
	 * separate check.
	 */
	private ImageIcon getImageIconFromImage(Image image) {
		if(image == null){
			return null;
		}
		Image scaledImage = WAVEImageManager.getScaledImage(image,
				SCALED_IMAGE_WIDTH, SCALED_IMAGE_HEIGHT);
		ImageIcon imageIcon = new ImageIcon(scaledImage);
		return imageIcon;
	}

	protected void populateFields() {
		// When there is no current object, the form keeps its defaults: empty text fields and the
		// first model in the combo box.
		if (getCurrObject() == null) return;
		
		//Run this on the EDT thread
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				generalNameField.setText(getCurrCPC().getName());
				modelNameCombo.setSelectedItem(getCurrCPC().getCPCmodelByType());
				// CPUID and description are read from the object's property map by key and cast to
				// String.
				modelCPUIDField.setText((String)getCurrCPC().getProperty("VM_CPC_CPUID"));
				siteDescField.setText((String)getCurrCPC().getProperty("VM_CPC_Desc"));
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	/**
	 * @see com.DORTAFEN.WAVE.application.frames.WAVESingleFrame#localCheckInput()
	 */
	@Override
	protected String localCheckInput() {
		String errMessage = "";
		// The name only has to be non-blank after trimming.
		if (generalNameField.getText().trim().length() == 0)
			errMessage += " * CPC Name is mandatory. \n";

		// pad a non-empty CPUID with leading zeros to 6 digits
		String CPUid = modelCPUIDField.getText().trim();
		// Only values of 1 to 5 characters are padded, so "1A2" becomes "0001A2". An empty value
		// stays empty and fails the six-digit check. Values longer than six characters are left as
		// they are and fail the same check.
		if (CPUid.length() > 0 && CPUid.length() < 6) {
			for (; CPUid.length() < 6; CPUid = "0" + CPUid);
		}
		// The padded value is copied to a final local so the Runnable can write it back into the
		// field.
		final String cpuIDfield = CPUid;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				modelCPUIDField.setText(cpuIDfield);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
		
		// The checks below read the field again, so they see the padded value once the write-back
		// above has run.
		if (modelCPUIDField.getText().length() != 6)
			errMessage += " * CPUID must include 6 digits. \n";
		// Splitting on any non-hex character gives more than one piece when such a character
		// appears before the end. For example, "12G456" splits into "12" and "456", which adds the
		// error.
		String[] validCPU = modelCPUIDField.getText().split("[^A-Fa-f0-9]");
		if (validCPU.length > 1)
			errMessage += " * Only numeral digits are allowed in CPUID. \n";
		// A CPUID of all zeros has the right form but is rejected, including one padded up from
		// "0".
		if (modelCPUIDField.getText().equals("000000"))
			errMessage += " * Invalid CPUID. \n";
		
		return errMessage;
	}

	/**
	 * Every change notification is passed on to updateImageLabel.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		updateImageLabel();
	}

	/**
	 * Builds a new JLabel holding the current object's scaled image, or the default named image
	 * when there is no object, and stores it in imageLabel.
	 */
	public void updateImageLabel() {
		if(getCurrObject() != null){
			imageLabel = new JLabel(
					new ImageIcon(
							WAVEImageManager.getScaledImage(
									WAVEImageManager
											.getImageForAbstarctzVMObject(getCurrObject()),
									SCALED_IMAGE_WIDTH, SCALED_IMAGE_HEIGHT)));
		} else {
			imageLabel = new JLabel(new ImageIcon(WAVEImageManager.getScaledImage(
					WAVEImageManager.getInstance().getImageForName("CPCz10bc").getImage(), SCALED_IMAGE_WIDTH,
					SCALED_IMAGE_HEIGHT)));
		}
		
	}
	
	/**
	 * Enables or disables the editable fields; the CPC name always stays read-only.
	 * 
	 * @param isEnabled
	 */
	@Override
	protected void setFieldsEnabled(boolean isEnabled) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The name is set non-editable whatever isEnabled is, so it can be shown but never
				// edited here.
				generalNameField.setEditable(false);
				modelNameCombo.setEnabled(isEnabled);
				modelCPUIDField.setEditable(isEnabled);
				siteDescField.setEditable(isEnabled);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

}
