/*
 * A desktop Swing tool that checks whether a z/VM host at a given IP address can be reached,
 * either over its API or through a service machine, with a second tab built by LDAPTestFrame. The
 * constructor builds one frame whose tabbed pane holds the connection form. The form's widgets are
 * fields shared by the radio button listeners, the validator and the Test action. Pressing Test or
 * Enter starts a worker thread that disables the form, gathers the inputs into a parameter map and
 * validates them. It then asks CommTesterFactory for a tester of type "API" or "SM" and streams
 * that tester's status lines into the text area while a second thread updates an elapsed-time
 * label. The Help menu switches the WAVEDebug level between two settings.
 */
package com.DORTAFEN.WAVE.TestApp;

import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.TestApp.CommTesters.AbstractCommTester;
import com.DORTAFEN.WAVE.TestApp.CommTesters.CommTesterFactory;
import com.DORTAFEN.WAVE.TestApp.CommTesters.CommTesterStatusNotifier;
import com.DORTAFEN.WAVE.TestApp.LDAP.LDAPTestFrame;
import com.DORTAFEN.WAVE.VM.objects.SYSTEM_VERSIONS;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.DORTAFEN.WAVE.versionInfo.TestAPIBuildStringGen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")

public class TestApp extends JPanel {

    public static final long serialVersionUID = 1L;
    /**
     * Built lazily by getTestAPIPanel; null means the API form has not been created yet.
     */
    private JPanel TestAPIPanel = null;
    private JTextField VMipField;
    private JTextField APIUserNameTF;
    private JPasswordField APIUserPasswordPF;
    /**
     * Stays empty until the service machine radio button changes state, then holds the commands
     * chosen by the current directory manager.
     */
    private JComboBox SMcommandCB;
    private JTextField SMPortField;
    private JTextField APIportField;
    private JComboBox APIversionCB;
    private JComboBox APIDirectoryManagerCB;
    /**
     * Created when the field is initialized, so it already exists when getVMPane places it and
     * when the API radio listener toggles it.
     */
    private JCheckBox isTLSEnc = new JCheckBox("Use TLS Encryption");

    private JTextArea returnArea;
    private JButton testButton;
    /**
     * Rewritten about once a second by ElapsedTimeThread while a test runs.
     */
    private JLabel timeElapsedLbl;
    /**
     * Written by setFrameTitle and read by the constructor when it creates the frame.
     */
    private String title;

    private JTabbedPane jContentPane = null;
    private String FRAME_API_TEST_TAB_NAME = "Test API";
    private String FRAME_LDAP_TEST_TAB_NAME = "Test LDAP";
    /**
     * Recorded by the constructor and read by the About action to center its window over the main
     * frame.
     */
    private JFrame appFrm = null;
    /**
     * Both radio buttons join one ButtonGroup in getTestAPIPanel, so selecting one deselects the
     * other and fires both item listeners.
     */
    private JRadioButton useAPICB = new JRadioButton("Use API");
    private JRadioButton useSMCB = new JRadioButton("Use Service Machine");

    public static void main(String args[]) {

        // Sends all WAVEDebug output to the console: messages go to standard output, throwables
        // print their stack trace, and the debug level argument is ignored.
        WAVEDebug.registerOutputHandler(new DebugInterface() {

            @Override
            public void writeOutput(final String content, final int debugLevel) {
                System.out.println(content);
            }

            @Override
            public void writeOutput(final Throwable t, final int debugLevel) {
                t.printStackTrace();
            }
        });

        // If the system look and feel cannot be applied, the default Swing look stays in place and
        // startup continues.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (final Exception e1) {
            /* ignore PLAF errors */}

        // Set before the frame is built, so any debug output produced during construction is
        // already filtered at this level.
        WAVEDebug.setDebugLevel(WAVEDebug.DEBUG_LVL_INFORMATION);

        // Constructing the object builds and shows the frame, and the reference is not used again.
        // EXIT_ON_CLOSE ends the process when that frame closes.
        @SuppressWarnings("unused")
        final TestApp testApp = new TestApp(args);

    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JTabbedPane
     */
    private JTabbedPane getJContentPane() {
        // Built only once; later calls return the same tabbed pane. The API tab is added first, so
        // it is the tab shown at startup.
        if (jContentPane == null) {
            jContentPane = new JTabbedPane();
            jContentPane.addTab(FRAME_API_TEST_TAB_NAME, getTestAPIPanel());

            final LDAPTestFrame ldapFrame = new LDAPTestFrame();
            jContentPane.addTab(FRAME_LDAP_TEST_TAB_NAME, ldapFrame.generateLDAPPanel());
        }

        return jContentPane;
    }

    /**
     * This method adds the Help menu of the application and sets the MenuBar
     * of the application
     * 
     */
    private void addMenu(final JFrame frame) {

        final JMenuItem jmiAbout = new JMenuItem();
        final JMenuItem jmiAdmin = new JMenuItem();
        /* we are going to add a trace debugger item */
        final JCheckBoxMenuItem traceItem = new JCheckBoxMenuItem();

        /* overriding the about action item so opening WAVEHelpAboutFrame */
        jmiAbout.setAction(new AbstractAction("About") {
            private static final long serialVersionUID = 6069268268540314416L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {

                final WAVEHelpAboutFrame frm = new WAVEHelpAboutFrame();
                // Centers the About window over the main frame. For a main frame at x=100 that is
                // 600 wide, and an About window 200 wide, posX = 100 + 300 - 100 = 300.
                final int posX = appFrm.getX() + appFrm.getWidth() / 2 - frm.getWidth() / 2;
                final int posY = appFrm.getY() + appFrm.getHeight() / 2 - frm.getHeight() / 2;
                frm.setLocation(posX, posY);
                frm.setVisible(true);
            }
        });
        /* we are going to override the action of the trace item */
        traceItem.setAction(new AbstractAction("Trace GUI") {
            private static final long serialVersionUID = 6069268268540314416L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                /* set the trace */
                TestApp.setTrace(!TestApp.getTrace());
            }
        });

        final JMenu menu = new JMenu("Help");
        menu.add(jmiAbout);
        menu.add(jmiAdmin);
        menu.add(traceItem);

        /* creating a menubar and adding to frame */
        final JMenuBar menubar = new JMenuBar();
        menubar.add(menu);

        frame.setJMenuBar(menubar);

    }

    /**
     * Builds the frame title and applies it to the frame if it exists
     */
    private void setFrameTitle() {
        // The title is stored even when no frame exists yet. The constructor calls this before
        // creating the frame, so at that point only the stored value is used.
        title = GlobalProductName.productShortName + " Configuration Testing Application "
                + TestAPIBuildStringGen.getMajorVersion();
        if (appFrm != null) {
            appFrm.setTitle(title);
        }
    }

    /**
     * The main TestApp constructor 
     * 
     * @param args the command line arguments
     */
    public TestApp(final String[] args) {

        /* getting the frame title */
        setFrameTitle();

        // appFrm is kept so the About action, which runs later on a click, can center itself on
        // this frame.
        final JFrame frame = new JFrame(title);
        appFrm = frame;
        // getJContentPane builds both tabs, including the whole API form, before the frame is
        // packed.
        frame.add(getJContentPane(), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        /* setting the location of the application at the center of the screen */
        frame.setLocationRelativeTo(null);

        /* add menu bars */
        addMenu(frame);

        /* display the frame */
        frame.pack();
        // pack sizes the frame from its contents, including the API panel's preferred size of 550
        // by 650.
        frame.setVisible(true);
    }

    /**
     * This method creates a JPanel to be used for testing the VM's configuration for the API connectivity at the
     * network level
     * 
     * @return the testAPIPanel
     */
    private JPanel getTestAPIPanel() {
        if (TestAPIPanel == null) {

            /*
             * Defining the main panel where all the panels will be added to and arranged according to their
             * functionality
             */
            TestAPIPanel = new JPanel(new BorderLayout(5, 5));
            TestAPIPanel.setPreferredSize(new Dimension(550, 650));

            // ****
            // CONTROLS THE INPUT PARAMETERS AREA
            final JPanel parmPanel = new JPanel(new BorderLayout(5, 5));
            parmPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Input Parameters"));

            final JPanel panelsPane = new JPanel(new BorderLayout(5, 5));
            panelsPane.add(getVMPane(), BorderLayout.NORTH);

            // Grouping the two radio buttons makes the API mode and the service machine mode
            // mutually exclusive.
            final ButtonGroup group = new ButtonGroup();
            group.add(useAPICB);
            group.add(useSMCB);

            // Enables the API-only controls when this button becomes selected and disables them
            // when it is deselected. The TLS check box is treated as an API-only control.
            useAPICB.addItemListener(new ItemListener() {
                /* (non-Javadoc)
                 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
                 */
                @Override
                public void itemStateChanged(ItemEvent event) {
                    final boolean shouldEnable = event.getStateChange() == ItemEvent.SELECTED;
                    APIversionCB.setEnabled(shouldEnable);
                    APIportField.setEnabled(shouldEnable);
                    APIDirectoryManagerCB.setEnabled(shouldEnable);
                    isTLSEnc.setEnabled(shouldEnable);
                }
            });
            useSMCB.addItemListener(new ItemListener() {
                /* (non-Javadoc)
                 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
                 */
                @Override
                public void itemStateChanged(ItemEvent event) {

                    // DirMaint is offered the DASD region query in addition to the guest query and
                    // netstat commands; the VM:Secure and VM:Direct values get only those two
                    // shared commands.
                    final List<String> dirmValues = Arrays.asList(new String[] { "GUEST_QUERY_ID", "DASD_REGION_QUERY_DIRM", "NETWORK_NETSTAT" });
                    final List<String> vmsecureValues = Arrays.asList(new String[] { "GUEST_QUERY_ID", "NETWORK_NETSTAT" });

                    // The command list is rebuilt on every state change of this button, selection
                    // and deselection alike, so it matches the directory manager chosen at that
                    // moment. A directory manager value matching neither branch leaves the list as
                    // it was.
                    if (APIDirectoryManagerCB.getSelectedItem().equals(zVMsystem.DIRECTORY_MANAGER_DIRMAINT.toUpperCase())) {
                        SMcommandCB.removeAllItems();
                        Iterator<String> iter = dirmValues.listIterator();
                        while (iter.hasNext()) {
                            String tmpVal = iter.next();
                            SMcommandCB.addItem(tmpVal);
                        }
                    } else if (APIDirectoryManagerCB.getSelectedItem().equals(
                            zVMsystem.DIRECTORY_MANAGER_VMDIRECT.toUpperCase())
                            || APIDirectoryManagerCB.getSelectedItem().equals(
                                    zVMsystem.DIRECTORY_MANAGER_VMSECURE.toUpperCase())) {
                        SMcommandCB.removeAllItems();
                        Iterator<String> iter = vmsecureValues.listIterator();
                        while (iter.hasNext()) {
                            String tmpVal = iter.next();
                            SMcommandCB.addItem(tmpVal);
                        }
                    }

                    // The service machine port and command are editable only while this mode is
                    // selected.
                    final boolean shouldEnable = event.getStateChange() == ItemEvent.SELECTED;

                    SMPortField.setEnabled(shouldEnable);
                    SMcommandCB.setEnabled(shouldEnable);
                }
            });

            // One row with two cells: the API options on the left, the service machine options on
            // the right.
            final JPanel optionPanel = new JPanel(new GridLayout(1, 2, 5, 5));
            optionPanel.add(getUseAPIPanel());
            optionPanel.add(getSMPanel());

            panelsPane.add(optionPanel, BorderLayout.SOUTH);

            parmPanel.add(panelsPane, BorderLayout.CENTER);

            // starting with a selected useAPI
            useAPICB.setSelected(true);

            TestAPIPanel.add(parmPanel, BorderLayout.NORTH);

            // ****
            // CONTROLS THE RETURN INFORMATION TXTAREA
            final JPanel returnInfoPanel = new JPanel(new BorderLayout());
            // Receives one line per status message from the tester during a test.
            returnInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Returned From zVM"));

            returnArea = new JTextArea();
            returnArea.setFont(returnArea.getFont().deriveFont(12f));
            returnArea.setEditable(false);
            // return output disabled until test is ran
            returnArea.setEnabled(false);

            returnInfoPanel.add(new JScrollPane(returnArea), BorderLayout.CENTER);
            TestAPIPanel.add(returnInfoPanel, BorderLayout.CENTER);

            // ****
            // CONTROLS THE TEST BUTTON PLACEMENT
            final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

            // testButton must be assigned before the Enter binding below can run, because that
            // binding clicks it.
            testButton = getTestAPIButton();
            timeElapsedLbl = new JLabel("Elapsed Time 00:00:00");
            buttonPanel.add(timeElapsedLbl);
            buttonPanel.add(testButton);
            TestAPIPanel.add(buttonPanel, BorderLayout.SOUTH);

            /* adding ENTER dialog button to this test panel */
            parmPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "doAction");

            // The Enter binding is active while focus is anywhere inside the input parameters
            // panel, and it clicks the Test button, so Enter runs the same action as a mouse
            // click.
            parmPanel.getActionMap().put("doAction", new AbstractAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    testButton.doClick();
                }
            });
        }
        return TestAPIPanel;
    }

    /**
     * Creates the panel holding the Service Machine parameters
     */
    private JPanel getSMPanel() {

        final JPanel parmSMPanel = new JPanel(new BorderLayout(5, 5));
        parmSMPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        parmSMPanel.add(useSMCB, BorderLayout.NORTH);

        final JPanel SMOptionPanel = new JPanel(new BorderLayout(5, 5));
        SMOptionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Service Machine Parameters"));

        // Both grids have three rows, and the empty filler cells keep the rows the same height as
        // the three-row API panel beside them.
        final JPanel parmPanelLabel = new JPanel(new GridLayout(3, 1, 5, 5));
        parmPanelLabel.add(new JLabel("Service Machine Port"));
        parmPanelLabel.add(new JLabel("Command"));
        // Added an empty label filler just to get the same sizing
        parmPanelLabel.add(new JLabel());

        final JPanel parmPanelFields = new JPanel(new GridLayout(3, 1, 5, 5));
        // Starts disabled because API mode is the initial selection, with 1952 as the default
        // port.
        SMPortField = WAVETextFieldFactory.createTextFieldDefault();
        SMPortField.setEnabled(false);
        SMPortField.setText("1952");
        // Left empty here; the service machine radio listener fills it according to the directory
        // manager.
        SMcommandCB = new JComboBox();
        SMcommandCB.setEnabled(false);
        parmPanelFields.add(SMPortField);
        parmPanelFields.add(SMcommandCB);
        // Added an empty label filler just to get the same sizing
        parmPanelFields.add(new JLabel());

        SMOptionPanel.add(parmPanelLabel, BorderLayout.WEST);
        SMOptionPanel.add(parmPanelFields, BorderLayout.CENTER);

        parmSMPanel.add(SMOptionPanel, BorderLayout.CENTER);

        return parmSMPanel;
    }

    /**
     * Creates the panel holding the API parameters
     */
    private JPanel getUseAPIPanel() {

        final JPanel parmDMPanel = new JPanel(new BorderLayout(5, 5));
        parmDMPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        parmDMPanel.add(useAPICB, BorderLayout.NORTH);

        final JPanel APIOptionPanel = new JPanel(new BorderLayout(5, 5));
        APIOptionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "API Paramters"));

        final JPanel parmDMLbls = new JPanel(new GridLayout(3, 1, 5, 5));
        parmDMLbls.add(new JLabel("VM Version"));
        parmDMLbls.add(new JLabel("VM API Port"));
        parmDMLbls.add(new JLabel("Directory Manager"));

        final JPanel parmDMFields = new JPanel(new GridLayout(3, 1, 5, 5));

        // The choices come from SYSTEM_VERSIONS. In a non-editable combo box, selecting an item
        // that is not in the list leaves the current selection unchanged.
        APIversionCB = new JComboBox(SYSTEM_VERSIONS.getVersions());
        APIversionCB.setSelectedItem("VM62");
        APIversionCB.addItemListener(new ItemListener() {

            /*
             * (non-Javadoc)
             * 
             * @see java.awt.event.ItemListener#itemStateChanged(java.awt .event.ItemEvent)
             */
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // On any version change, a blank port is refilled with the default 44444, and the
                // port field is enabled whichever mode is selected.
                if (APIportField.getText().trim().length() == 0) {
                    APIportField.setText("44444");
                }
                APIportField.setEnabled(true);
            }
        });

        // The names are upper-cased, which is the same form the service machine listener compares
        // against when it picks commands.
        final String[] values = { zVMsystem.DIRECTORY_MANAGER_DIRMAINT.toUpperCase(),
                zVMsystem.DIRECTORY_MANAGER_VMSECURE.toUpperCase(),
                zVMsystem.DIRECTORY_MANAGER_VMDIRECT.toUpperCase() };
        APIDirectoryManagerCB = new JComboBox(values);
        APIportField = WAVETextFieldFactory.createTextFieldDefault();
        APIportField.setText("44444");

        parmDMFields.add(APIversionCB);
        parmDMFields.add(APIportField);
        parmDMFields.add(APIDirectoryManagerCB);

        APIOptionPanel.add(parmDMLbls, BorderLayout.WEST);
        APIOptionPanel.add(parmDMFields, BorderLayout.CENTER);

        parmDMPanel.add(APIOptionPanel, BorderLayout.CENTER);

        return parmDMPanel;
    }

    /**
     * Creates the panel holding the VM connection parameters
     */
    private JPanel getVMPane() {

        final JPanel vmIPPanel = new JPanel(new BorderLayout(5, 5));
        vmIPPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "VM Parameters"));

        // The numbers passed are column widths: 30 for the address and 8 for the user name.
        VMipField = WAVETextFieldFactory.createTextFieldDefault(30);
        APIUserNameTF = WAVETextFieldFactory.createTextFieldDefault(8);
        APIUserPasswordPF = WAVETextFieldFactory.createPasswordFieldDefault();

        // Four rows are used against three labels, which leaves the label cell beside the TLS
        // check box empty.
        final JPanel vmIPLbls = new JPanel(new GridLayout(4, 1, 5, 5));
        vmIPLbls.add(new JLabel("z/VM IP Address"));
        vmIPLbls.add(new JLabel("API User Name"));
        vmIPLbls.add(new JLabel("API User Password"));

        final JPanel vmIPLdata = new JPanel(new GridLayout(4, 1, 5, 5));
        vmIPLdata.add(VMipField);
        vmIPLdata.add(APIUserNameTF);
        vmIPLdata.add(APIUserPasswordPF);
        vmIPLdata.add(isTLSEnc);
        vmIPPanel.add(vmIPLbls, BorderLayout.WEST);
        vmIPPanel.add(vmIPLdata, BorderLayout.CENTER);

        return vmIPPanel;
    }

    /**
     * This method creates the button used to test the configuration for the API connect on the input VM at the
     * network level
     * 
     * @return the test button
     */
    private JButton getTestAPIButton() {
        return new JButton(new AbstractAction("Test") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e) {

                // The test runs on its own thread, so the event thread stays free to repaint and
                // to process the status updates posted below.
                final Thread doAPITh = new Thread("Do API Test") {
                    @Override
                    public void run() {

                        // Disables the form before any input is read, so the values collected
                        // below cannot change while the test runs.
                        setFieldsEnabled(false);

                        // Clearing the output and disabling the button are posted to the event
                        // thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                testButton.setEnabled(false);
                                returnArea.setText("");

                            }
                        });

                        // Default is API

                        String commTesterType = "API";

                        // Any state other than the service machine button being selected runs the
                        // API tester.
                        if (useSMCB.isSelected()) {
                            commTesterType = "SM";
                        }

                        // The whole map goes to the factory. It holds Strings, the selected combo
                        // items, a Boolean for TLS and an int for SMPort converted by
                        // WAVEconv.str2int.
                        final HashMap<String, Object> parmMap = new HashMap<String, Object>();
                        parmMap.put("VMIPAddress", VMipField.getText());
                        parmMap.put("APIUserName", APIUserNameTF.getText());
                        // The password char array is copied into a String for the map.
                        parmMap.put("APIUserPass", new String(APIUserPasswordPF.getPassword()));
                        parmMap.put("APIVersion", APIversionCB.getSelectedItem());
                        parmMap.put("APIPort", APIportField.getText());
                        parmMap.put("APIDirectoryManager", APIDirectoryManagerCB.getSelectedItem());
                        parmMap.put("useTLS", isTLSEnc.isSelected());
                        parmMap.put("SMPort", WAVEconv.str2int(SMPortField.getText()));
                        parmMap.put("SMCommand", SMcommandCB.getSelectedItem());

                        /* making sure that the input form is valid */
                        final String formErrors = isFormOK();
                        // The test runs only when the validator returns an empty string; otherwise
                        // a dialog lists every check that failed.
                        if (formErrors.length() == 0) {
                            final AbstractCommTester tester = CommTesterFactory.getCommTesterForType(commTesterType,
                                    parmMap);
                            // Each status is appended as its own line through invokeLater, so the
                            // text area is only changed on the event thread whatever thread
                            // reports the status.
                            tester.registerStatusNotifier(new CommTesterStatusNotifier() {
                                @Override
                                public void notifyStatusChanged(final String status) {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            returnArea.append(status + "\n");
                                        }
                                    });
                                }
                            });

                            // The timer starts just before testConnection and is told to stop
                            // after the call returns, so the label covers the blocking call on
                            // this worker thread. Stopping only clears a flag, so the label may
                            // change once more.
                            final ElapsedTimeThread th = new ElapsedTimeThread("Elapsed Time Thread");
                            th.start();
                            tester.testConnection();

                            th.setShouldRun(false);

                            // Moving the caret to the end scrolls the output to the last status
                            // line.
                            returnArea.setCaretPosition(returnArea.getDocument().getLength());
                        } else {
                            // A null parent means the dialog is not positioned relative to the
                            // application frame.
                            JOptionPane.showMessageDialog(null, "Cannot run Test due to the following reasons:\n"
                                    + formErrors, "Error parsing parameters", JOptionPane.ERROR_MESSAGE);
                        }

                        // The button is re-enabled on the event thread on both paths, after a run
                        // and after a validation failure.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                testButton.setEnabled(true);
                            }
                        });

                        // Restores the form for the next test and also enables the output area.
                        setFieldsEnabled(true);
                    }

                    /**
                     * 
                     * @param shouldEnable
                     */
                    private void setFieldsEnabled(final boolean shouldEnable) {

                        // The shared connection fields and both radio buttons are toggled
                        // regardless of mode.
                        VMipField.setEnabled(shouldEnable);
                        APIUserNameTF.setEnabled(shouldEnable);
                        APIUserPasswordPF.setEnabled(shouldEnable);

                        useAPICB.setEnabled(shouldEnable);
                        useSMCB.setEnabled(shouldEnable);

                        // Mode-specific controls are toggled only for the selected mode, and the
                        // test button is switched here only in API mode. The TLS check box is not
                        // touched.
                        if (useAPICB.isSelected()) {
                            APIDirectoryManagerCB.setEnabled(shouldEnable);
                            APIportField.setEnabled(shouldEnable);
                            APIversionCB.setEnabled(shouldEnable);
                            testButton.setEnabled(shouldEnable);
                        }

                        if (useSMCB.isSelected()) {
                            SMPortField.setEnabled(shouldEnable);
                            SMcommandCB.setEnabled(shouldEnable);
                        }

                        // The area starts disabled, and after the first completed test it stays
                        // enabled.
                        returnArea.setEnabled(shouldEnable);
                    }
                };

                doAPITh.start();
            }
        });
    }

    /**
     * Validates the input form
     * 
     * @return the list of errors found, empty when the form is valid
     */
    private String isFormOK() {
        // Collects one line per failed check, so an empty result means every check passed.
        String error = "";
        /* checking IP address */
        if (!Network.isHost(VMipField.getText())) {
            error += "* Invalid IP address.\n";
        }
        /* checking the api username */
        if (APIUserNameTF.getText().length() == 0) {
            error += "* API username is mandatory\n";
        }
        /* checking the api password */
        if (APIUserPasswordPF.getPassword().length == 0) {
            error += "* API password is mandatory\n";
        }

        /* checking the port */
        if (useAPICB.isSelected()) {
            // The API port must fall within 0 to 65535, for example "70000" gives 70000 and adds
            // the API port error.
            final int port = WAVEconv.str2int(APIportField.getText());
            if (port < 0 || port > 65535) {
                error += "* Invalid API port value.\n";
            }
        }

        if (useSMCB.isSelected()) {
            final int port = WAVEconv.str2int(SMPortField.getText());
            final int MAX_PORT = 65535;
            final int MIN_PORT = 0;
            // A negative result counts as invalid only when the field holds text, so an empty port
            // field passes the lower bound. For example "-5" fails and "70000" fails the upper
            // bound.
            if ((port < MIN_PORT && SMPortField.getText().length() > 0) || port > MAX_PORT) {
                error += "* Invalid Service Machine port value.\n";
            }
        }

        return error;
    }

    /**
     * This is the actual thread used to measure the elapsed time
     * 
     */
    class ElapsedTimeThread extends Thread {

        /**
         * Polled by the loop in run; cleared by setShouldRun(false) or when the sleep throws.
         */
        boolean shouldRun = true;

        /**
         * @param string
         */
        public ElapsedTimeThread(final String string) {
            super(string);
        }

        public void setShouldRun(final boolean should) {
            this.shouldRun = should;
        }

        @Override
        public void run() {
            // The start time is captured once, and every posted update computes its elapsed time
            // from it.
            final long start = System.currentTimeMillis();

            while (shouldRun) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        final long elapsedTimeMillis = System.currentTimeMillis() - start;
                        // Each unit is truncated, then reduced by the larger unit. For 3725500 ms:
                        // sec=3725, min=62, hour=1, then sec=3725-3720=5 and min=62-60=2, shown as
                        // 01:02:05.
                        int elapsedTimeSec = (int) (elapsedTimeMillis / 1000F);
                        int elapsedTimeMin = (int) (elapsedTimeMillis / (60 * 1000F));
                        int elapsedTimeHour = (int) (elapsedTimeMillis / (60 * 60 * 1000F));
                        elapsedTimeSec = elapsedTimeSec - 60 * elapsedTimeMin;
                        elapsedTimeMin = elapsedTimeMin - 60 * elapsedTimeHour;

                        // Each part is padded to two digits, so 5 seconds shows as 05.
                        final DecimalFormat format = new DecimalFormat("00");
                        timeElapsedLbl.setText("Elapsed Time: " + format.format(elapsedTimeHour) + ":"
                                + format.format(elapsedTimeMin) + ":" + format.format(elapsedTimeSec));
                    }
                });
                try {
                    // Ticks about once a second; an interruption or other exception ends the loop.
                    sleep(1000);
                } catch (final Exception e) {
                    shouldRun = false;
                }
            }
        }
    }

    /* setter used to turn debug mode on or off */
    public static void setTrace(final boolean trace) {
        // INFORMATION matches the level set in main, so turning trace off restores the startup
        // setting.
        if (trace) {
            WAVEDebug.setDebugLevel(WAVEDebug.DEBUG_LVL_DEBUG);
        } else {
            WAVEDebug.setDebugLevel(WAVEDebug.DEBUG_LVL_INFORMATION);
        }
    }

    /* getter used to determine if debug is on or off */

    public static boolean getTrace() {
        // Reports true only when the level is exactly 9; any other value, higher or lower, reports
        // false.
        if (WAVEDebug.getDebugLevel() == 9) {
            return true;
        } else {
            return false;
        }
    }
}
