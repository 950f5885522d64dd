/*
 * Builds a Swing panel that collects SSH login credentials (a user name plus either a password or
 * a private key file with its passphrase) and an optional password for authorized commands, and
 * reports them as a string map. The constructor reads the LINUX_AUTH_METHOD and LINUX_AUTH_ACCESS
 * parameters: method "WAVEUSER" suppresses the SSH login section, and access "NONE" suppresses the
 * authorized-commands section. The login section is built before the delegation section, because
 * the delegation setup reads sshLoginPanel and keyAuthRB. Radio-button and checkbox listeners keep
 * the enabled states and mandatory borders in step, and call the updatePassword hook on each
 * credential change. Callers typically check validatePanelFields, whose key-file check loads
 * privateKeyStr, before reading getCurrentCredentialMap.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * LinuxAuthenticationPanel class captures the Linux Authentication details for accessing the targets.
 * The current login values are passed to outside models through a map.
 */
@Copyright(
	  "Licensed Materials - Property of Sample Vendor "
	+ "(c) Copyright Sample Vendor Ltd. 2016.  " + "All Rights Reserved. " 
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule "
	+ "Contract with Sample Vendor Ltd."
)
public class LinuxAuthenticationPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Action-map key that both sections bind to the ENTER keystroke, so ENTER in either section
	 * triggers goAction.
	 */
	private static final String ENTER_ACTION_MAP_KEY = "goFilter";
	/**
	 * Default title of the SSH section; setSSHLoginTitle replaces the whole titled border.
	 */
	private static final String SSH_LOGIN_TITLE = "SSH Login Credentials";
	
	//Borders
	private static final Border MANDATORYBORDER = new LineBorder(Color.BLACK, 2);
	/**
	 * The thick black line marks a mandatory field, and the inner 1/5 pixel empty inset keeps the
	 * text off that line; it is chosen for every JTextField, including JPasswordField subclasses.
	 */
	private static final Border MANDATORY_TEXT_FIELD_BORDER = BorderFactory.createCompoundBorder(MANDATORYBORDER, BorderFactory.createEmptyBorder(1, 5, 1, 5));
	/**
	 * Keyed by component class, not by instance, so the first border recorded for a class is
	 * restored on every component of that class; JTextField and JPasswordField get separate
	 * entries.
	 */
	private HashMap<Class<?>, Border> origBorderMap = new HashMap<Class<?>, Border>();
    
    //Tooltips
    private static final String TOOLTIP_AUTH_PASS_SAME_DISABLED = "<html>The SSH login password was not provided<br>in the SSH Login Credentials section.</html>";    
    /**
     * Shown on the reuse-password checkbox while it is enabled; the tooltip line above is used
     * while it is disabled.
     */
    private static final String TOOLTIP_AUTH_PASS_SAME_MANUAL = "<html>Check this option if the SSH password<br>provides sufficient authority to authorized commands.</html>";

    /**
     * Used for the delegation label and field when authAccess is "ROOT"; the user variant below
     * covers every other value except "NONE".
     */
    private static final String TOOLTIP_AUTH_PASS_ROOT = "<html>A root password is required for running authorized commands.</html>";
    private static final String TOOLTIP_AUTH_PASS_USER = "<html>A user password is required for running authorized commands.</html>";
    
    
    //Parameter keys
	public static final String AUTHMAP_USER            = "AUTHMAP_USER";
	/**
	 * getCurrentCredentialMap always holds all six keys; unused entries carry empty strings, and
	 * AUTHMAP_KEY_STRING holds whatever privateKeyStr holds.
	 */
	public static final String AUTHMAP_PASS            = "AUTHMAP_PASS"; 
	public static final String AUTHMAP_DELEGATION_PASS = "AUTHMAP_DEL_PASS";
	public static final String AUTHMAP_KEY_PATH        = "AUTHMAP_KEY_PATH";
	public static final String AUTHMAP_KEY_STRING      = "AUTHMAP_KEY_STRING";
	public static final String AUTHMAP_KEY_PASS        = "AUTHMAP_KEY_PASS";
    
	//Fields
	private JPanel sshLoginPanel        = null;
	private JPanel rootDelegationPanel  = null;
    /**
     * The protected login widgets stay null until getLoginPanel builds them, and remain null when
     * authMethod is "WAVEUSER".
     */
    protected JTextField loginUserTF          = null;
    protected JPasswordField loginPasswordTF      = null;
    protected JTextField loginKeyFileTF       = null;
    protected JPasswordField loginKeyFilePassTF   = null;
    /**
     * Stays null when authAccess is "NONE", because the delegation section is then never built.
     */
    protected JPasswordField delegationPasswordTF = null;
    protected JLabel         delegationPasswordLbl = null;
    protected JButton loginCancelBtn			  = null;

    /**
     * Bound into the action maps while the sections are built, so it must be assigned before
     * initialize runs.
     */
    protected AbstractAction goAction; 
    private JRadioButton passwordAuthRB      = null;
    private JRadioButton keyAuthRB           = null;
    /**
     * Makes the two radio buttons mutually exclusive, so one switch fires a DESELECTED event on
     * one button and a SELECTED event on the other.
     */
    private ButtonGroup  currAuthMethod      = null;
    private JCheckBox delegationPasswordSameAsUserPassCB = null;
    protected JButton loginKeyFileBrowserBtn = null;
    /**
     * Filled only by verifyKeyFile with the key file text, and read into the credential map when
     * key authentication is selected.
     */
    private String privateKeyStr = null;
    
    /**
     * Compared against "NONE", "ROOT" and "USER"; any other value behaves like a non-root access
     * that still shows the delegation section.
     */
    String authAccess = null; 
    /**
     * "WAVEUSER" suppresses the SSH section, and "USERGUI" pre-fills the user name with the
     * current user's name.
     */
    String authMethod = null;
    
    /**
     * Constructor.
     * @param forceSSHPanel - Force display SSH Login Panel.
     * @param disableDelegationPanel - Disable the Authorized Commands panel overriding the parameters file
     * @param action Action to trigger when ENTER key is pressed.
     * @param privateKeyLocation if specified, this key location is used instead of the user's default one
     */
    public LinuxAuthenticationPanel(boolean forceSSHPanel, boolean disableDelegationPanel, AbstractAction action, String privateKeyLocation) {
    	
    	// The configured method is kept separately so it can be overridden below without losing
    	// it.
    	String realAuthMethod = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD");
    	// When the caller disables delegation, the LINUX_AUTH_ACCESS parameter is ignored
    	// entirely.
    	if (disableDelegationPanel) { 
    		authAccess = "NONE";
    	} 
    	else {
			authAccess = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS");
	    }
    	// Forcing the SSH panel replaces the WAVEUSER method with user/password
    	if (forceSSHPanel && "WAVEUSER".equals(realAuthMethod)) {
    		authMethod = "USERPASS";
    	}
    	else {
    		authMethod = realAuthMethod;
    	}
    	
    	this.goAction = action;
        // goAction is already set here, so the ENTER bindings made during initialize receive the
        // caller's action.
        initialize(privateKeyLocation);
    }
    
    /**
     * Constructor.
     * @param forceCredentials - Force display SSH Login Panel.
     * @param action Action to trigger when ENTER key is pressed.
     */
    public LinuxAuthenticationPanel(boolean forceCredentials, AbstractAction action) {
    	// No delegation override and no explicit key location, so the user's stored key preference
    	// applies.
    	this(forceCredentials, false, action, null);
    }
    
    /**
     * Constructor.
     * @param action Action to trigger when ENTER key is pressed.
     */
    public LinuxAuthenticationPanel(AbstractAction action) {
        // Shows the SSH section only when the configured method is not "WAVEUSER".
        this(false, false, action, null);
    }

    /**
     * Initialize.
     */
    private void initialize(String privateKeyLocation) {
    	
        this.setLayout(new BorderLayout());
        
        
        // Must run before getRootDelegationPanel, whose checkbox defaults depend on whether
        // sshLoginPanel exists and which radio button is selected.
        JPanel loginPanel = getLoginPanel(privateKeyLocation);
        if (loginPanel != null) {
        	add(loginPanel, BorderLayout.NORTH);
        }
        
        // This local variable shadows the field, but the getter assigns the field itself.
        JPanel rootDelegationPanel = getRootDelegationPanel();
        if (rootDelegationPanel != null) {
        	add(rootDelegationPanel, BorderLayout.CENTER);
        }
        
        // Runs after both sections exist, so the delegation label and checkbox are known by now.
        setTooltips();
    }

    /**
     * Returns the root delegation panel.
     * @return the root delegation panel.
     */
    public JPanel getRootDelegationPanel() {
    	
    	// rootDelegationPanel is suppressed (null) if there is no authorized command access
    	
    	if (rootDelegationPanel == null && !"NONE".equals(authAccess)) {
    		
    		// Built lazily once; later calls return the same instance, and the method returns null
    		// when authAccess is "NONE".
    		rootDelegationPanel = new JPanel(new BorderLayout(10,10));
    		
    	    EtchedBorder eb = new EtchedBorder(EtchedBorder.LOWERED);
    	    rootDelegationPanel.setBorder(new TitledBorder(eb, "Authorized Commands"));
    	    // Created before the checkbox listener can fire, since setDelegationPasswordStatus
    	    // acts on this field.
    	    delegationPasswordTF = WAVETextFieldFactory.createPasswordField();
    	    delegationPasswordSameAsUserPassCB = new JCheckBox("Use SSH Password");
    	    
	        // Checked means the SSH password is reused, so the delegation field is disabled with a
	        // regular border; unchecked enables it with a mandatory border.
	        delegationPasswordSameAsUserPassCB.addItemListener(new ItemListener() {
	
				@Override
				public void itemStateChanged(ItemEvent e) {
					
					if (e.getStateChange() == ItemEvent.SELECTED) {
						setDelegationPasswordStatus(false);
					}
					else {
						setDelegationPasswordStatus(true);
					}
				}
	        });

	        if (sshLoginPanel == null) {
	        	// Without an SSH login panel there is no SSH password to reuse.
	        	delegationPasswordSameAsUserPassCB.setVisible(false);
	        } 
	        else {
		        // keyAuthRB is non-null here because the SSH section exists; selecting the box
		        // fires the listener above, which already disables the field.
		        if ("USER".equals(authAccess) && !keyAuthRB.isSelected()) {
		        	// USER access: reuse the SSH password by default.
		        	delegationPasswordSameAsUserPassCB.setSelected(true);
		        	setDelegationPasswordStatus(false);
		        }
		        else {
		        	delegationPasswordSameAsUserPassCB.setSelected(false);
		        	// With key authentication there is no SSH password to reuse, so the box stays
		        	// unchecked and disabled.
		        	if (keyAuthRB.isSelected()) {
			        	// Cannot use user password because user is using key file
			        	delegationPasswordSameAsUserPassCB.setEnabled(false);
		        	}
		        }
	        }
	        if (!"NONE".equals(authAccess)) {
		        // Example: authAccess "ROOT" with password authentication leaves the box
		        // unchecked, so the field ends enabled and mandatory under the label "Root
		        // Password:"; "USER" or any other value checks it.
		        if ((sshLoginPanel != null) && !keyAuthRB.isSelected()) {
		        	if (!"ROOT".equals(authAccess)) {
		        		// Not root access: assume delegation with the SSH password 
		        		delegationPasswordSameAsUserPassCB.setSelected(true);
		        	}
		        }
	        }
	        else {
	        	setDelegationPasswordStatus(false);
	        	delegationPasswordSameAsUserPassCB.setEnabled(false);
	        }
	        
	        // Needed because setSelected(false) on a box that is already unchecked fires no item
	        // event, so the listener never enabled the field.
	        if (!delegationPasswordSameAsUserPassCB.isSelected()) {
	        	setDelegationPasswordStatus(true);
	        }
	        
	        if ("ROOT".equals(authAccess)) {
	        	delegationPasswordLbl = new JLabel("Root Password:");
	        }
	        else {
	        	delegationPasswordLbl = new JLabel("Password:");
	        }
            JPanel passwordPanel = new JPanel();
				// The label and field sit side by side horizontally and are centered against each
				// other vertically.
				GroupLayout layout = new GroupLayout(passwordPanel);
				layout.setAutoCreateGaps(true);
				passwordPanel.setLayout(layout);
			
		        	layout.setHorizontalGroup(layout.createSequentialGroup()
		        		.addComponent(delegationPasswordLbl)
                        .addComponent(delegationPasswordTF)
                   		);
			
		            layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
		                .addComponent(delegationPasswordLbl)
                        .addComponent(delegationPasswordTF)                    	
                    	);

             rootDelegationPanel.add(passwordPanel, BorderLayout.CENTER);
        	 rootDelegationPanel.add(delegationPasswordSameAsUserPassCB, BorderLayout.SOUTH);
        	 // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes ENTER work while focus is in any child of
        	 // this section.
        	 rootDelegationPanel.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION_MAP_KEY);
        	 rootDelegationPanel.getActionMap().put(ENTER_ACTION_MAP_KEY, getGoAction());
    	}
    	
    	return rootDelegationPanel;
    }
    
    /**
     * Returns the login panel.
     * @return the login panel.
     */
    public JPanel getLoginPanel() {
    	// A null location falls back to the current user's stored key preference.
    	return getLoginPanel(null);
    }
    
    /**
     * Returns the login panel.
     * @return the login panel.
     */
    public JPanel getLoginPanel(String privateKeyLocation) {
    	
    	// Built once; returns null when authMethod is "WAVEUSER".
    	if (sshLoginPanel == null &&
    	    (!"WAVEUSER".equals(authMethod))) {
	
	    	// Precedence is the explicit argument, then the user preference, then empty. The
	    	// preference check reads the configured method, not authMethod, so a forced SSH
	    	// section under "WAVEUSER" starts without a key.
	    	String finalPrivKeyLoc = "";
	    	if (privateKeyLocation != null) {
	    		finalPrivKeyLoc = privateKeyLocation;
	    	}
			// if method is WAVEUSER, then do not use the user's default key. 
	    	else if (!"WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD"))) {
	    		finalPrivKeyLoc = (String) WAVEvariables.getInstance().getCurrWAVEUser().getPreference("DefaultBTSPrivateKeyLocation");
	    	}
	    	  
	        // A null or empty location gives false; this decides which radio button starts
	        // selected.
	        boolean hasPrivateKey = (finalPrivKeyLoc != null && finalPrivKeyLoc.length() > 0);
	
	        sshLoginPanel = new JPanel(new BorderLayout(10, 10));
	        EtchedBorder eb = new EtchedBorder(EtchedBorder.LOWERED);
	        sshLoginPanel.setBorder(new TitledBorder(eb, SSH_LOGIN_TITLE));

            loginUserTF = WAVETextFieldFactory.createTextField();
            // The user name is mandatory for both authentication methods.
            setFieldMandatory(loginUserTF);
            loginKeyFileTF = WAVETextFieldFactory.createTextField();
            // Fires when ENTER is pressed in the key path field.
            loginKeyFileTF.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					updatePassword();
					
				}
            	
            });
            // The hook runs on pressed, typed and released events, so it may run three times for
            // one keystroke.
            loginKeyFileTF.addKeyListener(new KeyListener() {

    			@Override
    			public void keyTyped(KeyEvent arg0) {
    				updatePassword();
    			}

    			@Override
    			public void keyReleased(KeyEvent arg0) {
    				updatePassword();
    			}

    			@Override
    			public void keyPressed(KeyEvent arg0) {
    				updatePassword();
    			}
    			
    		});
            // An empty location leaves the field blank rather than writing an empty string into
            // it.
            if (hasPrivateKey) {
            	loginKeyFileTF.setText(finalPrivKeyLoc);
            }
            
            passwordAuthRB = new JRadioButton("Password:");
            keyAuthRB = new JRadioButton("Key File Path:");
            
            currAuthMethod = new ButtonGroup();
            currAuthMethod.add(passwordAuthRB);
            currAuthMethod.add(keyAuthRB);

            // Not focusable, so Tab moves only between the input fields and the buttons.
            keyAuthRB.setFocusable(false);
            passwordAuthRB.setFocusable(false);
            loginPasswordTF = WAVETextFieldFactory.createPasswordField();
            loginPasswordTF.addKeyListener(new KeyListener(){
            
            			@Override
            			public void keyTyped(KeyEvent e) {
            				updatePassword();
            				
            			}
            
            			@Override
            			public void keyReleased(KeyEvent e) {
            				updatePassword();
            				
            			}
            
            			@Override
            			public void keyPressed(KeyEvent e) {
            				updatePassword();
            				
            			}
            			
            });
            loginKeyFileBrowserBtn = new JButton("Browse...");

            
            // Only an approved selection changes the path and calls the hook; a cancelled dialog
            // leaves the field as it was.
            loginKeyFileBrowserBtn.addActionListener(new ActionListener(){
				
            	@Override
				public void actionPerformed(ActionEvent e) {

		            final JFileChooser chooser = new JFileChooser();
		            // The modal chooser is parented on the SSH section and blocks until it is
		            // closed.
		            int returnVal = chooser.showDialog(sshLoginPanel, "Select");
		    
		            if(returnVal == JFileChooser.APPROVE_OPTION) {
		                File file = chooser.getSelectedFile();
		                String path = file.getPath();
		                loginKeyFileTF.setText(path);
		                updatePassword();
		            }
				}
    				
			});
            
            loginKeyFilePassTF = WAVETextFieldFactory.createPasswordField();
            
            JLabel userNamLbl = new JLabel("User Name:");
            JLabel userKeyPassLbl = new JLabel("Key Passphrase:");

            JPanel credentailsPanel = new JPanel();
            
			GroupLayout layout = new GroupLayout(credentailsPanel);
			layout.setAutoCreateGaps(true);
			credentailsPanel.setLayout(layout);
            
            // Column one holds the labels and radio buttons, column two the fields, and the Browse
            // button forms a third column that only the key row uses.
            GroupLayout.ParallelGroup labelsGroupPrlH = layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(userNamLbl)
                .addComponent(passwordAuthRB)
                .addComponent(keyAuthRB)
            	.addComponent(userKeyPassLbl)
            ;
    	        	
            GroupLayout.ParallelGroup textFieldsGroupPrlH = layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(loginUserTF)
                    .addComponent(loginPasswordTF)
                    .addComponent(loginKeyFileTF)
                    .addComponent(loginKeyFilePassTF)
               	;

            GroupLayout.ParallelGroup userNameGroupPrlV = layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(userNamLbl)
            .addComponent(loginUserTF)
        	;
            GroupLayout.ParallelGroup userPassGroupPrlV = layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(passwordAuthRB)
        	.addComponent(loginPasswordTF)
        	;
            GroupLayout.ParallelGroup userKeyGroupPrlV = layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(keyAuthRB)
        	.addComponent(loginKeyFileTF)
        	.addComponent(loginKeyFileBrowserBtn)
        	;
            GroupLayout.ParallelGroup userKeyPassGroupPrlV = layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(userKeyPassLbl)
        	.addComponent(loginKeyFilePassTF)
        	;
            
        	layout.setHorizontalGroup(layout.createSequentialGroup()
        		.addGroup(labelsGroupPrlH)
                .addGroup(textFieldsGroupPrlH)
        		.addComponent(loginKeyFileBrowserBtn)
           		);

            // Four rows from top to bottom: user, password, key path with Browse, and passphrase.
            layout.setVerticalGroup(layout.createSequentialGroup()
            	.addGroup(userNameGroupPrlV)
            	.addGroup(userPassGroupPrlV)
            	.addGroup(userKeyGroupPrlV)
            	.addGroup(userKeyPassGroupPrlV)
            	);

            sshLoginPanel.add(credentailsPanel, BorderLayout.CENTER);
            
            // Both radio listeners pass the same value to setKeyFieldsStatus for a single switch,
            // so running both is consistent, just repeated.
            keyAuthRB.addItemListener(new ItemListener() {
    			@Override
    			public void itemStateChanged(ItemEvent e) {
    				
    				if (e.getStateChange() == ItemEvent.SELECTED) {
    					setKeyFieldsStatus(true);
    				}
    				else {
    					setKeyFieldsStatus(false);
    				}
    				setTooltips();
    				updatePassword();
    				
    			}
    		});
    		
    	    passwordAuthRB.addItemListener(new ItemListener() {
    			@Override
    			public void itemStateChanged(ItemEvent e) {
    				if (e.getStateChange() == ItemEvent.DESELECTED) {
    					setKeyFieldsStatus(true);
    				}
    				else {
    					setKeyFieldsStatus(false);
    				}
    				setTooltips();
    				updatePassword();
    			}
    		});
    		
    		// The selection is made after the listeners are registered, so it fires them and sets
    		// the initial enabled states and borders. The delegation section does not exist yet,
    		// so its checkbox is untouched here.
    		if (hasPrivateKey) {
    			keyAuthRB.setSelected(true);
    		}
    		else {
    			passwordAuthRB.setSelected(true);
    		}
            // "USERGUI" always shows the current user's name, trimmed, and ignores the stored SSH
            // user.
            if ("USERGUI".equals(authMethod)) {
	    		String tmpUser = WAVEvariables.getInstance().getCurrWAVEUser().getName().trim();
	    		loginUserTF.setText(tmpUser);
            }

            else {
	            // Example: a stored value equal to the default login name shows an empty field,
	            // while a null or empty value falls back to the current user's name.
	            String loginSSHuserName = (String)WAVEvariables.getInstance().getCurrWAVEUser().getPreference("LoginSSHUser");
	            if (WaveUserDescriptor.getDefaultUsernameForLogin().equals(loginSSHuserName)) {
	            	// the default login name is not shown
	            	loginSSHuserName = ""; 
	            } 
	            else if (loginSSHuserName == null || loginSSHuserName.length() == 0 || loginSSHuserName.equals(WaveUserDescriptor.getDefaultUsernameForLogin())) {
	            	loginSSHuserName = WAVEvariables.getInstance().getCurrWAVEUser().getName();
	            }		
	            // Any other stored name is shown trimmed.
	            loginUserTF.setText(loginSSHuserName.trim());
            }

			sshLoginPanel.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION_MAP_KEY);
			sshLoginPanel.getActionMap().put(ENTER_ACTION_MAP_KEY, getGoAction());
        }
        return sshLoginPanel;
    }

	private AbstractAction getGoAction() {
		
		return goAction;
	}

	/**
	 * Deferred with invokeLater so the request runs on the event thread after pending UI work;
	 * focus goes to the first match among an empty user field, an enabled password field, an empty
	 * key path, and the passphrase.
	 */
	public void setFocus() {
    	SwingUtilities.invokeLater(new Runnable(){
    		public void run() {
		        if ((loginUserTF != null) && (loginUserTF.getText().trim().length() == 0)) {
		        	loginUserTF.requestFocusInWindow();
		        }
		        else if ((loginPasswordTF != null) && loginPasswordTF.isEnabled()) {
		        	loginPasswordTF.requestFocusInWindow();
		        }
		        else if ((loginKeyFileTF != null) && (loginKeyFileTF.getText().trim().length() == 0)) {
		        	loginKeyFileTF.requestFocusInWindow();
		        }
		        else if (loginKeyFilePassTF != null) {
		        	loginKeyFilePassTF.requestFocusInWindow();
		        }
		        else if (rootDelegationPanel != null) {
		        	delegationPasswordTF.requestFocusInWindow();
		        }
    		}
    	});
    	
    }
    
    /**
     * Returns a map containing the current user credentials displayed in the screen.
     * @return HashMap<String, String> containing the current user credentials displayed in the screen.
     */
    public HashMap<String, String> getCurrentCredentialMap() {
    	
		// Capacity 7 with load factor 1.0 holds the six entries without a rehash.
		HashMap<String, String> authMap = new HashMap<String, String>(7, (float)1.0);
		// Stays empty under key authentication, so a checked reuse box then yields an empty
		// delegation password.
		String loginPass = "";

		// Defaults, so every entry is present even if not set below

		authMap.put(AUTHMAP_PASS, "");
		authMap.put(AUTHMAP_KEY_PATH, "");
		authMap.put(AUTHMAP_KEY_PASS, "");
		authMap.put(AUTHMAP_KEY_STRING, "");
		authMap.put(AUTHMAP_DELEGATION_PASS, "");
		
    	// Without an SSH section the default login name is reported, and every password and key
    	// entry stays empty.
    	if (sshLoginPanel != null) {
    		authMap.put(AUTHMAP_USER,     loginUserTF.getText());
    		if (keyAuthRB.isSelected()) {
    			authMap.put(AUTHMAP_KEY_PATH, loginKeyFileTF.getText());
    			authMap.put(AUTHMAP_KEY_PASS, new String(loginKeyFilePassTF.getPassword()));
    			// Reflects the last key that verifyKeyFile loaded, not necessarily the current
    			// path.
    			authMap.put(AUTHMAP_KEY_STRING, privateKeyStr);
    		}
    		else {
    			loginPass = new String(loginPasswordTF.getPassword());
    			authMap.put(AUTHMAP_PASS,     loginPass);
    		}
    	}
    	else
    	{
    		authMap.put(AUTHMAP_USER, WaveUserDescriptor.getDefaultUsernameForLogin());
    	}
    	
    	if (rootDelegationPanel != null) {
	    	// When the box is checked, the SSH password read above is reused rather than the
	    	// delegation field.
	    	if (delegationPasswordSameAsUserPassCB.isSelected()) {
	    		authMap.put(AUTHMAP_DELEGATION_PASS, loginPass);
	    	}
	    	else {
	    		authMap.put(AUTHMAP_DELEGATION_PASS, new String(delegationPasswordTF.getPassword()));
	    	}
    	}

    	return authMap;
    }

    /**
     * Verifies the selected key file; has side effect of setting the private key string field.
     * @return list of error messages, empty if the key file is usable
     */
    protected ArrayList<String> verifyKeyFile() {
                
        // Returns an empty list under password authentication; it requires the SSH section,
        // because keyAuthRB is dereferenced.
        ArrayList<String> errorList = new ArrayList<String>(); 
        
        if(keyAuthRB.isSelected()) {
	        try {
	            File keyFile = new File(loginKeyFileTF.getText());
	            // A missing file is reported without reading or decrypting anything.
	            if (!keyFile.exists()) {
	            	errorList.add("* Failed to load private key from specified location.");
	            } else {
	            	// has side effect of setting privateKeyStr to the contents of the key file
	                privateKeyStr = getKeyStringFromFile(keyFile);	
	                // The key is parsed a second time from the path for the decryption check.
	                if ( !canDecryptkeyFile(loginKeyFileTF.getText(), new String(loginKeyFilePassTF.getPassword())))
	                {
	                	errorList.add("* Unable to decrypt key file using the specified passphrase.");
	                }
	            }
	            
	        } catch (FileNotFoundException e) {
	        	errorList.add("* The key file specified does not exist.");
	        	WAVEDebug.debugMsg(e);
	        } catch (IOException e) {
	        	errorList.add("* IO Error while loading  private key from specified location.");
	        	WAVEDebug.debugMsg(e);
	        } catch (JSchException e) {
	        	errorList.add("* Unexpected Error while loading Key file.");
	        	WAVEDebug.debugMsg(e);
	        }
        } // end if key auth RB is selected
        
        return errorList;
    }
    
    /**
     * Did the key pass work? 
     * @param keyFileLocation the key file location to check.
     * @param passphrase password to decrypt
     * @return true if the key is not encrypted or the passphrase decrypts it
     * @throws JSchException
     */
    public static boolean canDecryptkeyFile(String keyFileLocation, String passphrase) throws JSchException {
    	boolean rc = false; 
	    JSch test = new JSch();
        // KeyPair.load throws JSchException when the file is not a readable key, so callers must
        // handle that case.
        KeyPair pair = KeyPair.load(test, keyFileLocation);
    
        // An unencrypted key succeeds whatever the passphrase is; otherwise the result of decrypt
        // decides.
        if (!(pair.isEncrypted()) || pair.decrypt(passphrase)) {
            rc = true;
        }

    	pair = null;
    	return rc;
    }
    
    /*
     * Returns the string from a key file.
     * @param keyFile the key file to extract the string from.
     * @return the string from the file.
     * @throws IOException
     */
    public static String getKeyStringFromFile(File keyFile) throws IOException {

    	StringBuffer privateKeyStrBuff = new StringBuffer();
        // FileReader uses the platform default character set.
        BufferedReader keyFileReader = new BufferedReader(new FileReader(keyFile));
        String currLine = "";
        
        while((currLine = keyFileReader.readLine()) != null) {
        	// Each line is re-terminated with "\n", so CRLF line endings become LF and the result
        	// always ends with a newline.
        	privateKeyStrBuff.append(currLine + "\n");
        }
        
        keyFileReader.close();
        return privateKeyStrBuff.toString();
    }
    
    /**
     * Set the fields tooltips.
     */
    private void setTooltips() {
  	
    	// With access "NONE" no tooltips are set, since neither the delegation label nor the
    	// checkbox exists.
    	if (!"NONE".equals(authAccess)) {
	    	if (rootDelegationPanel != null) {
		        if ("ROOT".equals(authAccess)) {
		            delegationPasswordTF.setToolTipText(TOOLTIP_AUTH_PASS_ROOT);  
		            delegationPasswordLbl.setToolTipText(TOOLTIP_AUTH_PASS_ROOT);
		        }
		        else {
		            delegationPasswordTF.setToolTipText(TOOLTIP_AUTH_PASS_USER);
		            delegationPasswordLbl.setToolTipText(TOOLTIP_AUTH_PASS_USER);
		        }
	    	}
	        
	        // Note: keyAuthRB is only set when the SSH login panel exists.
	        if (keyAuthRB != null && delegationPasswordSameAsUserPassCB != null) {
	        	// The tooltip follows the checkbox's current enabled state, so it is refreshed
	        	// after every radio switch.
	        	if (!delegationPasswordSameAsUserPassCB.isEnabled()) {
					delegationPasswordSameAsUserPassCB.setToolTipText(TOOLTIP_AUTH_PASS_SAME_DISABLED);
				}
				else {
				 	delegationPasswordSameAsUserPassCB.setToolTipText(TOOLTIP_AUTH_PASS_SAME_MANUAL);
				}
	        }
    	}
    }
    
    /**
     * Enables or disables the key fields.
     * @param enable - true when key file authentication is selected
     */            
    protected void setKeyFieldsStatus(boolean enable) {
      
    	// The enabled states change only while the radio buttons are enabled, so after
    	// enableFields(false) a method switch updates borders but leaves the fields disabled.
    	if (sshLoginPanel != null) {
    		if (passwordAuthRB.isEnabled()) {
	    		loginPasswordTF.setEnabled(!enable);
	    	    loginKeyFileTF.setEnabled(enable);
	    	    loginKeyFilePassTF.setEnabled(enable);
	    	    loginKeyFileBrowserBtn.setEnabled(enable);
	    	}
    	}
    	if (enable) {

    		// Only reached from the radio listeners, so the key and password fields already exist
    		// here.
    		setFieldMandatory(loginKeyFileTF);
    		setFieldRegular(loginPasswordTF);

    		if (rootDelegationPanel != null) {
        		// Unchecking fires the checkbox listener, which enables the delegation field and
        		// marks it mandatory.
        		delegationPasswordSameAsUserPassCB.setSelected(false);
        		delegationPasswordSameAsUserPassCB.setEnabled(false);
    		}

    	}
    	else {
    		setFieldMandatory(loginPasswordTF);
    		setFieldRegular(loginKeyFileTF);
    		if (rootDelegationPanel != null) {
	        	// Back on password authentication, reuse is allowed again; "USER" access also
	        	// re-checks the box and disables the delegation field.
	        	delegationPasswordSameAsUserPassCB.setEnabled(true);
              if ("USER".equals(authAccess)) {
            	  // USER access: reuse the SSH password for authorized commands
            	  delegationPasswordSameAsUserPassCB.setSelected(true);
              }
    		}
    	}
    }

    /**
     * Enables or disables the Root/Sudo Password field.
     * @param enable
     */
    protected void setDelegationPasswordStatus(boolean enable) {
    	
    	if (delegationPasswordTF != null) {
    		delegationPasswordTF.setEnabled(enable);
    	}
		
    	if (enable) {
    		// This branch assumes the delegation field exists, because setFieldMandatory reads the
    		// component's class.
    		setFieldMandatory(delegationPasswordTF);
    	}    		
    	else {
    		setFieldRegular(delegationPasswordTF);
    	}
    }
  
    /**
     * Sets field as mandatory.
     */
    public void setFieldMandatory(JComponent component) {
      	
        // The first border seen for a class is kept, and later calls never overwrite it.
        if (origBorderMap.get(component.getClass()) == null) {
            origBorderMap.put(component.getClass(), component.getBorder());
        }

        if (component instanceof JTextField) {
            component.setBorder(MANDATORY_TEXT_FIELD_BORDER);
        }
        else {
            component.setBorder(MANDATORYBORDER);
        }
    }
    
    /**
     * Returns the fields to their regular border.
     */
    public void setFieldRegular(JComponent component) {
    	
        // Example: a JPasswordField that was never made mandatory has no entry, so the
        // look-and-feel "TextField.border" is used; if that is also null, the border is left
        // unchanged.
        Border prevBorder = origBorderMap.get(component.getClass());
        if (prevBorder == null) {
        	
    		UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
			prevBorder = uidefs.getBorder("TextField.border");
        }
        if (prevBorder != null) {
        	component.setBorder(prevBorder);
        }
    }

    /**
     * Validates login panel fields, including the key file.
     * @return - Returns error messages, if any
     */
    public ArrayList<String> validatePanelFields () {
        // The default also loads and decrypts the key file when key authentication is selected.
        return validatePanelFields(true); 
    } 
    
    /**
     * Validates login panel fields.
     * @param verifyKeyFile - In case we need to check if this is a pure input validation or also we need to consider the key file as part of the validation.
     * @return - Returns error messages, if any
     */
    public ArrayList<String> validatePanelFields (boolean verifyKeyFile) {

    	ArrayList<String> errorsList = new ArrayList<String> ();
    	
    	// Without an SSH section only the delegation password is checked.
    	if (sshLoginPanel != null) {
			
			// The user name is trimmed for this check, but the password is not, so a password of
			// spaces passes.
			String currSSHUserName = loginUserTF.getText().trim();
			String currSSHPassword = new String(loginPasswordTF.getPassword());
		        
	        if (!keyAuthRB.isSelected()) {
	        	
	    		// Password mode reports a single combined message; key mode below reports each
	    		// missing item separately.
	    		if (currSSHUserName.length() == 0 || currSSHPassword.length() == 0) {
	    			errorsList.add("* Username and Password are Mandatory.");
	    		}
	        }
	        else {
	        	
	    		if (currSSHUserName.length() == 0) {
	    			errorsList.add("* Username is mandatory.");
	    		}
	        	// Example: key mode with an empty user name and an empty path gives two messages,
	        	// and the key file is not opened.
	        	if (loginKeyFileTF.getText().length() == 0) {
	    			errorsList.add("* Key File Path is mandatory.");
	        	}
	        	else {

	        		// Passing false skips disk access and leaves privateKeyStr as it was.
	        		if (verifyKeyFile) {

		        		ArrayList<String> verifyKeyFileErros = verifyKeyFile();
		        		if (verifyKeyFileErros != null) {
		        			errorsList.addAll(verifyKeyFileErros);
		        		}
	        		}
	        	}
	    	}
    	}
    	
		if (rootDelegationPanel != null) {
    	
    		// A delegation password is required only when the SSH password is not being reused.
    		if (!delegationPasswordSameAsUserPassCB.isSelected()) {
				String currDelegationPassword = new String(delegationPasswordTF.getPassword());
				if (currDelegationPassword.length() == 0) {
					errorsList.add("* Authorized commands password missing.");
				}
    		}
    	}
		return errorsList;
	}    
   
    /**
     * Sets the default user name to provided value.
     * @param userName - New default username
     */
    public void setDefaultUser(String userName) {
    	// Requires the SSH section to exist; the password and key path setters below have the same
    	// requirement.
    	loginUserTF.setText(userName);
    }
    
    /**
     * Sets the default password to provided value.
     * @param userPass - New default password
     */
    public void setDefaultPassword(String userPass) {
    	loginPasswordTF.setText(userPass);
    }
    
    /**
     * Sets the default private key file path to provided value.
     * @param keyPath - New default key file path
     */
    public void setDefaultKeyPath(String keyPath) {
    	loginKeyFileTF.setText(keyPath);
    }
    
    /**
     * Sets the default SSH Login Panel Title to provided value.
     * @param title - Title
     */
    public void setSSHLoginTitle(String title) {
    	// Replaces the whole border with a new lowered etched titled border, matching the style
    	// built in getLoginPanel.
    	sshLoginPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));
    }
      
    /**
     * Sets the default authentication method to password.
     * @param usePassword - Indicates if use password instead of pk
     */
    public void setDefaultMethodPassword(boolean usePassword) {
    	
    	// The selection fires the radio listeners, which update the fields, borders, checkbox and
    	// tooltips.
    	if (usePassword) {
            passwordAuthRB.setSelected(true);
    	}
    	else {
        	keyAuthRB.setSelected(true);
    	}	
    	
    }
    
    /**
     * Enables / Disables the interface fields.
     * @param enable - enables.
     */
    public void enableFields (boolean enable) {

		if (sshLoginPanel != null) {
			loginUserTF.setEnabled(enable);
			keyAuthRB.setEnabled(enable);
			passwordAuthRB.setEnabled(enable);
			// Only the fields of the selected method change, so the inactive method's fields keep
			// their state.
			if (passwordAuthRB.isSelected()) {
				loginPasswordTF.setEnabled(enable);
			}
			else {
				loginKeyFileTF.setEnabled(enable);
				loginKeyFilePassTF.setEnabled(enable);
				loginKeyFileBrowserBtn.setEnabled(enable);
			}
		}
		
		if (rootDelegationPanel != null) {
			delegationPasswordSameAsUserPassCB.setEnabled(enable);
			
			// The delegation field is touched only when not reusing, so a checked box keeps that
			// field disabled even on enable.
			if (!delegationPasswordSameAsUserPassCB.isSelected()) {
				setDelegationPasswordStatus(enable);
			}
		}
		
    }
    
    /**
     * Determines if the user entered a password or selected a key.
     * @return true if the selected method has a non-empty value.
     */
	public boolean isPasswordOrKey() {

		// Requires the SSH section; any non-empty key path counts, even when it is untrimmed or
		// points to no file.
		if (passwordAuthRB.isSelected()) {
			if (loginPasswordTF.getPassword().length > 0) {
				return true;
			}
		}
		else if (loginKeyFileTF.getText().length() > 0) {
				return true;
		}
		
		return false;
		
	}
	
	/**
	 * Called whenever the credential inputs change; does nothing here, subclasses may override.
	 */
	public void updatePassword() {}
}
