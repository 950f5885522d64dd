// Stand-in: plain replacement for the graph library's missing tool manager listener; holds only the members the existing code calls.
package com.ralrotro.interactive.tool;

/**
 * Told when the tool manager's active or default tool changes; receives the previous tool.
 */
public interface TSToolManagerListener {

    public void activeToolChanged(TSTool oldTool);

    public void defaultToolChanged(TSTool oldTool);
}
