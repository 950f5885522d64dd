package com.ralrotro.util.swing.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Convenient panel for putting together a number of panels into a dialog which contain a content region
 * and an information panel for status and other information.
 *
 */
public class TSInfoPanel extends JPanel {

    /**
     * Sets up an internal {@link GridBagLayout} and calls {@link #init()}.
     */
    public TSInfoPanel() {
        super();
        setLayout(new GridBagLayout());
        // Field initializers run after super(), so horizontalGap and topInset are set before
        // init(). A subclass override of init runs before that subclass's own fields are set.
        init();
    }

    /**
     * The horizontal gap between panel elements.
     */
    int horizontalGap = TSUIFactory.getHorizontalGap();
    /**
     * Inset for the top of the info component.
     */
    int topInset = 2;

    /**
     * Initializes the GUI.
     *
     */
    protected void init() {
        // Single column 1: the top component goes on row 1, this separator on row 2 and the info
        // component on row 3.
        JSeparator separator = new JSeparator();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.set(0, horizontalGap, 0, horizontalGap);
        add(separator, gbc);
    }

    /**
     * Sets the info component.
     *
     * @param optComponent The info component to be placed in the panel.
     */
    public void setInfo(Component optComponent) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        // Info is indented two gaps from the left, one gap from the right, and topInset below the
        // separator.
        gbc.insets.set(topInset, 2*horizontalGap, 0, horizontalGap);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        add(optComponent, gbc);
    }

    /**
     * Set the component to be placed at the top center of the panel.
     *
     * @param component The component to be put in the top.
     */
    public void setTop(Component component) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 1;
        // weighty 1 gives all extra height to the top component, so the separator and info keep
        // their preferred heights at the bottom.
        gbc.weighty = 1;
        gbc.insets.set(0,0,0,0);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        add(component, gbc);
    }

    /**
     * Overridden since the layout of this class does not match the default add.
     * @param component not used
     * @return Never returns; always throws.
     */
    @Override
    public Component add(Component component) {
        // Internal placement uses add(Component, Object), so only the one-argument form is
        // blocked.
        throw new RuntimeException("Not Supported");
    }
}
