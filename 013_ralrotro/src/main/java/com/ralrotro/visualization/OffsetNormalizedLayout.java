package com.ralrotro.visualization;

/**
 * Shifts the positions computed by {@link EqualityConstraintLayout} by the first position.
 */
public class OffsetNormalizedLayout extends EqualityConstraintLayout {

  /**
   * Runs the base class, then subtracts the first position from all following positions.
   */
  @Override
  protected void execute() {
    super.execute();
    double minValue = positions[0];
    // Starting at 1 leaves positions[0] unchanged. Example: {5, 8, 12} becomes {5, 3, 7}.
    for (int i = 1; (i < iterations); i++) {
      positions[i] = positions[i] - minValue;
    }
  }

}
