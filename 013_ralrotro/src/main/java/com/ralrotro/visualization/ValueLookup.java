package com.ralrotro.visualization;

import java.util.Map;

/**
 * <code>ValueLookup</code> is used to look up the double values corresponding to objects, such
 * as the nodes of a graph, through a map from object to index into an array of values.
 */
public class ValueLookup extends AbstractNodeMap
{

	/**
	 * Retrieves the value of the given object.
	 *
	 * @param object
	 *            The object whose value is retrieved. It must be present in the index map.
	 * @return The value of the object.
	 */
	public final double getValue(Object object)
	{
		// get the index
		int index = (Integer)indexMap.get(object);
		// An object missing from indexMap fails when its null index is unboxed above. A mapped
		// index must lie within values.
		return values[index];
	}


	/**
	 * Sets the map from node to index.
	 *
	 * @param indexMap1 The index map.
	 */
	void setIndexMap(Map indexMap1)
	{
		// The map is assigned, not copied, so later changes to it show through.
		indexMap = indexMap1;
	}


	/**
	 * Sets the values.
	 *
	 * @param values1 The values.
	 */
	void setValues(double[] values1)
	{
		// The array is assigned, not copied.
		values = values1;
	}


	/**
	 * Map from the node to the index.
	 */
	private Map indexMap;
	
	/**
	 * The values.
	 */
	private double[] values;

}
