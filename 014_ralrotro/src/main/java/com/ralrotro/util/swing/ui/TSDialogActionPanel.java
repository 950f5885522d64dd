package com.ralrotro.util.swing.ui;

import com.ralrotro.util.swing.locale.TSMessage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Convenient panel for putting together a number of panels into a dialog which contain
 * a status label and action rows.
 *
 */
public class TSDialogActionPanel extends JPanel {

    /**
     * Sets up an empty GridBagLayout
     */
    public TSDialogActionPanel() {
        super(new GridBagLayout());
        // Field initializers have already run after super(), so horizontalGap and topInset hold
        // their values here.
        initComponents();
    }

    /**
     * The horizontal gap between elements.
     */
    int horizontalGap = TSUIFactory.getHorizontalGap();
    /**
     * Inset for the top of the main component of the dialog.
     */
    int topInset = 2;

    /**
     * Lays out the separator, the status label and the action rows.
     *
     */
    private void initComponents() {
        // Grid plan: row 1 holds the top component, row 2 a separator across columns 1 to 4, and
        // row 3 the status, glue, secondary and primary actions. The one gbc is reused, so each
        // field is reset for every cell.
        JSeparator separator = new JSeparator();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.gridwidth = 4;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.set(0, horizontalGap, 0, horizontalGap);
        add(separator, gbc);
        statusLabel = new JLabel("");
        // The label has a bit of baseline offset.
        TSActionRowPanel actionRow = new TSActionRowPanel();
        actionRow.add(statusLabel);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        JButton button = new JButton("Dummy");
        // Shifting the status row down by the baseline difference lines the label's text up with
        // button text. With gap 4, button baseline 15 and label baseline 11, the top inset is 8.
        int buttonBaseline = TSUIFactory.getBaseline(button);
        JLabel label = new JLabel("Dummy");
        int labelBaseline = TSUIFactory.getBaseline(label);
        gbc.insets.set(horizontalGap+buttonBaseline-labelBaseline, 2*horizontalGap, horizontalGap, horizontalGap);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        add(actionRow, gbc);
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.gridwidth = 1;
        // Only this glue column has weight, so extra width goes here and pushes both action rows
        // to the right.
        gbc.weightx = 1;
        gbc.insets.set(horizontalGap, horizontalGap, horizontalGap, horizontalGap);
        gbc.anchor = GridBagConstraints.FIRST_LINE_END;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(Box.createGlue(), gbc);
        secondaryActionRow = new TSActionRowPanel();
        gbc.gridx = 3;
        gbc.gridy = 3;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        // The right inset of five gaps keeps secondary actions apart from primary ones.
        gbc.insets.set(horizontalGap, horizontalGap, horizontalGap, 5*horizontalGap);        
        gbc.anchor = GridBagConstraints.FIRST_LINE_END;
        gbc.fill = GridBagConstraints.NONE;
        add(secondaryActionRow, gbc);
        primaryActionRow = new TSActionRowPanel();
        gbc.gridx = 4;
        gbc.gridy = 3;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.gridwidth = 1;
        gbc.insets.set(horizontalGap, horizontalGap, horizontalGap, 2*horizontalGap);        
        gbc.anchor = GridBagConstraints.FIRST_LINE_END;
        gbc.fill = GridBagConstraints.NONE;
        add(primaryActionRow, gbc);
    }

    /**
     * Set the component to be placed at the top center of the panel.
     * @param component The component to be put in the top.
     */
    public void setTop(Component component) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.gridwidth = 4;
        gbc.weightx = 1;
        // weighty 1 gives all extra height to the top component. The separator and action rows
        // keep their preferred height.
        gbc.weighty = 1;
        gbc.insets.set(topInset, 0, 0, 0);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        add(component, gbc);
    }

    /**
     * Sets the text at the left of the button set.
     * @param text The status text.  The text is localized by looking up the key.
     */
    public void setStatus(String text) {
        // The text is passed as a lookup key, not shown as given.
        statusLabel.setText(TSMessage.getString(text));
    }

    /**
     * Adds the specified control to the action row as a primary action.
     * @param component The component to be added to the row.
     */
    public void addAction(Component component) {
        primaryActionRow.add(component);
    }

    /**
     * Adds the specified control to the action row as a secondary action.
     * @param component The component to be added to the row.
     */
    public void addSecondaryAction(Component component) {
        secondaryActionRow.add(component);
    }

    /**
     * Overridden since the layout of this class does not match the default add.
     * @param component not used
     * @return Never returns; always throws.
     */
    @Override
    public Component add(Component component) {
        // Parts are placed with add(Component, Object), which is not overridden, so only the
        // one-argument form is blocked.
        throw new RuntimeException("Not Supported");
    }
    TSActionRowPanel primaryActionRow;
    JLabel statusLabel;
    TSActionRowPanel secondaryActionRow;
}
