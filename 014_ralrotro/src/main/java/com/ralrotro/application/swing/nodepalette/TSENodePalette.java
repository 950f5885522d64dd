package com.ralrotro.application.swing.nodepalette;

import com.ralrotro.application.swing.docking.TSEDockableDialog;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 *
 * The TSENodePalette displays a grid of items.  An item
 * can be dragged from this palette and dropped onto a canvas,
 * for users to add new nodes in an application.
 */
public class TSENodePalette extends TSEDockableDialog
{
    /**
     * The panel holding the palette items.
     */
    protected JPanel nodePanel;
    /**
     * The palette's main panel, containing the node panel.
     */
    protected JPanel mainPanel;
    /**
     * The number of drag item cells in this palette.
     */
    protected int numberOfItems;
    /**
     * The collection of <code>TSENodePaletteItem</code> objects associated with this
     * node palette.
     */
    protected TSENodePaletteItem[] items;

    /**
     * Creates a TSENodePalette.
     *
     * @param parent The parent.
     * @param palettecaption The title of the palette.
     * @param items An array of <code>TSENodePaletteItem</code> to display in
     *			  this palette.
     * @param rows The number of rows in the display grid of this palette.
     * @param columns The number of columns in the display grid of this
     *			  palette.
     * @param itemWidth The width of each item in this palette.
     * @param itemHeight The height of each item in this palette.
     */
    public TSENodePalette(Frame parent, String palettecaption,
                          TSENodePaletteItem[] items, int rows, int
                          columns, int itemWidth, int itemHeight)
    {
        // The field initializers at the end of the class, including the default insets, run after
        // super and before this body, so insets is already set when size is computed.
        super(parent, palettecaption);
        this.items = items;
        this.numberOfItems = items.length;
        this.rows = rows; this.columns = columns;
        this.itemWidth = itemWidth; this.itemHeight = itemHeight;
        
        // The compensation is 25 when heightCompensatedInApplet is true, raised to 35 when os.name
        // ends in "XP", or ends in "2000" and os.version ends in "5.1".
        int compensation = 0;
        // add a height compensation if the dialog requires one
        if (TSEDockableDialog.heightCompensatedInApplet())
        {
            compensation = 25;
            // need some checks in case we're running on an XP or Windows 2000 machine; if so,
            // increase compensation a bit as well
            String os = System.getProperty("os.name");
            String version = System.getProperty("os.version");
            if (os.endsWith("XP") || (os.endsWith("2000") && version.endsWith("5.1")))
            {
                compensation = 35;
            }
        }
        // With 4 columns and 3 rows of 40x40 items and the default insets (top 5, left 5, bottom
        // 5, right 10), size is 175 x 155 without compensation. Insets set later through
        // setCustomInsets do not change this size.
        size = new Dimension(itemWidth * columns + insets.left +
                             insets.right, itemHeight * rows + insets.top +
                             insets.bottom + 25 + compensation);
        init();
    }

	/**
	 * Creates a TSENodePalette.
	 *
	 * @param parent The parent.
	 * @param palettecaption The title of the palette.
	 * @param items An array of <code>TSENodePaletteItem</code> to display in
	 *      this palette.
	 * @param rows The number of rows in the display grid of this palette.
	 * @param columns The number of columns in the display grid of this
	 *      palette.
	 * @param itemWidth The width of each item in this palette.
	 * @param itemHeight The height of each item in this palette.
	 */
    public TSENodePalette(Dialog parent, String palettecaption,
      TSENodePaletteItem[] items, int rows, int
      columns, int itemWidth, int itemHeight)
    {
        // This body matches the Frame constructor; keep the two in step.
        super(parent, palettecaption);
        this.items = items;
        this.numberOfItems = items.length;
        this.rows = rows; this.columns = columns;
        this.itemWidth = itemWidth; this.itemHeight = itemHeight;
        
        int compensation = 0;
        // add a height compensation if the dialog requires one
        if (TSEDockableDialog.heightCompensatedInApplet())
        {
            compensation = 25;
            // need some checks in case we're running on an XP or Windows 2000 machine; if so,
            // increase compensation a bit as well
            String os = System.getProperty("os.name");
            String version = System.getProperty("os.version");
            if (os.endsWith("XP") || (os.endsWith("2000") && version.endsWith("5.1")))
            {
                compensation = 35;
            }
        }
        size = new Dimension(itemWidth * columns + insets.left +
                             insets.right, itemHeight * rows + insets.top +
                             insets.bottom + 25 + compensation);
        init();
    }
    
    /**
     * Initializes the components of this palette.
     */
    protected void init()
    {
        // The drag source and listener must exist before createNodePanel, which registers a
        // gesture recognizer on each item with them.
        dragSource = new DragSource();
        dragListener = new NodeDragListener();
        Container contentPane = getContentPane();
        nodePanel = createNodePanel();
        // With null layouts, the panels are placed only by the setBounds calls below.
        contentPane.setLayout(null);
        mainPanel = new JPanel();
        mainPanel.setLayout(null);
        int newWidth = (int) size.getWidth();
        int newHeight = (int) size.getHeight();

        // The main panel is 25 pixels shorter than the dialog, matching the 25 that the
        // constructor adds to the height.
        mainPanel.setBounds(0, 0, newWidth, newHeight - 25);
        contentPane.add(mainPanel);
        nodePanel.setBounds(insets.left, insets.top,
                            newWidth - insets.right, newHeight - insets.bottom);
        mainPanel.add(nodePanel);
        setSize(size);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * Method to create the node panel.
     *
     * @return The created node panel.
     */
    public JPanel createNodePanel()
    {
        JPanel panel = new JPanel();
        panel.setFocusable(true);
        // Box layout for the component
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // j & k are counters to keep track of the number
        // of items in each row
        int k = 0, j;

        for (int i = 0; i < rows; i++)
        {
            JPanel innerPanel = new JPanel();
            innerPanel.setAlignmentX(0.0F);
            // again, box layout for the inner panel, the
            // rows
            innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.X_AXIS));
            // custom components that will bring the node inward
            // by the amount specified by the client
            innerPanel.add(Box.createRigidArea(new Dimension(getCustomInsets().left, 0)));

            // k continues across rows, so items fill the grid row by row. For example, 10 items in
            // 3 rows of 4 give rows of 4, 4 and 2. Items beyond rows * columns are never added.
            for (j = 0; j < columns && k < numberOfItems; j++, k++)
            {
                // set up the items
                TSENodePaletteItem paletteItem = items[k];
                paletteItem.getNodeDescription();
                paletteItem.setToolTipText(paletteItem.getTooltip());
                paletteItem.setPreferredSize(new Dimension(itemWidth,
                                                           itemHeight));
                // Setting minimum and maximum to the preferred size keeps BoxLayout from
                // stretching or shrinking the cells.
                paletteItem.setMinimumSize(paletteItem.getPreferredSize());
                paletteItem.setMaximumSize(paletteItem.getPreferredSize());
                dragSource.createDefaultDragGestureRecognizer(paletteItem,
                                                              getAcceptableDragActions(), dragListener);
                innerPanel.add(paletteItem);
            }
            // the rigid area to bring in the last node the needed amount
            innerPanel.add(Box.createRigidArea(new Dimension(getCustomInsets().right, 0)));
            panel.add(innerPanel);
        }
        return panel;
    }

    /**
     * Sets the custom insets to be used for the node palette.
     *
     * @param insets The custom insets.
     */
    public void setCustomInsets(Insets insets)
    {
        // The palette size and panel are built in the constructor, so new insets only affect later
        // calls to createNodePanel or init.
        this.insets = insets;
    }

    /**
     * Returns the custom insets for the node palette.
     *
     * @return The custom insets
     */
    public Insets getCustomInsets()
    {
        return insets;
    }

    /**
     * Node Drag Gesture Listener and Drag Source Listener.
     */
    class NodeDragListener implements DragGestureListener, DragSourceListener
    {
        @Override
        public void dragGestureRecognized(DragGestureEvent event)
        {
            try
            {
                // The drag carries the item's node description as a plain string.
                dragSource.startDrag(event, DragSource.DefaultMoveDrop,
                                     new StringSelection(((
                                                               TSENodePaletteItem) event.getComponent()).getNodeDescription()), this);
            }
            catch (Exception e)
            { }
        }
        @Override
        public void dragDropEnd(DragSourceDropEvent event)
        { }
        @Override
        public void dragEnter(DragSourceDragEvent dragEvent)
        { }
        @Override
        public void dragExit(DragSourceEvent sdl)
        { }
        @Override
        public void dragOver(DragSourceDragEvent event)
        { }
        @Override
        public void dropActionChanged(DragSourceDragEvent event)
        { }
    }


    /**
     * Returns the applicable actions for this palette.
     * Returns <code>DnDConstants.ACTION_COPY_OR_MOVE</code>.
     *
     * @return The acceptable drag actions.
     */
    public int getAcceptableDragActions()
    {
        // Gesture recognizers accept copy or move, although a drag starts with the move-drop
        // cursor.
        return DnDConstants.ACTION_COPY_OR_MOVE;
    }

    /**
     *  The drag source for the palette items.
     */
    protected DragSource dragSource = null;
    /**
     *  The size of this drag palette.
     */
    protected Dimension size;
    /**
     *  <code>NodeDragListener</code> for drag components.
     */
    NodeDragListener dragListener;
    /**
     * The insets of this node palette.
     */
    protected Insets insets = new Insets(5, 5, 5, 10);
    // the following are metrics of this NodePalette
    /**
     *  The number of rows in this palette.
     */
    int rows;
    /**
     *  The number of columns in this palette.
     */
    int columns;
    /**
     *  The width of a GUI button representing a drag item.
     */
    int itemWidth;
    /**
     *  The height of a GUI button representing a drag item.
     */
    int itemHeight;
}
