package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSConstraintManager;

/**
 * Layout parameters with flags for grid snapping, alignment, compact edges and kept spacing,
 * and a horizontal and vertical spacing.
 * @see LayoutParameters
 */
public class SpacingLayoutParameters extends LayoutParameters {

  /**
   * Create an instance for the given graph and constraint manager.
   *
   * @param graph the graph to lay out.
   * @param cManager the constraint manager to use during the layout.
   */
  public SpacingLayoutParameters(TSDGraph graph, TSConstraintManager cManager) {
    // Every flag and spacing keeps its field default until a setter is called.
    super(graph, cManager);
  }

  /**
   * Indicates whether the results are snapped to the grid. The default value is true.
   */
  public boolean getSnapToGrid() {
    return snapToGrid;
  }

  /**
   * Sets whether the results are snapped to the grid.
   */
  public void setSnapToGrid(boolean b) {
    snapToGrid = b;
  }

  /**
   * Indicates whether alignment is used. The default value is false.
   */
  public boolean getUseAlignment() {
    return useAlignment;
  }

  /**
   * Sets whether alignment is used.
   */
  public void setUseAlignment(boolean b) {
    useAlignment = b;
  }

  /**
   * Indicates whether edges are compacted. The default value is true.
   */
  public boolean getCompactEdges() {
    return compactEdges;
  }

  /**
   * Sets whether edges are compacted.
   */
  public void setCompactEdges(boolean b) {
    compactEdges = b;
  }

  /**
   * Indicates whether the horizontal and vertical spacing values are kept. The default value is
   * false.
   */
  public boolean getKeepSpacing() {
    return keepSpacing;
  }

  /**
   * Sets whether the horizontal and vertical spacing values are kept.
   */
  public void setKeepSpacing(boolean b) {
    keepSpacing = b;
  }

  /**
   * Returns the horizontal spacing. The default value is 20.
   */
  public double getHorizontalSpacing() {
    return horizontalSpacing;
  }

  /**
   * Sets the horizontal spacing.
   */
  public void setHorizontalSpacing(double d) {
    // Stored as given. No range is checked here.
    horizontalSpacing = d;
  }

  /**
   * Returns the vertical spacing. The default value is 20.
   */
  public double getVerticalSpacing() {
    return verticalSpacing;
  }

  /**
   * Sets the vertical spacing.
   */
  public void setVerticalSpacing(double d) {
    verticalSpacing = d;
  }

  /**
   * These defaults must match the values stated in the getter comments.
   */
  private boolean useAlignment = false;

  private boolean compactEdges = true;

  private boolean snapToGrid = true;

  private boolean keepSpacing = false;

  /**
   * Both spacings default to 20.
   */
  private double horizontalSpacing = 20;

  private double verticalSpacing = 20;
}
