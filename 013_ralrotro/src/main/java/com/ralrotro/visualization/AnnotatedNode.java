package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

/**
 * Simple class extending the graph node
 * to associate a single object with the node.
 * This object is called the annotation and simply
 * stored as an extra field value in the class.
 *
 */
public class AnnotatedNode extends TSNode {

    /**
     * The node's annotation or <tt>null</tt> if
     * none are defined.
     */
    private Object annotation = null;


    /**
     * Gets this object's annotation. By default
     * this value is <tt>null</tt> if one is not
     * assigned.
     *
     * @return the annotation object or <tt>null</tt>
     *   if none are defined.
     */
    public Object getAnnotation() {
        // Null when no annotation is set; setting null later reads the same as never setting one.
        return annotation;
    }

    /**
     * Sets this object's annotation. The annotation
     * may be <tt>null</tt>.
     *
     * @param annotation The object to set as the annotation.
     */
    public void setAnnotation(Object annotation) {
        this.annotation = annotation;
    }
}
