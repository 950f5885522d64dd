package com.ralrotro.application.swing.graphobjectchooser;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.TSArrayList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents a section in the Graph Object Chooser.
 */
public class TSGraphObjectChooserSection extends JPanel implements ActionListener {

    /**
     * Initializes the UI, but does not add any items.
     */
    public TSGraphObjectChooserSection() {
        // Customize the title's appearance.
        _titleLabel.setForeground(Color.white);
        // Derives from the label's current font, so the look-and-feel font family is kept and only
        // the style and size change.
        _titleLabel.setFont(_titleLabel.getFont().deriveFont(Font.BOLD, 11.0f));
        // Adds a 5-pixel left inset inside the label, on top of the 5-pixel strut added before it
        // in populate().
        _titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        // Create a panel for contents.
        itemPanel = new JPanel();

        // Initialize the list of items.
        items = new TSArrayList();

        // All sections start expanded by default.
        collapsed = false;

        // Initialize the collapse/expand button.
        _toggleButton = new JButton(COLLAPSE_ICON);

        // The preferred size is only set when the OS name does not start with "Sun".
        if (!System.getProperty("os.name").startsWith("Sun")) {
            // Sizes the button to its icon. Without this, the button's preferred size also
            // includes its margin and border insets.
            _toggleButton.setPreferredSize(new Dimension(COLLAPSE_ICON.getIconWidth(), COLLAPSE_ICON.getIconHeight()));
        }

        // Together with the next two lines, only the icon is drawn, and a click does not take
        // keyboard focus.
        _toggleButton.setBorderPainted(false);
        _toggleButton.setContentAreaFilled(false);
        _toggleButton.setFocusable(false);
        // The section handles its own button; actionPerformed() toggles between collapsed and
        // expanded.
        _toggleButton.addActionListener(this);
    }

    /**
     * Sets the title of this section.
     *
     * @param title the new title for this section.
     */
    public void setTitle(String title) {
        _titleLabel.setText(title);
    }

    /**
     * Gets the items in this section.
     * @return a list of items in this section.
     */
    public List getItems() {
        // Returns the live list, so changes made through it affect this section.
        return items;
    }

    /**
     * Adds an item to this section.
     *
     * @param item the item to add.
     */
    public void addItem(TSGraphObjectChooserItem item) {
        // Only items present when populate() runs are laid out and shown.
        items.add(item);
    }

    /**
     * Populates this section with the items that have been added to it.
     */
    public void populate() {

        // populate() builds the whole layout and should run once, after setPanel(), because the
        // item width comes from the panel.
        setLayout(new BorderLayout());

        // Create the title bar.
        JPanel titlePanel = new JPanel(new BorderLayout());

        JPanel titleBar = new JPanel();
        titleBar.setLayout(new BoxLayout(titleBar, BoxLayout.X_AXIS));
        titleBar.setBackground(new Color(0x5a9de8));

        // Add the title to the title bar.
        titleBar.add(Box.createHorizontalStrut(5));
        titleBar.add(_titleLabel);

        // Add glue to the title bar. This glue pushes the title label to the left and
        // the button to the right.
        titleBar.add(Box.createHorizontalGlue());

        // Add the button to the title bar.
        titleBar.add(_toggleButton);

        titlePanel.add(titleBar, BorderLayout.NORTH);

        // Add a one-pixel gap below the title bar.
        titlePanel.add(Box.createVerticalStrut(1), BorderLayout.CENTER);

        add(titlePanel, BorderLayout.NORTH);

        // Lay out the contents for this section.
        itemPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));

        // Wrap the items into rows of the panel's width to compute the preferred height.
        Iterator iter = items.iterator();
        int remainingWidth;
        int actualHeight = 0;
        int maxHeight = 0;

        // Rows wrap at the owning panel's preferred width, or at 200 pixels when no panel has been
        // set.
        if (_panel != null) {
            remainingWidth = _panel.getPreferredWidth();
        } else {
            remainingWidth = 200;
        }

        int preferredWidth = remainingWidth;

        while (iter.hasNext()) {
            TSGraphObjectChooserItem item = (TSGraphObjectChooserItem) iter.next();

            // Subtract the item's width and spacing from the remaining width.
            remainingWidth -= item.getComponent().getPreferredSize().width + 3;

            // The 3-pixel spacing used here matches the FlowLayout gaps set above. For example,
            // with a width of 200 and items 60x40, each item takes 63: the remaining width goes
            // 137, 74, 11, then -52 on the fourth item, which starts a second row. The height is
            // then 43 + 43 = 86.
            int currentHeight = item.getComponent().getPreferredSize().height;

            if (remainingWidth > 0) {
                if (currentHeight > maxHeight) {
                    maxHeight = currentHeight;
                }
            } else {
                actualHeight += maxHeight + 3;

                maxHeight = currentHeight;
                remainingWidth = preferredWidth - item.getComponent().getPreferredSize().width - 3;
            }

            // Gives each item a reference to this section, through which selection and traversal
            // reach the panel.
            item.setSection(this);
            itemPanel.add(item.getComponent());
        }

        // Add the height of the last row.
        if (remainingWidth > 0) {
            actualHeight += maxHeight + 3;
        }

        // FlowLayout's own preferred size assumes a single row, so the wrapped height is set
        // explicitly.
        itemPanel.setPreferredSize(new Dimension(preferredWidth, actualHeight));

        add(itemPanel, BorderLayout.CENTER);
    }

    /**
     * Set the GraphObjectChooser panel that contains this section.
     *
     * @param panel sets the panel.
     */
    public void setPanel(TSGraphObjectChooserPanel panel) {
        _panel = panel;
    }

    /**
     * Collapses this section so that its contents aren't visible.
     */
    public void collapse() {
        // The guard makes repeated calls harmless. Removing the panel hides the items without
        // discarding them.
        if (!collapsed) {
            collapsed = true;
            _toggleButton.setIcon(EXPAND_ICON);
            remove(itemPanel);

            repaint();
        }
    }

    /**
     * Expands this section so that its contents are visible.
     */
    public void expand() {
        if (collapsed) {
            collapsed = false;
            _toggleButton.setIcon(COLLAPSE_ICON);

            // Re-adds the same item panel in the position populate() gave it.
            add(itemPanel, BorderLayout.CENTER);

            repaint();
        }
    }

    /**
     * Called when the collapse/expand button is clicked.
     *
     * @param e an action event indicating that the button has been clicked.
     */
    public void actionPerformed(ActionEvent e) {

        // Switch the collapsed state.
        if (!collapsed) {
            collapse();
        } else {
            expand();
        }

        // The owning panel is told after the state has changed, so it sees the new layout.
        if (_panel != null) {
            _panel.sectionCollapsedOrExpanded();
        }
    }

    /**
     * Forwards a selection to the owning panel; it is dropped when no panel is set.
     */
    public void itemSelected(TSGraphObjectChooserItem item) {
        if (_panel != null) {
            _panel.itemSelected(item);
        }
    }

    /**
     * Receives notification that an item has been traversed and
     * forwards it to the owning panel.
     *
     * @param item the item that was traversed.
     */
    public void itemTraversed(TSGraphObjectChooserItem item) {
        if (_panel != null) {
            _panel.itemTraversed(item);
        }
    }

    /**
     * The title label.
     */
    private JLabel _titleLabel = new JLabel();

    /**
     * A flag that is true if the section is collapsed.
     */
    private boolean collapsed;

    /**
     * The button that collapses or expands the section.
     */
    private JButton _toggleButton;

    /**
     * The panel that contains the icons for this section.
     */
    private JPanel itemPanel;

    /**
     * The graph object chooser who owns this section.
     */
    private TSGraphObjectChooserPanel _panel;

    /**
     * The items in this section.
     */
    private List items;

    /**
     * The path for the image displayed when the section is collapsed.
     */
    private static final String COLLAPSE_IMAGE_PATH = "images/collapse.png";

    /**
     * The path for the image displayed when the section is expanded.
     */
    private static final String EXPAND_IMAGE_PATH = "images/expand.png";

    /**
     * The icons for the button.
     */
    private static final ImageIcon COLLAPSE_ICON = new ImageIcon(TSEImage.loadImage(TSGraphObjectChooserSection.class,
            COLLAPSE_IMAGE_PATH));
    /**
     * Both icons are loaded once, when the class loads, and shared by every section.
     */
    private static final ImageIcon EXPAND_ICON = new ImageIcon(TSEImage.loadImage(TSGraphObjectChooserSection.class,
            EXPAND_IMAGE_PATH));

    private static final long serialVersionUID = 1L;
}
