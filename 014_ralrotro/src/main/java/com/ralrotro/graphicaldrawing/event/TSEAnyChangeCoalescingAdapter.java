package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeEventData;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSGroupEventData;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;

import java.util.List;

/**
 * An implementation of the {@link TSEAnyChangeListener} that splits group
 * events into their single event data and calls specific change event
 * handlers for each of them before passing the event on to
 * {@link TSEAnyChangeAdapter}.
 * 
 */
public class TSEAnyChangeCoalescingAdapter extends TSEAnyChangeAdapter
{
    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graph.event.TSBaseGraphChangeListener#graphChanged(com.ralrotro.graph.event.TSGraphChangeEvent)
     */
    public void graphChanged(TSGraphChangeEvent e)
    {
        // A group event holds a TSGroupEventData whose list has one data item per change. Each
        // item is passed to the data overload in list order, and an empty list calls no data
        // handler.
        if (e.isGroupEvent())
        {
            // The cast is unchecked. An element of another type fails only when the loop assigns
            // it to data, with a ClassCastException, after the earlier items have already been
            // handled.
            for (TSGraphChangeEventData data : (List<TSGraphChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                // Overload resolution uses the static type TSGraphChangeEventData, so this calls
                // the data handler and never recurses into the event method.
                graphChanged(data);
            }
        }
        else
        {
            // A single event must carry TSGraphChangeEventData directly. Any other data type
            // throws ClassCastException before the data handler runs.
            graphChanged((TSGraphChangeEventData) e.getData());
        }
        // This runs after the data handlers, so anyChange sees the event only after every item in
        // it has been handled. Skipping this call would keep graph events out of anyChange.
        super.graphChanged(e);
    }

    /**
     * Change handler to handle a specific graph change.
     * 
     * @param eventData
     *            The graph change data related to this event.
     */
    public void graphChanged(TSGraphChangeEventData eventData)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSEAnyChangeListener#anyChange(com.ralrotro.util.event.TSEvent)
     */
    public void anyChange(TSEvent e)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.drawing.event.TSDrawingChangeListener#drawingChanged(com.ralrotro.drawing.event.TSDrawingChangeEvent)
     */
    public void drawingChanged(TSDrawingChangeEvent e)
    {
        // The split is the same as in graphChanged: items first, in list order, then the whole
        // event goes to the superclass.
        if (e.isGroupEvent())
        {
            for (TSDrawingChangeEventData data : (List<TSDrawingChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                drawingChanged(data);
            }
        }
        else
        {
            drawingChanged((TSDrawingChangeEventData) e.getData());
        }
        super.drawingChanged(e);
    }

    /**
     * Change handler to handle a specific drawing change.
     * 
     * @param eventData
     *            The drawing change data related to this event.
     */
    public void drawingChanged(TSDrawingChangeEventData eventData)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.drawing.complexity.event.TSComplexityChangeListener#complexityChanged(com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent)
     */
    public void complexityChanged(TSComplexityChangeEvent e)
    {
        // The split is the same as in graphChanged. A group whose list holds anything but
        // TSComplexityChangeEventData fails partway through.
        if (e.isGroupEvent())
        {
            for (TSComplexityChangeEventData data : (List<TSComplexityChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                complexityChanged(data);
            }
        }
        else
        {
            complexityChanged((TSComplexityChangeEventData) e.getData());
        }
        super.complexityChanged(e);
    }

    /**
     * Change handler to handle a specific complexity change.
     * 
     * @param eventData
     *            The complexity change data related to this event.
     */
    public void complexityChanged(TSComplexityChangeEventData eventData)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.service.event.TSServiceInputChangeListener#serviceInputChanged(com.ralrotro.service.event.TSServiceInputChangeEvent)
     */
    public void serviceInputChanged(TSServiceInputChangeEvent e)
    {
        // The split is the same as in graphChanged. Service input items are handled one at a time
        // before anyChange sees the event.
        if (e.isGroupEvent())
        {
            for (TSServiceInputChangeEventData data : (List<TSServiceInputChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                serviceInputChanged(data);
            }
        }
        else
        {
            serviceInputChanged((TSServiceInputChangeEventData) e.getData());
        }
        super.serviceInputChanged(e);
    }

    /**
     * Change handler to handle a specific service input change.
     * 
     * @param eventData
     *            The service input change data related to this event.
     */
    public void serviceInputChanged(TSServiceInputChangeEventData eventData)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.service.event.TSConstraintChangeListener#constraintChanged(com.ralrotro.service.event.TSConstraintChangeEvent)
     */
    public void constraintChanged(TSConstraintChangeEvent e)
    {
        // The split is the same as in graphChanged, with the data type
        // TSConstraintChangeEventData.
        if (e.isGroupEvent())
        {
            for (TSConstraintChangeEventData data : (List<TSConstraintChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                constraintChanged(data);
            }
        }
        else
        {
            constraintChanged((TSConstraintChangeEventData) e.getData());
        }
        super.constraintChanged(e);
    }

    /**
     * Change handler to handle a specific constraint change.
     * 
     * @param eventData
     *            The constraint change data related to this event.
     */
    public void constraintChanged(TSConstraintChangeEventData eventData)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSESelectionChangeListener#selectionChanged(com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent)
     */
    public void selectionChanged(TSESelectionChangeEvent e)
    {
        // The split is the same as in graphChanged. Each selection item reaches
        // selectionChanged(TSESelectionChangeEventData) before the event goes to the superclass.
        if (e.isGroupEvent())
        {
            for (TSESelectionChangeEventData data : (List<TSESelectionChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                selectionChanged(data);
            }
        }
        else
        {
            selectionChanged((TSESelectionChangeEventData) e.getData());
        }
        super.selectionChanged(e);
    }

    /**
     * Change handler to handle a specific selection change.
     * 
     * @param eventData
     *            The selection change data related to this event.
     */
    public void selectionChanged(TSESelectionChangeEventData eventData)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSEViewportChangeListener#viewportChanged(com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent)
     */
    public void viewportChanged(TSEViewportChangeEvent e)
    {
        // The split is the same as in graphChanged, with the data type TSEViewportChangeEventData.
        if (e.isGroupEvent())
        {
            for (TSEViewportChangeEventData data : (List<TSEViewportChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                viewportChanged(data);
            }
        }
        else
        {
            viewportChanged((TSEViewportChangeEventData) e.getData());
        }
        super.viewportChanged(e);
    }

    /**
     * Change handler to handle a specific viewport change.
     * 
     * @param eventData
     *            The viewport change data related to this event.
     */
    public void viewportChanged(TSEViewportChangeEventData eventData)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSEPropertyChangeListener#propertyChanged(com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent)
     */
    public void propertyChanged(TSEPropertyChangeEvent e)
    {
        // The split is the same as in graphChanged, with the data type TSEPropertyChangeEventData.
        if (e.isGroupEvent())
        {
            for (TSEPropertyChangeEventData data : (List<TSEPropertyChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                propertyChanged(data);
            }
        }
        else
        {
            propertyChanged((TSEPropertyChangeEventData) e.getData());
        }
        super.propertyChanged(e);
    }

    /**
     * Change handler to handle a specific property change.
     * 
     * @param eventData
     *            The property change data related to this event.
     */
    public void propertyChanged(TSEPropertyChangeEventData eventData)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.event.TSPreferenceChangeListener#preferenceChanged(com.ralrotro.util.event.TSPreferenceChangeEvent)
     */
    public void preferenceChanged(TSPreferenceChangeEvent e)
    {
        // The split is the same as in graphChanged, with the data type
        // TSPreferenceChangeEventData.
        if (e.isGroupEvent())
        {
            for (TSPreferenceChangeEventData data : (List<TSPreferenceChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                preferenceChanged(data);
            }
        }
        else
        {
            preferenceChanged((TSPreferenceChangeEventData) e.getData());
        }
        super.preferenceChanged(e);
    }

    /**
     * Change handler to handle a specific preference change.
     * 
     * @param eventData
     *            The preference change data related to this event.
     */
    public void preferenceChanged(TSPreferenceChangeEventData eventData)
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graphicaldrawing.event.TSEModeChangeListener#modeChanged(com.ralrotro.graphicaldrawing.event.TSEModeChangeEvent)
     */
    public void modeChanged(TSEModeChangeEvent e)
    {
        // Group mode events are split into TSEModeChangeEventData items in list order, like the
        // other kinds.
        if (e.isGroupEvent())
        {
            for (TSEModeChangeEventData data : (List<TSEModeChangeEventData>) ((TSGroupEventData) e
                .getData()).getDataList())
            {
                modeChanged(data);
            }
        }
        else
        {
            modeChanged((TSEModeChangeEventData) e.getData());
        }
    }

    /**
     * Change handler to handle a specific mode change.
     * 
     * @param eventData
     *            The mode change data related to this event.
     */
    public void modeChanged(TSEModeChangeEventData eventData)
    {}
}
