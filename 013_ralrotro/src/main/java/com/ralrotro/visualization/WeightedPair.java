package com.ralrotro.visualization;

/**
 * A pair of objects with an associated weight.
 */
public class WeightedPair {

    /**
     * Instance constructor.
     * @param first the first component of the pair.
     * @param second the second component of the pair.
     * @param weight the weight of the pair.
     */
    public WeightedPair(Object first, Object second, double weight) {

        // No setters exist, so the pair never changes after construction. Components may be null
        // and the weight is not checked.
        this.first = first;
        this.second = second;
        this.weight = weight;
    }

    /**
     * Returns the first component of the pair.
     * @return the first component of the pair.
     */
    public Object getFirst()
    {
        return first;
    }

    /**
     * Returns the second component of the pair.
     * @return the second component of the pair.
     */
    public Object getSecond()
    {
        return second;
    }

    /**
     * Returns the weight of the pair.
     * @return the weight of the pair.
     */
    public double getWeight()
    {
        return weight;
    }

    /**
     * The first component of the pair.
     */
    private Object first;

    /**
     * The second component of the pair.
     */
    private Object second;

    /**
     * The weight of the pair.
     */
    private double weight;
}
