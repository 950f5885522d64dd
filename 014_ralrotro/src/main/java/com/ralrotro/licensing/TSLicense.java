package com.ralrotro.licensing;

import com.ralrotro.visualization.CentralServerRestrictionCheck;
import com.ralrotro.visualization.ConcurrentUsageRestriction;
import com.ralrotro.visualization.ExpirationDateRestriction;
import com.ralrotro.visualization.HostLockedFeatureRestriction;
import com.ralrotro.visualization.LicenseChecker;
import com.ralrotro.visualization.LicenseReader;
import com.ralrotro.visualization.LicenseXmlWriter;
import com.ralrotro.visualization.Named;
import com.ralrotro.visualization.NamedUserFeatureRestriction;
import com.ralrotro.visualization.SimultaneousInstancesRestriction;
import com.ralrotro.visualization.UnrestrictedHostRestriction;
import com.ralrotro.visualization.UnrestrictedNamedUserRestriction;
import com.ralrotro.visualization.UserNameRestriction;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The license data structure.
 * 
 * <p>
 * This class defines the license data structure holding the features and
 * restrictions able to be defined in the license.
 * </p>
 */
public final class TSLicense implements Comparable {
	
	
	//
    // Constructors
    ////
    
	    /**
	     * Default constructor a license object.
	     */
	    public TSLicense() {
	    	// DEFAULT_MINIMUM_SERVER_VERSION is a mutable static with no initializer, so this
	    	// stays null unless something assigns that static before construction.
	    	this.setMinimumServerVersion(DEFAULT_MINIMUM_SERVER_VERSION);
	    }
	    
	    /**
	     * Construct a license object from another by copying it via XML.
	     * 
	     * @param license license to copy
	     */
	    public TSLicense(TSLicense license) {
	    	// A failed copy still returns an object, because copyViaXML prints any error and does
	    	// not rethrow.
	    	copyViaXML(license);
	    }
	    
	    /**
	     * Copy the information from the parameter license to this one. 
	     * 		This is done by converting the license to XML then parsing the xml 
	     * 		into this object
	     * @param license license to copy
	     */
	    public synchronized void copyViaXML (TSLicense license) {
	    	// Any exception is printed and dropped, and the caller gets no signal. This license
	    	// keeps whatever the reader set before the failure. Only this object's monitor is
	    	// held, not the source license's.
	    	try {
				//create a writer
				StringWriter writer = new StringWriter();
				//convert the given license to XML memory
				LicenseXmlWriter licenseWriter = new LicenseXmlWriter(writer);
				// The source license is turned into XML text here. That text is the only channel
				// the copy goes through, so a field the XML writer skips is not copied.
				licenseWriter.setLicense(license);
				licenseWriter.write();
				//store the isServerCopy value
				boolean isServerCopy = license.isServerCopy();
				//create a reader using the produced XML as input
				LicenseReader licenseReader = new LicenseReader(new StringReader(writer.toString()));
				licenseReader.setLicense(this);
				// The reader fills this object in place. The serverCopy flag was captured
				// beforehand and is restored right after.
				licenseReader.read();
				//reset the isServerCopy value as the Reader may have set it wrong.
				this.setServerCopy(isServerCopy);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			
	    }
    
	    /**
		 * Adds the given feature set to this license.
		 * 
		 * @param featureSet - the {@link TSFeatureSet} to add to this license.
		 */
	    public synchronized void addFeatureSet(TSFeatureSet featureSet) {
	        // Duplicates are not checked, and getFeatureSet returns the first set with a matching
	        // ID.
	        featureSets.add(featureSet);
	    }

		/**
		 * Adds the given restriction to this license.
		 * 
		 * @param restriction - the {@link LicenseChecker} to add to this license.
		 */
	    public synchronized void addRestriction(LicenseChecker restriction) {
	        // List order is check order: TSLicenseCheck runs restrictions in this order and stops
	        // at the first failure.
	        restrictions.add(restriction);
		}

		/**
		 * Adds the given restriction at the given index to this license.
		 * 
		 * @param index - the index to add the restriction.
		 * @param restriction - the {@link LicenseChecker} to add to this license.
		 */
	    public synchronized void addRestriction(int index, LicenseChecker restriction) {
	        // The index must be between 0 and size inclusive, or List.add throws
	        // IndexOutOfBoundsException.
	        restrictions.add(index, restriction);
	    }

	    /**
	     * Add a definition restriction to this license definition.
	     * 
	     * @param restrictionDefinition The definition defining a restriction.
	     */
	    public synchronized void addRestrictionDefinition(Named restrictionDefinition) {
	    	this.restrictionDefinitions.add(restrictionDefinition);
	    }

    //
    // Methods
    ////
    public synchronized String getLicenseName() {
        return licenseName;
    }
    public synchronized void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }
    /**
     * This returns the same live list as getRestrictionDefinitions, not a copy. Changes made
     * through it bypass this object's lock.
     */
    public synchronized List getDefinitions() {
        return restrictionDefinitions;
    }
	
    public synchronized TSFeatureSet getFeatureSet(String featureSetID) {
    	// This is a linear scan, and the first match wins. It never returns null: a missing or
    	// null ID throws TSLicenseRuntimeException.
    	for (TSFeatureSet fs: (List<TSFeatureSet>) featureSets) {
    		if (fs.getID().getValue().equals(featureSetID)) {
    			return fs;
    		}
    		
    	}
		throw new TSLicenseRuntimeException("Unspecified featureSet: " + featureSetID);
    	
    }
    
	/**
	 * Returns a list containing the feature sets managed by this license.
	 * 
	 * @return the list of feature sets.
	 */
    public synchronized List getFeatureSets() {
	    return featureSets;
	}

    public synchronized long getNextUpdate() {
        return nextUpdate;
    }

    public synchronized void setNextUpdate(long nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    public synchronized List getRestrictionDefinitions() {
		return restrictionDefinitions;
	}

    public synchronized List getRestrictions() {
        return restrictions;
    }

    public synchronized String getSignature() {
        return signature;
    }

    public synchronized void setSignature(String newSignature) {
	    signature = newSignature;
    }

    public synchronized String getID() {
	    return id;
    }


    public synchronized void setID(String id) {
        // A null ID is stored as an empty string, so getID, toString and invalidate never see
        // null.
        if(id == null) {
            this.id = "";
        }
        else {
            this.id = id;
        }
	}

    public synchronized LinkedList getInvalidatedLicenseIDs() {
	    return invalidatedLicenseIDs;
    }

  
    /**
     * The caller's list is kept as is and later mutated by addInvalidatedLicense. Passing null
     * makes that method throw.
     */
    public synchronized void setInvalidatedLicenseIDs(LinkedList invalidatedLicenseIDs) {
	    this.invalidatedLicenseIDs = invalidatedLicenseIDs;
    }

    public synchronized void setValidity(boolean v) {
        this.valid = v;
    }

    public synchronized boolean isValid() {
        return valid;
    }

    public synchronized void addInvalidatedLicense(String id) {
        // Duplicates are detected with equals in a linear search, so each ID is stored at most
        // once.
        if(!invalidatedLicenseIDs.contains(id)) {
        	invalidatedLicenseIDs.add(id);
        }
    }
    /**
     * 
     * @return true if now (System.currentTimeMillis) is after next update time.
     */
    public synchronized boolean needsUpdate() {
    	// The comparison is inclusive. With the default nextUpdate of 0, an update is due at once.
    	return System.currentTimeMillis() >= nextUpdate;
    }
    /**
     * The accessors from here on do not take this object's monitor, unlike those above.
     */
    public boolean isAutoRegistrationAllowed() {
		return autoRegistrationAllowed;
	}
    /**
     * This returns HTML checkbox attribute text: checked="checked" when allowed, and an empty
     * string otherwise.
     */
    public String getIsAutoRegistrationAllowedString() {
    	String value = "";
    	if(isAutoRegistrationAllowed()) {
    		value = "checked=\"checked\"";
    	}
    	return value;
    }

    public void setAutoRegistrationAllowed(boolean autoRegistrationAllowed) {
		this.autoRegistrationAllowed = autoRegistrationAllowed;
	}

	/**
	 * get the update period for this license (length of time in milliseconds)
	 * @return the update period in milliseconds
	 */
	public long getUpdatePeriod() {
		return updatePeriod;
	}

    /**
	 * Sets the update period for this license.
	 * 
	 * @param updatePeriod
	 *            the time period in milliseconds.
	 */
	public void setUpdatePeriod(long updatePeriod) {
		this.updatePeriod = updatePeriod;
	}
	/**
	 * Returns the expiration date of this license if it has one,
	 * otherwise "Never".
	 */
	public String getExpirationDate() {
		String expirationDataTime = "Never";
		// If several expiration restrictions exist, the last one in the list decides the result.
		// With none, the result is "Never".
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof ExpirationDateRestriction) {
				expirationDataTime = ((ExpirationDateRestriction)checker).getLicense().getExpiration().toString();
			}
		}
		return expirationDataTime;
	}
	/**
	 * Get the instance id used to validate this license belongs to this server
	 * @return the license server instance id
	 */
	public String getLicenseServerInstanceID() {
		return licenseServerInstanceID;
	}
	/**
	 * Used to validate that this license belongs to a specific server.
	 * @param id the license server instance id
	 */
	public void setLicenseServerInstanceID(String id) {
		this.licenseServerInstanceID = id;
	}
	
	public String getMinimumServerVersion() {
		return minimumServerVersion;
	}

	public void setMinimumServerVersion(String minimumServerVersion) {
		this.minimumServerVersion = minimumServerVersion;
	}
	public String getSimulataneousInstancePerUserText() {
		String value = "Unlimited";
		// The last SimultaneousInstancesRestriction wins, for example "Limited To 3". With none,
		// the result is "Unlimited".
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof SimultaneousInstancesRestriction) {
				SimultaneousInstancesRestriction instanceCheck = ((SimultaneousInstancesRestriction)checker);
				value = "Limited To " + instanceCheck.getMaxInstances();
			}
		}
		return value;
	}

	public boolean hasInvalidCentralServerRestriction() {
		boolean hasInvalid = false;
		// This is true whenever such a checker is present, regardless of what that checker would
		// decide.
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof CentralServerRestrictionCheck) {
				hasInvalid = true;
			}
		}
		return hasInvalid;
	}
	
	public boolean hasConcurrentUsageRestriction() {
		boolean hasConcurrentUsage = false;
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof ConcurrentUsageRestriction) {
				hasConcurrentUsage = true;
			}
		}
		return hasConcurrentUsage;
	}
	public String getConcurentUsageText() {
		String text = "Unlimited";
		// The last ConcurrentUsageRestriction in the list supplies the count, and with none the
		// result is "Unlimited".
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof ConcurrentUsageRestriction) {
				ConcurrentUsageRestriction concurrent = (ConcurrentUsageRestriction)checker;
				int maxUsers = concurrent.getMaxUsers();
				text = "Limited to " + maxUsers + " concurrent users";
			}
		}
		return text;
	}
	/**
	 * This returns the display strings "Yes" or "No", not a boolean.
	 */
	public String isUserNameLoginName() {
		String value = "No";
		for(LicenseChecker checker: (List<LicenseChecker>) restrictions){
			if(checker instanceof UserNameRestriction) {
				value = "Yes";
			}
		}
		return value;
	}
	public boolean isUserNameRestricted() {
		boolean isRestricted = false;
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof NamedUserFeatureRestriction) {
				isRestricted = true;
			} 
		}
		return isRestricted;
	}
	
	public boolean isUnrestrictedUserNameRestricted() {
		boolean isRestricted = false;
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof UnrestrictedNamedUserRestriction) {
				isRestricted = true;
			}
		}
		return isRestricted;
	}
	
	public boolean isHostLocked() {
		boolean isLocked = false;
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof HostLockedFeatureRestriction) {
				isLocked = true;
			}
		}
		return isLocked;
	}
	public boolean isUnrestrictedHostLocked() {
		boolean isUnrestrictedHostLocked = false;
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof UnrestrictedHostRestriction) {
				isUnrestrictedHostLocked = true;
			}
		}
		return isUnrestrictedHostLocked;
		
	}
	@Override
	public String toString() {
		String value = getID();
		value += " creationTime: " + getCreationTime();
		value += " isInvalidated: " + isInvalidated();
		value += " name: " + getLicenseName();
		value += " nextUpdate: " + getNextUpdate();
		value += " isAutoRegistrationAllowed " + isAutoRegistrationAllowed();
		value += " offlineGracePeriod " + this.getOfflineGracePeriod();
		value += " perishPeriod " + getPerishPeriod();
		value += " minimumServerVersion " + getMinimumServerVersion();
		// These three fields are included for every version except "1.0", and also when the
		// version is null.
		if(!"1.0".equals(getMinimumServerVersion())) {
			value += " lastSaved: " + getLastSavedTime();
			value += " updatePeriod: " + getUpdatePeriod();
			value += " productName: " + getProductName();
		}
		
		for(Object checker : getRestrictions()) {
			value += " " + checker;
		}
		for(Object checker : getDefinitions()) {
			value +=" " + checker;
		}
		
		return value;

	}
	
	/**
	 * Licenses are ordered by name only, so two licenses with equal names compare as 0. Any object
	 * that is not a license also compares as 0. A null name throws NullPointerException.
	 */
	public int compareTo(Object o) {
		int value = 0;
		if(o instanceof TSLicense) {
			TSLicense license = (TSLicense)o;
			value = getLicenseName().compareTo(license.getLicenseName());
		}
		return value;
	}
	/**
	 * Example: ID "A" and server instance "S" give "A|S|" followed by the MAC of "A|S". A null
	 * instance ID is written as "null".
	 */
	public String invalidate() {
		//key for the mac:
		final String defaultKey = "MAC_KEY_PLACEHOLDER";
		//data the mac is computed over:
		String data = this.getID() + "|" + this.getLicenseServerInstanceID();

		String mac = TSLicenseMACGenerator.getMAC(data, defaultKey);
		// The flag is set only after the MAC has been computed, so a failure in getMAC leaves the
		// license not invalidated.
		setInvalidated(true);
		return data + "|" + mac;
	}
	public boolean isInvalidated() {
		return invalidated;
	}
	
	public boolean isExpired() {
		boolean expired = false;
		// The last expiration restriction decides. A license without one is never reported as
		// expired.
		for(LicenseChecker checker : (List<LicenseChecker>) restrictions) {
			if(checker instanceof ExpirationDateRestriction) {
				expired = ((ExpirationDateRestriction)checker).getLicense().isExpired();
			}
		}
		return expired;
	}
	public void setInvalidated(boolean invalidated) {
		this.invalidated = invalidated;
	}
	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}
	public long getCreationTime() {
		return creationTime;
	}
	public void setPerishPeriod(long perishPeriod) {
		this.perishPeriod = perishPeriod;
	}
	public long getPerishPeriod() {
		return perishPeriod;
	}
	public void setServerCopy(boolean isServerCopy) {
		this.serverCopy = isServerCopy;
	}
	public boolean isServerCopy() {
		return serverCopy;
	}
	/**
	 * Register any optional features as they are found in the license file.
	 * @param name
	 * @param featureID
	 */
	public void registerOptionalFeature(String name, TSFeatureID featureID) {
		// Registering the same name again replaces the earlier feature ID.
		optionalFeatureMap.put(name, featureID);
	}
	/**
	 * Add an optional feature to the list of available features.
	 * @param feature
	 * @param featureSetName
	 */
	public void addOptionalFeature(TSFeatureID feature, String featureSetName) {
		// An unknown set name throws TSLicenseRuntimeException before anything changes.
		TSFeatureSet mainSet = this.getFeatureSet(featureSetName);
		mainSet.addFeature(feature);
	}
	public void setOptionalFeatureMap(Map optionalFeatureMap) {
		this.optionalFeatureMap = optionalFeatureMap;
	}

	public String getProductName() {
		return productName;
	}
	
	/**
	 * Returns the product name as an formatted html string.
	 * 
	 * @return the product name.
	 */
	public String getFormattedProductName() {
	  // A null product name is rendered as the text "null".
	  return "<div style=\"text-align=center\">" + productName + "</div>";
	}
	
	/**
	 * Set the given product name to this license object.
	 *
	 * @param productName - the product name to set.
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @return the offlineGracePeriod
	 */
	public long getOfflineGracePeriod() {
		return offlineGracePeriod;
	}

	/**
	 * @param offlineGracePeriod the offlineGracePeriod to set
	 */
	public void setOfflineGracePeriod(long offlineGracePeriod) {
		this.offlineGracePeriod = offlineGracePeriod;
	}
	public void setLastSavedTime(long lastSavedTime) {
		// The saved time only moves forward: equal or older values are ignored, so it never
		// decreases.
		if(this.lastSavedTime < lastSavedTime) {
			this.lastSavedTime = lastSavedTime;
		}
	}
	public long getLastSavedTime() {
		return lastSavedTime;
	}

	//
    // Attributes
    ////
    
		/**
		 * The lowest server version able to be used for this license.
		 */
		private String minimumServerVersion = DEFAULT_MINIMUM_SERVER_VERSION;
		
		/**
		 * The time (in ms) that this license should be checked next.
		 */
		private long nextUpdate;
		
		/**
		 * The time (in ms) this license needs to be updated in between checks.
		 */
		private long updatePeriod;

		/**
		 * The name of this license.
		 */
		private String licenseName = "None";

		/**
		 * The restrictions defined in this license.
		 */
		private List restrictions = new LinkedList();
		
		/**
		 * The feature sets in this license.
		 */
		private List featureSets = new LinkedList();

		/**
		 * The restriction definitions in this license.
		 */
		private List restrictionDefinitions = new LinkedList();

		/**
		 * The list of invalidated license IDs.
		 */
		private LinkedList invalidatedLicenseIDs = new LinkedList();
		
		/**
		 * Signature read from the XML file.
		 */
		private String signature = "None";
		
		/**
		 * id of this license.
		 */
		private String id = "";
		
		/**
		 * product name of this license.
		 */
		private String productName = "";
		
		/**
		 * Indicates whether or not this license should be considered "valid" and used.
		 */
		private boolean valid = true;

		/**
		 * Indicates whether or not this license was read from the server.
		 */
		private boolean serverCopy;

		/**
		 * The ID corresponding to the license server that the server copy of this license was
		 * read from.
		 */
		private String licenseServerInstanceID;
		
		/**
		 * Indicates if the license is invalidated (should be removed)
		 */
		private boolean invalidated;
		
		/**
		 * gets set from the license file indicates when this license was created
		 */
		private long creationTime;
		
		/**
		 * The amount of time after creation time to expire the license
		 */
		private long perishPeriod;
		
		/**
		 * The list of optional features that need to be read at runtime.
		 */
		private Map optionalFeatureMap = new HashMap();
		
		/**
		 * determines whether this copy of the license can register into the network.
		 */
		private boolean autoRegistrationAllowed = true;
		
		private long offlineGracePeriod;
		
		private long lastSavedTime = 0;

	//
    // Class constants
    ////
		/**
		 * The ID of the server that we need to coorespond to the software using the
		 * unrestricted name and host id's 0@0 to coorespond to the license server ID
		 */
		public static final String UNRESTRICTED_LICENSE_SERVER_ID = "0@0";

		/**
		 * The suffix of license files, for example "x.license.xml".
		 */
		public static final String LICENSE_FILE_NAME_SUFFIX = ".license.xml";

		protected final static String LOCAL_LICENSE_FILE_NAME_SUFFIX = ".license.local";

		/**
		 * These defaults are mutable statics. They stay 0 or null unless assigned elsewhere.
		 */
		public static  long DEFAULT_UPDATE_PERIOD;
		
		public static  long DEFAULT_PERISH_PERIOD;

		public static  long DEFAULT_OFF_LINE_GRACE_PERIOD;

		public static  String DEFAULT_MINIMUM_SERVER_VERSION;

		public final static String tsv = "Tom Sawyer Visualization";

		public final static String tsa = "Tom Sawyer Analysis";

		public final static String tsl = "Tom Sawyer Layout";

		public final static String tsp = "Tom Sawyer Perspectives";

		public final static String j = "Java Edition";

		public final static String n = ".Net Edition";

		public final static String jsp = "JSP Edition";
		
		public final static String dev = "Development Distribution";

		public final static String dep = "Deployment Distribution";
		
		public final static String first = "First Tier";
		
		public final static String second = "Second Tier";
		
		public final static String third = "Third Tier";
		
		public final static String batch = "Batch Track";
		
		public final static String interactive = "Interactive Track";


}
