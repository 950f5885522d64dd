package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.LinuxAuthenticationPanel;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Generates, handles the login frame.
 * This class is used to allow the user to enter his password.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class LinuxAuthenticationFrame extends WAVEDialogFrame{

    public static final long serialVersionUID = 1L;
    /**
     * Dialog heights for the three layouts: delegation fields only, SSH login only, or both.
     */
    public static final int panelHeightDelegationOnly = 120;
    public static final int panelHeightSSHOnly = 200;
    public static final int panelHeightBoth = 280;
    
    // Keys for various credentials
    public static final String AUTHMAP_ACTION_PERFORMED= "AUTHMAP_ACTION_PERFORM";
   
    
    private LinuxAuthenticationPanel authPanel = null;
    protected JButton loginCancelBtn = null;
    protected JButton goBtn = null;
    /**
     * Set either at construction, when no input is needed, or by a valid Go.
     */
    protected boolean actionPerfromed = false;
    protected HashMap<String, String> authMap = new HashMap<String, String>();
    
    String authAccess = null;
    String authMethod = null;
    
    /**
     * Constructor - Allows for differing configurations
     * 
     * @param currUserName - the user name shown in the dialog title
     * @param forceCredentials - whether the user must enter credentials
     *  even when the configured authentication method would not ask for them.
     */
    public LinuxAuthenticationFrame(String currUserName, boolean forceCredentials){
        // The height must be known before super runs, so it comes from a static method. pack()
        // later resizes the dialog to the panels actually added.
        super(null, "Authorized credentials for " + currUserName, 380,  getDialogHeight(forceCredentials), true);
        shouldDisplayProgInfo(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        initialize(forceCredentials);
        pack();
    }

    /**
     * Constructor without forcing credentials.
     * @param currUserName - the user name shown in the dialog title
     */
    public LinuxAuthenticationFrame(String currUserName){
        this(currUserName, false);
    }
    
    /**
     * Based on the configured method to authenticate to linux return the appropriate
     * dialog height.
     * <p>
     * @param forceCredentials - whether the user must enter credentials
     *  even when the configured authentication method would not ask for them.
     *  
     * @return An Integer.  Will be used for dialog height.
     */
    private static int getDialogHeight(boolean forceCredentials){
        // The default is the tallest layout, with both panels.
        Integer height = new Integer(panelHeightBoth); 
        
        // If not forced and the method is WAVEUSER, any access except "NONE" (including unset)
        // gives delegation only, and "NONE" keeps both. Otherwise "NONE" gives SSH only and
        // anything else keeps both.
        if(!forceCredentials && "WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD"))){
            String authAccess = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS");
            
            if(!("NONE".equals(authAccess))){
                height = new Integer(panelHeightDelegationOnly);
            }
        } else {
            String authAccess = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS");
            
            if("NONE".equals(authAccess)){
                height = new Integer(panelHeightSSHOnly);
            }            
        }
        
        return height;
    }
    
    /**
     * Initialize - put everything in place
     * <p>
     * @param forceCredentials - whether the user must enter credentials
     *  even when the configured authentication method would not ask for them.
     */
    private void initialize(boolean forceCredentials){
        // The panel gets its own Go action instance, separate from the one on the button.
        authPanel = new LinuxAuthenticationPanel(forceCredentials,
                                                 false,
                                                 getGoAction(),
                                                 null);
        
        JPanel loginPanel = authPanel.getLoginPanel();
        JPanel delegationPanel = authPanel.getRootDelegationPanel();
        
        // The user is up to date with respect to his credentials
        // pre-fill for map when the user clicks "go" button to prevent
        // duplication of code.
        if(loginPanel == null && delegationPanel == null){
            actionPerfromed = true;
            authMap.putAll(authPanel.getCurrentCredentialMap());
            authMap.put(AUTHMAP_ACTION_PERFORMED, new Boolean(actionPerfromed).toString());
        }
        
        // Place the components on the panel
        if(loginPanel != null){
            add(loginPanel, BorderLayout.NORTH);
        }
        
        if(delegationPanel != null){
            add(delegationPanel, BorderLayout.CENTER);
        }
        
        addButton(getCancelBtn());
        addButton(getGoBtn());
        setProgressText("Waiting for user input");
        setResizable(false);
        setModal(true);
    }
    
    private JButton getCancelBtn(){
        if(loginCancelBtn == null){
            loginCancelBtn = new JButton("Cancel");
            loginCancelBtn.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    dispose(); //close the dialog
                }
            });
        }
        return loginCancelBtn;
    }
    
    /**
     * "Go" button
     * @return the action that validates the input and collects the credentials
     */
    protected AbstractAction getGoAction(){
        return new AbstractAction("Go") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                // The button is disabled while validating and is enabled again only if validation
                // fails.
                goBtn.setEnabled(false);
                ArrayList<String> errorsList = authPanel.validatePanelFields();
                
                // A null or empty error list counts as valid input.
                if(errorsList == null || errorsList.size() == 0){
                    actionPerfromed = true;
                    authMap.putAll(authPanel.getCurrentCredentialMap());
                    authMap.put(AUTHMAP_ACTION_PERFORMED, new Boolean(actionPerfromed).toString());
                } else {
                    // List.toString gives "[a, b]". Removing the brackets and turning ", " into
                    // newlines gives one error per line. An error text that itself contains ", "
                    // is split as well.
                    WAVEapplication.showMsgDialog("Could not perform operation:  \n" + errorsList.toString().replaceAll("\\[|\\]","").replaceAll(", ", "\n"), "Input Error", JOptionPane.ERROR_MESSAGE);
                    goBtn.setEnabled(true);
                }
                
                // The dialog closes only after successful validation; on error it stays open for
                // correction.
                if(actionPerfromed){
                    dispose(); //end dialog if the action was performed
                }
            }
        };
    }
    
    protected JButton getGoBtn(){
        if(goBtn == null){
            goBtn = new JButton();
            goBtn.setAction(getGoAction());
        }
        return goBtn;
    }
    
    /**
     * Show the authentication screen
     */
    public void showScreen(){
        if(!actionPerfromed){
            authPanel.setFocus();
            setVisible(true);
        } else { //credentials are already available, no input needed
            dispose();
        }
    }
    
    /**
     * Indicates whether the user pressed go or cancel
     * @return true if the action was performed
     */
    public boolean getActionPerformed(){
        return actionPerfromed;
    }
    
    /**
     * Get the credentials collected from the panel fields.
     * The map stays empty if the action was not performed.
     * 
     * @return the credential map
     */
    public HashMap<String, String> getFinalCredentialMap(){
        // This returns the live map, not a copy, and it holds no credentials unless the action was
        // performed.
        return authMap;
    }
}
