/*
 * Shows a login dialog for opening an SSH session to a guest, then launches the user's configured
 * external SSH program with the chosen address and credentials substituted into its parameters.
 * The constructor collects the guest's connection IPs, marks those whose BTS connections are
 * disabled, and builds the dialog; showScreen then displays it. Pressing Login validates the
 * authentication panel on the event thread, copies the credentials and the selected IP into
 * fields, and runs doLogin on a worker thread. doLogin can first make the selected connection the
 * guest's priority connection through a blocking BTS request, then assembles the command line from
 * preferences (falling back to a legacy single-string preference), executes it and disposes the
 * dialog.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestConnectionUpdatePriority;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.LinuxAuthenticationPanel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class CMSsshFrame
{
   public static final long serialVersionUID = 1L;

   // AUTHENTICATION

   static final String KNOWN_HOST = "known_hosts";
   static final String ID_DSA = "id_dsa";
   static final String ID_RSA = "id_rsa";
   /**
    * Appended to combo box entries whose BTS connections are disabled; the Login handler strips it
    * again, so only the bare address reaches doLogin.
    */
   public static final String STR_VNS_DISABLED_INDICATOR = " (BTS Disabled)";

   static String knownHostPath = "~/.ssh/known_hosts";
   static String idDSAPath = "~/.ssh/id_dsa";
   static String idRSAPath = "~/.ssh/id_rsa";

   // LOGIN INTERFACE
   WAVEDialogFrame loginDialog;
   private LinuxAuthenticationPanel authenticationPanel = null;
   private JPanel LoginPanel = null;
   /**
    * Holds the entries of IPList in sorted order, some of them carrying the disabled suffix.
    */
   protected JComboBox loginIPCB = null;
   protected JButton loginCancelBtn = null;
   protected JButton loginUpdateBtn = null;
   private JCheckBox preferedConnectionCB = null;

   /**
    * Display strings, not bare addresses: a disabled connection appears here with its suffix.
    */
   private List<String> IPList = null;

   private zVMuser currUser = null;
   private List<zVMVirtualNetworkConnection> connList = null;
   /**
    * These fields are written on the event thread by the Login handler and read afterwards by
    * doLogin on the worker thread.
    */
   protected String currUserName = null;
   protected String currIP = null;
   protected String currPassword = null;
   protected String currKeyFile = null;
   protected String currKeyFilePass = null;
   /**
    * The guest's priority IP read at construction; it is used only to preselect the combo box
    * entry.
    */
   private String prefIP = null;

   public CMSsshFrame(zVMuser user, String ip, String initialUsername, String initialPassword)
   {
      super();
      currUser = user;
      connList = currUser.getAllUserConnectionsWithIP();
      prefIP = currUser.getUserPriorityIP();
      // With no IP connections and no ip argument the constructor warns and returns before
      // initialize runs, so no dialog is built.
      if (connList.size() == 0 && ip == null)
      {
         WAVEapplication.showMsgDialog("Could not find connect IP for Linux", "SSH Users", JOptionPane.WARNING_MESSAGE);
         return;
      }
      Iterator<zVMVirtualNetworkConnection> iConn = connList.iterator();
      IPList = new ArrayList<String>();

      boolean paramIpAdded = false;
      while (iConn.hasNext())
      {
         final zVMVirtualNetworkConnection tmpConn = iConn.next();
         String tmpIp = tmpConn.getConnectionIPAddress();

         // The comparison uses the raw address before the suffix is added, so an ip equal to a
         // disabled connection's address still counts as already present and is not added twice.
         if (null != ip && tmpIp.equals(ip))
            paramIpAdded = true;
         // Suffix VNS disabled indicator when VNS has been disabled
         if (!tmpConn.getVNS().isBTSConnectionsEnabled())
         {
            tmpIp = tmpIp + STR_VNS_DISABLED_INDICATOR;
         }

         IPList.add(tmpIp);
      }

      // An IP address passed in that matches none of the guest's connections is added to IPList as well
      if (null != ip && ip.length() > 0 && !paramIpAdded)
      {
         IPList.add(ip);
      }
      Collections.sort(IPList);
      // IPList must be complete here because getLoginPanel copies it into the combo box once, when
      // the panel is first built.
      initialize();
      // authenticationPanel and loginIPCB exist only after initialize has run getLoginPanel.
      if (initialPassword != null)
      {
         authenticationPanel.setDefaultPassword(initialPassword);
      }
      if (initialUsername != null)
      {
         authenticationPanel.setDefaultUser(initialUsername);
      }
      if (prefIP != null)
      {
         loginIPCB.setSelectedItem(prefIP);
      }
      // Applied after the priority IP, so an explicitly passed ip wins over the preferred one.
      if (ip != null)
      {
         loginIPCB.setSelectedItem(ip);
      }
      // Packing after the defaults are filled sizes the dialog to the preferred sizes of its
      // panels.
      loginDialog.pack();
   }

   private void initialize()
   {
      loginDialog = new WAVEDialogFrame(null, "SSH to " + currUser.getName(), 390, 330, true);

      // Building the login panel also creates loginIPCB and authenticationPanel as side effects,
      // which the constructor uses right after initialize returns.
      loginDialog.getContentPane().add(getLoginPanel(), BorderLayout.CENTER);
      loginDialog.addButton(getLoginCancelBtn());
      loginDialog.addButton(getLoginUpdateBtn());
      loginDialog.setProgressText("Waiting for user input");

      loginDialog.setResizable(false);
   }

   /**
    * This method initializes LoginPanel
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getLoginPanel()
   {
      // Built lazily once; later calls return the same panel and its components.
      if (LoginPanel == null)
      {
         LoginPanel = new JPanel(new BorderLayout(10,10));
         loginIPCB = new JComboBox();

         if (IPList != null)
         {
            Iterator<String> i = IPList.iterator();
            while (i.hasNext())
            {
               loginIPCB.addItem(i.next());
            }
         }
         loginIPCB.setPreferredSize(new Dimension(180, 20));
         loginIPCB.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
            }
         });

         String privKeyLoc = (String) WAVEvariables.getInstance().getCurrWAVEUser().getPreference("DefaultPrivateKeyLocation");
         // A missing or empty DefaultPrivateKeyLocation preference becomes an empty string before
         // it is handed to the authentication panel as the initial key location.
         boolean hasPrivateKey = privKeyLoc != null && privKeyLoc.length() > 0;
         if (!hasPrivateKey)
         {
            privKeyLoc = "";
         }

         authenticationPanel = new LinuxAuthenticationPanel(true, true, new AbstractAction()
         {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
               // on enter, press the "login" button
               getLoginUpdateBtn().doClick();
            }
         }, privKeyLoc);


         LoginPanel.add(authenticationPanel.getLoginPanel());

         JPanel connectionFieldPanel = new JPanel(new BorderLayout(5,5));
         connectionFieldPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Connection Options"));
         
         preferedConnectionCB = new JCheckBox("Set this connection as default");
         // Without the "Update" permission on the guest the checkbox is disabled, the user cannot
         // tick it, and doLogin skips the priority update.
         boolean isSetDefaultConnectionPermitted = WAVEPermissionsManager.getInstance().isActionPermitted(currUser, "Update");//permission to "update" guest is required to set default connection
         preferedConnectionCB.setEnabled(isSetDefaultConnectionPermitted);
         if(false == isSetDefaultConnectionPermitted)
         {
        	 preferedConnectionCB.setToolTipText("To set the default connection, permission to update the guest is required");
         }
         connectionFieldPanel.add(preferedConnectionCB, BorderLayout.CENTER);
         
         JLabel interfaceLbl = new JLabel("Interface:");

         JPanel loginInterfacePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
         loginInterfacePanel.add(interfaceLbl);
         loginInterfacePanel.add(loginIPCB);
         connectionFieldPanel.add(loginInterfacePanel, BorderLayout.NORTH);

         LoginPanel.add(connectionFieldPanel, BorderLayout.SOUTH);

         // While any component inside the panel has focus, Enter triggers Login through the
         // "goFilter" action; doClick fires nothing while the button is disabled, so Enter during
         // a running login does not start a second one.
         LoginPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "goFilter");
         LoginPanel.getActionMap().put("goFilter", new AbstractAction()
         {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
               // on enter, press the "login" button
               getLoginUpdateBtn().doClick();
            }
         });
      }
      return LoginPanel;
   }

   /**
    * This method initializes loginCancelbutton
    * 
    * @return javax.swing.JButton
    */
   private JButton getLoginCancelBtn()
   {
      if (loginCancelBtn == null)
      {
         loginCancelBtn = new JButton("Cancel");
         loginCancelBtn.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               // Cancel only disposes the dialog; no connection or priority change is attempted.
               loginDialog.dispose();
            }
         });
      }
      return loginCancelBtn;
   }


   protected JButton getLoginUpdateBtn()
   {
      if (loginUpdateBtn == null)
      {
         loginUpdateBtn = new JButton("Login");
         loginUpdateBtn.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               // Disabled first to block double submission; it is re-enabled only when validation
               // fails, otherwise it stays disabled until doLogin disposes the dialog.
               loginUpdateBtn.setEnabled(false);
               // The credential map is read before validation, but its values are copied into the
               // fields only when validation passes.
               final HashMap<String, String> credentialMap = authenticationPanel.getCurrentCredentialMap();

               // Interface selection is allowed even when VNS is disabled. Login is allowed only when the
               // authentication fields have valid values.

               currIP = loginIPCB.getSelectedItem().toString();
               
               currIP = currIP.replace(STR_VNS_DISABLED_INDICATOR, ""); //remove disabled VNS indicator before continuing
               currIP = currIP.trim();

               ArrayList<String> errorsList = authenticationPanel.validatePanelFields(false);
               boolean shouldLogin = false;                      

               if (errorsList != null && errorsList.size() != 0)//validation error
               {
                  // The list's toString form "[a, b]" loses its brackets and each ", " becomes a
                  // line break, giving one error per line.
                  WAVEapplication.showMsgDialog("Could not perform operation:  \n" + errorsList.toString().replaceAll("\\[|\\]", "").replaceAll(", ", "\n"), "Input Error",
                        JOptionPane.ERROR_MESSAGE);
               }
               else
               {//validation succeeded
                  shouldLogin = true;
                  currUserName = credentialMap.get("AUTHMAP_USER");
                  currPassword = credentialMap.get("AUTHMAP_PASS");
                  currKeyFile = credentialMap.get("AUTHMAP_KEY_PATH");
                  currKeyFilePass = credentialMap.get("AUTHMAP_KEY_PASS");
               }
               if (shouldLogin)
               {
                  // doLogin blocks on the BTS request and starts a process, so it runs off the
                  // event thread.
                  new WorkerThread("SSH Login thread")
                  {
                     @Override
                     public void run()
                     {
                        doLogin();
                     }
                  }.start();
               }
               else//panel must be re-validated
               {
                  loginUpdateBtn.setEnabled(true);
               }
            }
         });
      }
      return loginUpdateBtn;
   }

   protected void doLogin()
   {
      if (preferedConnectionCB.isSelected())
      {
         // No request is sent when the selected IP is already the guest's priority IP.
         if (currIP != null && !currIP.equals(currUser.getUserPriorityIP()))
         {
            // doLogin runs on the worker thread, so the progress text change is posted to the
            // event thread.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  loginDialog.setProgressText("Setting connection as preferred ...");
               }
            });
            String oldPriorityID = null;
            String newPriorityID = null;

            if (currIP != null && currIP.length() > 0)
            {
               // The connections are read again from the guest rather than taken from connList,
               // and matching uses the bare address produced by the Login handler.
               Iterator<zVMVirtualNetworkConnection> connI = currUser.getAllUserConnectionsWithIP().iterator();

               while (connI.hasNext())
               {
                  zVMVirtualNetworkConnection tmpConn = connI.next();
                  if (tmpConn.getConnectionIPAddress().equals(currIP))
                  {
                     newPriorityID = tmpConn.getID();
                  }
                  else if (tmpConn.isPriorityConnection())
                  {
                     oldPriorityID = tmpConn.getID();
                  }
                  // The scan stops as soon as both the new and the old priority connection have
                  // been found.
                  if (newPriorityID != null && oldPriorityID != null)
                     break;
               }
               BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getClient(), "update connection priority");
               // When no other connection holds priority, the same ID is sent as both the old and
               // the new value.
               if (oldPriorityID == null)
               {
                  oldPriorityID = newPriorityID;
               }
               BTSSRFRequestConnectionUpdatePriority req = new BTSSRFRequestConnectionUpdatePriority(oldPriorityID, newPriorityID, workunit);
               workunit.addRequest(req);
               // submitAndWait blocks this worker thread until the request ends; a failure is
               // logged and reported, but the SSH client is still launched afterwards.
               UnifiedExternalReturnObject<Object> obj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
               if (!obj.isEndedOK())
               {
                  WAVEDebug.debugMsg(getClass().getName(), "Error setting priority connection", WAVEDebug.DEBUG_LVL_ERROR);
                  JOptionPane.showMessageDialog(loginDialog, "Failed to set priority connection. Check System COR for details.", "Error setting priority connection", JOptionPane.ERROR_MESSAGE);
               }
            }
         }
      }
      // //////////////
      // running external ssh client.
      // ///////////////
      try
      {
         String externalSSHAppPath = (String) WAVEvariables.getInstance().getCurrWAVEUser().getPreference("ExternalSSHApplicationPath");
         String externalSSHAppParms = (String) WAVEvariables.getInstance().getCurrWAVEUser().getPreference("ExternalSSHApplicationParms");

         // If externalSSHAppPath is not set, the value is read from the legacy
         // preference "ExternalSSHApplication" (path and parameters in one string).
         if (externalSSHAppParms != null)
         {
            externalSSHAppParms = externalSSHAppParms.trim();
         }

         // The legacy preference is used only when the new path preference is empty; any value of
         // the new parameters preference is then replaced by what the legacy string yields.
         if ((externalSSHAppPath == null) || (externalSSHAppPath.length() == 0))
         {
            String legacyExternalSSH = (String) WAVEvariables.getInstance().getCurrWAVEUser().getPreference("ExternalSSHApplication");
            ArrayList<String> parts = parseLegacySSHpathIntoParts(legacyExternalSSH);
            if (parts.size() > 0)
            {
               externalSSHAppPath = parts.get(0);
               externalSSHAppParms = ""; // no parameters
               // The remaining parts are joined with single spaces, e.g. "putty -ssh <IP_ADDRESS>"
               // gives path "putty" and parameters "-ssh <IP_ADDRESS>".
               for (int i = 1; i < parts.size(); i++)
               {
                  externalSSHAppParms += parts.get(i) + " ";
               }
               externalSSHAppParms = externalSSHAppParms.trim();
            }
            // run the remainder of this method only after assuring that the user has defined an external ssh application.
            if ((externalSSHAppPath == null) || (externalSSHAppPath.trim().length() == 0))
            {
               JOptionPane.showMessageDialog(null, "No external SSH application defined in " + GlobalProductName.productShortName + " preferences.\n"
                     + "To define external SSH application select the following from the menu:\n" + "User Tasks -> Change " + GlobalProductName.productShortName + " User Preferences and fill SSH Options.",
                     "External SSH Application not Defined", JOptionPane.ERROR_MESSAGE);
               // Returning here skips the dispose at the end, so the dialog stays open.
               return;
            }
         }

         // A null parameter string becomes empty, which parmsToArray turns into a zero-length
         // array.
         if (externalSSHAppParms == null)
            externalSSHAppParms = "";

         // Splitting before substitution keeps a substituted value that contains spaces, such as a
         // password, inside a single argument.
         String[] parms = parmsToArray(externalSSHAppParms);

         // The placeholders are replaced at any place inside each parameter.
         // The key file location is surrounded with quotes.
         for (int i = 0; i < parms.length; i++)
         {
            parms[i] = replaceSSHConstants(parms[i], "<LOGIN_USER>", currUserName);
            parms[i] = replaceSSHConstants(parms[i], "<IP_ADDRESS>", currIP);
            parms[i] = replaceSSHConstants(parms[i], "<LOGIN_PASSWORD>", currPassword);

            // The quotes become part of the argument's text, because the parameters were already
            // split into separate arguments above.
            String privateKeyFileLocationFormatted = "\"" + currKeyFile + "\"";//replaceSSHConstants quotes the replacement to evade 'illegal group reference' errors.
            parms[i] = replaceSSHConstants(parms[i], "<KEY_FILE_LOCATION>", privateKeyFileLocationFormatted);
            parms[i] = replaceSSHConstants(parms[i], "<KEY_FILE_PASSPHRASE>", currKeyFilePass); // key file password
         }

         ArrayList<String> parameters = new ArrayList<String>();
         // The executable comes first and each parameter follows as its own argument.
         parameters.add(externalSSHAppPath);
         parameters.addAll(Arrays.asList(parms));

         try
         {
            // exec with an array runs no shell, passing each element as one argument; the launched
            // process is not waited for.
            Runtime.getRuntime().exec(parameters.toArray(new String[parameters.size()]));
         }
         catch (IOException e)
         {
            WAVEapplication.showMsgDialog("There was an error while trying to execute the external SSH program.\n" + "Please verify the program name and parameters in the "
                  + GlobalProductName.productShortName + " user preferences.\n" + WAVEDebug.builddebugMsg(e), "SSH login", JOptionPane.ERROR_MESSAGE);
            WAVEDebug.debugMsg(e);
         }
      }
      catch (IllegalArgumentException e)
      {
         WAVEapplication.getInstance().printExceptionMessage("General Error has occurred.\nPlease contact " + GlobalProductName.productShortName + " support", "Error", e);
         WAVEDebug.debugMsg(e);
      }
      // Reached after a launch, an exec failure or a priority failure, and always closes the
      // dialog in those cases.
      loginDialog.dispose();
   }

   /**
    * Replaces every match of sshConstants in original with replaceString, taken literally.
    * 
    * @param original
    * @param sshConstants
    * @param replaceString
    * @return
    */
   private String replaceSSHConstants(String original, String sshConstants, String replaceString)
   {
      // quoteReplacement escapes "$" and "\", so a password such as "a$1" is inserted literally
      // instead of being read as a group reference.
      replaceString = Matcher.quoteReplacement(replaceString);
      return original.replaceAll(sshConstants, replaceString);
   }

   /**
    * Splits the parameters at spaces, keeping quoted parameters together
    * 
    * @param parms
    * @return
    */
   private static String[] parmsToArray(String parms)
   {
      // For example -l "a b" c\ d yields the three arguments -l, a b and c d, and -p "" yields -p
      // followed by an empty argument.
      ArrayList<String> ret = new ArrayList<String>();
      int cur = 0;

      // skip white space at start
      while (cur < parms.length() && parms.charAt(cur) == ' ')
      {
         cur++;
      }

      // copy parameter word, take quotation into account (ignore space in quotation),
      // take escape characters into account (ignore quotation in escape characters)
      while (cur < parms.length())
      {
         StringBuilder parm = new StringBuilder();
         // Each token starts as if a space preceded it, so a quote as its first character opens
         // quoting.
         char lastChar = ' ';
         boolean inQuote = false;
         // The token continues while inside quotes, right after a backslash, or while the
         // character is not a space.
         while (cur < parms.length() && (inQuote || lastChar == '\\' || !(parms.charAt(cur) == ' ')))
         {
            // An unescaped quote toggles quoting and is dropped; an escaped quote is kept with its
            // backslash and unescaped below.
            if (parms.charAt(cur) == '"' && lastChar != '\\')
            {
               inQuote = !inQuote;
            }
            else
            {
               parm.append(parms.charAt(cur));
            }
            lastChar = parms.charAt(cur);
            cur++;
         }

         // Escaped quotes and spaces lose their backslash, e.g. say\"hi becomes say"hi;
         // backslashes anywhere else are kept as typed.
         ret.add(parm.toString().replace("\\\"", "\"").replace("\\ ", " "));

         // skip white space after word
         while (cur < parms.length() && parms.charAt(cur) == ' ')
         {
            cur++;
         }
      }

      // Empty or all-space input returns an empty array.
      return ret.toArray(new String[0]);
   }

   /**
    * This method parses the parts of a command line that is constructed from an executable file (e.g., tvnviewer) and parameters (-f, server).
    * Such a command can be for example - tvnviewer -f replica1, or - tvnviewer -f "c:\work\rep 1.dat"
    * 
    * @param externalSSHAppPath
    * @return a list of parts, where the first is the executable file, and the rest are the parameters.
    */
   public static ArrayList<String> parseLegacySSHpathIntoParts(String externalSSHAppPath)
   {
      // Used by doLogin for the legacy preference, where the executable and its parameters share
      // one string.
      ArrayList<String> parameters = new ArrayList<String>();
      if (externalSSHAppPath == null)
      {
         externalSSHAppPath = "";
      }
      externalSSHAppPath = externalSSHAppPath.trim();
      // Splitting on single spaces breaks quoted text into pieces, e.g. tvnviewer -f "c:\work\rep
      // 1.dat" gives tvnviewer, -f, "c:\work\rep and 1.dat", which the loop rejoins.
      String[] parametersParts = externalSSHAppPath.split(" ");
      String regParameter;
      String uniParameter;
      // see if there is one or more parts that are separated with spaces and surrounded by quotes
      boolean inQuotes = false;
      String unifiedParameter = "";
      for (int i = 0; i < parametersParts.length; i++)
      {
         // Only the first quote in a part decides between the plain and the quoted branch; the
         // split below handles any further quotes.
         int quoteIdx = parametersParts[i].indexOf("\"");
         if (!inQuotes) // current part is outside quotes.
         {// no quotes found - this is a regular parameter.
            if (quoteIdx == -1)
            {
               parameters.add(parametersParts[i]);
            }
            else
            {// quotes found - the text is enclosed in quotes with a space.

               // For "c:\work\rep the split gives an empty first element and c:\work\rep, which is
               // the last odd element and so opens a quoted parameter.
               String[] parts = parametersParts[i].split("\"", -1); // the "-1" is to include empty strings between
                                                                    // quotes.
               for (int j = 0; j < parts.length; j++)
               {
                  // Even elements lie outside quotes; empty ones, such as the text before a
                  // leading quote, are not added.
                  if (j % 2 == 0) // this is a regular parameter (outside
                                  // quotes)
                  {
                     if (parts[j].length() > 0)
                     {
                        parameters.add(parts[j]);
                     }
                     inQuotes = false;
                  }
                  else
                  {
                     // The last element at an odd index means a quote was opened and not closed
                     // within this part, so the text carries into the following parts.
                     if (j == (parts.length - 1)) // this is the last part and
                                                  // we are still in quotes
                     {
                        unifiedParameter = parts[j];
                        inQuotes = true;
                     }
                     else
                     {
                        parameters.add(parts[j]);
                        inQuotes = false;
                     }
                  }
               }
            }
         }
         else
         {// we were inside quotes, and we are still.
            if (quoteIdx == -1) // this is a continung of the last parts.
            {
               // Inside quotes the part is appended with the single space the split removed, e.g.
               // c:\work\rep and 1.dat would be joined by a space.
               unifiedParameter = unifiedParameter + " " + parametersParts[i];
            }
            else
            // encountered a second quote. The string is terminated, and a new
            // one probably begins.
            {
               // For the part 1.dat" the text before the quote completes c:\work\rep 1.dat, which
               // is added as one parameter.
               uniParameter = parametersParts[i].substring(0, quoteIdx);
               unifiedParameter = unifiedParameter + " " + uniParameter;
               parameters.add(unifiedParameter);

               // the text after the closing quote
               regParameter = parametersParts[i].substring(quoteIdx + 1);
               // Text after the closing quote is split again, so a new quoted run can open within
               // the same part.
               String[] parts = regParameter.split("\"", -1); // the "-1" is to include empty strings between quotes.
               for (int j = 0; j < parts.length; j++)
               {
                  if (j % 2 == 0) // this is a regular parameter (outside
                                  // quotes)
                  {
                     if (parts[j].length() > 0)
                     {
                        parameters.add(parts[j]);
                     }
                     inQuotes = false;
                  }
                  else
                  {
                     if (j == (parts.length - 1)) // this is the last part and
                                                  // we are still in quotes
                     {
                        unifiedParameter = parts[j];
                        inQuotes = true;
                     }
                     else
                     {
                        parameters.add(parts[j]);
                        inQuotes = false;
                     }
                  }
               }
            }

         }
      }
      return parameters;
   }

   public void showScreen()
   {
      // Focus is requested on the authentication panel only after the dialog has been made
      // visible.
      loginDialog.setVisible(true);
      authenticationPanel.setFocus();
   }

}
