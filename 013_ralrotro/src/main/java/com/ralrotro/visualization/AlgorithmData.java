/*
 * Abstract base for algorithm input and output data. toString wraps the subclass's getDescription
 * text in braces under the class name. dispose runs the subclass's releaseResources hook and turns
 * any checked failure into an unchecked one.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSSystem;

public abstract class AlgorithmData implements Cloneable {
    protected AlgorithmData() {
    }

    public String toString() {
        String myDescription = getDescription();
        String className = getClass().getName();
        // The capacity covers the class name, the description, three line ends and the two braces,
        // so the buffer need not grow.
        StringBuffer sb = new StringBuffer(myDescription.length() + className.length() + (TSSystem.eol.length() * 3) + 2);
        sb.append(className);
        sb.append(TSSystem.eol);
        sb.append('{');
        sb.append(TSSystem.eol);
        sb.append(myDescription);
        sb.append(TSSystem.eol);
        sb.append('}');
        return sb.toString();
    }

    protected String getDescription() {
        return "TSAlgorithmData";
    }

    protected void releaseResources() throws Throwable {
    }

    /**
     * Releases the resources of this data object through releaseResources.
     */
    public void dispose() {
        try {
            releaseResources();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
