package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

import java.util.List;

/**
 * Tailors access methods to the preference data of a grid.
 */
public class TSGridPreferenceTailor extends TSPreferenceTailor {

  /**
   * Constructor.
   */
  public TSGridPreferenceTailor(TSPreferenceData data) {
    // The grid classes create a new tailor around the same data on each access, so all settings
    // live in the data, not here.
    super(data);
  }

  // see super
  @Override
  protected String getDescriptionFilePath() {
    // This is the resource path of the grid preference description.
    return "/com/ralrotro/graphicaldrawing/grid/" +
      "preferences.xml";
  }

  /**
   * Sets the grid type to "NO_GRID".
   */
   public void setNoGrid() {
     // The grid:type codes are 0 for none, 1 for line and 2 for point. isLineGrid and isPointGrid
     // compare against the same numbers, so all of them must stay in step.
     setOption("grid:type", 0);
   }

  /**
   * Sets the grid type to "LINE_GRID".
   */
   public void setLineGrid() {
     setOption("grid:type", 1);
   }

  /**
   * Sets the grid type to "POINT_GRID".
   */
   public void setPointGrid() {
     setOption("grid:type", 2);
   }

  /**
   * Queries whether or not the grid type is line grid.
   */
  public boolean isLineGrid() {
    return getGridType() == 1;
  }

  /**
   * Queries whether or not the grid type is point grid.
   */
  public boolean isPointGrid() {
    return getGridType() == 2;
  }

  /**
   * Gets the grid type.
   */
  public int getGridType() {
    return getOptionAsInteger("grid:type");
  }

  /**
   * Sets the grid X spacing.
   */
  public void setSpacingX(double spacing) {
    // There is no range check here. The positive-only rule is enforced by TSGrid.setXSpacing and
    // setYSpacing.
    setOption("grid:spacingX", spacing);
  }

  /**
   * Gets the grid X spacing.
   */
  public double getSpacingX() {
    return getOptionAsDouble("grid:spacingX");
  }

  /**
   * Sets the grid Y spacing.
   */
  public void setSpacingY(double spacing) {
    setOption("grid:spacingY", spacing);
  }

  /**
   * Gets the grid Y spacing.
   */
  public double getSpacingY() {
    return getOptionAsDouble("grid:spacingY");
  }

  /**
   * Sets the cells per sub grid
   */
  public void setCellsPerSubgrid (int cellsPerSubgrid) {
    // There is no check here. TSLineGrid and TSPointGrid store only values above 1.
    setOption("grid:cellsPerSubgrid", cellsPerSubgrid);
  }

  /**
   * Gets the cells per sub grid
   */
  public int getCellsPerSubgrid () {
    return getOptionAsInteger("grid:cellsPerSubgrid");
  }

  /**
   * Sets dropout threshold
   */
  public void setDropoutThreshold (int threshold) {
    // There is no check here. The grid setters store only positive thresholds.
    setOption("grid:dropoutThreshold", threshold);
  }

  /**
   * Gets the dropout threshold
   */
  public int getDropoutThreshold () {
    return getOptionAsInteger("grid:dropoutThreshold");
  }

  /**
   * Sets the total number of sub grids
   */
  public void setSubgridCount (int subgridCount) {
    setOption("grid:subgridCount", subgridCount);
  }

  /**
   * Gets the total number of sub grids
   */
  public int getSubgridCount () {
    return getOptionAsInteger("grid:subgridCount");
  }

  /**
   * Sets the colors for grid lines at each level
   */
  public void setColors (List colors) {
    // The list may be null; the grid setColors methods pass null when given a null array.
    setOption("grid:colors", colors);
  }

  /**
   * Gets the colors for grid lines at each level
   */
  public List getColors () {
    // Callers treat null as "no colors". Elements are expected to be TSEColor, because the grids
    // cast them to that type.
    return (List) getOption("grid:colors");
  }

}
