package com.ralrotro.visualization;

/**
 * Provides a default, empty description for views derived from
 * {@link AbstractShapeCache}.
 */
public abstract class BaseLabelView extends AbstractShapeCache {

    /**
     * Constructs a default label view.
     */
    BaseLabelView() {
        
    }
    

    /**
     * Returns an empty description for this label view.
     *
     * @return an empty string.
     */
    @Override
    protected String getDescription(){
        // Subclasses that override this, such as NodeLevelIndex, return their own summary instead.
        return ""; //$NON-NLS-1$
    }

}
