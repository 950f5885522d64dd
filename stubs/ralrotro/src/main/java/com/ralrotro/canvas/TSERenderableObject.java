// Stand-in: plain replacement for the graph library's missing renderable object type; holds only the members the existing code calls.
package com.ralrotro.canvas;

/**
 * An extra object drawn on a canvas over the graph; each rendering context draws the kinds it
 * knows.
 */
public interface TSERenderableObject {
}
