package com.ralrotro.interactive.tool;

import com.ralrotro.graphicaldrawing.TSEGraphManager;

/**
 * The base class of the tools that act upon a graph through a tool manager.
 */
public abstract class TSTool implements TSToolInterface {

  /**
   * The name of the action that collapse.
   */
  public static final String COLLAPSE_ACTION = "collapse";

  /**
   * The name of the action that expands.
   */
  public static final String EXPAND_ACTION = "expand";

  /**
   * The name of the action that drill down into the subgraph.
   */
  public final static String DRILL_DOWN_ACTION = "drillDown";

  /**
   * The name of the action that creates a subgraph, and expands it.
   */
  public final static String CREATE_AND_EXPAND_ACTION = "createAndExpand";

  /**
   * The name of the action that creates a subgraph, and drills down into the
   * subgraph.
   */
  public final static String CREATE_AND_DRILL_DOWN_ACTION = "createAndDrillDown";

  /**
   * The name of the action that unhides the neighbors of a node.
   */
  public final static String UNHIDE_NEIGHBORS_ACTION = "unhideNeighbors";

  /**
   * The name of the action that unfolds a subgraph.
   */
  public final static String UNFOLD_ACTION = "unfold";

  /**
   * The name of the action that puts the tool in the edit text state.
   */
  public static final String EDIT_TEXT_ACTION = "editText";

  /**
   * The name of the action that sets the hand pointer cursor.
   */
  public static final String SET_HAND_POINTER_CURSOR_ACTION = "setHandPointerCursor";

  /**
   * The tool manager to which this tool belongs.
   */
  TSToolManager toolManager;

  /**
   * Activates the tool.
   */
  protected abstract void activate();

  /**
   * Cancels the action that is currently being performed by the tool.
   */
  public abstract void cancelAction();

  /**
   * Finalizes the tool. Typically, calls on this method occur when <code>
   * cancelAction</code> was called.
   */
  public abstract void finalizeTool();

  /**
   * Resets the tool to its initial state.
   */
  public abstract void resetTool();

  /**
   * Gets the tool manager to which this tool belongs.
   *
   * @return The containing tool manager.
   */
  @Override
  public TSToolManager getToolManager() {
    // Null until the tool is registered, and null again after its name is unregistered or rebound
    // to another tool.
    return toolManager;
  }

  /**
   * Sets the tool manager to which this tool belongs.
   *
   * @param value The containing tool manager.
   */
  @Override
  public void setToolManager(TSToolManager value) {
    // TSToolManager calls this from register and unregister. Calling it directly does not add the
    // tool to or remove it from the manager's table.
    toolManager = value;
  }

  /**
   * Gets the graph manager for the tool.
   *
   * @return The graph manager upon which this tool operates.
   */
  public TSEGraphManager getGraphManager() {
    // Goes through the manager on every call, so a new graph manager set on the manager is seen at
    // once. Throws NullPointerException while the tool has no manager.
    return getToolManager().getGraphManager();
  }

}
