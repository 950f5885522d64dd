/*
 * Subclass of TSGraphBuilder that adds only a serialization version ID.
 */
package com.ralrotro.graphicaldrawing.builder;

/**
 * Default <code>TSGraphBuilder</code> implementation.
 *
 */
public class TSDefaultGraphBuilder extends TSGraphBuilder
{
    private static final long serialVersionUID = 1L;
}
