// Stand-in: plain replacement for the graph library's missing editing tool helper; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.interactive.swing.tool.TSSwingToolHelper;
import com.ralrotro.interactive.tool.TSToolManager;

/**
 * Registers the editing tools with a tool manager under their standard names and looks them up
 * again. A register method given null registers a new default tool.
 */
public class TSEditingToolHelper extends TSSwingToolHelper {

    public static final String CREATE_NODE_TOOL = "CREATE_NODE_TOOL";

    public static final String CREATE_EDGE_TOOL = "CREATE_EDGE_TOOL";

    public static final String CREATE_PNODE_TOOL = "CREATE_PNODE_TOOL";

    public static final String MOVE_SELECTED_TOOL = "MOVE_SELECTED_TOOL";

    public static final String TRANSFER_SELECTED_TOOL = "TRANSFER_SELECTED_TOOL";

    public static final String RESIZE_GRAPH_OBJECT_TOOL = "RESIZE_GRAPH_OBJECT_TOOL";

    public static final String EDIT_TEXT_TOOL = "EDIT_TEXT_TOOL";

    public static final String RECONNECT_EDGE_TOOL = "RECONNECT_EDGE_TOOL";

    /**
     * Registers new instances of all editing tools.
     */
    public static void registerAll(TSToolManager toolManager) {
        toolManager.register(CREATE_NODE_TOOL, new TSECreateNodeTool());
        registerCreateEdgeTool(toolManager, null);
        registerCreatePNodeTool(toolManager, null);
        registerMoveSelectedTool(toolManager, null);
        registerTransferSelectedTool(toolManager, null);
        toolManager.register(RESIZE_GRAPH_OBJECT_TOOL, new TSEResizeGraphObjectTool());
        registerEditTextTool(toolManager, null);
        registerReconnectEdgeTool(toolManager, null);
    }

    public static void registerCreateEdgeTool(TSToolManager toolManager, TSECreateEdgeTool tool) {
        toolManager.register(CREATE_EDGE_TOOL, tool != null ? tool : new TSECreateEdgeTool());
    }

    public static void registerCreatePNodeTool(TSToolManager toolManager, TSECreatePNodeTool tool) {
        toolManager.register(CREATE_PNODE_TOOL, tool != null ? tool : new TSECreatePNodeTool());
    }

    public static void registerMoveSelectedTool(TSToolManager toolManager, TSEMoveSelectedTool tool) {
        toolManager.register(MOVE_SELECTED_TOOL, tool != null ? tool : new TSEMoveSelectedTool());
    }

    public static void registerTransferSelectedTool(TSToolManager toolManager, TSETransferSelectedTool tool) {
        toolManager.register(TRANSFER_SELECTED_TOOL, tool != null ? tool : new TSETransferSelectedTool());
    }

    public static void registerEditTextTool(TSToolManager toolManager, TSEEditTextTool tool) {
        toolManager.register(EDIT_TEXT_TOOL, tool != null ? tool : new TSEEditTextTool());
    }

    public static void registerReconnectEdgeTool(TSToolManager toolManager, TSEReconnectEdgeTool tool) {
        toolManager.register(RECONNECT_EDGE_TOOL, tool != null ? tool : new TSEReconnectEdgeTool());
    }

    public static TSECreateEdgeTool getCreateEdgeTool(TSToolManager toolManager) {
        return (TSECreateEdgeTool) toolManager.getTool(CREATE_EDGE_TOOL);
    }

    public static TSETransferSelectedTool getTransferSelectedTool(TSToolManager toolManager) {
        return (TSETransferSelectedTool) toolManager.getTool(TRANSFER_SELECTED_TOOL);
    }
}
