/*
 * Edge base bound to one layout vertex that reports that vertex's orientation as its own, so the
 * two always agree.
 */
package com.ralrotro.visualization;

public abstract class ElementDelegate extends AbstractEdgeBase {
    private LayoutVertex element;

    public ElementDelegate(LayoutVertex element) {
        this.element = element;
    }

    public LayoutVertex getElement() {
        return this.element;
    }

    @Override
    public Orientation getOrientation() {
        return getElement().getOrientation();
    }
}
