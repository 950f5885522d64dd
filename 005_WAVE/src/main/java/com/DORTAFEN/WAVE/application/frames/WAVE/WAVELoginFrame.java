/*
 * Shows a modal, undecorated dialog that collects a user name and password and either opens a new
 * session or, after setAsLockFrame, unlocks a locked one. Construction runs initialize, which
 * builds the panels and lazily creates the fields and buttons that the handlers and setAsLockFrame
 * later reuse. The login button's action sends the credentials through the connection manager
 * singleton, turns the numeric login result into a message, and on success calls
 * setFinalUserParms, which registers the user and sets shouldContinueLogin before the dialog
 * disposes itself. The forgot-password button and doDBLogin both end in that same login action by
 * filling the fields and clicking the button.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestUnlockSession;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.objects.AuthorizationResult;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextAttribute;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * User connection parms frame. Prompts user for necessary data prior to allowing access to {@link WAVEapplication} Also includes LDAP
 * access support
 *
 * @see WAVEapplication
 */
@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015, 2016. All Rights Reserved.")
public class WAVELoginFrame extends JDialog
{
    private static final long serialVersionUID = 1L;
    protected JButton loginButton = null;
    protected JButton cancelButton = null;
    protected JButton forgotPassButton = null;
    protected JTextField userNameField = null;
    protected JPasswordField userPassField = null;
    /**
     * Its selection is passed to initConnection as the force flag on every login attempt,
     * including the retry after an expired password.
     */
    protected JCheckBox forceCheckBox = null;
    protected JLabel advancedOptionsLbl = null;
    public JFrame mainFrame = null;
    /**
     * Set true only by setFinalUserParms or by a successful unlock; Cancel, a window close or a
     * failed attempt leave it false. It is public so the outcome can be read once the modal dialog
     * has closed.
     */
    public boolean shouldContinueLogin = false;
    /**
     * Set only by setAsLockFrame; when true, the login button unlocks the session instead of
     * logging in, and Cancel also logs off and disposes the main application frame.
     */
    private boolean isLockMode;

    /**
     * Create a new log-in frame, specifying main frame
     *
     * @param frame the main application frame
     */
    public WAVELoginFrame(JFrame frame, String[] loginParms)
    {
        // Passes a null owner, so the dialog has no parent window; the frame argument is only kept
        // in mainFrame.
        super((Dialog) null, Dialog.ModalityType.TOOLKIT_MODAL);
        this.mainFrame = frame;
        this.initialize();
    }

    /**
     * Uses the default JDialog constructor; the dialog still becomes modal through setModal(true)
     * in initialize.
     */
    public WAVELoginFrame()
    {
        this.initialize();
    }

    /**
     * Initialize this frame
     */
    private void initialize()
    {
        WAVELoginPanel panel = new WAVELoginPanel();
        // The dialog is undecorated and has no title bar, so WindowMover is registered both for
        // presses, which record the start point, and for drags, which move the window; this lets
        // the user drag it by its background.
        WindowMover mover = new WindowMover(this);
        panel.addMouseMotionListener(mover);
        panel.addMouseListener(mover);
        this.setUndecorated(true);
        panel.setBorder(new EmptyBorder(50, 0, 25, 0));
        // Size and minimum size are the same and resizing is turned off, so the border insets and
        // gaps below are laid out against a fixed 401 by 561 area.
        this.setSize(new Dimension(401, 561));
        this.setMinimumSize(new Dimension(401, 561));
        panel.setLayout(new BorderLayout(15, 30));
        this.setTitle(GlobalProductName.productShortName + " Login");
        this.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("Images/application_icon.png")).getImage());
        // The content pane must be replaced before the add calls, because JDialog.add forwards to
        // whatever content pane is current; the field panel goes NORTH, the buttons SOUTH, and
        // setAsLockFrame later fills CENTER.
        this.setContentPane(panel);
        this.add(this.getButtonsPanel(), BorderLayout.SOUTH);
        this.add(this.getComponentsPanel(), BorderLayout.NORTH);
        // The binding fires while focus is anywhere inside the panel, so Enter works from either
        // text field as well as from the buttons.
        panel.getInputMap(1 /* JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT */).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goFilter");
        panel.getActionMap().put("goFilter", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Enter clicks Cancel only when Cancel itself holds focus; in every other case it
                // clicks Log In, so the same key never cancels by accident from a text field.
                if (!WAVELoginFrame.this.cancelButton.isFocusOwner())
                    WAVELoginFrame.this.getLoginButton().doClick();
                else
                    WAVELoginFrame.this.cancelButton.doClick();
            }
        });
        this.setResizable(false);
        // Makes setVisible(true) block the caller until the dialog is disposed; both constructors
        // pass through here, so the no-argument one is modal as well.
        this.setModal(true);
        this.addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosing(WindowEvent e)
            {
                // A window-close request ends the whole JVM with status 0, while the Cancel button
                // only disposes the dialog.
                System.exit(0);
            }
        });
    }

    /**
     * Build the panel holding the user name and password fields
     */
    private JPanel getUserDetailsPanel()
    {
        // Create panel to hold labels and fields.
        JPanel userDetailsPanel = new JPanel();
        // GroupLayout arranges the labels and fields as a two-column grid: labels on the left and
        // fields on the right, each row aligned on its text baseline.
        GroupLayout layout = new GroupLayout(userDetailsPanel);
        userDetailsPanel.setLayout(layout);
        userDetailsPanel.setOpaque(false);

        // Create components to place in panel.
        JLabel userLabel = new JLabel("User Name");
        JLabel passLabel = new JLabel("Password");
        // The fields are created only once and kept in instance fields, because the login,
        // forgot-password and lock handlers all read and write these same objects.
        if (this.userNameField == null)
        {
            this.userNameField = WAVETextFieldFactory.createTextFieldDefault(10);
        }

        if (this.userPassField == null)
        {
            this.userPassField = WAVETextFieldFactory.createPasswordFieldDefault(10);
        }
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(false);

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup().addComponent(userLabel).addComponent(passLabel));
        // The second column is TRAILING aligned, so fields of different widths line up on their
        // right edges.
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.userNameField).addComponent(this.userPassField));
        layout.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        // The size arguments are minimum 0, preferred default and maximum 15 pixels for a label or
        // 20 for a field, which keeps rows from stretching taller than that.
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(userLabel, 0, GroupLayout.DEFAULT_SIZE, 15).addComponent(this.userNameField, 0, GroupLayout.DEFAULT_SIZE, 20));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(passLabel, 0, GroupLayout.DEFAULT_SIZE, 15).addComponent(this.userPassField, 0, GroupLayout.DEFAULT_SIZE, 20));
        layout.setVerticalGroup(vGroup);

        return userDetailsPanel;
    }

    private JPanel getLoginOptionsPanel()
    {
        JPanel loginOptionsPanel = new JPanel();
        // Two rows, one column: the Force Login check box above the Advanced Options label.
        loginOptionsPanel.setLayout(new GridLayout(2, 1, 0, 0));
        if (this.advancedOptionsLbl == null)
        {
            this.advancedOptionsLbl = new JLabel("  Advanced Options");
            this.advancedOptionsLbl.setForeground(Color.BLACK);
            this.advancedOptionsLbl.setBackground(Color.BLACK);
            // Kerning is turned on for the label font; the hover handlers below derive further
            // fonts from this one, so they keep it.
            Map<TextAttribute, Object> map = new Hashtable<>();
            map.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
            this.advancedOptionsLbl.setFont(this.advancedOptionsLbl.getFont().deriveFont(map));
            this.advancedOptionsLbl.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseEntered(MouseEvent e)
                {
                    super.mouseEntered(e);
                    JLabel source = (JLabel) e.getSource();
                    // The underline is added only while the label is enabled, but mouseExited
                    // removes it in every case.
                    if (source.isEnabled())
                    {
                        Map<TextAttribute, Object> map = new Hashtable<>();
                        map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_GRAY);
                        WAVELoginFrame.this.advancedOptionsLbl.setFont(WAVELoginFrame.this.advancedOptionsLbl.getFont().deriveFont(map));
                    }
                }

                @Override
                public void mouseExited(MouseEvent e)
                {
                    super.mouseExited(e);
                    Map<TextAttribute, Object> map = new Hashtable<>();
                    // An UNDERLINE value of -1 means no underline, which undoes the style added on
                    // hover.
                    map.put(TextAttribute.UNDERLINE, -1);
                    WAVELoginFrame.this.advancedOptionsLbl.setFont(WAVELoginFrame.this.advancedOptionsLbl.getFont().deriveFont(map));
                }

                @Override
                public void mouseClicked(MouseEvent e)
                {
                    super.mouseClicked(e);
                    // Each click opens a new advanced options frame; nothing here keeps a
                    // reference to it.
                    new WAVELoginAdvancedOptionsFrame().setVisible(true);
                }

                @Override
                public void mousePressed(MouseEvent e)
                {
                    super.mousePressed(e);
                    // The text takes a light blue tint while the button is held and turns white on
                    // release.
                    WAVELoginFrame.this.advancedOptionsLbl.setForeground(new Color(198, 214, 255));
                }

                @Override
                public void mouseReleased(MouseEvent e)
                {
                    super.mouseReleased(e);
                    WAVELoginFrame.this.advancedOptionsLbl.setForeground(Color.WHITE);
                }
            });
        }
        if (this.forceCheckBox == null)
        {
            this.forceCheckBox = new JCheckBox("Force Login");
            this.forceCheckBox.setOpaque(false);
        }
        loginOptionsPanel.add(this.forceCheckBox);
        loginOptionsPanel.add(this.advancedOptionsLbl);
        loginOptionsPanel.setOpaque(false);
        return loginOptionsPanel;
    }

    /**
     * Get components panel for this dialog
     *
     * @return components panel for this dialog
     */
    private JPanel getComponentsPanel()
    {
        JPanel panel = new JPanel();
        // The 90-pixel top and 75-pixel side insets place the fields and options inside the
        // dialog's fixed area; the 3-pixel rigid areas space the two sub-panels apart vertically.
        panel.setBorder(new EmptyBorder(90, 75, 0, 75));
        panel.setOpaque(false);
        BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(layout);
        panel.add(Box.createRigidArea(new Dimension(0, 3)));
        panel.add(this.getUserDetailsPanel());
        panel.add(Box.createRigidArea(new Dimension(0, 3)));
        panel.add(this.getLoginOptionsPanel());
        return panel;
    }

    /**
     * Get buttons panel for this dialog
     *
     * @return buttons panel for this dialog
     */
    private Component getButtonsPanel()
    {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setOpaque(false);
        // Right-aligned flow, so from left to right the buttons read Forgot Password, Cancel, Log
        // In.
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(this.getForgotPassButton());
        buttonsPanel.add(this.getCancelButton());
        buttonsPanel.add(this.getLoginButton());
        return buttonsPanel;
    }

    /**
     * Return 'Forgot Password' button
     *
     * @return 'Forgot Password' button
     */
    private JButton getForgotPassButton()
    {
        if (this.forgotPassButton == null)
        {
            this.forgotPassButton = new JButton(new AbstractAction("ForgotPass")
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // An empty or all-blank name is rejected locally, without asking the server.
                    String userName = WAVELoginFrame.this.userNameField.getText().trim();
                    if (!userName.isEmpty())
                    {
                        // The reply is either null, one of the two marker strings checked below,
                        // or a value containing ';'-separated parts: the security question first
                        // and the account status second.
                        String question = WAVEBTSConnectionManager.getInstance().getQuestionForWAVEPasswordReset(WAVELoginFrame.this.userNameField.getText().trim());
                        if (question == null)
                        {
                            JOptionPane.showMessageDialog(null, "Please enter a valid user name", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        else if ("*INVALID DATA*".equals(question))
                        {
                            JOptionPane.showMessageDialog(null, "Error retrieving question for user " + userName, "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        else if ("*INVALID USER LDAP*".equals(question))
                        {
                            JOptionPane.showMessageDialog(null, GlobalProductName.productShortName + " can not recover LDAP passwords", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        else
                        {
                            // The status test reads answerParts[1], so this branch expects at
                            // least one ';' in the reply.
                            String[] answerParts = question.split(";");
                            // An account in either suspended status gets the suspension message
                            // and no password-reset dialog.
                            if ("ASuspend".toString().equals(answerParts[1]) || "Suspend".toString().equals(answerParts[1]))
                            {
                                JOptionPane.showMessageDialog(null, "Your " + GlobalProductName.productShortName + " user account has been suspended.\n" + "Contact your " + GlobalProductName.productShortName
                                        + " administrator to re-activate your account", "User Account suspended", JOptionPane.ERROR_MESSAGE);
                            }
                            else
                            {

                                // The dialog receives the untrimmed user name and the question
                                // text from the first part of the reply.
                                WAVEAbstractPasswordFrame wfpf = new WAVEForgotPasswordFrame(WAVELoginFrame.this.userNameField.getText(), answerParts[0]);
                                wfpf.setVisible(true);
                                // Nothing is shown when the user cancels the reset dialog; the
                                // error appears only when the dialog finished without a changed
                                // password.
                                if (!wfpf.isCancelled())
                                {
                                    // After a successful reset the new password is used at once
                                    // through doDBLogin, which runs the normal login action and
                                    // its checks.
                                    if (wfpf.isPasswordChanged())
                                        WAVELoginFrame.this.doDBLogin(WAVELoginFrame.this.userNameField.getText(), wfpf.getNewPassword());
                                    else
                                        JOptionPane.showMessageDialog(null, "Failed to change password. Check Answer.", "Error", JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        }
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(null, "Please enter a valid user name", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }

            });
            // Replaces the button text that the action's name set; the Cancel and Log In buttons
            // are set up the same way.
            this.forgotPassButton.setText("Forgot Password");
        }
        return this.forgotPassButton;
    }

    /**
     * Return cancel button
     *
     * @return cancel button
     */
    private JButton getCancelButton()
    {
        if (this.cancelButton == null)
        {
            this.cancelButton = new JButton(new AbstractAction("Cancel")
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // In lock mode Cancel acts as logoff: it flags the main frame for lock logoff
                    // and disposes it before disposing this dialog.
                    if (WAVELoginFrame.this.isLockMode)
                    {
                        MainApplicationFrame.getInstance().setLockLogoff();
                        MainApplicationFrame.getInstance().dispose();
                    }
                    WAVELoginFrame.this.dispose();
                }
            });
            this.cancelButton.setText("Cancel");
        }
        return this.cancelButton;
    } // end getCancelButton

    /**
     * Return login button
     *
     * @return login button
     */
    protected JButton getLoginButton()
    {

        if (this.loginButton == null)
        {

            this.loginButton = new JButton(new AbstractAction("Login")
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Both values are trimmed, so spaces at the start or end of a password are
                    // dropped before it is sent.
                    String inUser = WAVELoginFrame.this.userNameField.getText().trim();
                    String inPass = (new String(WAVELoginFrame.this.userPassField.getPassword())).trim();
                    HandshakeResult res;
                    boolean loginOK = true;
                    int loginRes;
                    if (!WAVELoginFrame.this.isLockMode)
                    {
                        // These two reserved names are refused before any connection is attempted;
                        // "WAVEinit" is matched ignoring case, "CLIUser" only in exact case.
                        if ("WAVEinit".equalsIgnoreCase(inUser))
                        {
                            JOptionPane.showMessageDialog(null, "This " + GlobalProductName.productShortName + " User is disabled for login", GlobalProductName.productShortName + " User disabled", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        if ("CLIUser".equals(inUser))
                        {
                            JOptionPane.showMessageDialog(null, "This " + GlobalProductName.productShortName + " User is disabled for GUI login", GlobalProductName.productShortName + " User disabled", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // The two trailing arguments are passed as null; the result carries a
                        // numeric login code, the user descriptor and extra text used in some
                        // messages below.
                        res = WAVEBTSConnectionManager.getInstance().initConnection(WAVELoginFrame.this.forceCheckBox.isSelected(), inUser, inPass, null, null);
                        loginRes = res.getLoginResult();
                        // Only codes 0, 1 and 2 count as success; every other code, including any
                        // not listed in the switch, fails unless the expired-password branch sets
                        // loginOK again.
                        loginOK = loginRes == 0 || loginRes == 1 || loginRes == 2;
                        String extData = res.getExtData();
                        switch (loginRes)
                        {
                            // Codes 1 and 2 succeed with a single-user-mode warning shown before
                            // the dialog closes.
                            case 1:
                                WAVELoginFrame.this.setFinalUserParms(res.getUserDesc());
                                JOptionPane.showMessageDialog(null, "The System is in Single User Mode.\nYou are the only user that is allowed to login", "Single User Mode", JOptionPane.WARNING_MESSAGE);
                                WAVELoginFrame.this.dispose();
                                break;
                            case 2:
                                WAVELoginFrame.this.setFinalUserParms(res.getUserDesc());
                                JOptionPane.showMessageDialog(null, "The System is going into Single User Mode.\nYou are the only user that is allowed to login.", "Single User Mode", JOptionPane.WARNING_MESSAGE);

                                WAVELoginFrame.this.dispose();
                                break;
                            case 16:
                            case 32:
                                JOptionPane.showMessageDialog(null, "Username/Password incorrect", "Username/Password", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 8:
                                JOptionPane.showMessageDialog(null, "User " + inUser + " is suspended.\n" + "For more information please contact an " + GlobalProductName.productShortName + " administrator.", "User suspended",
                                        JOptionPane.ERROR_MESSAGE);
                                break;
                            case 64:
                                JOptionPane.showMessageDialog(null, "Your " + GlobalProductName.productShortName + " user account has been suspended.\n" + "Contact your " + GlobalProductName.productShortName
                                        + " administrator to re-activate your account", "User Account suspended", JOptionPane.ERROR_MESSAGE);
                                break;
                            // loginOK is false on entry here because 4 is not a success code; it
                            // becomes true only when the retry with the new password returns 0.
                            // res is replaced by the retry's result, so the success path below
                            // reads the user descriptor from the second attempt.
                            case 4:
                                JOptionPane.showMessageDialog(null, "Your password has expired.\n", "Password Expired", JOptionPane.INFORMATION_MESSAGE);
                                WAVEAbstractPasswordFrame wfpf = new WAVEPasswordExpiredFrame(inUser, inPass);
                                wfpf.setModal(true);
                                wfpf.setVisible(true);
                                if (wfpf.isPasswordChanged())
                                {

                                    res = WAVEBTSConnectionManager.getInstance().initConnection(WAVELoginFrame.this.forceCheckBox.isSelected(), inUser, wfpf.getNewPassword(), null, null);
                                    if (res.getLoginResult() == 0)
                                    {

                                        loginOK = true;
                                    }
                                }
                                break;
                            case 128:
                                JOptionPane.showMessageDialog(null, "Logging into the system using an internal " + GlobalProductName.productShortName + " user name is not allowed.\n" + "Please enter another user name.",
                                        "User name error", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 256:
                                JOptionPane.showMessageDialog(null, "Could not search LDAP due to invalid domain.", "Invalid Domain", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 512:
                                JOptionPane.showMessageDialog(null, "LDAP/AD server cannot be contacted", "Communication Error", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 131072:
                                JOptionPane.showMessageDialog(null, "Failed obtaining LDAP groups for user\nCheck administrator credentials", "Error", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 262144:
                                JOptionPane.showMessageDialog(null, "Connection To BTS failure.\n Please restart the application.", "Error", JOptionPane.ERROR_MESSAGE);
                                // The process ends with status 8 right after the message, so this
                                // case never returns to the dialog.
                                System.exit(8);
                                break;
                            case 4194304:
                                JOptionPane.showMessageDialog(null, "LDAP/Active Directory user login requires a group allocation, but the specified user is not\r\n" + " associated with any defined LDAP groups", "Error", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 32768:
                                // Here extData holds where the other session of this user is
                                // logged in from; selecting Force Login and retrying is the way
                                // past this code.
                                JOptionPane.showMessageDialog(null, GlobalProductName.productShortName + " user " + inUser + " is already logged in from " + extData + ".\n\n" + "Please login using other credentials or select the force login check box to force logoff the other instance.", "Force Login ENQ error", JOptionPane.ERROR_MESSAGE);

                                break;
                            case 65536:
                                JOptionPane.showMessageDialog(null, "There was an internal WAVE error while trying to force login your " + GlobalProductName.productShortName + " user.\n" + "Please contact an " + GlobalProductName.productShortName
                                        + " administrator.", "Force Login ENQ error", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 2097152:
                                JOptionPane.showMessageDialog(null, GlobalProductName.productShortName + " user " + inUser + " is momentarily being updated.\n\n" + "Please try again in 10 seconds. If you keep receiving the message conntact your "
                                                + GlobalProductName.productShortName + " administrator.", "User being updated Login ENQ error", JOptionPane.ERROR_MESSAGE);

                                break;
                            case 8192:
                                JOptionPane.showMessageDialog(null, "This user is an LDAP/Active Directory User, you cannot log in with this user name using DB login.", "LDAP/Active Directory User", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 16384:
                                JOptionPane.showMessageDialog(null, "This user is defined as " + GlobalProductName.productShortName + " DB User, you cannot log in with this user name using LDAP login.",
                                        "" + GlobalProductName.productShortName + " DB User",
                                        JOptionPane.ERROR_MESSAGE);
                                break;
                            case 4096:
                                JOptionPane.showMessageDialog(null, "Please select DB or LDAP/AD authorization", "Invalid Authorization Type", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 1024:
                                // If extData contains ';', only the text after the first ';' is
                                // shown, e.g. "a;b" shows "b"; without ';' the whole value is
                                // shown.
                                String tmpSingleUser = extData;
                                if (tmpSingleUser.indexOf(';') > -1)
                                    tmpSingleUser = tmpSingleUser.substring(tmpSingleUser.indexOf(';') + 1);
                                JOptionPane.showMessageDialog(null, "The System is in Single User Mode.\nContact your " + GlobalProductName.productShortName + " administrator (" + tmpSingleUser + ")", "Single User Mode", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 2048:
                                String tmpIntoSingleUser = extData;
                                JOptionPane.showMessageDialog(null, "The System is going into Single User Mode.\nContact your " + GlobalProductName.productShortName + " administrator (" + tmpIntoSingleUser + ")",
                                        "Single User Mode", JOptionPane.ERROR_MESSAGE);
                                break;
                            case 524288:
                                JOptionPane.showMessageDialog(null, "Login Failed.", "Error", JOptionPane.ERROR_MESSAGE);
                                break;
                            // Code 0 lands here and shows no message; it then passes the loginOK
                            // check and completes the login.
                            default:
                                break;
                        }
                        // Success registers the user through setFinalUserParms and closes the
                        // dialog; on failure the dialog stays open for another attempt.
                        if (loginOK)
                        {
                            WAVELoginFrame.this.setFinalUserParms(res.getUserDesc());
                            WAVELoginFrame.this.dispose();
                        }
                        else
                        {
                            // The password field is cleared only for the results this helper
                            // reports as bad credentials; the user name is kept for the next try.
                            if (AuthorizationResult.isInvalidCredentialsResult(loginRes))
                            {
                                WAVELoginFrame.this.userPassField.setText("");
                            }
                        }
                    }
                    else // Lock - unlock mode - do session unlock
                    {
                        // Unlock goes through its own work unit with a fresh client ID rather than
                        // through initConnection, and waits for the server's reply.
                        BTSWorkunitSRF unlockWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Unlock session");
                        String[] origin = WAVELoginFrame.this.getOrigin();
                        // origin[0] is the local address and origin[1] the host name, both from
                        // getOrigin, which falls back to "UNKNOWN" for both.
                        BTSSRFRequestUnlockSession req = new BTSSRFRequestUnlockSession(inUser, inPass, null, origin[0], origin[1], "GUI", unlockWU);
                        unlockWU.addRequest(req);
                        UnifiedExternalReturnObject<Object> authRet = WAVEBTSConnectionManager.getInstance().submitAndWait(unlockWU);
                        // Two failures are told apart: a reply of false means a wrong password,
                        // while a work unit that did not end OK shows the generic unlock failure.
                        if (authRet.isEndedOK())
                        {
                            Boolean retData = (Boolean) authRet.getReturnData();
                            if (retData)
                            {
                                WAVELoginFrame.this.shouldContinueLogin = true;
                                WAVELoginFrame.this.dispose();
                            }
                            else
                                JOptionPane.showMessageDialog(null, "Password incorrect.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(null, "Unlock Session Failed.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } // end actionPerformed
            });
            this.loginButton.setText("Log In");
        }
        return this.loginButton;
    } // end getLoginButton

    /**
     * Set final user parameters
     *
     * @param user the user data received from BTS
     */
    protected void setFinalUserParms(WaveUserDescriptor user)
    {
        // In lock mode the user is not registered again; only shouldContinueLogin is set.
        if (!this.isLockMode)
        {
            String userString;
            if (user.isAdministrator())
            {
                userString = "Administrator";
            }
            else
            {
                userString = "Regular User";
            }


            // The user is stored with the application first, then the menus get a context-change
            // event, then the computer name is set on the same descriptor and the login
            // information is updated with a key made from "LOGIN_ENQ_FOR_GUI" followed by the user
            // name.
            WAVEapplication.getInstance().setCurrWAVEUser(user);

            WAVEMenus.getInstance().fireContextChangeEvent();

            user.setCurrComputer(this.getCurrComputer());

            WAVEapplication.getInstance().updateLoginInfo("LOGIN_ENQ_FOR_GUI" + user.getName());
        }
        this.shouldContinueLogin = true;
    }

    /**
     * Return current GUI computer location
     *
     * @return current GUI computer location
     */
    protected String getCurrComputer()
    {
        try
        
        {
            // The result is the host name followed by the address in parentheses. Because
            // getOrigin never returns null, a lookup failure there gives "UNKNOWN(UNKNOWN)"; the
            // plain "UNKNOWN" here only appears if this method itself throws.
            String[] ourLocation = this.getOrigin();
            if(ourLocation != null && ourLocation[0] != null)
            {
               return ourLocation[1]+"("+ourLocation[0]+")";
            }
            return "UNKNOWN";
        }
        catch (Exception e)
        {
            return "UNKNOWN";
        }
    }

    /**
     * Always returns a two-element array, address first and host name second; any failure of the
     * local-host lookup gives "UNKNOWN" in both slots, so callers can read both entries without
     * checking.
     */
    private String[] getOrigin()
    {
        try
        {
            InetAddress localHost = InetAddress.getLocalHost();
            return new String[] { localHost.getHostAddress(), localHost.getHostName() };
        }
        catch (Exception e)
        {
            return new String[] { "UNKNOWN", "UNKNOWN" };
        }
    }

    /**
     * Perform a login using specified username and password with DB
     *
     * @param name
     * 	user name
     * @param password
     * 	user password
     */
    public void doDBLogin(String name, String password)
    {
        // Fills both fields and clicks Log In, so the reserved-name checks, the result messages
        // and the lock-mode branch all apply just as for a typed login; doClick runs the action
        // before this method returns.
        this.userNameField.setText(name);
        this.userPassField.setText(password);
        this.getLoginButton().doClick();
    }

    /**
     * Moves the undecorated dialog while the user drags its background, keeping the pointer at the
     * same offset from the window's corner.
     */
    class WindowMover extends MouseAdapter
    {
        JDialog frame;

        int prevX;

        int prevY;

        public WindowMover(JDialog dialog)
        {
            this.frame = dialog;
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
            // Example: a press at screen point (500, 300) with the window at (400, 250) gives
            // offsets 100 and 50; a drag to (510, 305) then moves the window to (410, 255) and
            // stores (510, 305) for the next drag event.
            int xRelativeToWindow = this.prevX - WAVELoginFrame.this.getX();
            int yRelativeToWindow = this.prevY - WAVELoginFrame.this.getY();
            this.frame.setLocation(e.getXOnScreen() - xRelativeToWindow, e.getYOnScreen() - yRelativeToWindow);
            this.prevX = e.getXOnScreen();
            this.prevY = e.getYOnScreen();
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            // The press records the starting pointer position; without it the first drag would
            // compute its offset from stale or zero coordinates.
            this.prevX = e.getXOnScreen();
            this.prevY = e.getYOnScreen();
        }
    }
    
    /**
     * Turns an already built dialog into a session-lock screen. It needs the buttons, check box
     * and label that initialize creates, and a current user to be set in WAVEvariables.
     */
    public void setAsLockFrame()
    {
        this.isLockMode = true;
        WaveUserDescriptor currUser = WAVEvariables.getInstance().getCurrWAVEUser();
        // The renamed buttons keep their actions; those actions branch on isLockMode, so Unlock
        // runs the session-unlock request and Logoff closes the main frame.
        this.loginButton.setText("Unlock");
        this.cancelButton.setText("Logoff");
        this.forceCheckBox.setVisible(false);
        this.forgotPassButton.setVisible(false);
        this.advancedOptionsLbl.setVisible(false);
        JLabel lock = new JLabel();
        lock.setText("Session Locked");
        lock.setForeground(Color.BLACK);
        lock.setFont(lock.getFont().deriveFont(Font.BOLD, 24));
        JPanel pan = new JPanel(new FlowLayout());
        pan.setOpaque(false);
        pan.add(lock);
        // CENTER is free because initialize used only NORTH and SOUTH, so the "Session Locked"
        // heading appears between the fields and the buttons.
        this.add(pan, BorderLayout.CENTER);
        // The name is filled in and the field disabled, so only the current user can unlock the
        // session.
        this.userNameField.setEnabled(false);
        this.userNameField.setText(currUser.getName());
    }
}
