/*
 * Carries the user, host, feature, instance and feature set for one availability request.
 * TSLicenseCheck.isAvailable prints the feature, user and instance when debugging, then passes the
 * whole object to each restriction checker in turn. Every field has a setter, so the same object
 * can be changed between checks.
 */
package com.ralrotro.licensing;

/**
 * This is a data structure for holding information needed to check a license.
 * 
 *
 */
public final class TSLicenseCheckData {
	
	/**
	 * No argument is checked for null, and the library argument is stored as the feature set.
	 */
	public TSLicenseCheckData(TSNamedUserID user, TSHostID host, TSFeatureID feature, TSInstanceID instance, TSFeatureSetID library) {
		this.user = user;
		this.host = host;
		this.feature = feature;
		this.instance = instance;
		this.featureSet = library;
	}

    //
    // Methods
    ////
	public TSFeatureID getFeature() {
		return feature;
	}
	public void setFeature(TSFeatureID feature) {
		this.feature = feature;
	}
	public TSInstanceID getInstance() {
		return instance;
	}
	public void setInstance(TSInstanceID instance) {
		this.instance = instance;
	}
	public TSNamedUserID getUser() {
		return user;
	}
	public void setUser(TSNamedUserID user) {
		this.user = user;
	}
	public TSHostID getHost() {
		return host;
	}
	public void setHost(TSHostID host) {
		this.host = host;
	}


	public TSFeatureSetID getFeatureSet() {
		return this.featureSet;
	}
	/**
	 * Writes the same field that getFeatureSet returns.
	 */
	public void setLibray(TSFeatureSetID library) {
		this.featureSet = library;
	}
	
    //
    // Attributes
    ////
    private TSNamedUserID user;
    
    private TSHostID host;
    
    private TSFeatureID feature;
    
    private TSInstanceID instance;
    
    private TSFeatureSetID featureSet;
}
