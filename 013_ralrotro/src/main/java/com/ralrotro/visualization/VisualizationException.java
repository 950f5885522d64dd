/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.ralrotro.visualization;

public class VisualizationException extends RuntimeException {
    private static final long serialVersionUID = 1;

    public VisualizationException(String s) {
        super(s);
    }
}
