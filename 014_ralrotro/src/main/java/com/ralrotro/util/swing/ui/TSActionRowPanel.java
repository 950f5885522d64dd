package com.ralrotro.util.swing.ui;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Convenience panel for left-to-right placement of actions
 *
 */
public class TSActionRowPanel extends JPanel {
    /**
     * Sets up an internal grid, 1 row tall and many columns wide with a gap of {@link TSUIFactory#getHorizontalGap()}
     * between them.
     */
    public TSActionRowPanel() {
        // Zero columns lets the grid grow by one cell per added action, and every cell gets the
        // same width.
        super(new GridLayout(1, 0, TSUIFactory.getHorizontalGap(), 0));
        setBorder(null);
    }
}
