package com.ralrotro.visualization;

/**
 * An object with a name.
 */
public interface Named {

    /**
     * Returns the name of the object.
     *
     * @return Name of the object.
     */
    String getName();
}
