package com.ralrotro.util.swing.proxy;

import com.ralrotro.util.swing.ui.TSDialogActionPanel;
import com.ralrotro.util.swing.ui.TSFieldSetPanel;
import com.ralrotro.util.swing.ui.TSGroupSetPanel;
import com.ralrotro.util.swing.ui.TSUIFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Class to represent the panel for login to a proxy server.
 */
public class TSProxyLoginPanel extends TSDialogActionPanel
    implements ActionListener
    {
    /**
     * populateValues tolerates null properties, but ok() writes to them, so OK requires a non-null
     * object.
     */
    public TSProxyLoginPanel(Properties properties)
        {
        this.properties = properties;
        initComponents();
        }
            
    /**
     * Sets up the user interface for the dialog panel.
     */
    void initComponents()
        {
        // Initialize the components.
        
        TSGroupSetPanel groupSetPanel = new TSGroupSetPanel();
        groupSetPanel.setLayout(new BorderLayout());
        TSFieldSetPanel fieldSetPanel = new TSFieldSetPanel();
        
        // actionPerformed dispatches on these exact strings, so both places must change together.
        okButton.setActionCommand("Ok");
        cancelButton.setActionCommand("Cancel");

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // The order of these calls is the row order of the form.
        fieldSetPanel.addSingleRowLabeledValue(null, usernameLabel, usernameField, false, null);
        fieldSetPanel.addSingleRowLabeledValue(null, passwordLabel, passwordField, false, null);
				fieldSetPanel.addSingleRowValue(null, rememberCheckBox, null);
				
        fieldSetPanel.done();

        groupSetPanel.add(fieldSetPanel);
        setTop(groupSetPanel);
        
        addAction(okButton);
        addAction(cancelButton);

        // A missing key gives null, and setText(null) leaves the field empty.
        populateValues();
        }
				
				
				@Override
				public void addNotify()
						{
				super.addNotify();
				// getRootPane returns null until the panel is inside a root pane, so the default
				// button is set here rather than in the constructor.
				getRootPane().setDefaultButton(okButton);
				}
            
    
    
    // A D V A N C E D   P R O P E R T I E S
    
    /**
     * Populates the fields with the values that were previously set in the properties object.
     */
    public void populateValues()
        {
        if (properties != null)
            {
            String user = properties.getProperty("proxyUser");
            String password = properties.getProperty("proxyPassword");
            
            usernameField.setText(user);
            // The remember box is not restored from the properties, so it always starts unticked.
            passwordField.setText(password);
            }
        }
            
    
    // E V E N T   H A N D L I N G
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
        {
        if (e.getActionCommand().equals("Ok"))
            ok();
        else if (e.getActionCommand().equals("Cancel"))
            cancel();
        }
            
    /**
     * This is run when the OK button is pushed.
     */
    protected void ok()
    
        {
        String user = usernameField.getText();
        String password = new String(passwordField.getPassword());
        
        properties.setProperty("proxyUser", user+"");
        properties.setProperty("proxyPassword", password+"");
				// Stored as "true" or "false"; the login dialog compares it against "true".
				properties.setProperty("rememberUserAndPassword", rememberCheckBox.isSelected()+"");
  						
        // Hiding the modal dialog makes the caller's setVisible(true) return.
        this.getParentDialog().setVisible(false);
        }
        
    private void cancel()
    
        {
        this.getParentDialog().setVisible(false);
        }
        
    /**
     * A method to get the parent JDialog of this component.
     */
    public JDialog getParentDialog()
    
        {
        JDialog dialog = null;
            
        // Precondition: the panel sits inside a JDialog, because the loop has no other exit.
        Container c = this.getParent();
            
        while (dialog == null)
            {
            if (c instanceof JDialog)
                dialog = (JDialog) c;
            else
                c = c.getParent();
            }
            
        return dialog;
        }
            
    // F I E L D S
    
    private JLabel usernameLabel = TSUIFactory.getLabel("Username: ");
    
    private JTextField usernameField = TSUIFactory.getTextField(12);
    
    private JLabel passwordLabel = TSUIFactory.getLabel("Password: ");
    
    private JPasswordField passwordField = TSUIFactory.getPasswordField(12);

		private JCheckBox rememberCheckBox = TSUIFactory.getCheckBox("Remember Username And Password");

    JButton okButton = TSUIFactory.getButton("OK");
    
    JButton cancelButton = TSUIFactory.getButton("Cancel");
    
    Properties properties;
            
    }
