// Stand-in: plain replacement for the graph library's missing graph UI interface; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui;

/**
 * The UI of a graph.
 */
public interface TSGraphUI extends TSObjectUI {
}
