/*
 * Hosts a TSProxySettingsPanel in an ownerless modal dialog where the user edits proxy server,
 * port and credentials, and writes the edited properties to local storage on OK. The constructor
 * fills the shared Properties through TSILicenseManager before the panel is built; the panel shows
 * those values and writes the edits back into the same object.
 */
package com.ralrotro.util.swing.proxy;

import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.licensing.TSLicenseManager;

import java.awt.Frame;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog for editing the web connection (proxy) settings.
 */
public class TSProxySettingsDialog extends JDialog
    {
    
    Properties properties;

    public TSProxySettingsDialog()
				{
        this(new Properties());
				}
            
    public TSProxySettingsDialog(Properties properties)
				{
           	// The Frame cast selects the owner-frame constructor; a null owner leaves the dialog
           	// without a parent window.
           	super((Frame)null);
        this.properties = properties;
        TSILicenseManager.setPropertiesFromLicenseManager(properties);
        // Both calls run before initGUI, so the panel's populateValues sees their result.
        TSILicenseManager.readLocalProxySettings(properties);
        initGUI();
				}
    
    protected JPanel newProxySettingsPanel() {
        // The anonymous subclass runs super.ok(), which stores the fields and hides the dialog,
        // and then saves; a failed save is only printed and the dialog stays closed.
        TSProxySettingsPanel proxySettingsPanel = new TSProxySettingsPanel(properties)
            {
            /**
             * This is run when the OK button is pushed.
             */
            @Override
            protected void ok()
								{
                super.ok();
						
								try{
                TSILicenseManager.saveLocalProxySettings(properties);
								}catch (IOException ioe){
								ioe.printStackTrace();
								}
								}
            };
        return proxySettingsPanel;
        }
    protected void initGUI()
        {
        setTitle("Web Connection Settings");
        setModal(true);

        JPanel proxySettingsPanel = newProxySettingsPanel();
        add(proxySettingsPanel);
				
         pack();
        setMinimumSize(getSize());
        setLocationRelativeTo(null);
				}
    
    public Properties getProperties()
				{
        return properties;
				}
    
    public void setProperties(Properties p)
				{
        properties = p;
				}
    
 /**
  * Prints the password encoding self-test, sets up licensing for the current OS user, then runs
  * the start-up proxy check, which can open the login and settings dialogs.
  */
 public static void main(String[] args) 
     {
        System.err.println("Test that password encoding works: " + TSILicenseManager.testPasswordEncDec());
 
        TSLicenseManager.setUserName(System.getProperty("user.name"));
        TSLicenseManager.initTSSLicensing();
         TSProxyUtils.allowLocalProxyConfiguration();
    }
    }
