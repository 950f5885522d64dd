package com.ralrotro.graphicaldrawing;

/**
 * Objects that can be selected are described with this interface.
 *
 */
public interface TSSelectableObject {

    /**
     * Indicates whether the object is selected.
     *
     * @return <code>true</code> if the object is selected; <code>false</code>
     *         otherwise.
     * @see #setSelected
     */
    public boolean isSelected();

    /**
     * Sets the selection state of this object.
     *
     * @param selected The selection state of the object.
     * @see #isSelected
     */
    public void setSelected(boolean selected);
}
