// Stand-in: plain replacement for the graph library's missing child tool interface; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.tool;

/**
 * A tool started by another (parent) tool, which takes over again when the child finishes.
 */
public interface TSChildTool {

    public TSEWindowTool getParentTool();

    public void setParentTool(TSEWindowTool parentTool);
}
