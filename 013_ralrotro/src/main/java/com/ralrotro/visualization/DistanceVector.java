/*
 * Fixed-length vector of doubles that is read and updated by index and combined component-wise
 * with other vectors of at least the same length. Infinite components are tracked through a
 * four-bit mask that getInfiniteMask builds and setInfiniteFlags applies back. fillUnsetFrom
 * treats negative components as not yet set. The mask methods touch indices 0 to 3 directly, so
 * they need at least four components.
 */
package com.ralrotro.visualization;

public class DistanceVector {
    /**
     * Every component starts at 0.0, and dim fixes the length for the life of the object.
     */
    public DistanceVector(int dim) {
        values = new double[dim];
        for (int i = 0; i < values.length; ++i) {
            values[i] = 0.0;
        }
    }

    /**
     * Allocates its own array of the same length and copies into it, so later writes to either
     * vector leave the other unchanged.
     */
    public DistanceVector(DistanceVector other) {
        values = new double[other.values.length];
        copyFrom(other);
    }

    /**
     * Complement of the infinite mask within four bits: an infinite mask of 9 (indices 0 and 3)
     * gives 15 - 9 = 6, meaning indices 1 and 2 are finite.
     */
    public final int getFiniteMask() {
        return 0xF - getInfiniteMask();
    }

    // bit 8 = index 0, bit 2 = index 1, bit 4 = index 2, bit 1 = index 3
    public final int getInfiniteMask() {
        // Either sign of infinity sets the bit, so {inf, 1, 2, -inf} yields 0x8 | 0x1 = 9.
        int result = 0;
        if (Double.isInfinite(values[0])) {
            result |= 0x8;
        }
        if (Double.isInfinite(values[1])) {
            result |= 0x2;
        }
        if (Double.isInfinite(values[2])) {
            result |= 0x4;
        }
        if (Double.isInfinite(values[3])) {
            result |= 0x1;
        }
        return result;
    }

    /**
     * Uses the same bit mapping as getInfiniteMask, setting each flagged index to positive
     * infinity; indices whose bit is clear keep their current value rather than being reset.
     */
    public final void setInfiniteFlags(int infiniteFlags) {
        if ((infiniteFlags & 0x8) != 0) {
            set(0, Double.POSITIVE_INFINITY);
        }
        if ((infiniteFlags & 0x2) != 0) {
            set(1, Double.POSITIVE_INFINITY);
        }
        if ((infiniteFlags & 0x4) != 0) {
            set(2, Double.POSITIVE_INFINITY);
        }
        if ((infiniteFlags & 0x1) != 0) {
            set(3, Double.POSITIVE_INFINITY);
        }
    }

    /**
     * Copies from other only where this component is negative, so this = {-1, 4} with other = {7,
     * 9} becomes {7, 4}.
     */
    public final void fillUnsetFrom(DistanceVector other) {
        for (int i = 0; i < values.length; ++i) {
            if (values[i] < 0.0) {
                values[i] = other.values[i];
            }
        }
    }

    public final void fill(double value) {
        for (int i = 0; i < values.length; ++i) {
            values[i] = value;
        }
    }

    /**
     * Ties keep the earlier index, and -1 is returned when the vector is empty or no component is
     * below positive infinity.
     */
    public final int indexOfMin() {
        double minValue = Double.POSITIVE_INFINITY;
        int minIndex = -1;
        for (int i = 0; i < values.length; ++i) {
            if (values[i] < minValue) {
                minValue = values[i];
                minIndex = i;
            }
        }
        return minIndex;
    }

    // returns the only finite index, -1 if none, -2 if more than one
    public final int findSingleFinite() {
        int result = -1;
        // The loop stops at the second finite index it finds; a NaN component counts as finite
        // because only isInfinite is tested.
        for (int i = 0; i < values.length && result > -2; ++i) {
            if (!Double.isInfinite(values[i])) {
                if (result == -1) {
                    result = i;
                } else {
                    result = -2;
                }
            }
        }
        return result;
    }

    public final double get(int i) {
        return values[i];
    }

    public final void set(int i, double value) {
        values[i] = value;
    }

    public final void add(int i, double value) {
        values[i] += value;
    }

    /**
     * True when at least one component-wise sum is not infinite; {inf, 2} with {1, inf} gives two
     * infinite sums and therefore false.
     */
    public final boolean hasFiniteSum(DistanceVector other) {
        boolean hasFinite = false;
        for (int i = 0; i < values.length; ++i) {
            double sum = values[i] + other.values[i];
            if (!Double.isInfinite(sum)) {
                hasFinite = true;
            }
        }
        return hasFinite;
    }

    public final void addVector(DistanceVector other) {
        for (int i = 0; i < values.length; ++i) {
            values[i] += other.values[i];
        }
    }

    /**
     * Writes over this vector's length only, so other must be at least as long.
     */
    public final void copyFrom(DistanceVector other) {
        for (int i = 0; i < values.length; ++i) {
            values[i] = other.values[i];
        }
    }

    private double[] values;
}
