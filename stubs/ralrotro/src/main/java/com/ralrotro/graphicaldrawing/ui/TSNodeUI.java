// Stand-in: plain replacement for the graph library's missing node UI interface; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui;

/**
 * The UI of a node.
 */
public interface TSNodeUI extends TSObjectUI {
}
