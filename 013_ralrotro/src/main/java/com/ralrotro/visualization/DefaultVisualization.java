/*
 * Subclass of ItemListHolder that adds no members and overrides nothing.
 */
package com.ralrotro.visualization;

public class DefaultVisualization extends ItemListHolder {
}
