/*
 * Keeps an in-memory cache of account descriptors loaded through an SRFaccountSQL handler and
 * holds it twice: a list for name scans and ordered snapshots, and a map keyed by database ID for
 * direct lookup. The single instance comes from getInstance, and setAccountSQL must be called
 * before any load or change handling, since every database path goes through getAccountSQL.
 * updateObject applies change descriptors of type U, A, D, BA and BU to the cache and then
 * notifies the registered change handlers. Adding and removing a descriptor touch both the list
 * and the map so they stay in step.
 */
package com.DORTAFEN.WAVE.VM.Managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFaccountSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 "
    + "(c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ZVMAccountManager implements WAVEUpdatableObject {

  /**
   * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
   * instance to other threads.
   */
  private volatile static ZVMAccountManager    me = null;            // Instance pointer
  /**
   * Static, so a call to setAccountSQL replaces the handler for every caller of the manager.
   */
  private static SRFaccountSQL      accountSQL = null;
  
  /**
   * Copy-on-write, so the name scans below iterate a snapshot while other threads add or remove
   * descriptors.
   */
  private CopyOnWriteArrayList<ZVMAccountDescriptor>  descList = new CopyOnWriteArrayList<ZVMAccountDescriptor>();
  /**
   * Mirrors descList by getDBID(); any code that adds or removes a descriptor must update both
   * collections.
   */
  private ConcurrentHashMap<Integer,ZVMAccountDescriptor> descIdMap = new ConcurrentHashMap<Integer,ZVMAccountDescriptor>();
  
  /**
   * Handlers are notified in registration order; one registered twice is notified twice, and
   * unRegisterChangeHandler removes only its first occurrence.
   */
  private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

  public static ZVMAccountManager getInstance ()
  {
      if (me == null) {
          synchronized(ZVMAccountManager.class) {
              if (me == null) {
                  me = new ZVMAccountManager();
              }
          }
      }
      return me;
  }
  
  private ZVMAccountManager ()
  {
      return;
  }
  

  public void setAccountSQL (SRFaccountSQL handler)
  {
      accountSQL = handler;
      
      return;
  }
   
  public SRFaccountSQL getAccountSQL ()
  {
      return accountSQL;
  }
  
  
  
  /**
   * Adds every returned row without clearing the cache first, so a second call appends duplicate
   * list entries while the map keeps only the later descriptor for each ID. A null result leaves
   * the cache unchanged.
   */
  public void loadAllAccountsFromDB ()
  {
      List<HashMap<String,Object>> accountMapList;
      
      accountMapList = getAccountSQL().loadAllAccounts();
      if(accountMapList != null){
          for (HashMap<String, Object> tmpAccountMap : accountMapList) {

              addAccountDescriptor(tmpAccountMap);
              
          }
      } // end if we have entries
      
  }
  
  
  /**
   * The descriptors in the returned list are the cached objects themselves; only the list is a
   * copy.
   */
  public List<ZVMAccountDescriptor> getAllAccountDescriptors ()
  {
      // copy constructor to allow i.e. removal, or returned value
      //  to be consumed in parallel with manager changes.
      return new ArrayList<ZVMAccountDescriptor> (descList);
  }
  
  public ZVMAccountDescriptor getAccountDescByID (Integer accountID)
  {
      ZVMAccountDescriptor retDesc;

      // Guard needed because ConcurrentHashMap.get throws NullPointerException on a null key.
      if (accountID == null)
          return null;
      retDesc = descIdMap.get(accountID);
      
      return retDesc;
  }
  
  /**
   * Linear scan that returns the first name match in insertion order.
   */
  public ZVMAccountDescriptor getAccountDescByName (String accountName)
  {
      ZVMAccountDescriptor tmpDesc;
      
      Iterator<ZVMAccountDescriptor> descI = descList.iterator();
      while (descI.hasNext()) {
          tmpDesc = descI.next();
          if (tmpDesc.getName().equals(accountName)) {
              return tmpDesc;
          }
      }
      return null;
  }
  
  /**
   * Returns false both when no account has the name and when the first one with that name is not
   * in use.
   */
  public boolean isAccountInUseForName (String accountName)
  {
      ZVMAccountDescriptor tmpDesc;
      
      Iterator<ZVMAccountDescriptor> descI = descList.iterator();
      while (descI.hasNext()) {
          tmpDesc = descI.next();
          if (tmpDesc.getName().equals(accountName)) {
              return tmpDesc.isUsed();
          }
      }
      return false;
  }
  
  
  /**
   * Loads the account properties from the KB and adds a descriptor for them.
   * 
   * @param newAccountID
   * @return
   *    ZVMAccountDescriptor if requested account exists in the KB, otherwise NULL
   */
  public ZVMAccountDescriptor addAccountDescriptor (Integer newAccountID)
  {
      ZVMAccountDescriptor retAcct;
      
      // When the knowledge base has no entry for the ID, the properties are null and the overload
      // below adds nothing and returns null.
      HashMap<String,Object> newAccountProps = getAccountSQL().loadAccountProperties(newAccountID);
      
      retAcct = addAccountDescriptor(newAccountProps);
      
      return retAcct;
  }
  
  /**
   * Creates a descriptor from the given properties and adds it to the manager.
   * 
   * @param newAccountProps
   * @return
   *    ZVMAccountDescriptor of the new account, or NULL if no
   *    properties were given.
   */
  public ZVMAccountDescriptor addAccountDescriptor (HashMap<String,Object> newAccountProps)
  {
      ZVMAccountDescriptor newDesc;
      
      if (newAccountProps != null) {
          newDesc = new ZVMAccountDescriptor(newAccountProps);
        // The descriptor is appended even if its ID is already cached; put then replaces the map
        // entry, and the older descriptor stays only in the list.
        descList.add(newDesc);
        descIdMap.put(newDesc.getDBID(), newDesc);
        return newDesc;
      } else {
        return null;
      }
  }
  
  public void removeAccountDescriptor (Integer accountID)
  {
      ZVMAccountDescriptor remDesc;
      
      if (accountID == null)
          return;
      
      // The map is the lookup source: the descriptor it removes is the one taken out of the list,
      // so an ID missing from the map leaves the list untouched.
      remDesc = descIdMap.remove(accountID);
      if(remDesc != null)
          descList.remove(remDesc);
      
      return;
  }

  @Override
  public String getObjectType ()
  {
    // The identity methods of the interface return null for this manager.
    return null;
  }

  @Override
  @Deprecated
  public String getObjectID ()
  {
    return null;
  }

  @Override
  public String getName ()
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
    // Update: reloads the account's properties by its database ID, applies them to the cached
    // descriptor and notifies the handlers; an ID that is not cached is ignored.
    if("U".equals(change.getChangeType())){
      // ********** Update an existing account.
      
      ZVMAccountDescriptor accountDesc = 
          getAccountDescByID(WAVEconv.str2int(change.getObjectID()));
      if(accountDesc != null){
        accountDesc.updateObject(change, 
                             getAccountSQL().loadAccountProperties(accountDesc.getDBID()));
        change.setChangedObject(accountDesc);
        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
        while(it.hasNext()){
          WAVEObjectChangeHandler tmpHandler = it.next();
          tmpHandler.notifyObjectChanged(change);
        }
      } // end if account descriptor not null
    }else if("A".equals(change.getChangeType())){
      // ********** Add a new object to this manager
      ZVMAccountDescriptor accountDesc = 
          getAccountDescByID(WAVEconv.str2int(change.getObjectID()));
      // An account that is already cached is neither reloaded nor reported to handlers.
      if(accountDesc != null){
        // Account already exist, we won't add it again
        return;
      }else{
        // If the knowledge base has no entry for the ID, the result is null and handlers are still
        // notified, with null as the changed object.
        accountDesc = addAccountDescriptor(Integer.valueOf(WAVEconv.str2int(change.getObjectID())));
        change.setChangedObject(accountDesc);
        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
        while(it.hasNext()){
          WAVEObjectChangeHandler tmpHandler = it.next();
          tmpHandler.notifyObjectAdded(change);
        }
      } // end if from else account descriptor not null
    }else if("D".equals(change.getChangeType())){
      // ********** delete this object
      ZVMAccountDescriptor accountDesc = 
          getAccountDescByID(WAVEconv.str2int(change.getObjectID()));
      if(accountDesc != null){
        // Set before removal so handlers receive the descriptor that has just left the cache.
        change.setChangedObject(accountDesc);
        removeAccountDescriptor(WAVEconv.str2int(change.getObjectID()));
        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
        while(it.hasNext()){
          WAVEObjectChangeHandler tmpHandler = it.next();
          tmpHandler.notifyObjectDeleted(change);
        }
      }else{
        // We get here if the object is already removed
      } // end if account descriptor not null
    }else if("BA".equals(change.getChangeType())){
      // ********** This is an Batch add accounts.
      
      List<String> accountIDs = change.getObjectNames();
      // Batch add: properties carried in the change are used first; only when they are absent are
      // they fetched for the listed IDs, and a failed fetch is logged and treated as an empty
      // batch.
      List<HashMap<String,Object>> accountProps = change.convertNewObjectProperties();
      if(accountProps == null){
        List<HashMap<String,Object>> ret = getAccountSQL().getPropertiesForAccountByList(accountIDs);
        if(ret==null){
          WAVEDebug.debugMsg(getClass().getName(), "Error loading accounts properties", WAVEDebug.DEBUG_LVL_ERROR);
          accountProps = new ArrayList<HashMap<String,Object>>();
        }else{
          accountProps = ret;
        }
      }
      // ok now that we have accounts properties go one by one
      // and add them
      boolean hasChanged = false;
      for(HashMap<String,Object> accountProp: accountProps){
        // Each row is checked against the cache, so an ID appearing twice in one batch is added on
        // its first row and skipped on the second, because the first add already put it in the
        // map.
        ZVMAccountDescriptor accountDesc = 
            getAccountDescByID((Integer)accountProp.get("Account_ID"));
        if(accountDesc == null){
          accountDesc = addAccountDescriptor(accountProp);
          change.addChangedObject(accountDesc);
          hasChanged = true;
        }
      }
      // Handlers are called once for the whole batch, and only when at least one new account was
      // added.
      if(hasChanged){
        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
        while(it.hasNext()){
          WAVEObjectChangeHandler tmpHandler = it.next();
          tmpHandler.notifyObjectAdded(change);
        }
      }
    } else if ("BU".equals(change.getChangeType())) {
        //******** handles batch updates for accounts
        List<String> accountIDs = change.getObjectNames();
        // Batch update uses the same fallback: properties from the change, else a fetch by the
        // listed IDs, else an empty list after logging.
        List<HashMap<String,Object>> accountProps = change.convertUpdateObjectProperties();
        if(accountProps == null){
          List<HashMap<String,Object>> ret = getAccountSQL().getPropertiesForAccountByList(accountIDs);
          if(ret==null){
            WAVEDebug.debugMsg(getClass().getName(), "Error loading accounts properties", WAVEDebug.DEBUG_LVL_ERROR);
            accountProps = new ArrayList<HashMap<String,Object>>();
          }else{
            accountProps = ret;
          }
        }
        for(HashMap<String,Object> accountProp: accountProps){
          ZVMAccountDescriptor accountDesc = 
              getAccountDescByID((Integer)accountProp.get("Account_ID"));
          // Rows whose ID is not cached are skipped rather than added.
          if(accountDesc != null){
            accountDesc.updateObject(change, accountProp);
            change.addChangedObject(accountDesc);
          }
        }
        // notify all
        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
        while(it.hasNext()){
          WAVEObjectChangeHandler tmpHandler = it.next();
          tmpHandler.notifyObjectChanged(change);
        }
    } else {
        // Any other change type is only logged at debug level and leaves the cache unchanged.
        WAVEDebug.debugMsg(getClass().getName(), "support for changes of type "+ change.getChangeType()+ " is not implemented for accounts", WAVEDebug.DEBUG_LVL_DEBUG);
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
  
  /**
   * The local list shadows the field, so the cache is read through this.descList; the result is
   * always a new list, empty for a null directory ID.
   */
  public List<ZVMAccountDescriptor> getAllAccountDescriptorsForDirectory (Integer directoryID)
  {
    List<ZVMAccountDescriptor> descList = new ArrayList<ZVMAccountDescriptor>();
    
    if(directoryID == null){
      return descList;
    }else{
      Iterator<ZVMAccountDescriptor> it = this.descList.iterator();
      while(it.hasNext()){
        ZVMAccountDescriptor tDesc = it.next();
        if(tDesc.isUsingDirectory(directoryID)){
          descList.add(tDesc);
        }
      }
    }
    return descList;
  }
 
}
