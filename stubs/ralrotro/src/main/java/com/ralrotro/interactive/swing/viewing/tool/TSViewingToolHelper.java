// Stand-in: plain replacement for the graph library's missing viewing tool helper; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.interactive.swing.tool.TSSwingToolHelper;
import com.ralrotro.interactive.tool.TSToolManager;

/**
 * Registers the viewing tools with a tool manager under their standard names and looks them up
 * again. A register method given null registers a new default tool.
 */
public class TSViewingToolHelper extends TSSwingToolHelper {

    public static final String SELECT_TOOL = "SELECT_TOOL";

    public static final String SELECT_REGION_TOOL = "SELECT_REGION_TOOL";

    public static final String PAN_TOOL = "PAN_TOOL";

    public static final String ZOOM_TOOL = "MARQUEE_ZOOM_TOOL";

    public static final String INTERACTIVE_ZOOM_TOOL = "INTERACTIVE_ZOOM_TOOL";

    /**
     * Registers new instances of all viewing tools.
     */
    public static void registerAll(TSToolManager toolManager) {
        registerSelectTool(toolManager, null);
        toolManager.register(SELECT_REGION_TOOL, new TSESelectRegionTool());
        registerPanTool(toolManager, null);
        registerZoomTool(toolManager, null);
        registerInteractiveZoomTool(toolManager, null);
    }

    public static void registerSelectTool(TSToolManager toolManager, TSESelectTool tool) {
        toolManager.register(SELECT_TOOL, tool != null ? tool : new TSESelectTool());
    }

    public static void registerPanTool(TSToolManager toolManager, TSEPanTool tool) {
        toolManager.register(PAN_TOOL, tool != null ? tool : new TSEPanTool());
    }

    public static void registerZoomTool(TSToolManager toolManager, TSEZoomTool tool) {
        toolManager.register(ZOOM_TOOL, tool != null ? tool : new TSEZoomTool());
    }

    public static void registerInteractiveZoomTool(TSToolManager toolManager, TSEInteractiveZoomTool tool) {
        toolManager.register(INTERACTIVE_ZOOM_TOOL, tool != null ? tool : new TSEInteractiveZoomTool());
    }

    public static TSESelectTool getSelectTool(TSToolManager toolManager) {
        return (TSESelectTool) toolManager.getTool(SELECT_TOOL);
    }

    public static TSEPanTool getPanTool(TSToolManager toolManager) {
        return (TSEPanTool) toolManager.getTool(PAN_TOOL);
    }

    public static TSEZoomTool getZoomTool(TSToolManager toolManager) {
        return (TSEZoomTool) toolManager.getTool(ZOOM_TOOL);
    }

    public static TSEInteractiveZoomTool getInteractiveZoomTool(TSToolManager toolManager) {
        return (TSEInteractiveZoomTool) toolManager.getTool(INTERACTIVE_ZOOM_TOOL);
    }
}
