package com.ralrotro.util.swing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel for constructing dialog components using a grouping of labels and fields.  This class is similar to
 * {@link com.ralrotro.util.swing.ui.TSGroupSetPanel} in that it places components together in a logical grouping.
 *
 */
public class TSFieldSetPanel extends JPanel {

    /**
     * Instantiates an empty panel with java {@link GridBagLayout} as its default layout.
     */
    public TSFieldSetPanel() {
        super(new GridBagLayout());
        // Subtracting the largest visible margin keeps visible edges one full gap from the panel
        // side. With gap 6 and max visible left 2, the left border is 4.
        setBorder(BorderFactory.createEmptyBorder(0, TSUIFactory.getHorizontalGap()-TSUIFactory.getMaxVisibleLeft(), verticalGap, TSUIFactory.getHorizontalGap()-TSUIFactory.getMaxVisibleRight()));
    }

    /**
     * Helper method for adjusting the component's left insets based on the maximum visible left inset
     * provided in
     * {@link TSUIFactory#getMaxVisibleLeft()}.
     * @param component The component to adjust.
     * @return The adjusted inset.
     */
    public static int getAdjustedLeftSpacing(JComponent component) {
        // Pads components whose visible edge lies closer to their bounds, so all visible left
        // edges line up. A max of 3 and a component value of 1 give 2.
        final int component_spacing = TSUIFactory.getMaxVisibleLeft() - TSUIFactory.getVisibleLeft(component);
        return component_spacing;
    }

    /**
     * Helper method for adjusting the component's top insets based on the maximum visible top inset
     * provided in
     * {@link TSUIFactory#getMaxVisibleTop()}.
     * @param component The component to adjust.
     * @return The adjusted inset.
     */
    public static int getAdjustedTopSpacing(JComponent component) {
        // The same rule applies to top edges. The component with the largest visible top gets 0.
        final int component_spacing = TSUIFactory.getMaxVisibleTop() - TSUIFactory.getVisibleTop(component);
        return component_spacing;
    }

    /**
     * Helper method for adjusting the component's right insets based on the maximum visible right inset
     * provided in
     * {@link TSUIFactory#getMaxVisibleRight()}.
     * @param component The component to adjust.
     * @return The adjusted inset.
     */
    public static int getAdjustedRightSpacing(JComponent component) {
        final int result = TSUIFactory.getMaxVisibleRight()-TSUIFactory.getVisibleRight(component);
        return result;
    }

    /**
     * The horizontal gap between panel elements.
     */
    int horizontalGap = TSUIFactory.getHorizontalGap();
    /**
     * The vertical gap between panel elements.
     */
    int verticalGap = TSUIFactory.getVerticalGap();

    /**
     * Adds a row to the panel with a leading label, a field, and a trailing button or control.
     * @param optLeadingLabel An optional label to place at the front of the row.
     * @param field A field which is added with some whitespace around it.
     * @param optTrailing An optional field to place as a button at the end of the row.
     */
    public void addSingleRowValue(JComponent optLeadingLabel, JComponent field, JComponent optTrailing) {
        // Column plan: 0 holds the group label, 1 the leading label or field, 2 and 3 glue or the
        // value, and 4 the trailing control. Each call fills grid row rowIndex.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = rowIndex;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        int indent = getIndentSpacing();
        if (optLeadingLabel != null) {
            gbc.insets.set(2, indent,3,0);
            gbc.gridx = 0;
            gbc.anchor = GridBagConstraints.PAGE_START;
            add(optLeadingLabel, gbc);
            // The label already carries the indent, so the field must not add it again.
            indent = 0;
        }
        gbc.gridx=1;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx=0;
        gbc.gridwidth=3;
        // A top inset of verticalGap plus a bottom of horizontalGap minus verticalGap adds up to
        // one horizontalGap per row. Gap 6 and vertical gap 4 give 4 above and 2 below.
        gbc.insets.set(verticalGap,indent+getAdjustedLeftSpacing(field), horizontalGap-verticalGap, getAdjustedRightSpacing(field));
        add(field, gbc);
        gbc.gridx=3;
        gbc.gridwidth=1;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx=0.1;
        final int extraSpaceInInsets = 0;
        gbc.insets.set(0,extraSpaceInInsets,0,0);
        Component fredGlue = Box.createHorizontalGlue();
        fredGlue.setBackground(Color.red);
        add(fredGlue, gbc);
        // gbc is reused, so the glue's weight is cleared before the trailing cell.
        gbc.weightx=0;
        if (optTrailing != null) {
            gbc.gridx=4;
            gbc.gridwidth=1;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            gbc.weightx=0;
            gbc.insets.set(verticalGap, horizontalGap-TSUIFactory.getMaxVisibleRight()+extraSpaceInInsets, horizontalGap-verticalGap, 0);
            add(optTrailing, gbc);
        }
        rowIndex++;
    }

    /**
     * Signals that we're done adding components.
     */
    public void done() {
        // Vertical glue with weighty 1 in the row after the last keeps all rows packed at the top.
        // rowIndex is not advanced, so call this after every row is added.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = rowIndex;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.weighty = 1;
        add(Box.createVerticalGlue(), gbc);
    }

    /**
     * A helper for adding a label first and then a single row of values to the panel.
     * @param label A string to use for the leading label.
     * @param optLeadingLabel The label component placed before the field.
     * @param field A field which is added with some whitespace around it.
     * @param optTrailing An optional field to place as a button at the end of the row.
     */
    public void addSingleRowLabeledValue(String label, JComponent optLeadingLabel, JComponent field, JComponent optTrailing) {
        addSingleRowLabeledValue(label, optLeadingLabel, field, true, optTrailing);
    }

    /**
     * Adds a row with a leading label, a labeled value, and an optional trailing component.
     * @param label A string to use for the leading label.
     * @param optLeadingLabel The label to place first; not optional.
     * @param field The value component of the row.
     * @param addOtherColumn If true the value stretches horizontally; otherwise a glue column is added before it.
     * @param optTrailing An optional field to place as a button at the end of the row.
     */
    public void addSingleRowLabeledValue(String label, JComponent optLeadingLabel, JComponent field, boolean addOtherColumn, JComponent optTrailing) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = rowIndex;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        int indent = getIndentSpacing();
        if (label != null) {
            gbc.insets.set(0, indent, 0,0);
            gbc.gridx = 0;
            gbc.anchor = GridBagConstraints.PAGE_START;
            add(new JLabel(label), gbc);
            indent = 0;
        }
        // Each cell's top inset grows by the largest baseline minus its own, so all baselines in
        // the row align. With a max of 14 and a label at 10, the label gets 4 more pixels above
        // it.
        int fieldBaseline = TSUIFactory.getMaxBaseline(optLeadingLabel, field, optTrailing);
        int trailingBaseline;
        // Only a JButton trailing component is aligned by its own baseline. Any other kind gets no
        // offset.
        if (optTrailing != null && optTrailing instanceof JButton) {
            trailingBaseline = TSUIFactory.getBaseline(optTrailing);
        } else {
            trailingBaseline = fieldBaseline;
        }
        gbc.gridx=1;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.set(verticalGap +(fieldBaseline-TSUIFactory.getBaseline(optLeadingLabel)), indent+getAdjustedLeftSpacing(optLeadingLabel), horizontalGap-verticalGap, 0);
        // optLeadingLabel is added whatever its value, so it must be non-null.
        add(optLeadingLabel,gbc);
        final int extraSpaceInInsets = 0;
        // setLabelFor links the label's mnemonic and accessible description to the field.
        if (optLeadingLabel instanceof JLabel)
            ((JLabel)optLeadingLabel).setLabelFor(field);
        // Without the other column, glue in column 2 takes the spare width and the field stays
        // unstretched at the end of column 3. With it, the field itself stretches.
        if (!addOtherColumn) {
            gbc.gridx=2;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx=1.0;
            gbc.insets.set(0,extraSpaceInInsets,0,0);
            Component fredGlue = Box.createHorizontalGlue();
            fredGlue.setBackground(Color.red);
            add(fredGlue, gbc);
            gbc.weightx=0;
        }
        if (addOtherColumn) {
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx=1.0;
        } else {
            gbc.fill =GridBagConstraints.NONE;
        }
        gbc.gridx=3;
        gbc.gridwidth=1;
        gbc.anchor = GridBagConstraints.FIRST_LINE_END;
        gbc.insets.set(verticalGap + fieldBaseline-TSUIFactory.getBaseline(field), extraSpaceInInsets+verticalGap, horizontalGap-verticalGap, getAdjustedRightSpacing(field));
        add(field, gbc);
        if (optTrailing != null) {
            gbc.gridx=4;
            gbc.gridwidth=1;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            gbc.weightx=0;
            gbc.insets.set(verticalGap +(fieldBaseline-trailingBaseline), horizontalGap-TSUIFactory.getMaxVisibleRight()+extraSpaceInInsets, horizontalGap-verticalGap, TSUIFactory.getMaxVisibleRight());
            add(optTrailing, gbc);
        }
        rowIndex++;
    }

    /**
     * A method for placing a row that uses the label as the control and the "field" as a value.
     * @param label A string to use for the leading label.
     * @param optLeadingLabel The label to place first; not-optional.
     * @param field The value component of the row.
     * @param optTrailing An optional field to place as a button at the end of the row.
     */
    public void addTwoRowsLabeledValue(String label, JComponent optLeadingLabel, JComponent field, JComponent optTrailing) {
        // Uses two grid rows. The labels go on rowIndex, and the field and trailing control on
        // rowIndex + 1, so rowIndex advances by 2.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = rowIndex;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        int indent = getIndentSpacing();
        int fieldBaseline = TSUIFactory.getMaxBaseline(optLeadingLabel, field, optTrailing);
        int trailingBaseline;
        if (optTrailing != null && optTrailing instanceof JButton) {
            trailingBaseline = TSUIFactory.getBaseline(optTrailing);
        } else {
            trailingBaseline = fieldBaseline;
        }
        if (label != null) {
            gbc.gridx = 0;
            gbc.anchor = GridBagConstraints.PAGE_START;
            gbc.insets.set(verticalGap,indent, horizontalGap - verticalGap, 0);
            add(new JLabel(label), gbc);
            indent = 0;
        }
        gbc.gridx=1;
        gbc.gridy = rowIndex;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.set(verticalGap,indent+getAdjustedLeftSpacing(optLeadingLabel), 0, getAdjustedRightSpacing(optLeadingLabel));
        add(optLeadingLabel, gbc);
        if (optLeadingLabel instanceof JLabel) {
            ((JLabel)optLeadingLabel).setLabelFor(field);
        }
        gbc.gridx=1;
        gbc.gridy = rowIndex +1;
        gbc.gridwidth=3;
        gbc.weightx=1;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.set(getAdjustedTopSpacing(field) +(fieldBaseline-TSUIFactory.getBaseline(field)),indent+getAdjustedLeftSpacing(field),horizontalGap-verticalGap, getAdjustedRightSpacing(field));
        add(field, gbc);
        if (optTrailing != null) {
            gbc.gridx=4;
            gbc.gridy = rowIndex + 1;
            gbc.gridheight=1;
            gbc.insets.set(getAdjustedTopSpacing(field)+(fieldBaseline-trailingBaseline), horizontalGap-TSUIFactory.getMaxVisibleRight(), horizontalGap-verticalGap, TSUIFactory.getMaxVisibleRight());
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            gbc.weightx=0;
            add(optTrailing, gbc);
        }
        rowIndex+=2;
    }

    int rowIndex = 0;

    /**
     * Gets the indent depth for this component
     * @return The indent depth for this component.
     */
    public int getIndent() {
        return indent;
    }

    /**
     * Gets the indent depth for this component in pixels.
     * @return The indent depth for this component in pixels.
     */
    public int getIndentSpacing() {
        // Indent levels times the factory's pixels per level, so 2 levels at 16 pixels give 32. It
        // is read as each row is added, so setIndent affects only later rows.
        return getIndent() * TSUIFactory.getIndent();
    }

    /**
     * Sets the indent for this component.
     * @param indent The indent for this component.
     */
    public void setIndent(int indent) {
        this.indent = indent;
    }

    private int indent;

}
