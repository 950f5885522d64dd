/*
 * Builds the VSwitch-specific part of a virtual network window: a VLAN-aware checkbox with a
 * default VLAN ID spinner, a layer type combo, and a read-only table of real devices linked to a
 * device pool combo. In frame state 2, setFrameState preselects the OSA pool with the most
 * available devices, fills the table from a WRS cache fetched once, and adds a Create button. That
 * button validates input, packs the values into an add-VSwitch request and submits it. For an
 * existing switch, populateFields copies its VLAN, layer and devices into the controls through
 * invokeNowOrLater. The spinner model, formatter, checkInput and the Create action share one
 * integer encoding: -1 for NONE, -2 for text that could not be parsed, and 1 to 4094 for real IDs.
 */
package com.DORTAFEN.WAVE.application.frames.VirtualNetwork;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkAddVSwitch;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceRange;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.borders.CompTitledBorder;
import com.DORTAFEN.WAVE.application.subclasses.panels.CompTitledPane;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractAction;
import javax.swing.AbstractSpinnerModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * WAVESingleVirtualNetworkFrameVSwitch is a frame for creating VS that allows the user
 * to choose between different layer types. It also maintains a list of real
 * devices used by the VS and their status. The user is allowed to choose a
 * device pool to automatically add devices to the VS.
 */
@Copyright(value = "Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014, 2016. "
        + " All Rights Reserved. US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with Northwind Systems.")

public class WAVESingleVirtualNetworkFrameVSwitch extends WAVESingleVirtualNetworkFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Minimum frame size in pixels; both constructors apply it before the controls are built.
     */
    private static final int FRAME_WIDTH = 530;
    private static final int FRAME_HEIGHT = 700;

    /**
     * When checked, the default VLAN is validated and sent with the create request; otherwise the
     * request carries "NO" and an empty ID.
     */
    private JCheckBox vlanAwareCB = new JCheckBox("VLAN Aware");
    /**
     * Built during field initialization, which also sets supportsNone; that field has no
     * initializer of its own, so the value set here is still in place when the constructor body
     * runs.
     */
    private JSpinner defaultVLANSpinner = makeVLANIDSpinner();
    private JLabel defaultVLANLabel = new JLabel("Default VLAN ID:");
    /**
     * Holds DevicePool objects, and only those of type "OSA"; the renderer set in
     * getVirtualNetworkSpecificPanel shows each pool's name.
     */
    private JComboBox devicePoolCB = new JComboBox();
    /**
     * Other code reads columns by index: index 1 (address) in cleanVNDeviceTable and the Create
     * action, and index 3 (dedicate status) is the index given to the color renderer.
     */
    private String[] deviceCols = { "Device System", "Device Address",
            "Online Status", "Dedicate Status", "Locked", "IAN" };
    private DefaultTableModel deviceModel = new DefaultTableModel(deviceCols, 0);
    private JTable deviceTable = new JTable(deviceModel);
    /**
     * Upper bound for the default VLAN ID, shared by the spinner model, checkInput and the error
     * text.
     */
    private final int VLAN_ID_MAX_VALUE = 4094;

    /*
     * z/VM 5.4 and 6.1 do not support "None" for the VLAN ID
     */
    private boolean supportsNone;

    /**
     * Builds the frame with no existing switch to show, so populateFields is not called.
     */
    public WAVESingleVirtualNetworkFrameVSwitch() {
        super();

        setMinimumSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
        initialize();
        // Must run before setFrameState, because create mode scans the combo's items to choose a
        // default pool.
        populateDevicePoolCB();

        setFrameState();
        // Attached only in this constructor: checking the box enables the spinner and label, and
        // clearing it disables them.
        vlanAwareCB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean shouldEnable = (e.getStateChange() == ItemEvent.SELECTED);
                defaultVLANSpinner.setEnabled(shouldEnable);
                defaultVLANLabel.setEnabled(shouldEnable);
            }
        });
    }

    /**
     * Shows an existing switch; any nonzero frame state registers the switch's ENQ name before the
     * controls are built.
     */
    public WAVESingleVirtualNetworkFrameVSwitch(zVMVirtualNetworkVSwitch vSwitch,
            int frameState) {
        super(vSwitch, frameState);

        if (frameState != 0) {
            addGlobalENQName(vSwitch.getENQname());
        }
        setMinimumSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
        initialize();
        populateDevicePoolCB();

        // Values are copied before setFrameState, so state-specific changes are applied on top of
        // them.
        populateFields();
        setFrameState();
    }

    /**
     * The spinner and label follow shouldEnable only while the checkbox is both selected and
     * enabled, and a disabled checkbox forces them off. The device table and pool combo are always
     * turned off here; create mode in setFrameState turns the combo on again after the superclass
     * state step.
     */
    protected void enableFields(boolean shouldEnable) {
        super.enableFields(shouldEnable);
        vlanAwareCB.setEnabled(shouldEnable);
        if (vlanAwareCB.isSelected() && vlanAwareCB.isEnabled()) {
            defaultVLANSpinner.setEnabled(shouldEnable);
            defaultVLANLabel.setEnabled(shouldEnable);
        }
        if (vlanAwareCB.isEnabled() == false) {
            defaultVLANSpinner.setEnabled(false);
            defaultVLANLabel.setEnabled(false);
        }
        deviceTable.setEnabled(false); // Under no circumstances should be
                                       // enabled.
        devicePoolCB.setEnabled(false); // Just like this one.
    }

    /**
     * Pools come from the currently selected system and are added in the order returned; an empty
     * list leaves the combo empty.
     */
    private void populateDevicePoolCB() {
        List<DevicePool> devPoolList = DevicePoolManager.getInstance()
                .getDevicePoolsAssociatedWithSystem(
                        WAVEvariables.getInstance().getCurrSelectedSystem()
                                .getName());
        Iterator<DevicePool> devPoolI = devPoolList.iterator();

        while (devPoolI.hasNext()) {
            DevicePool tmpPool = devPoolI.next();
            if (tmpPool.getType().equals("OSA")) {
                devicePoolCB.addItem(tmpPool);
            }
        }
    }

    /**
     * Runs one "WRS Get All" work unit synchronously through submitAndWait, blocking the caller
     * until it finishes. Returns the rows as string maps, or null when the work unit ended in
     * error; callers pass the result, null included, straight to getAvailableRealDevices.
     */
    public List<HashMap<String, String>> CacheAllWRSResources() {
        WAVEBTSConnectionManager connMgr = WAVEBTSConnectionManager.getInstance();
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS Get All");

        BTSSRFRequestSQLWRSGetAll req = new BTSSRFRequestSQLWRSGetAll(sqlWU);
        sqlWU.addRequest(req);
        UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            return (List<HashMap<String, String>>) retobj.getReturnData();
        }   
        return null;
    }

    /**
     * The WRS cache is fetched once here and reused both for counting every pool's devices and for
     * the table fill.
     */
    private void setDevicePoolCBDefaultSelection() {
        int selectedIndex = -1;
        // Starts below zero so that a pool with no available devices is still chosen when every
        // pool has none; the strict comparison keeps the earliest pool on ties. Example: counts 2,
        // 5, 5 select index 1.
        int highwaterMark = -1;
        int numDevicePools = devicePoolCB.getItemCount();
        List<HashMap<String, String>> cacheList = CacheAllWRSResources();

        /*
         * If we have more than zero device pools, find the device pool with the
         * greatest number of free devices.
         */
        if (numDevicePools > 0) {
            for (int index = 0; index < numDevicePools; index ++) {
                DevicePool thisPool = (DevicePool) devicePoolCB.getItemAt(index);
                int numDevices;

                // A null item or a null device list counts as zero devices.
                if (thisPool == null) {
                    numDevices = 0;
                } else {
                    List<RealDevice> devices = thisPool.getAvailableRealDevices(3, false, cacheList);
                    numDevices = (devices == null) ? 0 : devices.size();
                }

                if (numDevices > highwaterMark) {
                    highwaterMark = numDevices;
                    selectedIndex = index;
                }
            }
        }

        /*
         * Set the selected item then update the device table so that
         * it represents the selected device pool.
         */
        devicePoolCB.setSelectedIndex(selectedIndex);
        // With no pools the index stays -1, nothing is selected, and the table fill returns at
        // once.
        populateDeviceTableAfterDevPoolSelection(cacheList);
    }


    protected String getVirtualNetworkSpecificHeader() {
        return "VSwitch Specific";
    }

    /**
     * Stacks the VLAN box and layer row on top and the device table with its pool combo below.
     */
    protected JPanel getVirtualNetworkSpecificPanel() {
        JPanel southPanel = new JPanel(new BorderLayout(5, 5));
        southPanel.setBorder(new TitledBorder(new EtchedBorder(
                EtchedBorder.LOWERED), "VSwitch Specific Details"));
        JPanel topPanel = new JPanel(new BorderLayout(5, 5));
        // The checkbox itself serves as the title of the VLAN box, through both the pane and its
        // border.
        CompTitledPane vlanPanel = new CompTitledPane(vlanAwareCB);
        vlanPanel.setLayout(new FlowLayout());
        vlanPanel.setBorder(new CompTitledBorder(new EtchedBorder(
                EtchedBorder.LOWERED), vlanAwareCB));
        vlanPanel.getContentPane().setLayout(new BorderLayout());
        JPanel vlanContentPanel = new JPanel();
        GroupLayout vlanContentLayout = new GroupLayout(vlanContentPanel);
        vlanContentLayout.setAutoCreateGaps(true);
        vlanContentPanel.setLayout(vlanContentLayout);
        vlanContentLayout
                .setHorizontalGroup(vlanContentLayout
                        .createSequentialGroup()
                        .addGroup(
                                vlanContentLayout
                                        .createSequentialGroup()
                                        .addComponent(defaultVLANLabel)
                                        .addComponent(defaultVLANSpinner,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)));
        vlanContentLayout
                .setVerticalGroup(vlanContentLayout
                        .createParallelGroup()
                        .addGroup(
                                vlanContentLayout
                                        .createParallelGroup()
                                        .addComponent(defaultVLANLabel)
                                        .addComponent(defaultVLANSpinner,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)));
        vlanPanel.getContentPane().add(vlanContentPanel, BorderLayout.CENTER);

        JPanel layerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        layerPanel.add(new JLabel("Layer type:"));
        layerPanel.add(getLayerCB());

        topPanel.add(vlanPanel, BorderLayout.NORTH);
        topPanel.add(layerPanel, BorderLayout.CENTER);

        southPanel.add(topPanel, BorderLayout.NORTH);

        deviceTable.getColumnModel().getColumn(0).setMinWidth(90);
        deviceTable.getColumnModel().getColumn(1).setMinWidth(90);
        deviceTable.getColumnModel().getColumn(2).setMinWidth(85);
        // The large preferred width lets the dedicate status column take spare width while the
        // other columns keep their minimums.
        deviceTable.getColumnModel().getColumn(3).setPreferredWidth(2000);
        deviceTable.getColumnModel().getColumn(4).setMinWidth(50);
        deviceTable.getColumnModel().getColumn(5).setMinWidth(50);

        // The keys match strings this class writes into column 3: "FREE", and the "Dedicated to"
        // prefix of a dedicated device; the same renderer instance, built with column index 3, is
        // set on all six columns.
        HashMap<String, Color> colorIndicationMap = new HashMap<String, Color>();
        colorIndicationMap.put("FREE", Color.GREEN);
        colorIndicationMap.put("Dedicated to", Color.ORANGE);

        StatusIndicationWithColorCellRenderer renderer = new StatusIndicationWithColorCellRenderer(
                colorIndicationMap, 3);

        deviceTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
        deviceTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
        deviceTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
        deviceTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
        deviceTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
        deviceTable.getColumnModel().getColumn(5).setCellRenderer(renderer);

        // Keeping the view order fixed means getValueAt(i, 1) in the Create action keeps returning
        // the address column.
        deviceTable.getTableHeader().setReorderingAllowed(false);

        EmptyTableIndicationPanel devicePanel = new EmptyTableIndicationPanel(
                deviceTable, "No devices found for VSwitch");

        devicePanel
                .setBorder(new TitledBorder(new EtchedBorder(
                        EtchedBorder.LOWERED), "Assigned Real Devices"));

        // Fixed preferred size so the panel's preferred height stays at the
        // minimum.
        devicePanel.setPreferredSize(new Dimension(100, 150));

        // Only non-null values get a pool name as text; selected or focused cells are white on
        // blue, others black on white.
        devicePoolCB.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                if (value != null) {
                    DevicePool tmpPool = ((DevicePool) value);
                    setText(tmpPool.getName());
                }
                if (cellHasFocus || isSelected) {
                    setBackground(Color.BLUE);
                    setForeground(Color.WHITE);
                } else {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
                return this;
            }
        });

        JPanel devPoolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        devPoolPanel.add(new JLabel("Device Pool Name:"));
        devPoolPanel.add(devicePoolCB);
        devicePanel.add(devPoolPanel, BorderLayout.NORTH);

        southPanel.add(devicePanel, BorderLayout.CENTER);

        return southPanel;
    }

    /**
     * Overload used by the pool combo listener; it passes no cache.
     */
    private void populateDeviceTableAfterDevPoolSelection() {
        populateDeviceTableAfterDevPoolSelection(null);
    }

    /**
     * Force-releases the ENQ held for the device shown in the first row of
     * the device table and drops it from the device ENQ list.
     */
    public void cleanVNDeviceTable() {
        // An empty table has no device to release.
        if (deviceModel.getRowCount() == 0) return;
        // Reads the address from column 1 of the first model row.
        String resource = deviceModel.getDataVector().elementAt(0).elementAt(1).toString();
        CopyOnWriteArrayList<String> list = RealDeviceRange.getDevENQList();
        // Entries have the form "<address>-<key>": address 0500 and entry "0500-ABC" give key
        // "ABC". Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop is
        // allowed, and the break stops after the first match.
        for (String dev : list) {
            if (dev.startsWith(resource + "-")) {
                String keyDEQ = dev.substring(dev.indexOf("-") + 1);
                WRS.getInstance().DEQForce(keyDEQ);
                list.remove(dev);
                break;
            }
        }
    }
    /**
     * Replaces the table contents with the selected pool's available devices; a null selection
     * leaves the table untouched.
     */
    private void populateDeviceTableAfterDevPoolSelection(
            List<HashMap<String, String>> cacheList) {
        DevicePool tmpPool = (DevicePool) devicePoolCB.getSelectedItem();
        if (tmpPool == null)
            return;
        List<RealDevice> realDeviceList = tmpPool.getAvailableRealDevices(
                3, false, cacheList);

        // Rows are cleared before the null check, so a pool without enough devices leaves the
        // table empty behind the warning.
        deviceModel.setRowCount(0);

        if (realDeviceList == null) {
            String messageLine1;

            // The wording depends on frame state: in state 2 it speaks of all networking pools,
            // otherwise it names the selected pool.
            if (getFrameState() == 2)
                messageLine1 = "No networking device pools have enough free devices.";
            else
                messageLine1 = "Not enough free devices in the selected device pool ("
                        + tmpPool.getName() + ").";

            JOptionPane
                    .showMessageDialog(
                            this,
                            messageLine1
                                    + "\n"
                                    + "The created VSwitch will not be connected to real devices.",
                            "Not Enough Free Devices",
                            JOptionPane.WARNING_MESSAGE);
        } else {
            Iterator<RealDevice> realDevI = realDeviceList.iterator();
            while (realDevI.hasNext()) {
                RealDevice tmpDevice = realDevI.next();
                // Builds "FREE" or "Dedicated to" followed by comma-separated "<type> <id>" pairs,
                // using the owners' raw IDs as stored on each link.
                StringBuffer dedStatus = new StringBuffer("FREE");
                if (tmpDevice.getDedicateLinkList().size() > 0) {
                    dedStatus = new StringBuffer("Dedicated to ");
                    Iterator<RealDeviceDedicatedLink> dedI = tmpDevice.getDedicateLinkList().iterator();
                    while (dedI.hasNext()) {
                        RealDeviceDedicatedLink tmpLink =  dedI.next();
                        dedStatus.append(tmpLink.getRealDeviceOwnerType()
                                + " " + tmpLink.getRealDeviceOwnerID());
                        if (dedI.hasNext())
                            dedStatus.append(",");
                    }
                }
                // Value order must match deviceCols.
                String[] newRow = new String[] {
                        tmpDevice.getSystem().getName(),
                        tmpDevice.getAddress(), tmpDevice.getOnlineStatus(),
                        dedStatus.toString(), tmpDevice.getLocker(),
                        tmpDevice.getIAN() };
                deviceModel.addRow(newRow);

            }
        }

    }

    // Overridden to tag on anything related to Virtual Switch specifically
    protected void setFrameState() {
        // The superclass state is applied first; only state 2 adds anything here.
        super.setFrameState();

        switch (getFrameState()) {
        case 2:
            // Create mode: the owner is always SYSTEM and a temporary
            // lifespan cannot be chosen.
            virtualNetworkOwnerTF.setEnabled(false);
            // In create mode the owner is fixed to "SYSTEM" and cannot be edited.
            virtualNetworkOwnerTF.setText("SYSTEM");
            lifespanTemporaryRB.setEnabled(false);

            /*
             * Pre-select the device pool with the most free devices and fill
             * the device table from it.
             */
            devicePoolCB.setEnabled(true);
            // The default selection runs before the listener is attached, so its setSelectedIndex
            // does not trigger a second fill without the cache.
            setDevicePoolCBDefaultSelection();

            devicePoolCB.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // A selection change fires DESELECTED for the old item and SELECTED for the
                    // new one; filtering on SELECTED refills the table once per change.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        populateDeviceTableAfterDevPoolSelection();
                    }
                }
            });

            // The Create button is added only in state 2.
            addCreateButton();
            break;
        default:
        }
    }

    /**
     * Spinner and table updates go through invokeNowOrLater, so they reach the Swing components
     * whichever thread calls this method.
     */
    protected void populateFields() {
        super.populateFields();

        zVMVirtualNetworkVSwitch tmpVSwitch = (zVMVirtualNetworkVSwitch) getVirtualNetwork();

        vlanAwareCB.setSelected(tmpVSwitch.isVLANAware());
        if (tmpVSwitch.isVLANAware()) {
            /*
             * If the default vlan of vswitch is not null and not blank then set
             * the spinner to that value
             */
            if (tmpVSwitch.getDefaultVLAN() != null
                    && !"".equals(tmpVSwitch.getDefaultVLAN())) {

                final Object vlanId;

                // "NONE" maps to -1, the same value the formatter uses; other text is parsed as a
                // decimal number.
                if ("NONE".equals(tmpVSwitch.getDefaultVLAN())) {
                    vlanId = -1;
                } else {
                    vlanId = Integer.parseInt(tmpVSwitch.getDefaultVLAN());
                }

                Runnable runnable = new Runnable() {
                    public void run() {
                        // Set through the model so the value goes through
                        // our spinner model.
                        defaultVLANSpinner.getModel().setValue(vlanId);
                    }
                };
                WaveSwingUtilities.invokeNowOrLater(runnable);
            } else {
                /*
                 * No default vlan set: blank the spinner text.
                 */
                Runnable runnable = new Runnable() {
                    // Only the editor text is blanked; the model keeps its current value.
                    public void run() {
                        ((JSpinner.DefaultEditor) defaultVLANSpinner.getEditor()).getTextField().setText("");
                    }
                };
                WaveSwingUtilities.invokeNowOrLater(runnable);
            }
        }
        // The layer combo is matched by the switch's layer display string.
        getLayerCB().setSelectedItem(tmpVSwitch.getVirtualNetworkLayerString());

        Runnable runnable = new Runnable() {
            public void run() {
                // The clear is handed to invokeNowOrLater before any add, so it is submitted ahead
                // of the rows.
                deviceModel.setRowCount(0);
            }
        };
        WaveSwingUtilities.invokeNowOrLater(runnable);

        // Each device also selects its own pool, so with devices from several pools the last
        // device's pool stays selected. The refill listener is attached only by create mode in
        // setFrameState, which runs after this method in the constructor, so these selections do
        // not refill the table.
        Iterator<RealDevice> realDevI = currVirtualNetwork.getRealDeviceRepository().getAllRealDevicesInRepository().iterator();

        while (realDevI.hasNext()) {
            RealDevice tmpDevice = realDevI.next();
            // Select the device pool the device belongs to
            devicePoolCB
                    .setSelectedItem(DevicePoolManager
                            .getInstance()
                            .getDevicePoolByID(
                                    tmpDevice.getUniqueIDInfo()
                                            .getDevicePoolID()));
            StringBuffer dedStatus = new StringBuffer("FREE");
            if (tmpDevice.getDedicateLinkList().size() > 0) {
                dedStatus = new StringBuffer("Dedicated to ");
                Iterator<RealDeviceDedicatedLink> dedI = tmpDevice.getDedicateLinkList().iterator();

                while (dedI.hasNext()) {
                    RealDeviceDedicatedLink tmpLink = dedI.next();
                    String objectType = tmpLink.getRealDeviceOwnerType();
                    String objectID = tmpLink.getRealDeviceOwnerID();
                    String objectSystem = null;
                    String objectName = null;
                    // The text stays "<Restricted>" when a known owner type cannot be found in
                    // memory; unknown types show "<Unknown>" instead.
                    String owningObjectText = "<Restricted>";
                    boolean isObjectInMem = false;

                    // A system owner's ID is its name; the empty system text suppresses the
                    // parenthetical suffix.
                    if (objectType.equals("zVMSystem")) {
                        objectName = objectID;
                        objectSystem = "";
                        isObjectInMem = (zVMsystemManager.getInstance().getSystemByName(objectID) != null);
                    } else if (objectType.equals("zVMVSwitch")) {
                        zVMVirtualNetwork net = zVMsystemManager.getInstance().getNetworkForTypeAndID(objectType, objectID);

                        if (net == null) {
                            isObjectInMem = false;
                        } else {
                            isObjectInMem = true;
                            objectSystem = net.getSystem().getName();
                            objectName = net.getName();
                        }
                    } else if (objectType.equals("zVMUser")) {
                        // User IDs are split at the first dot: "SYS1.LINUX01" gives system SYS1
                        // and user LINUX01, shown as "LINUX01 (SYS1)" when that user is loaded.
                        objectName = objectID.substring(objectID.indexOf(".") + 1);
                        objectSystem = objectID.substring(0, objectID.indexOf("."));

                        zVMsystem ownerSys = zVMsystemManager.getInstance().getSystemByName(objectSystem);
                        isObjectInMem = (ownerSys != null && ownerSys.getzVMuserByName(objectName) != null);
                    } else {
                        owningObjectText = "<Unknown>";
                    }

                    if (isObjectInMem) {
                        owningObjectText = objectName;
                        if (objectSystem.length() > 0)
                            owningObjectText = owningObjectText + " ("
                                    + objectSystem + ")";
                    }

                    dedStatus.append(objectType + " " + owningObjectText);
                    if (dedI.hasNext())
                        dedStatus.append(",");
                }
            }

            // Final so the runnable below can capture it; the order matches deviceCols.
            final String[] newRow = new String[] {
                    tmpDevice.getSystem().getName(), tmpDevice.getAddress(),
                    tmpDevice.getOnlineStatus(), dedStatus.toString(),
                    tmpDevice.getLocker(), tmpDevice.getIAN() };

            Runnable runnableAddRow = new Runnable() {
                public void run() {
                    deviceModel.addRow(newRow);
                }
            };
            WaveSwingUtilities.invokeNowOrLater(runnableAddRow);
        }
    }

    /**
     * Appends VLAN errors to the superclass's text, and only when the checkbox is selected.
     * Rejects -2, -1 when NONE is unsupported, 0, and anything above 4094, adding one line each.
     * Example: 0 with NONE supported adds "* Default VLAN ID cannot be set to zero. Valid values
     * are between 1 and 4094 inclusive and NONE." and a line break.
     */
    protected String checkInput() {
        String basicErrors = super.checkInput();

        if (vlanAwareCB.isSelected()) {
            // A failed or interrupted read returns 0 here, so it is reported as the zero error.
            Integer intVlanId = getDefaultVLANSpinnerValue();

            if (intVlanId == -2
                    || (intVlanId == -1 && supportsNone == false)
                    || intVlanId == 0 || intVlanId > VLAN_ID_MAX_VALUE) {
                String suffix = " Valid values are between 1 and "
                        + VLAN_ID_MAX_VALUE + " inclusive";

                if (supportsNone)
                    suffix += " and NONE";

                suffix += ".\n";

                if (intVlanId == 0) {
                    basicErrors += "* Default VLAN ID cannot be set to zero."
                            + suffix;
                } else if (intVlanId == -2) {
                    // The text entered could not be parsed
                    basicErrors += "* Default VLAN ID is not valid." + suffix;
                } else if (intVlanId < 1 || intVlanId > VLAN_ID_MAX_VALUE) {
                    // Covers -1 when NONE is unsupported and values above the maximum, such as
                    // 5000.
                    basicErrors += "* Default VLAN ID is not valid." + suffix;
                }
            }
        }

        return basicErrors;
    }

    private void addCreateButton() {
        addButton(new JButton(new AbstractAction("Create") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // An empty string means every check passed.
                String errors = checkInput();
                if (errors.length() == 0) {
                    BTSWorkunit workunit = new BTSWorkunit(
                            WAVEBTSConnectionManager.getInstance()
                                    .getNewClientID(),
                            "Add New z/VM VSwitch");
                    String vlanAware = "NO";
                    String vlanID = "";
                    if (vlanAwareCB.isSelected()) {
                        vlanAware = "YES";
                        Integer intVlanId = getDefaultVLANSpinnerValue();
                        // -1 is sent as "NONE"; any other value as its decimal text.
                        if (intVlanId == -1)
                            vlanID = "NONE";
                        else
                            vlanID = intVlanId.toString();
                    }

                    // Device addresses from the table, separated by ';'
                    StringBuffer startingDeviceAddress = new StringBuffer();
                    // Reads view rows: addresses 0500, 0501 and 0502 give "0500;0501;0502", and an
                    // empty table gives an empty string.
                    for (int i = 0; i < deviceTable.getRowCount(); i++) {
                        startingDeviceAddress.append((String)deviceTable.getValueAt(i, 1));
                        if (i != deviceTable.getRowCount()-1 )
                            startingDeviceAddress.append(";");
                    }
                    // Lifespan is "Persistent" when that button is selected and "Permanent"
                    // otherwise; the temporary option is disabled in create mode.
                    String newVNlifespan = "Permanent";
                    if (lifespanPersistentRB.isSelected())
                        newVNlifespan = "Persistent";

                    BTSQueueableRequestVirtualNetworkAddVSwitch addReq;
                    // The switch name is sent in upper case; the target system's directory ID and
                    // name come from the currently selected system.
                    addReq = new BTSQueueableRequestVirtualNetworkAddVSwitch(
                            virtualNetworkNameTF.getText().toUpperCase(),
                            WAVEvariables.getInstance().getCurrSelectedSystem()
                                    .getDirectoryID().toString(),
                            WAVEvariables.getInstance().getCurrSelectedSystem()
                                    .getName(),
                            virtualNetworkDescriptionTF.getText(),
                            WAVEvariables.getInstance().getCurrWAVEUserName(),
                            vlanAware, 
                            vlanID, 
                            startingDeviceAddress.toString(),
                            newVNlifespan,
                            WAVEstr.left(virtualNetworkDefaultNICTF.getText()), 
                            getLayerID(), 
                            workunit);
                    workunit.addRequest(addReq);

                    UnifiedExternalReturnObject<VerificationResponse> subRet;

                    subRet = WAVEBTSConnectionManager
                            .getInstance().submitWorkunit(workunit, null);

                    // The frame closes right after submission; the submit result is then shown by
                    // the application.
                    dispose();
                    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
                } else {
                    // On errors the frame stays open so the user can correct the input.
                    JOptionPane.showMessageDialog(
                            WAVESingleVirtualNetworkFrameVSwitch.this
                                    .getContentPane(), errors,
                            "Error create VN information",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }));
    }

    protected Image getObjectImage() {
        // Frame icon taken from the image registered as "zVMVSWITCH".
        return WAVEImageManager.getInstance().getImageForName("zVMVSWITCH").getImage();
    }

    protected void registerForEvents() {
        // Subscribes to system and VSwitch updates and to VSwitch deletes; unregisterForEvents
        // removes the same three.
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
    }

    protected void unregisterForEvents() {
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
    }

    protected String getRestrictedID() {
        return "2"; //$NON-NLS-1$
    }

    private JSpinner makeVLANIDSpinner() {
        // Called from the spinner field's initializer, before the constructor body runs, so the
        // currently selected system must already be set.
        String vmVersion = WAVEvariables.getInstance()
                                .getCurrSelectedSystem()
                                .getVMversion();

        supportsNone = true;
        // NONE is disallowed when the version string is "VM54" or "VM61", and allowed otherwise.
        if (vmVersion.equals("VM54") || vmVersion.equals("VM61")) {
            supportsNone = false;
        }

        JSpinner retSpinner = new JSpinner(new VLANIDSpinnerModel());
        JFormattedTextField spinnerTF = ((JSpinner.DefaultEditor) retSpinner
                .getEditor()).getTextField();
        // The limit of 4 characters fits both "NONE" and the largest ID, 4094.
        spinnerTF.setDocument(new LimitedDocument(4, WAVEstr.ALPHA_NUMERIC_NO_SPACE));
        spinnerTF.setHorizontalAlignment(JFormattedTextField.LEFT);
        spinnerTF.setEditable(true);
        spinnerTF.setColumns(4);
        // Converts between the text and the encoded integer in both directions.
        spinnerTF.setFormatterFactory(new VLANIDFormatterFactory());
        return retSpinner;
    }

    /*
     * Spinner model for the VLAN ID: -1 stands for NONE, -2 for an entry
     * that could not be parsed.
     */
    private class VLANIDSpinnerModel extends AbstractSpinnerModel {
        /**
         * Encoded value: -1 for NONE, -2 for unparseable text, otherwise the number entered, which
         * may be 0 or above the maximum until checkInput rejects it.
         */
        Integer currentVLAN;

        public VLANIDSpinnerModel() {
            currentVLAN = 0;
            int vlanIDMinValue;

            if (supportsNone)
                vlanIDMinValue = -1;
            else
                vlanIDMinValue = 1;

            // Starts at the lowest valid value: -1 when NONE is allowed, 1 otherwise.
            currentVLAN = vlanIDMinValue;
        }

        /**
         * Integers are stored as given; anything else, such as raw text the formatter could not
         * parse, becomes -2. Listeners are notified in both cases.
         */
        public void setValue(Object value) {
            try {
                if (value instanceof Integer) {
                    currentVLAN = (Integer) value;
                } else {
                    currentVLAN = -2;
                }
            } catch (NumberFormatException nfe) {

            }
            fireStateChanged();
        }

        public Object getValue() {
            return currentVLAN;
        }

        /**
         * Steps down while skipping 0: from 1 it goes to -1 when NONE is allowed and stays at 1
         * otherwise; -1 stays put; -2 jumps to the lowest valid value; 0 stays at 0 without NONE
         * and goes to -1 with it; any other value drops by one, so 5 gives 4.
         */
        public Object getPreviousValue() {
            // special case very low bound
            if (currentVLAN == 1) {
                if (supportsNone)
                    return -1;
                else
                    return currentVLAN;
            } else if (currentVLAN == -1) {
                return currentVLAN;
            } else if (currentVLAN == -2) {
                // Invalid entry: go to the lowest valid value
                if (supportsNone)
                    return -1;
                else
                    return 1;
            } else if ((currentVLAN == 0) && (supportsNone == false)) {
                return 0;
            }

            return currentVLAN - 1;
        }

        /**
         * Steps up: 4094 stays at 4094, -1 jumps to 1 so 0 is skipped, -2 jumps to the lowest
         * valid value, and any other value rises by one, so 0 gives 1.
         */
        public Object getNextValue() {
            // case very high bound
            if (currentVLAN == VLAN_ID_MAX_VALUE) {
                return currentVLAN;
            } else if (currentVLAN == -1) {
                return 1;
            } else if (currentVLAN == -2) {
                // Invalid entry: go to the lowest valid value
                if (supportsNone)
                    return -1;
                else
                    return 1;
            }
            return currentVLAN + 1;
        }
    }

    private class VLANIDFormatterFactory extends
            JFormattedTextField.AbstractFormatterFactory {

        public JFormattedTextField.AbstractFormatter getFormatter(
                JFormattedTextField tf) {
            // A new formatter is returned for each request.
            return new VLANIDFormatter();
        }

    }

    private class VLANIDFormatter extends JFormattedTextField.AbstractFormatter {
        private static final long serialVersionUID = 1L;

        /**
         * "none" in any letter case gives -1 and digits give their number; text that fails to
         * parse is returned unchanged, and the model then stores it as -2. Example: "abc" leads to
         * -2.
         */
        public Object stringToValue(String text) {
            try {
                Integer retValue;
                if (text.equalsIgnoreCase("NONE")) {
                    retValue = -1;
                } else {
                    retValue = Integer.parseInt(text);
                }
                return retValue;
            } catch (NumberFormatException nfe) {
            }
            return text;
        }

        /**
         * -1 shows as "NONE" and -2 as empty text; other integers show in decimal, and non-integer
         * values are returned as their string.
         */
        public String valueToString(Object value) throws ParseException {
            if (value instanceof Integer) {
                int intVal = ((Integer) value).intValue();

                if (intVal == -1) {
                    return "NONE";
                } else if (intVal == -2) {
                    return "";
                }

                return Integer.toString(intVal);
            }
            return (String) value;
        }

    }

    /**
     * On the Swing event thread the model is read directly, since queueing a task there and
     * waiting for it would block forever. From any other thread a FutureTask is queued with
     * invokeLater and get() blocks until it has run. An interrupted or failed read falls through
     * to 0.
     */
    private Integer getDefaultVLANSpinnerValue() {

        if (EventQueue.isDispatchThread()) {

            return (Integer) defaultVLANSpinner.getModel().getValue();
        } else {

            FutureTask<Integer> dialogTask = new FutureTask<Integer>(
                    new Callable<Integer>() {
                        public Integer call() {

                            return (Integer) defaultVLANSpinner.getModel().getValue();
                        }
                    });

            SwingUtilities.invokeLater(dialogTask);

            try {

                return dialogTask.get();
            } catch (InterruptedException iex) {

            } catch (ExecutionException eex) {
                WAVEDebug.debugMsg(eex);

            }

        }

        return new Integer(0);
    }

}
