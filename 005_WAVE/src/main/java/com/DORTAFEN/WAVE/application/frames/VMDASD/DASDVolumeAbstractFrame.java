/*
 * Abstract Swing frame that shows one DASD volume's details. It builds titled panels for general
 * information, volume status, directory manager data, EDEV information and an EDEV path table, and
 * subclasses choose which of them to combine. The panels share protected text fields and
 * checkboxes. updateValues fills those fields from the volume's viewer property map, and
 * populateFields loads EDEV paths into the shared table model. createGeneralPanel needs a current
 * volume, and the EDEV text fields stay null until createEDEVInfoPanel runs. An attached child
 * frame is closed when this frame is disposed.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.EDEVVolumeActions;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.EDEVPathTableModel;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
abstract public class DASDVolumeAbstractFrame extends WAVESingleFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Column count for the wide Created By and Modified By fields, against 6 for the others.
	 */
	protected static final int DEFUALT_WIDE_TEXT_FIELD_SIZE = 30;

	protected static final int DEFAULT_TEXT_FIELD_SIZE = 6;

	/**
	 * Once the path model holds this many rows, the table listener disables Add Path; nothing in
	 * this class enables the button again.
	 */
	protected static final int EDEV_PATH_LIMIT = 8;

	/**
	 * Gets its 60x60 icon in createGeneralPanel.
	 */
	protected JLabel imageLabel = new JLabel("");

	// General
	protected JTextField tfVolser = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);

	protected JTextField tfVMDeviceType = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);

	protected JTextField tfVMsize = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);

	protected JTextField tfRealAddress = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);

	// Directory manager
	protected JTextField tfDeviceType = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);

	protected JTextField tfSize = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);

	protected JTextField tfFree = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);

	// Volume status
	protected JTextField tfVolumeStatus = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);

	protected JTextField tfAssignedTo = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);

	protected JTextField tfCreatedBy = WAVETextFieldFactory.createTextFieldDefault(DEFUALT_WIDE_TEXT_FIELD_SIZE);

	protected JTextField tfModifiedBy = WAVETextFieldFactory.createTextFieldDefault(DEFUALT_WIDE_TEXT_FIELD_SIZE);

	protected JCheckBox chkBoxIsInconsistent = new JCheckBox("Inconsistent");

	protected JCheckBox chkBoxIsOnline = new JCheckBox("Online");

	protected JCheckBox chkBoxIsLocked = new JCheckBox("Locked");

	// EDEV related Fields
	protected JTextField tfEDEVVolser = null;

	/**
	 * The EDEV fields stay null until createEDEVInfoPanel creates them, and updateValues never
	 * writes them, so any code that fills them must run after that panel is built.
	 */
	protected JTextField tfEDEVAddress = null;

	protected JTextField tfEDEVType = null;

	protected JTextField tfEDEVAttributes = null;

	protected static final int FRAME_WIDTH = 400;

	protected static final int FRAME_HEIGHT = 400;

	/**
	 * Preferred height of the path table area; FRAME_WIDTH gives its width.
	 */
	protected static final int PATH_TABLE_HEIGHT = 160;

	protected static final String FRAME_TITLE_PREFIX_STR = "";

	/**
	 * Assigned only in createEDEVPathPanel; null before that is called.
	 */
	protected JTable pathTable = null;

	/**
	 * One model is shared by populateFields, the Add Path action, the delete action and the change
	 * listener, so every edit goes through the same rows.
	 */
	protected EDEVPathTableModel model = new EDEVPathTableModel();

	/**
	 * Created only when the path panel is editable, which is why the table listener checks it for
	 * null.
	 */
	protected JButton jBtnAddPath = null;

	/**
	 * Replaced with a fresh map from the volume each time the updateValues runnable executes.
	 */
	protected HashMap<String, Object> fieldsValuesmap = null;

	/**
	 * Holds at most one child; setChildFrame replaces the reference without disposing the previous
	 * child.
	 */
	private WAVESingleFrame childFrame = null;

	/**
	 * Only stored and returned in this class; subclasses decide what it changes.
	 */
	protected boolean manualEntry = false;

	public DASDVolumeAbstractFrame(AbstractZVMObject zvmObject, String TITLE, int width, int height, boolean isZVMSystemDependent)
	{
		super(zvmObject, TITLE, width, height, isZVMSystemDependent);
		// Sizes the frame to the preferred sizes of whatever components the superclass constructor
		// has added so far.
		pack();
	}

	public DASDVolume getCurrVolume()
	{
		// Throws ClassCastException if the current object is not a DASDVolume.
		return (DASDVolume) getCurrObject();
	}

	protected void populateFields()
	{

		// With no volume, or a volume that is not EDEV, the path model is left untouched and the
		// table stays empty.
		if (getCurrVolume() != null)
		{
			// for Standard EDEV volumes, populate Path Table
			if (getCurrVolume().isEDEV())
			{
				model.addList(getCurrVolume().getPathList());
			}
		}
	}

	/**
	 * Empty hook for subclasses to override.
	 */
	public void initialize()
	{

	}

	protected JPanel createEDEVPathPanel(boolean editable)
	{
		JPanel pathPanel = new JPanel();
		pathPanel.setBorder(new TitledBorder(new EtchedBorder(), "EDEV Paths"));
		pathPanel.setLayout(new BorderLayout());

		// The default three-column model made here is replaced at once by the shared model.
		pathTable = new JTable(0, 3);

		pathTable.setModel(model);
		pathTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		pathTable.getColumnModel().getColumn(0).setPreferredWidth(30);

		// Fires on every change to the shared model, whether from populateFields, Add Path or
		// delete. For example, adding an eighth path gives getRowCount() 8, and 8 >=
		// EDEV_PATH_LIMIT disables the button, while deleting back to 7 leaves it disabled.
		model.addTableModelListener(new TableModelListener()
		{

			@Override
			public void tableChanged(TableModelEvent arg0)
			{
				setFieldsEnabled(true);
				if (model.getRowCount() >= EDEV_PATH_LIMIT)
				{
					if (jBtnAddPath != null)
					{
						jBtnAddPath.setEnabled(false);
					}
				}
			}
		});

		// Wraps the table together with the message "No Paths Defined".
		EmptyTableIndicationPanel tablePanel = new EmptyTableIndicationPanel(pathTable, "No Paths Defined");
		tablePanel.setPreferredSize(new Dimension(FRAME_WIDTH, PATH_TABLE_HEIGHT));
		pathPanel.add(tablePanel, BorderLayout.NORTH);

		pathTable.setEnabled(true);

		// Read-only frames get neither the Add Path button nor the right-click delete menu.
		if (editable)
		{
			JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			jBtnAddPath = new JButton("Add Path");
			// The add action is given the current volume, the shared model and this frame.
			jBtnAddPath.setAction(EDEVVolumeActions.getInstance().getAddEDEVPathAction(getCurrVolume(), model, this));
			btnPanel.add(jBtnAddPath);
			pathPanel.add(btnPanel, BorderLayout.SOUTH);
			pathTable.setEnabled(true);

			// The popup trigger is tested on both press and release because Swing platforms differ
			// on which of the two events is the trigger.
			pathTable.addMouseListener(new MouseAdapter()
			{

				@Override
				public void mousePressed(MouseEvent e)
				{
					super.mousePressed(e);
					if (e.isPopupTrigger())
					{
						showSubMenu(e);
					}
				}

				@Override
				public void mouseReleased(MouseEvent e)
				{
					super.mouseClicked(e);
					if (e.isPopupTrigger())
					{
						showSubMenu(e);
					}
				}

				/**
				 * show sub menu based on selected table row
				 */
				private void showSubMenu(MouseEvent e)
				{
					// rowAtPoint returns -1 for a click below the last row, and then no menu is
					// shown.
					int clickedRow = pathTable.rowAtPoint(e.getPoint());
					if (clickedRow < 0)
					{
						return;
					}
					// update the multi selection so that it only includes the clicked item
					if (!pathTable.getSelectionModel().isSelectedIndex(clickedRow))
					{
						pathTable.getSelectionModel().setSelectionInterval(pathTable.rowAtPoint(e.getPoint()), pathTable.rowAtPoint(e.getPoint()));
					}

					// create custom menu
					JPopupMenu menu = new JPopupMenu();
					// The delete action is bound to the clicked row index at the moment the menu
					// is built.
					menu.add(EDEVVolumeActions.getInstance().getDeleteEDEVPathAction(model, clickedRow));

					// Coordinates are relative to the table that received the click.
					menu.show((JComponent) e.getSource(), e.getX(), e.getY());
				}
			});
		}

		return pathPanel;
	}

	protected JPanel createGeneralPanel()
	{
		// ------------------------------------//
		// GROUPS: Generals
		// ------------------------------------//
		// General: Layout

		JPanel generalInformationPanel = new JPanel(new BorderLayout(5, 5));
		generalInformationPanel.setBorder(new TitledBorder(new EtchedBorder(), "General Information"));

		JPanel imagePanel = new JPanel(new BorderLayout(5, 5));
		// The image chosen for the current object is scaled to 60 by 60 pixels.
		imageLabel.setIcon(new ImageIcon((WAVEImageManager.getScaledImage(WAVEImageManager.getImageForAbstarctzVMObject(getCurrObject()), 60, 60))));
		imageLabel.setVerticalAlignment(SwingConstants.TOP);

		imagePanel.add(imageLabel);

		generalInformationPanel.add(imagePanel, BorderLayout.WEST);

		JPanel generalPanel = new JPanel();

		GroupLayout layout = new GroupLayout(generalPanel);
		generalPanel.setLayout(layout);
		layout.setAutoCreateGaps(true);

		JLabel lblVolser = new JLabel("Volser:");
		JLabel lblVMDeviceType = new JLabel("z/VM Device Type:");
		JLabel lblVMsize = new JLabel("z/VM Size (GB):");
		JLabel lblRealAddress = new JLabel("Real Address:");

		tfVolser.setEditable(false);
		tfVMDeviceType.setEditable(false);
		tfVMsize.setEditable(false);
		tfRealAddress.setEditable(false);

		// A null current volume throws NullPointerException here, so this panel needs a volume.
		if (getCurrVolume().isEDEV())
		{
			lblRealAddress.setText("EDEV Address:");
		}

		// Labels form one column and fields a second; each row is then aligned on the text
		// baseline.
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.addGroup(layout.createParallelGroup().addComponent(lblVolser).addComponent(lblVMDeviceType).addComponent(lblVMsize)
				.addComponent(lblRealAddress));
		hGroup.addGroup(layout.createParallelGroup().addComponent(tfVolser).addComponent(tfVMDeviceType).addComponent(tfVMsize).addComponent(tfRealAddress));
		layout.setHorizontalGroup(hGroup);

		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblVolser).addComponent(tfVolser));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblVMDeviceType).addComponent(tfVMDeviceType));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblVMsize).addComponent(tfVMsize));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblRealAddress).addComponent(tfRealAddress));
		layout.setVerticalGroup(vGroup);

		generalInformationPanel.add(generalPanel, BorderLayout.CENTER);
		return generalInformationPanel;
	}

	/**
	 * 
	 * format a panel for Directory Manager volume information
	 */
	protected JPanel createDirectoryManagerPanel()
	{

		// ------------------------------------//
		// GROUPS: Directory Manager
		// ------------------------------------//
		// Directory Manager: Layout
		JPanel directoryManagerInformationPanel = new JPanel(new BorderLayout(5, 5));
		// Unlike the general panel, the GroupLayout is set directly on the bordered panel, with no
		// image column.
		directoryManagerInformationPanel.setBorder(new TitledBorder(new EtchedBorder(), "Directory Manager Information"));

		// Layout
		JLabel lblDeviceType = new JLabel("Device Type:");
		JLabel lblSize = new JLabel("Size (GB):");
		JLabel lblFree = new JLabel("Free (GB):");

		GroupLayout layout = new GroupLayout(directoryManagerInformationPanel);
		directoryManagerInformationPanel.setLayout(layout);
		layout.setAutoCreateGaps(true);

		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.addGroup(layout.createParallelGroup().addComponent(lblDeviceType).addComponent(lblSize).addComponent(lblFree));
		hGroup.addGroup(layout.createParallelGroup().addComponent(tfDeviceType).addComponent(tfSize).addComponent(tfFree));
		layout.setHorizontalGroup(hGroup);

		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblDeviceType).addComponent(tfDeviceType));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblSize).addComponent(tfSize));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblFree).addComponent(tfFree));
		layout.setVerticalGroup(vGroup);

		// Display only; these values come from updateValues.
		tfDeviceType.setEditable(false);
		tfSize.setEditable(false);
		tfFree.setEditable(false);

		return directoryManagerInformationPanel;
	}

	protected JPanel createMiddlePanel()
	{

		// Status is stacked above the directory manager section.
		JPanel middlePanel = new JPanel(new BorderLayout());
		middlePanel.add(createStatusPanel(), BorderLayout.NORTH);
		middlePanel.add(createDirectoryManagerPanel(), BorderLayout.SOUTH);

		return middlePanel;

	}

	protected JPanel createStatusPanel()
	{

		JPanel statusPanel = new JPanel();
		GroupLayout layout = new GroupLayout(statusPanel);
		statusPanel.setLayout(layout);
		layout.setAutoCreateGaps(true);

		statusPanel.setBorder(new TitledBorder(new EtchedBorder(), "Volume Status"));

		// ------------------------------------//
		// GROUPS: Volume status - inner
		// ------------------------------------//

		JLabel lblStatus = new JLabel("Status:");
		JLabel lblAssignedTo = new JLabel("Assigned To:");
		// Fills the label column in the checkbox row so the checkboxes line up with the text
		// fields above.
		JLabel lblDummy = new JLabel(); // for offsetting checkboxes a bit

		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup().addComponent(lblStatus).addComponent(lblAssignedTo).addComponent(lblDummy))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(tfVolumeStatus).addComponent(tfAssignedTo)
						.addGroup(layout.createSequentialGroup().addComponent(chkBoxIsInconsistent).addGap(20).addComponent(chkBoxIsOnline).addGap(20)
								.addComponent(chkBoxIsLocked))));

		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(lblStatus).addComponent(tfVolumeStatus))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(lblAssignedTo).addComponent(tfAssignedTo))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(lblDummy).addComponent(chkBoxIsInconsistent)
						.addComponent(chkBoxIsOnline).addComponent(chkBoxIsLocked)));

		// Disabled so the user cannot toggle them; updateValues sets their checked state.
		chkBoxIsInconsistent.setEnabled(false);
		chkBoxIsLocked.setEnabled(false);
		chkBoxIsOnline.setEnabled(false);

		return statusPanel;
	}

	protected JPanel createEDEVInfoPanel()
	{

		JPanel EDEVPanel = new JPanel();
		EDEVPanel.setBorder(new TitledBorder(new EtchedBorder(), "EDEV Information"));

		tfEDEVVolser = WAVETextFieldFactory.createTextFieldDefault(DEFAULT_TEXT_FIELD_SIZE);
		// Address, type and attributes fields are 4 columns wide.
		tfEDEVAddress = WAVETextFieldFactory.createTextFieldDefault(4);
		tfEDEVType = WAVETextFieldFactory.createTextFieldDefault(4);
		// The type is preset to FBA; the other EDEV fields start empty.
		tfEDEVType.setText("FBA");
		tfEDEVAttributes = WAVETextFieldFactory.createTextFieldDefault(4);

		tfEDEVVolser.setEditable(false);
		tfEDEVAddress.setEditable(false);
		tfEDEVType.setEditable(false);
		tfEDEVAttributes.setEditable(false);

		GroupLayout layout = new GroupLayout(EDEVPanel);
		EDEVPanel.setLayout(layout);
		layout.setAutoCreateGaps(true);

		JLabel lblVolser = new JLabel("Volser:");
		JLabel lblAddress = new JLabel("EDEV Address:");
		JLabel lblType = new JLabel("EDEV Type:");
		JLabel lblAttributes = new JLabel("Attributes Set:");

		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.addGroup(layout.createParallelGroup().addComponent(lblVolser).addComponent(lblAddress).addComponent(lblType).addComponent(lblAttributes));
		hGroup.addGroup(layout.createParallelGroup().addComponent(tfEDEVVolser).addComponent(tfEDEVAddress).addComponent(tfEDEVType).addComponent(tfEDEVAttributes));
		layout.setHorizontalGroup(hGroup);

		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblVolser).addComponent(tfEDEVVolser));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblAddress).addComponent(tfEDEVAddress));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblType).addComponent(tfEDEVType));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblAttributes).addComponent(tfEDEVAttributes));
		layout.setVerticalGroup(vGroup);

		return EDEVPanel;
	}

	/**
	 * 
	 * update frame values
	 */
	public void updateValues()
	{
		// Builds the Runnable now, but the map is read only when it runs, so a volume change in
		// between is still picked up.
		Runnable runnable = (new Runnable() {

			@Override
			public void run()
			{
				// A missing key yields null, which leaves the field empty; a value that is not a
				// String throws ClassCastException at its cast.
				fieldsValuesmap = getCurrVolume().getPropertiesForViewer();
				tfVolser.setText((String) fieldsValuesmap.get("VOLSER"));
				tfVMDeviceType.setText((String) fieldsValuesmap.get("z/VM Device Type"));
				tfVMsize.setText((String) fieldsValuesmap.get("z/VM Size (GB)"));
				tfRealAddress.setText((String) fieldsValuesmap.get("Real Address"));

				// status
				tfVolumeStatus.setText((String) fieldsValuesmap.get("Status"));
				tfAssignedTo.setText((String) fieldsValuesmap.get("Assigned to Group"));
				tfCreatedBy.setText((String) fieldsValuesmap.get("Created By"));
				tfModifiedBy.setText((String) fieldsValuesmap.get("Modified By"));
				// Only the exact value "Yes" checks a box; any other value, or a missing key,
				// clears it.
				chkBoxIsInconsistent.setSelected("Yes".equals((String) fieldsValuesmap.get("Inconsistant")));
				chkBoxIsLocked.setSelected("Yes".equals((String) fieldsValuesmap.get("Locked")));
				chkBoxIsOnline.setSelected("Yes".equals((String) fieldsValuesmap.get("Online")));

				// Directory manager property;
				tfDeviceType.setText((String) fieldsValuesmap.get("Device Type"));
				tfSize.setText((String) fieldsValuesmap.get("Size (GB)"));
				tfFree.setText((String) fieldsValuesmap.get("Free Size (GB)"));
			}
		});

		// The update runs through WaveSwingUtilities.invokeNowOrLater instead of directly in the
		// caller.
		WaveSwingUtilities.invokeNowOrLater(runnable);

	}

	public void setChildFrame(WAVESingleFrame f)
	{
		this.childFrame = f;
	}

	public boolean hasChildFrame()
	{
		// True as soon as a child is set; dispose does not clear the reference.
		return (this.childFrame != null);

	}

	public void bringChildToFront()
	{
		// Does nothing when no child has been attached.
		if (this.childFrame != null)
		{
			childFrame.toFront();
		}
	}

	public boolean isManualEntry()
	{
		return manualEntry;
	}

	public void setManualEntry(boolean newValue)
	{
		this.manualEntry = newValue;
	}

	public void dispose()
	{

		// The child is disposed before this frame, and the reference is kept, so hasChildFrame
		// still returns true afterwards.
		if (this.childFrame != null)
		{
			childFrame.dispose();
		}

		super.dispose();
	}

}
