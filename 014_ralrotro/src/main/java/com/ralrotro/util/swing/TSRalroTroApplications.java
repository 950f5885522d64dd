package com.ralrotro.util.swing;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.ralrotro.util.TSSystem;

/**
 * Encapsulates static functions shared by the applications.
 */
public class TSRalroTroApplications
    {

    // ########################################
    // # FUNCTIONS
    // ########################################

    /**
     * Sets the look and feel without forcing the cross-platform one on a Mac.
     *
     * @param component Use this component for updating the L&F.
     */
    public static void setLookAndFeel(Component component)
        {
        // Passing false keeps the system look and feel on a Mac; only the two-argument form can
        // force the cross-platform one there.
        setLookAndFeel(component, false);
        }

    /**
     * Use this as the application's look and feel.
     *
     * @param component         Use this component for updating the L&F.
     * @param useCommonLaFOnMac If true, even on a Mac, use the cross-platform L&F.
     */
    public static void setLookAndFeel(Component component,
                                      boolean useCommonLaFOnMac)
        {
        // initialize system properties
        String osName = System.getProperty("os.name");

        // Retrieve the default look and feel.
        String lookAndFeel = UIManager.getSystemLookAndFeelClassName();

        // Windows always keeps the system look and feel. A Mac keeps it unless useCommonLaFOnMac
        // is set. Every other OS gets the cross-platform one.
        if (!osName.startsWith("Windows"))
            {
            if (osName.startsWith("Mac"))
                {
                // When the cross-platform look and feel is forced, the screen menu bar property is
                // left unset. It is also never set for an applet.
                if (useCommonLaFOnMac)
                    {
                    // Use the generic L&F on Macs too.
                    lookAndFeel = UIManager
                        .getCrossPlatformLookAndFeelClassName();
                    }
                else if (!(component instanceof Applet))
                    {
                    // Return the menu bar to its rightful place.
                    System.setProperty("apple.laf.useScreenMenuBar", "true");
                    }
                }
            else
                {
                // For any other platform, use the generic L&F
                lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
                }
            }

        // Set the look and feel.
        try
            {
            // If this throws, the defaults and the tree update below are skipped too, because they
            // share this try block.
            UIManager.setLookAndFeel(lookAndFeel);
            // Calling the method here allows the application running as an
            // applet to have the defaults as well.
            setUIManagerDefaults();

            // Update the component's UI.
            if (component != null)
                {
                // Components already built keep their old UI delegates until updated. Only the
                // tree under this component is refreshed; other open windows are not.
                SwingUtilities.updateComponentTreeUI(component);
                }
            }
        catch (Exception exception)
            {
            // The look and feel is left unchanged.
            }
        }


    /**
     * Set the application icon image for the specified frame.
     *
     * @param frame The frame on which to set the icon image.
     */
    public static void setIcon(JFrame frame)
        {
        // Set the application icons for the frame.
        // The 32x32 icon is the first element of the list, since it is
        // the one used when only a single icon can be set.
        List iconImageList = new LinkedList();
        // loadImage returns null for a resource it cannot read, so the list may hold nulls. Index
        // 0 is the fallback whenever only one icon is set.
        iconImageList.add(loadImage("images/appicon.32x32.gif"));

        if (TSSystem.isJVM16())
            {
            // Load larger images
            iconImageList.add(loadImage("images/appicon.16x16.gif"));
            iconImageList.add(loadImage("images/appicon.128x128.gif"));

            // setIconImages is looked up reflectively so that this also
            // runs on versions without it.
            try
                {
                // getMethod on the runtime class also finds a public inherited setIconImages. Any
                // failure, including one thrown by the invoked method, falls back to the single
                // 32x32 icon.
                Method method = frame.getClass().getMethod("setIconImages",
                                                           new Class[] {List.class });
                method.invoke(frame, new Object[] {iconImageList });
                }
            catch (Exception exception)
                {
                // Only use the first image instead.
                frame.setIconImage((Image)iconImageList.get(0));
                }
            }
        else
            {
            // Only a single icon can be set.
            frame.setIconImage((Image)iconImageList.get(0));
            }
        }


    /**
     * Set the application icon image for the specified dialog.
     *
     * @param dialog The dialog on which to set the icon image.
     */
    public static void setIcon(JDialog dialog)
        {
        if (TSSystem.isJVM16())
            {
            // Set the application icons for the dialog.
            List iconImageList = new LinkedList();
            // Unlike a frame, a dialog gets no icon at all when the version test fails.
            iconImageList.add(loadImage("images/appicon.32x32.gif"));
            iconImageList.add(loadImage("images/appicon.16x16.gif"));
            iconImageList.add(loadImage("images/appicon.128x128.gif"));

            // setIconImages is looked up reflectively so that this also
            // runs on versions without it.
            try
                {
                Method method = dialog.getClass().getMethod("setIconImages",
                                                            new Class[] {List.class });
                method.invoke(dialog, new Object[] {iconImageList });
                }
            catch (Exception exception)
                {
                // Only use the first image instead.
                dialog.setIconImage((Image)iconImageList.get(0));
                }
            }
        }


    /**
     * Load an image file from the specified path.
     *
     * @param path The path to the resource that will be loaded as an image.
     * @return The image that will be used as an icon, or null if it could
     *         not be read.
     */
    private static Image loadImage(String path)
        {
        BufferedImage image = null;
        try
            {
            // The relative path resolves against this class's package, so the images must sit
            // under com/ralrotro/util/swing/images. Only IOException is caught here.
            image = ImageIO.read(TSRalroTroApplications.class
                .getResourceAsStream(path));
            }
        catch (IOException exception)
            { }
        return image;
        }


    // ####################################################

    /**
     * Sets defaults for UIManager's get() method to be used by UI components.
     */
    public static void setUIManagerDefaults()
        {
        // Enable mnemonics to appear on labels, etc.
        UIManager.put("Button.showMnemonics", Boolean.TRUE);

        // Values put into UIManager take precedence over the installed look and feel's own
        // defaults, so they survive the setLookAndFeel call above.
        UIManager.put("Tree.font", new Font("Dialog", Font.PLAIN, 12));
        }

    }
