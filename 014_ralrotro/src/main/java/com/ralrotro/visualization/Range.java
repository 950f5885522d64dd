package com.ralrotro.visualization;

/**
 * This class defines a range of real numbers.
 */
public class Range 
{
	/**
	 * Creates a range with given bounds.
	 *
	 * @throws IllegalArgumentException if the minimal bound is greater than the maximal bound
	 */
	public Range( double min, double max )
	{
		// Equal bounds are allowed and give a single-value range.
		if( min > max ) throw new IllegalArgumentException("Minimal bound greater than maximal bound");
		this.min = min;
		this.max = max;
		// Assign a unique id
		id = nextId;
		// The id is taken only after the bounds check, so a rejected range consumes none.
		nextId++;
	}

	/**
	 * Gets the minimal bound of range.
	 */
	public double getMin(){ return min; }

	/**
	 * Gets the maximal bound of range.
	 */
	public double getMax(){ return max; }

	/**
	 * Returns a serial id unique to this range.  They are assigned
	 * in increasing order.
	 */
	int getId(){ return id; }

	/**
	 * Shared by all instances. After 2^31 ranges the int wraps to negative values.
	 */
	private static int nextId = 0;

	private double min;

	private double max;

	private int id;
}
