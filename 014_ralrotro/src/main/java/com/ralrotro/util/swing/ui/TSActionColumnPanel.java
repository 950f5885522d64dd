package com.ralrotro.util.swing.ui;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Convenience panel for stacking actions one on top of another vertically.
 *
 */
public class TSActionColumnPanel extends JPanel {

    /**
     * Sets up an internal grid, 1 column wide and many rows with a gap of {@link TSUIFactory#getHorizontalGap()}
     * between them.
     */
    public TSActionColumnPanel() {
        // Zero rows lets the grid grow by one row per added action. The row gap reuses the
        // horizontal gap value.
        super(new GridLayout(0, 1, 0, TSUIFactory.getHorizontalGap()));
        setBorder(null);
    }
}
