package com.ralrotro.interactive.command.editing;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * A panel that can be displayed in an undecorated window in order to notify
 * users that there is a lengthy layout operation taking place. The panel contains
 * a progress bar and a cancel button that allows the progress to be stopped.
 * 
 */
public class TSELayoutProgressPanel extends JPanel implements ActionListener {
    
    private static final long serialVersionUID = 1L;
 
    private int progressValue = 0;
    
    /**
     * used to animate the progressbar 
     */
    protected Timer progressBarTimer;
    
    /**
     * the cancel button for the progress panel
     */
    protected JButton cancelButton;
    
    /**
     * the progress bar
     */
    protected JProgressBar progressBar;
    
    protected TSSwingCanvas swingCanvas;
    
    protected TSEResourceBundleWrapper labels;
    
    protected TSThreadedOperationCommand operationInprogessCommand;
          
    /**
     * Constructor
     * 
     * @param swingCanvas the canvas where the command is taking place
     */
    public TSELayoutProgressPanel( TSSwingCanvas swingCanvas ) {
        this( swingCanvas , null );
    }
    
    /**
     * Constructor
     * 
     * @param swingCanvas the canvas where the command is taking place
     * @param operationInprogessCommand the command the panel will be reporting the status of 
     */
    public TSELayoutProgressPanel( TSSwingCanvas swingCanvas , TSThreadedOperationCommand operationInprogessCommand ) {
        
        // The fields must be set before createUI runs. The protected no-argument constructor
        // builds no components, so a subclass that uses it has to call createUI itself.
        this();
        this.swingCanvas = swingCanvas;
        this.operationInprogessCommand = operationInprogessCommand;
        createUI();
        
    }

    /**
     * Constructor
     */
    protected TSELayoutProgressPanel() {
    }
    
    /**
     * Creates a new progress bar instance. Subclasses may override this method 
     * to provide an implementation specific progress bar.
     * 
     * @return new progress bar instance
     */
    protected JProgressBar newProgressBar(){
        return new JProgressBar( 0 , 100 );
    }
    
    /**
     * Creates the panel's user interface
     */
    protected  void createUI() {
        
        labels = TSEResourceBundleWrapper.getSystemLabelBundle();
        
        cancelButton = new JButton( labels.getStringSafely( "Cancel" ) );
        cancelButton.addActionListener( this );
        // Pins the button's maximum size to its minimum, so a layout that honours maximum sizes
        // cannot stretch it.
        cancelButton.setMaximumSize( cancelButton.getMinimumSize() );
        
        progressBar = newProgressBar();
        progressBar.setMaximumSize( progressBar.getMinimumSize() );
        // The bar starts indeterminate, and the timer below still steps its value every 250 ms.
        progressBar.setIndeterminate( true );
        // The timer notifies this same listener, so actionPerformed has to tell timer ticks from
        // button presses by their source.
        progressBarTimer = new Timer( 250 , this );
        
        setOpaque( true );
        setBackground( new Color( 255 , 255 , 255 , 0 ) );
        
        setLayout(  new GridBagLayout() );
                
        // center both items
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx  = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets( 5 , 0 , 0 , 0 );        
        add( progressBar , constraints );
        
        constraints.gridx  = 1;
        constraints.gridy = 1;
        add( cancelButton , constraints );
        
        // add a filler so that things stay well located
        Dimension minDimension = new Dimension( 0 , 0 );
        Dimension maxDimension = new Dimension( Integer.MAX_VALUE , Integer.MAX_VALUE );
        Box.Filler filler = new Box.Filler( minDimension , minDimension , maxDimension );
        constraints.gridx  = 1;
        constraints.gridy = 2;
        constraints.insets = new Insets( 0 , 0 , 0 , 0 );
        // Only the filler row has vertical weight, so all extra height goes below the bar and the
        // button, keeping both at the top.
        constraints.weighty = 1;
        add( filler , constraints ); 
        
        cancelButton.setCursor( Cursor.getDefaultCursor() );
        
    }
    
    public void actionPerformed( ActionEvent e ) {
        
        if ( e.getSource() == progressBarTimer ) {
            
            // advance the bar by a fixed step and wrap around at 100
            progressValue += 5;
            // Each tick adds 5 and wraps at 100, giving 5, 10, ... 95, 0. A full cycle is 20
            // ticks, or 5 seconds at 250 ms.
            progressValue = (progressValue % 100);
            progressBar.setValue( progressValue );            
            
        } else if ( e.getSource() == cancelButton ) {
            onCancelPressed( e );
        }
        
    }
    
    /**
     * A layout command is cancelled by reference, and anything else goes through the canvas's
     * general cancel. The listener is then detached and the button disabled, so further presses
     * send no second cancel request.
     */
    protected void onCancelPressed( ActionEvent e ) 
    {
        if ( operationInprogessCommand instanceof TSLayoutOperationCommand )
        {
            swingCanvas.cancelLayout( (TSLayoutOperationCommand) operationInprogessCommand );
        }
        else
        {
            swingCanvas.cancelLayout();
        }
        cancelButton.removeActionListener( this );
        cancelButton.setEnabled( false );
        
    }
    
    public void startProgressBarTimer()
    {
        progressBarTimer.start();
    }

    /**
     * The timer and components are nulled here. After this the panel must not be added to a
     * container again, because addNotify starts the timer nulled here.
     */
    public void doCleanUp() 
    {
        cancelButton.removeActionListener( this );
        progressBarTimer.stop();
        progressBarTimer.removeActionListener( this );
        
        cancelButton = null;
        progressBarTimer = null;
        progressBar = null;
        labels = null;
        swingCanvas = null;
    }
    
    /**
     * Starts the progress bar timer when the panel is added to a
     * displayable container.
     */
    @Override
    public void addNotify() 
    {
        super.addNotify();
        startProgressBarTimer();
    }
    
    @Override
    public void removeNotify()
    {
        // Taking the panel out of a displayable container always runs doCleanUp, so removal cannot
        // be undone.
        super.removeNotify();
        doCleanUp();
    }

}
