// Stand-in: plain replacement for the graph library's missing application class; holds only the members the existing code calls.
package com.ralrotro.application.swing.dialog;

public class TSEButtonKeyListener {
}
