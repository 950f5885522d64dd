package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.ImageIcon;

/**
 * The layout properties dialog class for displaying the user‑interface for
 * viewing and/or setting up layout parameters.
 *
 */
public class TSELayoutPropertiesDialog extends TSEBaseLayoutPropertiesDialog {
    /**
     * Constructor for layout properties dialog.
     * 
     */
    public TSELayoutPropertiesDialog( Frame parent,
            String title, TSSwingCanvasPool canvasPool, TSEAllOptionsServiceInputData inputData ) {
        // Leaves tabFlags at its initializer value, SHOW_ALL_PAGES, so every tab this dialog knows
        // about may be shown.
        super( parent, title, canvasPool, inputData );

    }

    /**
     * Constructor for layout properties dialog.
     * 
     * @param parent Frame object holding current canvas.
     * @param title String.
     * @param canvas TSBaseCanvasInterface interface.
     * @param inputData TSEAllOptionsServiceInputData object containing layouts' properties.
     */
    public TSELayoutPropertiesDialog( Frame parent, String title, TSBaseCanvasInterface canvas,
            TSEAllOptionsServiceInputData inputData ) {
        super( parent, title, canvas, inputData );
    }

    /**
     * Constructor for layout properties dialog.
     * 
     * @param parent Frame object holding current canvas.
     * @param title String.
     * @param canvasPool TSSwingCanvasPool object.
     * @param inputData TSEAllOptionsServiceInputData object containing layouts' properties.
     * @param tabFlags bitwise-ORed flags to specify which tabs are to be visible.
     */
    public TSELayoutPropertiesDialog( Frame parent, String title, TSSwingCanvasPool canvasPool,
            TSEAllOptionsServiceInputData inputData, int tabFlags ) {
        super( parent, title, canvasPool, inputData );
        // Stored only after the base constructor returns. Until then, and until the field
        // initializer runs, Java leaves tabFlags at 0, which createAppropriateTab treats as all
        // pages.
        this.tabFlags = tabFlags;

    }

    /**
     * Constructor for layout properties dialog.
     * 
     * @param parent Frame object holding current canvas.
     * @param title String.
     * @param canvas TSBaseCanvasInterface interface.
     * @param inputData TSEAllOptionsServiceInputData object containing layouts' properties.
     * @param tabFlags bitwise-ORed flags to specify which tabs are to be visible.
     */
    public TSELayoutPropertiesDialog( Frame parent, String title, TSBaseCanvasInterface canvas,
            TSEAllOptionsServiceInputData inputData, int tabFlags ) {
        super( parent, title, canvas, inputData );
        this.tabFlags = tabFlags;
    }

    /**
     * Typically called by the constructor to initialize the dialog.
     */
    protected void init() {
        super.init();
    }

    /**
     * Method that could be overriden in the subclasses to create appropriate layout panels. By
     * default it creates a TSELayoutPropertiesPanel object containing layout tabs.
     */
    protected TSEBaseLayoutPropertiesPanel createLayoutPanel() {

        // Built with init false, so no tab exists until the canvas pool is attached below. The
        // constructor arguments are evaluated in the dialog, so the panel gets the dialog as
        // parent and the dialog's flags.
        TSEBaseLayoutPropertiesPanel retVal = new TSELayoutPropertiesPanel(
                this, getCanvas(), inputData, getTabFlags(), false ) {
            
            private static final long serialVersionUID = 1L;

            // Cancel and OK both only hide the dialog; it is not disposed here, so the same
            // instance can be shown again.
            public void onCancel() {

                TSELayoutPropertiesDialog.this.setVisible( false );
            }

            public void onOk() {

                TSELayoutPropertiesDialog.this.setVisible( false );
            }

            /**
             * Creates appropriate tab for the given label.
             */
            protected TSETabComponent createAppropriateTab( String text ) {

                // Sent back to the dialog, so tabs are filtered by the dialog's tabFlags and get
                // the dialog as their parent.
                return TSELayoutPropertiesDialog.this.createAppropriateTab( text );
            }

            protected Container getContentPane() {

                return super.getContentPane();
            }

            protected ImageIcon loadTabImageIcon( String label,
                    TSETabComponent tab ) {

                return TSELayoutPropertiesDialog.this.loadTabImageIcon( label,
                        tab );
            }

            protected String[] getTabNames() {

                return TSELayoutPropertiesDialog.this.getTabNames();
            }

        };

        // The pool is attached only when the dialog was given one.
        if ( getCanvasPool() != null ) {
            retVal.setCanvasPool( getCanvasPool() );
        }

        // Tabs are built here, after the optional pool is set, so they see it.
        retVal.init();

        return retVal;
    }

    /**
     * Creates appropriate tab for the given label.
     * @param tabLabel String label for the tab.
     * @return TSETabComponent JComponent object.
     */
    protected TSETabComponent createAppropriateTab( String tabLabel ) {
        // Returns null when the label matches none of the seven names, or when that page's bit is
        // clear in tabFlags.
        TSETabComponent retVal =
                null;
        TSEResourceBundleWrapper labels = TSEResourceBundleWrapper.getSystemLabelBundle();
        // The 0 is replaced in the field itself, so getTabFlags returns SHOW_ALL_PAGES from then
        // on.
        if ( tabFlags == 0 ) {
            tabFlags = SHOW_ALL_PAGES; // make default flags value equal to SHOW_ALL_PAGES
        }
        // Labels are matched against strings from the same bundle as tabLabels, so a tab is found
        // only for one of those localized names.
        if ( tabLabel.equals( labels.getStringSafely( "Global" ) )
                && ( tabFlags & SHOW_GLOBAL_PAGE ) != 0 ) {
            retVal =
                    new TSEGlobalTab( getCanvas(),
                            getGraph(), inputData, this );
        } else if ( tabLabel.equals( labels.getStringSafely( "All_Styles" ) )
                && ( tabFlags & SHOW_ALL_STYLES_PAGE ) != 0 ) {
            retVal =
                    new TSEAllStylesTab( getCanvas(),
                            getGraph(), inputData, this );
        } else if ( tabLabel.equals( labels.getStringSafely( "Circular" ) )
                && ( tabFlags & SHOW_CIRCULAR_PAGE ) != 0 ) {
            retVal =
                    new TSECircularTab( getCanvas(),
                            getGraph(), inputData, this );
        } else if ( tabLabel.equals( labels.getStringSafely( "Hierarchical" ) )
                && ( tabFlags & SHOW_HIERARCHICAL_PAGE ) != 0 ) {
            retVal =
                    new TSEHierarchicalTab( getCanvas(),
                            getGraph(), inputData, this );
        } else if ( tabLabel.equals( labels.getStringSafely( "Orthogonal" ) )
                && ( tabFlags & SHOW_ORTHOGONAL_PAGE ) != 0 ) {
            retVal =
                    new TSEOrthogonalTab( getCanvas(),
                            getGraph(), inputData, this );
        } else if ( tabLabel.equals( labels.getStringSafely( "Symmetric" ) )
                && ( tabFlags & SHOW_SYMMETRIC_PAGE ) != 0 ) {
            retVal =
                    new TSESymmetricTab( getCanvas(),
                            getGraph(), inputData, this );
        } else if ( tabLabel.equals( labels.getStringSafely( "Routing" ) )
                && ( tabFlags & SHOW_ROUTING_PAGE ) != 0 ) {
            retVal =
                    new TSERoutingTab( getCanvas(),
                            getGraph(), inputData, this );
        }
        return retVal;
    }

    protected int getTabFlags() {

        return tabFlags;
    }

    /**
     * Returns the shared static array itself, not a copy; changing an element changes the names
     * for every instance.
     */
    protected String[] getTabNames() {

        return tabLabels;
    }

    /**
     * Contains the tab labels.
     */

    static String[] tabLabels =
            {
               TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Global" ),
               TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "All_Styles" ),
               TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Circular" ),
               TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Hierarchical" ),
               TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Orthogonal" ),
               TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Symmetric" ),
               TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Routing" )
           };

    /**
     * Each page owns one bit, and 64 and 128 are unused. SHOW_ALL_PAGES is 1+2+4+8+16+32+256 =
     * 319; SHOW_GLOBAL_PAGE | SHOW_ROUTING_PAGE = 257 shows just those two.
     */
    public static int SHOW_GLOBAL_PAGE = 1;

    public static int SHOW_ALL_STYLES_PAGE = 2;

    public static int SHOW_CIRCULAR_PAGE = 4;

    public static int SHOW_HIERARCHICAL_PAGE = 8;

    public static int SHOW_ORTHOGONAL_PAGE = 16;

    public static int SHOW_SYMMETRIC_PAGE = 32;

    public static int SHOW_ROUTING_PAGE = 256;

    public static int SHOW_ALL_PAGES = SHOW_GLOBAL_PAGE
			                | SHOW_ALL_STYLES_PAGE | SHOW_CIRCULAR_PAGE
			                | SHOW_HIERARCHICAL_PAGE | SHOW_ORTHOGONAL_PAGE
			                | SHOW_SYMMETRIC_PAGE | SHOW_ROUTING_PAGE;

    
    /**
     * Bitwise-ORed flags to specify which tabs are to be displayed.
     */
    private int tabFlags = SHOW_ALL_PAGES;

    private static final long serialVersionUID9 = 1L;
}
