// Stand-in: plain replacement for the graph library's missing bordered group panel; holds only the members the existing code calls.
package com.ralrotro.util.swing.ui;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel with a titled border that stacks the field sets added to it.
 */
public class TSBorderedGroupPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public TSBorderedGroupPanel(String title) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder(title));
    }
}
