/*
 * Collects an NFS server's name, IP address, script directory and login credentials in a modal
 * dialog, checks them, tests the server remotely and returns a new descriptor as the dialog's
 * result. The constructors build the layout through initialize and lock fields according to the
 * frame state. In update mode they also fill the fields from the given descriptor. Pressing Go
 * starts a worker thread that runs local checks, including reserved-name and duplicate checks
 * against a private copy of the existing servers. It then submits up to three blocking remote work
 * units in order: service status, directory existence and directory writability. The controls are
 * locked before this sequence and restored after it through invokeLater.
 */
package com.DORTAFEN.WAVE.application.frames.NFS;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestCheckIfDirectoryExist;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestCheckIfDirectoryIsWriteable;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestCheckServiceStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.LinuxAuthenticationPanel;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Frame that is used for adding and updating NFS Server details
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class NFSServerAddFrame extends WAVEDialogFrame {
	
	/**
	 * Fixed dialog width; the constructor reapplies it after pack(), so only the height comes from
	 * the packed layout.
	 */
	private static final int SCREEN_WIDTH         = 500;
	private static final int SCREEN_INITIAL_HEIGHT = 340;
	private static final long serialVersionUID=1;
	
	/**
	 * Filled by addAll in the constructor, so later changes to the caller's list do not affect the
	 * duplicate checks done on Go.
	 */
	protected List<NFSServerDescriptor> existingDescList = new ArrayList<NFSServerDescriptor>();
	/**
	 * Either "add" or "update"; inserted into the confirmation and error dialog texts.
	 */
	private String formAction="add";
	/**
	 * Created only when frameState is 1 or 2; in view state it stays null.
	 */
	protected JButton goButton;
	protected JButton cancelButton;
	
	// General Configuration Panel
	protected JTextField serverNameTF = WAVETextFieldFactory.createTextField(40);
	protected JTextField serverIPTF   = WAVETextFieldFactory.createTextField(15, WAVEstr.IP_ADDRESS_CHARS);
	protected JTextField serverDirTF  = WAVETextFieldFactory.createTextField(80);
	
	protected LinuxAuthenticationPanel authenticationPanel;
	
	protected NFSServerDescriptor descToEdit;
	/**
	 * Per the constructor doc, 0 is view, 1 is update and 2 is add. In the code, 0 locks every
	 * field and gives only a Close button, and 1 locks only the name field.
	 */
	protected int frameState = 0;
	/**
	 * General creation method for the NFSServerAdd Frame
	 * @param existingDescList  - List with existing NFS server descriptor objects
	 * @param frameState the state of the frame (0 = view, 1 = update, 2 = add)
	 */
	public NFSServerAddFrame(List<NFSServerDescriptor> existingDescList, int frameState) {
		// The title starts as the add title; the update constructor replaces it after this
		// constructor finishes.
		super(null,"Add New NFS Server",SCREEN_WIDTH,SCREEN_INITIAL_HEIGHT,false);
		// The passed list must not be null, because addAll throws a NullPointerException on a null
		// collection.
		this.existingDescList.addAll(existingDescList);
		this.frameState = frameState;
		setModal(true);
		setProgressText("Please Add New NFS Server ");
		setResizable(false);
		shouldDisplayProgInfo(true);
		// initialize must run before setFieldsDisabled, because setFieldsDisabled calls into
		// authenticationPanel, which initialize creates.
		initialize();
		setFieldsDisabled();
		pack();

		// Keep the fixed width after pack()

		Dimension size = this.getSize();
		// pack() may size the width from the content, so the width is set back to SCREEN_WIDTH
		// while the packed height is kept.
		size.setSize(SCREEN_WIDTH, size.getHeight());
		this.setSize(size);
	}

	/**
	 * Creation method for the NFSServerAdd Frame, for Modify NFS Server, providing an NFS Server Descriptor to use
	 * @param existingDescList
	 * @param descToEdit
	 * @param frameState
	 */
	public NFSServerAddFrame(List<NFSServerDescriptor> existingDescList, NFSServerDescriptor descToEdit,int frameState){
		// Runs the full add-mode setup first, then switches title, texts and formAction to update
		// mode. descToEdit must be non-null because its name is read straight away.
		this(existingDescList,frameState);
		setTitle("Update NFS Server "+descToEdit.getServerName());
		setProgressText("Please Update the NFS Server details");
		this.formAction="update";
		this.descToEdit = descToEdit;
		// Runs after initialize, so authenticationPanel exists when it receives the stored user
		// and password.
		populateFields();
	}
	
	/**
	 * Private method used for initializing some of the values of this frame
	 */
	private void initialize(){

		// Overrides updatePassword so that Go is enabled only while the panel reports a password
		// or a key. The null check covers view state and any call made before goButton is assigned
		// further down this method.
		authenticationPanel = new LinuxAuthenticationPanel(true, true,getGoAction(), null){
			private static final long serialVersionUID=1;

			@Override
			public void updatePassword() {
				if (goButton!=null){
					goButton.setEnabled(authenticationPanel.isPasswordOrKey());
				}
			}	
		};
		authenticationPanel.setSSHLoginTitle("Authentication Details (For storing, updating and deleting scripts)");
		/****************************************************
		 * General Details Panel
		 ****************************************************/
		JPanel generalFieldsPanel = new JPanel(new BorderLayout(5,5));
		// Three matching rows, so each label sits beside the text field added in the same order
		// below.
		JPanel lblPanel = new JPanel(new GridLayout(3,1,5,5));
		JPanel tfPanel = new JPanel(new GridLayout(3,1,5,5));
		generalFieldsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"General Details"));

		lblPanel.add(new JLabel("Server Name:"));
		tfPanel.add(serverNameTF);

		lblPanel.add(new JLabel("Server IP Address:"));
		tfPanel.add(serverIPTF);

		lblPanel.add(new JLabel("Script Directory:"));
		tfPanel.add(serverDirTF);


		generalFieldsPanel.add(lblPanel,BorderLayout.WEST);
		generalFieldsPanel.add(tfPanel,BorderLayout.CENTER);

		// Setting up the main dialog add
		this.add(generalFieldsPanel,BorderLayout.NORTH);
		this.add(authenticationPanel,BorderLayout.CENTER);

		setFieldMandatory(serverNameTF,serverIPTF,serverDirTF);
		// Update and add states get Cancel plus Go; any other state gets only Close and no Go
		// button.
		if (frameState==2 || frameState==1){
			addCloseButton("Cancel");
			goButton = new JButton(getGoAction());
			addButton(goButton);
		}else{
			addCloseButton("Close");
		}

		// Sets Go's initial enabled state from whether the panel's current password entry is
		// non-empty. For example, an update that preloads a stored password starts with Go
		// enabled. In view state this is skipped because goButton is null.
		HashMap <String,String> loginMap = authenticationPanel.getCurrentCredentialMap();
		if (frameState!=0){
			if(loginMap.get("AUTHMAP_PASS").length()>0){
				goButton.setEnabled(true);
			}else{
				goButton.setEnabled(false);
			}
		}

		// Re-evaluates Go after each key release on the panel, so Go follows the password or key
		// as it is typed.
		authenticationPanel.addKeyListener(new KeyListener(){

			@Override
			public void keyTyped(KeyEvent arg0) {
			}

			@Override
			public void keyReleased(KeyEvent arg0) {
				goButton.setEnabled(authenticationPanel.isPasswordOrKey());
			}

			@Override
			public void keyPressed(KeyEvent arg0) {
			}
		});

	}

	/**
	 * Builds a new action on each call; the authentication panel and the Go button each get their
	 * own instance, and both start the same add/update thread.
	 */
	private AbstractAction getGoAction(){
		return new AbstractAction("Go"){

			private static final long serialVersionUID=1;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new thread per press keeps the blocking remote checks off the event dispatch
				// thread.
				getAddNFSThread().start();
			}
		};
	}

	private Thread getAddNFSThread(){
		return new Thread("Add NFS Server Thread"){
			@Override
			public void run() {
				// The UI lock is only queued to the event thread; validation below continues at
				// once without waiting for it.
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						goButton.setEnabled(false);
						disableAllFieldsDuringAction();
						setCursor(Cursor.getDefaultCursor());
						startProgressBarContinuousScrolling();
					}
				});
				// Counts the messages only to choose between singular and plural wording in the
				// final error dialog.
				int errorsCnt = 0;
				StringBuffer errors = new StringBuffer();
				if(serverNameTF.getText().length()==0){
					errors.append("* Server Name is mandatory\n");
					errorsCnt++;
				}
				if(serverIPTF.getText().length()==0){
					errors.append("* Server IP Address is mandatory\n");
					errorsCnt++;
				}
				if(serverDirTF.getText().length()==0){
					errors.append("* Server directory is mandatory\n");
					errorsCnt++;
				}
				
				// Each message from the authentication panel counts as one error and goes on its
				// own line.
				ArrayList<String> errorsList = authenticationPanel.validatePanelFields();
				for (String currError : errorsList){
					errors.append(currError+"\n");
					errorsCnt++;
				}
				
				// Reserved-name, address and duplicate checks run only when every mandatory field
				// and the panel fields passed.
				if (errors.length()==0){
					// The comparison ignores case, so "waveserv" or "WaveServ" is rejected as
					// well.
					if (serverNameTF.getText().equalsIgnoreCase("WAVESERV")){
						errors.append("* The NFS Server name \"WAVESERV\" is a reserved name and cannot be used");	
						errorsCnt++;

					}
					String host = serverIPTF.getText();
					if (!Network.isHost(host)){
						errors.append("* IP address is invalid");
						errorsCnt++;
					}

					// If we updating an existing NFS server we should check if the name is the same or not
					if (descToEdit == null){
											
						// Add mode compares trimmed names and addresses with each existing server.
						// The first match adds one message and stops the loop. For example,
						// entering " nfs1 " when "nfs1" exists reports the name, even if the
						// address also matches another server.
						Iterator<NFSServerDescriptor> descI = existingDescList.iterator();
						while(descI.hasNext()){
							NFSServerDescriptor tmpDesc = descI.next();
							if (tmpDesc.getServerName().trim().equals(serverNameTF.getText().trim())){
								errors.append("* An NFS Server with the same name already exists");
								errorsCnt++;
								break;
							}
							if (tmpDesc.getServerIP().trim().equals(serverIPTF.getText().trim())){
								errors.append("* An NFS Server with the same address already exists");
								errorsCnt++;
								break;
							}
						}
					}else{
						Iterator<NFSServerDescriptor> descI = existingDescList.iterator();
						while(descI.hasNext()){                // Not checking if the same name exists when UPDATING!
							// Because we can leave this the same
							NFSServerDescriptor tmpDesc = descI.next();
							// Entries whose trimmed name equals the entered name are skipped,
							// which excludes the server being edited, so keeping its own address
							// is allowed. Another server with the same address is still reported.
							if (!tmpDesc.getServerName().trim().equals(serverNameTF.getText().trim())){
								if (tmpDesc.getServerIP().trim().equals(serverIPTF.getText().trim())){
									errors.append("* An NFS Server with the same address already exists");
									errorsCnt++;
									break;
								}
							}
						}
					}
				}
				// A descriptor is built and the remote checks run only when no error message was
				// collected.
				if (errors.length()==0){
					HashMap<String, String> credentialMap= authenticationPanel.getCurrentCredentialMap();
					
					String currUserName = credentialMap.get("AUTHMAP_USER");
					String currPassword = credentialMap.get("AUTHMAP_PASS");
					String currKeyFile = credentialMap.get("AUTHMAP_KEY_STRING");
					String currKeyFilePass = credentialMap.get("AUTHMAP_KEY_PASS");

					HashMap<String, String> serverPropMap = new HashMap<String, String>();
					serverPropMap.put("ServerName", serverNameTF.getText());
					serverPropMap.put("ServerIP", serverIPTF.getText());
					serverPropMap.put("ServerDirectory", serverDirTF.getText());
					serverPropMap.put("ServerAuthUser", currUserName);
					String serverAuthMethod;
					// An empty password selects "Key"; any non-empty password selects "Password",
					// even if a key was also given. The password is stored in both cases.
					if (currPassword.length()==0){
						serverAuthMethod = "Key";
					}else{
						serverAuthMethod = "Password";
					}
					serverPropMap.put("ServerAuthPass", currPassword);
					serverPropMap.put("ServerAuthMethod", serverAuthMethod);
					serverPropMap.put("ServerAuthKeyPass", currKeyFilePass);

					NFSServerDescriptor newDesc = new NFSServerDescriptor(serverPropMap);
					// The key content is set on the descriptor directly rather than passed through
					// the property map.
					newDesc.setServerAuthKey(currKeyFile);
					
					// shouldAddNFSServer decides whether the descriptor is returned;
					// shouldCheckServer decides whether the directory checks still run.
					boolean shouldAddNFSServer = true;
					boolean shouldCheckServer = true;
					
					// Asks for the status of the "nfsserver" service on the target host with the
					// entered credentials.
					BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getClient(),"Check Service Status");
					BTSSRFRequestCheckServiceStatus req = new BTSSRFRequestCheckServiceStatus(	newDesc.getServerIP(), 
																						newDesc.getServerAuthUser(),
																						newDesc.getServerAuthPassword(),
																						newDesc.getServerAuthKey(), 
																						newDesc.getServerAuthKeyPass(), 
																						"nfsserver", workunit);
					// Let the user now we are checking the connection
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							setProgressText("Checking the connection to the NFS server.");
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						}
					});

					workunit.addRequest(req);
					// submitAndWait blocks this worker thread until the remote check returns.
					UnifiedExternalReturnObject<Object> nfsRunningResp = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
					if (!nfsRunningResp.isEndedOK()){
						// Connection Error
						if (nfsRunningResp.getRC() >= 8){
							int res = JOptionPane.showConfirmDialog(null,
									"Connection could not be made to the server specified.\n"
									+ "Are you sure you want to "+formAction+" this NFS Server?",
									"NFS Server Cannot Be Reached", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
							if (res != JOptionPane.YES_OPTION){
								shouldAddNFSServer = false;
								shouldCheckServer = false;
							}else{
								shouldCheckServer = false;
							}
						}else{
							// NFS Server Not Running
							int res = JOptionPane.showConfirmDialog(null,
									"It appears that there is no NFS server running in the server specified.\n"
									+ "Are you sure you want to add this NFS Server?",
									"NFS Server Not Running", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
							if (res == JOptionPane.YES_OPTION){
								shouldAddNFSServer = true;
							}else{
								shouldAddNFSServer = false;
							}
						}
					}
					
					// Also reached when the status check succeeded, since shouldCheckServer is
					// only cleared on the unreachable path.
					if (shouldCheckServer){
						// Check if FS exsists
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								setProgressText("Check If FS exist.");
								setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							}
						});
						
						// Each remote check uses a new work unit, so the earlier status request is
						// not sent again.
						workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getClient(),"Check If FS exist");
						BTSSRFRequestCheckIfDirectoryExist reqIfDirExist = new BTSSRFRequestCheckIfDirectoryExist( newDesc.getServerIP(), 
																												newDesc.getServerAuthUser(),
																												newDesc.getServerAuthPassword(),
																												newDesc.getServerAuthKey(), 
																												newDesc.getServerAuthKeyPass(), 
																												newDesc.getServerDirectory(),
																												workunit);
						workunit.addRequest(reqIfDirExist);
						setProgressText("Checking if the target NFS directory exists.");
						UnifiedExternalReturnObject<Object> dirExistsResp = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								setCursor(Cursor.getDefaultCursor());
							}
						});
						
						// On failure the return data is shown as the error text; on success it is
						// read as a Boolean telling whether the directory exists.
						if (!dirExistsResp.isEndedOK()){
							JOptionPane.showMessageDialog(null, (String) dirExistsResp.getReturnData(),
									"Error "+formAction+"ing NFS Server",
									JOptionPane.ERROR_MESSAGE);
							shouldAddNFSServer = false;
						}else{
							if (!((Boolean)dirExistsResp.getReturnData())){
								JOptionPane.showMessageDialog(null, "The directory specified does not exist in the target server", 
										"Directory Does not Exist",
										JOptionPane.ERROR_MESSAGE);
								shouldAddNFSServer = false;
							}else{
								// check if the FS is writeable.
								workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getClient(),"Check If FS is writable");
								BTSSRFRequestCheckIfDirectoryIsWriteable reqIfDirIsWritable = new BTSSRFRequestCheckIfDirectoryIsWriteable( newDesc.getServerIP(), 
										                                                                                                    newDesc.getServerAuthUser(),
										                                                                                                    newDesc.getServerAuthPassword(),
										                                                                                                    newDesc.getServerAuthKey(), 
										                                                                                                    newDesc.getServerAuthKeyPass(), 
                                                                                                                                            newDesc.getServerDirectory(),
                                                                                                                                            workunit);
								workunit.addRequest(reqIfDirIsWritable);
								UnifiedExternalReturnObject<Object> dirIsWritableResp = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);

								if (!dirIsWritableResp.isEndedOK()){
									JOptionPane.showMessageDialog(null, (String) dirIsWritableResp.getReturnData(),
											"Error "+formAction+"ing NFS Server",
											JOptionPane.ERROR_MESSAGE);
									shouldAddNFSServer = false;
								}else if (!Boolean.TRUE.equals(dirIsWritableResp.getReturnData())){
									JOptionPane.showMessageDialog(	null, 
																	"User " + newDesc.getServerAuthUser() + " does not have write access to the NFS "
																	+ "specified script directory", 
																	"Script Directory Read Only",
																	JOptionPane.ERROR_MESSAGE);
									shouldAddNFSServer = false;
								}
							}
						}
					}
					// Add the NFS Server descriptor
					if (shouldAddNFSServer){
						// The result must be set before dispose, which closes the modal dialog and
						// returns control to the caller waiting on it.
						setReturnFromModalDialog(newDesc);
						dispose();	
					}
				}else{
					// For example, an empty name and an empty IP give a count of 2 and the plural
					// "errors" wording. States other than 1 and 2 show no dialog.
					if (errorsCnt>1){
						if(frameState==2){
							JOptionPane.showMessageDialog(null,
									"Could not "+formAction+" NFS Server due to the following errors:"+"\n"+
											errors.toString(),
											"Invalid Parameters Specified",
											JOptionPane.ERROR_MESSAGE);
						}else if(frameState==1){
							JOptionPane.showMessageDialog(null,
									"Could not update NFS Server due to the following errors:\n"+
											errors.toString(),
											"Invalid Parameters Specified",
											JOptionPane.ERROR_MESSAGE);
						}
					}else{
						if(frameState==2){

							JOptionPane.showMessageDialog(null,
									"Could not add NFS Server due to the following error:\n"+
											errors.toString(),
											"Invalid Parameters Specified",
											JOptionPane.ERROR_MESSAGE);
						}else if(frameState==1){
							JOptionPane.showMessageDialog(null,
									"Could not update NFS Server due to the following error:\n"+
											errors.toString(),
											"Invalid Parameters Specified",
											JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			// Queued on every path, including after dispose, to undo the earlier lock; Go is
			// re-enabled even if no password is present.
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					setCursor(Cursor.getDefaultCursor());
					stopProgressBarContinuousScrolling();
					setProgressText("");
					goButton.setEnabled(true);
					enableAllFieldsAfterAction();
				}
			});
			}
		};
	}
	
	/**
	 * Method that disables the fields based on the frame state
	 */
	private void setFieldsDisabled(){
		// Locks fields for the given state; state 2 and any unknown state leave everything
		// editable.
		switch(frameState){
		case 0:
			serverNameTF.setEnabled(false);
			serverIPTF.setEnabled(false);
			serverDirTF.setEnabled(false);
			authenticationPanel.enableFields(false);
			break;
		case 1:
			// The name stays fixed while updating, because the update duplicate check identifies
			// the edited server by its name.
			serverNameTF.setEnabled(false);
			break;
		default:	
		}
	}

	/**
	 * Method that disables all fields while the action ("Go") is being executed
	 */
	private void disableAllFieldsDuringAction(){
		serverNameTF.setEnabled(false);
		serverIPTF.setEnabled(false);
		serverDirTF.setEnabled(false);
		authenticationPanel.enableFields(false);
	}
	
	/**
	 * Method that restores the fields after the action ("Go") is being executed
	 */
	private void enableAllFieldsAfterAction(){
		serverNameTF.setEnabled(true);
		serverIPTF.setEnabled(true);
		serverDirTF.setEnabled(true);
		authenticationPanel.enableFields(true);
		// Unlocks everything first, then reapplies the state's locks, so update mode keeps its
		// name field read-only after Go.
		setFieldsDisabled();
	}
	
	/**
	 * Method used when updating a server, to populate its fields with the descriptor to update fields
	 */
	private void populateFields(){
		// Does nothing when no descriptor was passed, which leaves the fields empty for add mode.
		if(descToEdit!=null){
			serverNameTF.setText(descToEdit.getServerName());
			serverIPTF.setText(descToEdit.getServerIP());
			serverDirTF.setText(descToEdit.getServerDirectory());		
			authenticationPanel.setDefaultUser(descToEdit.getServerAuthUser());
			authenticationPanel.setDefaultPassword(descToEdit.getServerAuthPassword());
			// The key path field is cleared rather than filled from the stored descriptor.
			authenticationPanel.setDefaultKeyPath("");
			// Selects the password method only when the stored method is exactly "Password"; any
			// other value selects the key option.
			authenticationPanel.setDefaultMethodPassword("Password".equals(descToEdit.getServerAuthMethod()));
		}
	}
}
