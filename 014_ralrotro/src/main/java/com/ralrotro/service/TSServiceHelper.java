package com.ralrotro.service;

import com.ralrotro.util.option.TSOptionHelper;
import com.ralrotro.util.option.TSOptionItemDescription;

/**
 * Provides the functionality for reading in and verifying the arguments of an
 * input data object.
 * 
 * 
 */
public class TSServiceHelper extends TSOptionHelper {
    private TSServiceName serviceName;

    /**
     * Constructs a service helper instance.
     * 
     * @param serviceName
     *            TSServiceName instance.
     */
    public TSServiceHelper(TSServiceName serviceName) {
        // The name is stored as given and dereferenced on every getDescription call.
        this.serviceName = serviceName;
    }

    /**
     * Returns the service option description for the given key.
     * 
     * @param name
     *            Name that is used to get the service option description.
     * 
     * @return a TSOptionItemDescription instance.
     */
    public TSOptionItemDescription getDescription(String name) {
        // Only input options are searched. Output options are never found here.
        return serviceName.getServiceDescription().getInputDescription().getItem(name);
    }

    /**
     * Returns the name of the service.
     * 
     * @return name of the service.
     */
    public TSServiceName getServiceName() {
        return serviceName;
    }

    /**
     * Throws an exception when a required option is not specified.
     * 
     * @param name
     *            Name to use for the option.
     */
    public void throwNotSpecifiedException(String name) {
        TSServiceException exc = new TSServiceException("Option \"" + name + "\" not specified");

        // The default code 99 is replaced by the option-specific code from
        // getNotSpecifiedErrorCode.
        exc.setErrorCode(getNotSpecifiedErrorCode(name));

        throw exc;
    }

    /**
     * Throws an exception when an options value is the wrong type.
     * 
     * @param name
     *            Name to use for the option.
     */
    public void throwWrongTypeException(String name) {
        // Unlike the not-specified case, this keeps the default error code 99.
        throw new TSServiceException("Option \"" + name + "\" has a wrong type");
    }
}
