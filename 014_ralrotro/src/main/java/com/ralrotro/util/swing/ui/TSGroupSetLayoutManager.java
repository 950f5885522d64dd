package com.ralrotro.util.swing.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * This layout manager arranges components in columns with the following features:
 * <ul>
 * <li>All buttons are adjusted to be the same size as the largest button in any of the container's
 * recursive descendants.</li>
 * <li>Components are stacked in a column, wrapping to the next column
 * when the container is full. A column break component starts a new column.</li>
 * </ul>
 *
 */
public class TSGroupSetLayoutManager implements LayoutManager {

    /**
     * Not used.
     * @param name not used
     * @param comp not used
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Not used.
     * @param comp not used
     */
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Iterates over the containers and makes all componments the same size. Note that this will only adjust JButton components.
     * Only descendants are included by no ancestors
     * @param container The ancestor container which resides at the root.
     */
    public void adjustDecendants(Container container) {
        // Setting a preferred size pins it, so later passes read pinned sizes. Buttons only grow
        // and never shrink back to fit new text.
        double maxWidth = 0;
        double maxHeight = 0;
        List<JButton>all_descendant_buttons = TSUIUtils.getAll(container, JButton.class);
        for(JButton button: all_descendant_buttons) {
            maxWidth = Math.max(maxWidth, button.getPreferredSize().getWidth());
            maxHeight = Math.max(maxHeight, button.getPreferredSize().getHeight());
        }
        for(JButton button: all_descendant_buttons) {
            button.setPreferredSize(new java.awt.Dimension((int)maxWidth, (int)maxHeight));
        }
    }

    /**
     * Calculates the preferred size of the column layout after making all descendant buttons the same size.
     * @param container The ancestor container which resides at the root.
     * @return A "good" preferred size.
     */
    public Dimension preferredLayoutSize(Container container) {
        // Every preferred or minimum size query resizes all descendant buttons as a side effect.
        adjustDecendants(container);
        int componentCount = container.getComponentCount();
        double width=0;
        double colWidth = 0;
        double totalHeight = 0;
        double colHeight=0;
        for(int idx = 0; idx < componentCount; idx++) {
            Component component = container.getComponent(idx);
            if (component.isVisible()) {
                // A break is any component of columnBreak's class, so any other component of that
                // class also starts a new column.
                if (isColumnBreak(component)) {
                    width += colWidth + horizontalGap;
                    colWidth = 0;
                    totalHeight = Math.max(totalHeight, colHeight);
                    colHeight = 0;
                } else {
                    Dimension componentSize = component.getPreferredSize();
                    colWidth = Math.max(componentSize.getWidth(), colWidth);
                    // A gap is added after each component and one is removed at the end. Heights
                    // 20 and 30 with gap 5 give 25 + 35 - 5 = 55.
                    colHeight += componentSize.getHeight()+horizontalGap;
                }
            }
        }
        // The last column has no break after it, so it is counted here.
        width += colWidth;
        totalHeight = Math.max(totalHeight, colHeight);
        totalHeight -= horizontalGap;
        Insets insets = container.getInsets();
        return new Dimension(((int)width) + insets.left + insets.right, ((int)totalHeight)  + insets.top + insets.bottom);
    }

    /**
     * Delegates to <code>preferredLayoutSize</code>
     * @param container The ancestor container which resides at the root.
     * @return A minimum preferred size. 
     */
    public java.awt.Dimension minimumLayoutSize(java.awt.Container container) {
        // Minimum equals preferred, so this query also resizes the buttons.
        return preferredLayoutSize(container);
    }

    /**
     * Used for the gaps between components and between columns.
     */
    private int horizontalGap = TSUIFactory.getHorizontalGap();

    /**
     * The break component to be used in the layout. The current implementation uses {@link Box#createHorizontalGlue()}.
     * @return A horizontal glue component.
     */
    public Component getColumnBreak() { return Box.createHorizontalGlue(); }

    /**
     * The component whose class marks a column break.
     */
    final Component columnBreak = getColumnBreak();

    /**
     * Determines whether the provided component is of the class of columnBreak.  Override if you are using a different
     * break indicator.
     * @param component The component to test.
     * @return True if the component is an instance of the columnBreak's class.
     */
    boolean isColumnBreak(Component component) { return columnBreak.getClass().isInstance(component); }
    
    /**
     * Lays out the components appropriately based on min and max widths and available bounds.
     * @param container The parent container which resides at the root.
     */
    public void layoutContainer(java.awt.Container container) {
        Insets insets = container.getInsets();
        int maxTop = container.getHeight()-insets.bottom;
        int numComps = container.getComponentCount();
        int x=insets.left;
        int yd = insets.top;
        int startComp = 0;
        int maxWidth = 0;
        for(int cidx=0; cidx < numComps; cidx++) {
            Component comp = container.getComponent(cidx);
            if (comp.isVisible()) {
                Dimension size = comp.getPreferredSize();
            // The maxWidth > 0 test means the first component of a column never wraps, even when
            // it is taller than the space left.
            if (isColumnBreak(comp) || (maxWidth >0 && size.height+yd>maxTop) ) {
                for(int setidx = startComp; setidx < cidx; setidx++) {
                    Component setComp = container.getComponent(setidx);
                    Dimension setSize = setComp.getPreferredSize();
                    // Every component in a finished column is widened to the column's widest
                    // preferred width.
                    setComp.setBounds(setComp.getX(), setComp.getY(), maxWidth, setSize.height);
                }
                // The next column starts one gap to the right of the widest component.
                x=x+maxWidth + horizontalGap;
                maxWidth = 0;
                yd = insets.top;
                startComp = cidx;
            }
            maxWidth = Math.max(maxWidth, size.width);
            comp.setBounds(x, yd, maxWidth, size.height);
            // A break takes no vertical space in its column.
            if (!isColumnBreak(comp)) {
                yd += size.height+horizontalGap;
            }
            }
        }
        // Closes the last column, which has no break or overflow to end it.
        for(int setidx = startComp; setidx < numComps; setidx++) {
            Component setComp = container.getComponent(setidx);
            Dimension setSize = setComp.getPreferredSize();
            setComp.setBounds(setComp.getX(), setComp.getY(), maxWidth, setSize.height);
        }
    }
}
