package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.connection.WAVEConnection3270;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Editor to allow the user to change the CLC file of a specific z/VM User.
 *
 */
@Copyright(value = {"Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft."})
public class CMS3270CLCEditorFrame extends WAVEDialogFrame {
	/**
	 * Auto-generated serial version UUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Format used to generate the frame title.
	 * Arguments that should be passed to this format are the CLC file name.
	 */
	private static final String FMT_FRAME_TITLE = GlobalProductName.productShortName + " CLC Editor for file: %1$s";
	
	protected static final String STR_SYS_STATUS_CHANGE = "The status of the selected z/VM System has changed."
			+ " Press OK to close the frame.";
	protected static final String STR_SYS_CHANGED_TITLE = "z/VM System status has changed.";
	
	/**
	 * This is the main pane of the CLC Editor.
	 */
	private JScrollPane jScrollPane = null;

	/**
	 * The text area containing the CLC file's contents.
	 */
	protected JTextArea jTextArea = null;
	
	/**
	 * Button for saving the CLC file's contents.
	 */
	protected JButton jButton = null;
	
	/**
	 * Original contents of the file being edited.
	 */
	private String origContents = null;
	
	/**
	 * Connection to the z/VM System where the CLC file of interest is located.
	 */
	protected WAVEConnection3270 conn3270 = null;

	/**
	 * Name of the CLC file being modified.
	 */
	protected String fileName = null;
	
	/**
	 * Thread which saves the file contents to the z/VM System.
	 */
	protected Thread saveTh;
	
	/**
	 * Boolean indicating whether the save thread should be running.
	 */
	protected boolean shouldSave = true;
	
	/**
	 * Creates the CLC editor for a z/VM guest.
	 * 
	 * @param client 	Connection to the z/VM System
	 * @param filename	The CLC file to be modified
	 * @param input		The original contents of the CLC file
	 */
	public CMS3270CLCEditorFrame(WAVEConnection3270 client, String filename, String input) {
		super(null,
				String.format(FMT_FRAME_TITLE, filename),
				450,
				400,
				true);
		conn3270 = client;
		fileName = filename;
		origContents = input;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		initialize();
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	/**
	 * Initializes the CLC Frame contents.
	 */
	private void initialize() {
		this.addWindowListener(new WindowAdapter() {
			/* (non-Javadoc)
			 * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
			 */
			@Override
			public void windowClosed(WindowEvent e) {
				//stop saving in case the window was closed while saving
				shouldSave = false;
				if((saveTh != null) && (saveTh.isAlive())) {
					saveTh.interrupt();
				}
			}

			/* (non-Javadoc)
			 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
			 */
			@Override
			public void windowClosing(WindowEvent e) {
				closeFrame();
			}
		});
		addButton(getJButton());
		this.getContentPane().add(getJScrollPane(), BorderLayout.CENTER);
		setProgressText("Waiting for user input");
		setModal(true);
	}
	
	/**
	 * Closes the CLC frame.
	 */
	public void closeFrame() {
		//stop saving in case the frame is closed while saving
		shouldSave = false;
		if((saveTh != null) && (saveTh.isAlive())) {
			saveTh.interrupt();
		}
		this.dispose();
	}	
	
	/**
	 * This method generates the JScrollPane. If such a component already exists,
	 * that one is returned.
	 * @return The JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTextArea());
		}
		return jScrollPane;
	}
	
	/**
	 * This method generates and initializes the JTextArea.
	 * @return This JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setFont(jTextArea.getFont().deriveFont(12f));
			jTextArea.append(origContents);
		}
		return jTextArea;
	}
	
	/**
	 * This method generates the save JButton.
	 * @return This JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton("Save");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {						
					saveTh = new Thread("CLC Editor Save Thread") {
						public void run() {
							try {
								String[] lines = jTextArea.getText().split("\n");
								final int incPerLine =(100/lines.length);
								
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										setProgressText("Saving temp file " + fileName + "_clc...");
										//disable the save button.
										jButton.setEnabled(false);
									}
								});
								//line 0 uses > redirection
								//other lines use >> redirection
								String indicator;

								for(int i = 0; (i < lines.length) && (shouldSave); ++i) {
									if(i == 0) {
										indicator = " > ";
									}
									else {
										indicator = " >> ";
									}
									
									//replace the \ char with \\
									lines[i] = lines[i].replaceAll("\\\\", "\\\\\\\\");
									
									//replace the ' char with '\''
									lines[i] = lines[i].replaceAll("'", "'\\\\''");
									
									//replace the " char with ""
									lines[i] = lines[i].replaceAll("\"", "\"\"");
									
									//replace the # char with \043
									lines[i] = lines[i].replaceAll("#", "\\\\043");
																		
									//replace the < char with <<
									lines[i] = lines[i].replaceAll("<", "<<");
									
									conn3270.getAnswer("echo -e '" + lines[i] + "' " + indicator + fileName + "_clc");
									
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											incrementProgressBar(incPerLine);
										}
									});
								}
								if(shouldSave) {
									conn3270.getAnswer("mv -f " + fileName + "_clc " + fileName +
											" ;rm -f " + fileName + "_clc");
									
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											resetProgressBar();
											setProgressText("Waiting for user input");
											//re-enable the save button.
											jButton.setEnabled(true);
										}
									});
								}
								else {
									WAVEapplication.showMsgDialog("The SAVE operation was interrupted\n"
										+ "    Your data was not saved!\n", "Save Error",
										JOptionPane.ERROR_MESSAGE);
									
									setProgressText("Waiting for user input");									
								}								
							} catch (WAVEConnectionException e) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										resetProgressBar();
										setProgressText("Waiting for user input");
										//re-enable the save button.
										jButton.setEnabled(true);
									}
								});
								WAVEapplication.showMsgDialog("Error while saving file " + fileName + ".\n"
									+ " Backup exists in " + fileName + "_clc", "Save Error",
									JOptionPane.ERROR_MESSAGE);									
							}
						}
					};
					saveTh.start();
				}
			});
		}
		return jButton;
	}
	
	/**
	 * Set the {@link Action} for the button of the dialog.
	 * @param act	The {@link Action} to set.
	 */
	public void setAction(Action act) {
		jButton.setAction(act);
	}
	
	/**
	 * Returns the current text in the editor.
	 * 
	 * @return	Text in the CLC file.
	 */
	public String getEditorText() {
		return jTextArea.getText();
	}
	
	/**
	 * Appends text to the editor.
	 * 
	 * @param text	Text to add to the CLC file.
	 */
	public void setEditorText(StringBuffer text) {
		jTextArea.append(text.toString());
	}
	
	@Override
	/**
	 * Method called when the CLC frame is closed.
	 */
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	/**
	 * Method called when an update to a z/VM System is received.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {		
		if( (WAVEvariables.getInstance().getCurrSelectedSystem() == null) ||
			change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) &&
				change.isPropertyUpdated("VM_System_Status")) {
			//get the new status
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			
			if(tmpSys == null) {
				return;
			}
			else if(!tmpSys.getStatus().equals("Active")) {
				//we need to close the window
				JOptionPane.showMessageDialog(this.getContentPane(),
						STR_SYS_STATUS_CHANGE,
						STR_SYS_CHANGED_TITLE + "( " + this.getTitle() + " )",
						JOptionPane.INFORMATION_MESSAGE);
				
				this.dispose();
			}
		}
	}

}
