package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.reference.TSApplicationReference;
import com.ralrotro.application.swing.dialog.TSDialogCallBackListener;
import com.ralrotro.application.swing.dialog.TSDialogWithCallBack;
import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.common.UniqueList;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeListener;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.service.event.TSServiceInputChangeListener;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * The base layout properties dialogue that gets embedded in the Drawing Property
 * sheet. This is an abstract class.
 *
 */
public abstract class TSEBaseLayoutPropertiesDialog
    extends TSEscDialog
    implements
        TSDialogWithCallBack,
        TSDrawingChangeListener,
        TSESelectionChangeListener,
        TSSwingCanvasPoolListener,
        TSServiceInputChangeListener,
        ActionListener,
        KeyListener
{

    private static final long serialVersionUID = 1L;

    /**
     * The Canvas pool that this dialog is associated with.
     *
     */
    protected TSSwingCanvasPool canvasPool;

    /**
     * The top level owner of this dialog.
     *
     */
    protected Window owner;
    
    /**
     * Layout settings.
     *
     */
    protected TSEAllOptionsServiceInputData inputData;
    
    /**
     * The canvas which this layout dialog works with.
     *
     */
    protected TSBaseCanvasInterface swingCanvas;

    /**
     * The layout panel that forms the main UI of this dialog.
     *
     */
    protected TSEBaseLayoutPropertiesPanel layoutPanel;

    /**
     * The callback listener.
     *
     */
    protected TSDialogCallBackListener callBackListener;

    /**
     * Constructor that takes a canvas pool. The active canvas of the pool
     * becomes the canvas of this dialog.
     * 
     * @param owner
     *            the top level owner parent of this dialog.
     * @param title
     *            the title of this dialog.
     * @param canvasPool
     *            the canvas pool.
     * @param layoutData
     *            the layout data.
     */
    public TSEBaseLayoutPropertiesDialog(Frame owner, String title,
                                         TSSwingCanvasPool canvasPool,
                                         TSEAllOptionsServiceInputData layoutData)
    {
        // canvasPool must not be null, since its active canvas is read before this object exists.
        // When that canvas is a TSBaseCanvasInterface, setCanvasPool then replaces layoutData with
        // the data registered for the canvas's graph manager.
        this(owner, title, canvasPool.getActiveCanvas(), layoutData);
        setCanvasPool(canvasPool);
    }

    /**
     * Parametrized constructor. This just takes a reference to the swing canvas
     * and the service data.
     * 
     * @param owner
     *            the top level owner parent of this dialog.
     * @param title
     *            the title of this dialog.
     * @param si
     *            the active canvas.
     * @param inputData
     *            the layout data.
     */
    public TSEBaseLayoutPropertiesDialog(Frame owner, String title,
                                         TSBaseCanvasInterface si,
                                         TSEAllOptionsServiceInputData inputData)
    {
        super(owner, title);
        
        // These fields are set before init so that createLayoutPanel, which init calls, can read
        // the owner, canvas and input data.
        this.owner = owner;
        this.swingCanvas = si;
        this.inputData = inputData;
        
        // init, and with it the subclass's createLayoutPanel, runs inside this constructor before
        // any subclass field initializers have run. Overrides can rely only on what is stored
        // above.
        this.init();
        
        // Packing first gives the dialog its final size, which setLocationRelativeTo needs to
        // center it over the owner.
        pack();

        setLocationRelativeTo(owner);
    }

    /**
     * Make sure the dialog is in the correct location.
     *
     */
    @Override
	public void addNotify()
    {
        // addNotify runs when the native peer is created, which pack in the constructor already
        // triggers, so the dialog is centered on the owner again at that point. With a null owner,
        // the position from the constructor's own call stays.
        if (owner != null) {
            setLocationRelativeTo(owner);
        }
        super.addNotify();
    }

    /**
     * Creates the layout panel that is embedded in this dialog.
     *
     */
    protected abstract TSEBaseLayoutPropertiesPanel createLayoutPanel();

    //
    // Initialization methods.
    //

    /**
     * Initializes this dialog.
     *
     */
    protected void init()
    {
        // The panel is set before anything else. Most delegating methods here do nothing while it
        // is null, and setCanvas uses it without a check.
        setLayoutPanel(createLayoutPanel());
        getContentPane().add(layoutPanel);
        
        // Set the key listener for this dialog so that it handles the key
        // strokes and focus traversal in the proper intuitive manner.
        this.addKeyListener(new TSEButtonKeyListener(this, this));

        // Hide the dialog when it is closed.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        
        // Closing from the window frame resets the panel, so pending edits are dropped just as
        // with onCancel. The dialog is only hidden, so it can be shown again.
        this.addWindowListener(new WindowAdapter(){
            
            @Override
            public void windowClosing( WindowEvent e ) 
            {
                onReset();
            }
        });
        
        this.repaint();
    }

    //
    // Canvas pool setup methods.
    //

    /**
     * Returns the canvas pool that is associated with this dialog.
     *
     * @return TSSwingCanvasPool either null or a reference to the canvas pool.
     */
    public TSSwingCanvasPool getCanvasPool()
    {
        return this.canvasPool;
    }

    /**
     * Sets the canvas pool that is associated with this drawing property sheet.
     *
     * @param cp
     *            TSSwingCanvasPool a reference to the canvas pool forming the
     *            GUI.
     */
    public void setCanvasPool(TSSwingCanvasPool cp)
    {
        // If there is an existing canvas pool remove it.
        if (this.canvasPool != null) {
            // Staying on the old pool's listener list would deliver events from both pools.
            this.canvasPool.removeListener(this);
        }
        this.canvasPool = cp;

        // If there is a new canvas pool add oneself as its listener.
        if (cp != null) {
            cp.addListener(this);

            // If the active canvas is an instanceof TSBaseCanvasInterface then
            // set the canvas.
            if (cp.getActiveCanvas() instanceof TSBaseCanvasInterface) {
                // A null active canvas fails this instanceof test, and the current canvas and
                // input data are then left as they are. Otherwise the input data is replaced by
                // what is registered for the active canvas's graph manager, which may differ from
                // the data given to the constructor.
                setCanvas(cp.getActiveCanvas(), getLayoutInputData(cp.getActiveCanvas()));
            }
        }

        // The panel gets the pool only after the canvas has been set. When this is reached from
        // the constructor the panel already exists, because init has run.
        if (layoutPanel != null) {
            layoutPanel.setCanvasPool(cp);
        }
    }
    
    /**
     * Returns the layout input data registered for the graph manager of the
     * given canvas, or null if there is no canvas.
     */
    private TSEAllOptionsServiceInputData getLayoutInputData(TSBaseSwingCanvas canvas)
    {
        TSEAllOptionsServiceInputData layoutData = null;
        // The data is looked up per graph manager under the key LAYOUT_INPUT_DATA. The cast
        // assumes only TSEAllOptionsServiceInputData is stored there; a null canvas yields null.
        if(canvas != null)
        {
            layoutData = (TSEAllOptionsServiceInputData)
                TSApplicationReference.getInstance().getReference(canvas.getGraphManager(),
                                                                     "LAYOUT_INPUT_DATA");       
        }
        return layoutData;
    }
    
    /**Loads a tab icon as an image.
     * @param name The name of the tab to load the icon for.
     * @param tab The tab.
     * @return the image, if found; or null.
     */
    protected ImageIcon loadTabImageIcon(String name, TSETabComponent tab)
    {
        ImageIcon tabIcon = null;
        try
        {
            // The resource path is built from this class's package. For example, package a.b with
            // name "Circular Layout" gives a/b/images/circularlayout.png.
            String packageName = TSEBaseLayoutPropertiesDialog.class.getPackage().getName();
            StringBuilder path = new StringBuilder(packageName.length() + name.length()+ 3);
            path.append(packageName.replace(".", "/"));
            path.append('/');
            path.append("images/");
            // Locale.ENGLISH keeps the lowercasing independent of the default locale. Only spaces
            // are removed; every other character stays in the file name.
            name = name.toLowerCase(Locale.ENGLISH);
            name = name.replace(" ", "");
            path.append(name).append(".png");
            URL imageURL = TSEBaseLayoutPropertiesDialog.class.getClassLoader().getResource(path.toString());
            // A missing resource gives a null URL and the ImageIcon constructor then throws. That
            // case, like a null name, ends in the catch and the method returns null.
            tabIcon = new ImageIcon(imageURL);
        }
        catch(Exception e)
        {
            // image couldn't be loaded, fall to null.
        }
        return tabIcon;
    }
    
    /**Creates a new tab component.
     * @param name The name of the tab.
     * @return The new created component.
     */
    protected abstract TSETabComponent createAppropriateTab(String name);

    /**
     * Returns the currently active tab.
     *
     * @return TSETabComponent most probably a tab component.
     */
    public TSETabComponent getActiveTab()
    {
        // Null while there is no panel.
        return (layoutPanel != null ? layoutPanel.getActiveTab() : null);
    }

    /**
     * Performs the actions necessary for cleaning up this dialog.
     *
     */
    @Override
	public void dispose()
    {
        // Listeners are removed before the window resources are released.
        unregisterListeners();
        super.dispose();
    }

    /**
     * Returns the list of buttons that make up the main control buttons forming
     * part of all graph layout property sheets.
     *
     * @return UniqueList of buttons forming the main controls.
     */
    protected List getMainButtons() 
    {
        // Never null: with no panel an empty list is returned.
        return ((layoutPanel != null) ? layoutPanel.getMainButtons() : new UniqueList());
    }
    
    /**Responds to user input.
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) 
    {
    }

    /**
     * Method onCancel.
     *
     */
    public void onCancel()
    {
        // Cancel hides the dialog and then discards pending edits through onReset. Escape and
        // window closing end in the same reset.
        setVisible(false);
        onReset();
    }
    
    @Override
    protected void onEscape() {
    	onCancel();
    }

    /**
     * Method onApply.
     *
     */
    public void onApply()
    {
        if (layoutPanel != null)
        	layoutPanel.onApply();
    }

    /**
     * Method onLayout.
     *
     */
    public void onLayout()
    {
        if (layoutPanel != null)
        	layoutPanel.onLayout();
    }

    /**
     * Method onReset.
     *
     */
    public void onReset()
    {
        if (layoutPanel != null)
        	layoutPanel.onReset();
    }

    /**
     * Method onDefaults.
     *
     */
    public void onDefaults()
    {
        if (layoutPanel != null)
        	layoutPanel.onDefaults();
    }

    // End tab event related methods.

    /**
     * Activate the main bottom buttons.
     *
     */
    public void activateButtons()
    {
        if (layoutPanel != null) {
            layoutPanel.activateButtons();
        }
    }

    /**
     * Deactivate the main button buttons.
     *
     */
    public void deactivateButtons()
    {
        if (layoutPanel != null) {
            layoutPanel.deactivateButtons();
        }
    }

    /**
     * Register the listeners for this dialog.
     *
     */
    public void registerListeners()
    {
        if (layoutPanel != null) {
            layoutPanel.registerListeners();
        }
    }
    
    /**
     * Returns true if this dialog responds to layout notifications and disables itself.
     * 
     * @return - layoutPanel.isDisabledOnLayout()
     */
    public boolean isDisabledOnLayout() {
        if (layoutPanel != null) {
            return layoutPanel.isDisabledOnLayout();
        }
        
        // With no panel this reports true, matching the stated default that the dialog disables
        // itself during a layout.
        return true;
    }
    
    /**
     * By default this dialog disables it self when a layout operation starts.<br>
     * Use this method to overwrite that behaviour.
     * @param disableOnLayout
     */
    public void setDisabledOnLayout(boolean disableOnLayout) {
        if (layoutPanel != null) {
            layoutPanel.setDisabledOnLayout(disableOnLayout);
        }
    }

    /**
     * Unregister this dialogs' listeners.
     *
     */
    public void unregisterListeners()
    {
        if (layoutPanel != null) {
            layoutPanel.unregisterListeners();
        }
    }

    /*************************************************************************
     * Event Handling Section for the Dialog.
     *************************************************************************/

    /**
     * Invoked when the active canvas of the canvas pool changes.
     *
     * @param pool
     *            the canvas pool.
     * @param canvas
     *            the new active canvas.
     * @param oldCanvas
     *            the previously active canvas.
     */
    @Override
	public void activeCanvasChanged(TSSwingCanvasPool pool,
                                    TSSwingCanvas canvas, TSSwingCanvas oldCanvas)
    {
    }

    /**
     * Invoked when a drawing is changed.
     *
     * @param drawingChangeEvent
     *            drawing change event associated with the change.
     * @see TSDrawingChangeListener
     */
    @Override
	public void drawingChanged(TSDrawingChangeEvent drawingChangeEvent)
    {
    }

    /**
     * Invoked when a select item is changed, whether a node or edge is selected
     * or unselected.
     *
     * @param e
     *            A reference to the selection change event.
     * @see TSESelectionChangeListener
     */
    @Override
	public void selectionChanged(TSESelectionChangeEvent e)
    {
    }

    /**
     * Invoked when the service input changes.
     *
     * @param e
     *            A reference to the service change event.
     * @see TSServiceInputChangeListener
     */
    @Override
	public void serviceInputChanged(TSServiceInputChangeEvent e)
    {
    	 
    }

    /**
     * Invoked when the service input changes.
     *
     * @param es
     *            the service change map.
     * @see TSServiceInputChangeListener
     */
	public void serviceInputChanged(TSServiceInputChangeEventData es)
    {
    }

    
    public void onNewGraph()
    {
        if (layoutPanel != null)
        {
            layoutPanel.onNewGraph();
        }
    }
    
    /**
     * Invoked when a global option changes in the TSApplicationReference.
     *
     */
    public void onGlobalOptionChanged(String key, Object value)
    {
    }

    /**
     * Gets the reference to the active graph window.
     *
     * @return TSBaseCanvasInterface
     */
    public TSBaseCanvasInterface getGraphWindow()
    {
        return getCanvas();
    }

    /**
     * Gets the reference to the active canvas.
     *
     * @return TSBaseCanvasInterface reference to the canvas.
     */
    public TSBaseCanvasInterface getCanvas()
    {
        return swingCanvas;
    }

    /**
     * Sets/resets the active canvas in case there is a new canvas.
     *
     * @param c
     *            TSBaseCanvasInterface reference to the canvas.
     */
    public void setGraphWindow(TSSwingCanvas c,
                               TSEAllOptionsServiceInputData layout)
    {
        setCanvas(c, layout);
    }

    /**
     * Sets/resets the active canvas in case there is a new canvas.
     *
     * @param c
     *            TSBaseCanvasInterface reference to the canvas.
     */
    public void setCanvas(TSSwingCanvas c,
                          TSEAllOptionsServiceInputData layout)
    {
        if (getCanvas() != null) {
            // First unregister all listeners.
            unregisterListeners();
        }

        // Now set the new canvas and set the service data.
        this.swingCanvas = c;
       
        this.inputData = layout;
        // layoutPanel must not be null here.
        layoutPanel.setCanvas(c, layout);
    }

    /**
     * Gets the reference to the active graph.
     *
     * @return TSEGraph
     */
    public TSEGraph getGraph()
    {
        TSEGraph g = null;
        if (getCanvas() != null) {
            // The selected graph takes precedence, and the main display graph is used only when
            // none is selected. The result is null when there is no canvas.
            g = getCanvas().getGraphManager().selectedGraph();
            if (g == null) {
                g = (TSEGraph) getCanvas().getGraphManager()
                    .getMainDisplayGraph();
            }
        }
        return g;
    }

    /**
     * Returns the number of tabs associated with this dialog.
     *
     * @return int number of tabs associated with this dialog.
     */
    public int getNumberOfTabs()
    {
        // Zero while there is no panel.
        return (layoutPanel != null ? layoutPanel.getNumberOfTabs() : 0);
    }

    /**
     * Sets the number of tabs associated with this dialog.
     *
     * @param n
     *            int number of tabs associated with this dialog.
     */
    public void setNumberOfTabs(int n)
    {
        if (layoutPanel != null) {
            layoutPanel.setNumberOfTabs(n);
        }
    }

    /**
     * Returns the array of tabs associated with this dialog.
     *
     * @return TSETabComponent[]
     */
    public TSETabComponent[] getTabs()
    {
        // Null, not an empty array, while there is no panel.
        return (layoutPanel != null ? layoutPanel.getTabs()  :null);
    }

    /**
     * Array of tab panels associated with the layout dialog.
     *
     * @param tabs
     *            TSETabComponent[]
     */
    public void setTabs(TSETabComponent[] tabs)
    {
        if (layoutPanel != null) {
            layoutPanel.setTabs(tabs);
        }
    }
    
    /**
     * Shows or hides this dialog. When it is shown, the correct tab is
     * selected first.
     *
     * @see java.awt.Component#setVisible(boolean)
     */
    @Override
	public void setVisible(boolean status)
    {
        // Make sure the correct tab is selected.
        if (status && layoutPanel != null)
        {
            // The tab is selected before super.setVisible because, for a modal dialog, that call
            // does not return until the dialog is hidden again.
            layoutPanel.selectCorrectTab();
        }
        super.setVisible(status);
    }

    /**
     * Sets the callback listener.
     *
     * @param cl
     *            the listener receiving notifications.
     * @see TSDialogWithCallBack#setCallBackHandler(TSDialogCallBackListener)
     */
    public void registerCallBackListener(TSDialogCallBackListener cl)
    {
        setCallBackHandler(cl);
    }

    /**
     * Sets the callback listener.
     *
     * @param handler
     *            the listener receiving notifications.
     * @see TSDialogWithCallBack#setCallBackHandler(TSDialogCallBackListener)
     */
    public void setCallBackHandler(TSDialogCallBackListener handler)
    {
        this.callBackListener = handler;
    }

    /**
     * Gets the callback listener.
     *
     * @return the listener receiving notifications.
     * @see TSDialogWithCallBack#getCallBackHandler()
     */
    public TSDialogCallBackListener getCallBackHandler()
    {
        return this.callBackListener;
    }

    /**
     * Callback the owner of the dialog to give some input to or obtain some
     * output from.
     *
     * @param data
     *            the data.
     * @return Object the returned data.
     * @see TSDialogWithCallBack#callBack(Object)
     */
    public Object callBack(Object data)
    {
        if (this.callBackListener != null) {
            // A null result cannot be told apart from the case where no listener is set.
            return this.callBackListener.uponCallBack(data);
        } else {
            return null;
        }
    }
    
    /**Gets the names of the tabs in this dialog.
     * @return The tab names.
     */
    protected String[] getTabNames(){
        
        // The default is an empty array, never null.
        return new String[]{};
    }

    /**Invoked when any key is pressed on this dialog.
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**Invoked when any key is released on the key listener of this dialog.
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**Invoked when a key is typed on the key listener of this dialog.
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }
    
    /**Gets the ok button that is shared among all tabs in this dialog.
     * @return The ok button.
     */
    public AbstractButton getOKButton() {
        // Returns the same button as getOkButton.
        return (layoutPanel != null ? layoutPanel.getOkButton() : null);
    }
    
    /**Gets the cancel button that is shared among all tabs in this dialog.
     * @return The cancel button.
     */
    public AbstractButton getCancelButton() {
        return (layoutPanel != null ? layoutPanel.getCancelButton() : null);
    }
    
    /**
     * Gets the layout button shared by all tabs.
     * @return The button
     */
    protected AbstractButton getLayoutButton()
    {
        return (layoutPanel != null ? layoutPanel.getLayoutButton() : null);
    }

    /**
     * Gets the apply button shared by all tabs.
     * @return The button
     */
    protected AbstractButton getApplyButton()
    {
        return (layoutPanel != null ? layoutPanel.getApplyButton() : null);
    }

    /**
     * Gets the reset button shared by all tabs.
     * @return The button
     */
    protected AbstractButton getResetButton()
    {
        return (layoutPanel != null ? layoutPanel.getResetButton() : null);
    }

    /**
     * Gets the defaults button shared by all tabs.
     * @return The button
     */
    protected AbstractButton getDefaultsButton()
    {
        return (layoutPanel != null ? layoutPanel.getDefaultsButton() : null);
    }
    
    /**
     * Gets the ok button shared by all tabs.
     * @return The button
     */
    protected AbstractButton getOkButton()
    {
        return (layoutPanel != null ? layoutPanel.getOkButton() : null);
    }

    
    /**
     * Makes sure the correct tab to start off with is selected.
     */
    protected void selectCorrectTab()
    {
        if (layoutPanel != null)
        {
            layoutPanel.selectCorrectTab();
        }
    }
    
    /**Gets the current layout panel.
     * @return the offspring layout panel.
     */
    protected TSEBaseLayoutPropertiesPanel getLayoutPanel()
    {
        return layoutPanel;
    }
    
    /**Sets the current layout panel.
     * @param layoutPanel the new offspring layout panel.
     */
    protected void setLayoutPanel(TSEBaseLayoutPropertiesPanel layoutPanel)
    {
        this.layoutPanel = layoutPanel;
    }
    
}
