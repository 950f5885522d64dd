package com.ralrotro.application.swing.nodepalette;

import com.ralrotro.graphicaldrawing.awt.TSEImage;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The <code>TSENodePaletteItem</code> class represents an item that you can
 * place on a <code>TSENodePalette</code>. Each item has an image, tooltip and
 * associated node.
 */
public class TSENodePaletteItem extends JLabel
{
    /**
     * Constructor.
     *
     * @param baseName The base name of the image to display for this item.
     * @param nodeStr The node description associated with this item.
     * @param tip The tool tip text of this item.
     */
    public TSENodePaletteItem(String baseName, String nodeStr, String tip)
    {
        // Loads the image by base name and delegates to the Image constructor.
        this(TSEImage.loadImage(baseName), nodeStr, tip);
    }

    /**
     * Constructor.
     *
     * @param image The image associated with this item.
     * @param nodeStr The node description associated with this item.
     * @param tip The tooltip text of this item.
     */
    public TSENodePaletteItem(Image image, String nodeStr, String tip)
    {
        nodeDescription = nodeStr;
        tooltip = tip;
        this.image = image;
        // Without an image, the tooltip is shown as the label text, so the item still has visible
        // content.
        if (image != null)
            setIcon(new ImageIcon(image));
        else
            setText(tip);
    }

    /**
     * Returns the node description associated with this item.
     *
     * @return The node string.
     */
    public String getNodeDescription()
    {
        return nodeDescription;
    }

    /**
     * Returns the tooltip text.
     *
     * @return The tooltip text.
     * @see #getTooltip()
     */
    public String getToolTip()
    {
        // getToolTip and getTooltip return the same value.
        return getTooltip();
    }

    public String getTooltip()
    {
        return tooltip;
    }

    /**
     * Returns the image associated with this component
     *
     * @return The image.
     */
    public Image getImage()
    {
        return image;
    }

    /**
     * Returns a location for the tooltip.
     *
     * This method is not intended to be called by the application code.
     * This method is called internally by the Java Swing API to
     * determine the location for display of the tooltip associated with this
     * <code>NodePaletteItem</code>.
     *
     * @param e The mouse event associated with the tooltip.
     * @return The location of the tooltip with respect to the
     *		   mouse point.
     * @see #setToolTipText(String)
     */
    @Override
    public Point getToolTipLocation(MouseEvent e)
    {
        // Swing calls this method; it delegates so that overriding getTooltipLocation changes the
        // position.
        return getTooltipLocation(e);
    }
    public Point getTooltipLocation(MouseEvent e)
    {
        // This position is relative to the item: the left edge, 10 pixels above its top, whatever
        // the mouse position.
        return new Point(0, -10);
    }

    /**
     * The image associated with this component.
     */
    private Image image;
    /**
     * The node description associated with this component.
     */
    private String nodeDescription;
    /**
     * The tooltip being used by this <code>NodePaletteItem</code>.
     */
    private String tooltip;
}
