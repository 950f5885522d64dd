// Stand-in: plain replacement for the graph library's missing graph object chooser panel; holds only the members the existing code calls.
package com.ralrotro.application.swing.graphobjectchooser;

import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A palette of graph object kinds, in collapsible sections, of which one can be chosen.
 */
public class TSGraphObjectChooserPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The width the sections wrap their items to. */
    private static final int PREFERRED_WIDTH = 150;

    private final List sections = new TSArrayList();

    private TSGraphObjectChooserItem selectedItem;

    public TSGraphObjectChooserPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void addSection(TSGraphObjectChooserSection section) {
        sections.add(section);
        section.setPanel(this);
        add(section);
    }

    public List getSections() {
        return sections;
    }

    public int getPreferredWidth() {
        return PREFERRED_WIDTH;
    }

    /**
     * Makes the given item the chosen one; the others are shown unchosen.
     */
    public void itemSelected(TSGraphObjectChooserItem item) {
        selectedItem = item;
        for (Iterator s = sections.iterator(); s.hasNext();) {
            for (Iterator i = ((TSGraphObjectChooserSection) s.next()).getItems().iterator(); i.hasNext();) {
                TSGraphObjectChooserItem other = (TSGraphObjectChooserItem) i.next();
                other.setSelected(other == item);
            }
        }
        item.setSelected(true);
    }

    public TSGraphObjectChooserItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Shows the name of the item the pointer is over as the panel's tool tip.
     */
    public void itemTraversed(TSGraphObjectChooserItem item) {
        setToolTipText(item.getName());
    }

    /**
     * Lays the panel out again after a section was collapsed or expanded.
     */
    public void sectionCollapsedOrExpanded() {
        revalidate();
        repaint();
    }
}
