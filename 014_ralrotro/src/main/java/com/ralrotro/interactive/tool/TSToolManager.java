package com.ralrotro.interactive.tool;

import com.ralrotro.common.SizedHashtable;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Manages one or more tools that act upon a graph.
 */
public class TSToolManager {

  /**
   * The graph manager upon which the tools act.
   */
  protected TSEGraphManager graphManager;
  
  /**
	 * A table of the tools registered with the tool manager.  
   * The tool names are associated as keys to the tools.
   */
  protected Map tools;

  
  /**
   * The tool that is currently active.
   */
  protected TSToolInterface activeTool;

  /**
   * The default tool on the tool manager.
   */
  protected TSToolInterface defaultTool;

  /**
   * List of the ToolManager listeners.
   */
  protected List toolManagerListenerList;

  
  
	
  /**
   * Constructs a tool manager with no graph manager.
   * The graph manager should be set before using the tool manager.
   * 
   * @see #setGraphManager(TSEGraphManager) setGraphManager
   */
  public TSToolManager() {
    // Until a graph manager is set, the current UI getters return null and the UI setters do
    // nothing.
    this(null);
  }

  /**
   * Constructs a tool manager with a given graph manager.
   * 
   * @param newGraphManager The graph manager upon which the tool manager operates.
   */
  public TSToolManager(TSEGraphManager newGraphManager) {
  	// Holds name-to-tool bindings. A lookup by tool scans the values, so one tool may sit under
  	// several names.
  	tools = new SizedHashtable();
    // A Stack is used only as a List. Listeners are notified in the order they were added, and
    // duplicates are kept.
    toolManagerListenerList = new Stack();
  
    setGraphManager(newGraphManager);
  }

	
  /**
   * Registers a tool with the tool manager, and associates it with a tool name.
   * Tools must be registered before they can be activated or become the default tool.
   * If the name is already bound to a different tool, the old binding is removed and
   * the new binding is established.
   * 
   * @param toolName The name of the tool registered with the tool manager.
   * @param tool The tool being registered with the tool manager. If <code> null</code>,
   * calls <code>unregister</code> on the name.
   * 
   * @see #unregister unregister
   * @see #isRegistered(TSToolInterface) isToolRegistered
   * @see TSToolInterface
   */
  public void register(String toolName, TSToolInterface tool) {
  	// A null tool means unregister, so register(name, null) never stores a null value.
  	if (tool != null) {
  		TSToolInterface oldTool = (TSToolInterface) tools.get(toolName);
  		if (oldTool != null) {
        // The displaced tool is detached before the new binding. If the same tool is registered
        // again under its own name, it is detached here and reattached below.
        oldTool.setToolManager(null);
  		}
  		synchronized (lock) {
  			tools.put(toolName, tool);
  			tool.setToolManager(this);
  		}
  	} else {
  		unregister(toolName);
  	}
  }

  /**
   * Unregisters any tool that is associated with the specified tool name.
   *
   * @param toolName The name of the tool being unregistered from the tool manager.
   * 
   * @see #isRegistered(TSToolInterface) isToolRegistered
   */
  public void unregister(String toolName) {
  	synchronized (lock) {
  		// The active and default tool fields are not touched here, even if they refer to the
  		// removed tool.
  		TSToolInterface tool = (TSToolInterface) tools.remove(toolName);
  		if (tool != null) {
        tool.setToolManager(null);
  		}
  	}
  }

  /**
   * Checks whether the specified tool is registered with the tool
   * manager.
   * 
   * @param t The tool in question.
   * @return <code>true</code> if registered;
   * <code>false</code> otherwise.
   * 
   * @see #register(String, TSToolInterface) register
   * @see #unregister unregister
   */
  public boolean isRegistered(TSToolInterface t) {
    // Linear scan of the values using equals.
    return tools.containsValue(t);
  }

  /**
   * Checks whether the specified tool name has been registered.
   *
   * @param name The tool name in question.
   *
   * @return <code>true</code> if the tool name has been registered;
   *         <code>false</code> otherwise.
   */
  public boolean isRegistered(String name) {
    // True only for a name that is bound, because null tools are never stored.
    return tools.containsKey(name);
  }
  
  /**
   * Gets the registered tool for the specified tool name.
   * 
   * @param toolName The name of the tool being retrieved.
   * 
   * @return If the specified tool name is registered, returns the registered
   * tool; otherwise, returns <code>null</code>.
   * 
   * @see #register(String, TSToolInterface) register
   */
  public TSTool getTool(String toolName) {
    // The table holds TSToolInterface values. A registered tool that does not extend TSTool makes
    // this cast throw ClassCastException.
    return (TSTool) tools.get(toolName);
  }

  /**
   * Gets the active tool.
   * 
   * @return The active tool.
   * 
   * @see #setActiveTool(TSTool) setActiveTool
   */
  public TSTool getActiveTool() {
    return (TSTool) activeTool;
  }

  /**
   * Activates the tool, making it act upon the graph.
   * The currently active tool is deactivated.
   * 
   * @param newActiveTool The tool to activate.
   * 
   * @see #getActiveTool getActiveTool
   */
  public void setActiveTool(TSTool newActiveTool) {

    // Selecting the active tool again is allowed. It is logged at level 3 and still goes through
    // cancel, finalize, activate and reset, so it resets the tool.
    if (newActiveTool != null && newActiveTool == activeTool) {
      TSSystem.println(
        "Setting the active tool to the already active tool, causing tool reset",
        TSSystem.DEBUG_DEBUG);
    }
    // A null tool is ignored, and the current tool stays active.
    if (newActiveTool != null) {
      TSToolInterface tempTool_o = activeTool;
      if (tempTool_o != null) {
        // The old tool's action is cancelled before it is finalized. Both happen before the new
        // tool becomes active.
        tempTool_o.cancelAction();
        tempTool_o.finalizeTool();
      }
      setTool(newActiveTool);
    }
  }

  /**
   * Activates a known tool.
   * @param newActiveTool The tool to activate.
   *
   */
  public void switchTool(TSTool newActiveTool) {
    // Same behaviour as setActiveTool.
    setActiveTool(newActiveTool);
  }

  /**
   * Sets a particular registered tool to be the active tool, notifies the
   * listeners, and activates and resets the tool.
   * 
   * @param tmp The TSTool to be made active.
   */
  public void setTool(TSTool tmp) {
    // A null tool is ignored without an error.
    if (tmp != null) {
      // A registration check by value, so a tool registered under any name passes.
      if (!tools.containsValue(tmp)) {
        throw new IllegalArgumentException("Unregistered tool cannot be active.");
      }
      synchronized (lock) {
        // token representing the activeTool which changed to the newActiveTool
        TSTool oldActiveTool = (TSTool) activeTool;
        // Assigned before the listeners run, so they can read the new tool through getActiveTool.
        // They receive only the old one, which is null on the first activation.
        activeTool = tmp;

        // Notify the listeners of the change.
        for (Iterator it = toolManagerListenerList.iterator(); it.hasNext();) {
          // Sending the old active tool.
          ((TSToolManagerListener) it.next()).activeToolChanged(oldActiveTool);
        }
        // Activate the newActiveTool.
        tmp.activate();
        // Runs after the listeners and while the lock is still held. activate always comes before
        // resetTool.
        tmp.resetTool();
      }
    }
  }

  /**
   * Gets the default tool for the tool manager.
   * 
   * @return The default tool.
   * 
   * @see #setDefaultTool(TSTool) setDefaultTool
   */
  public TSTool getDefaultTool() {
    return (TSTool) defaultTool;
  }

  /**
   * Sets the default tool for the tool manager.
   * 
   * @param newDefaultTool The tool being assigned as the tool manager default tool.
   * @exception IllegalArgumentException The tool to be set as default must already be
   * registered with the tool manager.
   * 
   * @see #getDefaultTool getDefaultTool
   */
  public void setDefaultTool(TSTool newDefaultTool) throws IllegalArgumentException {
    // A tool only bound to a name it was later removed from fails here.
    if(!isRegistered(newDefaultTool)){
      throw new IllegalArgumentException("Tool must be registered with the tool manager.");
    }
    // The lock is reentrant, so the nested setActiveTool below can take it again on the same
    // thread.
    synchronized (lock) {
      TSTool oldDefaultTool = (TSTool) defaultTool;
      defaultTool = newDefaultTool;

      // Notify the listeners of the change.
      for (Iterator it = toolManagerListenerList.iterator(); it.hasNext();) {
        ((TSToolManagerListener) it.next()).defaultToolChanged(
          oldDefaultTool);
      }
      // Activate the default tool, make sure it has immediate control.
      if(getActiveTool() != newDefaultTool){
        // Listeners get defaultToolChanged before activeToolChanged. An already active tool is not
        // reset by becoming the default.
        setActiveTool(newDefaultTool);
      }
    }
  }

  /**
   * Gets the node UI currently used by the input device.
   * 
   * @return The tool manager node UI.
   * 
   * @see #setCurrentNodeUI(TSNodeUI) setCurrentNodeUI
   * @see TSNodeUI
   */
  public TSNodeUI getCurrentNodeUI() {
    // Returns null when either the graph manager or its node builder is missing.
    if (getGraphManager() != null && getGraphManager().getNodeBuilder() != null) {
      return getGraphManager().getNodeBuilder().getNodeUI();
    } else {
      return null;
    }
  }

  /**
   * Sets the current node UI for the tool manager.
   * 
   * @param nodeUI The node UI for the tool manager.
   * 
   * @see #getCurrentNodeUI getCurrentNodeUI
   * @see TSNodeUI
   */
  public void setCurrentNodeUI(TSNodeUI nodeUI) {
    if (getGraphManager() != null) {
      if (getGraphManager().getNodeBuilder() == null) {
        // A node builder is created on demand so the UI can be stored. With no graph manager, the
        // call has no effect.
        getGraphManager().setNodeBuilder(new TSNodeBuilder());
      }
      getGraphManager().getNodeBuilder().setNodeUI(nodeUI);
    }
  }

  /**
   * Gets the current edge UI for the tool manager.
   * 
   * @return The current edge UI.
   * 
   * @see #setCurrentEdgeUI(TSEdgeUI) setCurrentEdgeUI
   * @see TSEdgeUI
   */
  public TSEdgeUI getCurrentEdgeUI() {
    if (getGraphManager() != null && getGraphManager().getEdgeBuilder() != null) {
      return getGraphManager().getEdgeBuilder().getEdgeUI();
    } else {
      return null;
    }
  }

  /**
   * Sets the current edge UI for the tool manager.
   * 
   * @param edgeUI The current edge UI for the tool manager.
   * 
   * @see #getCurrentEdgeUI getCurrentEdgeUI
   * @see TSEdgeUI
   */
  public void setCurrentEdgeUI(TSEdgeUI edgeUI) {
    if (getGraphManager() != null) {
      if (getGraphManager().getEdgeBuilder() == null) {
        getGraphManager().setEdgeBuilder(new TSEdgeBuilder());
      }
      getGraphManager().getEdgeBuilder().setEdgeUI(edgeUI);
    }
  }

  /**
   * Gets the current node label UI for the tool manager.
   * 
   * @return The current node label UI.
   * 
   * @see #setCurrentLabelUI(TSLabelUI) setCurrentLabelUI
   * @see TSLabelUI
   */
  public TSLabelUI getCurrentLabelUI() {
    if (getGraphManager() != null && getGraphManager().getLabelBuilder() != null) {
      return getGraphManager().getLabelBuilder().getLabelUI();
    } else {
      return null;
    }
  }

  /**
   * Gets the current edge connector UI for the tool manager.
   * 
   * @return The current edge connector UI.
   * 
   * @see #setCurrentConnectorUI(TSConnectorUI) setCurrentConnectorUI
   * @see TSConnectorUI
   */
  public TSConnectorUI getCurrentConnectorUI() {
    if (getGraphManager() != null
        && getGraphManager().getConnectorBuilder() != null) {
      return getGraphManager().getConnectorBuilder().getConnectorUI();
    } else {
      return null;
    }
  }

  /**
   * Sets the current node label UI for the tool manager.
   * 
   * @param labelUI The current node label UI for the tool manager.
   * 
   * @see #getCurrentLabelUI() getCurrentLabelUI
   * @see TSLabelUI
   */
  public void setCurrentLabelUI(TSLabelUI labelUI) {
    if (getGraphManager() != null) {
      if (getGraphManager().getLabelBuilder() == null) {
        getGraphManager().setLabelBuilder(new TSLabelBuilder());
      }
      getGraphManager().getLabelBuilder().setLabelUI(labelUI);
    }
  }
  
  /**
   * Sets the current edge connector UI for the tool manager.
   * 
   * @param connectorUI The current edge connector UI for the tool manager.
   * 
   * @see #getCurrentConnectorUI() getCurrentConnectorUI
   * @see TSConnectorUI 
   */
  public void setCurrentConnectorUI(TSConnectorUI connectorUI) {
    if (getGraphManager() != null) {
      if (getGraphManager().getConnectorBuilder() == null) {
        getGraphManager().setConnectorBuilder(new TSConnectorBuilder());
      }
      getGraphManager().getConnectorBuilder().setConnectorUI(connectorUI);
    }
  }
  
  /**
   * Adds an TSToolManager listener to this entity.
   *
   * @param listener The TSToolManager listener being
   *                 added.
   */
  public void addToolManagerListener(
    TSToolManagerListener listener) {
    // No duplicate check. A listener added twice is notified twice per change.
    toolManagerListenerList.add(listener);
  }

  /**
   * Removes an TSToolManager listener from this entity. Calls on this method
   * have no effect if the listener is not registered with the
   * TSToolManager.
   *
   * @param listener The TSToolManager listener being
   *                 removed.
   */
  public void removeToolManagerListener(
    TSToolManagerListener listener) {

    // Removes only the first occurrence of a listener that was added more than once.
    if (toolManagerListenerList.contains(listener)) {
      toolManagerListenerList.remove(listener);
    }
  }


  /**
   * Gets the graph manager upon which the tool manager acts.
   * 
   * @return The graph manager upon which the tool manager acts.
   */
  public TSEGraphManager getGraphManager() {
    return graphManager;
  }

  /**
   * Sets the graph manager upon which the tool manager acts.
   * 
   * @param value The graph manager to set.
   */
  public void setGraphManager(TSEGraphManager value) {
    // Tools are not notified. They read the graph manager through this object, so they see the
    // change on their next call.
    graphManager = value;
  }
  
	/**
	 * The method that creates the tool rules instance.  You may override this method
	 * if you want different tool rules logic.
   * 
	 * @return The TSToolRules instance.
	 * 
	 * @see TSToolRules
	 */
	protected TSToolRules createToolRules() {
		// Called lazily from getToolRules. It is not called again unless the rules are reset to
		// null.
		return new TSToolRules();
  }
	
  /**
   * The tool rules for this application.
   */
  protected TSToolRules toolRules;
  
	/**
	 * Gets the tool rules, creating them on first use.
	 * 
	 * @return The instance of the TSToolRules.
	 * 
	 * @see #setToolRules(TSToolRules)
	 * @see TSToolRules
	 */
	public TSToolRules getToolRules() {
		// Setting the rules to null through setToolRules makes the next call create a fresh
		// instance.
		if (toolRules == null) {
      toolRules = createToolRules();
    }
    return toolRules;
  }
	
	/**
   * Sets the properties of the default tool rules that you may have changed, or
   * set the tool rules to your own instance.
	 * 
	 * @param value The tool rules instance.
	 * 
	 * @see #getToolRules()
	 * @see TSToolRules
	 */
	public void setToolRules(TSToolRules value) {
    toolRules = value;
  }
  
  /**
	 * Restores the lock object after deserialization.
	 */
	private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// defaultReadObject leaves the transient lock null. Without this line, every synchronized
		// block would throw NullPointerException.
		lock = new Object();
  }

  /**
	 * A lock object that guards changes to the tools and the active and
	 * default tools.
	 */
	private transient Object lock = new Object();
}
