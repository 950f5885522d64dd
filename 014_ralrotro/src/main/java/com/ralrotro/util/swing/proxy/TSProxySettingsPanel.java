/*
 * Builds the proxy settings form: a use-proxy check box, a server and port row, an authentication
 * check box, and user name and password fields whose enablement follows the two check boxes. The
 * constructor stores the shared Properties and init() lays out the fields, attaches the bindings
 * and copies the stored values in. OK copies every field back into the same Properties under fixed
 * keys and hides the enclosing dialog; Cancel only hides it, so the properties keep what was
 * loaded. Subclasses extend ok() to act on the stored values after the fields are written.
 */
package com.ralrotro.util.swing.proxy;

import com.ralrotro.util.swing.ui.TSDialogActionPanel;
import com.ralrotro.util.swing.ui.TSFieldSetPanel;
import com.ralrotro.util.swing.ui.TSGroupSetPanel;
import com.ralrotro.util.swing.ui.TSUIBindings;
import com.ralrotro.util.swing.ui.TSUIFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Class to represent the panel for proxy server.
 */
public class TSProxySettingsPanel extends TSDialogActionPanel
    implements ActionListener
    {
    public TSProxySettingsPanel(Properties properties)
        {
        // Must be set before init(), whose last step, populateValues, reads it.
        this.properties = properties;
        init();
        }
            
    /**
     * Sets up the user interface for the dialog panel.
     */
    protected void init()
        {
        
        // Initialize the components.
        TSGroupSetPanel groupSetPanel = new TSGroupSetPanel();
        groupSetPanel.setLayout(new BorderLayout());
        TSFieldSetPanel fieldSetPanel = new TSFieldSetPanel();
        
        // These command strings are what actionPerformed compares against.
        okButton.setActionCommand("Ok");
        cancelButton.setActionCommand("Cancel");

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        useProxyCheckBox.requestFocusInWindow();
        populateFieldSetPanel(fieldSetPanel);
     
        fieldSetPanel.done();

        groupSetPanel.add(fieldSetPanel);
        setTop(groupSetPanel);
        
        addAction(okButton);
        addAction(cancelButton);

        // Bindings are attached before populateValues, so they already exist when the check boxes
        // receive their stored states.
        setupBindings();

        populateValues();
        }
    
    /**
     * Adds the proxy fields to the given panel.
     *
     * @param fieldSetPanel The panel receiving the fields.
     */
    protected void populateFieldSetPanel( TSFieldSetPanel fieldSetPanel)
        {
        
        fieldSetPanel.addSingleRowValue(null, useProxyCheckBox, null);


        // Rows added after this use indent level 1, and after setIndent(2) below, level 2, so the
        // server row sits under the use-proxy box and the credential rows under the authentication
        // box.
        fieldSetPanel.setIndent(1);
        // Server and port share one row.
        JPanel serverPnl = new JPanel(){
					 // Reports the baseline at the panel's bottom edge, so layouts that align rows
					 // by baseline line this composite up by its bottom rather than using the
					 // default.
					 @Override
					 public int getBaseline(int width, int height) {
        			     return height;
        			 }
					};
        serverPnl.setLayout(new GridBagLayout());
        serverPnl.setBorder(null);
        // One constraints object serves all three cells; GridBagLayout copies the constraints on
        // each add, so later changes leave earlier components alone. The server field takes all
        // spare width (weightx 1, horizontal fill) while the colon and the port field keep their
        // preferred widths.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.ipadx=0;
        gbc.ipady=0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        serverPnl.add(serverField, gbc);
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        serverPnl.add(new JLabel(":"),gbc);
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;


        serverPnl.add(portField, gbc);
       fieldSetPanel.addTwoRowsLabeledValue(null, serverLabel, serverPnl, null);
        // Points the label at the text field inside the composite row, not at serverPnl, which was
        // passed as the row's value.
        serverLabel.setLabelFor(serverField);
        fieldSetPanel.addSingleRowValue(null, passwordCheckBox, null);
				 fieldSetPanel.setIndent(2); 
				
        fieldSetPanel.addSingleRowLabeledValue(null, usernameLabel, usernameField, false, null);
        fieldSetPanel.addSingleRowLabeledValue(null, passwordLabel, passwordField, false, null);

       
       }
            
 @Override
 public void addNotify()
					{
				super.addNotify();
				// getRootPane is available once addNotify has joined the panel to a displayable
				// hierarchy; making OK the default button lets Enter trigger it.
				getRootPane().setDefaultButton(okButton);
				}
    /**
     * Sets up bindings between components.
     */
    private void setupBindings()
        {
        
        TSUIBindings.disableIfDeselected(serverLabel, useProxyCheckBox);

        TSUIBindings.disableIfDeselected(serverField, useProxyCheckBox);

        TSUIBindings.disableIfDeselected(portLabel, useProxyCheckBox);
            
        TSUIBindings.disableIfDeselected(portField, useProxyCheckBox);
            
        // The authentication box depends only on the use-proxy box; the credential components need
        // both boxes, hence the custom condition below.
        TSUIBindings.disableIfDeselected(passwordCheckBox, useProxyCheckBox);
            
        TSUIBindings.DisableCondition proxyUsernamePasswordCondition =
            new TSUIBindings.DisableCondition()
                {

                public boolean isDisabled()
                    {
                    // Example: proxy on and authentication off gives true, so the four credential
                    // components are disabled; only both boxes selected enables them.
                    return (!useProxyCheckBox.isSelected() || !passwordCheckBox.isSelected());
                    }

                // Lists the two check boxes whose states isDisabled reads.
                public JComponent[] getControls()
                    {
                    return new JComponent[] { useProxyCheckBox, passwordCheckBox };
                    }

                };

        TSUIBindings.disableIf(usernameLabel, proxyUsernamePasswordCondition);

        TSUIBindings.disableIf(usernameField, proxyUsernamePasswordCondition);

        TSUIBindings.disableIf(passwordLabel, proxyUsernamePasswordCondition);

        TSUIBindings.disableIf(passwordField, proxyUsernamePasswordCondition);

        }
            
    
    
    // A D V A N C E D   P R O P E R T I E S
    
    /**
     * Populates the fields with the values that were previously set in the properties object.
     */
    public void populateValues()
        {
        // A null properties object leaves every field in its initial empty state.
        if (properties != null)
            {
            String useProxy = properties.getProperty("useProxy");
            String proxyServer = properties.getProperty("proxyServerName");
            String proxyPort = properties.getProperty("proxyServerPort");
            String useAuthentication = properties.getProperty("proxyUseAuthentication");
            String proxyUser = properties.getProperty("proxyUser");
            String proxyPassword = properties.getProperty("proxyPassword");
            // Comparing from the literal treats a missing key as false; missing text keys give
            // null, which setText treats as empty text.
            boolean proxyEnabled = "true".equals(useProxy);
            boolean authenticationEnabled = "true".equals(useAuthentication);
            
            useProxyCheckBox.setSelected(proxyEnabled);
            serverField.setText(proxyServer);
            portField.setText(proxyPort);
            passwordCheckBox.setSelected(authenticationEnabled);
            usernameField.setText(proxyUser);
            passwordField.setText(proxyPassword);
            
            }
        }
    
    // E V E N T   H A N D L I N G
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
        {
        // Commands other than Ok and Cancel are ignored.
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
    boolean useProxy = useProxyCheckBox.isSelected();
    String server = serverField.getText();
    String port = portField.getText();
    boolean useAuthentication = passwordCheckBox.isSelected();
    String user = usernameField.getText();
    String password = new String(passwordField.getPassword());
        
    // All six keys are written whatever the check boxes show, so text in disabled fields is kept
    // too; booleans become "true" or "false" and the port is stored as typed, without parsing.
    properties.setProperty("useProxy", useProxy+"");
    properties.setProperty("proxyServerName", server);
    properties.setProperty("proxyServerPort", port);
    properties.setProperty("proxyUseAuthentication", useAuthentication+"");
        
    properties.setProperty("proxyUser", user+"");
    properties.setProperty("proxyPassword", password+"");
    // Hiding the dialog ends a modal setVisible(true) call in whoever showed it; overrides that
    // call super.ok() first then act on the stored values.
    this.getParentDialog().setVisible(false);
    }
        
    private void cancel()
    
        {
        // Leaves properties untouched and does not run ok(), so work added in overrides of ok(),
        // such as saving, does not happen on Cancel.
        this.getParentDialog().setVisible(false);
        }
        
    /**
     * A method to get the parent JDialog of this component.
     */
    public JDialog getParentDialog()
    
        {
        JDialog dialog = null;
            
        Container c = this.getParent();
            
        // Climbs parent containers until a JDialog is found, so the panel must be inside a JDialog
        // when this runs.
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
    
    protected JCheckBox useProxyCheckBox = TSUIFactory.getCheckBox("Use Web Proxy Server");
    
    private JLabel serverLabel = TSUIFactory.getLabel("Proxy Server: ");
    
    private JTextField serverField = TSUIFactory.getTextField(20);
    
    private JLabel portLabel = TSUIFactory.getLabel("Port: ");
    
    private JTextField portField = TSUIFactory.getTextField(6);
    
    /**
     * Protected, like useProxyCheckBox, so subclasses can read both check boxes.
     */
    protected JCheckBox passwordCheckBox = TSUIFactory.getCheckBox("Proxy Server Requires Authentication");
    
    private JLabel usernameLabel = TSUIFactory.getLabel("Username: ");
    
    private JTextField usernameField = TSUIFactory.getTextField(12);
    
    private JLabel passwordLabel = TSUIFactory.getLabel("Password: ");
    
    private JPasswordField passwordField = TSUIFactory.getPasswordField(12);
    
    
    
    /**
     * Package-visible; addNotify makes it the root pane's default button.
     */
    JButton okButton = TSUIFactory.getButton("OK");
    
    JButton cancelButton = TSUIFactory.getButton("Cancel");
    
    Properties properties;
            
    }
