package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.complexity.event.TSComplexityChangeListener;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.graph.event.TSBaseGraphChangeListener;
import com.ralrotro.graph.event.TSGraphChangeListener;
import com.ralrotro.service.event.TSConstraintChangeListener;
import com.ralrotro.service.event.TSServiceInputChangeListener;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSPreferenceChangeListener;

/**
 * <tt>TSEAnyChangeListener</tt> combines several change listener interfaces
 * and adds the {@link #anyChange} method. Event handlers that want to listen
 * for any event that modifies the graph, drawing, complexity, service input,
 * constraint, selection or viewport should implement this interface or derive
 * from {@link TSEAnyChangeAdapter}.
 * <p>
 * This is a subinterface of the following interfaces:
 * <ul>
 * <li> {@link com.ralrotro.graph.event.TSBaseGraphChangeListener}
 * <li> {@link com.ralrotro.graph.event.TSGraphChangeListener}
 * <li> {@link com.ralrotro.drawing.event.TSDrawingChangeListener}
 * <li> {@link com.ralrotro.drawing.complexity.event.TSComplexityChangeListener}
 * <li> {@link com.ralrotro.service.event.TSServiceInputChangeListener}
 * <li> {@link com.ralrotro.service.event.TSConstraintChangeListener}
 * <li> {@link com.ralrotro.graphicaldrawing.event.TSESelectionChangeListener}
 * <li> {@link com.ralrotro.graphicaldrawing.event.TSEViewportChangeListener}
 * <li> {@link com.ralrotro.graphicaldrawing.event.TSEPropertyChangeListener}
 * <li> {@link com.ralrotro.util.event.TSPreferenceChangeListener}
 * <li> {@link com.ralrotro.graphicaldrawing.event.TSEModeChangeListener}
 * </ul>
 */
public interface TSEAnyChangeListener extends TSComplexityChangeListener,
    TSDrawingChangeListener, TSBaseGraphChangeListener,
    TSGraphChangeListener, TSEModeChangeListener, TSEPropertyChangeListener,
    TSESelectionChangeListener, TSEViewportChangeListener,
    TSConstraintChangeListener, TSServiceInputChangeListener,
    TSPreferenceChangeListener
{
    /**
     * Handles any change event received by this listener.
     */
    public void anyChange(TSEvent event);
}
