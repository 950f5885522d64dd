// Stand-in: plain replacement for the graph library's missing Swing tool helper base; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.tool;

/**
 * Base of the helpers that register a family of Swing tools with a tool manager.
 */
public class TSSwingToolHelper {
}
