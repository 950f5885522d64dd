package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSHostSlot;
import com.ralrotro.licensing.util.TSSlot;
import com.ralrotro.licensing.util.TSSort;
import com.ralrotro.licensing.util.TSUserSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a set of <code>TSFeatureID</code>s together with
 * the user and host slots of the set.
 * 
 * @see TSFeatureID
 */
public final class TSFeatureSet {

    /**
     * Adds a feature ID.
     * 
     * @param id The feature ID to be added.
     */
    public void addFeature(TSFeatureID id) {
        // Duplicates are kept. The list does not behave as a mathematical set.
        features.add(id);
    }

    /**
     * Adds a list of features.
     * 
     * @param ids The list of feature IDs to be added.
     */
    public void addFeatures(List ids) {
        // Appends in the list's order. A null list throws NullPointerException.
        features.addAll(ids);
    }

    /**
     * Gets the features currently added to this set.
     * 
     * @return The list of feature IDs.
     */
    public List getFeatures() {
        // The live list, not a copy. Changes made by callers change this set.
        return features;
    }

    /**
     * Gets the ID for this set instance.
     * 
     * @return The feature set ID.
     */
    public TSFeatureSetID getID() {
        return featureSetID;
    }

    /**
     * Sets the feature set ID.
     * 
     * @param id The feature set ID.
     */
    public void setID(TSFeatureSetID id) {
        featureSetID = id;
    }

    /**
     * Returns the array of UserSlots.
     * 
     * @return ArrayList 
     */
    public ArrayList getUserSlots() {
        // Live list. It stays null until initUserSlotArray runs with a positive count.
        return userSlots;
    }

    /**
     * Returns a sorted <code>ArrayList</code> of the user slots.
     * 
     * @return ArrayList The list of sorted slots.
     */
    public ArrayList getSortedUserSlotsCopy() {
        // A shallow clone, so the slot objects are shared. Only the order of the copy differs from
        // the live list.
        ArrayList copy =  (ArrayList)userSlots.clone();
        TSSort.sort(copy);
        return copy;
    }
    
    /**
     * Returns the array of HostSlots.
     * 
     * @return ArrayList
     */
    public ArrayList getHostSlots() {
        return hostSlots;
    }
    
    /**
     * Returns a sorted <code>ArrayList</code> of the host slots.
     * 
     * @return ArrayList The list of sorted slots.
     */
    public ArrayList getSortedHostSlotsCopy() {
        ArrayList copy =  (ArrayList)hostSlots.clone();
        TSSort.sort(copy);
        return copy;
    }
    
    
    /**
     * Dimensions the Array of UserSlots
     * 
     * @param slots The number of slots to be initialized.
     */
    public void initUserSlotArray(int slots){
        // Zero or a negative count leaves the existing list, or null, unchanged. A positive count
        // replaces every slot.
        if (slots > 0){
           userSlots = new ArrayList(slots);
           for (int i = 0; i < slots; i++ ){
               // Slot i is stored at index i. The placeholder user name marks the slot empty, and
               // the last-access time is Long.MIN_VALUE + 1, the same value that deallocation
               // writes.
               userSlots.add(i, new TSUserSlot(i , new TSNamedUserID("EMPTY_USER_SLOT"), TSUserSlot.ACTIVE_SLOT_VALID_TIME, -9223372036854775807L));
           }
        }
    }
    
    
    /**
     * Dimensions the Array of HostSlots
     * 
     * @param hostSlotCount The number of slots to be initialized.
     */
    public void initHostSlotArray(int hostSlotCount){
        if(hostSlotCount > 0){
           hostSlots = new ArrayList(hostSlotCount);
           for (int i = 0; i < hostSlotCount; i++ ){
               hostSlots.add(i, new TSHostSlot(i , new TSHostID("EMPTY_HOST_SLOT"), TSHostSlot.ACTIVE_SLOT_VALID_TIME, -9223372036854775807L));
           }
        }
    }
    
    /**
     * Allocate UserSlot
     * 
     * @param  user User allocating a slot
     * @param touch Whether evictable slots may be taken and the access time updated.
     * @return True on success, False if there are no empty slots.
     */
    public boolean allocateSlotForUser(TSNamedUserID user, boolean touch){
         // Three passes in order: a free slot, then a slot holding the placeholder user, then an
         // evictable slot if touch is true. No check is made for a user who already holds a slot.
         boolean success = false;
         TSUserSlot currentSlot = null;
         int slotNum = 0;
         
         //Look for a free slot
         for(slotNum = 0; slotNum < userSlots.size() ; slotNum++){
         
             currentSlot = (TSUserSlot) userSlots.get(slotNum);
        
             if (currentSlot.isFree() ){
                success = true; 
                break;
             }
         }
         
         //See that  the slot is one designated empty. 
         if (!success){
             for (slotNum = 0; slotNum < userSlots.size(); slotNum++)
             {
                 currentSlot = (TSUserSlot) userSlots.get(slotNum);                                  
                 // Exact, case-sensitive match on the placeholder name.
                 if (((TSNamedUserID)currentSlot.getUser()).getValue().equals("EMPTY_USER_SLOT")){
                     success = true;
                     break;
                 }
             }
 
             // Else, no free slots
             // Take the first evictable slot.
             if ( !success )
             {
                 for (slotNum = 0; slotNum < userSlots.size(); slotNum++){
                     TSUserSlot tmpSlot = (TSUserSlot) userSlots.get(slotNum);
                     // With touch false this never matches, so a full array returns false.
                     if (tmpSlot.isEvictable() && touch){
                         deallocateSlot(slotNum, true);
                         // Deallocation started a time-out from now. Overwriting it with the
                         // active value lets the new user take the evicted slot without waiting.
                         tmpSlot.setValidAfter(TSUserSlot.ACTIVE_SLOT_VALID_TIME);
                         success = true;
                         break;
                     }
                 }
             }
         }
         
         //Set the empty slot to contain this user.
         if ( success )
         {
             // slotNum still indexes the slot chosen by whichever pass succeeded.
             currentSlot = (TSUserSlot) userSlots.get(slotNum);
             // A slot still in time-out gets a fresh period from now. For example, a period of
             // 60000 ms at time T gives validAfter T + 60000.
             if (currentSlot.isInTimeOut()){
              	//The slot is in time-out period, set a new time-out period.
                 currentSlot.setValidAfter(System.currentTimeMillis() + TSUserSlot.getTimeOutPeriod());
             }
             currentSlot.setUser(user);
             // With touch false, the user is placed but the last-access time keeps its old value.
             if (touch){ 
             	currentSlot.setLastAccessed(System.currentTimeMillis()); 
             }
         }
         return success;     
    } 
    
    /**
     * Allocate HostSlot
     * 
     * @param  host Host allocating a slot
     * @param touch Whether evictable slots may be taken.
     * @return True on success, False if there are no empty slots.
     */
    public boolean allocateSlotForHost(TSHostID host, boolean touch){
        // Same three passes as the user variant. The host's last-access time is never updated
        // here.
        boolean success = false;
        
        TSHostSlot currentSlot = null;
        int slotNum = 0;
        
        //Look for a free slot
        for(slotNum = 0; slotNum < hostSlots.size() ; slotNum++){
        
            currentSlot = (TSHostSlot) hostSlots.get(slotNum);

            if (currentSlot.isFree() ){
               success = true; 
               break;
            }
        }
        
        //See that  the slot is one designated empty. 
        if (!success){
            for (slotNum = 0; slotNum < hostSlots.size(); slotNum++)
            {
                currentSlot = (TSHostSlot) hostSlots.get(slotNum); 
                if (((TSHostID)currentSlot.getHost()).getValue().equals("EMPTY_HOST_SLOT")){
                    success = true;
                    break;
                }
            }

            // Else, no free slots
            // Take the first evictable slot.
            if ( !success )
            {
                for (slotNum = 0; slotNum < hostSlots.size(); slotNum++){
                    TSHostSlot tmpSlot = (TSHostSlot) hostSlots.get(slotNum);
                    if (tmpSlot.isEvictable() && touch){
                        
                        // Deallocate the slot so that the client of it disappears
                        deallocateSlot(slotNum, false);
                        tmpSlot.setValidAfter(TSHostSlot.ACTIVE_SLOT_VALID_TIME);
                        success = true;
                        break;
                    }
                }
            }
        }
        
        //Set the empty slot to contain this host.
        if ( success )
        {
            currentSlot = (TSHostSlot) hostSlots.get(slotNum);
            if (currentSlot.isInTimeOut()){
            	//The slot is in time-out period, set a new time-out period.
                currentSlot.setValidAfter(System.currentTimeMillis() + TSUserSlot.getTimeOutPeriod());
            }
            // Any existing host in the chosen slot is replaced.
            currentSlot.setHost(host);
        }
        return success;     
   } 

    /**
     * This is used by the licensing manager to directly set the content of a given slot.
     * @param namedUserID The user for the slot.
     * @param slot The number of the slot to be allocated.
     * @param validAfter The time after which the slot is valid.
     * @param lastAccessed The time the user was last on the server.
     * @return True on success.
     */
    public boolean allocateSlotForUser(TSNamedUserID namedUserID, int slot, long validAfter, long lastAccessed) {
        
        // An index outside the list throws IndexOutOfBoundsException. Any current occupant is
        // overwritten without a check, and the result is always true.
        TSUserSlot tmpSlot = (TSUserSlot) userSlots.get(slot);
        
        if (tmpSlot != null) {
            tmpSlot.setUser(namedUserID);
            tmpSlot.setValidAfter(validAfter);
            tmpSlot.setLastAccessed(lastAccessed);
        } else {
            tmpSlot = new TSUserSlot(slot, namedUserID, validAfter, lastAccessed);
            userSlots.set(slot, tmpSlot);
        }
        return true;
    }
    
    /**
     * This is used by the licensing manager to directly set the content of a given slot.
     * @param host The name of the host for the slot.
     * @param slot The number of the slot to be allocated.
     * @param validAfter The time after which the slot is valid.
     * @param lastAccessed The time the host was last on the server.
     * @return True on success.
     */
    public boolean allocateSlotForHost(TSHostID host, int slot, long validAfter, long lastAccessed) {
        
        // An index outside the list throws IndexOutOfBoundsException. Any current host is
        // overwritten, and the result is always true.
        TSHostSlot tmpSlot = (TSHostSlot)hostSlots.get(slot);
        if (tmpSlot != null) {
            tmpSlot.setHost(host);
            tmpSlot.setValidAfter(validAfter);
            tmpSlot.setLastAccessed(lastAccessed);
        } else {
            tmpSlot = new TSHostSlot(slot, host, validAfter, lastAccessed);
            hostSlots.set(slot, tmpSlot);
        }
        return true;
    }
    
    /**
     * Deallocate UserSlot.
     * 
     * @param user The user whose slot is freed.
     * @return True on success.  False if user is not allocated in array.
     */
    public boolean deallocateSlot(TSNamedUserID user){
       boolean success = false;
       
        //Look for the slot of the user
        for(int slotNum = 0; slotNum < userSlots.size() ; slotNum++){
        
            TSUserSlot currentSlot = (TSUserSlot) userSlots.get(slotNum);
            
             // Uses equals on the ID and stops at the first match. The slot is not free again
             // until its time-out passes.
             if (currentSlot.getUser().equals(user)){
                currentSlot.setValidAfter(TSUserSlot.getTimeOutPeriod() + System.currentTimeMillis());
                currentSlot.setLastAccessed(-9223372036854775807L);
                currentSlot.setUser(new TSNamedUserID("EMPTY_USER_SLOT"));
                
                success = true; 
                break;
             }
        }
       
        return success; 
    }
    
    /**
     * Deallocate HostSlot.
     * 
     * @param host The host whose slot is freed.
     * @return True on success.  False if host is not allocated in array 
     * 
     * */
    public boolean deallocateSlot(TSHostID host){
       boolean success = false;
       
        //Look for the slot of the host
        for(int slotNum = 0; slotNum < hostSlots.size() ; slotNum++){
        
            TSHostSlot currentSlot = (TSHostSlot) hostSlots.get(slotNum);

             // Uses equals on the ID and stops at the first match. The freed slot enters a
             // time-out that starts now.
             if (currentSlot.getHost().equals(host)){
                currentSlot.setValidAfter(TSHostSlot.getTimeOutPeriod() + System.currentTimeMillis());
                currentSlot.setLastAccessed(-9223372036854775807L);
                currentSlot.setHost(new TSHostID("EMPTY_HOST_SLOT"));
                
                success = true; 
                break;
             }
        }
       
        return success; 
    }
    
    /**
     * Deallocate the slot with the given number.
     * 
     * @param slotNum The number of the slot.
     * @param userSlot Set to true if deallocation is to be done on a user slot.
     * @return True on success.
     */
    public boolean deallocateSlot(int slotNum, boolean userSlot){
       // Resets the slot to the placeholder and starts its time-out. It does not check whether the
       // slot was occupied.
       boolean success = false;
       TSSlot afterDeallocatedSlot = null;
       long setTimeOutPeriod = 0;
      
       if (userSlot) {
         afterDeallocatedSlot =(TSUserSlot) userSlots.get(slotNum);
         //Set the user slot
         ((TSUserSlot)afterDeallocatedSlot).setUser(new TSNamedUserID("EMPTY_USER_SLOT"));
         setTimeOutPeriod = TSUserSlot.getTimeOutPeriod();
       } else {
         afterDeallocatedSlot = (TSHostSlot) hostSlots.get(slotNum);
         //Set the host slot
         ((TSHostSlot)afterDeallocatedSlot).setHost(new TSHostID("EMPTY_HOST_SLOT"));
         setTimeOutPeriod = TSHostSlot.getTimeOutPeriod();
       }
      
        if (afterDeallocatedSlot != null ){
           // validAfter becomes now plus the time-out period of the slot kind. For example, now T
           // and a period of 60000 ms give T + 60000.
           afterDeallocatedSlot.setValidAfter(System.currentTimeMillis() + setTimeOutPeriod);
           //reset the slot last accessed time.
           afterDeallocatedSlot.setLastAccessed(-9223372036854775807L);
           success = true; 
        }
                
        return success; 
    }
    
    /**
     * Returns a Slot by username.
     * 
     * @param  user Will return slot containing this user    
     * @return Allocated slot for user or null if user could not be found.
     */
    public TSUserSlot getSlot(TSNamedUserID user){
        TSUserSlot foundSlot = null;
        TSUserSlot currentSlot;
        for (int i = 0; i < userSlots.size(); i++)
        {
            currentSlot = (TSUserSlot) userSlots.get(i);
            // Case-insensitive match on the value, unlike the deallocation lookup. The scan runs
            // to the end, so the last match wins, and placeholder slots can match too.
            if (((TSNamedUserID)currentSlot.getUser()).getValue().equalsIgnoreCase(user.getValue()))
            {
                foundSlot = currentSlot;
            }
        }
        return foundSlot;  
    }
    
    /**
     * Returns a Slot by hostname.
     * 
     * @param  host Will return slot containing this host.    
     * @return Allocated slot for host or null if host could not be found.
     */
    public TSHostSlot getSlot(TSHostID host){
        TSHostSlot foundSlot = null;
        TSHostSlot currentSlot;

        for (int i = 0; i < hostSlots.size(); i++)
        {
            currentSlot = (TSHostSlot) hostSlots.get(i);
            
            // Keeps scanning, so the last matching slot is returned.
            if (currentSlot.getHost().equals(host))
            {
                foundSlot = currentSlot;
            }
        }
        return foundSlot;  
    } 
    
    /**
     * Retrieves the  number of empty slots in the user array.
     * @return The number of empty slots in the user array.
     */
    public int getNumberOfEmptyUserSlots() {
        TSUserSlot currentSlot;
        int emptyCount = 0;
      
        for (int i = 0; i < userSlots.size(); i++)
        {
            currentSlot = (TSUserSlot) userSlots.get(i);
            // Counts slots that hold the placeholder user, including ones still in time-out. A
            // slot can be counted here and in the time-out count.
            if (((TSNamedUserID)currentSlot.getUser()).getValue().equals("EMPTY_USER_SLOT"))
            {
                ++emptyCount;
            }
        }
        
        return emptyCount;  
    }

    /**
     * Retrieves the  number of slots in time-out in the user array.
     * @return The number of slots in time-out in the user array.
     */
    public int getNumberOfInTimeOutUserSlots() {
        TSUserSlot currentSlot;
        int inTimeOutCount = 0;
      
        for (int i = 0; i < userSlots.size(); i++) {
            currentSlot = (TSUserSlot) userSlots.get(i);
            // Checks only the time-out state, whoever occupies the slot.
            if (currentSlot.isInTimeOut()) {
                ++inTimeOutCount;
            }
        }
        
        return inTimeOutCount;  
    }

    /**
     * Retrieves the  number of empty slots in the host array.
     * @return The number of empty slots in the host array.
     */
    public int getNumberOfEmptyHostSlots() {
        TSHostSlot currentSlot;
        int emptyCount = 0;
      
        for (int i = 0; i < hostSlots.size(); i++)
        {
            currentSlot = (TSHostSlot) hostSlots.get(i);
            // Counts slots that hold the placeholder host, including ones still in time-out.
            if (((TSHostID)currentSlot.getHost()).getValue().equals("EMPTY_HOST_SLOT"))
            {
                ++emptyCount;
            }
        }
        
        return emptyCount;  
    }

    /**
     * Retrieves the  number of slots in time-out in the host array.
     * @return The number of slots in time-out in the host array.
     */
    public int getNumberOfInTimeOutHostSlots() {
        TSHostSlot currentSlot;
        int inTimeOutCount = 0;
      
        for (int i = 0; i < hostSlots.size(); i++) {
            currentSlot = (TSHostSlot) hostSlots.get(i);
            if (currentSlot.isInTimeOut()) {
                ++inTimeOutCount;
            }
        }
        
        return inTimeOutCount;  
    }

    /**
     * Returns the string representation of this set object.
     * The format is { setID : [ feature1, feature2, ..., featureN ]}
     * Features are sorted.
     * 
     * @return The String representation of this set object.
     */
    public String toString() {
        // Sorts string copies, so the features list keeps its insertion order. A null set ID
        // prints as "null".
        List foo = new LinkedList();
        for (Iterator i = this.features.iterator(); i.hasNext();) {
            foo.add(((TSFeatureID)i.next()).toString());
        }
        TSSort.sort(foo);
        return new String("{" + featureSetID + ":" + foo + "}");
    }
    
    
    /**
     * The set may be associated with a name.
     */
    private TSFeatureSetID featureSetID;
    
    /**
     * The features belonging to this set.
     */
    private List features = new LinkedList();
    
    /**
     * The user slots of this set. 
     */
    private ArrayList userSlots;
    
    /**
     * The host slots of this set. 
     */
    private ArrayList hostSlots;
    

}
