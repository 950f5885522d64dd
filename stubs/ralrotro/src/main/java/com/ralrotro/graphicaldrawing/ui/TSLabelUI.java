// Stand-in: plain replacement for the graph library's missing label UI interface; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui;

/**
 * The UI of a label.
 */
public interface TSLabelUI extends TSObjectUI {
}
