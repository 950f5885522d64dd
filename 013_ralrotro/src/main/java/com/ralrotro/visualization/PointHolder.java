package com.ralrotro.visualization;

import com.ralrotro.common.LinkedObjectList;
import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.List;

/**
 * Holds a list of items together with a position and a size.
 */
class PointHolder {
	private List items;

	PointHolder() {
		items = new LinkedObjectList();
	}

	List getItems() {
		return items;
	}

	/**
	 * Keeps the given list itself, so later changes to it show through getItems.
	 */
	void setItems(List items) {
		this.items = items;
	}

	/**
	 * Returns the x-coordinate of this region.
	 * 
	 * @return The x-coordinate of this region.
	 */
	double getX() {
		return x;
	}

	/**
	 * Returns the y-coordinate of this region.
	 * 
	 * @return The y-coordinate of this region.
	 */
	double getY() {
		return y;
	}

	/**
	 * Returns the width of this region.
	 * 
	 * @return The width of this region.
	 */
	double getWidth() {
		return width;
	}

	void setX(double _x) {
		x = _x;
	}

	void setY(double _y) {
		y = _y;
	}

	void setWidth(double _width) {
		width = _width;
	}

	public void setHeight(double h) {
		height = h;
	}

	public double getHeight() {
		return height;
	}

	void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies the coordinates; the point itself is not kept.
	 */
	void setPoint(TSConstPoint point) {
		x = point.getX();
		y = point.getY();
	}

	/**
	 * The x-coordinate of this region.
	 */
	private double x = 0;

	/**
	 * The y-coordinate of this region.
	 */
	private double y = 0;

	/**
	 * The width of this region.
	 */
	private double width = 0;

	/**
	 * The height of this region.
	 */
	private double height = 0;
}
