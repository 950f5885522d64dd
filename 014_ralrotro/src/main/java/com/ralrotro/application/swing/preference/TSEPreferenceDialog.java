package com.ralrotro.application.swing.preference;

import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Dialog that hosts a TSPreferencePanel for either one canvas or the active canvas of a pool. With
 * a pool, it follows active-canvas changes as a listener. When there is no canvas, a blank label
 * replaces the panel.
 */
public class TSEPreferenceDialog extends TSEscDialog
implements TSSwingCanvasPoolListener,
					 ActionListener
	{
	private static final long serialVersionUID = 1L;

	protected TSPreferenceData preferenceData; // The tree data

	protected TSBaseCanvasInterface swingCanvas;	// The canvas passed to this dialog


  protected TSSwingCanvasPool canvasPool;

  protected boolean isDemonstration; // Whether this dialog box is used inside demonstration only


  protected TSPreferencePanel preferencePanel;

  protected Frame owner;  // The window which encloses this dialog box

  protected JLabel blankLabel;


	public TSEPreferenceDialog(Frame owner,
                             String theTitle,
                             TSSwingCanvasPool canvasPool)
  	{
    this(owner, theTitle, canvasPool, false);
  	}


	public TSEPreferenceDialog(Frame owner,
                             String theTitle,
                             TSSwingCanvasPool canvasPool,
      	                     boolean isDemonstration)
  {
    // init is deferred until the pool is set. That way the panel built in init uses the pool-based
    // DialogPreferencePanel constructor.
    this(owner, theTitle, canvasPool.getActiveCanvas(),
	       isDemonstration, false);
	  setCanvasPool(canvasPool);
	  init();
  }

  
  /**
   * Constructor.
   * 
   */
	public TSEPreferenceDialog(Frame owner,
                             String theTitle,
                             TSBaseCanvasInterface canvas)
 	{
  	// Canvas-only constructors initialize at once, because there is no pool to set first.
  	this(owner, theTitle, canvas, false, true);
	}


	public TSEPreferenceDialog(Frame owner,
                             String theTitle,
                             TSBaseCanvasInterface canvas,
               			         boolean isDemonstration)
	{
  	this(owner,
	       theTitle,
	       canvas,
	       isDemonstration,
         true);
	}
  

	protected TSEPreferenceDialog(Frame owner,         
                              String theTitle,         
                              TSBaseCanvasInterface canvas,         
                		  					boolean isDemonstration,         
                		  					boolean shouldInit)
	{
	  // The dialog is created non-modal.
	  super(owner, theTitle, false);
	  this.owner = owner;
	  this.isDemonstration = isDemonstration;

    // A null canvas leaves swingCanvas and preferenceData null.
    if ( canvas != null )
    {
      preferenceData = canvas.getPreferenceData();
      this.swingCanvas = canvas;
    } 

    if ( shouldInit )
			init();
	}
	
  public class DialogPreferencePanel extends TSPreferencePanel
	{
    private static final long serialVersionUID = 1L;
	
    public DialogPreferencePanel(TSBaseCanvasInterface swingCanvas)
		{
      super(TSEPreferenceDialog.this, swingCanvas);
		}
	
		public DialogPreferencePanel(TSSwingCanvasPool canvasPool)
		{	
			// Only the pool-based panel receives the isDemonstration flag.
			super(TSEPreferenceDialog.this, canvasPool, isDemonstration);
		}


    /**
     * This method hides the dialog once the Cancel button is pressed.
     */

  	protected void onCancel()
  	{
		 TSEPreferenceDialog.this.setVisible(false);
  	}


  

  	/**
     * This method hides the dialog once the OK button is pressed.
     */

	  public void onOk()
		{
		 TSEPreferenceDialog.this.setVisible(false);
	  }
	}



  /**
   * Creates and returns the preference panel. 
   * 
   * @return the preference panel.
   */
  protected TSPreferencePanel createPreferencePanel()
  	{
		DialogPreferencePanel panel = null;
		
    // When a pool is set, the panel follows the pool rather than a fixed canvas.
    if (getCanvasPool() != null)
		{
			panel = new DialogPreferencePanel(getCanvasPool());
		}	
    else
    {
			panel = new DialogPreferencePanel(getCanvas());
    }
  
    return panel;
  	}


	/**
   * Builds the content of this dialog if it has not been built yet.
   */
  protected void init()
  	{
    // init only builds once: after the first call the content pane is not empty, so a second call
    // adds no second listener or panel.
    if ( getContentPane() != null &&
        getContentPane().getComponentCount() == 0)
		{
			// Set the dialog's close operation to be HIDE_ON_CLOSE
      setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

			// Add a window listener
      addWindowListener(new WindowAdapter()
				{
        public void windowClosing(WindowEvent e)
        {
          // Closing the window discards unapplied changes, the same as Escape.
          onReset();
        }
      });

      preferencePanel = createPreferencePanel();

      JPanel contentPane = (JPanel)getContentPane();

			if ( preferencePanel != null )
			{
	  		contentPane.add(preferencePanel);
	  		contentPane.setVisible(true);
			}

			// Pack and center this dialog box
			pack();
      setLocationRelativeTo(getOwner());

			// The blank label must be created after the panel, because createBlankLabel reads its
			// text from the panel's labels bundle.
			blankLabel = createBlankLabel();
      	}
	  	}


  /**
   * Returns this dialog's canvas pool.
   * 
   * @return TSSwingCanvasPool  The canvas pool.
   */
  public TSSwingCanvasPool getCanvasPool()
	  {
	  return canvasPool;
  	}


  /**
   * Sets this dialog's canvas pool.
   * 
   * @param canvasPool  The new canvas pool.
   */
  public void setCanvasPool(TSSwingCanvasPool canvasPool)
  {
		// The previous pool is detached first so that its active-canvas events no longer reach
		// this dialog.
		if ( this.canvasPool != null )
    {
			this.canvasPool.removeListener(this);
    }
    
		this.canvasPool = canvasPool;

		if (canvasPool != null)

		{
			canvasPool.addListener(this);
			// Adopting a pool also switches the dialog to that pool's current active canvas.
			setCanvas(canvasPool.getActiveCanvas());
    }
    
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().setCanvasPool(canvasPool);
    }
	}

	/**
	 * Sets the preference panel's tree root
	 */
	public void setValues(TSPreferenceData data)
	{
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().setValues(data);
		}
	}

	/**
	 * Sets the checkbox's value when a checkbox node is clicked
	 */
	public void setValue(TSBooleanPreferenceNodeItem cb, TSPreferenceData data)
	{
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().setValue(cb, data);
		}
	}

	/**
	 * Sets the spinner's value when a spinner node is clicked
	 */
		public void setValue(TSIntegerPreferenceNodeItem sp, TSPreferenceData data)
	{
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().setValue(sp, data);
		}
	}

	/**
	 * Sets the textfield's value when a textfield node is clicked
	 */
		public void setValue(TSDoublePreferenceNodeItem tf, TSPreferenceData data)
	{
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().setValue(tf, data);
		}
	}

	/**
	 * Sets the combobox's value when a combobox node is clicked
	 */
	public void setValue(TSMultipleValuePreferenceNodeItem cb, TSPreferenceData data)
	{
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().setValue(cb, data);
		}
	}

	/**
	 * Used by the cellEditor of the tree to keep the names consistent.
	 */
	public String translateText(String aString)
	{
		if (getPreferencePanel() != null)
		{
			return getPreferencePanel().translateText(aString);
		}
		/* else */
		return aString;
	}

  /**
   * This method resets any changes made to any of the options in this dialog
   * to the value the options had before the dialog was displayed.
   */
  public void onReset()
	  {
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().onReset();
    }
	}





  /**
   * This method restores the default values for the parameters that can be
   * changed in this dialog.
   */
  public void onDefaults()
	  {
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().onDefaults();
    }
	}

  /**
   * This method handles active canvas pool change events and updates
   * the canvas of this dialog.
   * 
   * @param canvasPool  The canvas pool.
   * @param oldCanvas   The old active canvas.
   * @param newCanvas   The new active canvas.
   */
  public void activeCanvasChanged(TSSwingCanvasPool canvasPool,
                                  TSSwingCanvas oldCanvas,
                                  TSSwingCanvas newCanvas)
  {
		// Events from any pool other than the current one are ignored, for example a pool that
		// setCanvasPool has replaced.
		if(canvasPool == getCanvasPool())
		{	
	   	setCanvas(newCanvas);
		}
	}



	public TSBaseCanvasInterface getCanvas()
  	{
  	return swingCanvas;
  	}



	/**
	 * Matches by identity, not equals. Returns -1 when the component is not a direct child of c.
	 */
	protected static int indexOfComponent(Container c, JComponent component)
	  {
  	Component children[] = c.getComponents();
  	int index = -1;
		
		if (children != null)
		{
      for (int i = 0; i < children.length; i++)
      {
        if (children[i] == component)
        {
          index = i;

  				break;
        }
      }
    }
    
		return index;
	}

	/**
	 * Returns the index of the passed component in this dialog, or -1
 	 * if it doesn't contain it.
 	 */
	protected int indexOfComponent(JComponent comp)
	  {
  	return indexOfComponent(getContentPane(), comp);
	}

  /**
     * Sets this dialog's canvas.
     * 
     * @param canvas  The new canvas.
     */
    public void setCanvas(TSBaseCanvasInterface swingCanvas)
    {
		// The panel is told about the canvas even when it is unchanged. The identity check below
		// skips only the dialog's own layout work.
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().setCanvas(swingCanvas);
        }
        
		if(swingCanvas == this.swingCanvas)
		{
			return;
        }
        
		JPanel contentPane = (JPanel)getContentPane();
			
		if ( swingCanvas != null )
        {
			this.swingCanvas = swingCanvas;
			preferenceData = swingCanvas.getPreferenceData();

			// Swaps the blank label out for the panel. The panel is added only if absent, so it
			// never appears twice. getPreferencePanel may create the panel here.
			contentPane.remove(blankLabel);
			if (indexOfComponent(getPreferencePanel()) == -1)
			{
				contentPane.add(getPreferencePanel());
				contentPane.revalidate();
				contentPane.repaint();
            }
		}
		else
        {	
	        // No canvas: show the blank label instead of the preference panel
            if(preferencePanel != null)
                {
                    contentPane.remove(preferencePanel);
                }
                
            // The label is added only once, so repeated null canvases do not stack labels.
            if ( indexOfComponent(blankLabel) < 0 )
                {
                    contentPane.add(blankLabel);
                }
					
          this.swingCanvas = null;
          preferenceData = null;
                    
          contentPane.revalidate();
          contentPane.repaint();
		}
	}



	public TSPreferenceData getPreferenceData()
		{
		// Once a panel exists, its data takes precedence; the dialog's own field is only a
		// fallback. Since getPreferencePanel creates a panel on demand, the fallback is reached
		// only if createPreferencePanel returns null.
		if (getPreferencePanel() != null)
		{
			return getPreferencePanel().getPreferenceData();
		}
		/* else */
		return this.preferenceData;
	}



	/**
	 * Hides the dialog first, then discards unapplied changes.
	 */
	protected void onEscape()
  	{
    TSEPreferenceDialog.this.setVisible(false);

    onReset();
  	}


  public void onApply()
  	{
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().onApply();
		}
	}
  

  /*
   * (non-Javadoc)
   * 
   * @see
   * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e)
		{
		if (getPreferencePanel() != null)
		{
			getPreferencePanel().actionPerformed(e);
		}
	}



  

  /**
   * Activate the Ok, Apply, and Defaults buttons.
   */
  public void activateButtons()
  	{
    if ( getPreferencePanel() != null )
    	{
			getPreferencePanel().activateButtons();
    	}  	
  	}



  /**
   * Deactivate the Ok, Apply, and Defaults buttons.
   */
  public void deactivateButtons()
  	{
    if ( getPreferencePanel() != null )
    	{
			getPreferencePanel().deactivateButtons();
    	}
  	}

	/**
	 * Returns the preference panel.
	 * 
	 * @return The preference panel.
	 */
	protected TSPreferencePanel getPreferencePanel()
	  {
	  // The panel is created lazily, so any caller can build it before init does.
	  if (preferencePanel == null)
	  {
  		preferencePanel = createPreferencePanel();
  	}
  
  	return preferencePanel;
	}



	/**
	 * Creates a label that is used when there is no canvas
	 * 
	 * @return The created label.
	 */
	protected JLabel createBlankLabel()
	  {
		JLabel blankLabel =	
          new JLabel(getPreferencePanel().labels.getString(
                                                           "No_canvas_visible"));
    
		blankLabel.setBorder(BorderFactory.createTitledBorder(""));
		blankLabel.setHorizontalAlignment(SwingConstants.CENTER);
    blankLabel.setVerticalAlignment(SwingConstants.CENTER);

		return blankLabel;
	}


	}
