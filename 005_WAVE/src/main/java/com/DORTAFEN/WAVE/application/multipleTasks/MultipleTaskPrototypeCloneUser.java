/*
 * Holds the settings for cloning one z/VM guest, taken either from a prototype or from an existing
 * source guest, and checks them before the clone runs. Callers fill the fields through the
 * setters. performPreActionChecks then reads the task object as a NEWClone together with currProto
 * and currOrigGuest, and the two disk-space methods parse the directory lines given through
 * setProtoDetailsList. Every failed check sets a "Skipped" status and calls
 * notifyConditionalListener, which reports an error to the BTS latch named by setLatchID, so the
 * latch ID should be set before the checks run.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestNotifyLatch;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionCheckIPExists;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.NEWClone;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEnetwrokTable;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEThreeTiersConnection;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

@Copyright(
  value = {"Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015,2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."}
)
public class MultipleTaskPrototypeCloneUser
  extends AbstractMultipleTask
{
  public static final String FIELD_HAS_CLASS_C_PERM = "HasCPermission";
  public static final String FIELD_HOSTNAME = "Hostname";
  public static final String FIELD_REGENERATE_SSH = "RegenSSH";
  public static final String FIELD_SCRIPT_AFTER_CLONE = "ScriptAfterClone";
  public static final String FIELD_VIRTUAL_NETWORK_IP_ = "Virtual Network";
  public static final String FIELD_VIRTUAL_NETWORK_IP_1 = "Virtual Network 1";
  public static final String FIELD_NEW_FCP_DEVICES = "NewFCPDevs";
  public static final String FIELD_NEW_FCP_DEVICE_MODEL = "FCPModel";
  // Prototype passed to the constructor; the checks allow it to be null when the clone is made
  // from a source guest instead.
  zVMPrototype currProto;
  // Source guest set through setOrigGuest; when both this and currProto are set, this one is used
  // for the OS and network checks.
  zVMuser currOrigGuest;
  // Directory lines read by both disk-space methods; they must be set through setProtoDetailsList
  // before either method is called.
  List<String> protoDetailsList;
  String newPassword;
  String newProject;
  String newFunctionality;
  String newDescription;
  String newDomain;
  String newCPUnum;
  // Never null: it starts empty, and setProfileCPUList swaps a null argument for an empty list.
  List<Integer> profileCPUs = new ArrayList();
  String targetSystemName;
  String sourceSystemName;
  boolean reUseNetwork;
  String rexxName;
  String rexxMachineName;
  String rexxMinidiskAddress;
  // Latch name carried by the error notification that notifyConditionalListener sends.
  String syncLatchID;
  boolean dedicateSame;
  String selectedDASDGroup;
  
  public MultipleTaskPrototypeCloneUser(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model, zVMPrototype proto)
  {
    super(taskName, obj, model);
    this.currProto = proto;
  }
  
  protected void performActualAction() {}
  
  // For each MDISK line that ends at END or sits on an FB- device, lists word 2 with a size
  // counted from the start in word 4 to the end of the volume named in word 6, then adds one
  // "DED;source;target;size" entry per dedicated DASD device of the clone.
  public List<String> getMachineDiskspaceForDDR()
  {
    List<String> diskspace = new LinkedList();
    Iterator<String> infoItr = this.protoDetailsList.iterator();
    while (infoItr.hasNext())
    {
      String line = infoItr.next();
      line = line.trim();
      // The raw trimmed line is tested before WAVEstr.clean, and lines naming V-DISK or T-DISK
      // fall to the else branch and are only logged.
      if ((line.indexOf("V-DISK") == -1) && (line.indexOf("T-DISK") == -1))
      {
        // AMD lines are logged and left out of this list, unlike in getMachineDiskspace.
        if (line.startsWith("AMD"))
        {
          WAVEDebug.debugMsg(getClass().toString(), "Found MDISK on line: " + line + ". Skipping...", WAVEDebug.DEBUG_LVL_DEBUG);
        }
        else if (line.startsWith("MDISK"))
        {
          // The word positions used below are counted on the cleaned line.
          line = WAVEstr.clean(line);
          // The size is the volume's size in units minus the start in word 4, so a start of 100 on
          // a volume of 3339 units gives an entry ending in ";3239".
          if (WAVEstr.getWord(line, 5).equals("END"))
          {
            WAVEDebug.debugMsg(getClass().toString(), "Found MDISK on line: " + line + ". Adding...", WAVEDebug.DEBUG_LVL_DEBUG);
            int startCyl = WAVEconv.str2int(WAVEstr.getWord(line, 4));
            // The volume is looked up on the currently selected system in WAVEvariables, not on
            // the clone's own system.
            DASDVolume tmpDASD = WAVEvariables.getInstance().getCurrSelectedSystem().getDASDVolumeByName(WAVEstr.getWord(line, 6));
            int endCyl = tmpDASD.getVolumeSizeInUnits();
            int mdiskSize = endCyl - startCyl;
            diskspace.add(WAVEstr.getWord(line, 2) + ";" + Integer.toString(mdiskSize));
          }
          else if (WAVEstr.getWord(line, 3).startsWith("FB-"))
          {
            int startCyl = WAVEconv.str2int(WAVEstr.getWord(line, 4));
            DASDVolume tmpDASD = WAVEvariables.getInstance().getCurrSelectedSystem().getDASDVolumeByName(WAVEstr.getWord(line, 6));
            int endCyl = tmpDASD.getVolumeSizeInUnits();
            int mdiskSize = endCyl - startCyl;
            diskspace.add(WAVEstr.getWord(line, 2) + ";" + Integer.toString(mdiskSize));
          }
          else
          {
            WAVEDebug.debugMsg(getClass().toString(), "Found MDISK on line: " + line + ". Skipping...", WAVEDebug.DEBUG_LVL_DEBUG);
          } }
      }
      else
      {
        // Index 3 of the space-split cleaned line names the kind of disk that was skipped, for the
        // debug message only.
        String tmpLine = WAVEstr.clean(line);
        WAVEDebug.debugMsg(getClass().toString(), "Found " + tmpLine.split(" ")[3] + " on line: " + line + ". Skipping...", WAVEDebug.DEBUG_LVL_DEBUG);
      }
    }
    // The task object is cast to NEWClone here, so this method only suits clone tasks.
    NEWClone currClone = (NEWClone)getTaskObject();
    Iterator<String> dedDasdIt = currClone.getDedicateDASDDevices().keySet().iterator();
    while (dedDasdIt.hasNext())
    {
      String currVDEV = dedDasdIt.next();
      // Each dedicated entry maps a virtual device to a map holding "sourceRdev" and "targetRdev",
      // and the size is taken from the volume found by the source address; for example, source
      // 1234 and target 5678 on a 10017-unit volume give "DED;1234;5678;10017".
      HashMap<String, RealDevice> tmpMap = (HashMap)currClone.getDedicateDASDDevices().get(currVDEV);
      RealDevice sourceDED = tmpMap.get("sourceRdev");
      RealDevice destDED = tmpMap.get("targetRdev");
      DASDVolume vol = WAVEvariables.getInstance().getCurrSelectedSystem().getDASDVolumeByRdev(sourceDED.getAddress());
      int size = vol.getVolumeSizeInUnits();
      diskspace.add("DED;" + sourceDED.getAddress() + ";" + destDED.getAddress() + ";" + size);
    }
    return diskspace;
  }
  
  // Lists the disks whose size is read straight from the directory line: MDISK lines that neither
  // end at END nor use an FB- device, plus every AMD line, each given as word 2 and word 5 joined
  // by ';'.
  public List<String> getMachineDiskspace()
  {
    List<String> diskspace = new LinkedList();
    Iterator<String> infoItr = this.protoDetailsList.iterator();
    while (infoItr.hasNext())
    {
      String line = infoItr.next();
      line = line.trim();
      if ((line.indexOf("V-DISK") == -1) && (line.indexOf("T-DISK") == -1))
      {
        if (line.startsWith("MDISK"))
        {
          WAVEDebug.debugMsg(getClass().toString(), "Found MDISK on line: " + line + ". Adding...", WAVEDebug.DEBUG_LVL_DEBUG);
          line = WAVEstr.clean(line);
          if (WAVEstr.getWord(line, 5).equals("END"))
          {
            WAVEDebug.debugMsg(getClass().toString(), "Found MDISK on line: " + line + ". Skipping...", WAVEDebug.DEBUG_LVL_DEBUG);
          }
          else if (WAVEstr.getWord(line, 3).startsWith("FB-"))
          {
            WAVEDebug.debugMsg(getClass().toString(), "Found Fix Block MDISK on line: " + line + ". Skipping...", WAVEDebug.DEBUG_LVL_DEBUG);
          }
          else
          {
            WAVEDebug.debugMsg(getClass().toString(), "Found MDISK on line: " + line + ". Adding...", WAVEDebug.DEBUG_LVL_DEBUG);
            diskspace.add(WAVEstr.getWord(line, 2) + ";" + WAVEstr.getWord(line, 5));
          }
        }
        // This test runs on the line as it stands after the MDISK branch; a line starting with
        // MDISK never starts with AMD, so at most one branch adds an entry.
        if (line.startsWith("AMD"))
        {
          WAVEDebug.debugMsg(getClass().toString(), "Found MDISK on line: " + line + ". Adding...", WAVEDebug.DEBUG_LVL_DEBUG);
          line = WAVEstr.clean(line);
          String output = WAVEstr.getWord(line, 2) + ";" + WAVEstr.getWord(line, 5);
          
          diskspace.add(output);
        }
      }
      else
      {
        String tmpLine = WAVEstr.clean(line);
        WAVEDebug.debugMsg(getClass().toString(), "Found " + tmpLine.split(" ")[3] + " on line: " + line + ". Skipping...", WAVEDebug.DEBUG_LVL_DEBUG);
      }
    }
    return diskspace;
  }
  
  // Runs the checks in a fixed order and stops at the first failure: locks, the new name, an
  // existing user of that name, the source OS, the default gateway, each requested IP address, and
  // then the chosen network segments. It returns true only when all of them pass.
  public boolean performPreActionChecks()
  {
    NEWClone currClone = (NEWClone)getTaskObject();
    if ((this.currProto != null) && (this.currProto.isLocked()))
    {
      setStatusString("Skipped - Prototype is locked");
      notifyConditionalListener();
      return false;
    }
    if ((this.currOrigGuest != null) && (this.currOrigGuest.isLocked()))
    {
      setStatusString("Skipped - Source Guest is locked");
      notifyConditionalListener();
      return false;
    }
    String newName = (String)getPropertyValue("Name");
    newName = newName.trim();
    // The name is trimmed and must be 1 to 8 characters long, so a nine-letter name such as
    // "ABCDEFGHI" is rejected.
    if ((newName.length() == 0) || (newName.length() > 8))
    {
      setStatusString("Skipped - Invalid new name");
      notifyConditionalListener();
      return false;
    }
    // The duplicate check runs against the clone's own system from currClone.getSystem().
    if (currClone.getSystem().getzVMuserByName(newName) != null)
    {
      setStatusString("Skipped - new User already exists.");
      notifyConditionalListener();
      return false;
    }
    // A source guest given through setOrigGuest overrides the prototype's user, because it is
    // assigned second.
    zVMuser origGuestForChecks = null;
    if (this.currProto != null) {
      origGuestForChecks = this.currProto.getProtoUser();
    }
    if (this.currOrigGuest != null) {
      origGuestForChecks = this.currOrigGuest;
    }
    if ((origGuestForChecks.isLinux()) && (!origGuestForChecks.isSupportedAction(zVMUserActionId.USER_CLONE_ACTION)))
    {
      setStatusString("Skipped - OS distribution is not supported for this action");
      notifyConditionalListener();
      return false;
    }
    // Linux sources need both a default segment and a default LAN on the clone.
    if ((origGuestForChecks.isLinux()) && ((currClone.getDefaultSegment() == null) || (currClone.getDefaultLAN() == null)))
    {
      notifyConditionalListener();
      setStatusString("Skipped - No default Gateway was selected");
      return false;
    }
    // Each address in the clone's address map costs one BTS round trip, and submitAndWait blocks
    // until its SQL request ends.
    Iterator<?> ipI = currClone.getAddressMap().values().iterator();
    while (ipI.hasNext())
    {
      String currIP = (String)ipI.next();
      BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
      BTSSRFRequestSQLConnectionCheckIPExists req = new BTSSRFRequestSQLConnectionCheckIPExists(currClone.getSystem().getName(), currIP, sqlWU);
      sqlWU.addRequest(req);
      UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
      // A lookup that does not end OK skips the task in the same way as an address already in use.
      if (!retobj.isEndedOK())
      {
        notifyConditionalListener();
        setStatusString("Skipped - Could not check IP usage");
        return false;
      }
      // The return data is read as a Boolean that is true when the IP already exists for the named
      // system.
      Boolean exist = (Boolean)retobj.getReturnData();
      if (exist.booleanValue())
      {
        notifyConditionalListener();
        setStatusString("Skipped - Selected IP " + currIP + " already in use");
        return false;
      }
    }
    // A null table means its build was interrupted or failed, and the method then returns false
    // without setting a new status.
    WAVEnetwrokTable networkTable = createNetworkTable(origGuestForChecks);
    if (networkTable == null) {
      return false;
    }
    List<zVMVirtualNetworkConnection> userConn = origGuestForChecks.getAllUserConnections();
    
    // Each selected segment is added to a three-tier topology under a NIC address, and the
    // topology then reports whether the segments conflict.
    Iterator<WAVEVirtualNetworkSegment> newNetworkI = networkTable.getSelectedMap().keySet().iterator();
    WAVEThreeTiersConnection threeTiersConn = new WAVEThreeTiersConnection();
    while (newNetworkI.hasNext())
    {
      WAVEVirtualNetworkSegment tmpSegment = newNetworkI.next();
      zVMVirtualNetwork tmpVN = networkTable.getSelectedMap().get(tmpSegment);
      String virtualNetworkDefaultNIC = tmpVN.getVirtualNetworkDefaultNIC();
      // Prefer the NIC address the source guest already uses on this network
      for (zVMVirtualNetworkConnection conn : userConn) {
        // When several connections match the network, the last one in the list decides the NIC.
        if (conn.getConnectionVirtualNetworkID().equals(tmpVN.getID())) {
          virtualNetworkDefaultNIC = conn.getConnectionNICAddress();
        }
      }
      threeTiersConn.vnsConnectionTopologyAddSegment(virtualNetworkDefaultNIC, tmpSegment, networkTable.getSelectedMap());
    }
    if (threeTiersConn.isVnsConnectionTopologyConflict()) {
      setStatusString("Skipped - Selected network segments conflict");
      notifyConditionalListener();
      return false;
    }
    return true;
  }
  
  // Returns a new network table for the guest with column reordering turned off, and builds it
  // directly when the caller is already on the event dispatch thread.
  private WAVEnetwrokTable createNetworkTable(final zVMuser origGuestForChecks)
  {
    if (EventQueue.isDispatchThread())
    {
      WAVEnetwrokTable networkTable = new WAVEnetwrokTable(origGuestForChecks);
      networkTable.getTableHeader().setReorderingAllowed(false);
      return networkTable;
    }
    // Build the table on the event dispatch thread and wait for it
    FutureTask<WAVEnetwrokTable> dialogTask = new FutureTask(new Callable()
    {
      public WAVEnetwrokTable call()
      {
        WAVEnetwrokTable networkTable = new WAVEnetwrokTable(origGuestForChecks);
        networkTable.getTableHeader().setReorderingAllowed(false);
        return networkTable;
      }
    });
    // invokeLater queues the task, and get blocks this thread until the task has run on the event
    // dispatch thread, so the caller receives the finished table.
    SwingUtilities.invokeLater(dialogTask);
    try
    {
      return dialogTask.get();
    }
    catch (InterruptedException e) {}catch (ExecutionException e)
    {
      WAVEDebug.debugMsg(e);
    }
    // Reached after an interruption, which is not logged, or after a build failure, which is
    // logged above.
    return null;
  }
  
  public void setNewTargetSystemName(String newTargetSystemName)
  {
    this.targetSystemName = newTargetSystemName;
  }
  
  public void setReUseNetwork(boolean shouldReuseNetwork)
  {
    this.reUseNetwork = shouldReuseNetwork;
  }
  
  public String getNewTargetSystemName()
  {
    return this.targetSystemName;
  }
  
  public void setSourceSystemName(String sourceSystemName)
  {
    this.sourceSystemName = sourceSystemName;
  }
  
  public void setNewProject(String newProject)
  {
    this.newProject = newProject;
  }
  
  public void setNewFunctionality(String newFunctionality)
  {
    this.newFunctionality = newFunctionality;
  }
  
  public void setNewDescription(String newDescription)
  {
    this.newDescription = newDescription;
  }
  
  public void setNewDomain(String newDomain)
  {
    this.newDomain = newDomain;
  }
  
  // Trimming lets " 4 " parse as 4 in getNewCPUnum; a null value is stored unchanged.
  public void setNewCPUnum(String newCPU)
  {
    if (newCPU != null) {
      newCPU = newCPU.trim();
    }
    this.newCPUnum = newCPU;
  }
  
  public void setProfileCPUList(List<Integer> profileCPUlist)
  {
    if (profileCPUlist == null) {
      profileCPUlist = new ArrayList();
    }
    this.profileCPUs = profileCPUlist;
  }
  
  // A negative parse result passes through unchanged, 0 and 1 both give 1, and larger values are
  // returned as they are, so "0" gives 1 and "4" gives 4.
  public int getNewCPUnum()
  {
    int newCPU = WAVEconv.str2int(this.newCPUnum);
    if (newCPU < 0) {
      return newCPU;
    }
    if (newCPU < 2) {
      return 1;
    }
    return newCPU;
  }
  
  public void setProtoDetailsList(List<String> protoDetailsList)
  {
    this.protoDetailsList = protoDetailsList;
  }
  
  public void setOrigGuest(zVMuser guest)
  {
    this.currOrigGuest = guest;
  }
  
  public void setNewPassword(String pass)
  {
    this.newPassword = pass;
  }
  
  public void setSelectedDASDGroup(String DASDGroup)
  {
    this.selectedDASDGroup = DASDGroup;
  }
  
  public String getSelectedDASDGroup()
  {
    return this.selectedDASDGroup;
  }
  
  public void setDedicateSame(boolean same)
  {
    this.dedicateSame = same;
  }
  
  public void setREXXName(String rexxName)
  {
    this.rexxName = rexxName;
  }
  
  public String getREXXName()
  {
    return this.rexxName;
  }
  
  public void setREXXMachineName(String rexxMachineName)
  {
    this.rexxMachineName = rexxMachineName;
  }
  
  public String getREXXMachineName()
  {
    return this.rexxMachineName;
  }
  
  public void setREXXMinidiskAddress(String rexxMinidiskAddress)
  {
    this.rexxMinidiskAddress = rexxMinidiskAddress;
  }
  
  public String getREXXMinidiskAddress()
  {
    return this.rexxMinidiskAddress;
  }
  
  public void setLatchID(String latchID)
  {
    this.syncLatchID = latchID;
  }
  
  public String getLatchID()
  {
    return this.syncLatchID;
  }
  
  protected void performPostAction()
  {
    super.performPostAction();
  }
  
  // Sends an "Error" notification to the latch in syncLatchID unless the status at the time of the
  // call starts with "Done". The work unit is submitted without a callback, and this method does
  // not wait for it.
  public void notifyConditionalListener()
  {
    String status = getStatusString().trim();
    if (!status.startsWith("Done"))
    {
      BTSWorkunit notifyBTSWU = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Notify Latch");
      // Latch notifications are sent as an administrator work unit.
      notifyBTSWU.setWorkunitTypeAdministrator();
      BTSAdministrativeRequestNotifyLatch notifyReq = new BTSAdministrativeRequestNotifyLatch(this.syncLatchID, "Error", notifyBTSWU);
      notifyBTSWU.addRequest(notifyReq);
      WAVEBTSConnectionManager.getInstance().submitWorkunit(notifyBTSWU, null);
    }
  }
}
