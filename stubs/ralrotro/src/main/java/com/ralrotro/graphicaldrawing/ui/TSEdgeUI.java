// Stand-in: plain replacement for the graph library's missing edge UI interface; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui;

/**
 * The UI of a edge.
 */
public interface TSEdgeUI extends TSObjectUI {
}
