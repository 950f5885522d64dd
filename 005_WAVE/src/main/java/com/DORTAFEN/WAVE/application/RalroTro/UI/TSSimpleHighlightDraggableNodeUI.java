/*
 * Shared base for node UIs whose picture is built from named icons and that turn translucent while
 * dragged. The icons are loaded once per class into static fields through the image manager, so
 * every subclass draws from the same set. updateUI rebuilds the picture in a fixed order: the
 * subclass's initializeImages, then its buildImage, then the result of getFinalImage is stored in
 * the single TSEImage field and passed to setImage. The filter helpers return grayscale, dimmed or
 * half-dimmed copies of an icon and leave the source image unchanged. draw wraps the inherited
 * drawing with smoothing and drag translucency.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws nodes with a simple highlight style.
 * This class contains the extra logic required to handle dragged nodes and is
 * extended by the draggable node UIs.
 * 
 */
@Copyright(value = "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014.  All Rights " +
"Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public abstract class TSSimpleHighlightDraggableNodeUI extends
        TSSimpleHighlightNodeUI 
{
    
    /**
     * Uniquely identifies the class for serialization purposes.
     */
    private static final long serialVersionUID = 1L;
    
    /**** IMAGES ****/
    //Base icons here
    protected final static Image zVMUserBaseIcon = WAVEImageManager
            .getInstance().getImageForName("zVMUser").getImage();
    protected final static Image zVMSystemBaseIcon = WAVEImageManager
    .getInstance().getImageForName("zVMSystem").getImage();
    protected final static Image zVMGLANBaseIcon = WAVEImageManager
    .getInstance().getImageForName("zVMGLAN").getImage();
    protected final static Image zVMVSWITCHBaseIcon = WAVEImageManager
    .getInstance().getImageForName("zVMVSWITCH").getImage();
    protected final static Image zVMPrototypeBaseIcon = WAVEImageManager
            .getInstance().getImageForName("zVMPrototype").getImage();
    protected final static Image zVMDASDVolumeBaseIcon = WAVEImageManager
    .getInstance().getImageForName("zVMDASDVolume").getImage();
    protected final static Image zVMDASDGroupBaseIcon = WAVEImageManager
    .getInstance().getImageForName("zVMDASDGroup").getImage();
    /**
     * The user-group icon comes in three variants: empty, plain and some-active.
     */
    protected final static Image zVMUserGroupEmptyBaseIcon = WAVEImageManager.getInstance().getImageForName("zVMUserGroup_empty").getImage();
    protected final static Image zVMUserGroupBaseIcon = WAVEImageManager.getInstance().getImageForName("zVMUserGroup").getImage();
    protected final static Image zVMUserGroupSomeActiveBaseIcon = WAVEImageManager.getInstance().getImageForName("zVMUserGroup_some_active").getImage();
    protected final static Image zVMDevicePoolBaseIcon = WAVEImageManager.getInstance().getImageForName("DevicePool").getImage();
    protected final static Image VirtualNetworkSegmentBaseIcon = WAVEImageManager.getInstance().getImageForName("VNS").getImage();
    protected final static Image WAVEManagedEntityRouterBaseIcon = WAVEImageManager.getInstance().getImageForName("Router").getImage();
    protected final static Image WAVEManagedEntityStorageControllerBaseIcon = WAVEImageManager.getInstance().getImageForName("StorageController").getImage();
    protected final static Image VLANDescriptorBaseIcon = WAVEImageManager.getInstance().getImageForName("VLAN").getImage();
    //Type and status icons here
    protected final static Image TypeLinuxIcon = WAVEImageManager.getInstance().getImageForName("Type_linux").getImage();
    protected final static Image TypeCMSIcon = WAVEImageManager.getInstance().getImageForName("Type_CMS").getImage();
    protected final static Image TypeSystemIcon = WAVEImageManager.getInstance().getImageForName("Type_system").getImage();
    protected final static Image TypeWAVEIcon = WAVEImageManager.getInstance().getImageForName("Type_WAVE").getImage();
    protected final static Image TypeUnknownIcon = WAVEImageManager.getInstance().getImageForName("Type_unknown").getImage();
    protected final static Image TypeZOSIcon = WAVEImageManager.getInstance().getImageForName("Type_ZOS").getImage();
    protected final static Image TypeZVMIcon = WAVEImageManager.getInstance().getImageForName("Type_ZVM").getImage();
    protected final static Image TypeZVSEIcon = WAVEImageManager.getInstance().getImageForName("Type_ZVSE").getImage();
    protected final static Image TypeZTPFIcon = WAVEImageManager.getInstance().getImageForName("Type_ZTPF").getImage();
    protected final static Image TypeDASDIcon = WAVEImageManager.getInstance().getImageForName("Type_DASD").getImage();
    protected final static Image TypeOSAIcon = WAVEImageManager.getInstance().getImageForName("Type_OSA").getImage();
    protected final static Image TypeHIEPRIcon = WAVEImageManager.getInstance().getImageForName("Type_HIPER").getImage();
    
    /**
     * Status overlays are loaded at class initialization like the base and type icons, so a name
     * the manager cannot resolve fails when the class loads, not when it is drawn.
     */
    protected final static Image StatusActiveIcon = WAVEImageManager.getInstance().getImageForName("Status_active").getImage();
    protected final static Image StatusRecyclingIcon = WAVEImageManager.getInstance().getImageForName("Status_recycling").getImage();
    protected final static Image StatusUnknownIcon = WAVEImageManager.getInstance().getImageForName("Status_unknown").getImage();
    protected final static Image StatusStartingUpIcon = WAVEImageManager.getInstance().getImageForName("Status_starting_up").getImage();
    protected final static Image StatusShuttingDownIcon = WAVEImageManager.getInstance().getImageForName("Status_shutting_down").getImage();
    protected final static Image StatusSuspendIcon = WAVEImageManager.getInstance().getImageForName("Status_suspend").getImage();
    protected final static Image StatusLockedIcon = WAVEImageManager.getInstance().getImageForName("Status_locked_icon").getImage();
    protected final static Image StatusDefinedIcon = WAVEImageManager.getInstance().getImageForName("Status_defined").getImage();
    protected final static Image StatusAssignedIcon = WAVEImageManager.getInstance().getImageForName("Status_assigned").getImage();
    protected final static Image StatusPageIcon = WAVEImageManager.getInstance().getImageForName("Status_page").getImage();
    protected final static Image StatusSpoolIcon = WAVEImageManager.getInstance().getImageForName("Status_spool").getImage();
    protected final static Image StatusPageSpoolIcon = WAVEImageManager.getInstance().getImageForName("Status_page_spool").getImage();
    /**
     * StatusFreeIcon, StatusUserIcon and StatusSystemIcon load the same names as TypeUnknownIcon,
     * TypeCMSIcon and TypeZVMIcon, so each of those pairs shows the same picture.
     */
    protected final static Image StatusFreeIcon = WAVEImageManager.getInstance().getImageForName("Type_unknown").getImage();
    protected final static Image StatusUserIcon = WAVEImageManager.getInstance().getImageForName("Type_CMS").getImage();
    protected final static Image StatusSystemIcon = WAVEImageManager.getInstance().getImageForName("Type_ZVM").getImage();
    protected final static Image NotConnectableIcon = WAVEImageManager.getInstance().getImageForName("Not_connectable").getImage();
    protected final static Image InconsistantErrorIcon = WAVEImageManager.getInstance().getImageForName("Inconsist_error").getImage();
    protected final static Image InconsistantWarningIcon = WAVEImageManager.getInstance().getImageForName("Inconsist_warning").getImage();
    protected final static Image ianIcon = WAVEImageManager.getInstance().getImageForName("Ian_icon").getImage();
    
    /**
     * A single TSEImage per UI is refilled on each updateUI, so setImage receives this same object
     * each time with new contents.
     */
    TSEImage image = new TSEImage();
    
    /**
     * Subclass hook that assembles the node picture. updateUI calls it after initializeImages and
     * before getFinalImage is read.
     */
    public abstract void buildImage();
    
    /**
     * Rebuilds and installs the node picture. Call it whenever the node's state changes what the
     * picture should show.
     */
    public void updateUI()
    {
        // The order is fixed. Subclasses can rely on initializeImages having run before
        // buildImage, and on both having run before getFinalImage is read.
        initializeImages();
        buildImage();
        image.setImage(getFinalImage());
        setImage(image);
    }
    
    /**
     * Subclass hook that prepares its images. It is called first in updateUI.
     */
    protected abstract void initializeImages();
    
    /**
     * Returns a copy of the image whose lower half has a reduced alpha.
     */
    public Image addHalfDimmedFilter(Image image)
    {
        // The source must already be fully loaded. An unknown size makes getWidth or getHeight
        // return -1, and BufferedImage rejects a non-positive size. This UI is passed as the image
        // observer.
        BufferedImage bImage = new BufferedImage(image.getWidth(this),
                image.getHeight(this), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)bImage.getGraphics();
        g2d.drawImage(image, 0, 0, this);
        
        byte newAlpha = 80;
        
        // Starts at integer half height. For a 33-pixel-tall image, rows 16 to 32 are changed and
        // rows 0 to 15 keep their alpha.
        for (int y = bImage.getHeight() / 2; y < bImage.getHeight(); y++)
        {
            for (int x = 0; x < bImage.getWidth(); x++)
            {
                int argb = bImage.getRGB(x, y);
                // 80 is 0x50, so the mask is 0x50FFFFFF: color channels pass through unchanged and
                // alpha is ANDed with 0x50. Opaque 0xFF becomes 0x50, fully transparent stays 0,
                // and 0xC0 becomes 0x40.
                int mc = ((newAlpha << 24) | 0x00ffffff);
                int newcolor = (argb & mc);
                bImage.setRGB(x, y, newcolor);
            }
        }
        g2d.dispose();
        // Scaling to the same size returns a plain Image of the result instead of the
        // BufferedImage itself.
        return bImage.getScaledInstance(image.getWidth(this),
                image.getHeight(this), Image.SCALE_FAST);
    }
    
    /**
     * Returns a copy of the image, grayscale and/or dimmed as requested.
     * The image is returned unchanged if neither filter is requested.
     */
    public Image filterImage(Image image, boolean grayscale, boolean dimmed)
    {
        // With no filter requested, the caller gets back the very same object, not a copy.
        if (!grayscale && !dimmed)
        {
            return image;
        }
        
        BufferedImage bImage = new BufferedImage(image.getWidth(this),
                image.getHeight(this), BufferedImage.TYPE_INT_ARGB);
        
        Graphics2D g2d = (Graphics2D)bImage.getGraphics();
        if (dimmed)
        {
            // Drawing onto the empty ARGB buffer with SRC_OVER at 0.3 scales every pixel's alpha
            // to about 30%. An opaque pixel ends near 77 out of 255.
            Composite alphaComp = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.3f);
            g2d.setComposite(alphaComp);
        }
        g2d.drawImage(image, 0, 0, this);
        g2d.dispose();
        
        // Dimmed-only case: the translucent copy is returned without the grayscale pass.
        if (!grayscale)
        {
            return bImage.getScaledInstance(image.getWidth(this),
                    image.getHeight(this), Image.SCALE_FAST);
        }
        
        // Gray pixels go into a fresh buffer while bImage is read. The alpha carried over
        // therefore already includes any dimming.
        BufferedImage bImage2 = new BufferedImage(image.getWidth(this),
                image.getHeight(this), BufferedImage.TYPE_INT_ARGB);
        // The grayscale pass runs only when grayscale was requested.
        for (int x = 0; x < bImage.getWidth(); x++)
        {
            for (int y = 0; y < bImage.getHeight(); y++)
            {
                int argb = bImage.getRGB(x, y);
                
                // Unpacks the alpha and three color bytes from the packed ARGB int. Masking with
                // 0xff removes the sign bits that the arithmetic shift copies in.
                int a = (argb >> 24) & 0xff;
                
                int r = (argb >> 16) & 0xff;
                
                int g = (argb >> 8) & 0xff;
                
                int b = argb & 0xff;
                
                // Luma weighting with weights that sum to 1.0, so the result stays within 0..255.
                // For example, r=200, g=100, b=50 gives 59.8+58.7+5.7=124.2, which truncates to
                // 124.
                int l = (int)(0.299 * r + 0.587 * g + 0.114 * b);
                
                // Repacks gray into all three color channels with the original alpha. Adding works
                // like OR here because the four fields never overlap.
                bImage2.setRGB(x, y, (a << 24) + (l << 16) + (l << 8) + l);
            }
        }
        
        // As in the other paths, the same-size scaled instance is returned.
        return bImage2.getScaledInstance(image.getWidth(this),
                image.getHeight(this), Image.SCALE_FAST);
    }
    
    /**
     * Grayscale-only shortcut that never dims.
     */
    public Image filterImage(Image image, boolean grayscale)
    {
        return filterImage(image, grayscale, false);
    }
    
    /**
     * Adds interpolation smoothing and drag translucency around the inherited node drawing.
     */
    @Override
    public void draw(TSEGraphics graphics)
    {
        //Only smooth the drawing while the node is not animating
        if(!getOwnerNode().hasAttribute("Animating"))
        {
            // This hint is applied only when the node has no "Animating" attribute, so animated
            // frames use the graphics' existing interpolation setting.
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }
        
        // The current composite is saved first so it can be put back after the drag alpha.
        final Composite oldComp = graphics.getGraphics().getComposite();
        if (getOwnerNode().isDragged())
        {
            // A dragged node is painted at 70% opacity so whatever lies beneath shows through.
            float alpha = 0.7f;
            
            Composite alphaComp = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, alpha);
            graphics.getGraphics().setComposite(alphaComp);
        }
        
        // Everything the superclass paints here, including images and highlight, uses the drag
        // composite if one was set.
        super.draw(graphics);
        
        // Restores the saved composite so later drawing on the same graphics is not left
        // translucent.
        graphics.getGraphics().setComposite(oldComp);
    }
}
