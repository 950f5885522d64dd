package com.DORTAFEN.WAVE.VM.Managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFcpcSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class CPCManager extends abstractVMManager implements WAVEUpdatableObject {

  /**
   * Created lazily on the first getInstance call, with the check repeated inside the lock so only
   * one instance is built.
   */
  private static CPCManager      me          = null;
  /**
   * Static and shared by all callers. It must be set through setCPCsql before any load, add or
   * update, because those calls dereference it.
   */
  private static SRFcpcSQL       CPCsql      = null;

  /**
   * Stays null until the first reloadAllCPCs. The add, remove, update and lookup methods all
   * dereference it, so a reload must come first.
   */
  protected CopyOnWriteArrayList<zVMCPC>    CPCList     = null; 
  
  /**
   * Handlers are called in registration order. A handler registered twice is called twice.
   */
  private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
  
  public static CPCManager getInstance ()
  {
      if (me == null) {
          synchronized(CPCManager.class) {
              if (me == null) {
                  me = new CPCManager();
              }
          }
      }
      return me;
  }
  
  private CPCManager ()
  {
      // In the case of the CPCManager we don't initialize anything here.
      //   A first call to reloadAll will initialize the array and populate from the content.
      
      return;
  }
  
  public void setCPCsql (SRFcpcSQL handler)
  {
      CPCsql = handler;
      
      return;
  }
   
  public SRFcpcSQL getCPCsql ()
  {
      return CPCsql;
  }
  
  public List<zVMCPC> getAllCPCs ()
  {
      // Returns the live list, not a copy. Its iterators work on a snapshot, so callers can
      // iterate while the manager changes it.
      return CPCList;
  }
  
  /**
   * This method clears out the whole CPCList and reloads all CPCs with a
   *  fresh copy from the DB.
   */
  public void reloadAllCPCs ()
  {
      Iterator<HashMap<String, Object>> iCPC;
      HashMap<String, Object> CPCmap;
      zVMCPC tmpCPC;
      
      // Clearing first keeps repeated reloads from duplicating entries. If the DB returns null,
      // the list is left empty.
      if (CPCList == null) {
          CPCList = new CopyOnWriteArrayList<zVMCPC>();
      } else {
          CPCList.clear();
      }
      
      List<HashMap<String, Object>> retObject = getCPCsql().loadAllCPCs();
      if (retObject != null) {
          iCPC = retObject.iterator();
          while (iCPC.hasNext()) {
              CPCmap = iCPC.next();
              tmpCPC = new zVMCPC(CPCmap);
              CPCList.add(tmpCPC);
          }
      }else{
          WAVEDebug.debugMsg(getClass().getName(), "Error retrieving CPC data from Knowledgebase.", WAVEDebug.DEBUG_LVL_ALWAYS);
      }
      
  }

  /**
   * Loads the named CPC from the DB and adds it to the list.
   * 
   * @param cpcName
   * @return
   *    returns the new zVMCPC or 
   *            NULL if no properties were found for it.
   */
  public zVMCPC addCPCToList (String cpcName)
  {
      zVMCPC tmpCPC;
      
      HashMap<String, Object> newCPCMap = getCPCsql().loadCPCproperties(cpcName);
      if (newCPCMap != null) {
          tmpCPC = new zVMCPC(newCPCMap);
          // No duplicate check is done here. updateObject looks the name up before calling this.
          CPCList.add(tmpCPC);
      }else
          tmpCPC = null;
      
      return tmpCPC;
  }
  
  /**
   * Removes the named CPC from the list being managed.
   * 
   * @param cpcName
   */
  public void removeCPCFromList (String cpcName)
  {
      zVMCPC tmpCPC;
      
      Iterator<zVMCPC> cpcI = CPCList.iterator();
      while(cpcI.hasNext()){
          tmpCPC = cpcI.next();
          // Matches on getID(), not getName(). Removing through the list mid-iteration is allowed
          // because the iterator works on a snapshot. Only the first match is removed.
          if (tmpCPC.getID().equals(cpcName)) {
              CPCList.remove(tmpCPC);
              break;
          }
      } // End of while CPCs
  }

  /**
   * Locates the named CPC and updates it based on new properties retrieved
   *  from the DB.  If the CPC is not found then no change is made.
   * 
   * @param cpcName
   */
  public void updateCPCinList (String cpcName)
  {
      zVMCPC tmpCPC;
      
      Iterator<zVMCPC> cpcI = CPCList.iterator();
      while(cpcI.hasNext()){
          tmpCPC = cpcI.next();
          // There is no break, so every entry with this ID is reloaded, each with its own DB call.
          // If the DB returns null, the entry is left unchanged.
          if (tmpCPC.getID().equals(cpcName)) {
              HashMap<String, Object> newCPCMap = getCPCsql().loadCPCproperties(cpcName);
              if (newCPCMap != null) {
                  tmpCPC.setProperites(newCPCMap);
              }
          }
      } // End of while CPCs
  }
  
  public zVMCPC getCPCByName (String name)
  {
      zVMCPC tmpCPC;
      
      Iterator<zVMCPC>CPCI = CPCList.iterator();
      while (CPCI.hasNext()) {
          tmpCPC = CPCI.next();
          if (tmpCPC.getName().equals(name)) {
              return tmpCPC;
          }
      }
      return null;
  }
  
  
  public zVMCPC getCPCByID (String ID)
  {
      zVMCPC tmpCPC;
      
      Iterator<zVMCPC>CPCI = CPCList.iterator();
      while (CPCI.hasNext()) {
          tmpCPC = CPCI.next();
          // Compares getCPC_ID(), which is a different getter from the getID() used by remove and
          // update.
          if (tmpCPC.getCPC_ID().equals(ID)) {
              return tmpCPC;
          }
      }
      return null;
  }
  
  /**
   * 
   * @param cpuID
   *    six character string; only the trailing four characters are compared.
   * @param model
   *    string with the model name.
   *    
   * @return
   *    the matching zVMCPC, or null if none was found.
   */
  public zVMCPC getCPCByCPUIDandModel (String cpuID, String model)
  {
      zVMCPC tmpCPC;
      
      if (model == null) return null;
      
      // The cpuid has 2 leading digits in front of the
      //   4 digit cpuid.  We are only interested in that last 4 characters.
      if ((cpuID == null) || (cpuID.length()!=6))
          return null;
      else
          cpuID=cpuID.substring(2);
      
      Iterator<zVMCPC>CPCI = CPCList.iterator();
      while (CPCI.hasNext()) {
          tmpCPC = CPCI.next();
          if (tmpCPC.getModel().equals(model))
              if (cpuID.equalsIgnoreCase(tmpCPC.getCPUID().substring(2)))
                  return tmpCPC;
      }
      return null;
  }
    
    

  
  
  /***************************************************************************
   * 
   * Entries required to comply with 
   *    WAVEUpdatableObject Interface 
   * 
   **************************************************************************/
  @Override
  public String getObjectType ()
  {
    return null;
  }

  @Override
  public String getObjectID ()
  {
    return null;
  }

  @Override
  public void refreshObjectIndirectProps (WAVEObjectChangeDescriptor change)
  {
    
  }

  @Override
  public void updateObject (WAVEObjectChangeDescriptor change)
  {
    // On an update we load the details of the object from the DB and
    //  update its values if it exists in the local manager.
    
    // --- An update
    if("U".equals(change.getChangeType())){
      // The change's object ID is used as the CPC name for this lookup.
      zVMCPC cpc = getCPCByName(change.getObjectID());
      if(cpc != null){
        HashMap<String, Object> cpcDetails
                        = getCPCsql().loadCPCproperties(cpc.getName());
        if (cpcDetails != null) {
          cpc.updateObject(change, cpcDetails, null);
          change.setChangedObject(cpc);
          Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
          while(it.hasNext()){
            WAVEObjectChangeHandler tmpHandler = it.next();
            tmpHandler.notifyObjectChanged(change);
          }
        }
      } // end if cpc != null
    }else if("A".equals(change.getChangeType())){
      // --- Add new object to this manager
      zVMCPC cpc = getCPCByName(change.getObjectID());
      if(cpc == null){
        // Returns null when the DB has no properties, yet handlers are still notified with that
        // null object.
        cpc = addCPCToList(change.getObjectID());
        change.setChangedObject(cpc);
        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
        while(it.hasNext()){
          WAVEObjectChangeHandler tmpHandler = it.next();
          tmpHandler.notifyObjectAdded(change);
        }
      } // end if cpc == null
    }else if("D".equals(change.getChangeType())){
      // --- Remove object from this manager
      zVMCPC cpc = getCPCByName(change.getObjectID());
      if(cpc != null){
        // Set before removal so handlers receive the instance that was removed.
        change.setChangedObject(cpc);
        removeCPCFromList(change.getObjectID());
        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
        while(it.hasNext()){
          WAVEObjectChangeHandler tmpHandler = it.next();
          tmpHandler.notifyObjectDeleted(change);
        }
      } // end if cpc != null
    }else {
      // Unknown change types are only logged and nothing is changed.
      WAVEDebug.debugMsg(getClass().getName(), "support for changes of type "+ change.getChangeType()+ " is not implemented for CPC", WAVEDebug.DEBUG_LVL_DEBUG);
    }
  }


  @Override
  public void registerChangeHandler (WAVEObjectChangeHandler handler)
  {
    changeHandlerList.add(handler);
  }


  @Override
  public void unRegisterChangeHandler (WAVEObjectChangeHandler handler)
  {
    changeHandlerList.remove(handler);
  }


  @Override
  public String getName ()
  {
    return "CPC Manager";
  }


}
