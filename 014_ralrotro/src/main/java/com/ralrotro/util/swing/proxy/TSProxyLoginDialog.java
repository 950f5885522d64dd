/*
 * Shows a modal dialog in which a TSProxyLoginPanel collects a proxy user name and password, hands
 * them to TSLicenseManager as proxy credentials, and saves them locally when the remember box is
 * ticked. The panel and the overriding ok() below communicate only through the shared Properties
 * object.
 */
package com.ralrotro.util.swing.proxy;

import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.licensing.TSLicenseManager;

import java.io.IOException;
import java.util.Properties;

import javax.swing.JDialog;

/**
 * Dialog asking for the login to the web proxy server.
 */
public class TSProxyLoginDialog extends JDialog
    {
    
    Properties properties;
    
    public TSProxyLoginDialog()
				{
        this(new Properties());
				}
            
    public TSProxyLoginDialog(Properties properties)
				{
        this.properties = properties;
        // Runs before initGUI, so the panel built there shows whatever this call put into the
        // properties.
        TSILicenseManager.setPropertiesFromLicenseManager(properties);
        initGUI();
				}
    
    protected void initGUI()
        {
        setTitle("Web Proxy Server Login");
        setModal(true);

        TSProxyLoginPanel proxyLoginPanel = new TSProxyLoginPanel(properties)
            {
            /**
             * This is run when the OK button is pushed.
             */
            @Override
            protected void ok()
								{
                // super.ok() must come first: it copies the fields into properties and hides the
                // dialog, so the reads below see the values just typed.
                super.ok();
                
                TSLicenseManager.setProxyAuthentication(properties.getProperty("proxyUser"), properties.getProperty("proxyPassword"));
								
								// The panel stores the check box as "true" or "false", so only a
								// ticked box saves; a failed save is ignored and the credentials
								// set above still apply.
								if ("true".equals(properties.getProperty("rememberUserAndPassword"))) {
										try {
                    TSILicenseManager.saveLocalProxySettings(properties);
										} catch (IOException ioe) {
										}
								}
								}
            };
        add(proxyLoginPanel);

        pack();
        // Stops the user shrinking the dialog below its packed size.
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
    }
