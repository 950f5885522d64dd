package com.ralrotro.util;

import java.io.Serializable;

/**
 * <p>
 * Base class for identifying product parameters.
 * </p>
 *
 * @tsalph
 */
public class TSProduct implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * The name used for an unknown value.
     *
     * @tsalph
     */
    public static final String NONE = "Unknown";


    /**
     * The default product version.
     * 
     * @tsalph
     */
    static protected final String PRODUCT_VERSION = "9.1";


    /**
     * Gets the version of the product.
     *
     * @return The version of the product.
     *
     * @tsalph
     */
    public String getProductVersionString() {
        // Holds PRODUCT_VERSION, "9.1", until a subclass calls setProductVersionString. Whatever
        // was set, including null, is returned as given.
        return this.productVersionString;
    }

    /**
     * Sets the version of the product.
     *
     * @param productVersionString The version of the product.
     *
     * @tsalph
     */
    protected void setProductVersionString(String productVersionString) {
        this.productVersionString = productVersionString;
    }


    // Contains the version string.
    private String productVersionString = PRODUCT_VERSION;
}
