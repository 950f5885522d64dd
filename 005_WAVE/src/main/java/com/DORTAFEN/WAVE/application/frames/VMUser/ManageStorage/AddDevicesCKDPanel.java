/*
 * Builds a Swing form where the user enters an amount, picks a unit (MB or GB of CKD or FBA
 * storage, FBA blocks, cylinders, or a specific device model) and a storage group, then validates
 * the entry and turns it into queued requests that add disk space to a guest and create a new
 * partition on it. The unit list is built from the system's DASD groups and volumes, and each
 * change of unit refills the storage group list with the groups of a matching type.
 * validateLinuxFileSystemSize converts the amount into noOfRequestedUnits, which is shared state:
 * validateInput and getGeneratedBTSRequests both read it, so requests reflect whatever the last
 * validateInput or getWarnings call computed. allocationChanged lets another panel push a size and
 * unit into this form, and setEnabledForExtend locks the amount and wraps the form so it can show
 * an empty notice when no new allocation is needed.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAddDiskSpace;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewPartCKD;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMDASDGroupCombo;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.StorageGroupsCombo;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyPanelIndicationPanel;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class AddDevicesCKDPanel extends AbstractManageStorageSubPanel implements AllocationChangeListener {

    private static final long serialVersionUID = 1L;
    /**
     * Used as a lower bound: a CKD or cylinder amount that converts to fewer cylinders than this
     * adds WARNING_MESSAGE_MIN_CYL.
     */
    private static final int MAX_NUMBER_OF_CYL = 46; // 32MB
    /**
     * Used as a lower bound for the three FBA units; fewer blocks than this adds the same cylinder
     * warning text.
     */
    private static final int MAX_NUMBER_OF_BLOCKS = 66000; // 32MB
    protected static final String WARNING_MESSAGE_MIN_CYL = "Linux may not be able to partition a file system with less than 32Mb or 46 Cylinders.";

    /**
     * The credential fields are only read when building the partition-creation request.
     */
    private String authUser;
    private String authPass;
    private String authRootPass;

    private String authUserKey;
    private String authUserKeyPass;

    private JTextField unitCountTF = WAVETextFieldFactory.createTextFieldNum(6);
    private JComboBox unitTypeCB = new JComboBox();
    private JComboBox storageGroupCB = new StorageGroupsCombo();
    /**
     * The same list object is cleared and refilled on each validateLinuxFileSystemSize call and
     * handed back to callers, so a list returned earlier changes on the next call.
     */
    private ArrayList<String> warningList = new ArrayList<String>();
    /**
     * Converted amount in the selected unit (cylinders, blocks or volumes); zero means no requests
     * are generated.
     */
    private int noOfRequestedUnits = 0;
    /**
     * Replaced by an EmptyPanelIndicationPanel wrapper in setEnabledForExtend; allocationChanged
     * checks for that subtype.
     */
    private JPanel panel = null;

    public AddDevicesCKDPanel(zVMuser guest, String loginUser, String loginPass, String rootPass, String loginKeyString, String loginKeyPass) {
        super(guest);

        this.authUser = loginUser;
        this.authPass = loginPass;
        this.authRootPass = rootPass;

        this.authUserKey = loginKeyString;
        this.authUserKeyPass = loginKeyPass;

        initialize();
    }

    private void initialize() {
        // Unit types are filled first because populateStorageGroups filters by the selected unit,
        // and the first item added to the empty combo becomes its selection.
        populateAvailableUnitType();
        populateStorageGroups();

        unitTypeCB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events refresh the groups, so one change of unit refills the list
                // once instead of also on the DESELECTED event; allocationChanged's repopulating
                // and setSelectedItem calls trigger this too.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    AddDevicesCKDPanel.this.populateStorageGroups();
                }
            }
        });

        JLabel sizeLabel = new JLabel("DASD Allocation:");
        JLabel sgLabel = new JLabel("Storage Group:");

        panel = new JPanel();
        GroupLayout layout = new GroupLayout(panel);
        layout.setAutoCreateGaps(true);
        panel.setLayout(layout);

        // Two columns: the labels on the left, and on the right the amount field beside the unit
        // combo above the storage group combo.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup()
                        .addComponent(sizeLabel)
                        .addComponent(sgLabel))
                .addGroup(layout.createParallelGroup()
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(unitCountTF)
                                .addComponent(unitTypeCB))
                        .addComponent(storageGroupCB)));

        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(sizeLabel)
                        .addComponent(unitCountTF)
                        .addComponent(unitTypeCB))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(sgLabel)
                        .addComponent(storageGroupCB)));

        setFieldMandatory(unitCountTF, unitTypeCB, storageGroupCB);

        setLayout(new BorderLayout(5, 5));
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Unit Specifications"));
        add(panel, BorderLayout.CENTER);
    }

    /**
     * Rebuilds the unit list from scratch, so any earlier removals by removeSpecialStorageTypes
     * are undone and the current selection falls back to the first entry.
     */
    private void populateAvailableUnitType() {
        unitTypeCB.removeAllItems();

        boolean foundCKDDASDGroup = false;
        boolean foundFBADASDGroup = false;

        Iterator groupI = guestRef.getSystem().getDASDGroupList().iterator();
        while (groupI.hasNext()) {
            DASDGroup tmpGroup = (DASDGroup) groupI.next();

            // A group of type 3 sets both flags and ends the scan, type 1 sets only the CKD flag
            // and type 2 only the FBA flag.
            if (tmpGroup.getGroupType() == 3) {
                foundCKDDASDGroup = true;
                foundFBADASDGroup = true;
                break;
            } else if (tmpGroup.getGroupType() == 1) {
                foundCKDDASDGroup = true;
            } else if (tmpGroup.getGroupType() == 2) {
                foundFBADASDGroup = true;
            }
        }

        // Adding all four and then removing keeps a fixed order; with only CKD groups the list
        // becomes "MB (CKD)", "GB (CKD)", "CYLS", then the device models.
        unitTypeCB.addItem("MB (CKD)");
        unitTypeCB.addItem("MB (FBA)");
        unitTypeCB.addItem("GB (CKD)");
        unitTypeCB.addItem("GB (FBA)");

        if (foundCKDDASDGroup == false) {
            unitTypeCB.removeItem("MB (CKD)");
            unitTypeCB.removeItem("GB (CKD)");
        }

        if (foundFBADASDGroup == false) {
            unitTypeCB.removeItem("MB (FBA)");
            unitTypeCB.removeItem("GB (FBA)");
        }

        if (foundFBADASDGroup == true) {
            unitTypeCB.addItem("FBA Blocks");
        }

        if (foundCKDDASDGroup == true) {
            unitTypeCB.addItem("CYLS");

            // Each distinct non-null, non-empty device type is added once in first-seen order,
            // skipping those starting with "9336"; names starting with "33" later take the
            // full-volume path in validateInput.
            List<String> supportedDASDModels = new ArrayList<String>();

            Iterator volI = guestRef.getSystem().getDASDVolumeList().iterator();
            while (volI.hasNext()) {
                DASDVolume tmpVol = (DASDVolume) volI.next();
                if ((tmpVol.getVolumeDevType() != null) && (supportedDASDModels.contains(tmpVol.getVolumeDevType()) == false)) {
                    if ((tmpVol.getVolumeDevType().equals("") == false) && (tmpVol.getVolumeDevType().startsWith("9336") == false)) {
                        supportedDASDModels.add(tmpVol.getVolumeDevType());
                        unitTypeCB.addItem(tmpVol.getVolumeDevType());
                    }
                }
            }
        }
    }

    /**
     * Saved before clearing so the same group can be selected again if it survives the new filter.
     */
    private void populateStorageGroups() {
        Object selectedItem = storageGroupCB.getSelectedItem();

        storageGroupCB.removeAllItems();

        boolean unitTypeIsFBA = false;
        boolean unitTypeIsCKD = false;

        if (unitTypeCB.getSelectedItem() != null) {
            String selectedUnitType = (String) unitTypeCB.getSelectedItem();

            // Any unit whose text lacks "FBA", including "CYLS" and device models, counts as CKD.
            if (selectedUnitType.contains("FBA")) {
                unitTypeIsFBA = true;
            } else {
                unitTypeIsCKD = true;
            }
        } else {
            // With no unit selected, groups of every handled type are listed.
            unitTypeIsFBA = true;
            unitTypeIsCKD = true;
        }

        Iterator iGroup = guestRef.getSystem().getDASDGroupList().iterator();
        while (iGroup.hasNext()) {
            DASDGroup tmpGroup = (DASDGroup) iGroup.next();
            boolean isGroupRelevant = false;

            // Type 3 groups are listed for either unit kind.
            if (tmpGroup.getGroupType() == 3) {
                isGroupRelevant = true;
            }
            if (unitTypeIsFBA) {
                if (tmpGroup.getGroupType() == 2) {
                    isGroupRelevant = true;
                }
            }
            if (unitTypeIsCKD) {
                if (tmpGroup.getGroupType() == 1) {
                    isGroupRelevant = true;
                }
            }

            if (isGroupRelevant) {
                zVMDASDGroupCombo tmpItem = new zVMDASDGroupCombo(tmpGroup);
                // The first group added becomes selected automatically; the check below only
                // overrides that when the earlier selection is found again by DASDGroup.equals.
                storageGroupCB.addItem(tmpItem);

                if (selectedItem != null) {
                    if (selectedItem instanceof zVMDASDGroupCombo) {
                        zVMDASDGroupCombo selCombo = (zVMDASDGroupCombo) selectedItem;

                        if (tmpGroup.equals(selCombo.getDasdGroup())) {
                            storageGroupCB.setSelectedItem(tmpItem);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected List<String> validateInput() {
        List<String> problems = super.validateInput();

        ArrayList<Integer> usedExtentsList = new ArrayList<Integer>();

        // Read before the amount check because the full-volume choice depends only on the unit
        // text.
        String extendByUnits = (String) unitTypeCB.getSelectedItem();

        // The amount is only checked while the field is editable; setEnabledForExtend disables it,
        // leaving the amount to allocationChanged.
        if (unitCountTF.isEnabled() == true) {
            Double extendByAmount = WAVEconv.str2double(unitCountTF.getText());

            // A zero or negative amount returns at once with just this problem, skipping the space
            // checks.
            if (extendByAmount <= 0) {
                problems.add("DASD Allocation amount is mandatory.");
                return problems;
            }
        }

        // Device models starting with "33" request whole free volumes; every other unit is
        // converted to a count and matched against free extents of the group.
        if (extendByUnits.startsWith("33")) {
            handleRequestFullVolumes(problems, usedExtentsList);
        } else {
            // Called for its side effect of setting noOfRequestedUnits, which
            // validateSufficientDASDGroupSpace needs; its warnings are ignored here.
            validateLinuxFileSystemSize();
            validateSufficientDASDGroupSpace(problems, usedExtentsList);
        }

        // When findNeededExtends returns null, the list stays empty, so this message is reported
        // alongside the one from validateSufficientDASDGroupSpace.
        if (noOfRequestedUnits > 0 && usedExtentsList.isEmpty()) {
            problems.add("Unable to allocate sufficient continuous free space in DASD Group.");
        } else {
            validateLVMInformationSpecified(problems, usedExtentsList);
        }
        return problems;
    }

    private void validateLVMInformationSpecified(List<String> problems, ArrayList<Integer> usedExtentsList) {
        // More than one extent means more than one disk; without a filesystem panel set, this
        // check is skipped.
        if (usedExtentsList.size() > 1 && newFSPanel != null) {
            String message = "The request requires the addition of more than one physical disk "
                    + " to the Guest."
                    + "\nIn order to add the entire amount of storage to the guest, an LVM Volume "
                    + "\nGroup has to be created.";
            // A problem is added only when showLVMRequiredMessage returns true.
            if (newFSPanel.showLVMRequiredMessage(message)) {
                problems.add("LVM Information must be specified to satisfy the request.");
            }
        }
    }

    private void validateSufficientDASDGroupSpace(List<String> problems, ArrayList<Integer> usedExtentsList) {
        /* Check enough contiguous free space to satisfy request */
        zVMDASDGroupCombo dasdGroupCBElement = (zVMDASDGroupCombo) storageGroupCB.getSelectedItem();
        DASDGroup selectedDASDGroup = dasdGroupCBElement.getDasdGroup();

        // findNeededExtends gets the converted count; a non-null result is a list of extents whose
        // count drives the LVM check.
        List<Integer> extendList = selectedDASDGroup.findNeededExtends(noOfRequestedUnits);
        if (extendList != null) {
            usedExtentsList.addAll(extendList);

        } else {
            problems.add("Unable to allocate sufficient free space in DASD Group.");
        }
    }

    /**
     * Besides building the warnings, this sets noOfRequestedUnits, which validation and request
     * generation read later. Empty text returns before it is set, leaving the previous value in
     * place, and zero sets it to zero before returning. getWarnings also calls this, so the
     * warnings are rebuilt on every call.
     */
    private List<String> validateLinuxFileSystemSize() {
        // Cleared first so warnings from an earlier amount or unit do not linger.
        warningList.clear();

        String extendByUnits = (String) unitTypeCB.getSelectedItem();
        if (unitCountTF.getText().length() != 0) {
            // Double.parseDouble is used directly, so text that is not a number throws
            // NumberFormatException out of this method and out of getWarnings.
            Double extendByAmount = Double.parseDouble(unitCountTF.getText());
            if (extendByAmount == 0) {
                noOfRequestedUnits = 0;
                return warningList;
            }
            // MB and GB amounts are converted with WAVEconv into cylinders or blocks before the
            // threshold check.
            if (extendByUnits.equals("MB (CKD)")) {
                noOfRequestedUnits = WAVEconv.convMB2CYL(extendByAmount);
                if (noOfRequestedUnits < MAX_NUMBER_OF_CYL) {
                    warningList.add(WARNING_MESSAGE_MIN_CYL);
                }
            } else if (extendByUnits.equals("MB (FBA)")) {
                noOfRequestedUnits = WAVEconv.convMB2FBA(extendByAmount);
                if (noOfRequestedUnits < MAX_NUMBER_OF_BLOCKS) {
                    warningList.add(WARNING_MESSAGE_MIN_CYL);
                }
            } else if (extendByUnits.equals("GB (CKD)")) {
                noOfRequestedUnits = WAVEconv.convGB2CYL(extendByAmount);
                if (noOfRequestedUnits < MAX_NUMBER_OF_CYL) {
                    warningList.add(WARNING_MESSAGE_MIN_CYL);
                }
            } else if (extendByUnits.equals("GB (FBA)")) {
                noOfRequestedUnits = WAVEconv.convGB2FBA(extendByAmount);
                if (noOfRequestedUnits < MAX_NUMBER_OF_BLOCKS) {
                    warningList.add(WARNING_MESSAGE_MIN_CYL);

                }
            } else if (extendByUnits.equals("FBA Blocks")) {
                // intValue truncates, so 65999.9 blocks becomes 65999 and still adds the warning.
                noOfRequestedUnits = extendByAmount.intValue();
                if (noOfRequestedUnits < MAX_NUMBER_OF_BLOCKS) {
                    warningList.add(WARNING_MESSAGE_MIN_CYL);

                }
            } else if (extendByUnits.equals("CYLS")) {
                // Example: 40 CYLS gives noOfRequestedUnits 40, which is below 46 and adds the
                // warning; 46 or more adds none.
                noOfRequestedUnits = extendByAmount.intValue();
                if (noOfRequestedUnits < MAX_NUMBER_OF_CYL) {
                    warningList.add(WARNING_MESSAGE_MIN_CYL);
                }

            } else {
                // Device model: the amount is a number of volumes
                noOfRequestedUnits = extendByAmount.intValue();
            }
            return warningList;
        }
        return warningList;
    }

    /**
     * Collects volumes of the chosen model in the selected group that are entirely free, skips
     * those held by another user's pending action, and fails when fewer remain than the amount
     * asks for.
     */
    private void handleRequestFullVolumes(List<String> problems, ArrayList<Integer> usedExtentsList) {
        zVMDASDGroupCombo dasdGroupCBElement = (zVMDASDGroupCombo) storageGroupCB.getSelectedItem();
        DASDGroup selectedDASDGroup = dasdGroupCBElement.getDasdGroup();

        List<DASDVolume> freeFullVolumeList = new ArrayList<DASDVolume>();
        List<DASDVolume> allocatedVolumeList = new ArrayList<DASDVolume>();
        HashMap<String, String> heldVolumeMap = new HashMap<String, String>();

        Iterator<?> regI = guestRef.getSystem().getDASDRegionList().iterator();
        String extendByUnits = (String) unitTypeCB.getSelectedItem();
        // The amount here is a number of whole volumes; noOfRequestedUnits is not recomputed on
        // this path.
        Double extendByAmount = Double.parseDouble(unitCountTF.getText());
        List<DASDVolume> fullVolMap = new ArrayList<DASDVolume>();
        while (regI.hasNext()) {
            DASDRegion tmpReg = (DASDRegion) regI.next();

            if (tmpReg.belongsToGroup(selectedDASDGroup)) {
                DASDVolume tmpVol = tmpReg.getDASDVolumeBySystem(guestRef.getSystem());
                if (tmpVol != null) {
                    if (extendByUnits.equals(tmpVol.getVolumeDevType())) {
                        // A region counts as a fully free volume only when its free size equals
                        // the volume size minus one unit.
                        if (tmpReg.getRegionFreeSizeInUnits() == (tmpVol.getVolumeSizeInUnits() - 1)) {
                            freeFullVolumeList.add(tmpVol);

                            // The ENQ name combines the system and volume names, so a hold is
                            // checked per volume per system.
                            String enqName = "TAKEN_FULL_REGION_NAME_" + tmpVol.getSystem().getName() + "_" + tmpVol.getName();
                            String owningUser = WRS.getInstance().ENQcheck(enqName);
                            if ((owningUser != null) && (owningUser.length() > 0)) {
                                // Only the first space-separated word of the holder string is kept
                                // for the message.
                                heldVolumeMap.put(tmpVol.getName(), owningUser.split(" ")[0]);

                            } else {
                                allocatedVolumeList.add(tmpVol);
                                // Every unheld free volume is counted, but sizes are added only
                                // until the list holds as many entries as requested; with an
                                // amount of 2 and three free volumes, two sizes are recorded.
                                if (usedExtentsList.size() < extendByAmount) {
                                    usedExtentsList.add(Integer.valueOf(tmpVol.getVolumeSizeInUnits()));
                                }
                            }
                        }
                    }
                }
            }
        }
        // The dialog is modal and shown during validation, listing each held volume with its
        // holder before the problem is added.
        if (allocatedVolumeList.size() < extendByAmount) {
            String isHeldBy = "is already in use in another \"Add Storage\" action initiated by " + GlobalProductName.productShortName + " User";
            StringBuffer basicMessage = new StringBuffer("The \"Add Storage\" action cannot continue due to insufficient free DASD Volumes."
                    + "\nThere are " + freeFullVolumeList.size() + " free DASD Volumes in the z/VM System, out of which "
                    + "\n" + fullVolMap.size() + " were successfully allocated and " + heldVolumeMap.size() + " are " + "\n"
                    + "in use by other \"Add Storage\" actions initiated by other " + GlobalProductName.productShortName + " Users.\n");

            Iterator<Map.Entry<String, String>> heldI = heldVolumeMap.entrySet().iterator();
            while (heldI.hasNext()) {
                Map.Entry<String, String> heldEntry = heldI.next();
                String tmpVolName = heldEntry.getKey();
                basicMessage.append(tmpVolName + " " + isHeldBy + " " + heldEntry.getValue() + "\n");
            }

            JOptionPane.showMessageDialog(this, basicMessage.toString(), "Unable to allocate sufficient DASD Volumes", JOptionPane.ERROR_MESSAGE);
            problems.add("Unable to allocate sufficient DASD Volumes");
        }
    }

    @Override
    protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit) {
        List<BTSRequest> reqList = new ArrayList<BTSRequest>();
        /* If no requested units - do not create any requests */
        if (noOfRequestedUnits == 0) {
            return reqList;
        }
        zVMDASDGroupCombo dasdGroupElement = (zVMDASDGroupCombo) storageGroupCB.getSelectedItem();
        // nextStep is called before each request, so each of the two requests is added to the
        // workunit after its own step advance, in this order.
        workunit.nextStep();
        // The add-disk-space request gets the unit text and the raw amount text, not the converted
        // count, together with the group name and fixed values for its other arguments.
        BTSQueueableRequestGuestAddDiskSpace newVGReq = new BTSQueueableRequestGuestAddDiskSpace(guestRef.getSystem().getName(), guestRef.getName(), (String) unitTypeCB.getSelectedItem(), unitCountTF.getText(), dasdGroupElement.getDasdGroup().getName(), "1", false, "", false, workunit);
        workunit.addRequest(newVGReq);
        reqList.add(newVGReq);

        workunit.nextStep();
        // The partition request carries the login, key and root credentials given to the
        // constructor.
        BTSQueueableRequestGuestCreateNewPartCKD newPartReq = new BTSQueueableRequestGuestCreateNewPartCKD(guestRef.getSystem().getName(), guestRef.getName(), authUser, authPass, authUserKey, authUserKeyPass, authRootPass, "", workunit);
        workunit.addRequest(newPartReq);
        reqList.add(newPartReq);

        return reqList;
    }
    /**
     * Stays null until setNewFSPanel is called, which disables the LVM prompt in validation.
     */
    private NewFilesystemDefinitionPanel newFSPanel;

    public void setNewFSPanel(NewFilesystemDefinitionPanel panel) {
        this.newFSPanel = panel;
    }

    @Override
    protected List<String> getWarnings() {
        // Recomputes the warnings and, as a side effect, noOfRequestedUnits.
        return validateLinuxFileSystemSize();
    }

    @Override
    public void allocationChanged(boolean isUsingExistingStorage, double requestedNewDiskSpaceSize, String diskSpaceType) {

        // is GB/MB or specific disk type ?

        if (!isGeneralDiskType(diskSpaceType)) { // not a general type
            // is the special type already in the list?
            int itemCount = unitTypeCB.getItemCount();
            String item = unitTypeCB.getItemAt(itemCount - 1).toString();

            if (isBasicStorageType(item)) {
                populateAvailableUnitType();
            }
            unitTypeCB.setSelectedItem(diskSpaceType);
            // The unit is locked because the other panel already decided the device type.
            unitTypeCB.setEnabled(false);
        } else { // general MB/GB type
            // repopulate storage types
            int itemCount = unitTypeCB.getItemCount();
            String item = unitTypeCB.getItemAt(itemCount - 1).toString();

            boolean foundCKD = false;
            boolean foundFBA = false;

            // Flags are read before repopulating because populateAvailableUnitType resets the
            // list; when an earlier "GB" call left only GB entries, both flags are false and the
            // last branch runs.
            for (int itemIdx = 0; itemIdx < itemCount; itemIdx++) {
                if ("MB (CKD)".equals(unitTypeCB.getItemAt(itemIdx))) {
                    foundCKD = true;
                }
                if ("MB (FBA)".equals(unitTypeCB.getItemAt(itemIdx))) {
                    foundFBA = true;
                }
            }

            populateAvailableUnitType();

            // With only one storage kind available, the unit combo is locked to its MB or GB
            // entry.
            if (foundCKD && !foundFBA) {
                unitTypeCB.setEnabled(false);
                if ("MB".equals(diskSpaceType)) {
                    unitTypeCB.setSelectedItem("MB (CKD)");
                } else {
                    unitTypeCB.setSelectedItem("GB (CKD)");
                }
            } else if (!foundCKD && foundFBA) {
                unitTypeCB.setEnabled(false);
                if ("MB".equals(diskSpaceType)) {
                    unitTypeCB.setSelectedItem("MB (FBA)");
                } else {
                    unitTypeCB.setSelectedItem("GB (FBA)");
                }
            } else {
                // With both kinds, the list is cut down to the two entries of the given size unit
                // and left selectable between CKD and FBA.
                removeSpecialStorageTypes(diskSpaceType);
                unitTypeCB.setEnabled(true);
                if ("MB".equals(diskSpaceType)) {
                    unitTypeCB.setSelectedItem("MB (CKD)");
                } else {
                    unitTypeCB.setSelectedItem("GB (CKD)");
                }
            }
        }

        // The size is rounded up to a whole number; 10.2 becomes "11".
        String reqSizeStr = "" + (int) Math.ceil(requestedNewDiskSpaceSize);
        unitCountTF.setText(reqSizeStr);

        // Only after setEnabledForExtend has wrapped the form does the empty notice get refreshed
        // for the new amount.
        if (panel instanceof EmptyPanelIndicationPanel) {
            ((EmptyPanelIndicationPanel) panel).checkIndication();
        }
    }

    private boolean isGeneralDiskType(String diskType) {
        return "MB".equals(diskType) || "GB".equals(diskType);
    }

    public void setEnabledForExtend() {
        // Disabling the amount field also makes validateInput skip its mandatory amount check.
        unitCountTF.setEnabled(false);
        setFieldRegular(unitTypeCB);

        int itemCount = unitTypeCB.getItemCount();
        boolean foundCKD = false;
        boolean foundFBA = false;

        for (int itemIdx = 0; itemIdx < itemCount; itemIdx++) {
            if ("MB (CKD)".equals(unitTypeCB.getItemAt(itemIdx))) {
                foundCKD = true;
            }
            if ("MB (FBA)".equals(unitTypeCB.getItemAt(itemIdx))) {
                foundFBA = true;
            }
        }
        // The unit stays selectable only when both MB (CKD) and MB (FBA) are listed.
        if ((foundFBA == false) || (foundCKD == false)) {
            unitTypeCB.setEnabled(false);
        }

        final JPanel mainPanel = panel;

        // The instanceof guard makes repeated calls wrap the form only once; the inner panel loses
        // its border and the wrapper takes the title.
        if (!(panel instanceof EmptyPanelIndicationPanel)) {
            panel.setBorder(new EmptyBorder(0, 0, 0, 0));

            panel = new EmptyPanelIndicationPanel(mainPanel, "No New Disk Allocation Needed") {

                @Override
                public void checkIndication() {
                    // Empty text or an amount of zero or less shows the "No New Disk Allocation
                    // Needed" notice; a positive amount shows the form, and non-numeric text
                    // throws from Double.parseDouble.
                    if (unitCountTF.getText().length() == 0) { // no text
                        showEmptyIndication();
                        return;
                    } else { // has text
                        if (Double.parseDouble(unitCountTF.getText()) <= 0) {
                            showEmptyIndication();
                        } else {
                            showPanel();
                            return;
                        }
                    }
                }
            };
            panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Unit Specifications For New Storage Allocations"));
            add(panel, BorderLayout.CENTER);
        }
    }

    /**
     * Null returns false, so it is never treated as one of the four MB/GB entries.
     */
    private boolean isBasicStorageType(String storageType) {
        if (storageType == null) {
            return false;
        }


        if (("MB (CKD)".equals(storageType)) || ("GB (CKD)".equals(storageType)) || ("MB (FBA)".equals(storageType)) || ("GB (FBA)".equals(storageType))) {
            return true;
        }

        return false;
    }

    private void removeSpecialStorageTypes(String genericType) {
        int itemCount = unitTypeCB.getItemCount();

        // Walks from the end so removing an index does not shift items not yet visited; for "MB",
        // a list of the four MB/GB entries, "FBA Blocks", "CYLS" and a device model ends as just
        // "MB (CKD)" and "MB (FBA)".
        for (int itemIdx = itemCount - 1; itemIdx >= 0; itemIdx--) {
            String item = unitTypeCB.getItemAt(itemIdx).toString();

            if (!isBasicStorageType(item)) {
                unitTypeCB.removeItemAt(itemIdx);
            } else {
                // Any value other than "MB" or "GB" removes only the non-basic entries.
                if (genericType.equals("MB")) {
                    if ("GB (CKD)".equals(item) || "GB (FBA)".equals(item)) {
                        unitTypeCB.removeItemAt(itemIdx);
                    }
                } else if (genericType.equals("GB")) {
                    if ("MB (CKD)".equals(item) || "MB (FBA)".equals(item)) {
                        unitTypeCB.removeItemAt(itemIdx);
                    }
                }
            }
        }
    }
}
