package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.TableViewDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * Represents the user's personalization settings associated with a specific hardware element
 *
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class WAVEPersonalizationObjectHardwareElement extends AbstractWAVEPersonalizationObject
{
	/**
	 * Tag for hardware type. Indicates the hardware type
	 */
	public static final String PROPERTY_HARDWARE_TYPE = "HardwareType";

	/**
	 * Tag for hardware name. Indicates the hardware name
	 */
	public static final String PROPERTY_HARDWARE_NAME = "HardwareName";

	/**
	 * Tag for selected tab in system-view
	 */
	public static final String PROPERTY_SELECTED_TAB_SYSTEM_VIEW = "SelectedTabInSystemView";

	/**
	 * Tag for selected sub tab in system-view
	 */
	public static final String PROPERTY_SELECTED_SUB_TAB_SYSTEM_VIEW = "SelectedSubTabInSystemView";

	/**
	 * Tag for user group table-filter string
	 */
	public static final String PROPERTY_FILTER_STRING_USERS = "FilterStringUsers";
	
	/** Tag for network table-filter string */
	public static final String PROPERTY_FILTER_STRING_NETWORK = "FilterStringNetwork";

    /** Tag for prototype table-filter string */
    public static final String PROPERTY_FILTER_STRING_PROTO = "FilterStringProto";

    /** Tag for DASD group table-filter string */
    public static final String PROPERTY_FILTER_STRING_DASD_GROUP = "FilterStringDASDGroup";

    /** Tag for DASD volume table-filter string */
    public static final String PROPERTY_FILTER_STRING_DASD_VOLUME = "FilterStringDASDVolume";

	/**
	 * Tag for system status table-filter string
	 */
	public static final String PROPERTY_FILTER_STRING_SYSTEM_STATUS = "FilterStringSystemStatus";

	/**
	 * Tag for the selected GroupBy index
	 */
	public static final String PROPERTY_SELECTED_GROUP_BY_INDEX = "SelectedGroupByIndex";

	/**
	 * Tag for sorting user group table columnm
	 */
	public static final String PROPERTY_SORT_TYPE_USER_GROUPS = "SortTypeUserGroups";

	/**
	 * Tag for sorting user table columnm
	 */
	public static final String PROPERTY_SORT_TYPE_USERS = "SortTypeUsers";

	/**
	 * Tag for sorting network table columnm
	 */
	public static final String PROPERTY_SORT_TYPE_NETWORK = "SortTypeNetwork";

    /**
	 * Tag for sorting prototype table columnm
	 */
	public static final String PROPERTY_SORT_TYPE_PROTOTYPES = "SortTypePrototypes";

    /**
	 * Tag for sorting DASD group table columnm
	 */
	public static final String PROPERTY_SORT_TYPE_DASD_GROUPS = "SortTypeDASDGroups";

    /**
	 * Tag for sorting DASD volume table columnm
	 */
	public static final String PROPERTY_SORT_TYPE_DASD_VOLUMES = "SortTypeVolumes";

	/**
	 * Tag for sorting user group table columnm
	 */
	public static final String PROPERTY_SORT_ORDER_USER_GROUPS = "SortOrderUserGroups";

	/**
	 * Tag for sorting user table columnm
	 */
	public static final String PROPERTY_SORT_ORDER_USERS = "SortOrderUsers";

	/**
	 * Tag for  sorting network table columnm
	 */
	public static final String PROPERTY_SORT_ORDER_NETWORK = "SortOrderNetwork";

    /**
	 * Tag for  sorting prototype table columnm
	 */
	public static final String PROPERTY_SORT_ORDER_PROTOTYPES = "SortOrderPrototypes";

    /**
	 * Tag for  sorting DASD group table columnm
	 */
	public static final String PROPERTY_SORT_ORDER_DASD_GROUPS = "SortOrderDASDGroups";

    /**
	 * Tag for  sorting DASD volume table columnm
	 */
	public static final String PROPERTY_SORT_ORDER_DASD_VOLUMES = "SortOrderVolumes";

	/**
	 * Tag for user group selected view
	 */
	public static final String PROPERTY_SELECTED_VIEW_USER_GROUP = "selectedViewUserGroup";

	/**
	 * Tag for network selected view
	 */
	public static final String PROPERTY_SELECTED_VIEW_NETWORK = "selectedViewNetwork";

    /**
	 * Tag for prototype selected view
	 */
	public static final String PROPERTY_SELECTED_VIEW_PROTOTYPE = "selectedViewPrototype";

    /**
	 * Tag for DASD group selected view
	 */
	public static final String PROPERTY_SELECTED_VIEW_DASD_GROUP = "selectedViewDASDGroup";

    /**
	 * Tag for DASD volume selected view
	 */
	public static final String PROPERTY_SELECTED_VIEW_DASD_VOLUME = "selectedViewDASDVolume";

	/**
	 * Tag for user group selected view columns
	 */
	public static final String PROPERTY_SELECTED_VIEW_USER_GROUP_COLUMNS = "selectedViewUserGroupColumns";

	/**
	 * Tag for network selected view columns
	 */
	public static final String PROPERTY_SELECTED_VIEW_NETWORK_COLUMNS = "selectedViewNetworkColumns";

    /**
	 * Tag for prototype selected view columns
	 */
	public static final String PROPERTY_SELECTED_VIEW_PROTOTYPE_COLUMNS = "selectedViewPrototypeColumns";

    /**
	 * Tag for DASD group selected view columns
	 */
	public static final String PROPERTY_SELECTED_VIEW_DASD_GROUP_COLUMNS = "selectedViewDASDGroupColumns";

    /**
	 * Tag for DASD volume selected view columns
	 */
	public static final String PROPERTY_SELECTED_VIEW_DASD_VOLUME_COLUMNS = "selectedViewDASDVolumeColumns";

	/** Name of the hardware-system the user is working on */
	private String HardwareElementName = "";
    /** Type of the hardware-system the user is working on */
    private String HardwareElementType = "";

    /** variable indicating the tab that is currently selected in
        system view.
     */
    private int currSelectedTabInSystemView = 0;

    /** variable indicating the sub-tab that is currently selected in
	 * the selected tab in the system view.
	 */
	private int currSelectedSubTabInSystemView = 0;

	/**
	 * Selected index in GroupBy
	 */
	private int currSelectedGroupByIndex = 0;

	/** user group table filter  */
	private String UserGroupFilterString;
	
	/** network table filter  */
	private String NetworkFilterString;

    /** prototype table filter  */
	private String PrototypeFilterString;

    /** DASD group table filter  */
	private String dasdGroupFilterString;

    /** DASD volume table filter  */
	private String dasdVolumeFilterString;

	/** system status table filter  */
	private String SystemStatusFilterString;

	/**
	 * User group table sort type
	 */
	private String UserGroupSortType;

	/**
	 * User table sort type
	 */
	private String UserSortType;

	/**
	 * Network table sort type
	 */
	private String NetworkSortType;

    /**
	 * Prototype table sort type
	 */
	private String PrototypeSortType;

    /**
	 * DASD group table sort type
	 */
	private String dasdGroupSortType;

    /**
	 * DASD volume table sort type
	 */
	private String dasdVolumeSortType;

	/**
	 * User group table sort order
	 */
	private String UserGroupSortOrder;

	/**
	 * User table sort order
	 */
	private String UserSortOrder;

	/**
	 * Network table sort order
	 */
	private String NetworkSortOrder;

    /**
	 * Prototype table sort order
	 */
	private String PrototypeSortOrder;

    /**
	 * DASD group table sort order
	 */
	private String dasdGroupSortOrder;

    /**
	 * DASD volume table sort order
	 */
	private String dasdVolumeSortOrder;

	/**
	 * User group table selected view
	 */
	private String UserGroupSelectedView;

	/** user group table selected view fields */
	private TableViewDescriptor UserGroupSelectedViewFields = new TableViewDescriptor();

	/**
	 * Network table selected view
	 */
	private String NetworkSelectedView;

	/** Network table selected view fields */
	private TableViewDescriptor NetworkSelectedViewFields = new TableViewDescriptor();

    /**
	 * Prototype table selected view
	 */
	private String PrototypeSelectedView;

	/** Prototype table selected view fields */
	private TableViewDescriptor PrototypeSelectedViewFields = new TableViewDescriptor();

    /**
	 * DASD group table selected view
	 */
	private String DASDGroupSelectedView;

	/** DASD table selected view fields */
	private TableViewDescriptor DASDGroupSelectedViewFields = new TableViewDescriptor();

    /**
	 * DASD volume table selected view
	 */
	private String DASDVolumeSelectedView;

	/** DASD table selected view fields */
	private TableViewDescriptor DASDVolumeSelectedViewFields = new TableViewDescriptor();

    /**
     * Creates an object with default state: empty type and name, tab, sub-tab and GroupBy index 0,
     * null filter, sort and view strings, and empty column descriptors.
     */
    public WAVEPersonalizationObjectHardwareElement()
    {
        super("SaveHardware");
    }

    /**
     * The field defaults apply here too; only the superclass receives the map, and this
     * constructor reads nothing from it.
     */
    public WAVEPersonalizationObjectHardwareElement(HashMap<String, String> map)
    {
        super(map);
    }

    @Override
    public void setName()
    {
        // Builds the name from type and name, e.g. type "T1" and name "H1" give "HW.T1.H1"; with
        // the default empty fields the result is "HW..". A null type or name appears as the text
        // "null" through string concatenation.
        setName("HW." + getHardwareElementType() + "." + getHardwareElementName());
    }

    @Override
    public String getID()
    {
        // The ID is the name itself, so it changes only when setName() is called after the type or
        // name changes. Two objects with the same type and name get the same ID.
        return getName();
    }

    /**
     * Serializes every setting into one HardwareElement element and stores the XML text as this
     * object's content. parseContent is its counterpart and reads the same attributes.
     */
    @Override
    public void createContent()
    {
        WAVExml doc = new WAVExml();

        doc.setParent();
        doc.addChild("HardwareElement");
        // The attribute names are the PROPERTY_ constants that parseContent reads back. XML names
        // are case-sensitive, so renaming a constant or changing its text stops previously saved
        // values from being found.
        doc.addAttr(PROPERTY_HARDWARE_TYPE, getHardwareElementType());
        doc.addAttr(PROPERTY_HARDWARE_NAME, getHardwareElementName());
        // Integer settings are written in decimal with Integer.toString, e.g. tab 2 becomes "2",
        // which parseContent turns back into an int.
        doc.addAttr(PROPERTY_SELECTED_TAB_SYSTEM_VIEW, Integer.toString(currSelectedTabInSystemView));
        doc.addAttr(PROPERTY_SELECTED_SUB_TAB_SYSTEM_VIEW, Integer.toString(currSelectedSubTabInSystemView));
		doc.addAttr(PROPERTY_FILTER_STRING_USERS, getUserGroupFilterString());
		doc.addAttr(PROPERTY_FILTER_STRING_NETWORK, getNetworkFilterString());
        doc.addAttr(PROPERTY_FILTER_STRING_PROTO, getPrototypeFilterString());
        doc.addAttr(PROPERTY_FILTER_STRING_DASD_GROUP, getDasdGroupFilterString());
        doc.addAttr(PROPERTY_FILTER_STRING_DASD_VOLUME, getDasdVolumeFilterString());
		doc.addAttr(PROPERTY_FILTER_STRING_SYSTEM_STATUS, getSystemStatusFilterString());
		doc.addAttr(PROPERTY_SORT_TYPE_USER_GROUPS, getUserGroupSortType());
		doc.addAttr(PROPERTY_SORT_ORDER_USER_GROUPS, getUserGroupSortOrder());
		doc.addAttr(PROPERTY_SORT_TYPE_USERS, getUserSortType());
		doc.addAttr(PROPERTY_SORT_ORDER_USERS, getUserSortOrder());
		doc.addAttr(PROPERTY_SORT_TYPE_NETWORK, getNetworkSortType());
		doc.addAttr(PROPERTY_SORT_ORDER_NETWORK, getNetworkSortOrder());
        doc.addAttr(PROPERTY_SORT_TYPE_PROTOTYPES, getPrototypeSortType());
		doc.addAttr(PROPERTY_SORT_ORDER_PROTOTYPES, getPrototypeSortOrder());
        doc.addAttr(PROPERTY_SORT_TYPE_DASD_GROUPS, getDasdGroupSortType());
        doc.addAttr(PROPERTY_SORT_ORDER_DASD_GROUPS, getDasdGroupSortOrder());
        doc.addAttr(PROPERTY_SORT_TYPE_DASD_VOLUMES, getDasdVolumeSortType());
        doc.addAttr(PROPERTY_SORT_ORDER_DASD_VOLUMES, getDasdVolumeSortOrder());
		doc.addAttr(PROPERTY_SELECTED_GROUP_BY_INDEX, Integer.toString(getCurrSelectedGroupByIndex()));
		doc.addAttr(PROPERTY_SELECTED_VIEW_USER_GROUP, getUserGroupSelectedView());
		// Each *SelectedViewFields descriptor is stored as its toString() result, and a null
		// descriptor is left out. parseContent can leave one null when its columns
		// attribute was missing.
		if (getUserGroupSelectedViewFields() != null)
			doc.addAttr(PROPERTY_SELECTED_VIEW_USER_GROUP_COLUMNS, getUserGroupSelectedViewFields().toString());
		doc.addAttr(PROPERTY_SELECTED_VIEW_NETWORK, getNetworkSelectedView());
		if (getNetworkSelectedViewFields() != null)
			doc.addAttr(PROPERTY_SELECTED_VIEW_NETWORK_COLUMNS, getNetworkSelectedViewFields().toString());
        doc.addAttr(PROPERTY_SELECTED_VIEW_PROTOTYPE, getPrototypeSelectedView());
		if (getPrototypeSelectedViewFields() != null)
			doc.addAttr(PROPERTY_SELECTED_VIEW_PROTOTYPE_COLUMNS, getPrototypeSelectedViewFields().toString());
        doc.addAttr(PROPERTY_SELECTED_VIEW_DASD_GROUP, getDASDGroupSelectedView());
        if (getDASDGroupSelectedViewFields() != null)
        	doc.addAttr(PROPERTY_SELECTED_VIEW_DASD_GROUP_COLUMNS, getDASDGroupSelectedViewFields().toString());
        doc.addAttr(PROPERTY_SELECTED_VIEW_DASD_VOLUME, getDASDVolumeSelectedView());
        if (getDASDVolumeSelectedViewFields() != null)
        	doc.addAttr(PROPERTY_SELECTED_VIEW_DASD_VOLUME_COLUMNS, getDASDVolumeSelectedViewFields().toString());
        doc.setParent();

        String XML = doc.waveXMLwrite();
        setContent(XML);
    }

    /**
     * Restores the settings from the stored content. Each string setting takes whatever getAttr
     * returns for its attribute, without any validation.
     */
    @Override
    public void parseContent()
    {
        WAVExml doc = new WAVExml();
        doc.waveXMLread(getContent());

        // If the content has no HardwareElement child, nothing is read and every field keeps its
        // current value.
        if (doc.setChild("HardwareElement"))
        {
            String hardwareType;
            // Type and name are read here, but this method does not call setName(), so getName()
            // and getID() keep their earlier value until setName() is called again.
            hardwareType = doc.getAttr(PROPERTY_HARDWARE_TYPE);
            setHardwareElementType(hardwareType);

            String hardwareName;
            hardwareName = doc.getAttr(PROPERTY_HARDWARE_NAME);
            setHardwareElementName(hardwareName);

            // A negative tab index read here resets the tab to 0 instead of keeping the previous
            // one; passed straight to the setter it would simply be ignored.
            int tabIndex = WAVEconv.str2int(doc.getAttr(PROPERTY_SELECTED_TAB_SYSTEM_VIEW));
            if (tabIndex >= 0)
            {
                setSelectedTabInSystemView(tabIndex);
            } else
            {
                setSelectedTabInSystemView(0);
            }

            // Unlike the tab, a negative sub-tab leaves the current sub-tab unchanged. This check
            // is the only guard, because setSelectedSubTabInSystemView accepts any value.
            int subTabIndex = WAVEconv.str2int(doc.getAttr(PROPERTY_SELECTED_SUB_TAB_SYSTEM_VIEW));
            if (subTabIndex >= 0)
            {
                setSelectedSubTabInSystemView(subTabIndex);
            } // End set sub tab selection
            setUserGroupFilterString(doc.getAttr(PROPERTY_FILTER_STRING_USERS));
            setNetworkFilterString(doc.getAttr(PROPERTY_FILTER_STRING_NETWORK));
            setPrototypeFilterString(doc.getAttr(PROPERTY_FILTER_STRING_PROTO));
            setDasdGroupFilterString(doc.getAttr(PROPERTY_FILTER_STRING_DASD_GROUP));
            setDasdVolumeFilterString(doc.getAttr(PROPERTY_FILTER_STRING_DASD_VOLUME));
			setSystemStatusFilterString(doc.getAttr(PROPERTY_FILTER_STRING_SYSTEM_STATUS));
			setUserGroupSortType(doc.getAttr(PROPERTY_SORT_TYPE_USER_GROUPS));
			setUserGroupSortOrder(doc.getAttr(PROPERTY_SORT_ORDER_USER_GROUPS));
			setUserSortType(doc.getAttr(PROPERTY_SORT_TYPE_USERS));
			setUserSortOrder(doc.getAttr(PROPERTY_SORT_ORDER_USERS));
			setNetworkSortType(doc.getAttr(PROPERTY_SORT_TYPE_NETWORK));
			setNetworkSortOrder(doc.getAttr(PROPERTY_SORT_ORDER_NETWORK));
            setPrototypeSortType(doc.getAttr(PROPERTY_SORT_TYPE_PROTOTYPES));
			setPrototypeSortOrder(doc.getAttr(PROPERTY_SORT_ORDER_PROTOTYPES));
            setDasdGroupSortType(doc.getAttr(PROPERTY_SORT_TYPE_DASD_GROUPS));
            setDasdGroupSortOrder(doc.getAttr(PROPERTY_SORT_ORDER_DASD_GROUPS));
            setDasdVolumeSortType(doc.getAttr(PROPERTY_SORT_TYPE_DASD_VOLUMES));
            setDasdVolumeSortOrder(doc.getAttr(PROPERTY_SORT_ORDER_DASD_VOLUMES));
            try
            {
            	// Integer.parseInt throws NumberFormatException for null as well as for
            	// non-numeric text, so a missing attribute also ends up in the catch below.
            	// Negative numbers parse and are stored as they are, e.g. "-1" gives index -1.
            	setCurrSelectedGroupByIndex(Integer.parseInt(doc.getAttr(PROPERTY_SELECTED_GROUP_BY_INDEX)));
            } catch (NumberFormatException nfe)
            {
				// missing or invalid value: keep the current index
            }
            setUserGroupSelectedView(doc.getAttr(PROPERTY_SELECTED_VIEW_USER_GROUP));
            // A missing columns attribute sets the descriptor to null rather than to an empty
            // TableViewDescriptor, so callers of the getter must allow for null after parsing. The
            // network, prototype, DASD group and DASD volume columns below follow the same rule.
            String guestSelectedFields = doc.getAttr(PROPERTY_SELECTED_VIEW_USER_GROUP_COLUMNS);
            if (guestSelectedFields == null)
            {
            	setUserGroupSelectedViewFields(null);
            }
            else
            {
            	// The descriptor is rebuilt from the text that createContent wrote with
            	// toString(), so the two forms must stay compatible.
            	setUserGroupSelectedViewFields(new TableViewDescriptor(guestSelectedFields));
            }
            setNetworkSelectedView(doc.getAttr(PROPERTY_SELECTED_VIEW_NETWORK));
            String networkSelectedFields = doc.getAttr(PROPERTY_SELECTED_VIEW_NETWORK_COLUMNS);
            if (networkSelectedFields == null)
            {
            	setNetworkSelectedViewFields(null);
            }
            else
            {
            	setNetworkSelectedViewFields(new TableViewDescriptor(networkSelectedFields));
            }

            setPrototypeSelectedView(doc.getAttr(PROPERTY_SELECTED_VIEW_PROTOTYPE));
            String prototypeSelectedFields = doc.getAttr(PROPERTY_SELECTED_VIEW_PROTOTYPE_COLUMNS);
            if (prototypeSelectedFields == null)
            {
            	setPrototypeSelectedViewFields(null);
            }
            else
            {
            	setPrototypeSelectedViewFields(new TableViewDescriptor(prototypeSelectedFields));
            }

            setDASDGroupSelectedView(doc.getAttr(PROPERTY_SELECTED_VIEW_DASD_GROUP));
            String DASDGroupSelectedFields = doc.getAttr(PROPERTY_SELECTED_VIEW_DASD_GROUP_COLUMNS);
            if (DASDGroupSelectedFields == null)
            {
            	setDASDGroupSelectedViewFields(null);
            }
            else
            {
            	setDASDGroupSelectedViewFields(new TableViewDescriptor(DASDGroupSelectedFields));
            }

            setDASDVolumeSelectedView(doc.getAttr(PROPERTY_SELECTED_VIEW_DASD_VOLUME));
            String DASDVolumeSelectedFields = doc.getAttr(PROPERTY_SELECTED_VIEW_DASD_VOLUME_COLUMNS);
            if (DASDVolumeSelectedFields == null)
            {
            	setDASDVolumeSelectedViewFields(null);
            }
            else
            {
            	setDASDVolumeSelectedViewFields(new TableViewDescriptor(DASDVolumeSelectedFields));
            }

            doc.setParent();
        }
    }

    /**
     * Set Hardware Name
     * @param hardwareName Hardware's name
     */
    public void setHardwareElementName(String hardwareName)
    {
        // Stored as given, including null. The name used by getID() is not updated until setName()
        // is called.
        this.HardwareElementName =  hardwareName;
    }

    /**
     * @return HW's name
     */
    public String getHardwareElementName()
    {
        return HardwareElementName;
    }

    /**
     * Set Hardware Type
     * @param hardwareType HW Type
     */
    public void setHardwareElementType(String hardwareType)
    {
        // Stored as given, including null; like the hardware name, it reaches the name and ID only
        // through setName().
        this.HardwareElementType =  hardwareType;
    }

    /**
     * @return HW's type
     */
    public String getHardwareElementType()
    {
        return HardwareElementType;
    }

	/**
	 * Returns the last non-negative tab that was set, 0 by default.
	 */
	public int getSelectedTabInSystemView()
	{
		return currSelectedTabInSystemView;
	}

	/** 	 
	 * sets the tab for this P&O; negative values are ignored.
	 * 
	 * @param tab tab-number
	 * 
	 */
	public void setSelectedTabInSystemView(int tab)
	{
		// Negative values leave the previous tab in place, so a caller that wants a reset must
		// pass 0.
		if (tab >= 0)
		{
			currSelectedTabInSystemView = tab;
		}
	}

	/**
	 * @return sub-tab selected in the tab
	 */
	public int getSelectedSubTabInSystemView()
	{
		return currSelectedSubTabInSystemView;
	}

	/** 	 
	 * sets the sub-tab for this P&O.
	 * 
	 * @param subTab sub-tab-number
	 * 
	 */
	public void setSelectedSubTabInSystemView(int subTab)
	{
		// Any value is stored, including negatives; only parseContent filters negative input
		// before calling this.
		currSelectedSubTabInSystemView = subTab;    
	}

    @Override
    public void performPersonalization()
    {
    }


    public String getUserGroupFilterString()
    {
        return UserGroupFilterString;
    }

    /**
     * Sets the filter string to be saved.
     * @param newFilterString
     */
    public void setUserGroupFilterString(String newFilterString)
    {
        this.UserGroupFilterString = newFilterString;
    }
    
	public String getNetworkFilterString()
    {
        return NetworkFilterString;
    }

    /**
     * Sets the filter string to be saved.
     * @param newFilterString
     */
    public void setNetworkFilterString(String newFilterString)
    {
        this.NetworkFilterString = newFilterString;
    }

    /**
	 * @return DASD group filter string
	 */
	public String getDasdGroupFilterString() { return dasdGroupFilterString; }

	/**
	 * Sets the filter string to be saved.
	 * @param newFilterString
	 */
	public void setDasdGroupFilterString(String newFilterString)
	{
		this.dasdGroupFilterString = newFilterString;
	}

	/**
	 * @return DASD volume filter string
	 */
	public String getDasdVolumeFilterString() { return dasdVolumeFilterString; }

	/**
	 * Sets the filter string to be saved.
	 * @param newFilterString
	 */
	public void setDasdVolumeFilterString(String newFilterString)
	{
		this.dasdVolumeFilterString = newFilterString;
	}

    /**
	 * @return OS prototype filter string
	 */
	public String getPrototypeFilterString() { return PrototypeFilterString; }

	/**
	 * Sets the filter string to be saved.
	 * @param newFilterString
	 */
	public void setPrototypeFilterString(String newFilterString)
	{
		this.PrototypeFilterString = newFilterString;
	}

	/**
	 * @return system status filter string.
	 */
	public String getSystemStatusFilterString()
	{
		return SystemStatusFilterString;
	}
	
    /**
     * Sets the filter string to be saved.
     * @param newFilterString
     */
    public void setSystemStatusFilterString(String newFilterString)
    {
        this.SystemStatusFilterString = newFilterString;
    }
    
	/**
     * @return user group table sort type
     */
    public String getUserGroupSortType()
    {
        return UserGroupSortType;
    }

    /**
     * Sets the sort type to be saved.
     * @param newSortType
     */
    public void setUserGroupSortType(String newSortType)
    {
        this.UserGroupSortType = newSortType;
    }

	/**
    * @return user table sort type
    */
   public String getUserSortType()
   {
       return UserSortType;
   }

   /**
    * Sets the sort type to be saved.
    * @param newSortType
    */
   public void setUserSortType(String newSortType)
   {
       this.UserSortType = newSortType;
   }

    /**
	 * @return network table sort type
	 */
	public String getNetworkSortType() { return NetworkSortType; }

	/**
	 * Sets the sort type to be saved.
	 * @param newSortType
	 */
	public void setNetworkSortType(String newSortType)
	{
		this.NetworkSortType = newSortType;
	}

	/**
	 * @return prototype table sort type
	 */
	public String getPrototypeSortType() { return PrototypeSortType; }

	/**
	 * Sets the sort type to be saved.
	 * @param newSortType
	 */
	public void setPrototypeSortType(String newSortType)
	{
		this.PrototypeSortType = newSortType;
	}

	/**
	 * @return dasd group table sort type
	 */
	public String getDasdGroupSortType() { return dasdGroupSortType; }

	/**
	 * Sets the sort type to be saved.
	 * @param newSortType
	 */
	public void setDasdGroupSortType(String newSortType)
	{
		this.dasdGroupSortType = newSortType;
	}

	/**
	 * @return dasd volume table sort type
	 */
	public String getDasdVolumeSortType() { return dasdVolumeSortType; }

	/**
	 * Sets the sort type to be saved.
	 * @param newSortType
	 */
	public void setDasdVolumeSortType(String newSortType)
	{
		this.dasdVolumeSortType = newSortType;
	}

    /**
	 * @return user group table sort order
	 */
	public String getUserGroupSortOrder() { return UserGroupSortOrder; }

	/**
	 * Sets the sort order to be saved.
	 * @param newSortOrder
	 */
	public void setUserGroupSortOrder(String newSortOrder)
	{
		this.UserGroupSortOrder = newSortOrder;
	}

	/**
	 * @return user table sort order
	 */
	public String getUserSortOrder() { return UserSortOrder; }

	/**
	 * Sets the sort order to be saved.
	 * @param newSortOrder
	 */
	public void setUserSortOrder(String newSortOrder)
	{
		this.UserSortOrder = newSortOrder;
	}

    /**
	 * @return network table sort order
	 */
	public String getNetworkSortOrder() { return NetworkSortOrder; }

	/**
	 * Sets the sort order to be saved.
	 * @param newSortOrder
	 */
	public void setNetworkSortOrder(String newSortOrder)
	{
		this.NetworkSortOrder = newSortOrder;
	}

	/**
	 * @return prototype table sort order
	 */
	public String getPrototypeSortOrder() { return PrototypeSortOrder; }

	/**
	 * Sets the sort order to be saved.
	 * @param newSortOrder
	 */
	public void setPrototypeSortOrder(String newSortOrder)
	{
		this.PrototypeSortOrder = newSortOrder;
	}

	/**
	 * @return dasd group table sort order
	 */
	public String getDasdGroupSortOrder() { return dasdGroupSortOrder; }

	/**
	 * Sets the sort order to be saved.
	 * @param newSortOrder
	 */
	public void setDasdGroupSortOrder(String newSortOrder)
	{
		this.dasdGroupSortOrder = newSortOrder;
	}

	/**
	 * @return dasd volume table sort order
	 */
	public String getDasdVolumeSortOrder() { return dasdVolumeSortOrder; }

	/**
	 * Sets the sort order to be saved.
	 * @param newSortOrder
	 */
	public void setDasdVolumeSortOrder(String newSortOrder)
	{
		this.dasdVolumeSortOrder = newSortOrder;
	}

    /**
	 * indicates what is the index of the current selected item in the GroupBy
	 * combo.
	 *
	 * @return the index for the combo, 0 if undefined.
	 */
	public int getCurrSelectedGroupByIndex() { return currSelectedGroupByIndex; }

	/**
	 * No range check: any index, including a negative one, is stored and later written out by
	 * createContent.
	 */
	public void setCurrSelectedGroupByIndex(int idx) { this.currSelectedGroupByIndex = idx; }

    /**
	 * @return user group table selected view
	 */
	public String getUserGroupSelectedView() { return UserGroupSelectedView; }

	/**
	 * Sets the table selected view to be saved.
	 * @param newView
	 */
	public void setUserGroupSelectedView(String newView)
	{
		this.UserGroupSelectedView = newView;
	}

	/**
	 * @return network table selected view
	 */
	public String getNetworkSelectedView() { return NetworkSelectedView; }

	/**
	 * Sets the table selected view to be saved.
	 * @param newView
	 */
	public void setNetworkSelectedView(String newView)
	{
		this.NetworkSelectedView = newView;
	}

    /**
	 * @return prototype table selected view
	 */
	public String getPrototypeSelectedView() { return PrototypeSelectedView; }

	/**
	 * Sets the table selected view to be saved.
	 * @param newView
	 */
	public void setPrototypeSelectedView(String newView)
	{
		this.PrototypeSelectedView = newView;
	}

	/**
	 * @return dasd group table selected view
	 */
	public String getDASDGroupSelectedView() { return DASDGroupSelectedView; }

	/**
	 * Sets the table selected view to be saved.
	 * @param newView
	 */
	public void setDASDGroupSelectedView(String newView)
	{
		this.DASDGroupSelectedView = newView;
	}

	/**
	 * @return dasd volume table selected view
	 */
	public String getDASDVolumeSelectedView() { return DASDVolumeSelectedView; }

	/**
	 * Sets the table selected view to be saved.
	 * @param newView
	 */
	public void setDASDVolumeSelectedView(String newView)
	{
		this.DASDVolumeSelectedView = newView;
	}

	/**
	 * @return the userGroupSelectedViewFields
	 */
	public TableViewDescriptor getUserGroupSelectedViewFields() {
		// Returns the stored descriptor itself, not a copy, so changes made through it are written
		// by the next createContent. The other descriptor getters behave the same way.
		return UserGroupSelectedViewFields;
	}

	/**
	 * @param userGroupSelectedViewFields the userGroupSelectedViewFields to set
	 */
	public void setUserGroupSelectedViewFields(TableViewDescriptor userGroupSelectedViewFields) {
		// null is accepted here; parseContent passes null when the columns attribute is missing.
		this.UserGroupSelectedViewFields = userGroupSelectedViewFields;
	}

	/**
	 * @return the networkSelectedViewFields
	 */
	public TableViewDescriptor getNetworkSelectedViewFields() {
		return NetworkSelectedViewFields;
	}

	/**
	 * @param networkSelectedViewFields the networkSelectedViewFields to set
	 */
	public void setNetworkSelectedViewFields(
			TableViewDescriptor networkSelectedViewFields) {
		this.NetworkSelectedViewFields = networkSelectedViewFields;
	}

    /**
	 * @return the PrototypeSelectedViewFields
	 */
	public TableViewDescriptor getPrototypeSelectedViewFields() {
		return PrototypeSelectedViewFields;
	}

	/**
	 * @param PrototypeSelectedView the PrototypeSelectedViewFields to set
	 */
	public void setPrototypeSelectedViewFields(TableViewDescriptor PrototypeSelectedView) {
		this.PrototypeSelectedViewFields = PrototypeSelectedView;
	}

	/**
	 * @return the DASDGroupSelectedViewFields
	 */
	public TableViewDescriptor getDASDGroupSelectedViewFields() {
		return DASDGroupSelectedViewFields;
	}

	/**
	 * @param DASDGroupSelectedViewFields the DASDGroupSelectedViewFields to set
	 */
	public void setDASDGroupSelectedViewFields(
			TableViewDescriptor DASDGroupSelectedViewFields) {
		this.DASDGroupSelectedViewFields = DASDGroupSelectedViewFields;
	}

	/**
	 * @return the DASDVolumeSelectedViewFields
	 */
	public TableViewDescriptor getDASDVolumeSelectedViewFields() {
		return DASDVolumeSelectedViewFields;
	}

	/**
	 * @param DASDVolumeSelectedViewFields the DASDVolumeSelectedViewFields to set
	 */
	public void setDASDVolumeSelectedViewFields(
			TableViewDescriptor DASDVolumeSelectedViewFields) {
		this.DASDVolumeSelectedViewFields = DASDVolumeSelectedViewFields;
	}
}
