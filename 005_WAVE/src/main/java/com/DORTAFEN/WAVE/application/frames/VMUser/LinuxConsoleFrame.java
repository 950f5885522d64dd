/*
 * Opens a console window on a VM guest over a 3270 terminal session and drives the guest logon
 * dialogue automatically before showing the guest's screens. The constructor builds the output
 * area and, optionally, a command line with history, Go/Break buttons and a PF/PA key pad. It also
 * shows a "Connecting" progress dialog (tmpFrame) and prepares connTh, which does nothing until
 * startConnThread is called. That thread checks that the guest is active, fetches its line-end
 * character, asks for credentials and opens a TN3270 connection. The connection's event listener
 * is a state machine: each screen is matched against message codes and a status string set through
 * setNegotiationStatus, and it answers by typing LOGON or password text when the screen shows CP
 * READ. dispose runs disposeFrameTask, which may try to leave CP READ and then types "cp disc"
 * after the line-end character; a change of the selected system's status also closes the window.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSendGuestLogonMessage;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.TN3270.TN3270;
import com.DORTAFEN.WAVE.TN3270.TN3270_Event;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMUserCredentials;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Listeners.getLoginCredentialsListener;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.connection.WAVEConnection3270;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class LinuxConsoleFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Message codes and texts searched for with indexOf in each received screen; a screen that
	 * contains the text anywhere counts as a match.
	 */
	public final static String WRONG_PASSWORD_MSG							= "LOGON unsuccessful--incorrect";
	public final static String PASSWORD_EXPIRED_MSG							= "RPIMGR042I";
	public final static String PASSWORD_INVALID_MSG							= "RPIMGR043E";
	public final static String PASSWORD_SYNTAX_INVALID						= "HCPRPW002E";
	public final static String PASSWORD_EXPIRED_MSG_VM						= "VMXFOR0372R";
	public final static String PASSWORD_EXPIRED_REENTER_MSG_VM				= "VMXFOR0373R";
	public final static String LOGONBY_USER_PASSWORD_REPLY_VMSECURE			= "VMXACI0104R";
	public final static String LOGONBY_USER_PASSWORD_REPLY_RACF				= "Enter your password";
	public final static String LOGONBY_USER_PASSWORD_REPLY_VM				= "ENTER PASSWORD";
	public final static String LOGON_INTO_A_LOGONBY_ONLY_USER_ERROR_MSG_RACF= "RPIMGR066A";
	public final static String LOGONBY_INTO_A_USER_THAT_DOESNT_USE_LOGONBY_ERROR_MSG_RACF = "RPIMGR065A";
	public final static String THE_LOGONBYUSER_USED_IS_NOT_AUTHORIZED_TO_LOGONBY_INTO_THE_TARGET_USER_ERROR_MSG_VM = "HCPLGA6050E";
	public final static String USER_REVOKED_MSG 							= "RPIMGR046T";
	public final static String CP_FOR_AUTH_ERROR							= "HCPFOR070E";
	/**
	 * When the line-end query result contains this text, getEscapeChar returns null and sets
	 * isLineEndOFF.
	 */
	public final static String CP_ESCAPE_CHAR_OFF							= "OFF";
	public final static String STR_USER_REVOKED_MSG							= "z/VM Guest is revoked.\nPlease use your External Security Manager (ESM) to resume the guest.\nIf you do not have access to your ESM, please contact your system administrator.";
	public final static String LOGON_INTO_NONEXISTING_USER_OR_LOGONBY_ONLY_USER = "HCPLGA053E";
	protected static final String STR_SYS_STATUS_CHANGE						= "The status of the selected z/VM System has changed. Press OK to close the frame.";
	/**
	 * Set once the password has been typed on the suppression path, so a later HCPLON067E screen
	 * does not restart that path.
	 */
	private AtomicBoolean passwordSuppressed = new AtomicBoolean(false);
	protected static final String STR_SYS_CHANGED_TITLE = "z/VM System status has changed.";
	/**
	 * Static, so the command history is shared by every console window in the process; keys run
	 * from 0 to historyCounter-1.
	 */
	static HashMap<Integer, String> commandHistory = new HashMap<Integer, String>();
	static int historyCounter = 0;
	transient zVMuser currUser;
	JTextArea outputArea;
	JTextField commandField;
	JButton goButton, breakButton;
	transient TN3270 vm3270Connection;
	/**
	 * Cached line-end character from getEscapeChar; null until fetched, and reset to null when the
	 * query reports OFF or an authorization error.
	 */
	String escapeCharacter = null;
	/**
	 * Set when a disconnect or logoff appears on screen; it suppresses the "session terminated"
	 * dialog in fireConnectionClosed and makes closing skip typing cp disc.
	 */
	boolean discCommand = false;
	transient Thread connTh;
	/**
	 * Cleared by getEscapeChar on an authorization error; the connect thread then uses the CP
	 * authorization message instead of the line-end messages.
	 */
	boolean isCPCommandAvailable = true;
	boolean isLineEndOFF = false;
	transient getLoginCredentialsListener credentialListener = new getLoginCredentialsListener();
	WAVEDialogFrame keyPadFrame;
	/**
	 * Cursor into commandHistory for the Up/Down keys; each sent command moves it back to
	 * historyCounter, one past the newest entry.
	 */
	int currHistoryCounter = 0;
	boolean showingCommandField;
	/**
	 * Set in disposeFrameTask.done before disconnecting, so fireConnectionClosed stays silent and
	 * later MORE or HOLD screens are cleared instead of shown.
	 */
	boolean isClosingFrame = false;
	/**
	 * Only the first TELNET_COMPLETED screen that lacks the command menu gets an Enter; later such
	 * screens are left alone.
	 */
	boolean firstEnter = true;
	transient zVMUserCredentials userCredentials;
	/**
	 * Progress dialog; first "Connecting", replaced by a "Disconnecting" dialog when the window
	 * closes.
	 */
	WAVEDialogFrame tmpFrame;
	/**
	 * Last screen the logon logic answered; a password error screen equal to it is skipped so the
	 * same prompt is not answered twice.
	 */
	String prevScreen;
	/**
	 * Counts LOGONBY password answers and suppression-path steps; from 3 on, a wrong-password
	 * screen ends the session.
	 */
	int logonAttemptCount = 0;

	/**
	 * Used only by the debug timeout thread, which sleeps 60 * 1000 = 60000 ms.
	 */
	public final static int TN3270_TIMEOUT_VALUE_IN_SEC = 60;

	/**
	 * Trace of sent commands and received screens, filled only when DEBUG3270 is true.
	 */
	private ArrayList<String> recvData = new ArrayList<String>();
	private boolean DEBUG3270 = false;

	/**
	 * Builds the window and the connect thread without connecting; the caller must call
	 * startConnThread. withCommand adds the command line, buttons, history keys and key pad
	 * toolbar; the progress dialog is shown at once.
	 */
	public LinuxConsoleFrame(zVMuser user, boolean withCommand) {
		super(null, "Linux Console for "+user.getName(), 400, 600, true);
		this.currUser = user;
		showingCommandField = withCommand;
		setResizable(false);
		shouldDisplayProgInfo(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		//------------------------------
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				if(keyPadFrame != null && keyPadFrame.isVisible())
				{
					keyPadFrame.setLocation(getX() + getWidth(), getY());
				}
			}
		});
		//------------------------------
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				super.windowClosed(e);
				if(keyPadFrame != null && keyPadFrame.isVisible())
				{
					keyPadFrame.dispose();
				}
			}
		});

		//------------------------------

		outputArea = new JTextArea(43, 80);

		outputArea.setFont(new Font("Miriam Fixed", Font.PLAIN, 12));
		outputArea.setEditable(false);
		outputArea.setBackground(Color.BLACK);
		outputArea.setForeground(Color.GREEN);
		outputArea.setWrapStyleWord(false);
		outputArea.setLineWrap(true);
		JPanel mainPanel = new JPanel(new BorderLayout());



		//-------------3270 Key Pad
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);

		JButton keyPadBut = new JButton(new AbstractAction("Key Pad", WAVEImageManager.getInstance().getImageForName("3270KeyPad_icon"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The key pad is built only on the first click and reused; later clicks just
				// position and show it.
				if(keyPadFrame == null)
				{
					keyPadFrame = new WAVEDialogFrame(WAVEImageManager.getInstance().getImageForName("3270KeyPad_icon"), "Key Pad", 250, 250, true);	
					keyPadFrame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
					keyPadFrame.setResizable(false);
					keyPadFrame.shouldDisplayProgInfo(false);
					keyPadFrame.setLayout(new BorderLayout(10, 10));

					JPanel PFKeyPanel = new JPanel(new GridLayout(6,4));
					PFKeyPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
					// i runs 1 to 24, giving PF1 to PF24 in the 6 by 4 grid.
					for(int i = 1; i < 25; i++)
					{
						PFKeyPanel.add(new JButton(new Key3270Action("PF"+i)));
					}

					keyPadFrame.getContentPane().add(PFKeyPanel, BorderLayout.NORTH);

					JPanel otherKeysPanel = new JPanel(new GridLayout(2,3));
					otherKeysPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));

					otherKeysPanel.add(new JButton(new Key3270Action("PA1")));
					otherKeysPanel.add(new JButton(new Key3270Action("PA2")));
					otherKeysPanel.add(new JButton(new Key3270Action("PA3")));

					otherKeysPanel.add(new JButton(new Key3270Action("Attn")));
					otherKeysPanel.add(new JButton(new Key3270Action("Clear")));
					otherKeysPanel.add(new JButton(new Key3270Action("Enter")));

					keyPadFrame.getContentPane().add(otherKeysPanel, BorderLayout.CENTER);
				}
				
				keyPadFrame.setLocation(getX() + getWidth(), getY());
				keyPadFrame.setVisible(true);
			}
		});

		keyPadBut.setToolTipText("Key Pad");
		bar.add(keyPadBut);
		//-------------3270 Key Pad

		mainPanel.add(outputArea, BorderLayout.CENTER);
		// Pause anywhere in the console sends Clear to the terminal, with or without a command
		// line.
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAUSE, 0), "goClear");
		mainPanel.getActionMap().put("goClear", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				sendCommand3270("type <clear>");
				if(showingCommandField)
				{
					commandField.requestFocus();
				}

			}
		});

		if(withCommand)
		{
			mainPanel.add(bar,BorderLayout.NORTH);

			JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			commandField = WAVETextFieldFactory.createTextFieldDefault(71);
			commandField.setBackground(Color.BLACK);
			commandField.setForeground(Color.GREEN);
			commandField.setCaretColor(Color.GREEN);
			commandField.setFont(outputArea.getFont());
			bottomPanel.add(commandField);
			goButton = new JButton(new AbstractAction("Go") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					String command = commandField.getText();
					// The command goes into history before it is sent, including an empty command.
					commandHistory.put(historyCounter, command);
					historyCounter++;
					currHistoryCounter = historyCounter;
					// The text is wrapped in <tab><eof> before and <enter> after, in the token
					// syntax wave3270_command accepts.
					sendCommand3270("type <tab><eof>"+command+"<enter>");
					commandField.setText("");
					commandField.requestFocus();
				}
			});

			//-------------------------------------------------
			breakButton = new JButton(new AbstractAction("Break (^C)") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Break types the two characters ^C as a line of input followed by Enter.
					sendCommand3270("type <tab><eof>^C<enter>");
					commandField.requestFocus();
				}
			});
			//-------------------------------------------------

			commandField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "goHistUp");
			commandField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "goHistUp");
			commandField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "goHistDown");
			commandField.getActionMap().put("goHistUp", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Stops at the oldest entry; after three commands historyCounter is 3, and Up
					// shows entries 2, 1, then 0 and stays there.
					if(currHistoryCounter > 0)
					{
						currHistoryCounter--;
						commandField.setText(commandHistory.get(currHistoryCounter));
					}

				}
			});

			commandField.getActionMap().put("goHistDown", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Stops at historyCounter-1, so Down never moves past the newest stored
					// command.
					if(currHistoryCounter < historyCounter -1)
					{
						currHistoryCounter++;
						commandField.setText(commandHistory.get(currHistoryCounter));
					}
				}
			});

			// Enter anywhere in the console acts as a click on Go.
			mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goCommand");
			mainPanel.getActionMap().put("goCommand", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					goButton.doClick();

				}
			});
			
			//-------------------------------------------------
			commandField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "goBreak");
			commandField.getActionMap().put("goBreak", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					breakButton.doClick();

				}
			});

			//-------------------------------------------------

			
			bottomPanel.add(goButton);
			bottomPanel.add(breakButton);
			bottomPanel.setBackground(Color.BLACK);
			bottomPanel.setOpaque(true);
			mainPanel.add(bottomPanel,BorderLayout.SOUTH);
		}

		getContentPane().add(mainPanel,BorderLayout.CENTER);

		// Progress dialog whose dispose also closes the console when the console was never shown,
		// as happens on every failed or cancelled connect.
		tmpFrame = new WAVEDialogFrame(null,"Connecting to "+user.getName(),250,75,true)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void dispose() {
				destroyTimeoutThread();
				if(LinuxConsoleFrame.this.isVisible() == false)
				{
					// Releases the first registered active thread before the console is closed.
					if(tmpFrame.getActiveThreadList().size() > 0)
						tmpFrame.removeActiveThread(tmpFrame.getActiveThreadList().get(0));
					LinuxConsoleFrame.this.dispose(true);
				}

				super.dispose();
			}

		};

		// Closing the progress dialog with the window button detaches all listeners and interrupts
		// the receive task, so a pending connect stops reacting to screens.
		tmpFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				if(vm3270Connection != null)
				{
					vm3270Connection.removeAllEventListener();
					vm3270Connection.getReceiveTask().interrupt();
				}
			}
		});

		tmpFrame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		tmpFrame.setProgressText("Opening 3270 terminal to user...");
		tmpFrame.startProgressBarContinuousScrolling();
		tmpFrame.setResizable(false);
		tmpFrame.setVisible(true);


		// Runs on its own thread because it blocks on service requests, credential dialogs and the
		// terminal connect.
		connTh = new Thread("3270 Connect Thread") {
			@Override
			public void run() {

				tmpFrame.addActiveThread(this);

				tmpFrame.setProgressText("Verifying active status in z/VM...");
				// Synchronous guest status query; its return data is passed as a string to
				// isActiveVM.
				BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query guest status");
				BTSSRFRequestQueryGuestStatus reqDetailsV = new BTSSRFRequestQueryGuestStatus(currUser.getSystem().getName(), currUser.getName(),workunitSRF);
				workunitSRF.addRequest(reqDetailsV);
				UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
				if (currUser.isActiveVM((String) retObj.getReturnData()) == false)
				{
					WAVEapplication.showMsgDialog("z/VM User not active in z/VM", "z/VM User is not Active in the z/VM System", JOptionPane.ERROR_MESSAGE);
					tmpFrame.removeActiveThread(this);
					tmpFrame.dispose();
					LinuxConsoleFrame.this.dispose();
					return;
				}


				// A null line-end character stops the connect; the message depends on the flags
				// getEscapeChar set.
				String escapeChar = getEscapeChar();
				if(escapeChar == null)
				{
					String errorMessage = "";
					if(isCPCommandAvailable == false)
						errorMessage = CMS3270CLCFrame.getCPAuthErrorMessage(currUser.getName());
					else
					{
						if(isLineEndOFF)
							errorMessage = "Failed to retrieve the line-end symbol for z/VM guest " + currUser.getName() +". " + "Please verify that a line-end symbol is defined for the z/VM guest.";
						else
							errorMessage = "Failed to retrieve the line-end symbol for z/VM guest " + currUser.getName() +". " + "Please verify that the " + GlobalProductName.productShortName + " Service Machines are operational.";
					}

					WAVEapplication.showMsgDialog(errorMessage, "Error retrieving information from z/VM Guest", JOptionPane.ERROR_MESSAGE);
					tmpFrame.removeActiveThread(this);
					tmpFrame.dispose();
					LinuxConsoleFrame.this.dispose();	
					return;
				}

				// Progress updates are posted to the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tmpFrame.setProgressBarValue(50);
						tmpFrame.setProgressText("Logging in...");
					}
				});

				// A cancelled credential prompt ends here; disposing the progress dialog also
				// disposes the hidden console through the override above.
				userCredentials = credentialListener.getNewVMPassword(currUser);
				if(userCredentials.isGotCredentials() == false) //if they canceled
				{
					tmpFrame.stopProgressBarContinuousScrolling();
					tmpFrame.setVisible(false);
					tmpFrame.dispose();
					return;
				}


				// The user may close the progress dialog while credentials are being asked for.
				if(tmpFrame.isVisible() == false) //the frame could be closed by the user even though the command to open a 3270 session is not done
				{
					//the 3270 session shouldn't be made.
					tmpFrame.stopProgressBarContinuousScrolling();
					tmpFrame.removeActiveThread(this);
					tmpFrame.setVisible(false);
					tmpFrame.dispose();
					LinuxConsoleFrame.this.dispose();
					return;
				}

				// Unless this window is closing itself, a closed connection clears the output,
				// reports the end unless a disconnect was already seen, and closes both windows.
				vm3270Connection = new TN3270(){
					public void fireConnectionClosed() {
						super.fireConnectionClosed();
						if(isClosingFrame == false)
						{
							setOutputText("");
							if(discCommand == false) 
								showMessageDialogError("The 3270 Terminal session has been terminated", "3270 Session Terminated");
							if(tmpFrame != null && tmpFrame.isVisible())
							{
								tmpFrame.stopProgressBarContinuousScrolling();
								tmpFrame.removeActiveThread(connTh);
								tmpFrame.setVisible(false);
								tmpFrame.dispose();
							}
							LinuxConsoleFrame.this.dispose();
						}				
					}
				};

				// Called for each received screen with the current status string and the screen
				// text; it answers the screen and sets the next status.
				vm3270Connection.addMyEventListener(new TN3270_Event.TN3270_Event_Interface(){
					public void myEventOccurred(TN3270_Event evt)
					{
						// Both windows closed: the listener detaches and interrupts the receive
						// task, but still finishes handling this event.
						if(tmpFrame.isVisible() == false && isVisible() == false){ //the frame could be closed by the user even though the command to open a 3270 session is not done
							vm3270Connection.removeMyEventListener(this);
							vm3270Connection.getReceiveTask().interrupt();
						}
							

						if(DEBUG3270 == true)
							recvData.add("State : "+evt.negotiation_completed+ " <=== "+ evt.msg.trim().replace(" ", ""));
						// Any of these statuses with a non-blank screen answers only when the
						// screen shows CP READ; otherwise it waits for the next screen.
						if((evt.negotiation_completed.compareTo("SHOULD_LOGIN") == 0||
								evt.negotiation_completed.compareTo("SHOULD_CHANGE_PASS") == 0 ||
								evt.negotiation_completed.compareTo("SHOULD_CHANGE_PASS_VM") == 0 ||
								evt.negotiation_completed.compareTo("SHOULD_REENTER_PASS") == 0 ||
								evt.negotiation_completed.compareTo("SHOULD_ENTER_LOGONBY_PASS") == 0||
								evt.negotiation_completed.compareTo("SHOULD_LOGIN_USING_PASSWORD_SUPPRESSION") == 0)
								&& evt.msg.trim().length() > 0)
						{
							WAVEDebug.debugMsg(this.getClass().getName(), "Should Login now... waiting for CP READ", WAVEDebug.DEBUG_LVL_DEBUG);
							if(isItCpReadEventMessage(evt.msg))
							{
								WAVEDebug.debugMsg(this.getClass().getName(), "CP READ found...", WAVEDebug.DEBUG_LVL_DEBUG);
								String loginCommand = null;
								// For example, user LNX1 with LOGONBY user ADM gives "type LOGON
								// LNX1 BY ADM<enter>".
								if(evt.negotiation_completed.compareTo("SHOULD_LOGIN") == 0) 
								{
									loginCommand = "type LOGON "+currUser.getName();
									if(userCredentials.shouldUseLogonBY())
										loginCommand+= " BY " + userCredentials.getLogonBYuserName();
									loginCommand+="<enter>";
								}
								else if(evt.negotiation_completed.compareTo("SHOULD_CHANGE_PASS") == 0)
								{
									// type <entry for password>/<repeat entry for password <enter> 
									loginCommand = "type "+userCredentials.getUserPassword() + "/"+ userCredentials.getUserPassword() + "<enter>";
								}
								else if(evt.negotiation_completed.compareTo("SHOULD_ENTER_LOGONBY_PASS") == 0)
								{
									// Types the LOGONBY user's password when LOGONBY is in use,
									// else the guest's password, and counts the attempt.
									if(userCredentials.shouldUseLogonBY())
										loginCommand = "type "+ userCredentials.getLogonBYPassword() + "<enter>";
									else
										loginCommand = "type "+ userCredentials.getUserPassword() + "<enter>";

									logonAttemptCount++;
								}
								else if(evt.negotiation_completed.compareTo("SHOULD_LOGIN_USING_PASSWORD_SUPPRESSION") == 0)
								{
									// While logonAttemptCount is 0 or 1, LOGON is typed again
									// without a password; from the next step the password is typed
									// and passwordSuppressed is set.
									if(logonAttemptCount <= 1)
										loginCommand = "type LOGON "+currUser.getName()+ "<enter>";
									else
									{
										loginCommand= "type "+ userCredentials.getUserPassword() + "<enter>";
										passwordSuppressed.set(true);
									}

									logonAttemptCount++;
								}
								else
									loginCommand = "type "+userCredentials.getUserPassword()+"<enter>";
								// After answering, the status moves to LOGIN_STARTED so the next
								// screens go to the logon-result checks below.
								prevScreen = evt.msg;
								sendCommand3270(loginCommand);
								vm3270Connection.setNegotiationStatus("LOGIN_STARTED");
							}
						}

						// Until the command menu appears, one Enter is sent; when the menu is at
						// CP READ the status becomes SHOULD_LOGIN and Clear brings the next
						// screen, which the block above answers with LOGON.
						if(evt.negotiation_completed.compareTo("TELNET_COMPLETED") == 0 && evt.msg.trim().length() > 0)
						{
							WAVEDebug.debugMsg(this.getClass().getName(), "Telnet Negotiation just completed... Attempting login.", WAVEDebug.DEBUG_LVL_DEBUG);
							if(evt.msg.indexOf("Enter one of the following commands:") == -1)
							{
								if(firstEnter == true){
									firstEnter = false;
									sendCommand3270("type <enter>");
								}
							}
							else
							{
								if(isItCpReadEventMessage(evt.msg))
								{
									vm3270Connection.setNegotiationStatus("SHOULD_LOGIN");
									sendCommand3270("type <clear>");
								}
							}
						}
						else if((evt.negotiation_completed.compareTo("LOGIN_STARTED") == 0 || 
								evt.negotiation_completed.compareTo("LOGIN_COMPLETED") == 0) &&
								evt.msg != null) 
						{
							WAVEDebug.debugMsg(this.getClass().getName(), "Login completed... Working with data.", WAVEDebug.DEBUG_LVL_DEBUG);

							// Ends the session on a wrong password only after three or more
							// counted attempts.
							if(logonAttemptCount >= 3 && evt.msg.indexOf(WRONG_PASSWORD_MSG) != -1)
							{
								vm3270Connection.removeMyEventListener(this);
								setOutputText("");
								tmpFrame.clearActiveThreadList(true);
								tmpFrame.dispose();
								showMessageDialogError("The VM password is incorrect. \nThe number of logon retries (3) has exceeded", "3270 Session Terminated");
								dispose();
								return;
							}

							if (evt.msg.indexOf(USER_REVOKED_MSG) != -1)
							{
								vm3270Connection.removeMyEventListener(this);
								setOutputText("");
								tmpFrame.clearActiveThreadList(true);
								tmpFrame.dispose();
								dispose();
								WAVEapplication.showMsgDialog(STR_USER_REVOKED_MSG, "z/VM Guest is revoked", JOptionPane.ERROR_MESSAGE);
								return;
							}

							// Matches the screen the dialog reports as an existing session outside
							// this program; the session is abandoned.
							if(evt.msg.indexOf("HCPLGA054E") != -1)
							{
								showMessageDialogError("A 3270 session already exists to this z/VM User outside of "+GlobalProductName.productShortName+".", "3270 Session Exists");
								vm3270Connection.removeMyEventListener(this);
								setOutputText("");
								tmpFrame.clearActiveThreadList(true);
								tmpFrame.dispose();
								dispose();
								return;
							}
							 
							// Switches to the password suppression path once; returning here skips
							// every other check for this screen.
							if(evt.msg.indexOf("HCPLON067E") != -1 && passwordSuppressed.get() == false) //password suppressed message
							{
								sendCommand3270("type <enter>");
								vm3270Connection.setNegotiationStatus("SHOULD_LOGIN_USING_PASSWORD_SUPPRESSION");
								return;
							}

							if(evt.msg.indexOf(LOGON_INTO_A_LOGONBY_ONLY_USER_ERROR_MSG_RACF) != -1)
							{
								showMessageDialogError("The virtual machine can only be accessed with the LOGONBY facility.", "LogonBy only");
								vm3270Connection.removeMyEventListener(this);
								setOutputText("");
								tmpFrame.clearActiveThreadList(true);
								tmpFrame.dispose();
								dispose();
								return;
							}

							if(evt.msg.indexOf(LOGONBY_INTO_A_USER_THAT_DOESNT_USE_LOGONBY_ERROR_MSG_RACF) != -1)
							{
								showMessageDialogError("The LOGONBY user is not authorized to LOGONBY into the virtual machine.", "Not authorized LogonBy user");
								vm3270Connection.removeMyEventListener(this);
								setOutputText("");
								tmpFrame.clearActiveThreadList(true);
								tmpFrame.dispose();
								dispose();
								return;
							}

							// A LOGONBY password prompt at CP READ sets SHOULD_ENTER_LOGONBY_PASS
							// and sends Clear; this is a plain if, so the checks below still run
							// on the same screen.
							if (isItCpReadEventMessage(evt.msg) &&
									((evt.msg.indexOf(LOGONBY_USER_PASSWORD_REPLY_VMSECURE) != -1)||
									 (evt.msg.indexOf(LOGONBY_USER_PASSWORD_REPLY_RACF) != -1)  ||
									 (evt.msg.indexOf(LOGONBY_USER_PASSWORD_REPLY_VM) != -1)
									)
								)	  
							{
								vm3270Connection.setNegotiationStatus("SHOULD_ENTER_LOGONBY_PASS");
								sendCommand3270("type <clear>");
							}

							// Unknown guest or unauthorized LOGONBY user: after the message,
							// credentials are asked for again and the logon restarts at
							// SHOULD_LOGIN.
							if (isItCpReadEventMessage(evt.msg) && 
									((evt.msg.indexOf(LOGON_INTO_NONEXISTING_USER_OR_LOGONBY_ONLY_USER) != -1)||
									 (evt.msg.indexOf(THE_LOGONBYUSER_USED_IS_NOT_AUTHORIZED_TO_LOGONBY_INTO_THE_TARGET_USER_ERROR_MSG_VM) != -1))
									)
							{
								if(evt.msg.indexOf(LOGON_INTO_NONEXISTING_USER_OR_LOGONBY_ONLY_USER) != -1)
									showMessageDialogError(GlobalProductName.productShortName + " cannot open a 3270 terminal to the user because one of the two occurred: \n 1. The z/VM guest was deleted externally to "+ GlobalProductName.productShortName + ". \n 2. The z/VM guest can be logged on only with the LogonBY facility.", "Error Logging into user");
								else
									showMessageDialogError("The LogonBy user " + userCredentials.getLogonBYuserName().toUpperCase() + " is not authorized to logon to user "+ currUser.getName() , "Error Logging into user");
								userCredentials = credentialListener.getNewVMPassword(currUser);
								vm3270Connection.setNegotiationStatus("SHOULD_LOGIN");
								// Cancel types LOGOFF and closes the progress dialog, which also
								// disposes the still hidden console.
								if(userCredentials.isGotCredentials() == false) //if they canceled
								{
									sendCommand3270("type LOGOFF<enter>");
									tmpFrame.stopProgressBarContinuousScrolling();
									tmpFrame.setVisible(false);
									tmpFrame.dispose();
									return;
								}

								sendCommand3270("type <clear>");
							}
							// messages that require the password to be entered again or changed
							else if (isItCpReadEventMessage(evt.msg) &&
									(
											(evt.msg.indexOf(WRONG_PASSWORD_MSG) != -1)||
											(evt.msg.indexOf(PASSWORD_EXPIRED_MSG) != -1)||
											(evt.msg.indexOf(PASSWORD_EXPIRED_MSG_VM) != -1)||
											(evt.msg.indexOf(PASSWORD_EXPIRED_REENTER_MSG_VM) != -1)||
											(evt.msg.indexOf(PASSWORD_INVALID_MSG) != -1)||
											(evt.msg.indexOf(PASSWORD_SYNTAX_INVALID) != -1) || 
											(evt.msg.indexOf(USER_REVOKED_MSG) != -1)
									)
							) 
							{ 
								// A repeated identical screen is ignored, so one prompt is
								// answered only once.
								if(evt.msg.equals(prevScreen) == false) //is the same message as before?  If so ignore and do nothing.
								{
									prevScreen = evt.msg;
									// A reconnect text on this screen shows the screen from that
									// text onward and reveals the console if it is still hidden.
									if(evt.msg.indexOf("RECONNECTED AT") != -1){
										setOutputText(evt.msg.substring(evt.msg.indexOf("RECONNECTED AT")));
										if(isVisible() == false)
										{
											pack();
											if(showingCommandField) commandField.requestFocus();
											setVisible(true);
											tmpFrame.finishProgressBar();
											tmpFrame.clearActiveThreadList(false);
											tmpFrame.dispose();
										}
									}
									else
									{
										String state = null;
										// None of the expiry, invalid, syntax or revoke codes
										// present means only the wrong-password text matched: new
										// credentials are asked for and the logon restarts.
										if(evt.msg.indexOf(PASSWORD_EXPIRED_MSG) == -1 && evt.msg.indexOf(PASSWORD_EXPIRED_MSG_VM) == -1 && 
												evt.msg.indexOf(PASSWORD_EXPIRED_REENTER_MSG_VM) == -1 && evt.msg.indexOf(PASSWORD_INVALID_MSG) == -1 && 
												evt.msg.indexOf(PASSWORD_SYNTAX_INVALID) == -1 && evt.msg.indexOf(USER_REVOKED_MSG) == -1)
										{
											userCredentials = credentialListener.getNewVMPassword(currUser);
											vm3270Connection.setNegotiationStatus("SHOULD_LOGIN");
										}
										else
										{
											// Picks one state by priority: invalid, syntax, VM
											// expired, VM re-enter, revoked, and
											// PASSWORD_EXPIRED_MSG when none of those matched.
											if(evt.msg.indexOf(PASSWORD_INVALID_MSG) != -1)
												state = PASSWORD_INVALID_MSG;
											else if(evt.msg.indexOf(PASSWORD_SYNTAX_INVALID) != -1)
												state = PASSWORD_SYNTAX_INVALID;
											else if(evt.msg.indexOf(PASSWORD_EXPIRED_MSG_VM) != -1)
												state = PASSWORD_EXPIRED_MSG_VM;
											else if(evt.msg.indexOf(PASSWORD_EXPIRED_REENTER_MSG_VM) != -1)
												state = PASSWORD_EXPIRED_REENTER_MSG_VM;
											else if(evt.msg.indexOf(USER_REVOKED_MSG) != -1)
												state = USER_REVOKED_MSG;
											else
												state = PASSWORD_EXPIRED_MSG;

											// A revoked guest is logged off and reported; no retry
											// is made.
											if(state.equals(USER_REVOKED_MSG)) 
											{
												sendCommand3270("type LOGOFF<enter>");
												tmpFrame.stopProgressBarContinuousScrolling();
												tmpFrame.setVisible(false);
												tmpFrame.dispose();
												WAVEapplication.showMsgDialog(STR_USER_REVOKED_MSG, "z/VM User is revoked", JOptionPane.ERROR_MESSAGE);
												return;
											}

											// For the re-enter prompt the credentials from the
											// previous renewal are reused; every other state asks
											// for a new password.
											if(state.equals(PASSWORD_EXPIRED_REENTER_MSG_VM) == false)
												userCredentials = credentialListener.renewVMPassword(currUser,state);


											// These three states use the "password/password"
											// answer; the VM states use a single password.
											if(state.equals(PASSWORD_INVALID_MSG) || state.equals(PASSWORD_EXPIRED_MSG) || state.equals(PASSWORD_SYNTAX_INVALID))
												vm3270Connection.setNegotiationStatus("SHOULD_CHANGE_PASS");
											else
												vm3270Connection.setNegotiationStatus("SHOULD_CHANGE_PASS_VM");
										}

										// Covers both the new-logon and the renewal prompts.
										if(userCredentials.isGotCredentials() == false) //if they canceled
										{
											sendCommand3270("type LOGOFF<enter>");
											tmpFrame.stopProgressBarContinuousScrolling();
											tmpFrame.setVisible(false);
											tmpFrame.dispose();
											return;
										}

										// Clear brings up the next CP READ screen for the status
										// just set.
										sendCommand3270("type <clear>");
									}
								}
							} else {
							
								
								// Splits the flat screen text into rows; each row copies Columns-1
								// characters, so the last column is dropped. For 80 by 43, i runs
								// 0, 80, ... 3360 and each row is substring(i, i+79); rows past
								// the end of msg are skipped.
								StringBuffer buff = new StringBuffer();
								for(int i = 0; i < evt.Terminal_Columns*evt.Terminal_Rows; i+=evt.Terminal_Columns){
									if(i + evt.Terminal_Columns - 1 < evt.msg.length())
										buff.append(evt.msg.substring(i,i + evt.Terminal_Columns - 1) + "\n");
								}
								
								setOutputText(buff.toString());
								if(evt.msg.indexOf("RECONNECTED AT") != -1){

									// The first reconnect screen after LOGIN_STARTED completes the
									// logon; setting LOGIN_COMPLETED keeps this from running
									// again.
									if(evt.negotiation_completed.compareTo("LOGIN_STARTED") == 0)
									{
										vm3270Connection.setNegotiationStatus("LOGIN_COMPLETED");
										sendCommand3270("type <clear>");
										// Blocking request that sends the guest a logon message
										// before the console is shown.
										BTSWorkunitSRF workunitSRF2 = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "send logon command");
										BTSSRFRequestSendGuestLogonMessage reqStatus = new BTSSRFRequestSendGuestLogonMessage(currUser.getSystem().getName(), currUser.getName(),workunitSRF2);
										workunitSRF2.addRequest(reqStatus);
										WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF2);

										// The console is packed and shown, and the progress dialog
										// closed, on the event thread.
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												tmpFrame.stopProgressBarContinuousScrolling();
												if(isVisible() == false)
												{
													pack();
													if(showingCommandField) commandField.requestFocus();	
													setVisible(true);
													tmpFrame.setVisible(false);
													tmpFrame.finishProgressBar();
													tmpFrame.clearActiveThreadList(false);
													tmpFrame.dispose();
												}
											}
										});

									}
								} else if((evt.msg.indexOf("DISCONNECT AT ") != -1 || evt.msg.indexOf("LOGOFF AT ") != -1) && discCommand == false && isClosingFrame == false){
									// Setting discCommand first makes fireConnectionClosed close
									// the windows without a second dialog.
									discCommand = true;
									showMessageDialogError(GlobalProductName.productShortName+" has detected a disconnect or logoff operation occurred. The 3270 terminal session has been terminated.", "3270 Session Terminated");
									vm3270Connection.requestStop();
									vm3270Connection.getReceiveTask().interrupt();
									vm3270Connection.fireConnectionClosed();
									return;
								}

								// While closing, MORE and HOLD screens are cleared so the pending
								// output can finish.
								if(isClosingFrame && (evt.msg.indexOf("MORE") != -1 || evt.msg.indexOf("HOLD") != -1))
								{
									sendCommand3270("type <clear>");
								}
							}
						}
						else
							WAVEDebug.debugMsg(this.getClass().getName(), "Telnet Negotiation not completed yet... Ignoring data.", WAVEDebug.DEBUG_LVL_DEBUG);
							
					}
				});

				// The timeout thread starts only when DEBUG3270 is true.
				startTimeOutThread();
				// Sets the terminal model from the 3270_TERMINAL_MODE parameter with 80 columns
				// and 43 rows, matching outputArea.
				sendCommand3270("init IBM-3278-"+WAVEParametersManager.getInstance().getParameter("3270_TERMINAL_MODE")+" 80 43");
				vm3270Connection.clear_screen((byte)1);
				String sysIP = currUser.getSystem().getIP();
				if (sysIP != null) {
					// Connects with the system's IP, 3270 port and secure tunnel flag; a non-zero
					// return code closes both windows.
					int rc = sendCommand3270("connect "+currUser.getSystem().getIP()+" "+currUser.getSystem().get3270Port() +" "+  currUser.getSystem().is3270SecureTunnel());
					if (rc != 0) {
						showMessageDialogError("Error while negotiating 3270 session.\nPlease verify z/VM system settings are correct.\nIf TLS is used, verify the certificate is valid and installed.", "3270 Session Terminated");
						tmpFrame.stopProgressBarContinuousScrolling();
						tmpFrame.removeActiveThread(this);
						tmpFrame.setVisible(false);
						tmpFrame.dispose();
						LinuxConsoleFrame.this.dispose();
					}
					return;
				}
			}
		};
		// Makes objectChanged receive system changes; unregistered when disposeFrameTask finishes.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

	}


	/**
	 * Closing is done by disposeFrameTask; its background step can keep the window open if the
	 * user cancels.
	 */
	public void dispose(){
		new disposeFrameTask().execute();
	}

	// queries the guest's line-end character once and caches it
	private String getEscapeChar(){
		// A null or empty cached value triggers a new query, so after an OFF or authorization
		// result the query runs again on the next call.
		if (escapeCharacter==null || escapeCharacter.length()==0){
			escapeCharacter = WAVEConnection3270.executeQueryParm(currUser);
			if (escapeCharacter != null && escapeCharacter.indexOf(LinuxConsoleFrame.CP_ESCAPE_CHAR_OFF) != -1){
				escapeCharacter = null;
				isLineEndOFF = true;
			} else if (escapeCharacter != null && escapeCharacter.indexOf(CP_FOR_AUTH_ERROR) != -1) {
				escapeCharacter = null;
				isCPCommandAvailable = false;
			}
		}
		return escapeCharacter;
	}
	
	/**
	 * Acts when no system is selected, or when the change is the selected system's
	 * VM_System_Status; any status other than "Active" reports the change and closes the window.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		
		if((WAVEvariables.getInstance().getCurrSelectedSystem() == null || (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) == true &&  change.isPropertyUpdated("VM_System_Status"))))
		{
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			// An unknown system name ignores the change.
			if(tmpSys == null)
				return;
			boolean systemAvailable = true;
			if(tmpSys.getStatus().equals("Active") == false)
				systemAvailable = false;
			
			if(systemAvailable == false)
			{
				showMessageDialogError(STR_SYS_STATUS_CHANGE, STR_SYS_CHANGED_TITLE+"( "+getTitle()+" )");
				dispose();
			}
		}
		
	}
	
	/**
	 * Posts the text to the event thread without waiting, so it may be set after the caller
	 * returns.
	 */
	private void setOutputText(final String txt){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				outputArea.setText(txt);
			}
		});
	}

	/**
	 * Blocks the caller until the dialog is dismissed; any exception from the call is ignored.
	 */
	private void showMessageDialogError(final String txt, final String title){
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(LinuxConsoleFrame.this,txt, title, JOptionPane.ERROR_MESSAGE);
				}
			});
		} catch (Exception e1) {
		}
	}

	protected boolean isItCpReadEventMessage(String evtMsg){
		// Matches "cp", one whitespace character and "read" in any case, for example "CP READ" or
		// "cp\tread", but not "CPREAD"; the pattern is compiled on each call.
		Pattern pattern = Pattern.compile("([cC][pP])\\s([rR][eE][aA][dD])");
		Matcher matcher = pattern.matcher(evtMsg);
		if(matcher.find())
			return true;
		return false; 
	}

	/**
	 * Sends the key name as a token, for example PF3 becomes "type <PF3>".
	 */
	class Key3270Action extends AbstractAction {
		private static final long serialVersionUID = 1L;
		String keyName;
		public Key3270Action(String keyName) {
			super(keyName);
			this.keyName = keyName;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			sendCommand3270("type <"+ keyName +">");
		}
	}

	/**
	 * Starts the connect thread; a Thread can be started only once, so a second call throws
	 * IllegalThreadStateException.
	 */
	public void startConnThread(){
		connTh.start();
	}

	protected int sendCommand3270(String s){
		// Passes 100 as the time argument, which the debug trace labels as milliseconds.
		return sendCommand3270(s, 100);
	}
	protected int sendCommand3270(String s, int t){
		// A null command is skipped and reported as 0.
		if(s == null)
			return 0;
		if(DEBUG3270 == true)
			recvData.add("===> " + s + "     in " + t + " millis   ");
		return vm3270Connection.wave3270_command(s,t);
	}


	/**
	 * Debug only: after 60 seconds without interruption it prints the trace; an interrupt skips
	 * the print.
	 */
	Thread timeoutTh = new Thread("CLC Timeout Thread") {

		public void run() {
			boolean performTimeout = false;
			try {
				sleep(TN3270_TIMEOUT_VALUE_IN_SEC*1000);
				performTimeout = true;
			} catch (InterruptedException e) {
			}
			if(performTimeout)
				printTraceRecvData(); 	
		}
	};

	/**
	 * Both helpers do nothing unless DEBUG3270 is true.
	 */
	private void destroyTimeoutThread(){
		if(DEBUG3270 == true) timeoutTh.interrupt();
	}
	private void startTimeOutThread(){
		if(DEBUG3270 == true) timeoutTh.start();
	}

	/**
	 * Prints the trace to standard output, one entry per line.
	 */
	public void printTraceRecvData() {
		if(DEBUG3270 != true) return;
		for (int i=0; i<recvData.size(); i++){
			System.out.println(recvData.get(i));
		}
	}
	
	/**
	 * Background step of closing: it may try to take the guest out of CP READ and returns false
	 * when the user declines, so done leaves the window open.
	 */
	class disposeFrameTask extends SwingWorker<Boolean, Object> {

		@Override
		public Boolean doInBackground() {

			// The stored password is cleared even if the user then cancels the close.
			currUser.setUserVMPassword("");
			if(isItCpReadEventMessage(outputArea.getText()))
			{

				int res = WAVEMessageDialog.showConfirmDialog(LinuxConsoleFrame.this, "The virtual machine seems to be in a CP READ state.  Press \"OK\" to have "+GlobalProductName.productShortName+" attempt to exit from this state.", "CP READ State Identified", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if(res != JOptionPane.OK_OPTION)
					return false;
				
				// Enter, then a wait of 3270_SLEEP_MILS, then further waits while the screen shows
				// "MORE..."; a bad parameter is logged and the loop continues without sleeping.
				sendCommand3270("type <enter>");
				try{
					int sleep = Integer.parseInt(WAVEParametersManager.getInstance().getParameter("3270_SLEEP_MILS"));
					Thread.sleep(sleep);
				}
				catch(Exception ex){
					WAVEDebug.debugMsg(ex);
				}
				while(outputArea.getText().indexOf("MORE...") != -1){
					//we need to wait for the command to complete
					
					try{
						int sleep = Integer.parseInt(WAVEParametersManager.getInstance().getParameter("3270_SLEEP_MILS"));
						Thread.sleep(sleep);
					}
					catch(Exception ex){
						WAVEDebug.debugMsg(ex);
					}
				}
				// still in CP READ after the enter, try once more
				if(isItCpReadEventMessage(outputArea.getText()))
				{
					// Second attempt types "b" and Enter, with the same waits.
					sendCommand3270("type b<enter>");
					try{
						int sleep = Integer.parseInt(WAVEParametersManager.getInstance().getParameter("3270_SLEEP_MILS"));
						Thread.sleep(sleep);
					}
					catch(Exception ex){
						WAVEDebug.debugMsg(ex);
					}
					while(outputArea.getText().indexOf("MORE...") != -1){
						//we need to wait for the command to complete
						
						try{
							int sleep = Integer.parseInt(WAVEParametersManager.getInstance().getParameter("3270_SLEEP_MILS"));
							Thread.sleep(sleep);
						}
						catch(Exception ex){
							WAVEDebug.debugMsg(ex);
						}
					}
					// Failure is reported, but closing continues.
					if(isItCpReadEventMessage(outputArea.getText()))
					{
						showMessageDialogError(GlobalProductName.productShortName+" has failed to exit the CP READ state. Please exit this state manually.",  "Failed to exit CP READ state");
					}
				}

				//------------

			}
			return true;
		}

		// Can safely update the GUI from this method.
		protected void done() {

			boolean status;
			try { 
				status = get();
				// A cancelled close returns here; exceptions from get are logged and closing
				// proceeds.
				if(status == false){
					return;
				}
				
			} catch (InterruptedException e) {
				WAVEDebug.debugMsg(e);
				
			} catch (ExecutionException e) {
				WAVEDebug.debugMsg(e);
			} 
			
			// Set before disconnecting so the connection's close handling and the screen listener
			// do not show "terminated" messages.
			isClosingFrame = true;
			if(keyPadFrame != null)
				keyPadFrame.dispose();

			if(vm3270Connection != null)
			{
				tmpFrame = new WAVEDialogFrame(null,"Disconnecting from 3270 terminal",200,75,true);
				tmpFrame.setDefaultCloseOperation(WAVEDialogFrame.DISPOSE_ON_CLOSE);
				tmpFrame.setProgressText("Disconnecting from 3270 terminal...");
				tmpFrame.setResizable(false);
				tmpFrame.startProgressBarContinuousScrolling();
				tmpFrame.setVisible(true);

				// After a detected disconnect the connection is only marked closed; otherwise the
				// line-end character and "cp disc" are typed, e.g. "type Xcp disc<enter>" when
				// getEscapeChar returns X.
				if(discCommand == true)
					vm3270Connection.fireConnectionClosed();
				else
				{                      
					sendCommand3270("type "+getEscapeChar()+"cp disc<enter>");
				}
				// Waits for the receive task on its own thread so done does not block the event
				// thread; nothing joins discTh.
				Thread discTh = new Thread("3270 Disconnect Thread") {
					public void run() {
						try {
							vm3270Connection.getReceiveTask().join();
						} catch (InterruptedException e) {
							WAVEDebug.debugMsg(e);
						}
					}
				};

				discTh.start();

				// The disconnect dialog closes straight away, without waiting for discTh.
				tmpFrame.stopProgressBarContinuousScrolling();
				tmpFrame.setVisible(false);
				tmpFrame.dispose();
				// The superclass dispose does the actual window close; this class's own dispose
				// would start another disposeFrameTask.
				LinuxConsoleFrame.super.dispose();
				WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(LinuxConsoleFrame.this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
			}
			else
			{
				// No connection was made, so only the registration and the window are released.
				WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(LinuxConsoleFrame.this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
				LinuxConsoleFrame.super.dispose();
			}
		}
	}


}
