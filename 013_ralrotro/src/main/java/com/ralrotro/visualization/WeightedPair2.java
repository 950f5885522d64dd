/*
 * Holds two objects and a numeric weight, set only by the constructor and read back through the
 * getters.
 */
package com.ralrotro.visualization;

/**
 * A pair of objects with a weight.
 */
public class WeightedPair2 {

	public WeightedPair2(Object first, Object second, double weight) {
		this.first = first;
		this.second = second;
		this.weight = weight;
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	public double getWeight() {
		return weight;
	}

	private Object first;

	private Object second;

	private double weight;

}
