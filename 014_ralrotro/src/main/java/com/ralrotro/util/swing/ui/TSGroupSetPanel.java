package com.ralrotro.util.swing.ui;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Arranges components in columns using {@link TSGroupSetLayoutManager}. Buttons are automatically sized
 * the same and once a column gets full, the components wrap to the <em>next</em> column.
 */
public class TSGroupSetPanel extends JPanel {

    /**
     * Instantiates an empty panel using {@link TSGroupSetLayoutManager}.
     */
    public TSGroupSetPanel() {
        super(new TSGroupSetLayoutManager());
        // add a margin around the panel
        final int horizontalGap = TSUIFactory.getHorizontalGap();
        // The top margin is 0. The sides and bottom get one gap each.
        setBorder(BorderFactory.createEmptyBorder(0, horizontalGap, horizontalGap, horizontalGap));
    }

    /**
     * Adds a break where the next component will be placed in a new column.
     */
    public void addBreak() {
        // The layout treats any component of this glue's class as a column break, so the next
        // added component starts a new column.
        add(Box.createHorizontalGlue());
    }

}
