/*
 * Provides a shared base for frames that show an item's current IAN text read-only above a hidden
 * area for entering new text. Construction lays out the panels, adds a warning banner for CPCs,
 * systems, DASD groups and user groups, then fills the read-only area from the IAN interface
 * through the Swing helper. The second constructor also registers the frame with the event manager
 * for system updates and for deletion of its object type, and dispose removes both registrations.
 * A status change of the selected system or deletion of the shown user closes the frame after
 * telling the user.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstract;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class WAVEsingleIanframe extends WAVESingleFrame{
	protected int objectType=-1;

	private static final long serialVersionUID = 1L;
	protected static final String STR_SYS_STATUS_CHANGE = "The status of the selected z/VM System has changed. Press OK to close the frame.";
	protected static final String STR_SYS_CHANGED_TITLE = "z/VM System status has changed.";
	protected static final String STR_CANCEL = "Cancel";

	protected JTextArea ianArea = new JTextArea();
	protected JTextArea editArea = new JTextArea();
	protected WAVEIANInterface ianIntr;

	/**
	 * This constructor registers for no events, so objectType stays -1, and that is the value
	 * dispose passes when unregistering.
	 */
	public WAVEsingleIanframe(AbstractZVMObject tmpOBJ, String TITLE) {
		super(tmpOBJ, TITLE, 590, 330, true);
		initialize();
		if (tmpOBJ instanceof zVMuserGroup) {
			this.setSize(this.getWidth()+30, this.getHeight());
		}
		populateFields();
		getjBTNcancel(STR_CANCEL);
		shouldDisplayProgInfo(false);
	}
	
	public WAVEsingleIanframe(final WAVEIANInterface tmpOBJ, String TITLE) {
		// Only items that are also AbstractZVMObject reach the superclass as the current object;
		// others pass null. The final flag is false for user descriptors, systems and CPCs and
		// true for every other item.
		super(tmpOBJ instanceof AbstractZVMObject ? (AbstractZVMObject)tmpOBJ : null, TITLE, 590, 330,
				!(tmpOBJ instanceof WaveUserDescriptor) &&
				!(tmpOBJ instanceof zVMsystem) &&
				!(tmpOBJ instanceof zVMCPC));
		if (tmpOBJ instanceof zVMuserGroup) {
			this.setSize(this.getWidth()+30, this.getHeight());
		}
		// ianIntr is set before populateFields because its runnable reads it.
		this.ianIntr = tmpOBJ;
		initialize();
		populateFields();
		getjBTNcancel(STR_CANCEL);
		shouldDisplayProgInfo(false);
		
		if (iszVMSystemDependant())
			WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

		// The item's type string becomes the int key used for delete registration and is kept so
		// dispose can unregister with the same key.
		objectType = parseObjectType(tmpOBJ.getObjectType());
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, objectType);
	}

	protected void initialize() {
		if(ianArea == null){
			ianArea = new JTextArea();
		}
		if(editArea == null){
			editArea = new JTextArea();
		}
		ianArea.setFont(ianArea.getFont().deriveFont(12f));
		ianArea.setEditable(false);
		ianArea.setBackground(Color.LIGHT_GRAY);

		editArea.setFont(editArea.getFont().deriveFont(12f));
		// The entry area starts read-only, disabled and hidden; setFieldsEnabled(true) reveals it.
		editArea.setEditable(false);
		editArea.setEnabled(false);
		editArea.setVisible(false);
		
		JScrollPane readPane = new JScrollPane(ianArea);
		JScrollPane editPane = new JScrollPane(editArea);
	
		JPanel curIanPanel = new JPanel(new BorderLayout(5,5));
		curIanPanel.add(readPane,BorderLayout.CENTER);
		curIanPanel.setBorder(new TitledBorder (new EtchedBorder(EtchedBorder.LOWERED), "Current IAN:"));
	
		JPanel newIanPanel = new JPanel(new BorderLayout(5,5));
		newIanPanel.add(editPane,BorderLayout.CENTER);
		newIanPanel.setBorder(new TitledBorder (new EtchedBorder(EtchedBorder.LOWERED), "Enter IAN information:"));
	
		JPanel pnl = new JPanel();
		// The two-row grid gives the current text and the entry area equal height.
		pnl.setLayout(new GridLayout(2,1));
		pnl.add(curIanPanel);
		pnl.add(newIanPanel);
		
		// The banner label starts as CPC and later checks overwrite it, so each of the four types
		// gets its own wording; the local objectType here shadows the int field of the same name.
		if (getCurrObject() instanceof zVMCPC  | getCurrObject() instanceof zVMsystem  | getCurrObject() instanceof DASDGroup | getCurrObject() instanceof zVMuserGroup) {
			String objectType = "CPC";
			if(getCurrObject() instanceof zVMsystem){
				objectType = "z/VM System";
			}
			if(getCurrObject() instanceof DASDGroup){
				objectType = "z/VM DASD Group";
			}
			if(getCurrObject() instanceof zVMuserGroup){
				objectType = "Site Defined Group";
			}
			final String finalObjectType = objectType;
			WAVEActionWarningPanel warnPanel = new WAVEActionWarningPanel() {

				private static final long serialVersionUID = 1L;

				@Override
				public String getHelpMessage() {
					return "Attaching an IAN to a "+finalObjectType+" will not be propagated to the "+
							"z/VM Users or any other entities which belong to the " + finalObjectType+"." + "\n"+
							"CAAP will not correlate information in this IAN to protect against actions done on the "+"objects belonging to the " + finalObjectType+".";
				}
				
				@Override
				public String getBasicMessage() {
					return "IAN will not affect objects belonging to this " +finalObjectType;
				}
			};			
			this.getContentPane().add(warnPanel, BorderLayout.NORTH);
		}

		this.getContentPane().add(pnl, BorderLayout.CENTER);
		
	}
	
	protected void populateFields() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() { 
				// With no IAN the area is cleared rather than keeping earlier text; the caret at 0
				// keeps the view at the start of a long IAN.
				if(ianIntr.hasIAN()){
					ianArea.setText(ianIntr.getIAN());
					ianArea.setCaretPosition(0);
				}
				else{
					ianArea.setText("");
				}
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	/**
	 * 
	 * @param areEnabled - Set to <code>true</code> if field wants to be enabled.
	 */
	@Override
	protected void setFieldsEnabled(final boolean areEnabled) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() { 
				// Editable, enabled and visible always change together, so the entry area is
				// either fully usable or hidden.
				editArea.setEditable(areEnabled);
				editArea.setEnabled(areEnabled);
				editArea.setVisible(areEnabled);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	@Override
	protected String localCheckInput() {
		return "";
	}	


	@Override
	public void dispose() {
		// Both unregistrations run on every dispose, even where nothing was registered.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, objectType);
		super.dispose();
	}	
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		//System change handling: no selected system, or a status update of the selected system
		if(WAVEvariables.getInstance().getCurrSelectedSystem()==null
				|| (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
				&& change.isPropertyUpdated("VM_System_Status"))){
			// Reached when no system is selected or the selected system reported a status update;
			// the system is looked up by the change's ID, and the frame closes unless its status
			// is exactly Active.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			if(tmpSys==null){
				return;
			}
			if(!tmpSys.getStatus().equals("Active")){
				// The dialog is shown directly, not through invokeNowOrLater as in objectDeleted,
				// and dispose runs only after the modal dialog is dismissed.
				JOptionPane.showMessageDialog(getContentPane(), STR_SYS_STATUS_CHANGE,STR_SYS_CHANGED_TITLE+"( "+this.getTitle()+" )", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// A WaveUser deletion closes the frame only when its ID matches this item's name; other
		// WaveUser deletions are dropped without reaching the superclass, while every other type
		// goes to super.objectDeleted.
		if(change.getObjectType().equals("WaveUser")){
			if(change.getObjectID().equals(ianIntr.getName())){
				WaveSwingUtilities.invokeNowOrLater(new Runnable() {
					@Override
					public void run() {
						WAVEMessageDialog.showMessageDialog(getContentPane(), "Frame contents are not up to date, frame will be closed.", WAVEsingleIanframe.this.getTitle()+" - Object deleted", JOptionPane.INFORMATION_MESSAGE);
						WAVEsingleIanframe.this.dispose();
					}
				});
			}
		}
		else{
			super.objectDeleted(change);
		}
	}
	
}
