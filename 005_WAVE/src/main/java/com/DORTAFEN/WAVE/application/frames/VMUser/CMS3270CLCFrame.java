/*
 * Opens a line-mode console to a z/VM guest over a 3270 connection. A login dialog (tmpFrame)
 * collects Linux and VM credentials; doLogin then checks the guest is active, reads and adjusts
 * its terminal settings through BTS SRF work units, and connects. Each Go press screens and
 * sometimes rewrites the command on its own thread, then sends it with getAnswer while an output
 * tracker streams lines into outputArea or topArea. dispose disconnects on a thread, restores the
 * saved terminal settings if they were changed, and closes the frame through disposeAbstract.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryExecuteQSet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryExecuteQTerm;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSetTerminalForCLC;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.TN3270ConnectionClosedListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMUserCredentials;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Listeners.getLoginCredentialsListener;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.borders.CompTitledBorder;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.CompTitledPane;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.connection.ConnectionStatusTracker;
import com.DORTAFEN.WAVE.connection.WAVEConnection3270;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * CMS connection frame, using a plain output text area as the CLC console.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government" + " Users Restricted Rights - Use, duplication or disclosure"
		+ " restricted by GSA ADP Schedule Contract with Example Vendor.")
public class CMS3270CLCFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every CLC frame because it is static. Keys run from 0 to historyCounter-1, and
	 * each Go press adds the raw typed text before any screening, so rejected, empty and CLEAR
	 * commands are recorded too.
	 */
	static HashMap<Integer, String> commandHistory = new HashMap<Integer, String>();
	/**
	 * Next free key in commandHistory; static, so all open CLC frames append to one common
	 * sequence.
	 */
	static int historyCounter = 0;
	/**
	 * Per-frame cursor into commandHistory, reset to historyCounter after each command. Example:
	 * after keys 0, 1 and 2 are stored the cursor is 3; UP shows key 2, UP again key 1, and DOWN
	 * can climb back only as far as key 2.
	 */
	int currHistoryCounter = 0;

	/**
	 * Result codes that isTerminalTimestampOn stores in its return object: 0 when TIMESTAMP parsed
	 * as ON or OFF, 8 for any parse failure, always with reason code 0.
	 */
	public final static int GENERAL_RC_OK = 0;
	public final static int GENERAL_RC_ERR = 8;
	public final static int GENERAL_RS = 0;

	/**
	 * Card names used with the CardLayout of displayPanel to switch between the normal output view
	 * and the TOP view.
	 */
	public final static String MAIN_PANEL_NAME = "ComandPanel";
	public final static String TOP_PANEL_NAME = "TopPanel";
	/**
	 * Tokens that doLogin searches for in the Q SET and Q TERM replies to learn the RUN, MORE and
	 * HOLD settings.
	 */
	public final static String CP_SET_RUN = "RUN";
	public final static String TERM_MORE = "MORE";
	public final static String TERM_HOLD = "HOLD";
	/**
	 * Searched in the Q SET reply before the RUN token, so an authorization failure is reported
	 * with getCPAuthErrorMessage rather than as a missing RUN value.
	 */
	public final static String CP_FOR_AUTH_ERROR = "HCPFOR070E";

	/**
	 * Sent in place of a typed TOP: one batch iteration of top with each line cut to its leading
	 * characters so it fits the 80-column area. The output tracker compares lines against this
	 * exact text to drop its echo.
	 */
	private final static String TOP_REPLACEMENT_CMD = "top -b -n 1| cut -c 0-78";

	/**
	 * The guest whose system name and guest name feed every BTS request, the 3270 connection and
	 * the restore of terminal settings.
	 */
	transient zVMuser currUser;

	JTextArea outputArea;
	JTextArea topArea;
	JTextField commandField;
	JButton goButton;
	JButton breakButton;
	/**
	 * Login and progress dialog. It is shown first for credentials, shows connect progress, and is
	 * reshown by dispose to display disconnect progress.
	 */
	WAVEDialogFrame tmpFrame;
	/**
	 * Null until doLogin builds it, and set back to null by the disconnect thread once disconnect
	 * finishes.
	 */
	transient WAVEConnection3270 conn3270;
	JPanel displayPanel;

	/**
	 * True while the TOP card is shown. Set by the Go thread, cleared by typing q in the command
	 * field or by Break, and read by the output tracker to choose which text area receives lines.
	 */
	boolean topModeOn = false;

	// Utility panels for initial login to connect to VM
	protected JPanel loginPanel = null;

	// Those are the login panels for Linux
	protected JTextField loginUserTF = null;
	protected JPasswordField loginPasswordTF = null;

	// Those are for the VM login as a guest
	protected JPasswordField vmLoginPasswordTF = null;
	protected JCheckBox useLogonBYCB;
	protected JTextField userLogonByTextField;
	protected JPasswordField userLogonBYpasswordField;

	protected JButton loginCancelBtn = null;
	protected JButton loginUpdateBtn = null;

	// Other important parameters
	private boolean isConnected = false;
	/**
	 * Linux credentials copied from the login fields by the Login button and handed to
	 * LinuxLoginCredentialsUserAndPassword in doLogin.
	 */
	private String currUserName = "";
	private String currPassword = "";

	/**
	 * Terminal state read from Q SET and Q TERM before connecting. doLogin uses it to decide
	 * whether to change the terminal, and returnUserVMConfig sends it back unchanged to restore
	 * the guest.
	 */
	private boolean isRunStateOn;
	/**
	 * The two numbers of the MORE setting: index 0 holds the first value and index 1 the second.
	 */
	private int moreState[] = new int[2];
	private boolean isHoldStateOn;
	private boolean isTimestampOn = false;

	/**
	 * Makes dispose run its body once, since the close button, EXIT, Cancel, the connection-closed
	 * listener, failure paths and objectChanged can all call it.
	 */
	boolean isDisposed = false;

	// Set once the terminal settings were changed for CLC, so that the
	// disconnect action restores the original values
	private boolean shouldRevertVMSettings = false;

	/**
	 * Text shown by objectChanged before it closes the frame, when the selected z/VM System leaves
	 * the Active status.
	 */
	protected static final String STR_SYS_STATUS_CHANGE = "The status of the selected z/VM System has changed. Press OK to close the frame.";
	protected static final String STR_SYS_CHANGED_TITLE = "z/VM System status has changed.";

	// Thread used for the general connect action
	// Declared here as global in order to be able to interrupt it with the "CANCEL"
	// button
	private transient Thread connTh = null;

	// Object used to serve as a listener to the connection on termination status
	private transient TN3270ConnectionClosedListener connClosedListener = 
			new TN3270ConnectionClosedListener() {
				// Called when the 3270 link ends on its own. The disconnect thread unregisters
				// this listener before calling disconnect, so a user-initiated close does not
				// raise this dialog.
				public void notify3270ConnectionClosed() {
					showMessageDialogError(null, 
							"CLC Connection has been terminated.", 
							"CLC Connection Terminated");
					
					CMS3270CLCFrame.this.dispose();
				}
			};

	/**
	 * Constructor for the class
	 * 
	 * @param user
	 *            The user for which we want to connect and open a console frame
	 */
	public CMS3270CLCFrame(zVMuser user) {
		// The frame is only built here; it stays hidden until the connect thread calls pack and
		// setVisible after a successful connection.
		super(null, "CLC Connection for " + user.getName(), 650, 540, true);
		setResizable(false);
		currUser = user;
		shouldDisplayProgInfo(false);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Create the text areas outputArea and topArea. outputArea is the main one.
		// topArea is used for the TOP mode.

		outputArea = new JTextArea(43, 80);
		// commandField reuses this font so typed text matches the console output.
		outputArea.setFont(new Font("Miriam Fixed", Font.PLAIN, 12));

		// Read-only because text arrives only through the output tracker, the prompt appends and
		// CLEAR.
		outputArea.setEditable(false);
		outputArea.setBackground(Color.black);
		outputArea.setForeground(Color.LIGHT_GRAY);

		topArea = new JTextArea(43, 80);
		topArea.setFont(new Font("Miriam Fixed", Font.PLAIN, 12));
		topArea.setEditable(false);
		topArea.setBackground(Color.black);
		topArea.setForeground(Color.LIGHT_GRAY);

		// Add to the component a displayPanel with a CardLayout. One of the options is
		// outputArea and the other is topArea
		JPanel mainPanel = new JPanel(new BorderLayout());
		// Holds both scroll panes as cards so TOP output can be shown without losing the main
		// console text.
		displayPanel = new JPanel();
		CardLayout layout = new CardLayout();

		displayPanel.setLayout(layout);
		displayPanel.add(new JScrollPane(outputArea), MAIN_PANEL_NAME);
		displayPanel.add(new JScrollPane(topArea), TOP_PANEL_NAME);
		// By default, outputArea will be shown
		layout.show(displayPanel, MAIN_PANEL_NAME);

		mainPanel.add(displayPanel, BorderLayout.CENTER);
		// Pause anywhere inside mainPanel returns keyboard focus to the command field.
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_PAUSE, 0), "goClear");
		mainPanel.getActionMap().put("goClear", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				commandField.requestFocus();
			}
		});
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// 80 columns, matching the width of the output areas.
		commandField = WAVETextFieldFactory.createTextFieldDefault(80);
		commandField.setBackground(Color.BLACK);
		commandField.setForeground(Color.LIGHT_GRAY);
		commandField.setCaretColor(Color.LIGHT_GRAY);
		commandField.setFont(outputArea.getFont());
		bottomPanel.add(commandField);

		// UP and DOWN are bound with WHEN_FOCUSED, so history browsing works only while the
		// command field has focus.
		commandField.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "goHistUp");
		commandField.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "goHistDown");
		// Ctrl+C in the field clicks Break, which also leaves TOP mode before sending the break.
		commandField.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_C,
						InputEvent.CTRL_DOWN_MASK), "goBreak");

		// Assign keystroke (UP) for the commandfield
		commandField.getActionMap().put("goHistUp", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				// Stops at key 0, so repeated UP presses stay on the oldest command.
				if (currHistoryCounter > 0) {
					currHistoryCounter = currHistoryCounter - 1;
					commandField.setText(commandHistory.get(currHistoryCounter));
				}
			}
		});
		// Assign keystroke (DOWN) for the commandfield
		commandField.getActionMap().put("goHistDown", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// The cursor never passes historyCounter-1, so DOWN does not return to an empty
				// field after the newest entry.
				if (currHistoryCounter < historyCounter - 1) {
					currHistoryCounter = currHistoryCounter + 1;
					commandField.setText(commandHistory.get(currHistoryCounter));
				}
			}
		});

		// Assign keystroke (CTRL+C) for the commandfield
		commandField.getActionMap().put("goBreak", new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// doClick runs the Break action synchronously on the event thread that delivered
				// the keystroke.
				breakButton.doClick();
			}
		});

		// While TOP output is shown, a lowercase q leaves TOP mode locally without sending
		// anything; consume keeps the q out of the field. Any other key is handled normally.
		commandField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if ((topModeOn) && (e.getKeyChar() == 'q')) {
					topModeOn = false;
					CardLayout layout = (CardLayout) displayPanel.getLayout();
					layout.show(displayPanel, MAIN_PANEL_NAME);

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							commandField.setEnabled(true);
						}
					});
					e.consume();
				} else {
					super.keyTyped(e);
				}
			}
		});

		// Each press, from the button or Enter via goCommand, starts a new thread, so the blocking
		// getAnswer calls and confirmation dialogs run off the event thread.
		goButton = new JButton(new AbstractAction("Go") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				Thread runCMDTh = new Thread("Run CLC Command Thread") {
					public void run() {

						// Controls are disabled for the whole run and re-enabled at the end unless
						// the command closed the frame.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								goButton.setEnabled(false);
								commandField.setEnabled(false);
							}
						});
						String command = commandField.getText();

						// Text before the first space. An empty command or one with a leading
						// space gives an empty firstToken, so none of the first-word checks below
						// match.
						String firstToken = command.split(" ")[0];

						// Each check below may clear this flag, and some set it back to true after
						// a confirmation, so the order of the blocks decides whether the command
						// finally goes through the generic send path.
						boolean processNormalCommand = true;
						// Modification and addition of vi, man, su
						commandHistory.put(historyCounter, command);
						historyCounter++;
						currHistoryCounter = historyCounter;
						// CLEAR is handled locally: the console is wiped and a fresh prompt is
						// printed, and nothing reaches the guest.
						if (command.equalsIgnoreCase("CLEAR")) {
							processNormalCommand = false;

							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									outputArea.setText("");
									outputArea.append("clcprompt>" + "\n");
									commandField.setText("");
								}
							});

						}

						// These end the session through dispose. The re-enabling block at the end
						// skips the same three words, so the controls stay disabled while the
						// disconnect runs.
						if ((command.equalsIgnoreCase("EXIT"))
								|| (command.equalsIgnoreCase("^D"))
								|| (command.equalsIgnoreCase("#CP DISC"))) {
							dispose();
							processNormalCommand = false;
						}
						// vi, man and su are matched on the first word only and rejected with a
						// dialog; for vi the CE command is suggested instead.
						if (firstToken.equalsIgnoreCase("VI")) {
							showMessageDialogError(
									"vi editor is not accessible in a CLC session, use CE instead",
									"vi Not Available");
							processNormalCommand = false;
						}
						if (firstToken.equalsIgnoreCase("MAN")) {
							showMessageDialogError(
									"man is not accessible in a CLC session.",
									"man Not Available");
							processNormalCommand = false;
						}
						if (firstToken.equalsIgnoreCase("SU")) {
							showMessageDialogError(
									"su is not accessible in a CLC session.",
									"su Not Available");
							processNormalCommand = false;
						}
						// Special handling for the TOP command: a single batch run with
						// the output width cut
						if (command.equalsIgnoreCase("TOP")) {
							topModeOn = true;
							command = TOP_REPLACEMENT_CMD;

							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									topArea.setText("");
									CardLayout layout = (CardLayout) displayPanel
											.getLayout();
									layout.show(displayPanel, TOP_PANEL_NAME);
								}
							});

						}
						// Add special handling for the CE (CLCEDIT) command.
						if (firstToken.equalsIgnoreCase("CE")
								|| firstToken.equalsIgnoreCase("CLCEDIT")) {
							processNormalCommand = false;
							String[] cmdParts = command.split(" ");
							boolean syntaxOK = true;
							if (cmdParts.length != 2) {
								showMessageDialogError(
										"CLCEDIT Usage: CLCEDIT <filename>",
										"Syntax Error");

								syntaxOK = false;
							}

							if (syntaxOK) {
								// cmdParts[1] is read before cmdParts[0] is overwritten, so the
								// file name survives the rewrite of the command.
								String fileName = cmdParts[1];
								cmdParts[0] = "cat -e";
								command = WAVEstr.rebuild(cmdParts, " ");

								try {
									// Checks for presence of the file
									String tmpAns = conn3270.getAnswer("ls -l "
											+ fileName + " | grep -c "
											+ fileName);
									tmpAns = tmpAns.trim();
									// The reply is also read as a list of lines from
									// getCurrAnswer, which reflects the latest getAnswer call.
									List<?> currAns = conn3270.getCurrAnswer();
									boolean foundFile = true;

									// A last line of "0" means that grep found no such file.
									String lastLine = (String) currAns.get(currAns.size() - 1);

									if (lastLine.trim().equals("0"))
										foundFile = false;

									Iterator<?> lineI = currAns.iterator();

									if (foundFile) {
										StringBuffer tmpAnsBuf = new StringBuffer("");

										// Only the line list from getCurrAnswer is used here; the
										// string this call returns is ignored.
										conn3270.getAnswer(command);
										currAns = conn3270.getCurrAnswer();
										// cat -e marks every line end with '$'. Skip everything up
										// to the echoed cat command, then rebuild the file content
										// from the lines after it.
										boolean catCommandFound = false;
										lineI = currAns.iterator();
										while (lineI.hasNext()) {
											String currLine = (String) lineI.next();
											// The first line that starts with the rewritten
											// command or with cat is taken as the echo, and only
											// lines after it are kept.
											if (!catCommandFound && (currLine.trim().startsWith(command) || currLine.trim().startsWith("cat"))) { 
												catCommandFound = true;	
											} else {
												if (catCommandFound) {
													// Lines are trimmed. An empty line adds a newline;
													// any other line loses its last character, and a
													// newline is added only when that character was '$'.
													// Example: "x = 1$" becomes "x = 1" followed by a
													// newline.
													String finalLine = currLine.trim();
													if (finalLine.length() == 0) {
														tmpAnsBuf.append("\n");
													} else {
														tmpAnsBuf.append(finalLine.substring(0,
																finalLine.length() - 1));
														if (finalLine.endsWith("$"))
															tmpAnsBuf.append("\n");
													}
												}
											}
										}
										// When no echo line was found, every reply line is rebuilt
										// with the same last-character rule.
										if (!catCommandFound) {
											lineI = currAns.iterator();
											while (lineI.hasNext()) {
												String currLine = (String) lineI.next();
												String finalLine = currLine.trim();
												tmpAnsBuf.append(finalLine.substring(0,
														finalLine.length() - 1));	
												if (finalLine.endsWith("$"))
													tmpAnsBuf.append("\n");
											}
										}
			
										// After doing the replace, it is time to give the answer
										// to the Editor.
										tmpAns = tmpAnsBuf.toString();
										// A cat error about a missing file turns into empty editor
										// text.
										if ((tmpAns.startsWith("cat:"))
												&& (tmpAns
														.indexOf(" No such file or directory") > -1))
											tmpAns = "";
									} else {
										// A grep count of 0 opens the editor on empty text, which
										// is how CE starts a new file.
										tmpAns = "";
									}

									// The editor receives the live conn3270 together with the
									// original file name and the rebuilt text; the command field
									// is cleared only after it opens.
									CMS3270CLCEditorFrame frame = new CMS3270CLCEditorFrame(
											conn3270, cmdParts[1], tmpAns);
									frame.showFrame();
									commandField.setText("");
								} catch (WAVEConnectionException e) {
									// Connection failures get a plain dialog, while other
									// exceptions are reported through printExceptionMessage and
									// logged.
									WAVEapplication.showMsgDialog(
											"Could not open CLC Editor for file " + fileName,
											"Connection Error", JOptionPane.ERROR_MESSAGE);
								} catch (Exception e) {
									WAVEapplication.getInstance().printExceptionMessage(
											"Could not open CLC Editor for file "
													+ fileName + "\n"
													+ "Please contact "
													+ GlobalProductName.productName
													+ " support", "Error", e);
									WAVEDebug.debugMsg(e);
								}

							}
						}

						// Exact "#CP LOGOFF", compared without regard to case, asks for
						// confirmation; a yes runs runLOGOFF and closes the frame. The flag is
						// cleared here whatever the answer.
						if (command.equalsIgnoreCase("#CP LOGOFF")) {
							int res = JOptionPane
									.showConfirmDialog(
											CMS3270CLCFrame.this,
											"The LOGOFF command will forcibly log off the z/VM User, Are you sure you want to continue?",
											"LOGOFF Confirmation",
											JOptionPane.YES_NO_OPTION);
							if (res == JOptionPane.YES_OPTION) {
								conn3270.runLOGOFF();
								dispose();
							}
							processNormalCommand = false;
						}

						// Ask for a confirmation before removing the last network device.
						if ((firstToken.equalsIgnoreCase("IFCONFIG")
								&& command.indexOf("down") != -1)
								|| firstToken.equalsIgnoreCase("IFDOWN")) {
							try {
								// Every digit found in the reply is concatenated. Example: a reply
								// ending in "1" yields "1" and triggers the prompt. A reply with
								// no digits makes parseInt fail, and the generic catch only logs
								// it.
								String asnwervmcp = conn3270.getAnswer("/sbin/ifconfig | grep -c 'eth'");
								Pattern pat = Pattern.compile("\\d");
								Matcher matcher = pat.matcher(asnwervmcp);
								StringBuffer connCount = new StringBuffer();
								while (matcher.find()) {
									connCount.append(matcher.group());
								}

								if (Integer.parseInt(connCount.toString().trim()) == 1) {
									int response = JOptionPane.showConfirmDialog(null,
											"Please Note: It seems you are trying to remove your last TCPIP device.\nBe aware that this action might delete the default gateway entry.\nProceed?",
											"Removing last connection",
											JOptionPane.YES_NO_OPTION);
									if (response == JOptionPane.YES_OPTION) {
										processNormalCommand = true;
									} else
										processNormalCommand = false;
								}
							} catch (WAVEConnectionException e) {
								WAVEapplication.showMsgDialog("Connection problems issuing command "
										+ e.getLastCommand(), "Connection Error",
										JOptionPane.ERROR_MESSAGE);
							} catch (Exception e) {
								WAVEDebug.debugMsg(e);
							}
						}
						// rm gets -f added unless it already carries " --force", " -f " or an
						// option group containing f. Example: "rm -rf dir" is left alone, while
						// "rm -r dir" triggers the prompt and, on yes, becomes "rm -f -r dir".
						if ((firstToken.equalsIgnoreCase("RM"))) {
							boolean updateCMD = true;
							// check if we already have the --force attribute defined
							if (updateCMD && (command.indexOf(" --force") != -1))
								updateCMD = false;
							// check if we already have the -f attribute defined
							if (updateCMD && (command.indexOf(" -f ") != -1))
								updateCMD = false;
							// check whether any option group starting with - contains f,
							// for example rm -rf
							String tmpcmd = command;
							// Each pass keeps the text after the next " -" plus a trailing space,
							// so the option word can always be cut at a space even when it ends
							// the command. For "rm -r dir" the word is "r"; then no " -" remains
							// and the loop ends.
							while (updateCMD && (tmpcmd.indexOf(" -") > 0)) {
								tmpcmd = tmpcmd.substring(tmpcmd.indexOf(" -")
										+ 2)
										+ " ";
								String parameter = tmpcmd.substring(0,
										tmpcmd.indexOf(" "));

								if (parameter.indexOf("f") != -1)
									updateCMD = false;
							}

							if (updateCMD) {

								// Ask the user before adding the -f flag to the command.

								int response = JOptionPane.showConfirmDialog(null,
										"Please Note: The rm command will be changed to rm -f .\nBe aware that this action will delete all files.\nProceed?",
										"Remove file",
										JOptionPane.YES_NO_OPTION);

								if (response == JOptionPane.YES_OPTION) {
									// replaceFirst touches only the first "rm " in the text, so
									// arguments later in the command stay as typed.
									command = command.replaceFirst("rm ", "rm -f ");
									processNormalCommand = true;
								}
								else {
									// The user does not want to continue. Do nothing. 
									processNormalCommand = false;
								}

							} // if updateCMD is true.
						}

						// Ask for a confirmation on TELINIT 6 issued
						if ((firstToken.equalsIgnoreCase("INIT") || firstToken
								.equalsIgnoreCase("TELINIT"))) {
							// Every argument after the first word goes through WAVEconv.str2int. A
							// value of 6 asks for confirmation, then sends the command directly
							// and closes the frame. Other run levels leave the flag unchanged and
							// go through the generic path.
							String[] args = command.split(" ");
							for (int i = 1; i < args.length; i++) {
								int InitLevel = WAVEconv.str2int(args[i]);
								if (InitLevel == 6) {
									int res = JOptionPane.showConfirmDialog(
											null,
											"You are trying to reboot a user outside of "
													+ GlobalProductName.productShortName
													+ ".\n"
													+ "The z/VM User will appear as an active user until the z/VM User is recycled.\n"
													+ "In order to shutdown the z/VM user you may use the Recycle Action.\n"
													+ "\n"
													+ "Are you sure you want to continue?",
											"Warning",
											JOptionPane.OK_CANCEL_OPTION);
									if (res == JOptionPane.OK_OPTION) {
										try {
											conn3270.getAnswer(command);
											dispose();
										} catch (WAVEConnectionException ex) {
											WAVEapplication
													.showMsgDialog(
															"Connection problems issuing command "
																	+ ex.getLastCommand(),
															"Connection Error",
															JOptionPane.ERROR_MESSAGE);
										}
									}
									// Cleared whether or not the user confirmed, so a run level 6
									// command never also goes through the generic send path.
									processNormalCommand = false;	
								}
							}
						}

						// Some of these, have a flag to protect them from
						// shuting down the z/VM User

						// Ask for a confirmation on REBOOT, HALT, SWSUSP or POWEROFF
						if ((firstToken.equalsIgnoreCase("REBOOT")
								|| firstToken.equalsIgnoreCase("HALT")
								|| firstToken.equalsIgnoreCase("SWSUSP") || firstToken
								.equalsIgnoreCase("POWEROFF"))) {
							// A separate "-w" argument makes the command count as not real, so it
							// skips the dialogs and the flag is left for the generic path.
							boolean isReal = true;

							String[] args = command.split(" ");
							for (int i = 1; i < args.length; i++) {
								if (args[i].compareTo("-w") == 0) {
									isReal = false;
								}
							}

							if (isReal) {

								// REBOOT only sends the command and closes the frame. HALT, SWSUSP
								// and POWEROFF also call setShutdown, which marks the guest as
								// shutting down and not connectable.
								if (firstToken.equalsIgnoreCase("REBOOT")) {
									int res = JOptionPane
											.showConfirmDialog(
													null,
													"You are trying to reboot a user outside of "
															+ GlobalProductName.productShortName
															+ ".\n"
															+ "The z/VM User will appear as an active user until the z/VM User is recycled.\n"
															+ "In order to shutdown the z/VM user in safe way you may use the Recycle Action.\n"
															+ "\n"
															+ "Are you sure you want to continue?",
													"Warning",
													JOptionPane.OK_CANCEL_OPTION);
									if (res == JOptionPane.OK_OPTION) {
										try {
											conn3270.getAnswer(command);
											dispose();
										} catch (WAVEConnectionException ex) {
											WAVEapplication
													.showMsgDialog(
															"Connection problems issuing command "
																	+ ex.getLastCommand(),
															"Connection Error",
															JOptionPane.ERROR_MESSAGE);
										}
									}
								}

								else {
									// SWSUSP, HALT or POWEROFF

									int res = JOptionPane
											.showConfirmDialog(
													null,
													"You are trying to shutdown a user outside of "
															+ GlobalProductName.productShortName
															+ ".\n"
															+ "The z/VM User will appear as Shutting Down User until the z/VM User logs off manually.\n"
															+ "In order to shutdown the z/VM user in safe way you may use the Deactivate Action.\n"
															+ "\n"
															+ "Are you sure you want to continue?",
													"Warning",
													JOptionPane.OK_CANCEL_OPTION);
									if (res == JOptionPane.OK_OPTION) {
										try {
											conn3270.getAnswer(command);
											setShutdown();
											dispose();
										} catch (WAVEConnectionException ex) {
											WAVEapplication
													.showMsgDialog(
															"Connection problems issuing command "
																	+ ex.getLastCommand(),
															"Connection Error",
															JOptionPane.ERROR_MESSAGE);
										}
									}

								}
								processNormalCommand = false;
							}
						}

						// Ask for a confirmation on SHUTDOWN, unless -k is given
						if ((firstToken.equalsIgnoreCase("SHUTDOWN"))) {
							// A separate "-k" argument makes SHUTDOWN skip the dialog and leaves
							// the flag unchanged. Otherwise a confirmed SHUTDOWN is sent, the
							// guest is marked through setShutdown, and the frame closes.
							boolean isReal = true;

							String[] args = command.split(" ");
							for (int i = 1; i < args.length; i++) {
								if (args[i].compareTo("-k") == 0) {
									isReal = false;
								}
							}
							if (isReal) {
								int res = JOptionPane
										.showConfirmDialog(
												null,
												"You are trying to shutdown a user outside of "
														+ GlobalProductName.productShortName
														+ ".\n"
														+ "The z/VM User will appear as an active User until the z/VM User logs off manually.\n"
														+ "In order to shutdown the z/VM user in safe way you may use the Deactivate Action.\n"
														+ "\n"
														+ "Are you sure you want to continue?",
												"Warning",
												JOptionPane.OK_CANCEL_OPTION);
								if (res == JOptionPane.OK_OPTION) {
									try {
										conn3270.getAnswer(command);
										setShutdown();
										dispose();
									} catch (WAVEConnectionException ex) {
										WAVEapplication.showMsgDialog(
												"Connection problems issuing command "
														+ ex.getLastCommand(),
												"Connection Error", JOptionPane.ERROR_MESSAGE);
									}
								}
								processNormalCommand = false;
							}
						}

						// The escape character comes from the connection. Example: with '#', "#cp
						// q n" matches, and on yes the case-insensitive replaceFirst turns it into
						// "vmcp q n".
						String escChar = conn3270.getEscapeChar();
						if (firstToken.equalsIgnoreCase(escChar + "CP")) {
							int response = JOptionPane
									.showConfirmDialog(
											null,
											"Please Note: You cannot run CP commands from CLC. the command will be changed to vmcp command.\nProceed?",
											"Executing CP commands",
											JOptionPane.YES_NO_OPTION);
							if (response == JOptionPane.YES_OPTION) {
								command = command.replaceFirst("(?i)" + escChar
										+ "CP ", "vmcp ");
								processNormalCommand = true;
							} else {
								processNormalCommand = false;
							}
						}

						// Any backslash anywhere in the command rejects it, whatever earlier
						// checks decided.
						if (command.indexOf("\\") != -1) {
							showMessageDialogError(
									"\"\\\" usage is not supported in a CLC session.",
									"Command not supported");
							processNormalCommand = false;
						}

						// Every '<' is doubled before sending. Example: "sort < f" is sent as
						// "sort << f".
						if (command.indexOf("<") != -1) {
							command = command.replaceAll("<", "<<");
						}

						if (processNormalCommand) {

							// Route the command output to the TOP area or to the main output area
							conn3270.registerOuputTracker(new ConnectionOutputTracker() {
								public void updateOuput(String output) {
									if (topModeOn) {

										final String tmpOutputLine = output;

										// Skip the echoed TOP command itself
										if (!output.trim().equals(TOP_REPLACEMENT_CMD)) {
											SwingUtilities.invokeLater(new Runnable() {
												public void run() {
													topArea.append(tmpOutputLine + "\n");
												}
											});
										}
									} else {

										// Lines are trimmed and a leading "clcprompt>" is
										// stripped, since the frame appends its own prompt after
										// each command.
										String ouputLine = output.trim();

										if (ouputLine.startsWith("clcprompt>")) {
											ouputLine = ouputLine.substring("clcprompt>".length());
										}

										final String tmpOutputLine = ouputLine;

										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												outputArea.append(tmpOutputLine + "\n");
												// Moving the caret to the end keeps the scroll pane
												// on the newest output.
												outputArea.setCaretPosition(outputArea
														.getDocument().getLength());
											}
										});
									}

								}
							});
							boolean skipCommand = false;

							// An empty command is skipped in the main view. In TOP mode it clears
							// topArea and runs the batch top again, which acts as a refresh.
							if (command.trim().equals("")) {
								if (topModeOn) {
									command = TOP_REPLACEMENT_CMD;
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											topArea.setText("");
										}
									});
								} else {
									skipCommand = true;
								}
							}

							// In TOP mode only the top command itself or q may be sent; anything
							// else is refused with a dialog until TOP mode is left.
							if (topModeOn) {
								if (!((command.trim()
										.equals(TOP_REPLACEMENT_CMD)) || (command
										.trim().equalsIgnoreCase("q")))) {
									skipCommand = true;
									showMessageDialogError(
											"Command \""
													+ command
													+ "\" is not valid in TOP mode.  Exit TOP mode and re-issue the command.",
											"Invalid Command for State");
								}
							}
							if (!skipCommand) {
								try {
									// A null answer means the connection rejected the command.
									// Otherwise a new prompt is appended (main view only) and the
									// field is cleared; on an exception the typed text stays in
									// the field.
									String ans = conn3270.getAnswer(command);
									if (ans != null) {

										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												if (!topModeOn) {
													outputArea.append("clcprompt>");
												}
												commandField.setText("");
											}
										});
									} else {
										showMessageDialogError("Command \"" + command
												+ "\" is invalid in a CLC session",
												"Invalid Command");
									}
								} catch (WAVEConnectionException e) {
									WAVEapplication.showMsgDialog(
											"Connection problems issuing command "
													+ e.getLastCommand(),
											"Connection Error", JOptionPane.ERROR_MESSAGE);
								} catch (Exception e) {
									WAVEDebug.debugMsg(e);
								}

							}
							// Once we are finished with command, remove the tracker for the output area
							conn3270.removeAllOutputTrackers();
						}

						// Break is re-enabled here as well because dispose disables it.
						if ((!command.equalsIgnoreCase("EXIT"))
								&& (!command.equalsIgnoreCase("^D"))
								&& (!command.equalsIgnoreCase("#CP DISC"))) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									goButton.setEnabled(true);
									breakButton.setEnabled(true);
									commandField.setEnabled(true);
									commandField.requestFocus();
								}
							});
						}
					}
				};

				runCMDTh.start();
			}
		});
		bottomPanel.add(goButton);

		// Runs on the event thread: it leaves TOP mode by switching the card back and then sends a
		// break over the 3270 link.
		breakButton = new JButton(new AbstractAction("Break") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				if (topModeOn) {
					topModeOn = false;
					CardLayout layout = (CardLayout) displayPanel.getLayout();
					layout.show(displayPanel, MAIN_PANEL_NAME);
				}
				conn3270.runBreak();
			}
		});

		bottomPanel.add(breakButton);
		bottomPanel.setBackground(Color.BLACK);
		bottomPanel.setOpaque(true);

		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		// Enter anywhere inside mainPanel clicks Go, so commands run on Enter while the field has
		// focus.
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goCommand");
		mainPanel.getActionMap().put("goCommand", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				goButton.doClick();
			}
		});

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		// In order to announce the user the the program is connecting, prepare
		// a temporary connection frame which will annonce that.
		tmpFrame = new WAVEDialogFrame(null, "Connecting to " + user.getName(),
				300, 330, true) {

			private static final long serialVersionUID = 1L;

			public void dispose() {
				// We also need to abort the current thread in case it is still active or
				// running.
				Iterator<Thread> thI = getActiveThreadList().iterator();
				while (thI.hasNext()) {
					Thread tmpTh = thI.next();
					tmpTh.interrupt();
					try {
						tmpTh.join();
					} catch (InterruptedException e) {
					}
				}
				super.dispose();
			}
		};

		// We will add here a panel enablign the user to log in
		tmpFrame.add(getLoginPanel());
		loginCancelBtn = new JButton("Cancel");
		loginCancelBtn.addActionListener(new ActionListener() {
			// connTh's interrupt stops the progress bar, disposes the CLC frame and cancels a
			// connection in progress. The later dispose call is absorbed by the isDisposed guard.
			public void actionPerformed(ActionEvent e) {
				if (connTh != null)
					connTh.interrupt();
				tmpFrame.setVisible(false);
				tmpFrame.dispose();
				doGlobalDEQs();
				CMS3270CLCFrame.this.dispose();
			}
		});
		tmpFrame.addButton(loginCancelBtn);
		tmpFrame.addButton(getLoginUpdateBtn());
		tmpFrame.setProgressText("Waiting for user input");
		// Only the login dialog is shown at this point; the CLC frame appears after a successful
		// connect.
		tmpFrame.showFrame();
		WAVEEventManager.getInstance()
				.unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

	}

	/**
	 * Called by the Login button once its field checks pass. The whole sequence runs on connTh:
	 * guest status, Q SET, Q TERM, optional terminal changes, then the 3270 connect. Every failure
	 * exit closes tmpFrame, runs doGlobalDEQs and disposes this frame.
	 */
	private void doLogin() {
		tmpFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		tmpFrame.setProgressText("Opening CLC terminal to user...");
		tmpFrame.startProgressBarContinuousScrolling();

		connTh = new Thread("3270 CLC Connect Thread") {
			// Cleared by the overridden interrupt, that is by Cancel. After connect returns, a
			// false value skips closing the progress dialog and skips the error dialog, since
			// interrupt has already torn things down.
			boolean isAllOK = true;

			public void interrupt() {
				isAllOK = false;

				tmpFrame.stopProgressBarContinuousScrolling();
				CMS3270CLCFrame.this.dispose();
				// cancelConnect is called only when a connection object exists and reports itself
				// connected.
				if ((conn3270 != null) && (conn3270.isConnected())) {
					// Cancel the connect procedure
					conn3270.cancelConnect();
				}
				super.interrupt();
			}

			public void run() {

				// Disable the Cancel button while the terminal is being prepared
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						loginCancelBtn.setEnabled(false);
					}
				});
				tmpFrame.addActiveThread(this);
				// The ENQ name is keyed by the guest's ID.
				tmpFrame.addGlobalENQName("CLC_ENQ_" + currUser.getID());

				// Step #0: Make sure that the z/VM user is currently in active state
				tmpFrame.setProgressText("Verifying active status in z/VM System...");

				BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager
						.getInstance().getNewClientID(), "Query Guest Status");

				// Create the main command
				BTSSRFRequestQueryGuestStatus reqDetailsV = new BTSSRFRequestQueryGuestStatus(
						currUser.getSystem().getName(), currUser.getName(),
						workunitSRF);

				workunitSRF.addRequest(reqDetailsV);

				// submitAndWait blocks this thread until the work unit finishes; each later step
				// does the same.
				UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager
						.getInstance().submitAndWait(workunitSRF);

				// Now, we should parse the answer and see if the guest is active or not
				if (!currUser.isActiveVM((String) retObj.getReturnData())) {
					showMessageDialogError(tmpFrame,
							"z/VM User is not active in the z/VM System.",
							"z/VM User not active in z/VM System");
					tmpFrame.stopProgressBarContinuousScrolling();
					tmpFrame.removeActiveThread(this);
					tmpFrame.setVisible(false);
					tmpFrame.dispose();
					doGlobalDEQs();
					CMS3270CLCFrame.this.dispose();
					return;
				}

				// Step #1: Get the terminal parameters from the user.
				tmpFrame.setProgressText("Getting Terminal Parameters...");

				BTSWorkunitSRF workunitSRF2 = new BTSWorkunitSRF(WAVEBTSConnectionManager
						.getInstance().getNewClientID(), "Query Q SET");

				// Create the main command
				BTSSRFRequestQueryExecuteQSet reqAnswer2 = new BTSSRFRequestQueryExecuteQSet(
						currUser.getSystem().getName(), currUser.getName(),
						workunitSRF2);

				workunitSRF2.addRequest(reqAnswer2);

				retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF2);

				if (!retObj.isEndedOK()) {
					stopRunCLC("Failed Retrieving Terminal Parameters",
							"Failed to get the terminal settings \n" + "RC: "
									+ retObj.getRC() + " RS: " + retObj.getRS(), this);
					return;
				}

				// The Q SET reply text, searched below for the authorization message and the RUN
				// value.
				String res = retObj.getReturnData().toString();
				boolean isError = false;
				String errorMessage = "";

				if (res == null) {
					isError = true;
				} else {

					// HCPFOR070E means that the service machine is not authorized to
					// issue CP commands for this guest
					if (res.contains(CP_FOR_AUTH_ERROR)) {
						errorMessage = getCPAuthErrorMessage(currUser.getName());
						isError = true;
					} else {
						// Example: a reply containing "RUN ON" sets isRunStateOn; one containing
						// "RUN OFF" clears it; a reply without RUN counts as an error.
						int runInd = res.indexOf(CP_SET_RUN);
						if (runInd != -1) {
							if (res.indexOf(CP_SET_RUN + " ON") != -1) {
								isRunStateOn = true;
							} else {
								isRunStateOn = false;
							}
						} else
							// This is an error, since if the runInd is -1, it means that we don't
							// have any indication for it...
							isError = true;
					}
				}

				if (!isError) {

					// Step #2: get terminal parameters from user

					BTSWorkunitSRF workunitSRF3 = new BTSWorkunitSRF(
							WAVEBTSConnectionManager.getInstance().getNewClientID(),
							"Query Q Term");

					// Create the main command
					BTSSRFRequestQueryExecuteQTerm reqAnswer3 = new BTSSRFRequestQueryExecuteQTerm(
							currUser.getSystem().getName(), currUser.getName(),
							workunitSRF3);

					workunitSRF3.addRequest(reqAnswer3);

					retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(
							workunitSRF3);

					if (!retObj.isEndedOK()) {
						stopRunCLC("Failed Retreiveing Terminal Paramters",
								"Failed to get the terminal parameters from the guest \n"
										+ "RC: " + retObj.getRC() + " RS: "
										+ retObj.getRS(), this);
						return;
					}

					res = retObj.getReturnData().toString();

					if (res == null) {
						isError = true;
					} else {
						// Same scheme for HOLD: "HOLD ON" sets isHoldStateOn, HOLD with another
						// value clears it, and no HOLD at all is an error.
						int hoidInd = res.indexOf(TERM_HOLD);
						if (hoidInd != -1) {
							if (res.indexOf(TERM_HOLD + " ON") != -1) {
								isHoldStateOn = true;
							} else {
								isHoldStateOn = false;
							}
						} else
							isError = true;
						if (!isError) {
							int moreInd = res.indexOf(TERM_MORE);
							if (moreInd != -1) {
								// The MORE values are read as two fixed three-character fields
								// after "MORE ". Example: "MORE 050 010" gives offsets 5 and 9,
								// substrings "050" and "010", so moreState becomes {50, 10}. A
								// value of -1 from str2int counts as an error.
								int firstMoreIndRel = TERM_MORE.length() + 1;
								int secondMoreIndRel = TERM_MORE.length() + 1
										+ "xxx".length() + 1;
								int moreValLength = "xxx".length();
								String moreValFirst = res.substring(moreInd
										+ firstMoreIndRel, moreInd + firstMoreIndRel
										+ moreValLength);
								int val = WAVEconv.str2int(moreValFirst);
								if (val == -1)
									isError = true;
								moreState[0] = val;
								if (!isError) {
									String moreValSecond = res.substring(moreInd
											+ secondMoreIndRel, moreInd + secondMoreIndRel
											+ moreValLength);
									val = WAVEconv.str2int(moreValSecond);
								}

								if (val == -1)
									isError = true;
								moreState[1] = val;
							}
						}

						if (!isError) {
							// Parsed from the same Q TERM reply; a result that did not end OK
							// counts as a parameter error.
							UnifiedExternalReturnObject<Boolean> isTimestampOnRet = isTerminalTimestampOn(res);
							if (isTimestampOnRet.isEndedOK())
								isTimestampOn = isTimestampOnRet.getReturnData()
										.booleanValue();
							else
								isError = true;
						}
					}

				}
				// If any 1 value is wrong...
				if (isError) {
					// Only the CP authorization case fills errorMessage; it is moved onto its own
					// line under the general text.
					if (errorMessage.length() > 0)
						errorMessage = "\n" + errorMessage;

					showMessageDialogError(tmpFrame,
							"Error retrieving terminal parameters." + errorMessage,
							"Error retrieving z/VM user parameters.");
					tmpFrame.stopProgressBarContinuousScrolling();
					tmpFrame.removeActiveThread(this);
					tmpFrame.setVisible(false);
					tmpFrame.dispose();
					doGlobalDEQs();
					CMS3270CLCFrame.this.dispose();
					return;
				}

				// Step #3: Prepare the terminal for CLC:

				// Set more 1 0
				// set timestamp OFF
				// set run ON
				// set HOLD OFF

				// The settings are changed only if one of the following conditions
				// does not hold already:

				// Condition 1: If MORE in in the form of 1 0
				// Condition 2: If TIMESTAMP is off
				// Condition 3: If RUN is on
				// Condition 4: if HOLD is off
				if ((moreState[0] != 1) || (moreState[1] != 0) || (isTimestampOn)
						|| (!isRunStateOn) || isHoldStateOn) {

					BTSWorkunitSRF workunitSRF1 = new BTSWorkunitSRF(
							WAVEBTSConnectionManager.getInstance().getNewClientID(),
							"Prepare terminal for CLC");

					// Value order is first MORE number, second MORE number, RUN, TIMESTAMP, HOLD,
					// the same order returnUserVMConfig uses to send the saved values back.
					BTSSRFRequestSetTerminalForCLC reqAnswer1 = new BTSSRFRequestSetTerminalForCLC(
							currUser.getSystem().getName(), currUser.getName(), "1", "0",
							"ON", "OFF", "OFF", workunitSRF1);

					workunitSRF1.addRequest(reqAnswer1);

					retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(
							workunitSRF1);

					// The changes were done by the BTS request, therefore in order to return the
					// values once the 3270 is disconnected, we need to reset the values once the
					// user will press on disconnect.
					shouldRevertVMSettings = true;

					if (!retObj.isEndedOK()) {
						stopRunCLC("Failed Changing Terminal Paramters",
								"Failed to change the terminal parameters required for CLC.\n"
										+ "RC: " + retObj.getRC() + " RS: "
										+ retObj.getRS(), this);
						return;
					}
				}

				// Collect the z/VM login credentials
				zVMUserCredentials vmCredentials = new zVMUserCredentials();
				// The LogonBY fields are copied whether or not the box is ticked; unticking it
				// blanks them through the checkbox listener.
				vmCredentials.setUserPassword(vmLoginPasswordTF.getPassword());
				vmCredentials.setUserName(currUser.getName());
				vmCredentials.setUseLogonBY(useLogonBYCB.isSelected());
				vmCredentials.setLogonBYuserName(userLogonByTextField.getText());
				vmCredentials.setLogonBYPassword(userLogonBYpasswordField.getPassword());

				vmCredentials.setGotCredentials(true);
				// Call the connect procedure for the connection
				LinuxLoginCredentialsUserAndPassword initialLoginCreds = new LinuxLoginCredentialsUserAndPassword(
						currUserName, currPassword);
				initialLoginCreds
						.setLoginCredentialsProvider(new getLoginCredentialsListener(
								vmCredentials));
				// The same credentials object is passed as both constructor arguments.
				conn3270 = new WAVEConnection3270(currUser, initialLoginCreds,
						initialLoginCreds);
				// Create a connect tracker for updating the status area in the
				// program
				conn3270.registerStatusTracker(new ConnectionStatusTracker() {
					public void updateStatus(String status) {
						// Connect progress is prefixed "s-" and disconnect progress "t-" in the
						// dialog text.
						tmpFrame.setProgressText("s-" + status);
					}
				});
				/**
				 * Perform the actual connection
				 */
				String connRes = "";
				try {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							loginCancelBtn.setEnabled(true);
						}
					});
					// Blocks until the connection is made, fails or is cancelled; the returned
					// text is shown as the error when no connection results.
					connRes = conn3270.connect();
					if (isAllOK) {
						// connection is over, unregister status tracker
						conn3270.removeAllStatusTrackers();
						tmpFrame.removeActiveThread(this);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								tmpFrame.stopProgressBarContinuousScrolling();
								tmpFrame.setVisible(false);
								tmpFrame.dispose();
							}
						});
					}
					// Only after a successful connect is the closed listener registered, the frame
					// packed and shown with its first prompt, and isConnected set.
					if (conn3270.isConnected()) {

						conn3270.registerConnectionClosedListeners(connClosedListener);

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								pack();
								commandField.requestFocus();
								outputArea.append("clcprompt>");
								setVisible(true);
							}
						});

						isConnected = true;
					} else {
						// Display the error message we got from the connect procedure
						if (isAllOK) {
							// If AllOK is still on, this means that the cancel button was not pressed,
							// therefore display the error message that we got from the connect procedure
							showMessageDialogError(null, connRes,
									"Error Opening CLC Connection");
							CMS3270CLCFrame.this.dispose();
						}

						// The ENQs are released on every unsuccessful outcome, whether or not an
						// error was shown.
						doGlobalDEQs();
					}
				} catch (WAVEConnectionException e) {
					showMessageDialogError(null, connRes, "Error Opening CLC Connection");
					doGlobalDEQs();

				} catch (Exception e) {
					WAVEDebug.debugMsg(e);
					doGlobalDEQs();
				}

			}
		};
		connTh.start();

	}

	/**
	 * Takes the Q TERM reply, cuts it from TIMESTAMP to the next comma, and reads the second
	 * space-separated word. Example: "... TIMESTAMP OFF, ..." yields "OFF", so data false with RC
	 * 0. A missing TIMESTAMP, a missing value or a value other than ON or OFF yields false with RC
	 * 8.
	 */
	private UnifiedExternalReturnObject<Boolean> isTerminalTimestampOn(
			String terminalParameters) {
		final String TIMESTAMP_PATTERN = "TIMESTAMP";
		int timestampIndex = terminalParameters.indexOf(TIMESTAMP_PATTERN);

		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();

		if (timestampIndex != -1) {
			try {
				String timestampValue = (terminalParameters.substring(timestampIndex))
						.split(",", 2)[0].trim().split(" ")[1].trim();

				if (timestampValue.equals("ON")) {
					retObj.setReturnData(true);
					retObj.setReturnCodeNoMessage(GENERAL_RC_OK, GENERAL_RS);
				} else if (timestampValue.equals("OFF")) {
					retObj.setReturnData(false);
					retObj.setReturnCodeNoMessage(GENERAL_RC_OK, GENERAL_RS);
				} else {
					WAVEDebug.debugMsg(this.getClass().getName(),
							"TIMESTAMP should have value ON or OFF, but it has: "
									+ timestampValue, 3);

					retObj.setReturnData(false);
					retObj
							.setReturnCodeNoMessage(GENERAL_RC_ERR,
									GENERAL_RS);
				}
			} catch (IndexOutOfBoundsException e) {
				WAVEDebug.debugMsg(this.getClass().getName(),
						"Could not parse Q TERM output for TIMESTAMP value.\n"
								+ "Q TERM output:\n" + terminalParameters,
						3);
				WAVEDebug.debugMsg(e);

				retObj.setReturnData(false);
				retObj.setReturnCodeNoMessage(GENERAL_RC_ERR, GENERAL_RS);
			}
		} else {
			WAVEDebug.debugMsg(this.getClass().getName(),
					"Could not parse Q TERM output for TIMESTAMP value.\n"
							+ "Q TERM output:\n" + terminalParameters,
					3);
			retObj.setReturnData(false);
			retObj.setReturnCodeNoMessage(GENERAL_RC_ERR, GENERAL_RS);
		}

		return retObj;
	}

	/**
	 * Runs once. It disables the controls, reshows tmpFrame as a disconnect progress dialog that
	 * cannot be closed, and after a 50 ms one-shot Timer starts a thread that disconnects,
	 * restores terminal settings if needed and finally calls disposeAbstract.
	 */
	public void dispose() {
		if (isDisposed)
			return;
		isDisposed = true;
		// Disable the buttons. Make sure they are disabled
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						goButton.setEnabled(false);
						breakButton.setEnabled(false);
						// Also, prevent closing the progress frame
						tmpFrame
								.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

						tmpFrame.setProgressText("Disconnecting from CLC terminal...");
						tmpFrame.shouldDisplayProgInfo(true);
						tmpFrame.startProgressBarContinuousScrolling();
						// The login fields are disabled because the same dialog, still holding the
						// login panel, now displays disconnect progress.
						tmpFrame.setFrameVisability(true);
						tmpFrame.invalidate();
						loginUserTF.setEnabled(false);
						loginPasswordTF.setEnabled(false);
						vmLoginPasswordTF.setEnabled(false);
						userLogonBYpasswordField.setEnabled(false);
						userLogonByTextField.setEnabled(false);
					}
				});

			}
		});

		// Start the disconnect after a short delay from a one-shot Timer
		Timer t = new Timer(50, new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Disconnect should be done in a separate thread, so
				// the GUI thread will not be suspended
				Thread discTh = new Thread("3270 Disconnect Thread") {
					public void run() {
						// conn3270 is null when login was cancelled or failed before the
						// connection object was built; then only the dialog is closed.
						if (conn3270 != null) {
							// Create a connect tracker for updating the status area in the
							// progress bar
							conn3270.registerStatusTracker(new ConnectionStatusTracker() {
								public void updateStatus(String status) {
									tmpFrame.setProgressText("t-" + status);
								}
							});
							// Unregistered before disconnect so the connection-closed listener
							// does not show its termination dialog or call dispose again.
							conn3270.unregisterConnectionClosedListeners(connClosedListener);

							// Make the actual disconnection
							conn3270.disconnect();

							isConnected = false;

							// connection is over, unregister status tracker
							conn3270.removeAllStatusTrackers();

							conn3270 = null;

						}
						tmpFrame.stopProgressBarContinuousScrolling();
						tmpFrame.setFrameVisability(false);
						tmpFrame.dispose();

						// Restore the original terminal settings if they were changed for CLC
						if (shouldRevertVMSettings)
							returnUserVMConfig();

						disposeAbstract();
					}
				};
				discTh.start();
			}

		});
		t.setRepeats(false);
		t.start();
		WAVEEventManager.getInstance()
				.unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	/**
	 * Calls the superclass dispose(boolean), bypassing the guarded override, so the frame actually
	 * closes once the disconnect thread is done.
	 */
	public void disposeAbstract() {
		super.dispose(true);
	}

	/**
	 * Sends the saved pre-CLC values back with the same request type used to prepare the terminal.
	 * Example: moreState {50, 10}, RUN off, TIMESTAMP on and HOLD off send "50", "10", "OFF",
	 * "ON", "OFF". Failure shows and logs the returned data; the stored VM password is cleared
	 * either way.
	 */
	public void returnUserVMConfig() {
		// Restore the terminal settings that were read before the CLC connection.

		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(),
				"Return terminal back to original configuration");

		BTSSRFRequestSetTerminalForCLC reqAnswer = new BTSSRFRequestSetTerminalForCLC(
				currUser.getSystem().getName(), currUser.getName(), Integer
						.toString(moreState[0]), Integer.toString(moreState[1]),
				isRunStateOn ? "ON" : "OFF", isTimestampOn ? "ON" : "OFF",
				isHoldStateOn ? "ON" : "OFF", workunitSRF);

		workunitSRF.addRequest(reqAnswer);

		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance()
				.submitAndWait(workunitSRF);
		if (!retObj.isEndedOK()) {
			String errMsg = "Failed to issue one or more internal commands, please contact your z/VM System administrator.\n"
					+ "Failed to reset the following parameters back to user defaults:"
					+ "\n" + retObj.getReturnData();

			showMessageDialogError(tmpFrame, errMsg, "Errors Disconnecting");
			WAVEDebug.debugMsg(this.getClass().getName(), errMsg,
					3);

		}

		// At the end, clear the VM password kept in the currUser object
		currUser.setUserVMPassword("");
	}

	/**
	 * Shared failure exit of the connect sequence. The thread is removed from tmpFrame before
	 * tmpFrame.dispose so that dispose does not call its interrupt, and the ENQs are released
	 * before this frame is disposed.
	 */
	public void stopRunCLC(String title, String msg, Thread th) {
		showMessageDialogError(tmpFrame, msg, title);
		tmpFrame.stopProgressBarContinuousScrolling();
		tmpFrame.removeActiveThread(th);
		tmpFrame.setVisible(false);
		tmpFrame.dispose();
		doGlobalDEQs();
		dispose();
	}

	/**
	 * Return the TRUE in the condition that the 3270 connection is established or
	 * false if does not.
	 * 
	 * @return TRUE in the condition that the 3270 connection is established or false
	 *         if does not.
	 */
	public boolean is3270Connected() {
		return isConnected;
	}

	/**
	 * Construct the login panel where the user can insert userName + Password and
	 * create a connection to the VM System
	 * 
	 * @return A new JPanel containing the login details of the VM.
	 */
	private JPanel getLoginPanel() {
		// Built lazily and cached, so repeat calls return the same panel and fields. The
		// SECURITY_USE_WAVE_USER parameter prefills the Linux user name, and focus goes to the
		// password unless SECURITY_USE_WAVE_PASSWORD is also set.
		if (loginPanel == null) {
			loginPanel = new JPanel(new BorderLayout(10, 10));
			JPanel LoginLinuxPanel = new JPanel(new BorderLayout(10, 10));

			// This part is used to create the mandatory fields.
			LoginLinuxPanel.setBorder(new TitledBorder(new EtchedBorder(),
					"Linux Login Credentials"));

			loginUserTF = WAVETextFieldFactory.createTextField();
			setFieldMandatory(loginUserTF);

			loginPasswordTF = WAVETextFieldFactory.createPasswordField();
			loginPasswordTF.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					super.keyPressed(e);
				}
			});
			setFieldMandatory(loginPasswordTF);

			// Now, create the labels
			JLabel userNamLbl = new JLabel("User Name:");
			JLabel userPassLbl = new JLabel("Password:");

			// Starting to right the format of the Linux Panel
			JPanel credentailsPanel = new JPanel();

			GroupLayout layout = new GroupLayout(credentailsPanel);
			layout.setAutoCreateGaps(true);
			credentailsPanel.setLayout(layout);

			layout.setHorizontalGroup(layout
					.createSequentialGroup()
					.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(userNamLbl).addComponent(userPassLbl))
					.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(loginUserTF)
									.addGroup(layout.createSequentialGroup())
									.addComponent(loginPasswordTF)));
			layout.setVerticalGroup(layout
					.createSequentialGroup()
					.addGroup(
							layout
									.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(userNamLbl)
									.addComponent(loginUserTF,
											GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE))
					.addGroup(
							layout
									.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(userPassLbl)
									.addComponent(loginPasswordTF,
											GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE)));

			LoginLinuxPanel.add(credentailsPanel, BorderLayout.CENTER);

			// Fill the Linux fields accordingly
			if (WAVEParametersManager.getInstance().getParameterBoolean(
					"SECURITY_USE_WAVE_USER")) {
				String tmpUser = WAVEvariables.getInstance().getCurrWAVEUser().getName()
						.trim();
				loginUserTF.setText(tmpUser);
				if (!WAVEParametersManager.getInstance().getParameterBoolean(
						"SECURITY_USE_WAVE_PASSWORD")) {
					loginPasswordTF.requestFocus(true);
				}
			} else {
				loginUserTF.requestFocus(true);
			}

			// If the user click on <Enter> then he meant to click on the login button
			LoginLinuxPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goFilter");
			LoginLinuxPanel.getActionMap().put("goFilter", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					getLoginUpdateBtn().doClick();
				}
			});

			loginPanel.add(LoginLinuxPanel, BorderLayout.NORTH);

			JPanel LoginVMPanel = new JPanel(new BorderLayout(5, 5));

			// This part is used to create the mandatory fields.
			vmLoginPasswordTF = WAVETextFieldFactory.createPasswordField();
			// The VM panel is not inside the Linux panel, so Enter in the guest password needs its
			// own binding to click Login.
			vmLoginPasswordTF.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					super.keyPressed(e);
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						getLoginUpdateBtn().doClick();
					}
				}
			});
			setFieldMandatory(vmLoginPasswordTF);

			// Now, create the labels
			JLabel guestPassLbl = new JLabel("VM Guest Password:");

			// Starting to right the format of the VM Panel
			JPanel credentailsPanel1 = new JPanel();

			GroupLayout layout1 = new GroupLayout(credentailsPanel1);
			layout1.setAutoCreateGaps(true);
			credentailsPanel1.setLayout(layout1);

			layout1.setHorizontalGroup(layout1
					.createSequentialGroup()
					.addGroup(
							layout1.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(guestPassLbl))
					.addGroup(
							layout1.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addGroup(layout1.createSequentialGroup())
									.addComponent(vmLoginPasswordTF)));
			layout1.setVerticalGroup(layout1.createSequentialGroup().addGroup(
					layout1.createParallelGroup(GroupLayout.Alignment.CENTER)
							.addComponent(guestPassLbl)
							.addComponent(vmLoginPasswordTF, GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

			LoginVMPanel.add(credentailsPanel1, BorderLayout.CENTER);

			// Ticking the box makes the LogonBY user and password editable and mandatory and
			// blanks and disables the guest password; unticking reverses this and blanks the
			// LogonBY fields. Changes are posted to the event thread.
			useLogonBYCB = new JCheckBox("Use LogonBY ");
			useLogonBYCB.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								userLogonByTextField.setEditable(true);
								userLogonBYpasswordField.setEditable(true);
								vmLoginPasswordTF.setEditable(false);
								vmLoginPasswordTF.setText("");
								vmLoginPasswordTF.setEnabled(false);

								setFieldMandatory(userLogonBYpasswordField);
								setFieldMandatory(userLogonByTextField);
								setFieldRegular(vmLoginPasswordTF);
							}
						});
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {

								userLogonByTextField.setEditable(false);
								userLogonBYpasswordField.setEditable(false);
								userLogonBYpasswordField.setText("");
								userLogonByTextField.setText("");
								vmLoginPasswordTF.setEditable(true);
								vmLoginPasswordTF.setEnabled(true);

								setFieldRegular(userLogonBYpasswordField);
								setFieldRegular(userLogonByTextField);
								setFieldMandatory(vmLoginPasswordTF);
							}
						});
					}
				}
			});
			CompTitledPane specifyLogonBYPanel = new CompTitledPane(useLogonBYCB);
			specifyLogonBYPanel.setBorder(new CompTitledBorder(new EtchedBorder(),
					useLogonBYCB));
			specifyLogonBYPanel.setLayout(new FlowLayout());

			specifyLogonBYPanel.getContentPane().setLayout(new GridLayout(2, 2, 4, 4));

			specifyLogonBYPanel.getContentPane().add(new JLabel("LogonBY User : "));

			userLogonByTextField = WAVETextFieldFactory.createTextField(14);
			userLogonByTextField.setEditable(false);
			userLogonByTextField.setText("");
			specifyLogonBYPanel.getContentPane().add(userLogonByTextField);

			userLogonBYpasswordField = WAVETextFieldFactory.createPasswordField(14);
			userLogonBYpasswordField.setEditable(false);
			userLogonBYpasswordField.setText("");
			userLogonBYpasswordField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doUpdate");

			specifyLogonBYPanel.getContentPane().add(
					new JLabel("LogonBY Password : "));
			specifyLogonBYPanel.getContentPane().add(userLogonBYpasswordField);

			// The LoginByZVM preference ticks the box, which fires the listener above, and
			// LoginByZVMUser, when set, prefills the LogonBY user.
			if ((Boolean) WAVEvariables.getInstance().getCurrWAVEUser().getPreference(
					"LoginByZVM")) {
				useLogonBYCB.setSelected(true);
				String uName = (String) WAVEvariables.getInstance().getCurrWAVEUser()
						.getPreference("LoginByZVMUser");
				if (uName != null) {
					userLogonByTextField.setText(uName);
				}
			}

			JPanel VMPanel = new JPanel(new BorderLayout(5, 5));
			VMPanel.setBorder(new TitledBorder(new EtchedBorder(), "VM Login Credentials"));
			VMPanel.add(LoginVMPanel, BorderLayout.CENTER);
			VMPanel.add(specifyLogonBYPanel, BorderLayout.SOUTH);
			loginPanel.add(VMPanel, BorderLayout.SOUTH);

		}

		return loginPanel;
	}

	/**
	 * @return the login button
	 */
	protected JButton getLoginUpdateBtn() {
		// Built lazily once. A click requires a non-empty trimmed Linux user and a Linux password,
		// plus both LogonBY fields when the box is ticked or the guest password otherwise. On
		// failure the button is re-enabled; on success doLogin runs and the button stays disabled.
		if (loginUpdateBtn == null) {
			loginUpdateBtn = new JButton("Login");
			loginUpdateBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							loginUpdateBtn.setEnabled(false);
						}
					});
					currUserName = loginUserTF.getText().trim();
					currPassword = new String(loginPasswordTF.getPassword());

					if ((currUserName.length() == 0) || (currPassword.length() == 0)
							|| ((useLogonBYCB.isSelected())
									&& ((userLogonBYpasswordField.getPassword().length == 0) || (userLogonByTextField
											.getText().trim().length() == 0)))
							|| ((!useLogonBYCB.isSelected()) && (vmLoginPasswordTF
									.getPassword().length == 0))) {
						WAVEapplication
								.showMsgDialog("Username and/or Password are Mandatory",
										"SSH login", JOptionPane.WARNING_MESSAGE);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								loginUpdateBtn.setEnabled(true);
							}
						});
					} else
						doLogin();

				}
			});
		}
		return loginUpdateBtn;
	}

	/**
	 * Acts when no system is selected, or when the change is a VM_System_Status update of the
	 * selected system. The system named in the change is looked up, and unless its status is
	 * exactly "Active" the user is told and the frame closes.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {

		// React when no system is selected any more, or when the status of the
		// selected z/VM System was updated
		if ((WAVEvariables.getInstance().getCurrSelectedSystem() == null)
				|| ((change.getObjectID().equals(WAVEvariables.getInstance()
						.getCurrSelectedSystem().getName())) && (change
						.isPropertyUpdated("VM_System_Status")))) {

			// Get the current z/VM system object
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(
					change.getObjectID());

			// A change for a system unknown to zVMsystemManager is ignored.
			if (tmpSys == null)
				return;

			// if object status is not active, dispose
			if (!tmpSys.getStatus().equals("Active")) {

				JOptionPane.showMessageDialog(this.getContentPane(),
						STR_SYS_STATUS_CHANGE, STR_SYS_CHANGED_TITLE + "( "
								+ this.getTitle() + " )", JOptionPane.INFORMATION_MESSAGE);

				dispose();
			}
		}
	}

	/**
	 * Queues a guest update marking the guest as "Shutting Down" and not connectable; the shutdown
	 * branches call it after their command was sent.
	 */
	public void setShutdown() {
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance()
				.getNewClientID(), "Update guest connectable");
		HashMap<String, Object> changes = new HashMap<String, Object>();
		changes.put("VM_User_Status", "Shutting Down");
		changes.put("VM_User_IsConnectable", false);

		BTSQueueableRequestGuestUpdate chgReq = new BTSQueueableRequestGuestUpdate(
				currUser.getSystem().getName(), currUser.getName(), changes, null,
				workunit);
		workunit.addRequest(chgReq);
		WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
	}

	/**
	 * Show an error message
	 */
	private void showMessageDialogError(String txt, String title) {
		// Uses this frame as the dialog's parent.
		showMessageDialogError(this, txt, title);
	}

	/**
	 * Show an error message
	 */
	private void showMessageDialogError(final Component parentComponent,
			final String txt, final String title) {
		// invokeAndWait blocks the caller until the dialog is dismissed, so this must be called
		// off the event thread, where invokeAndWait throws an Error that the Exception catch does
		// not handle. Checked exceptions are ignored.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(parentComponent, txt, title,
							JOptionPane.ERROR_MESSAGE);
				}
			});
		} catch (Exception e1) {
		}
	}

	/**
	 * Generate the message to present to the user in case where we tried to use the
	 * for command and failed due to authorization error
	 * 
	 * @param guestName
	 *            The name of the guest the command was issued for
	 * @return The message to present to the user
	 */
	public static String getCPAuthErrorMessage(String guestName) {
		// Builds the message doLogin shows when the Q SET reply carries CP_FOR_AUTH_ERROR, naming
		// the guest and the product's short name.
		return "The Short Service Machine is not authorized to run CP commands for "
				+ guestName
				+ ".\n"
				+ "If using RACF, please be sure to issue commands found in the\n"
				+ "\"Protecting the FOR Command\" section of the "
				+ GlobalProductName.productShortName + " Administration and Customization Guide.";
	}

}
