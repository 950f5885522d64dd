// Stand-in: plain replacement for the graph library's missing property inspector; holds only the members the existing code calls.
package com.ralrotro.application.swing.inspector;

public class TSEInspector {
}
