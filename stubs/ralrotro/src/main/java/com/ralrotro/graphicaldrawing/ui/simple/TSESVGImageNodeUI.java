// Stand-in: plain replacement for the graph library's missing SVG image node UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

/**
 * A node drawn from an image that was loaded from SVG; drawn like any image node.
 */
public class TSESVGImageNodeUI extends TSEImageNodeUI {
}
