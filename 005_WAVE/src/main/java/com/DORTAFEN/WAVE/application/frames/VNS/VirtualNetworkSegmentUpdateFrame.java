/*
 * Provides one dialog that shows, edits or creates a virtual network segment (VNS), with the mode
 * fixed by frameState: 0 displays, 1 updates an existing segment, 2 creates a new one. Each public
 * constructor runs the shared setup, then initialize, which builds the general-information header,
 * three tabs and the IP focus listeners, and ends in setFrameState, which adds buttons, locks
 * fields and registers with the event manager. For an existing segment, populateFields then copies
 * its values and connections into the fields and tables, and objectChanged repeats that when the
 * segment changes. Create and Update run checkInput first, then submit a single-request BTS
 * workunit and dispose the dialog.
 */
package com.DORTAFEN.WAVE.application.frames.VNS;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityConnectToVNSAction;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityDisconnectFromVNSAction;
import com.DORTAFEN.WAVE.application.actions.VNSActions.VNSConnectToVNAction;
import com.DORTAFEN.WAVE.application.actions.VNSActions.VNSDisconnectFromVNAction;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.MouseAdapters.WAVETablePopupMouseAdapter;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEIPAddress;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Implements the Virtual Network Segment Display/Update/Add Frame
 * 
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VirtualNetworkSegmentUpdateFrame extends WAVEDialogFrame
{
    /**
     * Serial version UID
     */
    private static final long serialVersionUID                      = 1L;

    /**
     * The last VNS warning message
     */
    private static final String STR_LAST_VNS_WARNING_MESSAGE        = "You are disabling guest connections routed through this VNS from being used by the BTS.\n" +
                                                                      "If this is the only VNS for a guest, the guest will not appear connected.\n\n Are you sure you want to continue?";
    
    /**
     * The last vns warning title
     */
    private static final String STR_LAST_VNS_WARNING_TITLE          = "Disable BTS Activity for this VNS Confirmation";
    
    /**
     * The frame state
     */
    private int                                   frameState;

    /**
     * The current VNS
     */
    private WAVEVirtualNetworkSegment             currSegment;

    
    /*****************************/
    /** General information **/
    /*****************************/
    JPanel                                        generalInfoPanel                  = new JPanel(new BorderLayout(5, 5));

    /*****************************/
    /** IP information **/
    /*****************************/
    JPanel                                        ipInformationPanel                = new JPanel(new BorderLayout(5, 5));

    /******************************/
    /** GUI helper fields **/
    /******************************/
    /**
     * Stores the last VN Network TF
     */
    private String                                lastVnsNetworkTF                  = "";

    /**
     * Stores the last VNS Netmask TF
     */
    private String                                lastVnsNetmaskTF                  = "";

    /**************************************************/
    /** TextField definitions for general information **/
    /***************************************************/
    /**
     * The VNS name TF
     */
    private JTextField                            vnsNameTF                         = WAVETextFieldFactory.createTextField();
    
    /**
     * The VNS description TF
     */
    private JTextField                            vnsDescriptionTF                  = WAVETextFieldFactory.createTextField();

    /*******************************************/
    /** TextField definitions for IP information **/
    /*******************************************/
    /**
     * The VNS network TF
     */
    private JTextField                            vnsNetworkTF                      = WAVETextFieldFactory.createTextField(15, WAVEstr.IP_ADDRESS_CHARS);

    /**
     * The VNS Netmask TF
     */
    private JTextField                            vnsNetmaskTF                      = WAVETextFieldFactory.createTextField(15, WAVEstr.IP_ADDRESS_CHARS);

    /**
     * The VNS Broadcast TF
     */
    private JTextField                            vnsBroadcastTF                    = WAVETextFieldFactory.createTextField(15, WAVEstr.IP_ADDRESS_CHARS);

    /**
     * The VNS default GW TF
     */
    private JTextField                            vnsDefaultGWTF                    = WAVETextFieldFactory.createTextField(15, WAVEstr.IP_ADDRESS_CHARS);
    
    /**
     * The VNS allow BTS traffic check box
     */
    private JCheckBox                             vnsBTSEnabled                       = new JCheckBox("BTS Enabled");

    /**
     * The VNS VLAN ID TF
     */
    private JTextField                            vnsVLANIDTF                       = WAVETextFieldFactory.createTextFieldNum(4);
    
    /**
     * The VNS Created on ts TF
     */
    private JTextField                            vnsCreateTF                       = WAVETextFieldFactory.createTextFieldDefault();
    
    /**
     * The VNS Last modified ts TF
     */
    private JTextField                            vnsModifiedTF                     = WAVETextFieldFactory.createTextFieldDefault();

    /***************************************************/
    /** Table definition for connected virtual networks **/
    /***************************************************/
    /**
     * The connected virtual networks panel
     */
    JPanel                                        virtualNetworkTablePanel          = new JPanel(new BorderLayout(5, 5));

    /**
     * The vn panel columns
     */
    String[]                                      vnCols                            = { "ID", "Name", "Type", "z/VM System" };

    /**
     * The vn panel table model
     */
    private DefaultTableModel                     vnModel                           = new DefaultTableModel(vnCols, 0);

    /**
     * The vn panel table
     */
    private WAVEUneditableTable                               vnTable                           = new WAVEUneditableTable(vnModel);
    
    /****************************/
    /** Table definition for entities **/
    /****************************/
    /**
     * The connected entities panel
     */
    JPanel                                        connectedEntityPanel              = new JPanel(new BorderLayout(5, 5));

    /**
     * The Entity panel columns
     */
    String[]                                      entityCols                        = { "ID", "Entity Name", "Entity Type"};

    /**
     * The Entity panel table model
     */
    private DefaultTableModel                     entityModel                       = new DefaultTableModel(entityCols, 0);

    /**
     * The Entity panel table
     */
    private WAVEUneditableTable                               entityTable                       = new WAVEUneditableTable(entityModel);
    
    /**************************/
    /** Buttons **/
    /**************************/
    /**
     * The update button
     */
    private JButton                               updateButton                      = new JButton();
    
    /**
     * VLAN ID property
     */
    private final int                             VLAN_ID_MAX_VALUE                 = 4094;
    /**
     * Lower bound paired with VLAN_ID_MAX_VALUE in checkInput, giving an inclusive range of 1 to
     * 4094: "0" and "4095" are reported as invalid, while "1" and "4094" pass.
     */
    private int                                   vlanIDMinValue                    = 1;
    
    /**
     * Default constructor
     */
    private VirtualNetworkSegmentUpdateFrame()
    {
        // Private, so each public constructor chains here first and gets the shared window setup
        // before initialize adds components.
        super(null, "Update Virtual Network Segment", 450, 380, false);
        // Closing the window calls the overridden dispose, so the event-manager registrations made
        // in setFrameState are removed even when the user closes the window instead of pressing a
        // button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(450, 380));
    }

    /**
     * Constructs the frame in the given state
     * 
     * @param frameState
     */
    public VirtualNetworkSegmentUpdateFrame(int frameState)
    {
        // Used without a segment, so currSegment stays null and populateFields is not called;
        // checkInput and isNetworkChanged treat a null segment as new.
        this();
        this.frameState = frameState;
        // Components are built before pack so the packed size reflects the whole layout.
        initialize();
        pack();
    }

    /**
     * Constructor for an existing segment: the segment is stored, the layout is built, the fields
     * and tables are filled, then the window is sized.
     */
    public VirtualNetworkSegmentUpdateFrame(WAVEVirtualNetworkSegment segment, int frameState)
    {
        this();
        // currSegment must be set before initialize, because setFrameState in state 1 and the tab
        // listener (fired when the first tab is added) both read its name.
        this.currSegment = segment;
        this.frameState = frameState;
        initialize();
        // Runs after initialize so the segment's values overwrite layout defaults, such as the BTS
        // check box that initialize selects.
        populateFields();
        pack();
    }

    /**
     * Initializes the class
     */
    private void initialize()
    {
        // Tab index 0 is IP information, 1 is connected virtual networks and 2 is connected
        // entities; the change listener is keyed to these indexes, so the addTab order near the
        // end of this method must stay the same.
        final JTabbedPane tabPane = new JTabbedPane();
        // Keeps name and description editable only while the first tab is shown, and in update
        // state points the single updateButton at a different action for each tab.
        tabPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                JTabbedPane pane = (JTabbedPane) e.getSource();
                // Any tab other than the first disables name and description. The re-enable branch
                // excludes state 0, so the display state never turns them back on.
                if (pane.getSelectedIndex() != 0)
                {
                    vnsNameTF.setEnabled(false);
                    vnsDescriptionTF.setEnabled(false);
                } 
                else if (frameState == 2 || frameState == 1)
                {
                    vnsNameTF.setEnabled(true);
                    vnsDescriptionTF.setEnabled(true);
                }
                // In update state the same button means Update on tab 0, connect-to-VN on tab 1
                // and connect-entity on tab 2, and setAction takes the button text and enabled
                // state from the action. Adding the first tab selects index 0 and fires this
                // listener, which is how the button first gets its Update action.
                if (frameState == 1)
                {
                	if (pane.getSelectedIndex() == 0)
                		updateButton.setAction(getUpdateAction());
                    else if (pane.getSelectedIndex() == 1) // Connected virtual networks
                    {
                        // A segment named "Unknown IP" gets no connect action, so the button is
                        // disabled instead. Returning to tab 0 sets a fresh Update action, whose
                        // enabled state enables the button again.
                        if (!currSegment.getName().equals("Unknown IP"))
                            updateButton.setAction(new VNSConnectToVNAction(currSegment));
                        else
                        	updateButton.setEnabled(false);
                    }
                    else if(pane.getSelectedIndex() == 2) // Connected Entities
                    {
                        if (!currSegment.getName().equals("Unknown IP"))
                            updateButton.setAction(new WAVEManagedEntityConnectToVNSAction(currSegment));
                        else
                        	updateButton.setEnabled(false);
                    }
                }
            }
        });
        
        /*********************************************/
        /*********** Create General information panel  ************/
        /*********************************************/
        JLabel nameLabel = new JLabel("Name:");
        JLabel descLabel = new JLabel("Description:");
        JLabel createdInfoLabel = new JLabel("Created By:");
        JLabel modifiedInfoLabel = new JLabel("Last Modified By:");

        JPanel imagePanel = new JPanel(new BorderLayout(5, 5));
        // The VNS image is scaled to 95 by 50 for the left side of the header.
        ImageIcon image = new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance()
                .getImageForName("VNS").getImage(), 95, 50));
        JLabel imageLabel = new JLabel(image);
        imageLabel.setVerticalAlignment(JLabel.TOP);
        imagePanel.add(imageLabel, BorderLayout.CENTER);

        // Each two-row grid pairs with the field grid built next, so row 1 of the labels lines up
        // with the name field and row 2 with the description field.
        JPanel generalInfoLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        generalInfoLabelPanel.add(nameLabel);
        generalInfoLabelPanel.add(descLabel);

        JPanel generalInfoFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        generalInfoFieldPanel.add(vnsNameTF);
        generalInfoFieldPanel.add(vnsDescriptionTF);

        JPanel generalInfoCombinedPanel = new JPanel(new BorderLayout(5, 5));
        generalInfoCombinedPanel.add(generalInfoLabelPanel, BorderLayout.WEST);
        generalInfoCombinedPanel.add(generalInfoFieldPanel, BorderLayout.CENTER);

        // Created and last-modified rows use the same label/field grid pairing; setFrameState
        // disables both fields in every state.
        JPanel generalInfoChangedLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        generalInfoChangedLabelPanel.add(createdInfoLabel);
        generalInfoChangedLabelPanel.add(modifiedInfoLabel);
        JPanel generalInfoChangedFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        generalInfoChangedFieldPanel.add(vnsCreateTF);
        generalInfoChangedFieldPanel.add(vnsModifiedTF);
        JPanel generalInfoChangedCombinedPanel = new JPanel(new BorderLayout(5, 5));
        generalInfoChangedCombinedPanel.add(generalInfoChangedLabelPanel, BorderLayout.WEST);
        generalInfoChangedCombinedPanel.add(generalInfoChangedFieldPanel, BorderLayout.CENTER);

        generalInfoPanel.add(imagePanel, BorderLayout.WEST);
        generalInfoPanel.add(generalInfoCombinedPanel, BorderLayout.CENTER);
        // Stacks the created/modified rows above the BTS check box at the bottom of the header.
        JPanel combinedPanel = new JPanel(new BorderLayout(5,5));
        combinedPanel.add(generalInfoChangedCombinedPanel, BorderLayout.NORTH);
        combinedPanel.add(vnsBTSEnabled, BorderLayout.SOUTH);
        vnsBTSEnabled.setToolTipText("Enable guest connections routed through this VNS to be used by the BTS.");
        // Selected by default for a new segment; populateFieldsEDT replaces this with the
        // segment's own value.
        vnsBTSEnabled.setSelected(true);
        generalInfoPanel.add(combinedPanel, BorderLayout.SOUTH);
        
        generalInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Information"));

        /*********************************************/
        /*********** Create IP Information panel  ************/
        /*********************************************/
        JLabel networkLabel = new JLabel("Network:");
        JLabel netmaskLabel = new JLabel("Netmask:");
        JLabel broadcastLabel = new JLabel("Broadcast:");
        JLabel defaultGWLabel = new JLabel("Default GW:");
        JLabel vlanIDLabel = new JLabel("VLAN ID:");

        // The two empty labels fill the middle row of the right-hand column pair, so the VLAN ID
        // row lines up with the broadcast row and the gateway row with the network row.
        JLabel dummyLabel1 = new JLabel();
        JLabel dummyLabel2 = new JLabel();

        JPanel mainPanel = new JPanel();

        // GroupLayout needs each component in both the horizontal and the vertical group. The two
        // groups below must therefore list the same twelve components, including the empty labels.
        GroupLayout ipInfoLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(ipInfoLayout);
        ipInformationPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "IP Information"));
        ipInfoLayout.setAutoCreateGaps(true);
        // Define the horizontal group
        ipInfoLayout.setHorizontalGroup(ipInfoLayout
                .createSequentialGroup()
                .addGroup(ipInfoLayout.createParallelGroup().addComponent(networkLabel).addComponent(netmaskLabel).addComponent(broadcastLabel))
                .addGroup(ipInfoLayout.createParallelGroup().addComponent(vnsNetworkTF).addComponent(vnsNetmaskTF).addComponent(vnsBroadcastTF))
                .addGroup(ipInfoLayout.createParallelGroup().addComponent(defaultGWLabel).addComponent(dummyLabel1).addComponent(vlanIDLabel))
                .addGroup(ipInfoLayout.createParallelGroup().addComponent(vnsDefaultGWTF).addComponent(dummyLabel2).addComponent(vnsVLANIDTF)));
        // Define the vertical group
        ipInfoLayout.setVerticalGroup(ipInfoLayout
                .createSequentialGroup()
                .addGroup(ipInfoLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(networkLabel).addComponent(vnsNetworkTF)
                        .addComponent(defaultGWLabel).addComponent(vnsDefaultGWTF))
                .addGroup(ipInfoLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(netmaskLabel).addComponent(vnsNetmaskTF)
                        .addComponent(dummyLabel1).addComponent(dummyLabel2))
                .addGroup(ipInfoLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(broadcastLabel).addComponent(vnsBroadcastTF)
                        .addComponent(vlanIDLabel).addComponent(vnsVLANIDTF)));

        // Placed at NORTH so the grid keeps its preferred height instead of stretching to fill the
        // tab.
        ipInformationPanel.add(mainPanel, BorderLayout.NORTH);

        // When the network changes, fills the netmask if it is empty and recomputes broadcast and
        // gateway from the network and netmask.
        vnsNetworkTF.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                if (vnsNetworkTF.isEditable())
                {
                    // Returns early when focus moves to a button, so pressing Create, Update or
                    // Cancel does not first raise a validation dialog here; checkInput validates
                    // again on submit.
                    if (e.getOppositeComponent() instanceof JButton)
                        return;
                    // The trimmed text is written back so the later comparison with
                    // lastVnsNetworkTF and checkInput see the value without spaces.
                    vnsNetworkTF.setText(vnsNetworkTF.getText().trim());
                    String tmpStr = vnsNetworkTF.getText().trim();
                    if (tmpStr.length() > 0)
                    {
                        Matcher matcher = Network.IP4_ADDRESS_PATTERN.matcher(tmpStr);
                        // An empty field is ignored here. A non-empty value must pass both
                        // Network.isNetwork and the IPv4 pattern, the same pair of tests
                        // checkInput uses.
                        if (Network.isNetwork(tmpStr) && matcher.find())
                        {
                            String tmpNetwork = tmpStr;
                            // lastVnsNetworkTF holds the last network that triggered autofill, so
                            // leaving the field again without a change keeps any broadcast or
                            // gateway the user typed. It starts empty and populateFields does not
                            // set it, so the first valid focus loss always recomputes.
                            if (!lastVnsNetworkTF.equals(vnsNetworkTF.getText()))
                            {
                                // Only an empty netmask is derived from the network, so a netmask
                                // the user entered is kept.
                                if (vnsNetmaskTF.getText().length() == 0)
                                    vnsNetmaskTF.setText(Network.buildNetmask(tmpNetwork));
                                // Broadcast and gateway are always overwritten with values
                                // computed from the current network and netmask text.
                                vnsBroadcastTF.setText(WAVEIPAddress.getBroadcast(vnsNetworkTF.getText(), vnsNetmaskTF.getText()));
                                vnsDefaultGWTF.setText(WAVEIPAddress.getGateway(vnsNetworkTF.getText(), vnsNetmaskTF.getText()));
                                // Recorded only after autofill, so an invalid entry does not
                                // become the comparison value.
                                lastVnsNetworkTF = vnsNetworkTF.getText();
                            }
                        }
                        else
                            showEMsg("Invalid Network");
                    }
                }
            }
        });
        
        // Netmask changes recompute broadcast and gateway, but only when the text differs from the
        // last netmask handled.
        vnsNetmaskTF.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                if (vnsNetmaskTF.isEditable())
                {
                    if (e.getOppositeComponent() instanceof JButton)
                        return;
                    vnsNetmaskTF.setText(vnsNetmaskTF.getText().trim());
                    String tmpStr = vnsNetmaskTF.getText().trim();
                    // If the netmask is unchanged since the last focus loss, validation and
                    // recomputation are both skipped.
                    if (!lastVnsNetmaskTF.equals(vnsNetmaskTF.getText()))
                    {
                        if (tmpStr.length() > 0)
                        {
                            // An invalid netmask is cleared and focus returns to the field, so the
                            // user cannot leave a bad mask behind by tabbing away.
                            if (!Network.isNetmask(tmpStr))
                            {
                                showEMsg("Invalid Netmask");
                                vnsNetmaskTF.setText("");
                                vnsNetmaskTF.requestFocus();
                            }
                            else if (vnsNetworkTF.getText().length() != 0)
                            {
                                // Uses the network text as it stands; the network's own validity
                                // is checked by its listener and by checkInput.
                                vnsBroadcastTF.setText(WAVEIPAddress.getBroadcast(vnsNetworkTF.getText(), tmpStr));
                                vnsDefaultGWTF.setText(WAVEIPAddress.getGateway(vnsNetworkTF.getText(), tmpStr));
                            }
                        }
                        // Records even an empty or just-cleared value, so an invalid mask that was
                        // cleared is compared as "" next time.
                        lastVnsNetmaskTF = vnsNetmaskTF.getText();
                    }
                }
            }
        });
        
        // Checks only the format of the broadcast address here; checkInput also requires it to
        // equal the computed broadcast and to lie in the network.
        vnsBroadcastTF.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                if (vnsBroadcastTF.isEditable())
                {
                    if (e.getOppositeComponent() instanceof JButton)
                        return;
                    vnsBroadcastTF.setText(vnsBroadcastTF.getText().trim());
                    String tmpStr = vnsBroadcastTF.getText().trim();
                    if (tmpStr.length() > 0)
                    {
                        // The same Network.isBroadcastorGW test serves both broadcast and gateway
                        // fields.
                        if (!Network.isBroadcastorGW(tmpStr))
                        {
                            showEMsg("Invalid Broadcast");
                            vnsBroadcastTF.setText("");
                            vnsBroadcastTF.requestFocus();
                        }
                    }
                }
            }
        });
        
        // Gateway format check on focus loss; checkInput applies the stricter Network.isHost test
        // and the network-membership test.
        vnsDefaultGWTF.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                if (vnsDefaultGWTF.isEditable())
                {
                    if (e.getOppositeComponent() instanceof JButton)
                        return;
                    vnsDefaultGWTF.setText(vnsDefaultGWTF.getText().trim());
                    String tmpStr = vnsDefaultGWTF.getText().trim();
                    if (tmpStr.length() > 0)
                    {
                        // An invalid gateway is cleared and focus is returned, as with the
                        // broadcast field.
                        if (!Network.isBroadcastorGW(tmpStr))
                        {
                            showEMsg("Invalid Default Gateway");
                            vnsDefaultGWTF.setText("");
                            vnsDefaultGWTF.requestFocus();
                        }
                    }
                }
            }
        });

        /*****************************************/
        /************** VN TABLE SETUP ***********/
        /*****************************************/
        virtualNetworkTablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Connected Virtual Networks"));

        // Right-click menus exist only in update state; display and create states get no popup on
        // the VN table.
        if (frameState == 1)
        {
            vnTable.addMouseListener(new WAVETablePopupMouseAdapter()
            {
                // Builds the same VN_Type/VN_ID maps that getConnectedVNList supplies in
                // populateFields. It reads the ID and Type from model columns 0 and 2, because the
                // ID column is removed from the view but kept in the model.
                public JPopupMenu getPopupMenu(int[] selectedRows)
                {
                    List<HashMap<String, String>> vnMapList = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < selectedRows.length; i++)
                    {
                        int tmpRow = selectedRows[i];
                        String tmpVNID = (String) vnTable.getModel().getValueAt(tmpRow, 0);
                        String tmpVNType = (String) vnTable.getModel().getValueAt(tmpRow, 2);
                        HashMap<String, String> tmpMap = new HashMap<String, String>();
                        tmpMap.put("VN_Type", tmpVNType);
                        tmpMap.put("VN_ID", tmpVNID);
                        vnMapList.add(tmpMap);
                    }
                    JPopupMenu menu = new JPopupMenu();
                    // For the "Unknown IP" segment the menu is returned empty, so no disconnect
                    // can be started.
                    if (!currSegment.getName().equals("Unknown IP"))
                        menu.add(new VNSDisconnectFromVNAction(currSegment, vnMapList));
                    return menu;
                }
            });
        }

        // Removing the column from the column model hides ID from the view only; the model still
        // holds it for the popup handlers. View column 0 is then Name.
        vnTable.getColumnModel().removeColumn(vnTable.getColumnModel().getColumn(0));
        ImageIcon vswitchIcon = WAVEImageManager.getInstance().getImageForName("zVMVSWITCH");
        vswitchIcon = new ImageIcon(WAVEImageManager.getSmallImage(vswitchIcon.getImage()));
        ImageIcon guestLANIcon = WAVEImageManager.getInstance().getImageForName("zVMGLAN");
        guestLANIcon = new ImageIcon(WAVEImageManager.getSmallImage(guestLANIcon.getImage()));
        HashMap<Object, ImageIcon> iconMap = new HashMap<Object, ImageIcon>();
        iconMap.put("zVMVSwitch", vswitchIcon);
        iconMap.put("zVMLAN", guestLANIcon);
        // Icons are keyed by the VN type strings that populateFields puts into the Type column;
        // the renderer is attached to the Name column, which is now first in the view.
        vnTable.getColumnModel().getColumn(0).setCellRenderer(new ConditionalIconCellRenderer(iconMap, 1));
        // The table is placed in the tab through this wrapper, not directly, with the given text
        // for the case of no rows.
        EmptyTableIndicationPanel vnTablePanel = new EmptyTableIndicationPanel(vnTable, "No Virtual Networks connected");
        virtualNetworkTablePanel.add(vnTablePanel, BorderLayout.CENTER);
        // A zero preferred height keeps the number of rows from enlarging the packed dialog.
        virtualNetworkTablePanel.setPreferredSize(new Dimension(100, 0));
        /*********************************************/
        /*************** ENTITY TABLE SETUP **********/
        /********************************************/
        connectedEntityPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Connected Entities"));
        if (frameState == 1)
        {
            // Disconnects the selected entities from this one segment, passed as a single-element
            // list.
            entityTable.addMouseListener(new WAVETablePopupMouseAdapter() {
                public JPopupMenu getPopupMenu(int[] selectedRows) {
                    List<WAVEVirtualNetworkSegment> segmentList = new ArrayList<WAVEVirtualNetworkSegment>();
                    segmentList.add(currSegment);
                    List<WAVEManagedEntity> entityList = new ArrayList<WAVEManagedEntity>();
                    for (int i = 0; i < selectedRows.length; i++) {
                        int tmpRow = selectedRows[i];
                        String tmpEntityID = (String) entityTable.getModel().getValueAt(tmpRow, 0);
                        // The popup resolves each selected row to an entity object through
                        // ManagedEntityManager, using the ID kept in hidden model column 0.
                        WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
                        entityList.add(tmpEntity);
                    }
                    JPopupMenu menu = new JPopupMenu();
                    if (!currSegment.getName().equals("Unknown IP"))
                        menu.add(new WAVEManagedEntityDisconnectFromVNSAction(segmentList, entityList));
                    return menu;
                }
            });
        }

        // Hides the entity ID column the same way as the VN table, leaving Entity Name as view
        // column 0.
        entityTable.getColumnModel().removeColumn(entityTable.getColumnModel().getColumn(0));
        ImageIcon routerIcon = new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance()
                .getImageForName("Router").getImage()));
        HashMap<Object, ImageIcon> entityIconMap = new HashMap<Object, ImageIcon>();
        // Only entities whose type is "Router" get an icon in the name column.
        entityIconMap.put("Router", routerIcon);
        entityTable.getColumnModel().getColumn(0).setCellRenderer(new ConditionalIconCellRenderer(entityIconMap, 1));
        EmptyTableIndicationPanel entityTablePanel = new EmptyTableIndicationPanel(entityTable, "No Entities connected");
        entityTablePanel.setPreferredSize(new Dimension(100, 0));
        connectedEntityPanel.add(entityTablePanel, BorderLayout.CENTER);
       
     
        /*******************************************/
        /***************** MAIN ADDS *****************/
        /*******************************************/
        tabPane.addTab("IP Information", ipInformationPanel);
        tabPane.addTab("Connected Virtual Networks", virtualNetworkTablePanel);
        // The tab title uses the product short name instead of a fixed word.
        tabPane.addTab("Connected " + GlobalProductName.productShortName + " Resources", entityTablePanel);
        // The general-information header sits above the tabs, so name and description stay visible
        // on every tab.
        getContentPane().add(generalInfoPanel, BorderLayout.NORTH);
        getContentPane().add(tabPane, BorderLayout.CENTER);
        // Runs last so the buttons and enabled states it sets are applied to fully built
        // components.
        setFrameState();
    }

    /**
     * Shows an error message for invalid input
     * 
     * @param msg
     */
    private void showEMsg(String msg)
    {
        // Modal error dialog owned by this frame; the focus listeners use it to report invalid
        // addresses.
        JOptionPane.showMessageDialog(this, msg, "Invalid data entered", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Populates fields with information from the VNS
     */
    private void populateFields()
    {
        // Null in create state, where there is nothing to load.
        if (currSegment != null)
        {
            // The runnable that sets the fields and clears both table models is handed over before
            // any row runnable, so the clear is scheduled ahead of the new rows. Without that
            // order, a repopulation from objectChanged would duplicate rows.
            populateFieldsEDT();
            /********* Connected VNs *********/
            // Connections
            Iterator<HashMap<String, String>> vnIDI = currSegment.getConnectedVNList().iterator();
            while (vnIDI.hasNext())
            {
                HashMap<String, String> tmpVNID = vnIDI.next();
                // Each connection entry supplies the VN_Type and VN_ID used to look up the VN's
                // properties. A null result skips that VN without adding a row.
                HashMap<String, Object> tmpVNMap = zVMVirtualNetwork.getAllPropertiesForVNByTypeAndID(tmpVNID.get("VN_Type"),
                        tmpVNID.get("VN_ID"));
                if (tmpVNMap != null)
                {
                    // Row order must match vnCols: ID, Name, Type, z/VM System. Type comes from
                    // the connection entry, the other columns from the property map.
                    final Vector<String> newRow = new Vector<String>();
                    newRow.add((String) tmpVNMap.get("VN_ID"));
                    newRow.add((String) tmpVNMap.get("VN_Name"));
                    newRow.add(tmpVNID.get("VN_Type"));
                    newRow.add((String) tmpVNMap.get("VN_System"));
                    Runnable runnableAddRow = new Runnable()
                    {
                        public void run()
                        {
                            vnModel.addRow(newRow);
                        }
                    };
                    // Each row is posted separately and captured through a final Vector, so table
                    // model changes go through the Swing helper rather than straight from the
                    // caller's thread.
                    WaveSwingUtilities.invokeNowOrLater(runnableAddRow);
                }
            }

            /************* Connected Entities **********/
            Iterator<String> entityI = currSegment.getConnectedEntityIDList().iterator();
            // Entity IDs that ManagedEntityManager cannot resolve are skipped without a row.
            while (entityI.hasNext())
            {
                String tmpEntityID = entityI.next();
                WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
                if (tmpEntity != null)
                {
                    // Row order matches entityCols: ID, Entity Name, Entity Type.
                    final Vector<String> newRow = new Vector<String>();
                    newRow.add(tmpEntity.getEntityID());
                    newRow.add(tmpEntity.getEntityName());
                    newRow.add(tmpEntity.getEntityType());
                    Runnable runnableAddRow = new Runnable()
                    {
                        public void run()
                        {
                            entityModel.addRow(newRow);
                        }
                    };
                    WaveSwingUtilities.invokeNowOrLater(runnableAddRow);
                }
            }
        }
    }

    /**
     * Populates fields in the EDT
     */
    private void populateFieldsEDT()
    {
        // One runnable copies every scalar field and the BTS flag from currSegment, and also
        // empties both tables so the rows queued afterwards are the only ones shown.
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                /*************** General information **************/
                vnsNameTF.setText(currSegment.getVirtualNetworkSegmentName());
                /*************** IP information ******************/
                // Left Side
                vnsNetworkTF.setText(currSegment.getVirtualNetworkSegmentNetwork());
                // Netmask and broadcast are written directly, so the focus listeners do not
                // recompute them while populating.
                vnsNetmaskTF.setText(currSegment.getVirtualNetworkSegmentNetmask());
                vnsBroadcastTF.setText(currSegment.getVirtualNetworkSegmentBroadcast());
                // Right Side
                vnsDefaultGWTF.setText(currSegment.getVirtualNetworkSegmentDefaultGW());
                vnsDescriptionTF.setText(currSegment.getVirtualNetworkSegmentDescription());
                // The VLAN ID is copied as text; an empty value means no VLAN, which checkInput
                // accepts.
                vnsVLANIDTF.setText(currSegment.getVirtualNetworkSegmentVLANID());
                // Created
                vnsCreateTF.setText(currSegment.getVirtualNetworkSegmentCreator() + " on " + currSegment.getVirtualNetworkSegmentCreateTimestamp());
                // Modified
                vnsModifiedTF.setText(currSegment.getVirtualNetworkSegmentLastModifiedUser() + " on "
                        + currSegment.getVirtualNetworkSegmentLastModifiedTimestamp());

                /********** Clear virtual network tables ************/
                vnModel.setRowCount(0);
                /********** Clear entity table **********/
                entityModel.setRowCount(0);
                
                /********** Populate BTS allow check box ***********/
                vnsBTSEnabled.setSelected(currSegment.isBTSConnectionsEnabled());
            }
        };
        // Runs the field updates through the Swing helper so populateFields can be called from the
        // constructor or from objectChanged.
        WaveSwingUtilities.invokeNowOrLater(runnable);
    }

    /**
     * Sets the create action specific settings
     */
    private void addCreateButton()
    {
        // The Create button validates with checkInput, wraps one add request in a new workunit,
        // submits it, disposes the dialog and shows the submission response.
        addButton(new JButton(new AbstractAction("Create")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                /********* Check entered data **********/
                String errors = checkInput();
                // An empty string means valid. checkInput may itself show confirmation dialogs,
                // and a No answer there returns a non-empty message, so creation stops.
                if (errors.length() == 0)
                {
                    // Each submission gets a new client ID from the connection manager.
                    BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Add New Virtual Network Segment");
                    // The argument order is name, network, netmask, broadcast, gateway, VLAN ID,
                    // description, BTS flag, current user, workunit, and it must match the request
                    // constructor.
                    BTSQueueableRequestVNSAdd addReq = new BTSQueueableRequestVNSAdd(vnsNameTF.getText(), vnsNetworkTF.getText(),
                            vnsNetmaskTF.getText(), vnsBroadcastTF.getText(), vnsDefaultGWTF.getText(), vnsVLANIDTF.getText(),
                            vnsDescriptionTF.getText(), vnsBTSEnabled.isSelected(), WAVEvariables.getInstance().getCurrWAVEUserName(), workunit);
                    workunit.addRequest(addReq);
                    // The result of submitting is kept and shown to the user after the dialog
                    // closes.
                    UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
                    // The dialog is disposed whatever the submission returned, and the response
                    // display decides what the user sees.
                    dispose();
                    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
                }
                else
                    JOptionPane.showMessageDialog(getContentPane(), errors, "Invalid VNS parameters", JOptionPane.ERROR_MESSAGE);
            }
        }));
    }

    /**
     * Returns the update action
     */
    private Action getUpdateAction()
    {
        // A new action is built on each call; the tab listener calls this every time tab 0 is
        // selected in update state.
        Action retAction = new AbstractAction("Update")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                /********* Check entered data **********/
                String errors = checkInput();
                if (errors.length() == 0)
                {
                    // The warning appears only when BTS use is being switched off (it was enabled
                    // and the box is now unchecked); switching it on or leaving it unchanged skips
                    // the dialog.
                    if (!vnsBTSEnabled.isSelected() && currSegment.isBTSConnectionsEnabled())
                    {
                        /* If we are disabling BTS activity for the last VNS for a guest - warn the user */
                        int res = JOptionPane.showConfirmDialog(VirtualNetworkSegmentUpdateFrame.this, STR_LAST_VNS_WARNING_MESSAGE,
                                STR_LAST_VNS_WARNING_TITLE, JOptionPane.YES_NO_OPTION);
                        if (res != JOptionPane.YES_OPTION)
                            return;
                    }
                    /* Try to enqueue the VNS */
                    if (!WRS.getInstance().ENQ(currSegment.getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "BTSrequest ENQ", "GUI"))
                    {
                        // When the ENQ cannot be obtained, the holder is looked up and the first
                        // space-delimited word of its text is shown as the user; nothing is
                        // submitted.
                        String enqCheck = WRS.getInstance().ENQcheck(currSegment.getENQname());
                        JOptionPane.showMessageDialog(null, "The selected VNS is already in use by " + GlobalProductName.productShortName + " User " + enqCheck.substring(0, enqCheck.indexOf(" ")));
                        return;
                    }
                    // After validation, optional confirmation and a successful ENQ, one update
                    // request is wrapped in a new workunit.
                    BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update Virtual Network Segment");
                    // Same argument order as the create request, with the segment ID first so the
                    // request targets this segment.
                    BTSQueueableRequestVNSUpdate updateReq = new BTSQueueableRequestVNSUpdate(currSegment.getVirtualNetworkSegmentID(),
                            vnsNameTF.getText(), vnsNetworkTF.getText(), vnsNetmaskTF.getText(), vnsBroadcastTF.getText(), vnsDefaultGWTF.getText(),
                            vnsVLANIDTF.getText(), vnsDescriptionTF.getText(), vnsBTSEnabled.isSelected(), WAVEvariables.getInstance().getCurrWAVEUserName(), workunit);
                    workunit.addRequest(updateReq);
                    // Submission, disposal and response display follow the same order as in the
                    // Create action.
                    UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
                    dispose();
                    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
                }
                else
                    JOptionPane.showMessageDialog(getContentPane(), errors, "Invalid VNS parameters", JOptionPane.ERROR_MESSAGE);
            }
        };
        return retAction;
    }

    /**
     * Highlights mandatory fields for entity binding
     */
    private void highlightMandatoryFields()
    {
        // The five highlighted fields are the ones checkInput rejects when empty; VLAN ID and
        // description are optional.
        setFieldMandatory(vnsNameTF, vnsNetworkTF, vnsNetmaskTF, vnsBroadcastTF, vnsDefaultGWTF);
    }

    /**
     * Disposes the frame
     */
    public void dispose()
    {
        // Unregisters from both delete and update notifications in every state, including create
        // state, which never registered.
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
        // The parent's dispose runs after unregistering, so no change event reaches a disposed
        // frame through these registrations.
        super.dispose();
    }

    /**
     * Repopulates the fields when the VNS changes
     */
    public void objectChanged(WAVEObjectChangeDescriptor change)
    {
        // Reloads from the currSegment object held by this frame; the tables are cleared before
        // rows are added again, so repeated events do not pile up rows.
        populateFields();
    }

    /**
     * Sets the state of the frame
     */
    private void setFrameState()
    {
        // Only 0, 1 and 2 have cases; any other value skips straight to disabling the created and
        // modified fields.
        switch (frameState)
        {
            // Display only
            case 0:
                // Display state disables every input, offers only a Close button and registers for
                // VNS updates and deletes so the shown values follow changes.
                shouldDisplayProgInfo(false);
                setTitle("Display Virtual Network Segment");
                addCloseButton("Close");
                vnsNameTF.setEnabled(false);
                vnsNetworkTF.setEnabled(false);
                vnsNetmaskTF.setEnabled(false);
                vnsBroadcastTF.setEnabled(false);
                vnsDefaultGWTF.setEnabled(false);
                vnsBTSEnabled.setEnabled(false);
                vnsDescriptionTF.setEnabled(false);
                vnsVLANIDTF.setEnabled(false);
                // Registration makes objectChanged run when a VNS changes, and dispose removes it.
                WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
                WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
                break;

            // Update/bind existing
            case 1:
                // Update state highlights the mandatory fields. For the "Unknown IP" segment, name
                // and all address fields are disabled here, while description and the BTS box are
                // left as they are.
                highlightMandatoryFields();
                // Check if currSegment is unknown
                if (currSegment.getName().equals("Unknown IP"))
                {
                    vnsNameTF.setEnabled(false);
                    vnsNetworkTF.setEnabled(false);
                    vnsNetmaskTF.setEnabled(false);
                    vnsBroadcastTF.setEnabled(false);
                    vnsDefaultGWTF.setEnabled(false);
                    vnsVLANIDTF.setEnabled(false);
                }
                // Added without an action; the tab listener set its Update action when the first
                // tab was added during initialize.
                addButton(updateButton);
                addCloseButton("Cancel");
                // Registered like the display state so edits from elsewhere reload the fields
                // while the dialog is open.
                WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
                WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
                break;

            // Create new
            case 2:
                // Create state has no segment to track, so it makes no event registration; the
                // created and modified fields show "N/A".
                highlightMandatoryFields();
                setProgressText("Waiting for user input");
                addCloseButton("Cancel");
                // Cancel is added before Create here, while update state adds its button before
                // Cancel.
                addCreateButton();
                // The placeholder text is shown in the creation-info fields, which are disabled
                // below like in every state.
                vnsCreateTF.setText("N/A");
                vnsModifiedTF.setText("N/A");
                break;
        }
        // Set uneditable TFs
        vnsCreateTF.setEnabled(false);
        vnsModifiedTF.setEnabled(false);
    }

    /**
     * Checks the input fileds
     * 
     * @return - String with errors
     */
    protected String checkInput()
    {
        // Collects every failure instead of stopping at the first; each entry starts with "*", and
        // the newline count later picks the singular or plural header.
        StringBuffer error = new StringBuffer();
        /*************** Fields empty ***************/
        if (vnsNameTF.getText().length() == 0)
            error.append(" * VNS name is mandatory.\n");
        // Empty fields are reported one by one, and the format checks below run as well, so one
        // empty field can produce more than one line.
        if (vnsNetworkTF.getText().length() == 0)
            error.append(" * VNS network is mandatory.\n");
        if (vnsNetmaskTF.getText().length() == 0)
            error.append(" * VNS netmask is mandatory.\n");
        if (vnsBroadcastTF.getText().length() == 0)
            error.append(" * VNS broadcast is mandatory.\n");
        if (vnsDefaultGWTF.getText().length() == 0)
            error.append(" * VNS default gateway is mandatory.\n");
        /* Check VLAN ID */
        if (vnsVLANIDTF.getText().length() > 0)
        {
        	// The VLAN ID is optional; when present it is parsed and range-checked, so "100"
        	// passes and "5000" gets the range message.
        	int curVlanID = Integer.parseInt(vnsVLANIDTF.getText());
        	// Inclusive bounds: values below vlanIDMinValue (1) or above VLAN_ID_MAX_VALUE (4094)
        	// are rejected.
        	if (curVlanID < vlanIDMinValue || curVlanID > VLAN_ID_MAX_VALUE)
        		error.append(" * VNS default VLAN ID is not valid. Valid values are between 1 and 4094 inclusive.\n");
        }
        /*************** General ********************/
        Matcher matcher = Network.IP4_ADDRESS_PATTERN.matcher(vnsNetworkTF.getText());
        // The network must pass both Network.isNetwork and the IPv4 pattern, matching the test in
        // the network focus listener.
        if (!Network.isNetwork(vnsNetworkTF.getText()) || !matcher.find())
            error.append(" * VNS network is invalid.\n");
        // Format check only; the netmask's fit with the network is tested through the broadcast
        // comparison below.
        if (!Network.isNetmask(vnsNetmaskTF.getText()))
            error.append(" * VNS netmask is invalid.\n");
        // The broadcast must be format-valid and also equal, as an exact string, the broadcast
        // computed from the entered network and netmask.
        if (!Network.isBroadcastorGW(vnsBroadcastTF.getText())
                || !vnsBroadcastTF.getText().equals(WAVEIPAddress.getBroadcast(vnsNetworkTF.getText(), vnsNetmaskTF.getText())))
            error.append(" * VNS broadcast is invalid.\n");
        // The gateway must be a host address, a stricter test than the format check on focus loss.
        if (!Network.isHost(vnsDefaultGWTF.getText()))
            error.append(" * VNS default gateway is invalid.\n");
        // The gateway must lie inside the network given by the network and netmask fields.
        if (!Network.isPartOfNet(vnsDefaultGWTF.getText(), vnsNetworkTF.getText(), vnsNetmaskTF.getText()))
            error.append(" * VNS default gateway is not a part of the network.\n");
        // The broadcast must also fall inside the entered network and netmask.
        if (!Network.isPartOfNet(vnsBroadcastTF.getText(), vnsNetworkTF.getText(), vnsNetmaskTF.getText()))
            error.append(" * VNS Broadcast is invalid for network and netmask.\n");
        /*************** Same name ******************/
        boolean shouldCheckName = true;
        // An unchanged name on an existing segment skips the uniqueness check, so updating other
        // fields does not collide with the segment's own name.
        if (currSegment != null && vnsNameTF.getText().equals(currSegment.getName()))
            shouldCheckName = false;
        if (shouldCheckName)
        {
            String newName = vnsNameTF.getText();
            boolean sameNameFound = false;
            Iterator<WAVEVirtualNetworkSegment> segmentI = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
            while (segmentI.hasNext())
            {
                WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
                if (tmpSegment.getName().equals(newName))
                {
                    sameNameFound = true;
                    break;
                }
            }
            if (sameNameFound)
                error.append("* A VNS with the same name already exists in the system.\n");
        }
        /********** IP Network defined twice **********/
        if (frameState == 1 || frameState == 2)
        {
            // Runs in update and create states. It compares only the network string, not the
            // netmask, against every known segment, so two segments cannot share a network
            // address.
            Iterator<WAVEVirtualNetworkSegment> segmentI = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
            while (segmentI.hasNext())
            {
                WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
                // We should compare in all cases UNLESS under update existing we are actually updating this one
                if (!(frameState == 1 && currSegment.equals(tmpSegment)))
                {
                    // In update state the segment being edited is excluded by equals, so keeping
                    // its own network is allowed.
                    if (tmpSegment.getVirtualNetworkSegmentNetwork().equals(vnsNetworkTF.getText()))
                    {
                        error.append("* A VNS with the same network definition already exists\n");
                        break;
                    }
                }
            }
        }
        /*************** For update existing ****************/
        if (frameState == 1)
        {
            /********* Check if we should change the name too *********/
            if (currSegment.getName().contains(currSegment.getVirtualNetworkSegmentNetwork())
                    && !currSegment.getVirtualNetworkSegmentNetwork().equals(vnsNetworkTF.getText()))
            {
                int res = JOptionPane.showConfirmDialog(null,
                        "The name of the VNS will be changed to reflect the change in the network segment.\nAre you sure you wish to continue?",
                        "VNS Name Change", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (res != JOptionPane.YES_OPTION)
                    error.append("* User aborted the action");
                else
                    vnsNameTF.setText(vnsNameTF.getText().replaceAll(currSegment.getVirtualNetworkSegmentNetwork(), vnsNetworkTF.getText()));
            }
            // The stored VLAN ID is compared with the field to detect a VLAN change on a segment
            // that already has connections.
            String oldVlan = currSegment.getVirtualNetworkSegmentVLANID();
            // Connections are fetched by segment ID; the VLAN and network checks below apply only
            // when at least one connection exists.
            List<HashMap<String, Object>> currentConnList = WAVEVirtualNetworkSegmentManager.getInstance().getAllconnectionToVNS(
                    currSegment.getVirtualNetworkSegmentID());
            // With no connections, VLAN ID and network can change freely as far as these checks
            // go.
            if (currentConnList != null && !currentConnList.isEmpty())
            {
                /*********** Changing VNS vlan with connections **********/
                if (oldVlan.length() != 0 && !oldVlan.equals(vnsVLANIDTF.getText()) && currentConnList.size() > 0)
                    error.append(" * The VNS already has a VLAN ID defined and z/VM Guests connected with this VLAN \n");
                /*************** Different network with connections *********/
                List<String> connNotMatchningNewNetworkList = new ArrayList<String>();
                // Only when one of the four address fields differs from the stored segment is each
                // connection's IP tested against the new network and netmask; entries without an
                // IP are skipped.
                if (isNetworkChanged())
                {
                    // Each non-matching connection becomes one readable line for the error list.
                    Iterator<HashMap<String, Object>> currentConnI = currentConnList.iterator();
                    while (currentConnI.hasNext())
                    {
                        HashMap<String, Object> currentConnMap = currentConnI.next();
                        // The connection's IP is tested against the entered network and netmask,
                        // not the stored ones.
                        String connIPAddress = (String) currentConnMap.get("Connection_IP_Address");
                        if (connIPAddress != null && !Network.isPartOfNet(connIPAddress, vnsNetworkTF.getText(), vnsNetmaskTF.getText()))
                        {
                            String zVMUserID = (String)currentConnMap.get("Connection_Guest_ID");
                            // The guest ID is split at its first dot, system part before and user
                            // part after, so "SYS1.GUEST1" gives system SYS1 and user GUEST1.
                            String zVMUserSystemName = zVMUserID.substring(0, zVMUserID.indexOf("."));
                            String zvmUserName = zVMUserID.substring(zVMUserID.indexOf(".") + 1);
                            connNotMatchningNewNetworkList.add(zvmUserName + " in z/VM System " + zVMUserSystemName + " with IP address " + connIPAddress);
                        }
                    }
                }
                // The header line is added only when at least one connection falls outside the new
                // network.
                if (connNotMatchningNewNetworkList.size() > 0)
                {
                    error.append("* The following z/VM Guests are connected to the VNS with an IP address which does not match the new definition:\n");
                    Iterator<String> connNotMatchingI = connNotMatchningNewNetworkList.iterator();
                    // Trim list to 5
                    if (connNotMatchningNewNetworkList.size() > 5)
                    {
                        // With more than five mismatches only the first five are listed, followed
                        // by a count: 8 mismatches give 5 lines and "There are 3 z/VM Guests that
                        // are not listed."
                        for (int i = 0; i < 5; i++)
                        {
                            String tmpConnNotMatching = connNotMatchingI.next();
                            error.append("   * " + tmpConnNotMatching + "\n");
                        }
                        // The count of unlisted guests is the total minus the five shown.
                        Integer leftNotListed = connNotMatchningNewNetworkList.size() - 5;
                        error.append("  There are " + leftNotListed.toString() + " z/VM Guests that are not listed.");
                    }
                    else
                    {
                        // With five or fewer mismatches, every one is listed.
                        while (connNotMatchingI.hasNext())
                        {
                            String tmpConnNotMatching = connNotMatchingI.next();
                            error.append("   * " + tmpConnNotMatching + "\n");
                        }
                    }
                }
            }
        }
        // Any collected error ends validation here, before the VLAN-awareness confirmation is
        // asked.
        if (error.length() > 0)
        {
            String finalErrorMessage = error.toString();
            // The header counts the pieces from splitting on newline, and trailing empty pieces
            // are dropped: one line "* x\n" gives 1 piece and the singular header, two lines give
            // 2 and the plural header.
            if (finalErrorMessage.split("\n").length > 1)
                finalErrorMessage = "Found the following errors:\n" + finalErrorMessage;
            else
                finalErrorMessage = "Found the following error:\n" + finalErrorMessage;
            return finalErrorMessage;
        }

        // Reached only with no errors. In update state, a mismatch between the VLAN ID and the
        // VLAN awareness of the connected virtual networks is a warning the user may accept, not a
        // hard error.
        if (frameState == 1)
        {
            // Check for connectivity inconsistency
            boolean problemNotFound = true;
            // Test for VLAN Aware
            String vlanID = vnsVLANIDTF.getText();
            // Each entry describes a connected virtual network; only entries carrying
            // VSwitch_VLAN_Aware are judged.
            List<HashMap<String, Object>> connRet = currSegment.getVNlistforVNS();
            // A null list skips the VLAN-awareness check, and the method returns the empty result.
            if (connRet != null)
            {
                // run over all connected VN and see if we find a problem
                Iterator<HashMap<String, Object>> connI = connRet.iterator();
                // The loop stops at the first mismatch, since one is enough to ask the user.
                while (connI.hasNext() && problemNotFound)
                {
                    HashMap<String, Object> tmpMap = connI.next();
                    // Entries without the awareness key are neither problems nor passes and are
                    // skipped.
                    if (tmpMap.get("VSwitch_VLAN_Aware") != null)
                    {
                        // The awareness flag is read as a Boolean, and the VLAN ID field decides
                        // which value counts as a mismatch.
                        Boolean aware = (Boolean) tmpMap.get("VSwitch_VLAN_Aware");
                        // A mismatch is a VLAN ID set with an unaware network, or no VLAN ID with
                        // an aware network; VLAN "100" with an aware network, or no VLAN with an
                        // unaware one, passes.
                        if (vlanID.length() > 0)
                        {
                            // a VLAN unaware network is a problem when a VLAN ID is set
                            if (!aware)
                                problemNotFound = false;
                        }
                        else
                        // a VLAN aware network is a problem when no VLAN ID is set
                        {
                            if (aware)
                                problemNotFound = false;
                        }
                    }
                }
                // On a mismatch the dialog text depends on whether the VLAN ID field is empty.
                if (!problemNotFound)
                {
                    // We have a problem - ask user if he really want's this
                    if (vlanID.length() == 0)
                    {
                        // No VLAN ID
                        int cont = JOptionPane.showConfirmDialog(null, "The selected VNS has no VLAN ID configured, but there is at least one Virtual Network connected to it \n"
                                + " which is VLAN Aware. Connections to this Virtual Network through this VNS will use the Default VLAN ID\n"
                                + "configured for the Virtual Network. \n \nAre you sure you want to continue?",
                                "VLAN ID Mismatch", JOptionPane.YES_NO_OPTION);
                        // Any answer other than Yes replaces the empty buffer with "Action
                        // aborted", so the caller sees a non-empty string and does not submit.
                        if (cont != JOptionPane.YES_OPTION)
                            error = new StringBuffer("Action aborted");
                    }
                    else
                    // VLAN ID
                    {
                        int cont = JOptionPane.showConfirmDialog(null, "The selected VNS is configured with a VLAN ID but there is at least one Virtual Network connected to it \n"
                                + " which is VLAN Unaware.  Connections to this Virtual Network through this VNS will ignore the configured VLAN ID. \n  \nAre you sure you want to continue?",
                                "VLAN ID Mismatch", JOptionPane.YES_NO_OPTION);
                        // Same abort rule for the VLAN-set case; on Yes the buffer stays empty and
                        // the update goes ahead.
                        if (cont != JOptionPane.YES_OPTION)
                            error = new StringBuffer("Action aborted");

                    }
                }
            }
        }
        // Empty means every check passed and any confirmations were accepted.
        return error.toString();
    }

    /**
     * Retruns whether the network definition was changed
     */
    private boolean isNetworkChanged()
    {
        // A missing segment counts as changed.
        if (currSegment == null) return true;
        // Exact string comparison of network, netmask, broadcast and gateway against the stored
        // segment; name, description and VLAN ID do not count as a network change.
        return (!vnsNetworkTF.getText().equals(currSegment.getVirtualNetworkSegmentNetwork()) ||
                !vnsNetmaskTF.getText().equals(currSegment.getVirtualNetworkSegmentNetmask()) ||
                !vnsBroadcastTF.getText().equals(currSegment.getVirtualNetworkSegmentBroadcast()) ||
                !vnsDefaultGWTF.getText().equals(currSegment.getVirtualNetworkSegmentDefaultGW()));
    }
}
