package com.ralrotro.application.swing.overview;

import com.ralrotro.interactive.swing.tool.TSSwingToolHelper;
import com.ralrotro.interactive.tool.TSToolManager;

/**
 * The tool helper for overview tools. Use {@link #registerAll(TSToolManager)} to
 * register tools with a tool manager.
 */
public class TSOverviewToolHelper extends TSSwingToolHelper {

	/**
	 * The name of the overview base tool.
	 */
	public static final String OVERVIEW_BASE_TOOL = "OVERVIEW_BASE_TOOL";
	/**
	 * The name of the tool for moving the visible area of the overview panel.
	 */
	public static final String OVERVIEW_MOVE_VIEW_TOOL = "OVERVIEW_MOVE_VIEW_TOOL";
	/**
	 * The name of the overview region view tool.
	 */
	public static final String OVERVIEW_REGION_VIEW_TOOL = "OVERVIEW_REGION_VIEW_TOOL";
	/**
	 * The name of the overview resize view tool.
	 */
	public static final String OVERVIEW_RESIZE_VIEW_TOOL = "OVERVIEW_RESIZE_VIEW_TOOL";

	/**
	 * Registers all view tools with the specified tool manager under default
	 * names.
	 */
	public static void registerAll(TSToolManager toolManager) {
		// Each tool is registered under its public name constant, so code that looks a tool up by
		// name must use these same constants. Every call creates new tool instances.
		toolManager.register(OVERVIEW_BASE_TOOL, new TSOverviewBaseTool());
		toolManager.register(OVERVIEW_MOVE_VIEW_TOOL, new TSOverviewMoveViewTool());
		toolManager.register(OVERVIEW_REGION_VIEW_TOOL, new TSOverviewRegionViewTool());
		toolManager.register(OVERVIEW_RESIZE_VIEW_TOOL, new TSOverviewResizeViewTool());
	}

}
