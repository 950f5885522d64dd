// Stand-in: plain replacement for the graph library's missing connector UI interface; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui;

/**
 * The UI of a connector.
 */
public interface TSConnectorUI extends TSObjectUI {
}
