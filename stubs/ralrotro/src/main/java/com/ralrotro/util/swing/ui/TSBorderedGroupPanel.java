// Stand-in: plain replacement for the graph library's missing object UI; holds only the members the existing code calls.
package com.ralrotro.util.swing.ui;

public class TSBorderedGroupPanel {
}
