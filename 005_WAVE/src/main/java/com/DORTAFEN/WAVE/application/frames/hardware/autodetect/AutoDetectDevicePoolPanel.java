/*
 * A wizard step in which the user picks, for each of the four real-device types DASD, OSA, HIPER
 * and FCP, the device pool that will receive newly found devices. Each time the step becomes
 * active it reloads the four combo boxes from DevicePoolManager. It then preselects either the
 * pool the system object already names or a generated "New ... Device Pool for <system>" entry
 * placed first. verifyInput runs one existence check per selected name through the BTS connection
 * and raises a create flag when the result map is empty. generateStepParameterMap then publishes
 * each flag and name under the STEP_PARM keys, so the flags it hands on are only meaningful after
 * verifyInput has run.
 */
package com.DORTAFEN.WAVE.application.frames.hardware.autodetect;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDevicePoolCheckIfExist;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The Class AutoDetectDevicePoolPanel is used within the autodetect wizard for selecting the default device pools
 */
@SuppressWarnings("javadoc")
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class AutoDetectDevicePoolPanel extends AutoDetectAbstractStepPanel {

    private static final long  serialVersionUID                = 1L;
    /**
     * Keys of the step parameter map filled by generateStepParameterMap. The CREATE keys map to
     * Boolean flags, and the NAME keys map to the combo box selection. AutoDetectSummaryPanel
     * reads the four NAME keys back to describe the pools.
     */
    public static final String STEP_PARM_CREATE_DASD_DEV_POOL  = "createDASDDevPool";
    public static final String STEP_PARM_CREATE_OSA_DEV_POOL   = "createOSADevPool";
    public static final String STEP_PARM_CREATE_HIPER_DEV_POOL = "createHIPERDevPool";
    public static final String STEP_PARM_CREATE_FCP_DEV_POOL   = "createFCPDevPool";
    public static final String STEP_PARM_DASD_DEV_POOL_NAME    = "DASDDevPoolName";
    public static final String STEP_PARM_OSA_DEV_POOL_NAME     = "OSADevPoolName";
    public static final String STEP_PARM_HIPER_DEV_POOL_NAME   = "HIPERDevPoolName";
    public static final String STEP_PARM_FCP_DEV_POOL_NAME     = "FCPDevPoolName";

    /**
     * Instantiates a new Auto detect dev pool panel
     * 
     * @param frame the owning frame
     */
    public AutoDetectDevicePoolPanel(WAVEStepManagerFrame frame) {
        super(frame);
        // Field initializers, including the four combo boxes below, have already run once
        // super(frame) returns, so initialize can place them in the layout here.
        initialize();
    }

    /**
     * Create flags, one per device type. They are reset to false on every successful activation,
     * and only verifyInput ever sets them to true. verifyInput never clears them, so a true value
     * lasts until the next activation.
     */
    boolean shouldCreateDASDDevPool  = false;
    boolean shouldCreateOSADevPool   = false;
    boolean shouldCreateHIPERDevPool = false;
    boolean shouldCreateFCPDevPool   = false;

    /**
     * Raw-typed combo boxes whose items are pool ID strings, plus at most one generated "New ..."
     * name at index 0. verifyInput and generateStepParameterMap read the selection, and
     * verifyInput casts it to String.
     */
    JComboBox dasdDevicePoolCB  = new JComboBox();
    JComboBox osaDevicePoolCB   = new JComboBox();
    JComboBox hiperDevicePoolCB = new JComboBox();
    JComboBox fcpDevicePoolCB   = new JComboBox();

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent#initialize()
     */
    @Override
    protected void initialize() {
        // The parent setup runs before the two panels are added to this component's CENTER and
        // SOUTH areas.
        super.initialize();

        JPanel updateAPICredsPanel = buildDevicePoolPanel();
        // Wrapping the configuration panel in a FlowLayout keeps it at its preferred size instead
        // of letting it stretch across the whole center area.
        JPanel dataPanel = new JPanel(new FlowLayout());
        dataPanel.add(updateAPICredsPanel);

        // A read-only, word-wrapped text area serves as the explanatory text. Setting its
        // background to null makes Swing use the parent's background, so it looks like a label
        // rather than an input field.
        JTextArea detailsLabel = new JTextArea(5, 80);
        detailsLabel.setPreferredSize(new Dimension(200, 100));
        detailsLabel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Details"));
        detailsLabel.setText("Device Pools are used to store information about real devices (DASD, OSA, HIPER, FCP) "
                             + "accessible to the z/VM System. New devices which are found when scanning this z/VM "
                             + "System will be automatically added to the selected Device Pools.");
        detailsLabel.setWrapStyleWord(true);
        detailsLabel.setLineWrap(true);
        detailsLabel.setFont(detailsLabel.getFont().deriveFont(12.0f));
        detailsLabel.setEditable(false);
        detailsLabel.setBackground(null);

        JPanel mainPanel = new JPanel();
        BoxLayout layout = new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS);
        mainPanel.setLayout(layout);
        // The glue above and below the data panel shares out the spare vertical space, which
        // centres the configuration grid vertically.
        mainPanel.add(Box.createVerticalGlue());
        mainPanel.add(dataPanel);
        mainPanel.add(Box.createVerticalGlue());

        add(mainPanel, BorderLayout.CENTER);
        add(detailsLabel, BorderLayout.SOUTH);

    }

    /**
     * Builds two 4x1 grids, labels on the left and combo boxes in the centre, which line up row by
     * row. The DASD, OSA, HIPER, FCP order must therefore be the same in both grids. The empty
     * label on the east side only adds a margin.
     */
    private JPanel buildDevicePoolPanel() {
        JPanel devicePoolConfigPanel = new JPanel(new BorderLayout(5, 5));
        devicePoolConfigPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Default Device Pool Configuration"));

        JPanel devicePoolLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
        devicePoolLabelPanel.add(new JLabel("DASD:"));
        devicePoolLabelPanel.add(new JLabel("OSA:"));
        devicePoolLabelPanel.add(new JLabel("HIPER:"));
        devicePoolLabelPanel.add(new JLabel("FCP:"));

        JPanel devicePoolFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
        devicePoolFieldPanel.add(dasdDevicePoolCB);
        devicePoolFieldPanel.add(osaDevicePoolCB);
        devicePoolFieldPanel.add(hiperDevicePoolCB);
        devicePoolFieldPanel.add(fcpDevicePoolCB);

        devicePoolConfigPanel.add(devicePoolLabelPanel, BorderLayout.WEST);
        devicePoolConfigPanel.add(devicePoolFieldPanel, BorderLayout.CENTER);
        devicePoolConfigPanel.add(new JLabel(), BorderLayout.EAST);

        // All four combo boxes are passed to the inherited setFieldsMandatory, so each one counts
        // as a required field of this step.
        setFieldsMandatory(dasdDevicePoolCB, osaDevicePoolCB, hiperDevicePoolCB, fcpDevicePoolCB);

        return devicePoolConfigPanel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent#onBecomeActiveStepComponent()
     */
    @Override
    public void onBecomeActiveStepComponent() {
        // Runs each time the wizard shows this step. It rebuilds every combo box from scratch, so
        // a selection made on an earlier visit is replaced by the configured or generated default.
        super.onBecomeActiveStepComponent();

        zVMsystem currSystem = getSystemObject();

        // Without a system object the method returns before anything is reset. The combo boxes and
        // flags keep whatever the previous activation left, and on the first visit the combo boxes
        // stay empty.
        if (currSystem == null) {
            WAVEDebug.debugMsg(this.getClass().getName(), "Error getting system object for panel", WAVEDebug.DEBUG_LVL_ALWAYS);

            return;
        }

        // initialize the values of all parameters which could have been
        // changed by the user
        shouldCreateDASDDevPool = false;
        shouldCreateOSADevPool = false;
        shouldCreateHIPERDevPool = false;
        shouldCreateFCPDevPool = false;

        // Get real device pools information
        List<DevicePool> dasdDevPoolList = DevicePoolManager.getInstance().getDevicePoolsForType("DASD");
        List<DevicePool> osaDevPoolList = DevicePoolManager.getInstance().getDevicePoolsForType("OSA");
        List<DevicePool> hiperDevPoolList = DevicePoolManager.getInstance().getDevicePoolsForType("HIPER");
        List<DevicePool> fcpDevPoolList = DevicePoolManager.getInstance().getDevicePoolsForType("FCP");

        // Load available device pools
        populateDevicePoolCB(dasdDevPoolList, dasdDevicePoolCB);
        populateDevicePoolCB(osaDevPoolList, osaDevicePoolCB);
        populateDevicePoolCB(hiperDevPoolList, hiperDevicePoolCB);
        populateDevicePoolCB(fcpDevPoolList, fcpDevicePoolCB);

        // A null return means the system has no pool set for that type yet. In that case a
        // generated name is offered instead.
        String currentConfiguredDevicePoolDASD = currSystem.getNewDevicePoolForDASD();
        String currentConfiguredDevicePoolOSA = currSystem.getNewDevicePoolForOSA();
        String currentConfiguredDevicePoolHIPER = currSystem.getNewDevicePoolForHIPER();
        String currentConfiguredDevicePoolFCP = currSystem.getNewDevicePoolForFCP();

        // For a non-editable JComboBox, setSelectedItem ignores a value that is not in the list.
        // If the configured name is not among the loaded pool IDs, the first loaded pool (selected
        // automatically when it was added) stays selected.
        if (currentConfiguredDevicePoolDASD != null) {
            // If the system has already been configured to use a particular
            // device pool, select that pool instead of the default
            dasdDevicePoolCB.setSelectedItem(currentConfiguredDevicePoolDASD);
        } else {
            // Example: for a system named ZVM1 the entry "New DASD Device Pool for ZVM1" is
            // inserted at index 0 and selected. It exists only in the combo box, not in
            // DevicePoolManager, unless a pool already carries that ID.
            String newDevPoolName = "New DASD Device Pool for " + currSystem.getName();
            dasdDevicePoolCB.insertItemAt(newDevPoolName, 0);
            dasdDevicePoolCB.setSelectedItem(newDevPoolName);
        }

        if (currentConfiguredDevicePoolOSA != null) {
            // If the system has already been configured to use a particular
            // device pool, select that pool instead of the default
            osaDevicePoolCB.setSelectedItem(currentConfiguredDevicePoolOSA);
        } else {
            String newDevPoolName = "New OSA Device Pool for " + currSystem.getName();
            osaDevicePoolCB.insertItemAt(newDevPoolName, 0);
            osaDevicePoolCB.setSelectedItem(newDevPoolName);
        }

        if (currentConfiguredDevicePoolHIPER != null) {
            // If the system has already been configured to use a particular
            // device pool, select that pool instead of the default
            hiperDevicePoolCB.setSelectedItem(currentConfiguredDevicePoolHIPER);
        } else {
            String newDevPoolName = "New HIPER Device Pool for " + currSystem.getName();
            hiperDevicePoolCB.insertItemAt(newDevPoolName, 0);
            hiperDevicePoolCB.setSelectedItem(newDevPoolName);
        }

        if (currentConfiguredDevicePoolFCP != null) {
            // If the system has already been configured to use a particular
            // device pool, select that pool instead of the default
            fcpDevicePoolCB.setSelectedItem(currentConfiguredDevicePoolFCP);
        } else {
            String newDevPoolName = "New FCP Device Pool for " + currSystem.getName();
            fcpDevicePoolCB.insertItemAt(newDevPoolName, 0);
            fcpDevicePoolCB.setSelectedItem(newDevPoolName);
        }

    }
     
    /**
     * Clears the combo box before adding, so repeated activations do not pile up duplicates. It
     * adds each pool's getID() in list order, and an empty list leaves the combo box empty.
     */
    private void populateDevicePoolCB(List<DevicePool> devPoolList, JComboBox devPoolCB) {
        
        devPoolCB.removeAllItems();
        Iterator<DevicePool> tmpDevPoolI = devPoolList.iterator();
        
        while (tmpDevPoolI.hasNext()) {
            DevicePool tmpDevPool = tmpDevPoolI.next();
            devPoolCB.addItem(tmpDevPool.getID());
        }
        
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent#verifyInput()
     */
    @Override
    public String verifyInput() {
        // Holds the error text. Each failed check overwrites it rather than appending, so only the
        // message of the last failing check among the four is returned. The method returns null
        // when every check ended OK.
        String result = "";

        /**
         * DASD Device pool
         */
        BTSWorkunitSRF DASDExistsWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Check DASD Device Pool");
        BTSSRFRequestSQLDevicePoolCheckIfExist dasdExistReq = new BTSSRFRequestSQLDevicePoolCheckIfExist((String) dasdDevicePoolCB.getSelectedItem(), DASDExistsWU);
        DASDExistsWU.addRequest(dasdExistReq);
        UnifiedExternalReturnObject<Object> dasdExistRetObj = WAVEBTSConnectionManager.getInstance().submitAndWait(DASDExistsWU);
        if (!dasdExistRetObj.isEndedOK()) {
            // A failed check leaves that type's create flag as it was and records the short and
            // detailed messages separated by a newline.
            result = dasdExistRetObj.getMessage().getShortMessage() + "\n" + dasdExistRetObj.getMessage().getDetailedMessage();
        } else {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> retMap = (HashMap<String, Object>)dasdExistRetObj.getReturnData();
            
            // An empty result map is taken to mean that no pool with the selected name exists, so
            // the pool is flagged for creation. A non-empty map leaves the flag unchanged rather
            // than setting it to false.
            if (retMap.size() == 0) {
                shouldCreateDASDDevPool = true;
            } 
        }
        
        /**
         * OSA Device pool
         */
        BTSWorkunitSRF OSAExistsWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Check OSA Device Pool");
        BTSSRFRequestSQLDevicePoolCheckIfExist osaExistsReq = new BTSSRFRequestSQLDevicePoolCheckIfExist((String) osaDevicePoolCB.getSelectedItem(), OSAExistsWU);
        OSAExistsWU.addRequest(osaExistsReq);
        UnifiedExternalReturnObject<Object> osaExistsRetObj = WAVEBTSConnectionManager.getInstance().submitAndWait(OSAExistsWU);
        if (!osaExistsRetObj.isEndedOK()) {
            result = osaExistsRetObj.getMessage().getShortMessage() + "\n" + osaExistsRetObj.getMessage().getDetailedMessage();
        } else {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> retMap = (HashMap<String, Object>)osaExistsRetObj.getReturnData();
            
            if (retMap.size() == 0) {
                shouldCreateOSADevPool = true;
            } 
        }
        
        /**
         * HIPER Device pool
         */
        BTSWorkunitSRF HIPERExistsWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Check HIPER Device Pool");
        BTSSRFRequestSQLDevicePoolCheckIfExist hiperExistsReq = new BTSSRFRequestSQLDevicePoolCheckIfExist((String) hiperDevicePoolCB.getSelectedItem(), HIPERExistsWU);
        HIPERExistsWU.addRequest(hiperExistsReq);
        UnifiedExternalReturnObject<Object> hiperExistsRetObj = WAVEBTSConnectionManager.getInstance().submitAndWait(HIPERExistsWU);
        if (!hiperExistsRetObj.isEndedOK()) {
            result = hiperExistsRetObj.getMessage().getShortMessage() + "\n" + hiperExistsRetObj.getMessage().getDetailedMessage();
        } else {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> retMap = (HashMap<String, Object>)hiperExistsRetObj.getReturnData();
            
            if (retMap.size() == 0) {
                shouldCreateHIPERDevPool = true;
            } 
        }
        
        /**
         * FCP Device pool
         */
        BTSWorkunitSRF FCPExistsWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Check FCP Device Pool");
        BTSSRFRequestSQLDevicePoolCheckIfExist FcpExistsReq = new BTSSRFRequestSQLDevicePoolCheckIfExist((String) fcpDevicePoolCB.getSelectedItem(), FCPExistsWU);
        FCPExistsWU.addRequest(FcpExistsReq);
        UnifiedExternalReturnObject<Object> fcpExistsRetObj = WAVEBTSConnectionManager.getInstance().submitAndWait(FCPExistsWU);
        if (!fcpExistsRetObj.isEndedOK()) {
            result = fcpExistsRetObj.getMessage().getShortMessage() + "\n" + fcpExistsRetObj.getMessage().getDetailedMessage();
        } else {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> retMap = (HashMap<String, Object>)fcpExistsRetObj.getReturnData();
            
            if (retMap.size() == 0) {
                shouldCreateFCPDevPool = true;
            } 
        }
        
        
        // Both null and an empty string come back as null, so callers see null only when all four
        // checks succeeded.
        if(result.length() > 0) {
            return result;
        }
        
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent#generateStepParameterMap()
     */
    @Override
    public HashMap<String, Object> generateStepParameterMap() throws WAVEIllegalParameterException {
        // Adds to the parent's map rather than replacing it. The flags are autoboxed to Boolean,
        // and the selected items go in as Object, which the summary step later casts to String.
        HashMap<String, Object> parmMap = super.generateStepParameterMap();
        parmMap.put(STEP_PARM_CREATE_DASD_DEV_POOL, shouldCreateDASDDevPool);
        parmMap.put(STEP_PARM_DASD_DEV_POOL_NAME, dasdDevicePoolCB.getSelectedItem());
        parmMap.put(STEP_PARM_CREATE_OSA_DEV_POOL, shouldCreateOSADevPool);
        parmMap.put(STEP_PARM_OSA_DEV_POOL_NAME, osaDevicePoolCB.getSelectedItem());
        parmMap.put(STEP_PARM_CREATE_HIPER_DEV_POOL, shouldCreateHIPERDevPool);
        parmMap.put(STEP_PARM_HIPER_DEV_POOL_NAME, hiperDevicePoolCB.getSelectedItem());
        parmMap.put(STEP_PARM_CREATE_FCP_DEV_POOL, shouldCreateFCPDevPool);
        parmMap.put(STEP_PARM_FCP_DEV_POOL_NAME, fcpDevicePoolCB.getSelectedItem());
        
        return parmMap;
    }
}
