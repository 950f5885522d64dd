/*
 * Runs the start-up proxy and license check: when proxy authentication is needed and not yet set,
 * the modal login dialog comes first, then the BASE license feature is checked. When that check
 * throws, the user sees the error, gets the modal settings dialog to fix the connection, and the
 * process exits.
 */
package com.ralrotro.util.swing.proxy;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.licensing.TSLicenseManager;
import com.ralrotro.util.swing.TSRalroTroApplications;
import com.ralrotro.util.swing.ui.TSUIFactory;

/**
 * Some Utilities to encapsulate the look and feel and interaction of dialogs
 * for the proxy server.
 */
public class TSProxyUtils
    {

    public static void allowLocalProxyConfiguration()
        {
        if (TSLicenseManager.isProxyUseAuthentication() && !TSLicenseManager.isProxyAuthenticationInitialized())
            {
            TSProxyLoginDialog proxyLoginDialog = new TSProxyLoginDialog();
            TSRalroTroApplications.setIcon(proxyLoginDialog);
            // Blocks until the login panel hides the dialog, so credentials are set before the
            // license check below.
            proxyLoginDialog.setVisible(true);
            }
        
        boolean baseOK = false;
        try
            {
            TSFeatureID baseID = new TSFeatureID("BASE");
            TSLicenseManager.checkLicenseException(baseID, true);
            baseOK = true;
            }
        catch (Exception e)
            {
            String title = "Cannot Reach License Server";
            String message = e.getMessage() + "\n";
            message += "Check the web connection settings, and run the application again.";
            TSUIFactory.showErrorMessage(null, message , title);
            // The return does not skip the finally block, which still opens the settings dialog
            // and exits.
            return;
            }
        finally
            {
            // Without a valid license, let the user edit the settings and exit.
            if (!baseOK)
                {
                TSProxySettingsDialog d = new TSProxySettingsDialog();
								TSRalroTroApplications.setIcon(d);
                d.setModal(true);
                d.setVisible(true);
                // Exits after the dialog closes, whether by OK or Cancel; the error message asks
                // the user to run the application again.
                System.exit(0);
                }
            }
        }
    }
