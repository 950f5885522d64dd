package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.util.TSHostSlot;
import com.ralrotro.licensing.util.TSSlot;
import com.ralrotro.licensing.util.TSSort;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements a map between the feature set to identify the slot ID associated with it.
 * 
 */
public final class HostSlotMap implements LicenseSlotDefinition 
{
    /**
     * Associates a slot ID with a feature set.
     */
    public void setSlotId(TSFeatureSet set, int slotID) 
    {
        // Replaces any slot already stored for an equal feature set.
        slotIds.put(set, new Integer(slotID));
    }
    
    /**
     * Returns a list of feature sets sorted by ID.
     * @return a list of feature sets.
     */
    public List getSortedFeatureSets() 
    {
    	// Sorting a copy leaves the map's key set untouched.
    	List sortedSets = new LinkedList(slotIds.keySet());
      	TSSort.sort(sortedSets, new Comparator() 
      	{
        	public int compare(Object o1, Object o2) 
        	{
         		TSFeatureSet left = (TSFeatureSet) o1;
         		TSFeatureSet right = (TSFeatureSet) o2;
          		// Orders feature sets by getID().
          		return left.getID().compareTo(right.getID());
        	}
      	});
      	return sortedSets;
    }
 
    /**
     * Returns a string representation of this object.
     * @return  a string representation of this object.
     */
    public String toString() 
    {
    	List out = new LinkedList();
      	for (Iterator it = getSortedFeatureSets().iterator(); it.hasNext();) 
      	{
        	TSFeatureSet o = (TSFeatureSet)it.next();
        	// Each entry reads set-slot-timeout-evict. The timeout and evict periods come from
        	// static getters, so they are the same on every entry.
        	out.add(o+"-"+getSlotId(o) + "-" + TSHostSlot.getTimeOutPeriod() + "-" + TSSlot.getEvictProtectedPeriod());
     	}
      	// This second sort is on the built strings, so the printed order is lexicographic, not by
      	// ID.
      	TSSort.sort(out);
      	return out.toString();
    }

    /**
     * Returns the slot ID associated with a feature set.
     */
    public int getSlotId(TSFeatureSet set) 
    {
    	// If slot IDs are not defined, return the default to be 0.
        Integer slot = (Integer)slotIds.get(set);
        if (slot == null)
        {
        	// An unknown feature set cannot be told apart from one explicitly given slot 0.
        	return 0;
        }
        else
        {
        	return slot.intValue();
        }
    }
    
    /**
     * Returns the name of this object.
     * @return  the name of this object.
     */
    public String getName() 
    {
        // Same name as the "hostids" element that RestrictionHandler reads.
        return "hostids";
    }
   
    /**
     * maps a feature set to a corresponding slot ID.
     */
    private Map slotIds = new HashMap();
}
