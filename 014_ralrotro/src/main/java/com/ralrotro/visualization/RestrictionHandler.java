/*
 * Turns one DOM element of a license description into a restriction object and adds it to the
 * bound license. The element's name picks the restriction kind. For the four slot kinds, the
 * handler walks the child elements, parses each one's attributes, and registers a slot against the
 * feature set it looks up on the license by id. The other kinds build their restriction straight
 * from attributes of the element itself. setLicense must run before processXml, since every branch
 * reads or writes the license field.
 */
package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.TSHostID;
import com.ralrotro.licensing.TSLicense;
import com.ralrotro.licensing.TSNamedUserID;
import com.ralrotro.licensing.TSUnrestrictedHostID;
import com.ralrotro.licensing.TSUnrestrictedUserID;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RestrictionHandler extends ConfigNode 
{
    public void processXml(org.w3c.dom.Element node) 
    {
    	// Holds whichever restriction the element name selects; each call to processXml builds at
    	// most one restriction.
    	LicenseChecker check = null;
    	// Names are matched exactly and case-sensitively against the element's node name.
    	if( node.getNodeName().equals("namedUsers") )
        {
    		check = new NamedUserFeatureRestriction();
    		
    		NodeList children = node.getChildNodes();
    		// Only element children named "user" are used; text or comment nodes between elements
    		// fail the instanceof test and are skipped.
    		for( int i = 0; i < children.getLength(); i++ )
    		{
    			Node child = children.item(i);
    			if( child instanceof Element && child.getNodeName().equals("user"))
    			{
    				Element element = (Element)child;
    				String fsId     = element.getAttribute("featureSet");
    				// Each numeric attribute must be present and parse as a decimal number, or a
    				// NumberFormatException ends the call before addRestriction runs.
    				int    slotId   = Integer.parseInt(element.getAttribute("slotID"));
    				TSNamedUserID userId = new TSNamedUserID(element.getAttribute("name"));
    				long validAfter  = Long.parseLong(element.getAttribute("validAfter"));   		
    				long lastAccess = Long.parseLong(element.getAttribute("lastAccessed"));
    				
    				((NamedUserFeatureRestriction)check).allocateSlot( userId,
    						                                           license.getFeatureSet(fsId),
    						                                           slotId,
    						                                           validAfter,
    						                                           lastAccess  );
    			} 
    		}
        }
    	else if( node.getNodeName().equals("unrestrictedNamedUsers") )
        {
    		check = new UnrestrictedNamedUserRestriction();
    		
    		NodeList children = node.getChildNodes();
    		for( int i = 0; i < children.getLength(); i++ )
    		{
    			Node child = children.item(i);
    			if( child instanceof Element && child.getNodeName().equals("user"))
    			{
    				Element element = (Element)child;
    				String fsId     = element.getAttribute("featureSet");
    				int    slotId   = Integer.parseInt(element.getAttribute("slotID"));
    				// Unrestricted users carry no name attribute; each entry gets a fresh
    				// TSUnrestrictedUserID, so entries differ only by feature set, slot and times.
    				TSUnrestrictedUserID userId = new TSUnrestrictedUserID();
    				long validAfter  = Long.parseLong(element.getAttribute("validAfter"));   		
    				long lastAccess = Long.parseLong(element.getAttribute("lastAccessed"));
    				
    				((UnrestrictedNamedUserRestriction)check).allocateSlot( userId,
    						                                                license.getFeatureSet(fsId),
    						                                                slotId,
    						                                                validAfter,
    						                                                lastAccess  );
    			} 
    		}
        }
    	else if( node.getNodeName().equals("hostids") )
        {
    		check = new HostLockedFeatureRestriction();
    		
    		NodeList children = node.getChildNodes();
    		for( int i = 0; i < children.getLength(); i++ )
    		{
    			Node child = children.item(i);
    			// Host entries use child elements named "host" and read the host id from the
    			// attribute of the same name.
    			if( child instanceof Element && child.getNodeName().equals("host"))
    			{
    				Element element = (Element)child;
    				String fsId  = element.getAttribute("featureSet");
    				int   slotId = Integer.parseInt(element.getAttribute("slotID"));
    				TSHostID hostId  = new TSHostID(element.getAttribute("host"));
    				 long validAfter = Long.parseLong(element.getAttribute("validAfter"));   		
    				long lastAccess = Long.parseLong(element.getAttribute("lastAccessed"));
    				
    				((HostLockedFeatureRestriction)check).lockSlot( hostId,
    						                                        license.getFeatureSet(fsId),
    						                                        slotId,
    					                                            validAfter,
    						                                        lastAccess   );
    			}	
    		}
        }
    	else if( node.getNodeName().equals("unrestrictedHostIDs") )
        {
    		check = new UnrestrictedHostRestriction();
    		
    		NodeList children = node.getChildNodes();
    		for( int i = 0; i < children.getLength(); i++ )
    		{
    			Node child = children.item(i);
    			if( child instanceof Element && child.getNodeName().equals("host"))
    			{
    				Element element = (Element)child;
    				String fsId  = element.getAttribute("featureSet");
    				int   slotId = Integer.parseInt(element.getAttribute("slotID"));
    				// As with unrestricted users, no host attribute is read; a new
    				// TSUnrestrictedHostID is created for every entry.
    				TSUnrestrictedHostID hostId  = new TSUnrestrictedHostID();
    				 long validAfter = Long.parseLong(element.getAttribute("validAfter"));   		
    				long lastAccess = Long.parseLong(element.getAttribute("lastAccessed"));
    				
    				((UnrestrictedHostRestriction)check).allocateHostSlot( hostId,
    						                                                      license.getFeatureSet(fsId),
    						                                                      slotId,
    					                                                          validAfter,
    						                                                      lastAccess   );
    			}
    		}
        }
        else if( node.getNodeName().equals("expirationDate") )
        {
            check = new ExpirationDateRestriction();
            
            // The date attribute is read as a long and passed to the Date constructor, so it
            // counts milliseconds since the epoch. ExpirationDate later compares it with the
            // current time.
            long date = XmlUtils.getLongAttribute("date", node);
            
            ExpirationDate expDate = new ExpirationDate( new Date(date) );
            
            ((ExpirationDateRestriction)check).setLicense(expDate);
        }
        else if( node.getNodeName().equals("simultaneousInstancesPerUser") )
        {
        	String timeWindow = node.getAttribute("timeWindow");
        	String maxSimulInst = node.getAttribute("maxNumberOfSimultaneousInstances");
            // Here timeWindow is parsed as a long and the instance limit as an int.
            check = new SimultaneousInstancesRestriction( Long.parseLong(timeWindow), Integer.parseInt(maxSimulInst) );           
        }
        else if( node.getNodeName().equals("userNameIsLoginName") )
        {
            check = new UserNameRestriction();
        }
        
        else if( node.getNodeName().equals("invalidCentralRestriction") )
        {
        	String message = node.getAttribute("message");
        	check = new CentralServerRestrictionCheck(message);
        }
        else if( node.getNodeName().equals("concurrentUsage") )
        {
        	int numUsers = Integer.parseInt( node.getAttribute("maxNumberOfConcurrentUsers") );
        	// This timeWindow goes through Integer.parseInt before being widened to long, so it
        	// must fit in an int range; a value such as 3000000000 throws here.
        	long timeWindow = Integer.parseInt(node.getAttribute("timeWindow"));
            check = new ConcurrentUsageRestriction(numUsers, timeWindow);
        }     
        // This runs after whichever branch matched, adding exactly the one restriction built above
        // to the license.
        license.addRestriction( check );
    }	
    
    public TSLicense getLicense()
    {
    	return license;
    }
    
    /**
     * Binds the license that processXml looks up feature sets on and adds restrictions to.
     */
    public void setLicense(TSLicense license)
    {
    	this.license = license;
    }

    /**
     * Binds this handler to the reader it reads for; the reader becomes its parent node.
     */
    public void setReader(LicenseReader reader)
    {
        setParent(reader);
    }
    
    private TSLicense license;
}
