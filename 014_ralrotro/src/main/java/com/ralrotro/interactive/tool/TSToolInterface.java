package com.ralrotro.interactive.tool;

import com.ralrotro.graphicaldrawing.TSEGraphManager;

/**
 * The interface implemented by the tool.
 */
public interface TSToolInterface {

  /**
   * Cancels the action that is currently being performed by the tool.
   */
  public void cancelAction();

  /**
   * Finalizes the tool. Typically, calls on this method occur when
   * <code>cancelAction</code> was called.
   */
  public void finalizeTool();

  /**
   * Resets the tool to its initial state.
   */
  public void resetTool();

  /**
   * Gets the tool manager to which this tool belongs.
   * 
   * @return The containing tool manager.
   */
  public TSToolManager getToolManager();

  /**
   * Sets the tool manager to which this tool belongs.
   * 
   * @param value The containing tool manager.
   */
  public void setToolManager(TSToolManager value);

  /**
   * Gets the graph manager for the tool.
   * 
   * @return The graph manager upon which this tool operates.
   */
  public TSEGraphManager getGraphManager();

}
