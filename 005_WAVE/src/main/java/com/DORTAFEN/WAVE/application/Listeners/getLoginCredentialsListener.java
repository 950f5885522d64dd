/*
 * Shows modal Swing dialogs that collect credentials for a given user and hands the entered values
 * back to the calling thread. Each public method builds its dialog inside a Runnable, runs it on
 * the event dispatch thread with invokeAndWait, and reads the result only after that call returns.
 * An exception from that call makes the method return null. The Linux dialog returns a
 * user/password map, while the z/VM dialogs fill a zVMUserCredentials object through the
 * updateVMPassAction and updateVMExpiredPassAction button actions. Dialog widgets are kept in
 * protected fields so the inner action classes and the waiting caller can reach them, which means
 * each new dialog replaces the previous dialog's fields.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Interface.getLoginCredentialsInterface;
import com.DORTAFEN.WAVE.VM.objects.zVMUserCredentials;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.borders.CompTitledBorder;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.CompTitledPane;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class getLoginCredentialsListener implements getLoginCredentialsInterface {
    
    /**
     * Linux user and password fields of the getNewLinuxCredentials dialog; they are created anew
     * on the event thread on every call and read afterwards on the calling thread.
     */
    protected JTextField userField;
    protected JPasswordField passwordField;
    /**
     * Dialog of the latest getNewLinuxCredentials call; its modal return value is non-null only
     * when Go passed validation.
     */
    protected WAVEDialogFrame frame;
    /**
     * Logon BY username and password fields of the z/VM password dialog, reassigned by each
     * newPasswordPanel run and read by updateVMPassAction when the check box is selected.
     */
    protected JTextField userLogonByTextField;
    protected JPasswordField userLogonBYpasswordField;
    /* check box selecting whether the "Logon BY" user should be used */
    protected JCheckBox useLogonBYCB;
    /* credentials returned by getNewVMPassword */
    protected zVMUserCredentials currCredentials = null;
    /**
     * z/VM guest password field of the newPasswordPanel dialog; selecting the Logon BY check box
     * clears and disables it.
     */
    protected JPasswordField passwordVMField;
    /* when false, the next getNewVMPassword call returns currCredentials
     * without prompting and sets this back to true.
     */
    boolean isResetCred = true;
    
    public getLoginCredentialsListener() {
    }
    
    public getLoginCredentialsListener(zVMUserCredentials credentials) {
        this();
        this.currCredentials = credentials;
        // We already have credentials, so we should not be asking the user for anything.
        this.isResetCred = false;        
    }
   
    
    /**
     * Asks for a Linux user and password when the stored password for the given user is missing or
     * rejected. Returns a map with keys NewUser and NewPassword, holding the user text as typed
     * (not trimmed) and the password. Returns null when the dialog ends with a null return value
     * or the event-thread call fails. Nothing is written into the user object.
     */
    public HashMap<String, String> getNewLinuxCredentials(final zVMuser user){
        
        // Runs on the event dispatch thread; it assigns the userField, passwordField and frame
        // fields that the code after invokeAndWait reads.
        Runnable getNewCredentials = new Runnable() {
            @Override
            public void run() {
                userField = WAVETextFieldFactory.createTextFieldDefault(8);
                passwordField = WAVETextFieldFactory.createPasswordFieldDefault(8);
                frame = new WAVEDialogFrame(null, "Update Password for " + user.getName(), 420, 170, true);
                frame.setResizable(false);
                /* Create a main panel */
                JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
                /* Create a top panel. To be added at the north position on main panel */
                JPanel topPanel = new WAVEActionWarningPanel() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public String getHelpMessage() {
                        return "<HTML>" + GlobalProductName.productShortName + " does not have the password for this user or password incorrect." +
                                "<BR> Please specify the User and password to update the " + GlobalProductName.productShortName  + " password." +
                                "<BR> The user and password will not be saved." +
                                "</HTML>";
                    }

                    @Override
                    public String getBasicMessage() {
                        return "Linux user password missing or incorrect";
                    }
                };
                mainPanel.add(topPanel, BorderLayout.NORTH);                
                
                JPanel inputPanel = new JPanel(new BorderLayout(5, 5));
                inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED)));

                JPanel labelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
                labelPanel.add(new JLabel("Enter Linux User:"));
                labelPanel.add(new JLabel("Enter User Password:"));

                inputPanel.add(labelPanel, BorderLayout.WEST);

                JPanel fieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));                
                fieldPanel.add(userField);
                fieldPanel.add(passwordField);

                inputPanel.add(fieldPanel, BorderLayout.CENTER);
                
                /* Add a dumb panel for correct formatting */
                JPanel dumbPanel = new JPanel();
                // The empty east panel's preferred 150 by 50 size takes width away from the center
                // fields in the BorderLayout.
                dumbPanel.setPreferredSize(new Dimension(150, 50));
                inputPanel.add(dumbPanel, BorderLayout.EAST);                
                
                mainPanel.add(inputPanel, BorderLayout.CENTER);                
                frame.getContentPane().add(mainPanel, BorderLayout.CENTER);                
                JButton updatePassBut = new JButton(new AbstractAction("Go") {
                    private static final long serialVersionUID = 1L;
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // The user name counts as empty after trimming, e.g. three spaces, while
                        // the password is checked untrimmed. With both empty the message reads
                        // Please fill user name and password., and with only the password empty it
                        // reads Please fill password. In both cases the dialog stays open.
                        String tmpUser = userField.getText().trim();
                        char[] tmpPass = passwordField.getPassword();                        
                        if((tmpUser.length() == 0) || (tmpPass.length <= 0)){
                            String error = "";
                            if(tmpUser.length() == 0){
                                error += "user name";
                            }
                            if(tmpPass.length == 0){
                                if(error.length() > 0){
                                    error += " and ";
                                }
                                error += "password";
                            }
                            JOptionPane.showMessageDialog(null, "Please fill " + error + ".", "Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // Any non-null value marks success; the caller only tests the return value
                        // for null and then reads the fields directly.
                        frame.setReturnFromModalDialog(new Object());                        
                        frame.dispose();                        
                    }
                });
                mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goClick");
                userField.requestFocus();               
                frame.addButton(new JButton(new AbstractAction("Cancel") {
                    private static final long serialVersionUID = 1L;
                    @Override
                    public void actionPerformed(ActionEvent event) {                        
                        // A null return value makes getNewLinuxCredentials return null.
                        frame.setReturnFromModalDialog(null);
                        frame.dispose();
                    }
                }));
                frame.addButton(updatePassBut);
                frame.shouldDisplayProgInfo(false);
                // The caller relies on the modal setVisible not returning until Go or Cancel
                // disposes the dialog, so that invokeAndWait returns only after input is done.
                frame.setModal(true);              
                frame.setVisible(true);               
            }
        };
        try {
            // Blocks the calling thread until run returns; an exception thrown inside run, or an
            // interrupt while waiting, ends in null.
            SwingUtilities.invokeAndWait(getNewCredentials);
        } catch (Exception e) {
            return null;
        }

        String newPass = null;
        String newUser = null;
        // Success is signalled only by the non-null marker set by Go; the password char array is
        // turned into a String for the map.
        if(frame.getReturnFromModalDialog() != null){
            newUser = userField.getText();
            newPass = new String(passwordField.getPassword());            
            HashMap<String, String> retMap = new HashMap<String, String>();
            retMap.put("NewUser", newUser);
            retMap.put("NewPassword", newPass);            
            return retMap;
        }
        return (null);
    }
    
    /**
     * Prompts for a z/VM guest password or a Logon BY user and password. With isResetCred true it
     * replaces currCredentials with a fresh object, which the dialog's actions fill. That object
     * is returned even when the dialog was cancelled, so callers must check its got-credentials
     * flag, which in this dialog only the Login action sets to true. Returns null when the
     * event-thread call throws.
     */
    @Override
    public zVMUserCredentials getNewVMPassword(zVMuser user) {

        if (this.isResetCred == true) {

            // A new object per prompt, so credentials returned by an earlier call are not changed
            // by this dialog.
            this.currCredentials = new zVMUserCredentials();

            newPasswordPanel passwordPanel = new newPasswordPanel(user,
                    this.currCredentials);
            try {
                SwingUtilities.invokeAndWait(passwordPanel);
            } catch (Exception e) {
                return null;
            }

            return passwordPanel.getUserCerdentials();
        } else {
            this.isResetCred = true;
            return this.currCredentials;
        }
    }   
    
    /**
     * Asks twice for a new password after the old z/VM password expired or was refused, with the
     * state string choosing the header text. Returns the panel's own credentials object, whose
     * password and got-credentials flag are set only when both fields matched; on Cancel they keep
     * their initial values. Returns null when the event-thread call throws.
     */
    @Override
    public zVMUserCredentials renewVMPassword(zVMuser user, String state) {

        renewVMPasswordPanel renewPanel = new renewVMPasswordPanel(user, state);
        try {
            /*
             * Wait until the dialog has been closed so the caller gets the
             * entered credentials.
             */
            SwingUtilities.invokeAndWait(renewPanel);
        } catch (Exception e) {
            return null;
        }
        return renewPanel.getUserCerdentials();
    }
    
    /**
     * Login action shared by the button and the Enter keys of the z/VM password dialog. It is an
     * inner, non-static class because it reads the outer useLogonBYCB and Logon BY fields, which
     * newPasswordPanel.run must have created before the action fires.
     */
    class updateVMPassAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private WAVEDialogFrame frame;
        private JPasswordField passTF;
        private zVMuser currUser;
        private zVMUserCredentials userCred;
        public updateVMPassAction(WAVEDialogFrame frame, zVMuser user, JPasswordField passField, zVMUserCredentials userCred) {
            super("Login");
            this.frame = frame;
            this.passTF = passField;
            this.currUser = user;
            this.userCred = userCred;
        }
        @Override
        public void actionPerformed(ActionEvent e) {           
            // Logon BY path: the username and password are each checked for emptiness as typed,
            // and the username is stored trimmed. On this path the guest password field is not
            // read and the user object is not changed.
            if(useLogonBYCB.isSelected()){
                this.userCred.setUseLogonBY(true);
                String tmpPassword = new String(userLogonBYpasswordField.getPassword());
                if(userLogonByTextField.getText().equals("") || tmpPassword.equals("")){
                    JOptionPane.showMessageDialog(null, "Username/Password was not entered", "No Credentials", JOptionPane.ERROR_MESSAGE);
                    return;
                }                
                this.userCred.setLogonBYuserName(userLogonByTextField.getText().trim());
                this.userCred.setLogonBYPassword(userLogonBYpasswordField.getPassword());    
                // This path sets no modal return value; the got-credentials flag set next is what
                // marks success.
                frame.dispose();                
                this.userCred.setGotCredentials(true);
                return;
            }            
            // Own-password path: a password of only blanks, e.g. three spaces, is refused after
            // trimming, while a non-blank one is stored untrimmed in the credentials and copied to
            // the user object.
            String tmp  = new String(passTF.getPassword());
            if( tmp.trim().length() == 0){
                JOptionPane.showMessageDialog(null, "Password was not entered", "No Credentials", JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.userCred.setUserPassword(passTF.getPassword());
            this.currUser.setUserVMPassword(this.userCred.getUserPassword());
            this.userCred.setUseLogonBY(false);            
            this.userCred.setGotCredentials(true);
            // Success clears use-Logon-BY, sets the got-credentials flag and hands the password
            // back as the modal return value.
            frame.setReturnFromModalDialog(userCred.getUserPassword());
            frame.dispose();
        }
    }   
    
    /**
     * Update action of the expired-password dialog; it is static because it only uses what is
     * passed in. It accepts the input only when both password fields hold the same text, then
     * stores the verify field's characters and sets the got-credentials flag. Otherwise it shows
     * an error and keeps the dialog open. Two empty fields also compare equal and are accepted.
     */
    static class updateVMExpiredPassAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private WAVEDialogFrame frame;
        private JPasswordField passTF;
        private JPasswordField vPassTF;
        private zVMuser currUser;
        private zVMUserCredentials userCred;
        public updateVMExpiredPassAction(WAVEDialogFrame frame, zVMuser user, JPasswordField passField, JPasswordField vPassField, zVMUserCredentials Cred) {
            super("Update");
            this.frame = frame;
            this.passTF = passField;
            this.vPassTF = vPassField;
            this.currUser = user;
            this.userCred = Cred;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            if(new String(passTF.getPassword()).compareTo(new String(vPassTF.getPassword())) == 0){                
                this.userCred.setUserPassword(vPassTF.getPassword());
                this.userCred.setGotCredentials(true);
                this.frame.dispose();
            } else {
                JOptionPane.showMessageDialog(null, "Passwords mismatch.\nPlease enter the same password in both fields", "Verification Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }   
    
    /**
     * Cancel button for both z/VM dialogs: it sets a null modal return and leaves the credentials
     * object untouched, so its got-credentials flag stays as it was.
     */
    static class CancelAction extends AbstractAction{
        private static final long serialVersionUID = 1L;
        private WAVEDialogFrame frame;
            public CancelAction(WAVEDialogFrame frame) {
                super("Cancel");
                this.frame = frame;
            }
            @Override
            public void actionPerformed(ActionEvent e) {           
                this.frame.setReturnFromModalDialog(null);
                frame.dispose();
            }
    };
    
    /**
     * Builds and shows the z/VM guest password dialog on the event thread and fills the
     * credentials object passed in, through updateVMPassAction. Besides its own frame it assigns
     * the outer passwordVMField, useLogonBYCB and Logon BY fields that the action and the check
     * box listener use.
     */
    private class newPasswordPanel implements Runnable {
        
        private zVMuser user;
       
        private zVMUserCredentials userCredentials;
        
        public newPasswordPanel( zVMuser user, zVMUserCredentials userCredentials){
            this.user = user;
            this.userCredentials = userCredentials;
        }
        
        /**
         * Returns the same object given to the constructor, filled in only if Login succeeded.
         */
        public zVMUserCredentials getUserCerdentials(){
            return (this.userCredentials);
        }
        
        @Override
        public void run() {               
            // Gives access to the current user's preferences, read below for the check box state
            // and the default Logon BY username.
            WAVEvariables waveVariables = WAVEvariables.getInstance();                          

                WAVEDialogFrame frame = new WAVEDialogFrame(null, "3270 connection to " + user.getName(), 50, 235, true);
                frame.setResizable(false);
                WAVEActionWarningPanel warningPanel = new WAVEActionWarningPanel() {
                    private static final long serialVersionUID = -5439767955272156693L;

                    @Override
                    public String getHelpMessage() {
                        return "<HTML>Example Wave does not have the z/VM password for this guest in the database or the password is incorrect.</HTML>";
                    }

                    @Override
                    public String getBasicMessage() {
                        return "Enter z/VM Guest Password";
                    }
                };
                passwordVMField = WAVETextFieldFactory.createPasswordFieldDefault(8);
                /* Associate enter with the login button action */
                passwordVMField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doUpdate");
                // A separate action instance is bound to each field, but every instance writes to
                // the same credentials object.
                passwordVMField.getActionMap().put("doUpdate", 
                        new updateVMPassAction(frame, user, passwordVMField, userCredentials));
                
                useLogonBYCB = new JCheckBox("Use Logon BY ");
                // Switches between the two login modes. Selecting makes the Logon BY fields
                // editable and mandatory and clears and disables the guest password field;
                // deselecting does the reverse and clears the Logon BY fields. The listener reads
                // the outer fields only when it fires, so it sees whichever fields were assigned
                // last.
                useLogonBYCB.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            userLogonByTextField.setEditable(true);
                            userLogonBYpasswordField.setEditable(true);
                            passwordVMField.setEditable(false);
                            passwordVMField.setText("");
                            passwordVMField.setEnabled(false);
                            frame.setFieldMandatory(userLogonByTextField);
                            frame.setFieldMandatory(userLogonBYpasswordField);
                            frame.setFieldRegular(passwordVMField);
                            // user is prompted to use the logon by username
                        }else{
                            userLogonByTextField.setEditable(false);
                            userLogonBYpasswordField.setEditable(false);
                            userLogonBYpasswordField.setText("");
                            userLogonByTextField.setText("");
                            passwordVMField.setEditable(true);
                            passwordVMField.setEnabled(true);
                            frame.setFieldRegular(userLogonByTextField);
                            frame.setFieldRegular(userLogonBYpasswordField);
                            frame.setFieldMandatory(passwordVMField);
                            passwordVMField.invalidate();
                            // user is prompted to use the user's credentials                            
                        }
                    }
                });
                
                
                // Created after the listener is registered but before setSelected below, so the
                // listener never fires while these fields are still null or still point to an
                // earlier dialog's fields.
                userLogonByTextField = WAVETextFieldFactory.createTextField(8);
                userLogonByTextField.setEditable(false);
                userLogonByTextField.setText("");
               
                
                userLogonBYpasswordField = WAVETextFieldFactory.createPasswordField(8);
                userLogonBYpasswordField.setEditable(false);
                userLogonBYpasswordField.setText("");
                /* Associate enter with the login button action */
                userLogonBYpasswordField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doUpdate");
                userLogonBYpasswordField.getActionMap().put("doUpdate", 
                        new updateVMPassAction(frame, user, passwordVMField, userCredentials));

                JPanel passwordPanel = new JPanel(new BorderLayout(5, 5));
                passwordPanel.add(new JLabel("Enter Password:"), BorderLayout.WEST);
                passwordPanel.add(passwordVMField, BorderLayout.CENTER);

                // The check box sits in this panel's titled border, so it both labels and controls
                // the Logon BY section.
                CompTitledPane specifyLogonBYPanel = new CompTitledPane(useLogonBYCB);                
                specifyLogonBYPanel.setBorder(new CompTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), useLogonBYCB));
                specifyLogonBYPanel.setLayout(new BorderLayout(5, 5));
                specifyLogonBYPanel.add(specifyLogonBYPanel.getContentPane());
                specifyLogonBYPanel.getContentPane().setLayout(new BorderLayout(5, 5));
                
                JPanel logonByLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
                logonByLabelPanel.add(new JLabel("Logon BY Username:"));
                logonByLabelPanel.add(new JLabel("Logon BY Password:"));
                
                JPanel logonByFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));                
                logonByFieldPanel.add(userLogonByTextField);
                logonByFieldPanel.add(userLogonBYpasswordField);
                
                specifyLogonBYPanel.getContentPane().add(logonByLabelPanel, BorderLayout.WEST);
                specifyLogonBYPanel.getContentPane().add(logonByFieldPanel, BorderLayout.CENTER);               
                
                /* Create the main panel here */
                JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
                mainPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
                
                mainPanel.add(warningPanel, BorderLayout.NORTH);
                mainPanel.add(passwordPanel, BorderLayout.CENTER);
                mainPanel.add(specifyLogonBYPanel, BorderLayout.SOUTH);

                frame.getContentPane().add(mainPanel, BorderLayout.CENTER);

                /* cancel button */
                frame.addButton(new JButton(new CancelAction(frame)));
                /* login button */
                frame.addButton(new JButton(new updateVMPassAction(frame, user, passwordVMField, userCredentials)));
                
                // Mandatory by default; setSelected below can move the mandatory marking to the
                // Logon BY fields.
                frame.setFieldMandatory(passwordVMField);
                
                // Logon BY defaults to selected when the user has no LoginByZVM preference. The
                // preference must hold a Boolean; a failing cast here reaches invokeAndWait and
                // makes getNewVMPassword return null.
                boolean isZvmLogonBy = true;
                if (waveVariables.getCurrWAVEUser().getPreference("LoginByZVM") != null) {
                    isZvmLogonBy = ((Boolean) waveVariables.getCurrWAVEUser().getPreference("LoginByZVM"));
                }
                // Example: with no preference the box turns from unselected to selected and fires
                // the listener once. With a false preference the state does not change, so no
                // event fires and the guest password field stays editable and mandatory.
                useLogonBYCB.setSelected(isZvmLogonBy);
                
                // The saved username is trimmed and upper-cased, e.g. " opsuser " is shown as
                // OPSUSER; with no preference the field is left empty.
                String logonByuser = "";
                if (waveVariables.getCurrWAVEUser().getPreference("LoginByZVMUser") != null) {
                    logonByuser = ((String) waveVariables.getCurrWAVEUser().getPreference("LoginByZVMUser"));
                    logonByuser = logonByuser.trim().toUpperCase();
                }

                userLogonByTextField.setText(logonByuser);
               
                passwordVMField.requestFocus();

                
                
                frame.shouldDisplayProgInfo(false);
                frame.setModal(true);
                frame.pack();
                // The caller relies on this modal call not returning until an action disposes the
                // dialog, so getNewVMPassword reads the credentials only after input is done.
                frame.setVisible(true);
                frame.dispose();                        
              
                
        }
          
    }
    
    /**
     * Builds and shows the expired-password dialog; it owns a fresh credentials object that the
     * Update action fills and renewVMPassword returns.
     */
    private class renewVMPasswordPanel implements Runnable {

        private zVMuser user;
        private String state;
        private zVMUserCredentials userCredentials = new zVMUserCredentials();
        
        public renewVMPasswordPanel( zVMuser user, String state){
            this.user = user;
            this.state = state;
        }
        
        public zVMUserCredentials getUserCerdentials(){
            return (this.userCredentials);
        }
        
        @Override
        public void run() {          
                WAVEDialogFrame frame = new WAVEDialogFrame(null,
                        "VM password expired for " + user.getName(), 320, 170,
                        true);
                frame.setResizable(false);
                JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
                JLabel header;
                // Either of the two given state codes picks the expired-password text, and any
                // other state picks the rejected-password text. A null state throws here and makes
                // renewVMPassword return null.
                if (state.compareTo("RPIMGR042I") == 0 || state.compareTo("VMXFOR0372R") == 0)
                    header = new JLabel(
                            "<HTML>The z/VM password for this user has expired.<BR>Please enter a new password.</HTML>");
                else
                    header = new JLabel(
                            "<HTML>RACF rejected the new password.<BR>Please enter a new one.</HTML>"); 

                mainPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
                mainPanel.add(header, BorderLayout.CENTER);
                mainPanel.add(header, BorderLayout.NORTH);                

                final JPasswordField passwordField = WAVETextFieldFactory
                        .createPasswordField(32);
                final JPasswordField verifyPasswordField = WAVETextFieldFactory
                        .createPasswordField(32);

                JPanel labelsPanel = new JPanel(new GridLayout(2, 1, 5, 5));
                JPanel fieldsPanel = new JPanel(new GridLayout(2, 1, 5, 5));

                labelsPanel.add(new JLabel("Enter Password:"));
                labelsPanel.add(new JLabel("Verify Password:"));
                fieldsPanel.add(passwordField);
                fieldsPanel.add(verifyPasswordField);
                mainPanel.add(labelsPanel,BorderLayout.WEST);
                mainPanel.add(fieldsPanel,BorderLayout.CENTER); 

                /* Associate enter with the update button action */
                passwordField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        "doUpdate");
                passwordField
                        .getActionMap()
                        .put("doUpdate",
                                new updateVMExpiredPassAction(frame, user,
                                        passwordField, verifyPasswordField, userCredentials));

                frame.getContentPane().add(mainPanel, BorderLayout.CENTER);                
                /* change password button */
                frame.addButton(new JButton(new updateVMExpiredPassAction(
                        frame, user, passwordField, verifyPasswordField, userCredentials)));
                /* cancel button */
                frame.addButton(new JButton(new CancelAction(frame)));
                passwordField.requestFocus();
                frame.shouldDisplayProgInfo(false);
                frame.setModal(true);
                frame.setVisible(true);
                frame.dispose();
            
        }
        
    }

 
}
