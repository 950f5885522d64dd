package com.ralrotro.util.event;

import java.io.Serializable;

/**
 * An abstract module class. An event manager can have modules. On module
 * registration moduleRegistered() is invoked. The state queries of a module
 * are delegated to its parent event manager.
 */

public abstract class TSEventModule extends TSBaseEventManager implements Serializable {

    /**
     * Set only by moduleRegistered. Until then it is null, and every delegating query below throws
     * NullPointerException.
     */
    private TSBaseEventManager parent;

    private static final long serialVersionUID = 1L;

    /**
     * Protected default constructor.
     */
    protected TSEventModule() {

    }

    /**
     * Returns the context of the parent manager.
     */
    public int getContext() {
        // The module keeps no state of its own for these queries. Each answer is read from the
        // parent at call time.
        return parent.getContext();
    }
    /**
     * Override from the base class. Delegates to the parent manager.
     */
    public boolean isCoalesce() {
        return parent.isCoalesce();
    }
    /**
     * Override from the base class. Delegates to the parent manager.
     */
    public boolean isCoalescingDisabled() {
        return parent.isCoalescingDisabled();
    }
    /**
     * Override from the base class. Delegates to the parent manager.
     */
    public boolean isCoalescingPreservesOrder() {
        return parent.isCoalescingPreservesOrder();
    }
    /**
     * Override from the base class. Delegates to the parent manager.
     */
    public boolean isFiringEvents() {
        return parent.isFiringEvents();
    }
    /**
     * Override from the base class. Delegates to the parent manager.
     */
    public boolean isFiringVetoableEvents() {
        return parent.isFiringVetoableEvents();
    }
    /**
     * Override from the base class. Delegates to the parent manager.
     */
    @Override
    boolean isIdle() {
        // Package-private override, so it is reachable only from this package.
        return parent.isIdle();
    }


    /**
     * Override from the base class. No event management occurs.
     * @return <code>true</code>.
     */
    public boolean fireEvent(Object eventType, Object oldValue, Object newValue) {
        // Returns true for any arguments and notifies no listener.
        return true;
    }

    /**
     * Called when this module has been registered with its parent manager.
     *
     * @param  parent  the parent event manager.
     */
    public void moduleRegistered(TSBaseEventManager parent) {
        // Replaces any earlier parent without a check, including null.
        this.parent = parent;
    }

    /**
     * Returns the parent manager for this module.
     *
     * @return  the parent manager for this module.
     */
    public TSBaseEventManager getParent() {
        return parent;
    }
}
