package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSPreferenceChangeEvent;

import java.io.Serializable;

/**
 * An adapter class with empty implementations of the TSEAnyChangeListener
 * interface.
 * <p>
 * It has a listener method for each type of event. The methods are as follows:
 * <ul>
 * <li> {@link TSEAnyChangeAdapter#graphChanged(TSGraphChangeEvent)}
 * <li> {@link TSEAnyChangeAdapter#drawingChanged(TSDrawingChangeEvent)}
 * <li> {@link TSEAnyChangeAdapter#complexityChanged(TSComplexityChangeEvent)}
 * <li> {@link TSEAnyChangeAdapter#serviceInputChanged(TSServiceInputChangeEvent)}
 * <li> {@link TSEAnyChangeAdapter#constraintChanged(TSConstraintChangeEvent)}
 * <li> {@link TSEAnyChangeAdapter#selectionChanged(TSESelectionChangeEvent)}
 * <li> {@link TSEAnyChangeAdapter#viewportChanged(TSEViewportChangeEvent)}
 * <li> {@link TSEAnyChangeAdapter#propertyChanged(TSEPropertyChangeEvent)}
 * <li> {@link TSEAnyChangeAdapter#preferenceChanged(TSPreferenceChangeEvent)}
 * <li> {@link TSEAnyChangeAdapter#modeChanged(TSEModeChangeEvent)}
 * </ul>
 * Each of these methods forwards the event to {@link #anyChange(TSEvent)},
 * which does nothing. This allows you to write a
 * <tt>TSEAnyChangeListener</tt>
 * implementation without having to provide empty implementations for the event
 * listener methods that are not important for your purposes. This is done by
 * subclassing this adapter and overriding just the listener methods you
 * need.
 */
public class TSEAnyChangeAdapter implements TSEAnyChangeListener, Serializable
{
    /**
     * Constructor using superclass constructor.
     *
     */
    public TSEAnyChangeAdapter()
    {
        // The adapter has no fields, so one instance can be registered for every event class it
        // implements at once.
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graph.event.TSBaseGraphChangeListener#graphChanged(com.ralrotro.graph.event.TSGraphChangeEvent)
     */
    public void graphChanged(TSGraphChangeEvent e)
    {
        // Every typed handler funnels into anyChange, so a subclass that overrides only anyChange
        // sees all ten event kinds. A subclass that overrides this method without calling super
        // stops graph events from reaching anyChange.
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.drawing.event.TSDrawingChangeListener#drawingChanged(com.ralrotro.drawing.event.TSDrawingChangeEvent)
     */
    public void drawingChanged(TSDrawingChangeEvent e)
    {
        // Same forwarding as graphChanged. Overriding without calling super stops drawing events
        // from reaching anyChange.
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.drawing.complexity.event.TSComplexityChangeListener#complexityChanged(com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent)
     */
    public void complexityChanged(TSComplexityChangeEvent e)
    {
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.service.event.TSServiceInputChangeListener#serviceInputChanged(com.ralrotro.service.event.TSServiceInputChangeEvent)
     */
    public void serviceInputChanged(TSServiceInputChangeEvent e)
    {
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.service.event.TSConstraintChangeListener#constraintChanged(com.ralrotro.service.event.TSConstraintChangeEvent)
     */
    public void constraintChanged(TSConstraintChangeEvent e)
    {
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSESelectionChangeListener#selectionChanged(com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent)
     */
    public void selectionChanged(TSESelectionChangeEvent e)
    {
        // Selection events take the same path. A subclass that handles selection here and also in
        // anyChange must call super to get both.
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSEViewportChangeListener#viewportChanged(com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent)
     */
    public void viewportChanged(TSEViewportChangeEvent e)
    {
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSEPropertyChangeListener#propertyChanged(com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent)
     */
    public void propertyChanged(TSEPropertyChangeEvent e)
    {
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.event.TSPreferenceChangeListener#preferenceChanged(com.ralrotro.util.event.TSPreferenceChangeEvent)
     */
    public void preferenceChanged(TSPreferenceChangeEvent e)
    {
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSEModeChangeListener#modeChanged(com.ralrotro.graphicaldrawing.event.TSEModeChangeEvent)
     */
    public void modeChanged(TSEModeChangeEvent e)
    {
        // Mode events are forwarded like the change events, so an anyChange override must also
        // accept a TSEModeChangeEvent.
        anyChange(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSEAnyChangeListener#anyChange(com.ralrotro.util.event.TSEvent)
     */
    public void anyChange(TSEvent e)
    {}

    /**
     * The version identifier for this Serializable class. No relation to
     * product version.
     */
    private static final long serialVersionUID = 1L;
}
