/*
 * Abstract dialog for entering a DASD group's name, description and minidisk virtual address
 * range. Concrete frames supply the action button through addCreateButton and any extra setup
 * through initFrame. The constructor builds the form, registers the frame for system-type change
 * events and then calls initFrame; dispose undoes the registration. A radio pair switches between
 * an automatic address and a user range, and the start and end fields are editable only in the
 * specific mode. Helpers split and validate ranges written as start-end, an optional IAN button
 * opens a read or update frame for currGroup, and the dialog closes itself when the selected
 * system stops being Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public abstract class DASDGroupAbstractFrame extends WAVEDialogFrame {
	
	private static final long serialVersionUID = 1L;
	
	private static final String STR_SYS_STATUS_CHANGE = "The status of the selected z/VM System has changed. Press OK to close the frame.";
	private static final String STR_SYS_CHANGED_TITLE = "z/VM System status has changed.";
	private static final String STR_GROUP_NAME_LBL    = "Group Name";
	private static final String STR_GROUP_DESC_LBL    = "Group Description";
	private static final String STR_GROUP_START_VADD  = "Start:";
	private static final String STR_GROUP_STOP_VADD   = "End:";
	private static final String STR_GROUP_MDRANGE_PANEL = "Minidisk Allocation";
	private static final String STR_GROUP_USER_SPECIFIC_VDEV_RANGE = "Use next available virtual address from range:";
	private static final String STR_GROUP_DEFAULT_VDEV_RANGE       = "Use next available virtual address";

	private static final String STR_GENERAL_INFO_TITLE = "General Information";
	private static final String STR_CANCEL_BUTTON_TEXT = "Cancel";
	
	private static final String STR_MSG_ERROR_READ_IAN = "Error Creating Display IAN";
	private static final String STR_MSG_ERROR_READ_IAN_TITLE = "Read IAN Error";
	private static final String STR_MSG_WARNING_UPDATE_IAN = "WARNING!\n The IAN appears only when an "+GlobalProductName.productShortName+" user is trying to update the z/VM DASD Group object. ";
	private static final String STR_MSG_WARNING_UPDATE_IAN_TITLE = "Warning";
	private static final String STR_MSG_ERROR_UPDATE_IAN = "Error Creating Update IAN panel.";
	private static final String STR_MSG_ERROR_UPDATE_IAN_TITLE = "Update IAN Error"; 

	/**
	 * Values captured from the form by subclasses; gropVdevRange holds start-end, or an empty
	 * string when the default address option is chosen.
	 */
	protected String groupName    = "";
	protected String groupDesc    = "";
	protected String gropVdevRange = "";
	
	//data
	protected DASDGroup currGroup;
	/**
	 * System the group is created in or belongs to; its name keys requests and name reservations
	 * in subclasses.
	 */
	protected zVMsystem currSystem;
	
	//Panel fields
	protected JTextField groupNameTextField;
	protected JTextField groupDescTextField;
	protected JTextField groupVdevRangeTextFieldStart;
	protected JTextField groupVdevRangeTextFieldStop;
	protected JRadioButton optionVdevRangeDefault;
	protected JRadioButton optionVdevRangeSpecific;
	
	//Buttons 
	protected JButton createButton;
	/**
	 * Created only on the first getjBTNian call and null until then, which enableIan tolerates.
	 */
	protected JButton jBTNian = null;
	
	/**
	 * Set by getjBTNian: true makes the IAN button open the update frame, false the read-only
	 * frame.
	 */
	protected boolean updateIan = false;

	public DASDGroupAbstractFrame(String title) {
		super(null, title, 370, 170, true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		initialize();
		// Lets objectChanged close the dialog when the selected system changes state; the matching
		// unregistration is in dispose.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		// Runs before a subclass constructor body, so currSystem and currGroup assigned there are
		// still null inside initFrame.
		initFrame();
	}
	
	private void initialize() {
		JPanel superPanel = new JPanel(new BorderLayout(5, 5));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		
		JPanel labelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		labelPanel.add(new JLabel(STR_GROUP_NAME_LBL));
		labelPanel.add(new JLabel(STR_GROUP_DESC_LBL));
		panel.add(labelPanel, BorderLayout.WEST);

		JPanel fieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		groupNameTextField = WAVETextFieldFactory.createTextField(8);
		setFieldMandatory(groupNameTextField);
		WAVETextFieldFactory.applySQLFilter(groupNameTextField);
		groupNameTextField.setText(groupName);
		// groupName is still "" here, because its field initializer runs before the constructor
		// calls initialize, so the name field starts enabled.
		if (groupName.length() > 0)
			groupNameTextField.setEnabled(false);
		else
			groupNameTextField.setEnabled(true);
		fieldPanel.add(groupNameTextField);

		groupDescTextField = WAVETextFieldFactory.createTextField();
		WAVETextFieldFactory.applySQLFilter(groupDescTextField);
		groupDescTextField.setText(groupDesc);
		fieldPanel.add(groupDescTextField);
		
		JPanel vdevRangeDataPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		
		JPanel vdevRangeSpacerPanel = new JPanel();
		JPanel vdevRangeDataPanelSub = new JPanel(new GridLayout(1, 2, 5, 5));
		
		vdevRangeDataPanel.add(vdevRangeSpacerPanel);
		vdevRangeDataPanel.add(vdevRangeDataPanelSub);
		
		JPanel vdevRangeStratAddPanel = new JPanel();
		JPanel vdevRangeStratEndPanel = new JPanel();	
		
		// One field per range end, created with a width of four and the HEX_NO_SPACE option.
		groupVdevRangeTextFieldStart = WAVETextFieldFactory.createTextField(4, WAVEstr.HEX_NO_SPACE);
		groupVdevRangeTextFieldStop = WAVETextFieldFactory.createTextField(4, WAVEstr.HEX_NO_SPACE);
		
		vdevRangeStratAddPanel.add(new JLabel(STR_GROUP_START_VADD));
		vdevRangeStratAddPanel.add(groupVdevRangeTextFieldStart);		
		
		vdevRangeStratEndPanel.add(new JLabel(STR_GROUP_STOP_VADD));
		vdevRangeStratEndPanel.add(groupVdevRangeTextFieldStop);
		
		vdevRangeDataPanelSub.add(vdevRangeStratAddPanel);
		vdevRangeDataPanelSub.add(vdevRangeStratEndPanel);
		
		panel.add(fieldPanel, BorderLayout.CENTER);

		// Radio Buttons
		optionVdevRangeDefault = new JRadioButton(STR_GROUP_DEFAULT_VDEV_RANGE);
		optionVdevRangeSpecific = new JRadioButton(STR_GROUP_USER_SPECIFIC_VDEV_RANGE);

		optionVdevRangeDefault.setActionCommand(STR_GROUP_DEFAULT_VDEV_RANGE);
		optionVdevRangeSpecific.setActionCommand(STR_GROUP_USER_SPECIFIC_VDEV_RANGE);

		// Register a listener that fills the range fields and toggles their editability
		ActionListener vdevOptionListener = new ActionListener() {
			public void actionPerformed(ActionEvent action) {
				boolean enabled = false;
				// Default mode clears both ends and leaves them read-only. Specific mode prefills
				// them from currGroup's stored range when a group exists, so "0100-01FF" gives
				// 0100 and 01FF, and makes them editable.
				if (action.getActionCommand() == STR_GROUP_DEFAULT_VDEV_RANGE) {
					groupVdevRangeTextFieldStart.setText("");
					groupVdevRangeTextFieldStop.setText("");
				} else if (action.getActionCommand() == STR_GROUP_USER_SPECIFIC_VDEV_RANGE) {
					if ( currGroup != null) {
						groupVdevRangeTextFieldStart.setText(getVdevRangeStratAddress(currGroup.getVdevRange()));
						groupVdevRangeTextFieldStop.setText(getVdevRangeEndAddress(currGroup.getVdevRange()));
					} else {
						groupVdevRangeTextFieldStart.setText("");
						groupVdevRangeTextFieldStop.setText("");
					}
					enabled = true;
				} 
				groupVdevRangeTextFieldStart.setEditable(enabled);
				groupVdevRangeTextFieldStop.setEditable(enabled);
			}
		};
		optionVdevRangeDefault.addActionListener(vdevOptionListener);
		optionVdevRangeSpecific.addActionListener(vdevOptionListener);

		// Select the default option
		optionVdevRangeDefault.setSelected(true);
		// setSelected does not fire the action listener, so the read-only state for default mode
		// has to be set directly here.
		groupVdevRangeTextFieldStart.setEditable(false);
		groupVdevRangeTextFieldStop.setEditable(false);
		
		//Register a focus listener with the range address fields
		FocusListener fListener = new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				
			}

			//Convert to uppercase and cut to 4 characters when focus is lost
			@Override
			public void focusLost(FocusEvent e) {
				JTextField tempTxtFld = (JTextField) e.getComponent();
				// Empty fields are left alone; otherwise a value such as "1a2b" becomes "1A2B".
				if ( tempTxtFld.getText().isEmpty() ) { return; }
				tempTxtFld.setText(WAVEstr.left(tempTxtFld.getText().toUpperCase(), 4));
			}
		};
        groupVdevRangeTextFieldStart.addFocusListener(fListener);
        groupVdevRangeTextFieldStop.addFocusListener(fListener);

		
		// Group the radio buttons.
		ButtonGroup groupVdevRangeSelector = new ButtonGroup();
		// The group keeps exactly one of the two options selected, so the listener always sees one
		// mode at a time.
		groupVdevRangeSelector.add(optionVdevRangeDefault);
		groupVdevRangeSelector.add(optionVdevRangeSpecific);

		JPanel vdevRangeSelectorPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		vdevRangeSelectorPanel.add(optionVdevRangeDefault);
		vdevRangeSelectorPanel.add(optionVdevRangeSpecific);
		
		JPanel mdskpanel = new JPanel(new BorderLayout(5,5));
		mdskpanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), STR_GROUP_MDRANGE_PANEL));
		mdskpanel.add(vdevRangeSelectorPanel, BorderLayout.WEST);
		mdskpanel.add(vdevRangeDataPanel);
		
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), STR_GENERAL_INFO_TITLE));
				
		superPanel.add(panel, BorderLayout.NORTH);
		superPanel.add(mdskpanel);
		
		
		add(superPanel);
		// Cancel goes through the overridden dispose, so the event registration is also removed.
		addButton(new JButton(new AbstractAction(STR_CANCEL_BUTTON_TEXT) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		}));

		// The subclass builds the button; keeping it in createButton lets setCreateButtonName
		// relabel it and subclasses disable it during work.
		createButton = addCreateButton();
		addButton(createButton);

		setProgressText("Waiting for user input");

	}

	/**
	 * Ignores a null name and calls made before createButton exists.
	 */
	protected void setCreateButtonName(String name) {
		if ( name == null ) { return; }
		if ( createButton == null ) { return; }
		createButton.setText( name );
	}
	
	protected abstract JButton addCreateButton();
	
	protected abstract void initFrame();
	
	/**
	 * Creates the IAN button on the first call only, but records the mode and adds the button to
	 * the button row on every call. In read mode with a known group, the button is enabled only
	 * when the group has an IAN; in update mode, or with no group, its enabled state is left as it
	 * was.
	 */
	protected void getjBTNian(String name, boolean update) {
		if(jBTNian == null) {
			jBTNian = new JButton(name);
			jBTNian.setBounds(new Rectangle(10, 210, 100, 30));
			jBTNian.setEnabled(true);
			jBTNian.addActionListener(
				new ActionListener() {
					// updateIan is read at click time, so a later getjBTNian call that switches
					// the mode changes which frame opens.
					public void actionPerformed(final ActionEvent e) {
						if ( updateIan) {
							getUpdateIan();
						} else {
							getReadIan();
						}
					}
				}
			);
		}
		
		updateIan = update;
		
		/* disable the button if is not update*/
		if ( !updateIan && currGroup != null) {
			jBTNian.setEnabled(currGroup.hasIAN());
		}
		
		addButton(jBTNian);
	}
	
	protected void enableIan(boolean newStatus) {
		if ( jBTNian != null ) {
			jBTNian.setEnabled(newStatus);
		}
	}
	
	/**
	 * Opens the read-only IAN frame for currGroup. Any Throwable while building the frame becomes
	 * an error dialog instead of propagating.
	 */
	protected void getReadIan() {
		/* check for null object*/
		if ( currGroup == null ) { return;}
		
		/* display the read Ian frame */
		IANReadFrame frame = null; 
		try {
			frame = new IANReadFrame( currGroup, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP );
		}catch ( Throwable e1) {
			frame = null;
		}
		if ( frame != null ) {
			frame.showFrame();
		} else {
			WAVEapplication.showMsgDialog(STR_MSG_ERROR_READ_IAN, STR_MSG_ERROR_READ_IAN_TITLE , JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * After the warning for a group without an IAN, the update frame is still opened. A failure to
	 * build it shows a warning-level dialog rather than an error.
	 */
	protected void getUpdateIan() {
		/* check for null object*/
		if ( currGroup == null ) { return;}
		
		/* display a warning, when ian is not available and update is requested*/
		if( !currGroup.hasIAN()) {
			JOptionPane.showMessageDialog(getContentPane(), STR_MSG_WARNING_UPDATE_IAN, STR_MSG_WARNING_UPDATE_IAN_TITLE, JOptionPane.WARNING_MESSAGE);		
		}
		
		/* display the update Ian frame */
		IANUpdateFrame frame = null; 
		try {
			frame = new IANUpdateFrame( currGroup, false);
		}catch ( Throwable e1) {
			frame = null;
		}
		if ( frame != null ) {
			frame.showFrame();
		} else {
			WAVEapplication.showMsgDialog(STR_MSG_ERROR_UPDATE_IAN, STR_MSG_ERROR_UPDATE_IAN_TITLE , JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Returns "" when the input is two parts of one to four hex digits each, with start strictly
	 * below end; otherwise it returns a message. "0100-01FF" passes because 256 < 511, while
	 * "0200-0100" and "0100-0100" fail the ordering test. "12345-FFFF" fails the pattern, and "-"
	 * from two empty fields does not split into two parts, so it gets the 0000-FFFF message.
	 */
	protected String checkVdevRange( String groupVdevRange) {
		if (groupVdevRange.length() == 0) {
			return "Virtual sevice range is mandatory";
		}
			
		String vRange[] = groupVdevRange.split("-");
		if ( vRange.length == 2 && vRange[0].matches("^[0-9a-fA-F]{1,4}$") &&
							vRange[1].matches("^[0-9a-fA-F]{1,4}$") ) {
			if ( WAVEconv.hex2int(vRange[0]) < WAVEconv.hex2int(vRange[1])) {
				return "";
			} else {
				return "The address range upper limit must be greater than the lower limit.";
			}
		} else {
			return "Specify a range between 0000 and FFFF.";
		}
	}
	
	/**
	 * Returns the upper-cased start part passed through WAVEstr.left with four, so "00a0-00ff"
	 * gives "00A0". Null, or a string that does not split into exactly two parts, gives "".
	 */
	protected String getVdevRangeStratAddress( String groupVdevRange) {
		if ( groupVdevRange == null )  {
			return "";
		}
		String vRange[] = groupVdevRange.split("-");
		return ( vRange.length == 2 ) ? ( WAVEstr.left(vRange[0].toUpperCase(), 4) ) : "";
	}
	
	/**
	 * Same rules as the start helper but for the second part, so "00a0-00ff" gives "00FF".
	 */
	protected String getVdevRangeEndAddress( String groupVdevRange) {
		if ( groupVdevRange == null )  {return "";}
		String vRange[] = groupVdevRange.split("-");
		return ( vRange.length == 2 ) ? ( WAVEstr.left(vRange[1].toUpperCase(), 4)) : "";
	}
	
	/**
	 * Every close path, whether Cancel, a status change or a finished submission, ends here and
	 * drops the change-event registration.
	 */
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	/**
	 * Skips changed objects that are not the selected system or whose VM_System_Status property
	 * was not updated. At the first match, any status other than "Active" informs the user and
	 * closes the dialog, and the loop stops either way.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		for ( WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			if ( WAVEvariables.getInstance().getCurrSelectedSystem() != null &&
					(!changedObject.getName().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) ||
							!change.isPropertyUpdated("VM_System_Status"))) {
				continue;
			}
			zVMsystem tmpSys = (zVMsystem)changedObject;
			if ( !tmpSys.getStatus().equals("Active") ) {
				JOptionPane.showMessageDialog(getContentPane(), STR_SYS_STATUS_CHANGE, STR_SYS_CHANGED_TITLE + "( " + getTitle() + " )", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
			break;
		}
	}
}
