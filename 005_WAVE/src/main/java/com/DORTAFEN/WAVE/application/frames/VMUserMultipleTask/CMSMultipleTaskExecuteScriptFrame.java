/*
 * Provides a dialog that runs one stored user script on many z/VM guests at once. The user picks a
 * script, an NFS server, a debug option and parameters, and gives Linux credentials for each
 * guest, either as a password or as a key file. The radio buttons choose between these two modes
 * and rebuild the table columns to match. shouldPerformAction checks the script choice, the
 * credential pairs and whether the script is synced to the needed NFS servers, then asks for SSH
 * login credentials. performPostALLActions checks these again, sends one execute-script request
 * per selected guest in a single BTS workunit and submits it. The tasks in taskList hold each
 * guest's credentials and output, and the results dialog reads that output back.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestExecuteScript;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.frames.userScripts.WAVEUserScriptManagerFrameLoad;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskExecuteScript;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.PasswordTableCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.borders.CompTitledBorder;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.CompTitledPane;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class CMSMultipleTaskExecuteScriptFrame extends WAVEMultipleTaskFrame
{
  private static final long serialVersionUID    = 1L;

  /**
   * Task property keys that match the "User Name" and "Password" column headers, so writing them
   * updates the matching table cells.
   */
  public static final String PROPERTY_USERNAME = "User Name";
  public static final String PROPERTY_PASSWORD = "Password";

  /**
   * Placeholder user name shown in the table when the Linux auth method is "WAVEUSER". At submit
   * time it is replaced with the current user's SSH login user.
   */
  public static final String   DEFAULT_TABLE_USER  = "<Default User>";

  
  /**
   * Masked placeholder written as the password when default credentials are restored under the
   * "WAVEUSER" auth method.
   */
  public static final String   DEFAULT_TABLE_PASS  = "********";

  /**
   * Only the first entry of each pair is shown in the debug combo box. The request gets the
   * combo's selected index as a string, so selecting "set -x" sends "2".
   */
  private static  final String[][] SCRIPT_DEBUG_LEVEL_ARR = { { "None",
      "0" } , {"set -v", "1"} , {"set -x", "2"}, {"Wave-Debug", "3"}, {"Wave-Debug-x", "4"}}; 

  protected JPanel      optionPanel;
  protected JComboBox   nfsServerCB;
  protected JTextField  scriptNameField;
  protected JTextField  scriptParmField;
  protected JTextField  scriptCreatedByField;
  protected JTextField  scriptLastModifiedByField;
  protected JTextArea   scriptDescriptionField;
  /**
   * Script whose edit ENQ this frame holds. Null until Browse succeeds, and reset to null if the
   * ENQ for the earlier script cannot be taken again.
   */
  protected WAVEUserScript currSelectedScript;
  protected JButton     resultButton;
  protected JButton     browseButton;
  protected JComboBox scriptDebugLevel;
  
  protected JTextField defaultLoginUserNameTF;
  protected JPasswordField defaultLoginPasswordTF;
  
  protected JTextField keyLocationTF;
  protected JPasswordField keyPassphraseTF;
  protected JButton      browseForKeyFileButton;
  protected JRadioButton usePasswordRB;
  protected JRadioButton useKeyRB;
  
  protected JButton      btnChangeSelected;
  protected JButton      btnSetDefaultUser;
  
  /**
   * Results dialog, built on first use and then reused. performPreActions sets it to null so the
   * next run builds it again with new output.
   */
  WAVEDialogFrame resultFrame;

  String lastDefaultUser = DEFAULT_TABLE_USER;
  String lastDefaultPassword = DEFAULT_TABLE_PASS;
  String lastKeyLocation;
  
  private HashMap<zVMuser,String> scriptResults = new HashMap<zVMuser,String>();


  
  public CMSMultipleTaskExecuteScriptFrame(ImageIcon icon, String title, int width,
      int height, List<zVMuser> list)
  {
    // Column 4 starts as the password column because password mode is selected by default. It gets
    // a masking editor and renderer, and columns 3 and 4 are made editable for per-guest
    // credentials.
    super(icon,title,width,height,list,true,true);
    setMinimumSize(new Dimension(780, 550));
    getTable().getColumnModel().getColumn(4).
                      setCellEditor(new DefaultCellEditor(WAVETextFieldFactory.createPasswordFieldDefault()));
    getTable().getColumnModel().getColumn(4)
                              .setCellRenderer(new PasswordTableCellRenderer(taskList));
    getTable().setFieldEditable(3, true);
    getTable().setFieldEditable(4, true);

    resultButton  = new JButton(new AbstractAction("Show Results"){
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e)
      {
        // The dialog is reused until the next run resets this field, so the tabs show the output
        // from the run that built it.
        if  (resultFrame!=null)
        {
          resultFrame.setVisible(true);
          return;
        }

        resultFrame = new WAVEDialogFrame(null, "Script Execution Results",700,600, true);
        resultFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        resultFrame.addButton(new JButton(new AbstractAction("Close") {
          private static final long serialVersionUID = 1L;

          public void actionPerformed(ActionEvent event) { resultFrame.dispose();} 
        }));  
        JTabbedPane pane = new JTabbedPane(JTabbedPane.LEFT);
       
        Iterator<AbstractMultipleTask> taskI = taskList.iterator();
        while (taskI.hasNext())
        {
          JPanel resPanel;
          AbstractMultipleTask task = taskI.next();
          
          // Output is looked up in the task's result map under the guest's "Name" property. A
          // guest with no entry gets a placeholder panel instead of a text area.
          String name = (String) task.getPropertyValue("Name");
          if (task.getResultMap().containsKey(name))
          {
            resPanel = new JPanel(new BorderLayout());
            JTextArea area = new JTextArea(); 
            
            area.setFont(area.getFont().deriveFont(12.0f));
            
            area.setText(task.getResultMap().get(name));
            area.setEditable(false);
            resPanel.add(new JScrollPane(area),BorderLayout.CENTER);
          }
          else
          {
            resPanel = new FadingPanel("Script not run on this z/VM virtual server");
            ((FadingPanel)resPanel).showText();
          }
          pane.addTab(name, resPanel);
        }
        resultFrame.getContentPane().add(pane,BorderLayout.CENTER);
        resultFrame.shouldDisplayProgInfo(false);
        resultFrame.setVisible(true);
      }
    });
    // Stays disabled until toggleOtherElementEnablementsBeforeRun(true) turns it on after a run.
    resultButton.setEnabled(false);
    // Registers for system object changes so objectChanged can close the frame when the system
    // status changes. dispose removes this registration.
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    
    
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e)
      {
        super.mouseClicked(e);
        // In key mode, column 4 holds the key location, so a click there opens a file chooser for
        // that row instead of using inline text.
        if ((useKeyRB.isSelected()) && (e.getClickCount() >= 0) && (table.columnAtPoint(e.getPoint())==4)) {
          JFileChooser chooser = new JFileChooser();
          int returnVal = chooser.showDialog(getContentPane(), "Select");  
          if (returnVal == JFileChooser.APPROVE_OPTION)
          {
            File file = chooser.getSelectedFile();
            String path = file.getPath();
            // The view row is converted to a model row because the table may be sorted, and
            // taskList is indexed by model row.
            int modelRow = table.convertRowIndexToModel(table.rowAtPoint(e.getPoint()));
            MultipleTaskExecuteScript task = (MultipleTaskExecuteScript) taskList.get(modelRow);
            task.setPropertyValue("Key Location", path);
          }
        }
      }
    });
    
    model.addTableModelListener(new TableModelListener()
    {
      @Override  public void tableChanged(TableModelEvent e)
      {
        // Both buttons are re-evaluated on every table change. They are enabled only if some task
        // has its empty-named property, the row's checkbox, set to TRUE.
        btnChangeSelected.setEnabled(false);
        btnSetDefaultUser.setEnabled(false);
        
        Iterator<AbstractMultipleTask> taskI = taskList.iterator();
        while (taskI.hasNext())
        {
          AbstractMultipleTask tmpTask = taskI.next();
          if (tmpTask.getPropertyValue("").equals(Boolean.TRUE))
          {
            btnChangeSelected.setEnabled(true);
            btnSetDefaultUser.setEnabled(true);
            break;
          }
        }
        // Applying credentials also needs a user name in the top field. An empty field keeps the
        // apply button off even when rows are selected.
        if (defaultLoginUserNameTF.getText().length() == 0)
        {
          btnChangeSelected.setEnabled(false);
        }              
      }
    });
  }

  private JPanel getSpecifyUserPanel()
  {
    JPanel topPanel = new JPanel(new BorderLayout(5,5));
    defaultLoginUserNameTF = WAVETextFieldFactory.createTextFieldDefault(10);
    defaultLoginPasswordTF = WAVETextFieldFactory.createPasswordFieldDefault(10);
    btnChangeSelected      = new JButton("Apply credentials to selected guests below");
    btnChangeSelected.setEnabled(false);
    // The three handlers share one rule: the apply button is enabled only while the trimmed user
    // name is not empty. Spaces alone count as empty here.
    defaultLoginUserNameTF.getDocument().addDocumentListener(new DocumentListener()
    {
      @Override public void changedUpdate(DocumentEvent event)
      {
        if (defaultLoginUserNameTF.getText().trim().length() == 0)
        {
          btnChangeSelected.setEnabled(false);
        }
        else
        {
          btnChangeSelected.setEnabled(true);
        }
      }

      @Override public void insertUpdate(DocumentEvent event)
      {
        if (defaultLoginUserNameTF.getText().trim().length() == 0)
        {
          btnChangeSelected.setEnabled(false);
        }
        else
        {
          btnChangeSelected.setEnabled(true);
        }
      }

      @Override public void removeUpdate(DocumentEvent event)
      {
        if (defaultLoginUserNameTF.getText().trim().length() == 0)
        {
          btnChangeSelected.setEnabled(false);
        }
        else
        {
          btnChangeSelected.setEnabled(true);
        }
      }
    });
    // The field is prefilled only with a real SSH login user and never with the "<Default User>"
    // placeholder.
    String defaultUser = getDefaultUserName();
    if (!DEFAULT_TABLE_USER.equals(defaultUser))
    {
      defaultLoginUserNameTF.setText(defaultUser);
    }
    btnChangeSelected.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        Iterator<AbstractMultipleTask> taskI = taskList.iterator();
        while (taskI.hasNext())
        {
          AbstractMultipleTask tmpTask = taskI.next();
          // Only checked rows are changed. In password mode only the password is copied. In key
          // mode the key location and passphrase are copied and any password in the row is left as
          // it is.
          if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)) continue;
          tmpTask.setPropertyValue(PROPERTY_USERNAME, defaultLoginUserNameTF.getText());
          if (usePasswordRB.isSelected())
          {
            tmpTask.setPropertyValue(PROPERTY_PASSWORD, new String(defaultLoginPasswordTF.getPassword()));
          }
          else
          {
            tmpTask.setPropertyValue("Key Location", keyLocationTF.getText());
            tmpTask.setPropertyValue("Key Passphrase", new String(keyPassphraseTF.getPassword()));
          }
        }
      }
    });
    
    btnSetDefaultUser = new JButton("Restore default credentials for selected guests");
    btnSetDefaultUser.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent event)
      {
        Iterator<AbstractMultipleTask> taskI = taskList.iterator();
        while (taskI.hasNext())
        {
          AbstractMultipleTask tmpTask = taskI.next();
          if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)) continue;
          // The value restored depends on LINUX_AUTH_METHOD. With "WAVEUSER" the row gets the
          // placeholder user and masked password. Otherwise it gets the SSH login user and an
          // empty password.
          tmpTask.setPropertyValue(PROPERTY_USERNAME, getDefaultUserName());
          if ("WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
          {
            tmpTask.setPropertyValue(PROPERTY_PASSWORD, new String(DEFAULT_TABLE_PASS));
          }
          else
          {
            tmpTask.setPropertyValue(PROPERTY_PASSWORD, new String(""));
          }
        }
      }
    });
    JLabel paneTitle = new JLabel("Edit user credentials for script execution");
    CompTitledPane specifyLocationPanel = new CompTitledPane(paneTitle);
    specifyLocationPanel.setBorder(new CompTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), paneTitle));
      
    browseForKeyFileButton = new JButton(new AbstractAction("Browse...")
    {
      private static final long serialVersionUID = 1L;

      @Override public void actionPerformed(ActionEvent e)
      {
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showDialog(getContentPane(), "Select");
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
          File file = chooser.getSelectedFile();
          String path = file.getPath();
          keyLocationTF.setText(path);
        }
      }
    });
    
    
    keyLocationTF        = WAVETextFieldFactory.createTextFieldDefault(20);
    keyPassphraseTF      = WAVETextFieldFactory.createPasswordFieldDefault();
    final JLabel keyPassPharseLbl = new JLabel("Specify Key Passphrase");

    usePasswordRB = new JRadioButton("Specify Password:");
    useKeyRB      = new JRadioButton("Use Public/Private Key File:");
    usePasswordRB.setSelected(true);
    keyLocationTF.setEnabled(false);
    browseForKeyFileButton.setEnabled(false);
    keyPassPharseLbl.setEnabled(false);
    keyPassphraseTF.setEnabled(false);
    // A ButtonGroup links the two radio buttons, so this single listener sees both selection and
    // deselection of password mode and handles switching in both directions.
    usePasswordRB.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        Vector<String> colNames;
        colNames = new Vector<String>();
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
          defaultLoginPasswordTF.setEnabled(true);
          keyLocationTF.setEnabled(false);
          browseForKeyFileButton.setEnabled(false);
          keyPassPharseLbl.setEnabled(false);
          keyPassphraseTF.setEnabled(false);
          // Password mode has six columns: selection, Name, System, User Name, Password, Status.
          // Key mode has seven, with Key Location at 4, Key Passphrase at 5 and Status at 6.
          colNames.add("");
          colNames.add("Name");
          colNames.add("System");
          colNames.add("User Name");
          colNames.add("Password");
          colNames.add("Status");
        }
        else
        {
          defaultLoginPasswordTF.setEnabled(false);
          keyLocationTF.setEnabled(true);
          browseForKeyFileButton.setEnabled(true);
          keyPassPharseLbl.setEnabled(true);
          keyPassphraseTF.setEnabled(true);
          colNames.add("");
          colNames.add("Name");
          colNames.add("System");
          colNames.add("User Name");
          colNames.add("Key Location");
          colNames.add("Key Passphrase");
          colNames.add("Status");
        }
        // The sorter is dropped before the column identifiers change and a new one is built over
        // the changed model afterwards.
        getTable().setRowSorter(null);
        getTableModel().setColumnIdentifiers(colNames);
        getTable().setRowSorter(new TableRowSorter<>(getTableModel()));

        // Replacing the identifiers rebuilds the columns, so the renderers, editors and editable
        // flags set earlier are lost. They are applied again below in this order.
        reAssignRenderers();

        if (e.getStateChange() == ItemEvent.SELECTED)
        {
          // The masked secret is in column 4 (Password) in password mode and in column 5 (Key
          // Passphrase) in key mode.
          getTable().getColumnModel().getColumn(4).
          setCellEditor(new DefaultCellEditor(WAVETextFieldFactory.createPasswordFieldDefault()));
          getTable().getColumnModel().getColumn(4)
          .setCellRenderer(new PasswordTableCellRenderer(taskList));
        }
        else
        {
          getTable().getColumnModel().getColumn(5).
                            setCellEditor(new DefaultCellEditor(WAVETextFieldFactory.createPasswordFieldDefault()));
          getTable().getColumnModel().getColumn(5)
                                    .setCellRenderer(new PasswordTableCellRenderer(taskList));
        }
        assignProgressBarRenderer();
        getTable().clearEditableFields();
        getTable().setFieldEditable(3, true);
        getTable().setFieldEditable(4, true);
        if (e.getStateChange() != ItemEvent.SELECTED)
        {
          getTable().setFieldEditable(5, true);
        }
        getTable().getColumn("").setMaxWidth(16);
        // Only key mode has more than five columns from this point on. Here the key location and
        // passphrase columns get a minimum width of 100.
        if (getTable().getColumnCount() > 5)
        {
          getTable().getColumnModel().getColumn(4).setMinWidth(100);
          getTable().getColumnModel().getColumn(5).setMinWidth(100);
        }

      }
    });
    ButtonGroup group = new ButtonGroup();
    group.add(usePasswordRB);
    group.add(useKeyRB);
    specifyLocationPanel.setLayout(new FlowLayout());
    specifyLocationPanel.getContentPane().setLayout(new BorderLayout(5,5));

    JPanel internalLocationPanel = new JPanel(new BorderLayout(5,5));
    // The three rows of grid cells on the left, center and right line up: user name, password and
    // key file. The browse button sits in the third row.
    JPanel locationLabelPanel = new JPanel(new GridLayout(3,1,5,5));
    locationLabelPanel.add(new JLabel("Linux User Name:"));
    locationLabelPanel.add(usePasswordRB);
    locationLabelPanel.add(useKeyRB);
    internalLocationPanel.add(locationLabelPanel,BorderLayout.WEST);
    
    JPanel locationFieldPanel = new JPanel(new GridLayout(3,1,5,5));
    locationFieldPanel.add(defaultLoginUserNameTF);
    locationFieldPanel.add(defaultLoginPasswordTF);
    locationFieldPanel.add(keyLocationTF);
    internalLocationPanel.add(locationFieldPanel,BorderLayout.CENTER);

    JPanel locationButtonPanel = new JPanel(new GridLayout(3,1,5,5));
    locationButtonPanel.add(new JLabel());
    locationButtonPanel.add(new JLabel());
    locationButtonPanel.add(browseForKeyFileButton);
    internalLocationPanel.add(locationButtonPanel,BorderLayout.EAST);
    
    specifyLocationPanel.getContentPane().add(internalLocationPanel,BorderLayout.WEST);
    
    JPanel passPhrasePanel = new JPanel(new BorderLayout(5,5));
    
    // Two empty labels push the passphrase label and field down into the third row, next to the
    // key file row.
    JPanel passPhraseLabelPanel = new JPanel(new GridLayout(3,1,5,5));
    passPhraseLabelPanel.add(new JLabel());
    passPhraseLabelPanel.add(new JLabel());
    passPhraseLabelPanel.add(keyPassPharseLbl);
    passPhrasePanel.add(passPhraseLabelPanel,BorderLayout.WEST);    
    JPanel passPhraseFieldPanel = new JPanel(new GridLayout(3,1,5,5));
    passPhraseFieldPanel.add(new JLabel());
    passPhraseFieldPanel.add(new JLabel());
    passPhraseFieldPanel.add(keyPassphraseTF);
    passPhrasePanel.add(passPhraseFieldPanel,BorderLayout.CENTER);    
    specifyLocationPanel.getContentPane().add(passPhrasePanel,BorderLayout.CENTER);
    specifyLocationPanel.setPreferredSize(new Dimension(100,145));
    JPanel authButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    authButtonPanel.add(btnChangeSelected);
    authButtonPanel.add(btnSetDefaultUser);
    specifyLocationPanel.getContentPane().add(authButtonPanel,BorderLayout.SOUTH);
    
    topPanel.add(specifyLocationPanel,BorderLayout.CENTER);
    return topPanel;
  }        

  private String getDefaultUserName()
  {
    // With LINUX_AUTH_METHOD "WAVEUSER" the placeholder is returned. Any other value, including
    // none, returns the current user's SSH login user.
    String defaultUser = DEFAULT_TABLE_USER;
    if (!"WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
    {
      defaultUser = WAVEvariables.getInstance().getCurrWAVEUser().getLoginUserforSSH();
    }
    return defaultUser;
  }

  @Override
  protected Component getTopComponent()
  {
    JPanel outputPanel = new JPanel(new BorderLayout());
    outputPanel.add(getSpecifyUserPanel(), BorderLayout.CENTER);
    return outputPanel;
  }
  
  @Override
  protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
  {
    // Each guest's task starts with the default user name from getDefaultUserName, so new rows
    // show the placeholder or the SSH login user.
    return new MultipleTaskExecuteScript("Execute Script",obj,getTableModel(),getDefaultUserName());
  }
  
  @Override
  protected boolean performPreActions()
  {
    super.performPreActions();
    // Clears output from the previous run and forces the results dialog to be built again from the
    // new task results.
    scriptResults.clear();
    resultFrame = null;
    // scriptDebugLevel is created together with the option panel, so this check skips the reset if
    // that panel was never built.
    if (scriptDebugLevel != null) 
    {
      Iterator<AbstractMultipleTask> taskI = taskList.iterator();
      while (taskI.hasNext())
      {
        MultipleTaskExecuteScript task =  (MultipleTaskExecuteScript) taskI.next();
        // The credential of the mode not in use is blanked and "Use Key" records the active mode.
        // This way each task carries only one kind of credential into the request.
        if (usePasswordRB.isSelected())
        {
          task.setPropertyValue("Key Location", "");
          task.setPropertyValue("Use Key",new Boolean(false));
        }
        else

        {
          task.setPropertyValue("Password", "");
          task.setPropertyValue("Use Key", new Boolean(true));
        }
      }
    }
    // Always returns true, so this override never stops a run by itself.
    return true;
  }

  @Override
  protected void performPostALLActions()
  {
    
    // credentialsOk is set when shouldPerformAction asks for SSH login credentials. The check is
    // repeated without prompting so that nothing is submitted if the inputs changed after the
    // first check.
    if ((credentialsOk) && (shouldPerformAction(false) == null))
    {
      String selectedNFSServer = (String) nfsServerCB.getSelectedItem();
      List<String> neededNFSServerList = new ArrayList<String>();
      // The NFS servers needed are worked out the same way as in shouldPerformAction. "WAVESERV"
      // alone needs only itself. The per-system default gathers each distinct non-WAVESERV server
      // of the guests' systems. Any other choice is used as it is.
      if (selectedNFSServer.equals("WAVESERV"))
      {
        neededNFSServerList.add("WAVESERV");
      }
      else if (selectedNFSServer.equals("Default for guest z/VM System"))
      {
        Iterator<Object> guestI = objectList.iterator();
        while (guestI.hasNext())
        {
          zVMuser tmpGuest = (zVMuser)(guestI.next());
          String nfsServerName = tmpGuest.getSystem().getNFSServerName();
          
          if ((!nfsServerName.equals("WAVESERV")) && (!neededNFSServerList.contains(nfsServerName)))
          {
            neededNFSServerList.add(nfsServerName);
          }
        }
      }
      else
      {
        neededNFSServerList.add(selectedNFSServer);
      }
      
      // The consistency warning appears only when two or more servers are needed and the first is
      // not "WAVESERV". For example, guests on systems using NFS1 and NFS2 give [NFS1, NFS2],
      // which prompts. A single named server gives a list of one, which does not prompt.
      if ((neededNFSServerList.size() > 1) && (!"WAVESERV".equals(neededNFSServerList.get(0))))
      {
        int res = JOptionPane.showConfirmDialog(null,
            GlobalProductName.productShortName + " cannot guarantee the scripts residing in remote NFS servers are consistent with " + '\n'
         +  "the scripts residing in WAVESRV, as they can be changed outside of the scope of " + GlobalProductName.productShortName + "."+'\n'+'\n'
         +  "Are you sure you want to continue?","Using NFS Servers",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
        if (res != JOptionPane.YES_OPTION)
        {
          // Declining marks every task as skipped and returns before a workunit is created, so no
          // request is sent.
          Iterator<AbstractMultipleTask> taskI = taskList.iterator();
          while (taskI.hasNext())
          {
            AbstractMultipleTask tmpTask = taskI.next();
            tmpTask.setStatusString("Skipped - User aborted the action");
          }
          return;
        }
      }
      // If no tasks are left to run, a warning is shown and the method returns, so an empty
      // workunit is never submitted.
      int tasksToRunCount = getFinalNumberOfTasksToRun();
      if (tasksToRunCount == 0)
      {
        JOptionPane.showMessageDialog(null, 
            "No BTS Requests generated for action." , "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
        return;
      }
      BTSWorkunit workunit = new BTSWorkunit(
          WAVEBTSConnectionManager.getInstance().getNewClientID(),"Execute Script on z/VM Guests");        
      Iterator<AbstractMultipleTask> taskI = taskList.iterator();
      while (taskI.hasNext())
      {
        AbstractMultipleTask tmpTask = taskI.next();
        // Unchecked rows and tasks whose status starts with "Skipped" are left out of the
        // workunit.
        if ((tmpTask.getPropertyValue("").equals(Boolean.FALSE)) || tmpTask.getStatusString().startsWith("Skipped")) continue;
        
        zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();
        String scriptExecPhaseKey = (String) tmpTask.getPropertyValue("Key String");
        String scriptExecPhaseKeyPassphrase = (String) tmpTask.getPropertyValue("Key Passphrase");
        String userForRequest = (String) tmpTask.getPropertyValue("User Name");
        // The placeholder user is replaced with the real SSH login user, because the request needs
        // an actual account name.
        if (userForRequest.equals(DEFAULT_TABLE_USER))
        {
          userForRequest = WAVEvariables.getInstance().getCurrWAVEUser().getLoginUserforSSH();
        }
        // Each request carries the guest's system and name, the NFS combo's text as shown, the
        // script file name, the debug index, the parameters, the guest's credentials, and the
        // inherited login and delegation credentials. It is bound to the workunit.
        BTSQueueableRequestExecuteScript execReq = 
            new BTSQueueableRequestExecuteScript(tmpUser.getSystem().getName(),tmpUser.getName(),                      
                                                (String)nfsServerCB.getSelectedItem(),
                                                WAVEvariables.getInstance().getBTSurl(),
                                                 currSelectedScript.getUserScriptFileName(),
                                                 Integer.toString(scriptDebugLevel.getSelectedIndex()),
                                                 scriptParmField.getText(),
                                                 userForRequest,
                                                 (String) tmpTask.getPropertyValue("Password"),
                                                 scriptExecPhaseKey,
                                                 scriptExecPhaseKeyPassphrase,
                                                 loginUser,
                                                 loginPass,
                                                 loginKeyString,
                                                 loginKeyPass,
                                                 delegationPass,                                             
                                                 workunit);
        workunit.addRequest(execReq);
      }
      // All requests are submitted together as one workunit, and the application shows the
      // response.
      UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
      WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
    }
  }

  @Override
  protected void toggleOtherElementEnablementsBeforeRun(boolean enabled)
  {
    super.toggleOtherElementEnablementsBeforeRun(enabled);
    browseButton.setEnabled(enabled);
    resultButton.setEnabled(enabled);
    nfsServerCB.setEnabled(enabled);
    scriptParmField.setEnabled(enabled);
    scriptDebugLevel.setEnabled(enabled);
    scriptDescriptionField.setEnabled(enabled);
    defaultLoginUserNameTF.setEnabled(enabled);
    // On re-enable only the credential controls of the current mode come back. On disable the
    // controls of both modes are turned off.
    if (enabled)
    {
      if (usePasswordRB.isSelected())
      {
        defaultLoginPasswordTF.setEnabled(enabled);
      }
      else
      {
        keyLocationTF.setEnabled(enabled);
        browseForKeyFileButton.setEnabled(enabled);
      }
    }
    else
    {
      defaultLoginPasswordTF.setEnabled(enabled);
      keyLocationTF.setEnabled(enabled);
      browseForKeyFileButton.setEnabled(enabled);
    }

    usePasswordRB.setEnabled(enabled);
    useKeyRB.setEnabled(enabled);
    btnSetDefaultUser.setEnabled(enabled);

  }

  @Override
  protected void performDefaultPostAction()
  {
    super.performDefaultPostAction();
  }

  @Override
  protected String getCenterComponentTitle()
  {
    return "Execute Selected Script on the following z/VM Users";
  }

  @Override
  protected Component getBottomComponent()
  {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new TitledBorder("With the following Execution Options:"));
    panel.add(getOptionPanel(),BorderLayout.CENTER);
    return panel;
  }

  @Override
  protected String shouldPerformAction()
  {
    return shouldPerformAction(true);
  }
  
  protected String shouldPerformAction(boolean credentialPrompt)
  {
    // Returns the first error message found, or null when the run may go on. No script selected
    // stops the check at once.
    if (scriptNameField.getText().length() == 0)
    {
      return "Please select a script first.";
    }

    int numOfUsers = getTable().getModel().getRowCount();
    StringBuffer errStr;
    if (usePasswordRB.isSelected())
    {
      errStr = new StringBuffer("Missing username or password for the following users:\n");
    }
    else
    {
      errStr = new StringBuffer("Missing username or key file for the following users:\n");
    }
    boolean foundErr = false;
    // A row fails when exactly one of column 3 (user) or column 4 (password or key location) is
    // filled. Both empty is accepted. For example, user "root" with an empty password is reported
    // using the row's Name from column 1.
    for (int i = 0; i < numOfUsers; i++)
    {
      String curUser = (String) getTable().getModel().getValueAt(i, 3);
      String curPassOrKey = (String) getTable().getModel().getValueAt(i, 4);
      if (((curUser.length() > 0) && (curPassOrKey.length() == 0))
          || ((curPassOrKey.length() > 0) && (curUser.length() == 0)))
      {
        errStr.append("\t*" + (String) getTable().getModel().getValueAt(i, 1) + "\n");
        foundErr = true;
      }
    }
    
    String selectedNFSServer = (String) nfsServerCB.getSelectedItem();
    List<String> neededNFSServerList = new ArrayList<String>();
    boolean syncOK = true;
    // "WAVESERV" needs no sync check, so the list stays empty and syncOK stays true.
    if (selectedNFSServer.equals("WAVESERV"))
    {
      syncOK = true;
    }
    else if (selectedNFSServer.equals("Default for guest z/VM System"))
    {
      Iterator<Object> guestI = objectList.iterator();
      while (guestI.hasNext())
      {
        zVMuser tmpGuest = (zVMuser)(guestI.next());
        String nfsServerName = tmpGuest.getSystem().getNFSServerName();
        
        if ((!nfsServerName.equals("WAVESERV")) && (!neededNFSServerList.contains(nfsServerName)))
        {
          neededNFSServerList.add(nfsServerName);
        }
      }
    }
    else
    {
      neededNFSServerList.add(selectedNFSServer);
    }
    StringBuffer notSyncedNFSServerList = new StringBuffer();

    if (neededNFSServerList.size() > 0)
    {
      Iterator<String> nfsI = neededNFSServerList.iterator();
      while (nfsI.hasNext())
      {
        String tmpNFSServer = nfsI.next();
        // User_Script_Sync is read as a ";"-separated list of server names. With "NFS1;NFS2;",
        // NFS1 matches the startsWith test and NFS2 matches ";NFS2;", while NFS3 fails both and is
        // reported.
        String scriptSyncStr = currSelectedScript.getPropertyValue("User_Script_Sync");

        if ((scriptSyncStr == null) || ((!scriptSyncStr.contains(";" + tmpNFSServer + ";")) 
            && (!scriptSyncStr.startsWith(tmpNFSServer + ";"))))
        {
          syncOK = false;
          notSyncedNFSServerList.append(tmpNFSServer + ", ");
        }
      }    
    }
    if (!syncOK)
    {
      // Removes the trailing ", " after the last server name. syncOK is false only after at least
      // one name has been appended, so the buffer is never shorter than two characters here.
      notSyncedNFSServerList.setLength(notSyncedNFSServerList.length() - 2);
      foundErr = true;
      // A sync failure replaces the whole message, so any missing-credential lines found earlier
      // are not shown.
      errStr = new StringBuffer(
          "The selected script was not synced to the following NFS Server/s used by the z/VM System/s of these guest/s:"
          + "\n* " + notSyncedNFSServerList + "\n"                                                                         
          + "\n"
          +"The script must be successfully synced to the NFS server before it can be run.");
    }

    if (foundErr)
    {
      return errStr.toString();
    }
    
    // The prompt is skipped when called with false, so a revalidation before submit does not ask
    // for credentials again.
    if (credentialPrompt)
    {
      getSSHLoginCredentials("Linux Guests",false);
      if (!credentialsOk) return "Aborted by user";
    }
    return null;
  }

  private JPanel getOptionPanel()
  {
    // Built once and cached. The component fields it creates are used elsewhere only after this
    // has run.
    if (optionPanel == null)
    {
      optionPanel = new JPanel(new BorderLayout(5, 5));
      nfsServerCB = new JComboBox();
      // The first two entries are fixed choices checked by text in the NFS logic. They are
      // followed by the server names from the configured NFS descriptors.
      nfsServerCB.addItem("Default for guest z/VM System"); 
      nfsServerCB.addItem("WAVESERV");
      Iterator<NFSServerDescriptor> descI = WAVEParametersManager.getInstance().
                                                          getNFSServerDescriptorList().iterator();
      while (descI.hasNext())
      {
        NFSServerDescriptor tmpDesc = descI.next();
        nfsServerCB.addItem(tmpDesc.getServerName());
      }
      
      scriptNameField = WAVETextFieldFactory.createTextField();
      setFieldMandatory(scriptNameField);
      scriptParmField = WAVETextFieldFactory.createTextField();
      scriptCreatedByField = WAVETextFieldFactory.createTextField();
      scriptLastModifiedByField = WAVETextFieldFactory.createTextField();
      scriptDescriptionField = new JTextArea(5,50);
      scriptDescriptionField.setFont(scriptCreatedByField.getFont().deriveFont(12.0f));
      JScrollPane descScrollPane = new JScrollPane(scriptDescriptionField);
      descScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      
      scriptNameField.setEditable(false);      
      scriptCreatedByField.setEditable(false);
      scriptLastModifiedByField.setEditable(false);
      scriptDescriptionField.setEditable(false);
      browseButton = new JButton(new AbstractAction("Browse...")
      {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e)
        {
          WAVEUserScriptManagerFrameLoad frame = new WAVEUserScriptManagerFrameLoad();
          frame.setVisible(true);
          // The chosen script is read as soon as setVisible returns. A null result leaves the
          // current selection unchanged.
          WAVEUserScript pickedScript = frame.getSelectedScript();
          if (pickedScript != null)
          {
            // The ENQs held for the earlier script are released first, so only the newly picked
            // script's edit ENQ is held after a success.
            clearOtherENQs();

            String enqName = "SCRIPT_EDIT_ENQ_" + pickedScript.getPropertyValue("User_Script_File_Name");
            
            
            
            // If the new script's ENQ cannot be taken, its current holder is reported using the
            // first space-separated word of the owner string. The earlier script's ENQ is then
            // taken again. If that also fails, the selection is cleared so the run cannot use a
            // script this frame no longer holds.
            if (!addOtherENQ(enqName)) 
            {
              String owningUser = WRS.getInstance().ENQcheck(enqName);
              if (owningUser != null)
              {
                JOptionPane.showMessageDialog(
                    CMSMultipleTaskExecuteScriptFrame.this,
                    "The selected "+GlobalProductName.productShortName+" Script is already in use by "+GlobalProductName.productShortName+" User "+owningUser.split(" ")[0] 
                    ,"Selected "+GlobalProductName.productShortName+" Script in use",
                    JOptionPane.ERROR_MESSAGE);
              }       
              if ((currSelectedScript != null)
                  && (!addOtherENQ("SCRIPT_EDIT_ENQ_" + currSelectedScript.getPropertyValue("User_Script_File_Name"))))
              {
                currSelectedScript = null;
                scriptNameField.setText("");
              }
            }
            else
            {
              // On success, every task gets the new script so that each per-guest request points
              // to the same script.
              currSelectedScript = pickedScript;
              scriptNameField .setText(currSelectedScript.getPropertyValue("User_Script_Name"));
              scriptDescriptionField.setText(currSelectedScript.getPropertyValue("User_Script_Description"));
              scriptCreatedByField.setText(currSelectedScript.getPropertyValue("User_Script_Created_By")+" On "+currSelectedScript.getPropertyValue("User_Script_Created_On"));
              scriptLastModifiedByField.setText(currSelectedScript.getPropertyValue("User_Script_Updated_By")+" On "+currSelectedScript.getPropertyValue("User_Script_Updated_On"));
              
              Iterator<AbstractMultipleTask> taskI = taskList.iterator();
              while (taskI.hasNext())
              {
                MultipleTaskExecuteScript task =  (MultipleTaskExecuteScript) taskI.next();
                task.setCurrSelectedScript(currSelectedScript);
              }
            }
          }
        }
      });
      scriptDebugLevel = new JComboBox();
      for (int cnt = 0 ; cnt <SCRIPT_DEBUG_LEVEL_ARR.length;cnt++) 
      {
        scriptDebugLevel.addItem(SCRIPT_DEBUG_LEVEL_ARR[cnt][0]);
      }   
      scriptParmField.setText("");
      scriptDebugLevel.setSelectedIndex(0);
      JLabel nfsServerLbl = new JLabel("NFS Server:");
      JLabel scriptNameLbl= new JLabel("Script Name");
      JLabel scriptDescLbl= new JLabel("Script Description");
      JLabel scriptParmLbl= new JLabel("Script Parameters");
      JLabel scriptDebgLbl= new JLabel("Debug Options");
      JLabel scriptCreatedByLbl = new JLabel("Created By");
      JLabel scriptModByLbl     = new JLabel("Last Modified By");

      GroupLayout layout = new GroupLayout(optionPanel);
      layout.setAutoCreateContainerGaps(true);
      layout.setAutoCreateGaps(true);
      optionPanel.setLayout(layout);
      // Horizontally there is a label column on the left. On the right, the name and parameter
      // fields sit beside the browse button and debug label, then the NFS selector and debug
      // combo. The description and the created and modified rows span underneath.
      layout.setHorizontalGroup(layout.createSequentialGroup()
          .addGroup(layout.createParallelGroup().addComponent(scriptNameLbl).addComponent(scriptParmLbl).addComponent(scriptDescLbl).addComponent(scriptCreatedByLbl))
          .addGroup(layout.createParallelGroup()
              .addGroup(layout.createSequentialGroup()
                   .addGroup(layout.createParallelGroup().addComponent(scriptNameField).addComponent(scriptParmField))
                   .addGroup(layout.createParallelGroup().addComponent(browseButton).addComponent(scriptDebgLbl))
                   .addGroup(layout.createParallelGroup().addGroup(layout.createSequentialGroup().addComponent(nfsServerLbl).addComponent(nfsServerCB))
                       .addComponent(scriptDebugLevel)))
                  .addComponent(descScrollPane)
                  .addGroup(layout.createSequentialGroup().addComponent(scriptCreatedByField).addComponent(scriptModByLbl).addComponent(scriptLastModifiedByField))));
      layout.setVerticalGroup(layout.createSequentialGroup()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(scriptNameLbl).addComponent(scriptNameField).addComponent(browseButton).addComponent(nfsServerLbl).addComponent(nfsServerCB))
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(scriptParmLbl).addComponent(scriptParmField).addComponent(scriptDebgLbl).addComponent(scriptDebugLevel))
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(scriptDescLbl).addComponent(descScrollPane))
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(scriptCreatedByLbl).addComponent(scriptCreatedByField).addComponent(scriptModByLbl).addComponent(scriptLastModifiedByField)));
      nfsServerCB.setSelectedItem(0);
   
    }
    return optionPanel;
  }
  
  @Override
  protected Vector<Object> getTableColumnHeaders()
  {
    // These headers match the password-mode layout that the constructor configures, with column 4
    // as Password.
    Vector<Object> colVec = new Vector<Object>();
    colVec.add("");
    colVec.add("Name");
    colVec.add("System");
    colVec.add("User Name");
    colVec.add("Password");
    colVec.add("Status");
    return colVec;
  }
  
  @Override
  public void dispose()
  {
    WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    super.dispose();
  }

  @Override
  public void objectChanged(WAVEObjectChangeDescriptor change)
  {
    // When a system is currently selected, only VM_System_Status updates for that same system are
    // handled. When none is selected, every system change goes on to the lookup.
    if ((WAVEvariables.getInstance().getCurrSelectedSystem() != null) 
        && ((!change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()))
            || (!change.isPropertyUpdated("VM_System_Status"))))
    {
      return;
    }

    zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
    if (tmpSys == null) return;
    // Any status other than "Active" tells the user and closes the frame. dispose then removes the
    // event registration.
    if (!tmpSys.getStatus().equals("Active"))
    {
      JOptionPane.showMessageDialog(getContentPane(), 
          "The status of the selected z/VM System has changed. Press OK to close the frame.",
          "z/VM System status has changed.(" + getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
      dispose();
    }    
  }
}
