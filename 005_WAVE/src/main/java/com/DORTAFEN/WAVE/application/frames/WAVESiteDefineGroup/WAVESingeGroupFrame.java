package com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup;

import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A WAVE frame that handles single instances of {@link zVMuserGroup} objects. Subclasses include the more specific user
 * group frames
 * 
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.") public abstract class WAVESingeGroupFrame extends WAVESingleFrame {

	private static final long serialVersionUID = 1L;

	protected JTextField groupNameField = WAVETextFieldFactory.createTextField(25);
	protected JTextField groupFullNameField = WAVETextFieldFactory.createTextField(45);
	protected JTextArea groupDescField = new JTextArea(3, 80);
	/**
	 * Maximum input size in characters of a description
	 */
	protected static final int MAX_DESCRIPTION_SIZE = 255;

	/**
	 * Constructor.
	 * 
	 * @param tmpGroup
	 *            , the associated {@link zVMuserGroup}
	 * @param TITLE
	 *            The Frame's Title
	 */
	public WAVESingeGroupFrame(zVMuserGroup tmpGroup, String TITLE) {

		super(tmpGroup, TITLE, 300, 270, true);
		initialize();
		// Runs after initialize() so the text goes into the LimitedDocument installed there, which
		// caps the description at MAX_DESCRIPTION_SIZE characters.
		populateFields();
		getjBTNcancel("Cancel");// Changing Cancel button text
		shouldDisplayProgInfo(false);
	}

	/**
	 * Return the current group
	 */
	protected zVMuserGroup getCurrGroup() {

		// Assumes the frame's object is a zVMuserGroup; any other type throws ClassCastException.
		return (zVMuserGroup) getCurrObject();
	}

	/**
	 * Initialize all components
	 */
	protected void initialize() {

		WAVETextFieldFactory.applySQLFilter(groupNameField);
		groupNameField.setEditable(false);
		groupNameField.setText("");

		WAVETextFieldFactory.applySQLFilter(groupFullNameField);
		groupFullNameField.setEditable(false);
		groupFullNameField.setText("");

		WAVETextFieldFactory.applySQLFilter(groupDescField);
		groupDescField.setEditable(false);
		groupDescField.setText("");
		groupDescField.setFont(groupDescField.getFont().deriveFont(12f));
		// Limit group description size
		groupDescField.setDocument(new LimitedDocument(MAX_DESCRIPTION_SIZE));

		JPanel groupDetPanel = new JPanel(new BorderLayout(5, 5)); // Group details panel

		////////////////////// General Information ///////////////////////////////////////

		JPanel generalInfoPanel = new JPanel(new BorderLayout(5, 5)); // General information panel
		generalInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Group Details"));
		// Add image
		JPanel imagePanel = new JPanel(new BorderLayout(5, 5));
		JLabel imageLabel = null;
		if (getCurrObject() != null) { // Load image according to current object
			Image objectImage = WAVEImageManager.getImageForAbstarctzVMObject(getCurrObject());
			// If the image manager has no image for this group, the empty group image is used
			// instead.
			if (objectImage == null && getCurrObject() instanceof zVMuserGroup) {
				// Fall back to the empty group image
				objectImage = WAVEImageManager.getInstance().getImageForName("zVMUserGroup_empty").getImage();
			}
			Image scaledImage = WAVEImageManager.getScaledImage(objectImage, 50, 50);
			// A failed scale still yields a label with an empty icon, so imagePanel always gets a
			// component.
			if (scaledImage == null)
				imageLabel = new JLabel(new ImageIcon());
			else
				imageLabel = new JLabel(new ImageIcon(scaledImage));
		} else { // show group empty image
			// With no current object, the empty group image is shown.
			imageLabel = new JLabel(new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance()
					.getImageForName("zVMUserGroup_empty").getImage(), 50, 50)));
		}
		imagePanel.add(imageLabel);
		generalInfoPanel.add(imagePanel, BorderLayout.WEST);

		// Add labels and fields
		JPanel generalInfoFieldPanel = new JPanel(new BorderLayout(5, 5));
		// Add labels
		JPanel labelPanel = new JPanel(new GridLayout(2, 1, 5, 5)); // 2 labels
		labelPanel.add(new JLabel("Group Name"));
		labelPanel.add(new JLabel("Group Full Name"));
		// Add fields
		JPanel fieldPanel = new JPanel(new GridLayout(2, 1, 5, 5)); // 2 fields
		fieldPanel.add(groupNameField);
		fieldPanel.add(groupFullNameField);
		// Add them all
		generalInfoFieldPanel.add(labelPanel, BorderLayout.WEST);
		generalInfoFieldPanel.add(fieldPanel, BorderLayout.CENTER);
		generalInfoPanel.add(generalInfoFieldPanel, BorderLayout.CENTER);
		groupDetPanel.add(generalInfoPanel, BorderLayout.NORTH);

		//////////////////// Descriptive Information ////////////////////

		JPanel descPanel = new JPanel(new BorderLayout(5, 5));
		descPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Descriptive Information"));

		// Labels
		JPanel descLabelPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		JLabel descLabel = new JLabel("Group Description");
		descLabel.setVerticalAlignment(SwingConstants.TOP);
		descLabelPanel.add(descLabel);
		descPanel.add(descLabelPanel, BorderLayout.WEST);

		// Fields
		JPanel descFieldPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		descFieldPanel.add(new JScrollPane(groupDescField));
		descPanel.add(descFieldPanel, BorderLayout.CENTER);

		// Add group description information
		groupDetPanel.add(descPanel, BorderLayout.CENTER);

		////////////

		getContentPane().add(groupDetPanel, BorderLayout.CENTER);
		setResizable(false);
		// Marks the name as required, matching the empty-name check in localCheckInput().
		setFieldMandatory(groupNameField);
	}

	/**
	 * Populate fields with the group's data
	 */
	protected void populateFields() {

		// With no current object, the fields keep the empty text set in initialize().
		if (getCurrObject() != null) {

			groupNameField.setText(getCurrGroup().getName());
			groupFullNameField.setText(getCurrGroup().getFullName());
			groupDescField.setText(getCurrGroup().getDescription());
		}
	}

	/**
	 * Checks that a group name was entered and takes the frame's ENQs. Returns an error message in case of invalid user
	 * input.
	 */
	@Override
	protected String localCheckInput() {

		if (groupNameField.getText().length() == 0)
			return "Enter valid Group Name";
		// ENQs are taken only once a name is present, so an empty name is rejected without holding
		// any ENQ.
		String enqGetErrorMessage = takeENQsForFrame();
		// An empty string means the input passed; a null from takeENQsForFrame is mapped to "" so
		// it also counts as success.
		return (enqGetErrorMessage == null ? "" : enqGetErrorMessage);
	}

	/**
	 * Take ENQs for group being defined.
	 * 
	 * @return an Error Message
	 */
	protected String takeENQsForFrame() {

		String errMessage = "";
		String groupName = groupNameField.getText();
		// The ENQ is keyed on the group object's own ENQ name; the field text is used only in the
		// error message.
		String enqName = getCurrGroup().getENQname();
		if (!addOtherBTSENQ(enqName))
			errMessage += "* Could not take ENQ for group " + groupName;
		return (errMessage);
	}

	@Override
	protected void setFieldsEnabled(final boolean areEnabled) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The group name field is never made editable here; it stays read-only and only
				// the full name and description follow areEnabled.
				groupFullNameField.setEditable(areEnabled);
				groupDescField.setEditable(areEnabled);
			}
		};
		// Swing components must be changed on the event dispatch thread, so the edits run through
		// invokeNowOrLater from any calling thread.
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
}
