package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.preference.TSPreferenceData;

import java.io.Serializable;

/**
 * TSGrid is the base class for the grid family. Hierarchy is like this:
 *
 * <PRE> TSGrid
 *  TSPointGrid
 *  TSLineGrid
 *
 * </PRE>
 */
public abstract class TSGrid implements Serializable {


	  /**
	   * Give you the nearest grid point based on your given input.
	   *
	   * @param point the given point.
	   */
	  public TSConstPoint getNearestGridPoint(TSConstPoint point) {
	    // Returns a new TSPoint on each call. The x and y values snap independently, each using
	    // its own spacing.
	    return new TSPoint(getNearestGridX(point.getX()),
	                        getNearestGridY(point.getY()));
	  }

	  /**
	   * Give you the x coord of the nearest grid point based on your given input.
	   */
	  public double getNearestGridX(double x) {
	    // The spacing is read from the preference data on every call, so a change made through
	    // setXSpacing takes effect at once. Example with spacing 10: x=23 gives round(2.3)=2, so
	    // 20; x=25 gives round(2.5)=3, so 30.
	    double spacingX = new TSGridPreferenceTailor(getPreferenceData())
	                        .getSpacingX();
	    return (double)Math.round(x / spacingX) * spacingX;
	  }

	  /**
	   * Give you the y coord of the nearest grid point based on your given input.
	   */
	  public double getNearestGridY(double y) {
	    // Same rounding as getNearestGridX, using the y spacing.
	    double spacingY = new TSGridPreferenceTailor(getPreferenceData())
	                        .getSpacingY();
	    return (double)Math.round(y / spacingY) * spacingY;
	  }


	  /**
	   * Give you the nearest left x of a grid point based on your given input.
	   */
	  public double getLeftNearestGridX(double x) {
	    double spacingX = new TSGridPreferenceTailor(getPreferenceData())
	                        .getSpacingX();
	    // Floor holds for negative values too. Example with spacing 10: x=-3 gives floor(-0.3)=-1,
	    // so -10. Exact multiples are returned unchanged.
	    return Math.floor(x / spacingX) * spacingX;
	  }

	  /**
	   * Give you the nearest right x of a grid point based on your given input.
	   */
	  public double getRightNearestGridX(double x) {
	    double spacingX = new TSGridPreferenceTailor(getPreferenceData())
	                        .getSpacingX();
	    // Ceil always moves toward larger x. Example with spacing 10: x=23 gives 30, and x=-23
	    // gives -20.
	    return Math.ceil(x / spacingX) * spacingX;
	  }

	  /**
	   * Give you the upper y coord of a grid point based on your given input.
	   */
	  public double getUpperNearestGridY(double y) {
	    double spacingY = new TSGridPreferenceTailor(getPreferenceData())
	                        .getSpacingY();
	    // Upper means the larger y value. Example with spacing 10: y=23 gives 30.
	    return Math.ceil(y / spacingY) * spacingY;
	  }

	  /**
	   * Give you the lower y coord of grid point based on your given input.
	   */
	  public double getLowerNearestGridY(double y) {
	    double spacingY = new TSGridPreferenceTailor(getPreferenceData())
	                        .getSpacingY();
	    // Lower means the smaller y value. Example with spacing 10: y=23 gives 20.
	    return Math.floor(y / spacingY) * spacingY;
	  }

	  /**
	   * Set the spacing between grid point. Negative or zero value has no effect.
	   *
	   * @param spacing the given spacing.
	   */
	  public void setXSpacing(double spacing) {
	    // Zero and negative spacings are ignored. This keeps the divisions in the snapping methods
	    // from dividing by zero or flipping the sign.
	    if (spacing > 0) {
	      new TSGridPreferenceTailor(getPreferenceData()).setSpacingX(spacing);
	    }
	  }

	  /**
	   * Get the spacing between grid point.
	   */
	  public double getXSpacing() {
	    return new TSGridPreferenceTailor(getPreferenceData()).getSpacingX();
	  }

	  /**
	   * Gets the default for the spacing between grid point.
	   */
	  public double getDefaultXSpacing() {
	    // This constant is not applied automatically; the snapping methods read the stored
	    // preference instead.
	    return 10.0;
	  }

	  /**
	   * Set the spacing between grid point. Negative or zero value has no effect.
	   *
	   * @param spacing the given spacing.
	   */
	  public void setYSpacing(double spacing) {
	    // Same rule as setXSpacing: only positive values are stored.
	    if (spacing > 0) {
	      new TSGridPreferenceTailor(getPreferenceData()).setSpacingY(spacing);
	    }
	  }

	  /**
	   * Get the spacing between grid point.
	   */
	  public double getYSpacing() {
	    return new TSGridPreferenceTailor(getPreferenceData()).getSpacingY();
	  }

	  /**
	   * Gets the default for the spacing between grid point.
	   */
	  public double getDefaultYSpacing() {
	    return 10.0;
	  }

	  /**
		 * This function draws the grid based on an boundary rectangle.
		 *
		 * <p>
		 * When drawing grid, we have to consider scalability of the graph. This
		 * function should base on the given graphics object to figure out the zoom
		 * level to decide drawing any grid point or not.
		 *
		 * @param g
		 *            the given graphics object to draw on.
		 * @param boundRect
		 *            the boundary rectangle.
		 */
	  public abstract void draw(TSEGraphics g, TSConstRect boundRect);

	  /**
	   * Returns the preference data attached to this Grid.
	   */
	  public TSPreferenceData getPreferenceData() {
	    // All spacing and drawing settings are read through a new TSGridPreferenceTailor built
	    // around this object on each access.
	    return preferenceData;
	  }

	  /**
	   * Sets the preference data attached to this Grid.
	   */
	  public void setPreferenceData(TSPreferenceData data) {
	    // Replacing the data changes every grid setting at once, because nothing is cached in the
	    // grid.
	    preferenceData = data;
	  }

	  /**
	   * Starts as null. Every spacing and drawing method reads its values through this object.
	   */
	  TSPreferenceData preferenceData = null;
	}
