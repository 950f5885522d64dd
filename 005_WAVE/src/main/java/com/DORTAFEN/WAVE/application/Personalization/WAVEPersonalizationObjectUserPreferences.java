/*
 * Holds one user's preference settings, turns them into an XML content string and back, and pushes
 * them onto the current user. createContent writes every field as an attribute of a single
 * Preferences element and stores the text with setContent. parseContent reads that text back from
 * getContent into the fields, and performPersonalization copies the fields to the current user
 * taken from the shared WAVEvariables instance. The fields reflect stored content only after
 * parseContent has run, and the user reflects them only after performPersonalization follows. The
 * six user-filter settings can be null, so an absent setting stays distinct from false.
 */
package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * Personalization object for the user preferences. 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEPersonalizationObjectUserPreferences extends AbstractWAVEPersonalizationObject
{
	// Storage
	private boolean isAnimationUsed 	= false;
	private boolean isHideOnMinimized	= false;
	private boolean isHideIBMMachines	= false;
	private boolean isHideIneligableGuests	= false;
	/**
	 * These defaults apply until a setter or parseContent replaces them; parseContent stores
	 * string attributes exactly as getAttr returns them, with no fallback to these values.
	 */
	private String BTSLogLevel			= "Quiet";
	
	/**
	 * Log size is kept as text rather than a number and is written and read back unchanged.
	 */
	private String BTSLogSize			= "100";
	
	private String privateKeyLocation 	= "";
	private String BTSKeyLocation 		= "";
	/**
	 * Read from the ExternalSSHApplication attribute and handed to the user, but createContent
	 * writes only the path and parms attributes, so this value does not appear in generated
	 * content.
	 */
	private String legacyExternalSSHApplication = "";
	private String externalSSHApplication_path 	= "";
	private String externalSSHApplication_parms = "";
	
	private String loginSSHAUserName 	= "";
	
	/**
	 * Starts false here, but parseContent sets it to true when the LoginByZVM attribute is absent.
	 */
	private boolean zvmLogonBy		= false;
	private String zvmLogonByUserName 	= "";
	
	private boolean dismissMessageWorkUnitSubmitted = false;

	//user filtering, part of preferences.  null means the setting is not present.
	private Boolean filterActive = null;
	private Boolean filterSuspended = null;
	private Boolean filterRegularUsers = null;
	private Boolean filterAdminUsers = null;
	private Boolean filterSiteUsers = null;
	private Boolean filterNetworkUsers = null;
	
	/**
	 * Constructor
	 */
	public WAVEPersonalizationObjectUserPreferences()
	{
		// Uses the same fixed name that getName returns and marks the object non-global; the other
		// constructor does not call setAsGlobal.
		super("UserPreferences");
		setAsGlobal(false);		
	}
	
	/**
	 * Constructor
	 * @param theNVPList name value pairs
	 */
	public WAVEPersonalizationObjectUserPreferences(HashMap<String, String> theNVPList)
	{
		// Passes the name-value pairs straight to the superclass; nothing here parses content, so
		// the fields keep their defaults until parseContent runs.
		super(theNVPList);
	}
	
	@Override
	public void createContent()
	{

		// Builds a document with one Preferences child that carries all settings as attributes;
		// booleans are written with toString, giving "true" or "false", which parseContent reads
		// back.
		WAVExml wavExmlObject = new WAVExml();
		wavExmlObject.addChild("Preferences");
		wavExmlObject.addAttr("Animation", getPrefAnimation().toString());
		wavExmlObject.addAttr("HideOnMinimized", getPrefHideOnMinimized().toString());
		wavExmlObject.addAttr("HideIBMMachines", getPrefHideIBMMachines().toString());
		wavExmlObject.addAttr("HideIneligableGuests", getPrefHideIneligableGuests().toString());
		wavExmlObject.addAttr("BTSLogLevel", getPrefBTSLogLevel());
		
		wavExmlObject.addAttr("BTSLogSize", getPrefBTSLogSize());
		
		wavExmlObject.addAttr("DefaultPrivateKeyLocation", getPrefPrivateKeyLocation());
		wavExmlObject.addAttr("DefaultBTSPrivateKeyLocation", getPrefBTSKeyLocation());
		
		wavExmlObject.addAttr("ExternalSSHApplicationPath", getPrefExternalSSHApplicationPath());
		wavExmlObject.addAttr("ExternalSSHApplicationParms", getPrefExternalSSHApplicationParms());
		
		wavExmlObject.addAttr("LoginSSHUser", getPrefLoginSSHUserName());
		wavExmlObject.addAttr("LoginByZVM", isPrefLogonBy().toString());

		wavExmlObject.addAttr("DismissMessageWorkUnitSubmitted", getPrefDismissMessageWorkUnitSubmitted().toString());
		
		wavExmlObject.addAttr("LoginByZVMUser", getPrefLogonByUser());
		
		//filter settings
		if(getFilterActive() != null){
			wavExmlObject.addAttr("FilterUsersActive", getFilterActive().toString());
		}
		
		if(getFilterSuspended() != null){
			wavExmlObject.addAttr("FilterUsersSuspended", getFilterSuspended().toString());
		}
		
		if(getFilterRegularUsers() != null){
			wavExmlObject.addAttr("FilterUsersRegular", getFilterRegularUsers().toString());
		}
		if(getFilterAdminUsers() != null){
			wavExmlObject.addAttr("FilterUsersAdmin", getFilterAdminUsers().toString());
		}
		if(getFilterSiteUsers() != null){
			wavExmlObject.addAttr("FilterUsersSite", getFilterSiteUsers().toString());
		}
		if(getFilterNetworkUsers() != null){
			wavExmlObject.addAttr("FilterUsersNetwork", getFilterNetworkUsers().toString());
		}
		
		// Steps back from Preferences to the parent before serializing the whole document, then
		// stores the text as this object's content.
		wavExmlObject.setParent();
		String xmlData = wavExmlObject.waveXMLwrite();
		setContent(xmlData);
	}

	@Override
	public String getName() {
		return "UserPreferences";
	}
	
	@Override
	public void setName()
	{
		// Stores the constant from getName, so the superclass name always matches it.
		setName(this.getName());
	}
	
	@Override
	public String getID() {
		// The ID is the same constant name, so every instance reports the same ID.
		return getName();
	}

	@Override
	public void parseContent()
	{
		WAVExml	wavExmlObject	= new WAVExml();	        
        // Reads whatever getContent currently holds; if there is no Preferences child, nothing is
        // assigned and every field keeps its current value.
        wavExmlObject.waveXMLread(getContent());
        
        if (wavExmlObject.setChild("Preferences")){
        	// Boolean.parseBoolean accepts "true" in any case and yields false for anything else,
        	// so "TRUE" gives true while "yes" or "1" gives false; the upper-casing does not
        	// change the result.
        	boolean newAnimation	= Boolean.parseBoolean(wavExmlObject.getAttr("Animation").toUpperCase());
        	boolean newHiding		= Boolean.parseBoolean(wavExmlObject.getAttr("HideOnMinimized").toUpperCase());
        	boolean newHideIBMMachines	= Boolean.parseBoolean(wavExmlObject.getAttr("HideIBMMachines").toUpperCase());
        	boolean newHideIneligableGuests		= Boolean.parseBoolean(wavExmlObject.getAttr("HideIneligableGuests"));
        	
        	// A missing LoginByZVM attribute means true, even though the field starts false; an
        	// explicit "false" attribute still gives false.
        	boolean newLogonBy = true;
        	if (wavExmlObject.getAttr("LoginByZVM") != null ) {
        		newLogonBy		= Boolean.parseBoolean(wavExmlObject.getAttr("LoginByZVM").toUpperCase());
        	}
        	
        	// A missing dismiss attribute leaves the flag false.
        	boolean newDismissWorkUnit = false;
        	if (wavExmlObject.getAttr("DismissMessageWorkUnitSubmitted") != null ) {
        		newDismissWorkUnit		= Boolean.parseBoolean(wavExmlObject.getAttr("DismissMessageWorkUnitSubmitted").toUpperCase());
        	}
        	
        	// Stored without any check, so the values set here replace the defaults "Quiet" and
        	// "100" with whatever the content holds.
        	setPrefBTSLogLevel(wavExmlObject.getAttr("BTSLogLevel"));
			setPrefBTSLogSize(wavExmlObject.getAttr("BTSLogSize"));
			 
			setPrefPrivateKeyLocation(wavExmlObject.getAttr("DefaultPrivateKeyLocation"));
			setPrefBTSKeyLocation(wavExmlObject.getAttr("DefaultBTSPrivateKeyLocation"));
			
			setPrefLegacyExternalSSHApplication(wavExmlObject.getAttr("ExternalSSHApplication"));
			
			
			setPrefExternalSSHApplicationPath(wavExmlObject.getAttr("ExternalSSHApplicationPath"));
			setPrefExternalSSHApplicationParms(wavExmlObject.getAttr("ExternalSSHApplicationParms"));
			setPrefLoginSSHUserName(wavExmlObject.getAttr("LoginSSHUser"));
			
			setPrefAnimation(newAnimation);
			setPrefHideOnMinimized(newHiding);
			setPrefHideIBMMachines(newHideIBMMachines);
			setPrefHideIneligableGuests(newHideIneligableGuests);
			setPrefLogonBy(newLogonBy);
			setPrefLogonByUser(wavExmlObject.getAttr("LoginByZVMUser"));
			
			setPrefDismissMessageWorkUnitSubmitted(newDismissWorkUnit);

			//filtering. 
			if(wavExmlObject.getAttr("FilterUsersActive") != null){
				// Only the presence of FilterUsersActive is checked, and the other five are parsed
				// in any case; Boolean.parseBoolean(null) is false, so content with
				// FilterUsersActive="true" and no FilterUsersAdmin sets the admin filter to false
				// instead of leaving it null.
				setFilterActive(Boolean.parseBoolean(wavExmlObject.getAttr("FilterUsersActive")));
				setFilterSuspended(Boolean.parseBoolean(wavExmlObject.getAttr("FilterUsersSuspended")));
				setFilterRegularUsers(Boolean.parseBoolean(wavExmlObject.getAttr("FilterUsersRegular")));
				setFilterAdminUsers(Boolean.parseBoolean(wavExmlObject.getAttr("FilterUsersAdmin")));
				setFilterSiteUsers(Boolean.parseBoolean(wavExmlObject.getAttr("FilterUsersSite")));
				setFilterNetworkUsers(Boolean.parseBoolean(wavExmlObject.getAttr("FilterUsersNetwork")));
			}
			
			// Returns to the parent element, matching the same step in createContent.
			wavExmlObject.setParent();
        }
	}
	
	/**
	 * Accessors here store and return values without validation or copying.
	 */
	public String getPrefBTSLogLevel()					{ return this.BTSLogLevel;}
	public void setPrefBTSLogLevel(String logLevel)		{ this.BTSLogLevel = logLevel;}
	public String getPrefBTSLogSize()					{ return this.BTSLogSize;}

	public String getPrefPrivateKeyLocation()					{ return this.privateKeyLocation; }
	public String getPrefBTSKeyLocation()						{ return this.BTSKeyLocation;}
	public String getPrefLegacyExternalSSHApplication()	{ return this.legacyExternalSSHApplication;}
	public String getPrefExternalSSHApplicationPath()	{ return this.externalSSHApplication_path;}
	public String getPrefExternalSSHApplicationParms()	{ return this.externalSSHApplication_parms;}
	
	
	public void setPrefPrivateKeyLocation(String location)				{ this.privateKeyLocation 		= location; }
	public void setPrefBTSKeyLocation(String location)					{ this.BTSKeyLocation 			= location;}
	public void setPrefLegacyExternalSSHApplication(String externalSSH){ this.legacyExternalSSHApplication=externalSSH;}
	public void setPrefExternalSSHApplicationPath(String externalPath)	{ this.externalSSHApplication_path=externalPath;}
	public void setPrefExternalSSHApplicationParms(String externalParms){ this.externalSSHApplication_parms=externalParms;}
	public void setPrefBTSLogSize(String logSize)						{ this.BTSLogSize = logSize;}
	

	
	public Boolean getPrefHideIBMMachines()	{ return this.isHideIBMMachines;}
	public Boolean getPrefHideIneligableGuests()	{ return this.isHideIneligableGuests;}
	public String getPrefLoginSSHUserName()	{ return this.loginSSHAUserName;}
	public void setPrefLoginSSHUserName(String loginUserName){ this.loginSSHAUserName = loginUserName;}
	
	public void setPrefHideIBMMachines(boolean shouldHide)	{ this.isHideIBMMachines = shouldHide;}
	public void setPrefHideIneligableGuests(boolean shouldHide)	{ this.isHideIneligableGuests = shouldHide;}
	/**
	 * Only the animation and hide-on-minimized getters go through WAVEconv; the other Boolean
	 * getters rely on autoboxing of the primitive field.
	 */
	public Boolean getPrefAnimation()				{ return WAVEconv.boolean2Boolean(this.isAnimationUsed); }
	public void setPrefAnimation(boolean animation)	{ this.isAnimationUsed = animation; }
	
	public Boolean getPrefHideOnMinimized()				{ return WAVEconv.boolean2Boolean(this.isHideOnMinimized); }
	public void setPrefHideOnMinimized(boolean isHide)	{ this.isHideOnMinimized = isHide; }
	
	public Boolean isPrefLogonBy()				{ return this.zvmLogonBy; }
	public void setPrefLogonBy(boolean logonBy)	{ this.zvmLogonBy = logonBy; }

	public String getPrefLogonByUser()				{ return this.zvmLogonByUserName; }
	public void setPrefLogonByUser(String logonByUser)	{ this.zvmLogonByUserName = logonByUser; }
	
	public void setPrefDismissMessageWorkUnitSubmitted(boolean dismiss) {dismissMessageWorkUnitSubmitted = dismiss;}
	public Boolean getPrefDismissMessageWorkUnitSubmitted()	{ return dismissMessageWorkUnitSubmitted;}

	//user filtering prefs
	public Boolean getFilterActive() {
		return filterActive;
	}

	/**
	 * Takes a primitive, so once this filter is set the setter cannot return it to null.
	 */
	public void setFilterActive(boolean filterActive) {
		this.filterActive = filterActive;
	}

	public Boolean getFilterSuspended() {
		return filterSuspended;
	}

	public void setFilterSuspended(boolean filterSuspended) {
		this.filterSuspended = filterSuspended;
	}

	public Boolean getFilterRegularUsers() {
		return filterRegularUsers;
	}

	public void setFilterRegularUsers(boolean filterRegularUsers) {
		this.filterRegularUsers = filterRegularUsers;
	}

	public Boolean getFilterAdminUsers() {
		return filterAdminUsers;
	}

	public void setFilterAdminUsers(boolean filterAdminUsers) {
		this.filterAdminUsers = filterAdminUsers;
	}

	public Boolean getFilterSiteUsers() {
		return filterSiteUsers;
	}

	public void setFilterSiteUsers(boolean filterSiteUsers) {
		this.filterSiteUsers = filterSiteUsers;
	}

	public Boolean getFilterNetworkUsers() {
		return filterNetworkUsers;
	}

	public void setFilterNetworkUsers(boolean filterNetworkUsers) {
		this.filterNetworkUsers = filterNetworkUsers;
	}

	@Override
	public void performPersonalization()
	{
		// Each preference is pushed under the same key used as its XML attribute name, so stored
		// content and user preferences share one naming scheme.
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("Animation", getPrefAnimation());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("HideOnMinimized", getPrefHideOnMinimized());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("HideIBMMachines", getPrefHideIBMMachines());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("HideIneligableGuests", getPrefHideIneligableGuests());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("BTSLogLevel", getPrefBTSLogLevel());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("BTSLogSize", getPrefBTSLogSize());
		
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("DefaultPrivateKeyLocation", getPrefPrivateKeyLocation());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("DefaultBTSPrivateKeyLocation", getPrefBTSKeyLocation());
		
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("ExternalSSHApplication", getPrefLegacyExternalSSHApplication());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("ExternalSSHApplicationPath", getPrefExternalSSHApplicationPath());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("ExternalSSHApplicationParms", getPrefExternalSSHApplicationParms());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("LoginSSHUser", getPrefLoginSSHUserName());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("LoginByZVM", isPrefLogonBy());
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("LoginByZVMUser", getPrefLogonByUser());
		
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("DismissMessageWorkUnitSubmitted", getPrefDismissMessageWorkUnitSubmitted());
		
		// Filter values are pushed as a group whenever the active filter is set; the other five
		// are passed exactly as their getters return them, which can be null if only some filters
		// were set through the setters.
		if(getFilterActive() != null){
			WAVEvariables.getInstance().getCurrWAVEUser().setPreference("FilterUsersActive", getFilterActive());
			WAVEvariables.getInstance().getCurrWAVEUser().setPreference("FilterUsersSuspended", getFilterSuspended());
			WAVEvariables.getInstance().getCurrWAVEUser().setPreference("FilterUsersRegular", getFilterRegularUsers());
			WAVEvariables.getInstance().getCurrWAVEUser().setPreference("FilterUsersAdmin", getFilterAdminUsers());
			WAVEvariables.getInstance().getCurrWAVEUser().setPreference("FilterUsersSite", getFilterSiteUsers());
			WAVEvariables.getInstance().getCurrWAVEUser().setPreference("FilterUsersNetwork", getFilterNetworkUsers());
		}
	}
}
