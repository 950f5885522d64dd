/*
 * Serializes the slot limits held by a slot manager as XML under a given element. handle first
 * appends one child element named after the manager. Depending on the manager's concrete type, it
 * then adds one "users" or one "hosts" element per feature set, in the manager's sorted order.
 * Each entry carries the feature set ID, its maximum count and the slot timeout and
 * eviction-protection periods.
 */
package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.util.TSHostSlot;
import com.ralrotro.licensing.util.TSSlot;
import com.ralrotro.licensing.util.TSUserSlot;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the user or host slot limits of each feature set as XML.
 */
public class LicenseSlotWriter extends XmlElementHandler {

    // Access methods.
    public Named getSlotManager(){
        return this.slotManager;
    }

    public void setSlotManager(Named slotManager){
        this.slotManager = slotManager;
    }

    /**
     * setSlotManager must be called before this method, because a null manager makes the getName
     * call throw a NullPointerException. A manager that is neither of the two types still gets its
     * empty element appended.
     */
    @Override
    public void handle(Element element)
    {
        Document doc = element.getOwnerDocument();
        Element slotElement;
        slotElement = doc.createElement(slotManager.getName());
        element.appendChild(slotElement);
        Element slotObject;
        
        // IndexedFeatureSets is tested first, so a manager of both types is written as "users"
        // entries.
        if(slotManager instanceof IndexedFeatureSets)
        {
            IndexedFeatureSets m = (IndexedFeatureSets)slotManager;          
            
            for (TSFeatureSet featureSet: (List<TSFeatureSet>) m.getSortedFeatureSets()) {  
                
                String fs = featureSet.getID().getValue();
                int maxUsers = m.getIndex (featureSet);
                // Both periods come from static getters that take no feature set, so every entry
                // written in one pass gets the same values.
                long timeout = TSUserSlot.getTimeOutPeriod();
                long evict = TSSlot.getEvictProtectedPeriod();
                
                slotObject = doc.createElement("users");
                slotElement.appendChild(slotObject);
                
                XmlUtils.setAttribute("featureSet",fs,slotObject);
                XmlUtils.setIntAttribute("max",maxUsers,slotObject);
                XmlUtils.setLongAttribute("slotTimeOutPeriod",timeout,slotObject);
                XmlUtils.setLongAttribute("evictProtectionPeriod",evict,slotObject);
            }
        }
        else if(slotManager instanceof HostSlotMap)
        {
                HostSlotMap m2 = (HostSlotMap) slotManager;
         
                for (TSFeatureSet featureSet: (List<TSFeatureSet>) m2.getSortedFeatureSets()) {   
                           
                        String fs = featureSet.getID().getValue();
                        // For host managers the maximum is read through getSlotId, not through an
                        // index lookup.
                        int maxHosts = m2.getSlotId (featureSet);
                        long timeout = TSHostSlot.getTimeOutPeriod();
                        long evict = TSSlot.getEvictProtectedPeriod();
                        slotObject = doc.createElement("hosts");
                        
                slotElement.appendChild(slotObject);
                
                XmlUtils.setAttribute("featureSet",fs,slotObject);
                XmlUtils.setIntAttribute("max",maxHosts,slotObject);
                XmlUtils.setLongAttribute("slotTimeOutPeriod",timeout,slotObject);
                XmlUtils.setLongAttribute("evictProtectionPeriod",evict,slotObject);

                }             
           }
    }
    private Named slotManager;
}
