package com.ralrotro.visualization;

import java.util.List;

/**
 * An <code>OrientationInput</code> holds a scale and a list of points.
 */
public class OrientationInput extends ViewHost {

	/**
	 * Creates a new <code>OrientationInput</code>.
	 */
	public OrientationInput() {

	}


	/**
	 * Sets the scale.
	 * 
	 * @param scale The scale.
	 */
	public void setScale(double scale) {
		this.scale = scale;
	}


	/**
	 * Gets the scale.
	 *
	 * @return The scale.
	 */
	public double getScale() {
		// Defaults to 1.0.
		return scale;
	}


	/**
	 * Sets the list of points.
	 * 
	 * @param points The point list.
	 */
	public void setPoints(List points) {
		this.points = points;
	}


	/**
	 * Gets the list of points.
	 * 
	 * @return The point list.
	 */
	public List getPoints() {
		// Returns null until setPoints is called. The stored list itself is returned.
		return points;
	}


	//scale factor
	private double scale = 1.0;

	//list of points
	private List points = null;

}
