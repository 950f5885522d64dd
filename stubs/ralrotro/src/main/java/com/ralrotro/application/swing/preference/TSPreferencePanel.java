// Stand-in: plain replacement for the graph library's missing preference panel; holds only the members the existing code calls.
package com.ralrotro.application.swing.preference;

public class TSPreferencePanel {
}
