package com.ralrotro.visualization;

/**
 * Holds a weight together with a count.
 */
class Weighting
{

    /**
     * The weight.
     */
    double weight;

    /**
     * The count, starting at 1.
     */
    int count = 1;

}
