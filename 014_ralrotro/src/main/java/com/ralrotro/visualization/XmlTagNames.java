/*
 * Names the XML elements and attributes of license documents as public constants, so code that
 * builds or matches them shares one spelling; XML names are case-sensitive, so each value must be
 * kept exactly as written.
 */
package com.ralrotro.visualization;

/**
 * This class contains the names of tags to be found in XML documents.
 *
 */

public class XmlTagNames {

    static public final String LICENSE_TAG = "license";

    static public final String FEATURES_TAG = "features";

    static public final String FEATURE_SET_TAG = "featureSet";

    static public final String OPTIONS_TAG = "options";

    static public final String FEATURE_TAG = "feature";

    static public final String DEFINITIONS_TAG = "definitions";

    static public final String VALUE_TAG = "value";

    static public final String REF_TAG = "ref";

    /**
     * ID_TAG is "ID" while ID_ATTR below is "id"; they differ only in case and are not
     * interchangeable.
     */
    static public final String ID_TAG = "ID";

    static public final String LAST_SAVED_TAG = "lastSaved";

    static public final String PRODUCT_NAME_TAG = "productName";

    static public final String TYPE_TAG = "type";

    static public final String TYPE_NAME_TAG = "typeName";

    static public final String NAME_TAG = "name";

    static public final String ID_ATTR = "id";

    static public final String PARAMETER_TAG = "parameter";

    static public final String CLASS_TAG = "class";

    static public final String PROPERTY_TAG = "property";

    static public final String DEFAULT_TAG = "default";

    static public final String DEFAULT_PARAMETERS_TAG = "defaultParameters";

    static public final String XML_TAG = "xml";

    /**
     * LIST_ELEMENT_TAG and LIST_ELEMENTS_TAG differ only by the trailing s.
     */
    static public final String LIST_ELEMENT_TAG = "listElement";

    static public final String LIST_ELEMENTS_TAG = "listElements";

    /**
     * HOST_IDS_ATTR below holds the same string, so changing one does not change the other.
     */
    static public final String HOST_IDS_TAG = "hostids";

    static public final String USERS_TAG = "users";

    public static final String USER_TAG = "user";

    public static final String MAX_TAG = "max";

    static public final String HOSTS_TAG = "hosts";

    static public final String RESTRICTIONS_TAG = "restrictions";

    static public final String SIMULTANEOUS_INSTANCES_PER_USER_TAG = "simultaneousInstancesPerUser";

    /**
     * The value spells out maxNumberOfSimultaneousInstances, longer than the constant name;
     * MAX_CONCURRENT_USERS_TAG does the same.
     */
    static public final String MAX_SIMULTANEOUS_INSTANCES_TAG = "maxNumberOfSimultaneousInstances";

    static public final String CONCURRENT_USAGE_TAG = "concurrentUsage";

    static public final String MAX_CONCURRENT_USERS_TAG = "maxNumberOfConcurrentUsers";

    static public final String HOST_IDS_ATTR = "hostids";

    static public final String INVALID_CENTRAL_RESTRICTION_TAG = "invalidCentralRestriction";

    /**
     * Same string as IndexedFeatureSets.getName() and as NAMED_USERS_ATTR.
     */
    static public final String NAMED_USERS_TAG = "namedUsers";

    /**
     * Same string as UnrestrictedNamedUserRestriction.getName().
     */
    static public final String UNRESTRICTED_NAMED_USERS_TAG = "unrestrictedNamedUsers";

    static public final String UNRESTRICTED_HOST_IDS_TAG = "unrestrictedHostIDs";

    static public final String EXPIRATION_DATE_TAG = "expirationDate";

    static public final String USER_NAME_IS_LOGIN_NAME_TAG = "userNameIsLoginName";

    /**
     * SLOT_ID_TAG, VALID_AFTER_TAG and LAST_ACCESSED_TAG share their names with the slotID,
     * validAfter and lastAccessed parameters of UnrestrictedNamedUserRestriction.allocateSlot.
     */
    static public final String SLOT_ID_TAG = "slotID";

    static public final String VALID_AFTER_TAG = "validAfter";

    static public final String LAST_ACCESSED_TAG = "lastAccessed";

    static public final String HOST_TAG = "host";

    static public final String DATE_TAG = "date";

    static public final String INVALIDATES_TAG = "invalidates";

    static public final String INVALID_LICENSE_TAG = "invalidLicense";

    static public final String NAMED_USERS_ATTR = "namedUsers";

    static public final String MESSAGE_TAG = "message";

    static public final String TIME_WINDOW_TAG = "timeWindow";

    static public final String LICENSE_NAME_TAG = "licenseName";

    static public final String SLOT_TIME_OUT_PERIOD_TAG = "slotTimeOutPeriod";

    /**
     * Spelled evictProtectionPeriod, while the TSSlot getter used in IndexedFeatureSets is named
     * getEvictProtectedPeriod.
     */
    static public final String EVICT_PROTECTION_PERIOD_TAG = "evictProtectionPeriod";
}
