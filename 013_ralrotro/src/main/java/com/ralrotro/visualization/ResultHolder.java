package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

/**
 * A class holding the decomposition results.
 *
 */
public class ResultHolder extends AbstractNodeMap {
    
    /**
     * The algorithm that produced the output.
     */
    private SeparationSolver owner;
    
    /**
     * The decomposition results.
     */
    private List items;
    
    /**
     * The renderer data.
     */
    private ConstraintGraph renderer;
    
    /**
     * Additional results; empty by default.
     */
    private List extras = Collections.EMPTY_LIST;
    
    /**
     * Flag indicating whether or not the separation is enabled.
     */
    private boolean enabled;
    
    /**
     * Accesses the algorithm that produced the output.
     * @return Returns the owner.
     */
    public SeparationSolver getOwner() {
        // The setters are package-private, so only code in this package fills the results. The
        // getters return the stored references.
        return owner;
    }
    /**
     * Accesses the decomposition results.
     * @return Returns the decomposition results.
     */
    public List getItems() {
        // This is null until setItems is called.
        return items;
    }
    /**
     * Accesses the renderer.
     * @return Returns the renderer.
     */
    public ConstraintGraph getRenderer() {
        return renderer;
    }
    /**
     * Accesses the additional results.
     * @return Returns the additional results.
     */
    public List getExtras() {
        // Until setExtras is called, this is an immutable empty list rather than null.
        return extras;
    }
    /**
     * Sets the algorithm that produced the output.
     * @param owner The owner to set.
     */
    void setOwner(SeparationSolver owner) {
        this.owner = owner;
    }
    /**
     * Sets the decomposition results.
     * @param items The decomposition results to set.
     */
    void setItems(List items) {
        this.items = items;
    }
    /**
     * Sets the renderer.
     * @param renderer The renderer to set.
     */
    void setRenderer(ConstraintGraph renderer) {
        this.renderer = renderer;
    }
    /**
     * Sets the additional results.
     * @param extras The additional results to set.
     */
    void setExtras(List extras) {
        this.extras = extras;
    }
    /**
     * Returns whether the separation is enabled.
     * @return <code>true</code> if the separation is enabled.
     */
    public boolean isEnabled() {
        // This is false until setEnabled(true) is called.
        return enabled;
    }
    /**
     * Enables or disables the separation.
     * @param enabled <code>true</code> enables the separation.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
