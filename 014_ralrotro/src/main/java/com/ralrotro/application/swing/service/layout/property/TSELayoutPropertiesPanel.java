package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;

/**
 * The layout properties base panel class for displaying the user‑interface for viewing and/or setting up layout
 * parameters.
 *
 */
public abstract class TSELayoutPropertiesPanel extends TSEBaseLayoutPropertiesPanel{

	/**
	 * Constructor for layout properties panel.
	 * 
	 * @param parent parent object.
	 * @param canvasInterface TSBaseCanvasInterface interface.
	 * @param inputData TSEAllOptionsServiceInputData object containing GUI configuration.
	 */
	public TSELayoutPropertiesPanel( Object parent,
			TSBaseCanvasInterface canvasInterface, TSEAllOptionsServiceInputData inputData ) {
		// Shows every page and builds the tabs at once, through the five-argument constructor with
		// init true.
		this( parent, canvasInterface, inputData, SHOW_ALL_PAGES );
	}

	/**
	 * Constructor for layout properties panel.
	 * 
	 * @param parent parent object.
	 * @param canvas TSBaseCanvasInterface interface.
	 * @param inputData TSEAllOptionsServiceInputData object containing GUI configuration.
	 * @param init boolean object indicates whether to create tabs or not.
	 */
	public TSELayoutPropertiesPanel(Object parent, TSBaseCanvasInterface canvas, TSEAllOptionsServiceInputData inputData,
			boolean init){
		// tabFlags keeps its initializer value, SHOW_ALL_PAGES.
		super(parent, canvas, inputData, init);
	}
	
	/**
	 * Constructor for layout properties panel.
	 * 
	 * @param parent parent object.
	 * @param canvasPool TSSwingCanvasPool containing list of canvases for
	 *            configuration.
	 * @param inputData TSEAllOptionsServiceInputData object containing GUI configuration.
	 * @param init boolean object indicates whether to create tabs or not.
	 */
	public TSELayoutPropertiesPanel( Object parent,
			TSSwingCanvasPool canvasPool, TSEAllOptionsServiceInputData inputData, boolean init ) {
		super( parent, canvasPool, inputData, init );
	}

	/**
	 * Constructor for layout properties panel.
	 * 
	 * @param parent parent object.
	 * @param canvasInterface TSBaseCanvasInterface interface.
	 * @param inputData TSEAllOptionsServiceInputData object containing GUI configuration.
	 * @param tabFlags bitwise-ORed flags to specify which tabs are to be
	 *            visible.
	 */
	public TSELayoutPropertiesPanel( Object parent, TSBaseCanvasInterface canvasInterface,
			TSEAllOptionsServiceInputData inputData, int tabFlags ) {
		this(parent, canvasInterface, inputData, tabFlags, true);
	}
	
	
	/**
	 * Constructor for layout properties panel.
	 * 
	 * @param parent parent object.
	 * @param canvasInterface TSBaseCanvasInterface interface.
	 * @param inputData TSEAllOptionsServiceInputData object containing GUI configuration.
	 * @param tabFlags bitwise-ORed flags to specify which tabs are to be
	 *            visible.
	 * @param init boolean object indicates whether to create tabs or not.
	 */
	public TSELayoutPropertiesPanel( Object parent, TSBaseCanvasInterface canvasInterface,
			TSEAllOptionsServiceInputData inputData, int tabFlags, boolean init ) {
		// The base constructor always gets false, so no tab is built before the flags are stored.
		// While it runs, this class's tabFlags still reads 0.
		super( parent, canvasInterface, inputData, false );
		this.setTabFlags(tabFlags);
		// Tabs are built only when asked. The dialog passes false and calls init itself after
		// attaching the canvas pool.
		if ( init ) {
			init();
		}
	}

	/**
	 * getter for the tab flags.
	 * 
	 * @return tabFlags
	 */
	protected int getTabFlags() {
		return tabFlags;
	}

	/**
	 * setter for the tab flags.
	 * 
	 * @param tabFlags bitwise-ORed flags to specify which tabs are to be visible.
	 */
	protected void setTabFlags( int tabFlags ) {
		this.tabFlags = tabFlags;
	}

	/**
	 * Creates appropriate tab for the given label.
	 * 
	 * @param tabLabel String label for the tab.
	 * @return TSETabComponent JComponent object.
	 */
	protected TSETabComponent createAppropriateTab( String tabLabel ) {

		TSETabComponent retVal = null;
		TSEResourceBundleWrapper labels = TSEResourceBundleWrapper.getSystemLabelBundle();
		// The 0 is replaced in the field, so getTabFlags returns SHOW_ALL_PAGES afterwards.
		if ( tabFlags == 0 ) {
			tabFlags = SHOW_ALL_PAGES; // make default flags value equal to
			// SHOW_ALL_PAGES
		}
		// Labels are matched against strings from the same bundle as tabLabels. A label that
		// matches nothing, or whose page bit is clear, yields null.
		if ( tabLabel.equals( labels.getStringSafely( "Global" ) )
				&& ((tabFlags & SHOW_GLOBAL_PAGE) != 0) ) {
			retVal = new TSEGlobalTab( getCanvas(), getGraph(),
					inputData, getParent() );
		} else if ( tabLabel.equals( labels.getStringSafely( "All_Styles" ) )
				&& ((tabFlags & SHOW_ALL_STYLES_PAGE) != 0) ) {
			retVal = new TSEAllStylesTab( getCanvas(), getGraph(),
					inputData, this );
		} else if ( tabLabel.equals( labels.getStringSafely( "Circular" ) )
				&& ((tabFlags & SHOW_CIRCULAR_PAGE) != 0) ) {
			retVal = new TSECircularTab( getCanvas(), getGraph(),
					inputData, this );
		} else if ( tabLabel.equals( labels.getStringSafely( "Hierarchical" ) )
				&& ((tabFlags & SHOW_HIERARCHICAL_PAGE) != 0) ) {
			retVal = new TSEHierarchicalTab( getCanvas(),
					getGraph(), inputData, this );
		} else if ( tabLabel.equals( labels.getStringSafely( "Orthogonal" ) )
				&& ((tabFlags & SHOW_ORTHOGONAL_PAGE) != 0) ) {
			retVal = new TSEOrthogonalTab( getCanvas(), getGraph(),
					inputData, this );
		} else if ( tabLabel.equals( labels.getStringSafely( "Symmetric" ) )
				&& ((tabFlags & SHOW_SYMMETRIC_PAGE) != 0) ) {
			retVal = new TSESymmetricTab( getCanvas(), getGraph(),
					inputData, this );
		} else if ( tabLabel.equals( labels.getStringSafely( "Routing" ) )
				&& ((tabFlags & SHOW_ROUTING_PAGE) != 0) ) {
			retVal = new TSERoutingTab( getCanvas(), getGraph(),
					inputData, this );
		}
		return retVal;
	}

	/**
	 * Returns the tab labels.
	 * 
	 * @return String [] array of tab labels.
	 * @see TSEBaseLayoutPropertiesPanel#getTabNames()
	 */
	protected String[] getTabNames() {
		// Returns the shared static array itself; its order is the order the names reach the base
		// panel.
		return tabLabels;
	}

	/**
	 * Contains the tab labels.
	 */
	static String[] tabLabels = {
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Global" ),
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "All_Styles" ),
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Circular" ),
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Hierarchical" ),
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Orthogonal" ),
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Symmetric" ),
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Routing" ) };

	/**
	 * One bit per page, with 64 and 128 unused. SHOW_ALL_PAGES is 1+2+4+8+16+32+256 = 319.
	 */
	public static int SHOW_GLOBAL_PAGE = 1;

	public static int SHOW_ALL_STYLES_PAGE = 2;

	public static int SHOW_CIRCULAR_PAGE = 4;

	public static int SHOW_HIERARCHICAL_PAGE = 8;

	public static int SHOW_ORTHOGONAL_PAGE = 16;

	public static int SHOW_SYMMETRIC_PAGE = 32;

	public static int SHOW_ROUTING_PAGE = 256;

	public static int SHOW_ALL_PAGES = SHOW_GLOBAL_PAGE
			| SHOW_ALL_STYLES_PAGE | SHOW_CIRCULAR_PAGE | SHOW_HIERARCHICAL_PAGE
			| SHOW_ORTHOGONAL_PAGE | SHOW_SYMMETRIC_PAGE | SHOW_ROUTING_PAGE;

	/**
	 * Bitwise-ORed flags to specify which tabs are to be displayed.
	 */
	private int tabFlags = SHOW_ALL_PAGES;

	private static final long serialVersionUID = 1L;
}
