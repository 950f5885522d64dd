package com.ralrotro.visualization;

/**
 * Holds a partner graph and a limit value.
 *
 */
public class NodeBinding extends ViewHost {

    /**
     * Constructor.
     */
    public NodeBinding() {
        // partner stays null until setPartner is called.
        partner = null;
    }

    /**
     * Gets the partner.
     *
     * @return The partner.
     */
    public LayeredGraph getPartner() {
        return partner;
    }

    /**
     * Sets the partner.
     *
     * @param node The partner.
     */
    public void setPartner(LayeredGraph node) {
        partner = node;
    }

    /**
     * @return the limit.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Sets the limit.
     *
     * @param limit the limit
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    private LayeredGraph partner;
    /**
     * limit defaults to 3; setLimit stores any value without a range check.
     */
    private int limit = 3;

}
