package com.ralrotro.visualization;

/**
 * A key holding the sweepX value and the order index of a sweep point, along with links to a
 * left and a right lane. Keys are ordered by sweepX, then by order index.
 */
public final class LinkedSortKey implements Comparable {

  /**
   * Link to the left lane.
   */
  public Lane left;

  /**
   * Link to the right lane.
   */
  public Lane right;

  /**
   * A copy of the sweepX value of the associated point.
   */
  public final double key;

  /**
   * A copy of the order index value of the associated point.
   */
  public final int index;

  /**
   * A reference to the associated point.
   */
  public final SweepPoint source;

  /**
   * Creates a new LinkedSortKey for the given point and stores it in the point.
   *
   * @param p The point for which to create a key.
   */
  LinkedSortKey(SweepPoint p) {
    // Copied at construction. Later changes to the point's sweepX or order do not reorder existing
    // keys.
    key = p.sweepX;
    left = null;
    right = null;
    index = p.order;
    source = p;
    // Stores a back link, so the point can reach its key.
    p.edgeGroup = this;
  }

  /**
   * Compares this key with another.
   *
   * @param obj The object to compare with this key.
   * @return How the two keys compare:<br> 1 - This key is greater than the other key.<br> -1 - This
   * key is less than the other key.<br> 0 - The two keys are equivalent.
   */
  public int compareTo(Object obj) {
    LinkedSortKey other = (LinkedSortKey) obj;
    int value = 0;
    // A key always compares equal to itself. Distinct keys with the same value and index also
    // compare as 0, so sorted sets treat them as one.
    if (this != other) {
      // If either value is NaN, both tests fail and the order index decides.
      if (key > other.key) {
        value = +1;
      } else if (key < other.key) {
        value = -1;
      } else if (index > other.index) {
        value = +1;
      } else if (index < other.index) {
        value = -1;
      }
    }
    return value;
  }

}  // LinkedSortKey
