/*
 * Writes one license restriction into XML under a given parent element. processXml creates a child
 * element named after the license object and fills it according to the object's concrete
 * restriction type. Named-user and host-locked kinds get one child element per user or host slot
 * in each feature set. The expiration, central-server, concurrent-usage and simultaneous-instance
 * kinds get plain attributes on that child element. setLicenseObject must be called before
 * processXml, because processXml reads the license object from the start.
 */
package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.TSHostID;
import com.ralrotro.licensing.TSNamedUserID;
import com.ralrotro.licensing.util.TSHostSlot;
import com.ralrotro.licensing.util.TSUserSlot;

import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the state of a license restriction into a DOM element.
 *
 */

public class LicenseNode
extends XmlElementHandler{

    /**
     * Configuration object for the license.
     */
    private LicenseChecker licenseObject;

    /**
     * Return license object.
     * @return LicenseChecker The license object.
     */
    public LicenseChecker getLicenseObject() {
        return licenseObject;
    }

    /**
     * Set license object.
     * @param licenseObject the licenseObject to set.
     */
    public void setLicenseObject(LicenseChecker licenseObject) {
        this.licenseObject = licenseObject;
    }

    /**
     * Process a DOM element.
     * @param parent The DOM element.
     */
    @Override
    public void processXml(Element parent) {
	
    	// DOM elements are created through their owning document, not through the parent, so the
    	// document is fetched first.
    	Document doc = parent.getOwnerDocument();
	
    	// The element's tag name comes from the license object's getName, so that name has to be a
    	// legal XML element name.
    	Element licenseRoot = doc.createElement(licenseObject.getName());
	
    	parent.appendChild(licenseRoot);
                
    	// Only the first matching instanceof branch runs. If the object matches no listed type,
    	// the root element is left with no attributes or children.
    	if (licenseObject instanceof NamedUserFeatureRestriction){
            // The cast assumes every value in the feature-set map is a TSFeatureSet. Slots are
            // emitted feature set by feature set, in the map's value iteration order.
            for (TSFeatureSet tofs : (Collection<TSFeatureSet>) ((NamedUserFeatureRestriction)licenseObject).getFeatureSetMap().values()){

                // The feature-set ID is repeated on every slot element. For example, a feature set
                // "F" with two user slots yields two user elements, each with featureSet="F".
                String featureSet = tofs.getID().getValue();

                for(Iterator iter = tofs.getUserSlots().iterator(); iter.hasNext();){
                    // The element is attached before its attributes are set. This works because
                    // the DOM node is live, so attributes added afterwards show up in the tree.
                    Element user = doc.createElement("user");
                     licenseRoot.appendChild(user);

                    TSUserSlot userSlot = (TSUserSlot)iter.next();
                    int id = userSlot.getIndex();
                    // The cast assumes that user slots in this restriction hold TSNamedUserID
                    // values.
                    String uName = ((TSNamedUserID)userSlot.getUser()).getValue();
                    long validAfter = userSlot.getValidAfter();
                    long lastAccessed = userSlot.getLastAccessed();

                    // Each user element carries five attributes: featureSet, slotID, name,
                    // validAfter and lastAccessed. The two timestamps are written unchanged as
                    // long values.
                    XmlUtils.setAttribute("featureSet", featureSet, user);
                    XmlUtils.setIntAttribute("slotID", id, user);
                    XmlUtils.setAttribute("name", uName, user);
                    XmlUtils.setLongAttribute("validAfter", validAfter, user);
                    XmlUtils.setLongAttribute("lastAccessed", lastAccessed, user);

                }
            }
        } else if(licenseObject instanceof UnrestrictedNamedUserRestriction){
            // This branch builds the same user elements as the branch above, but it reads feature
            // sets from getFeatureSetsById.
            for(TSFeatureSet tofs : (Collection<TSFeatureSet>) ((UnrestrictedNamedUserRestriction)licenseObject).getFeatureSetsById().values()){

                String featureSet = tofs.getID().getValue();

                for(Iterator iter = tofs.getUserSlots().iterator(); iter.hasNext();){
                    Element user = doc.createElement("user");
	                licenseRoot.appendChild(user);
                    TSUserSlot userSlot = (TSUserSlot)iter.next();
                    int id = userSlot.getIndex();
                    String uName = ((TSNamedUserID)userSlot.getUser()).getValue();
                    long validAfter = userSlot.getValidAfter();
                    long lastAccessed = userSlot.getLastAccessed();

                    XmlUtils.setAttribute("featureSet", featureSet, user);
                    XmlUtils.setIntAttribute("slotID", id, user);
                    XmlUtils.setAttribute("name", uName, user);
                    XmlUtils.setLongAttribute("validAfter", validAfter, user);
                    XmlUtils.setLongAttribute("lastAccessed", lastAccessed, user);

                }

            }
        } else if(licenseObject instanceof HostLockedFeatureRestriction){
            // Host-locked restrictions emit host elements instead of user elements. The host ID
            // goes in a "host" attribute, where user slots use "name".
            for(TSFeatureSet tofs : (Collection<TSFeatureSet>) ((HostLockedFeatureRestriction)licenseObject).getFeatureSetMap().values()){

                String featureSet = tofs.getID().getValue();

                for(Iterator iter = tofs.getHostSlots().iterator(); iter.hasNext();){
                    Element host = doc.createElement("host");
                    licenseRoot.appendChild(host);
                    TSHostSlot hostSlot = (TSHostSlot)iter.next();
                    int id = hostSlot.getIndex();
                    String hName = ((TSHostID)hostSlot.getHost()).getValue();
                    long validAfter = hostSlot.getValidAfter();
                    long lastAccessed = hostSlot.getLastAccessed();

                    XmlUtils.setAttribute("featureSet", featureSet, host);
                    XmlUtils.setIntAttribute("slotID", id, host);
                    XmlUtils.setAttribute("host", hName, host);
                    XmlUtils.setLongAttribute("validAfter", validAfter, host);
                    XmlUtils.setLongAttribute("lastAccessed", lastAccessed, host);
                }

            }
        } else if(licenseObject instanceof UnrestrictedHostRestriction){
            // This branch has the same layout as the host-locked branch, but it takes feature sets
            // from getFeatureSets.
            for(TSFeatureSet tofs : (Collection<TSFeatureSet>) ((UnrestrictedHostRestriction)licenseObject).getFeatureSets().values()){

                String featureSet = tofs.getID().getValue();

                for(Iterator iter = tofs.getHostSlots().iterator(); iter.hasNext(); ){
                    Element host = doc.createElement("host");
                    licenseRoot.appendChild(host);

                    TSHostSlot hostSlot = (TSHostSlot)iter.next();
                    int id = hostSlot.getIndex();
                    String hName = ((TSHostID)hostSlot.getHost()).getValue();
                    long validAfter = hostSlot.getValidAfter();
                    long lastAccessed = hostSlot.getLastAccessed();

                    XmlUtils.setAttribute("featureSet", featureSet, host);
                    XmlUtils.setIntAttribute("slotID", id, host);
                    XmlUtils.setAttribute("host", hName, host);
                    XmlUtils.setLongAttribute("validAfter", validAfter, host);
                    XmlUtils.setLongAttribute("lastAccessed", lastAccessed, host);

                }

            }
        } else if(licenseObject instanceof ExpirationDateRestriction){
            // The expiration is stored as the long returned by getTime, in a single "date"
            // attribute on the root element. No child elements are added.
            long liteDate = ((ExpirationDateRestriction)licenseObject).getLicense().getExpiration().getTime();

            XmlUtils.setLongAttribute("date", liteDate, licenseRoot);
        }

        else if(licenseObject instanceof CentralServerRestrictionCheck){
            CentralServerRestrictionCheck m = (CentralServerRestrictionCheck)licenseObject;

            String msg = m.getMessage();

            // Only the message string is recorded for this restriction.
            XmlUtils.setAttribute("message", msg, licenseRoot);
        }

        else if(licenseObject instanceof ConcurrentUsageRestriction){
            ConcurrentUsageRestriction m = (ConcurrentUsageRestriction)licenseObject;

            int maxUsers = m.getMaxUsers();
            // The timeout period is written under the attribute name "timeWindow".
            long timeWindow = m.getTimeoutPeriod();

            XmlUtils.setIntAttribute("maxNumberOfConcurrentUsers", maxUsers, licenseRoot);
            XmlUtils.setLongAttribute("timeWindow", timeWindow, licenseRoot);

        }

        else if(licenseObject instanceof SimultaneousInstancesRestriction){
            SimultaneousInstancesRestriction m = (SimultaneousInstancesRestriction)licenseObject;

            int maxInstances = m.getMaxInstances();
            long timeWindow = m.getLifetime();

            // This branch shares the "timeWindow" attribute name with the concurrent-usage branch,
            // but there the value comes from getLifetime. The max-count attribute name is what
            // tells the two kinds apart.
            XmlUtils.setIntAttribute("maxNumberOfSimultaneousInstances", maxInstances, licenseRoot);
            XmlUtils.setLongAttribute("timeWindow", timeWindow, licenseRoot);

        }
	
    }


}
