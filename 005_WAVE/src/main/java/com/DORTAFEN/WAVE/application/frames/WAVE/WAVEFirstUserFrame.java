/*
 * A modal dialog that collects the first administrator account: user name, password with
 * confirmation, security question and answer, laid out beside a splash image. The Go button, or
 * Enter anywhere in the window, runs createFirstUser, which validates every field through
 * verifyParams. On success the dialog is disposed and shouldContinueLogin becomes true. On failure
 * an error box lists the problems and the dialog stays open with its input. The caller shows the
 * dialog, and once it closes reads shouldContinueLogin and the getters.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

@Copyright("Licensed Materials - Property of Example Company 5648-AE1 (c) Copyright Example Company 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.")
public class WAVEFirstUserFrame extends JDialog {
	private static final long serialVersionUID = -7373849743703211129L;
	private final static String strUserName = "User Name:";
	private final static String strPassword = "Password:";
	private final static String strPasswordConfirm = "Verify Password:";
	private final static String strSecurityQuestion = "Security Question:";
	private final static String strAnswer = "Answer:";
	private final static String strHeader = "Welcome to"+ " " + GlobalProductName.productShortName + " v"+CommonsBuildStringGen.getMajorVersion();
	private final static String strMessageHeader = "Create"+ " " + GlobalProductName.productShortName + " Administrator Account";
	private final static String strMessage = "Please fill in the form to create an "+ GlobalProductName.productShortName + " Administrator account.";
	private final static String strTitle = GlobalProductName.productShortName + " First Account";

	/**
	 * Loaded and scaled once when the class is initialised, to 650x503, the same size as the image
	 * panel's preferred size, so the picture fills that panel exactly.
	 */
	private static Image image = WAVEImageManager.getInstance()
			.loadImage("waveSplashAbout").getScaledInstance(650, 503, Image.SCALE_SMOOTH);

	private JTextField jtfUserName = WAVETextFieldFactory.createTextFieldDefault(45);
	private JPasswordField jpfPassword = WAVETextFieldFactory.createPasswordField(32);
	private JPasswordField jpfPasswordConfirm = WAVETextFieldFactory.createPasswordField(32);
	private JTextField jtfSecurityQuestion = WAVETextFieldFactory.createTextFieldDefault(32);
	private JPasswordField jpfAnswer = WAVETextFieldFactory.createPasswordFieldDefault(32);
	private JButton goButton = new JButton("Go");
	/**
	 * Stays false unless validation passes. Closing the dialog any other way leaves it false.
	 */
	public boolean shouldContinueLogin = false;
	
	/**
	 * Runs every check and collects all messages into one string instead of stopping at the first
	 * problem, so the user sees every mistake at once.
	 */
	private boolean verifyParams() {
	    String errors = "";
	    
	    // validate admin user name field - not empty
	    String userName = jtfUserName.getText().trim();
        if (userName.length() == 0) {
            errors += " * Administrator user name field is required.\n";
        }

        // validate password and verify fields
	    String pass = new String(jpfPassword.getPassword()).trim();
        String verifyPass = new String(jpfPasswordConfirm.getPassword()).trim();
        if (pass.length() == 0) {
            errors += " * Password field is required.\n";
        } else if (pass.compareTo(verifyPass) != 0) {
            errors += " * Passwords do not match.\n";
        }
        
        // Not tied to the branch above, so an empty password gets both the "required" message and
        // this length message. Length is counted after trimming: "  abc1234  " has 7 characters
        // and is rejected.
        if (pass.trim().length() < 8) 
            errors += "New password must be at least 8 characters long.\n";
	    
 
        // validate security question field
        String question = jtfSecurityQuestion.getText().trim();
        if (question.length() == 0) {
            errors += " * Security question field is required.\n";
        }
        
        // validate answer field
        String answer = new String(jpfAnswer.getPassword()).trim();
        if (answer.length() == 0) {
            errors += " * Answer field is required.\n";
        }        
        
      	// do not allow users to create protected user names
        if (userName.equalsIgnoreCase("WAVE Daemon Updater") || 
            userName.equalsIgnoreCase("waveadmin")           || 
            userName.equalsIgnoreCase("WAVEBTSAttReq")       || 
            userName.equalsIgnoreCase("WAVEBTSMsgListen")    || 
            userName.equalsIgnoreCase("WAVEBTSScheduler")    || 
            userName.equalsIgnoreCase("WAVEinit")            || 
            userName.equalsIgnoreCase("CLIUser") ) {
            // The reserved names are matched case-insensitively against the trimmed name, so
            // "waveinit" or " WAVEinit " is rejected just like "WAVEinit".
            errors += " * User name already exists; please enter a different name.";
        }
        
        // if there were any errors display them
        if (errors.length() == 0) {
            return true;
        } else { 
            // Shows every collected message in one error box under a single header line.
            JOptionPane.showMessageDialog(null, "Error creating " + GlobalProductName.productShortName + " user. \n" + errors,"Error Creating " + GlobalProductName.productShortName + " user", JOptionPane.ERROR_MESSAGE);
            return false;     
        }

	}
	
	/**
	 * When validation fails nothing changes here: the dialog stays open and keeps the typed values
	 * for correction.
	 */
	private void createFirstUser() {
	    if (verifyParams()) {
	        this.dispose();
	        shouldContinueLogin = true;
	    }
	}

	/**
	 * Panels are added first and initialize then attaches the button action. pack sizes the window
	 * before it is centred, because the centring math needs the final width and height.
	 */
	public WAVEFirstUserFrame() {
		super();
		this.setTitle(strTitle);
		this.setModal(true);
		this.setLayout(new BorderLayout(10,10));
		this.add(getWAVEImagePanel(), BorderLayout.WEST);
		this.add(getMainPanel(), BorderLayout.CENTER);
		this.initialize();
		this.pack();

		// Position frame in middle of screen
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// Shifting right by one halves the spare space. For example, a 1920-pixel-wide screen and
		// a 1000-pixel-wide dialog give x = 460. A dialog wider than the screen gives a negative
		// offset.
		int x = (screenSize.width - this.getWidth()) >> 1;
		int y = (screenSize.height - this.getHeight()) >> 1;
		this.setLocation(x, y);
		this.setResizable(false);

	}
	
	private JPanel getWAVEImagePanel(){
		JPanel imagePanel = new JPanel() {
			private static final long serialVersionUID = 1L;

			// super.paint fills the white background first, and the image is then drawn on top of
			// it, inside the border insets.
			public void paint(Graphics g) {

				super.paint(g);
			    Insets insets = getInsets();
		
				// Passing the panel as the ImageObserver makes it repaint as the scaled image
				// finishes loading, since a scaled instance can be produced lazily.
				g.drawImage(image, insets.left, insets.top, this);

			}
	
		};
		imagePanel.setPreferredSize(new Dimension(650, 503));
		imagePanel.setBackground(Color.white);
		return imagePanel;
		
	}

	
	private JPanel getMainPanel(){
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(10, 10));
		mainPanel.add(getHeaderPanel(), BorderLayout.NORTH);
		mainPanel.add(getFormPanel(), BorderLayout.CENTER);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(goButton);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

		return mainPanel;
	}
	
	private JPanel getHeaderPanel(){
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel waveLabel = new JLabel(strHeader);
		waveLabel.setFont(new Font("Helvetica Neue",Font.BOLD,30));
		waveLabel.setForeground(new Color(0,0,102));
		waveLabel.setHorizontalAlignment(SwingConstants.LEFT);
		waveLabel.setBackground(Color.WHITE);

		headerPanel.add(waveLabel);
		
		return headerPanel;

	}
	
	private JPanel getFormPanel(){
	
		JPanel formPanel = new JPanel();
		formPanel.setLayout(new BorderLayout(10, 10));
		
		//Message Panel
		JPanel messagePanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(messagePanel, BoxLayout.Y_AXIS);
		messagePanel.setLayout(boxLayout);
		JLabel messageHeader = new JLabel(strMessageHeader);
		messageHeader.setFont(new Font("Times New Roman",Font.BOLD,18));
		messageHeader.setForeground(new Color(0,0,102));
		messageHeader.setHorizontalAlignment(SwingConstants.LEFT);
		messageHeader.setBackground(Color.WHITE);
		JLabel message = new JLabel(strMessage);
		messagePanel.add(messageHeader);
		messagePanel.add(message);
		
	    //Data Panel
		JPanel dataPanel = new JPanel();
	    // GroupLayout needs every component in both the horizontal and the vertical group. Here
	    // the horizontal group forms a label column and a field column, and the vertical group
	    // forms one baseline-aligned row per label and field pair.
	    GroupLayout grpLayout = new GroupLayout(dataPanel);
	    dataPanel.setLayout(grpLayout);
	    
	    JLabel userLabel = new JLabel(strUserName);
		JLabel passLabel = new JLabel(strPassword);
		JLabel passConfirmLabel = new JLabel(strPasswordConfirm);
		JLabel questionLabel = new JLabel(strSecurityQuestion);
		JLabel answerLabel = new JLabel(strAnswer);
		
		grpLayout.setAutoCreateContainerGaps(true);
	    grpLayout.setAutoCreateGaps(true);
	    
	    SequentialGroup hGroup = grpLayout.createSequentialGroup();
	    
	    hGroup.addGroup(grpLayout.createParallelGroup()
	    		.addComponent(userLabel)
	    		.addComponent(passLabel)
	    		.addComponent(passConfirmLabel)
	    		.addComponent(questionLabel)
	    		.addComponent(answerLabel))		
	    	.addGroup(grpLayout.createParallelGroup(Alignment.TRAILING)
	    		.addComponent(jtfUserName)
	    		.addComponent(jpfPassword)
	    		.addComponent(jpfPasswordConfirm)
	    		.addComponent(jtfSecurityQuestion)
	    		.addComponent(jpfAnswer));
	    
	    grpLayout.setHorizontalGroup(hGroup);
	    
	    SequentialGroup vGroup = grpLayout.createSequentialGroup();
	    
	    vGroup.addGroup(grpLayout.createParallelGroup(Alignment.BASELINE)
	    		.addComponent(userLabel)
	    		.addComponent(jtfUserName));
	    vGroup.addGroup(grpLayout.createParallelGroup(Alignment.BASELINE)
	    		.addComponent(passLabel)
	    		.addComponent(jpfPassword));
	    vGroup.addGroup(grpLayout.createParallelGroup(Alignment.BASELINE)
	    		.addComponent(passConfirmLabel)
	    		.addComponent(jpfPasswordConfirm));
	    vGroup.addGroup(grpLayout.createParallelGroup(Alignment.BASELINE)
	    		.addComponent(questionLabel)
	    		.addComponent(jtfSecurityQuestion));
	    vGroup.addGroup(grpLayout.createParallelGroup(Alignment.BASELINE)
	    		.addComponent(answerLabel)
	    		.addComponent(jpfAnswer));
	    
	    grpLayout.setVerticalGroup(vGroup);
	    
	    formPanel.add(messagePanel, BorderLayout.NORTH);
	    formPanel.add(dataPanel, BorderLayout.CENTER);
	    
	    //Enter key triggers goButton action
	    dataPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"goFilter");
		dataPanel.getActionMap().put("goFilter", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				goButton.doClick();
			}
		});

	    return formPanel;
	}
	
	public void initialize() {
		
		// setAction replaces the button's text with the action's name, so "Go" is passed again
		// here to keep the label.
		this.goButton.setAction(new AbstractAction("Go") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				// Each click turns on the application trace setting before the form is validated.
				WAVEapplication.setTrace(true);
				WAVEFirstUserFrame.this.createFirstUser();
			}
		});

	}
	
	public String getUserAnswer() {
		return new String(jpfAnswer.getPassword()).trim();
	}
	
	/**
	 * Returned as typed, without the trim that verifyParams applies when it checks this field.
	 */
	public String getUserQuestion() {
		return jtfSecurityQuestion.getText();
	}
	
	public String getUserName() {
		return jtfUserName.getText().trim();
	}
	
	/**
	 * Trimmed in the same way as during validation, so the caller gets the value that passed the
	 * checks.
	 */
	public String getUserPassword() {
		return new String(jpfPassword.getPassword()).trim();
	}
}
