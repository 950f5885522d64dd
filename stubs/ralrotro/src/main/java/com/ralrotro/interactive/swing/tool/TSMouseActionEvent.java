// Stand-in: plain replacement for the graph library's missing tool; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.tool;

public class TSMouseActionEvent {
}
