package com.ralrotro.interactive.service;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graph.event.TSGraphChangeListener;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSGroupEventData;
import com.ralrotro.util.option.TSConstrainedOptionItemDescription;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class for retrieving and modifying all services options associated with graph
 * objects.
 * 
 */
public class TSEAllOptionsServiceInputData extends TSServiceInputData
{
    /**
     * Options live in the inherited map, one name-to-value map per object; options taken off a
     * graph object through the listener are kept in savedOptions, keyed by that object.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates this object for the layout service and registers it as a
     * listener on the given graph manager.
     * 
     * @param graphManager
     *            Manages the graphs for the graph objects with options for this
     *            service input.
     */
    public TSEAllOptionsServiceInputData(TSDGraphManager graphManager)
    {
        // Delegates with the layout service name; listener registration happens in the
        // two-argument constructor.
        this(graphManager, TSLayoutServiceName.TYPE);
    }

    /**
     * Initializes this object with no options.
     * 
     * @param graphManager
     *            Manages the graphs for the graph objects with options for this
     *            service input.
     * @param serviceName
     *            The service name to initialize.
     */
    public TSEAllOptionsServiceInputData(TSDGraphManager graphManager, TSServiceName serviceName)
    {
        super(serviceName);
        
        // The cast requires a TSEGraphManager; any other TSDGraphManager throws ClassCastException
        // here.
        this.graphManager = (TSEGraphManager)graphManager;
        
        // Field initializers have already run after super(), so listener is set here. An
        // overriding addAsListener in a subclass still runs before that subclass's own fields are
        // initialized.
        addAsListener(this.graphManager);
    }
    
    /**
     * Initializes the object.
     * 
     * @param graphManager
     *            Main graph behind service input options.
     */
    public void init(TSDGraphManager graphManager)
    {
        // Removes every stored option first, so init leaves only the two options set below. The
        // saved options of detached objects are not touched.
        clear();
        
        setServiceName(TSLayoutServiceName.TYPE);
                
        // Stored under a null object; fireChangeEvent fires only for graph objects, so these
        // settings never produce change events.
        setOption(null, "all:all:none:graphManager", graphManager);
        setOption(null, "all:all:none:operation", 1000);
    }
    

    /**
     * Sets the given option on the given object.
     *
     *      
     * @param object      Object whose option we are setting.
     * @param name        Name of the option.
     * @param value       Value of the option.
     */
    @Override
    public void setOption(Object object, String name, Object value)
    {
        Object oldValue = null;
        
        // The per-object map is created on the first option set for that object.
        Map map = (Map)getMap().get(object);
        if(map==null)
        {
            map = new TSHashMap();
            getMap().put(object, map);
        }
        else
        {
            // Only an existing map can hold an old value; for a new object the event reports null
            // as the old value.
            oldValue = map.get(name);
        }
        
        map.put(name, value);
        
        // Fires after the map is updated, so listeners that read the option see the new value.
        fireChangeEvent(oldValue, value, object, name);
    }
    

    /**
     * Fires a change event after the given input has been set.
     * 
     * @param old          Old value of the input.
     * @param value        New value.
     * @param object       Object whose input has changed.
     * @param name         Name of the input that changed.
     */
    private void fireChangeEvent(Object old, Object value, Object object, String name)
    {
        // Events fire only for graph objects, and only when TSSystem.equals says the value
        // changed. Setting an equal value again is silent.
        if(object instanceof TSGraphObject && !TSSystem.equals(old, value))
        {
            TSEventManager eventManager = null;
            // Managers and graphs have their own event manager; other objects use their owner
            // graph's. An object with no owner graph gets no event.
            if(object instanceof TSGraphManager)
            {
                eventManager = ((TSGraphManager)object).getEventManager();
            }
            else if(object instanceof TSGraph)
            {
                eventManager = ((TSGraph)object).getEventManager();
            }
            else
            {
                TSGraph ownerGraph = ((TSGraphObject)object).getOwnerGraph();
                if(ownerGraph != null)
                {
                    eventManager = ownerGraph.getEventManager();
                }
            }

            // Nothing is fired while the event manager has firing turned off.
            if(eventManager != null && eventManager.isFiringEvents())
            {
                eventManager.fireEvent(
                    new TSServiceInputChangeEvent(
                        1L,
                        new TSServiceInputChangeEventData(
                            object,
                            name,
                            this,
                            old,
                            value
                        )
                    )
                );
            }
        }
    }

    
    /**
     * Removes the option with the given name for the given object and issues a
     * change event to allow listeners to respond to the change of the option to
     * default value.
     * 
     * @param object
     *            Object whose option we are removing.
     * @param name
     *            Name of the option to remove.
     */
    @Override
    public void remove(Object object, String name) 
    {
        // Read before super.remove, which drops the stored value.
        Object oldValue = getValue(object, name);
        Object defaultValue = null;
        
        // The default comes from the service's input description. With no service name or no
        // matching item, the event reports null as the new value.
        if(getServiceName() != null)
        {
            // The item registered for this name must be a TSConstrainedOptionItemDescription, or
            // the cast throws ClassCastException.
            TSConstrainedOptionItemDescription iid = 
                (TSConstrainedOptionItemDescription)getServiceName()
                    .getServiceDescription().getInputDescription().getItem(name);
            
            if(iid != null)
            {
                defaultValue = iid.getDefault();
            }
        }
        
        super.remove(object, name);
        
        // If there was a previous value to remove and a change 
        // in value is occurring then fire the change event
        if(oldValue != null)
        {
            fireChangeEvent(oldValue, defaultValue, object, name);
        }
    }
    
    /**
     * Adds the internal listener of this object to the event manager of the
     * given graph manager. This method may be overridden to add other
     * listeners.
     * 
     * @param graphManager The graph manager that manages this service's
     *                     value objects.
     */
    public void addAsListener(TSEGraphManager graphManager)
    {
        // 511 is 0x1ff, which is 7 | 0x38 | 0x1c0, the bits applyGraphChange tests. 1022 is 0x3fe,
        // which is 0xe | 0x70 | 0x380, the bits applyDrawingChange tests. A mask changed here must
        // also change there, and the reverse.
        TSDEventManager dem = (TSDEventManager)graphManager.getEventManager();
        dem.addGraphChangeListener(
            graphManager, listener, 
            511L
            );
        dem.addDrawingChangeListener(
            graphManager, listener, 
            1022L
            );
    }

    /**
     * Removes the internal listener from the event manager of the given
     * graph manager.
     * 
     * @param graphManager TSDGraphManager
     */
    public void removeAsListener(TSDGraphManager graphManager)
    {
        ((TSDEventManager)graphManager.getEventManager()).removeListener(
            listener
            );
    }

    /**
     * Internal listener class.
     */
    class OptionChangeListener
        implements TSDrawingChangeListener, TSGraphChangeListener, Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Saves and restores the saved options.
         * 
         * @param e Graph change event.
         */
        public void graphChanged(TSGraphChangeEvent e)
        {
            Iterator it;

            // A group event carries a list of single event data entries, each applied in list
            // order.
            if (e.isGroupEvent())
            {
                it = ((TSGroupEventData)e.getData()).getDataList().iterator();
                while (it.hasNext())
                {
                    applyGraphChange(
                        (TSGraphChangeEventData)it.next()
                        );
                }
            }
            else
            {
                applyGraphChange(
                    (TSGraphChangeEventData)e.getData()
                    );
            }
        }
        

        /**
         * Saves and restores the saved options.
         * 
         * @param eventData Graph change event data.
         */
        public void applyGraphChange(TSGraphChangeEventData eventData)
        {
             // The masks test bits 0-2, then 3-5, then 6-8 of the type, in that order. A type with
             // bits in more than one group takes only the first matching branch.
             TSGraphObject item = (TSGraphObject)eventData.getSource();

            // Restore the saved options.
            if ((eventData.getType() & 7L) != 0)
            {
                restoreOptions(item);
            }
              
            // Save the options and remove them from the object.
            else if ((eventData.getType() & 0x38L) != 0)
            {
                detachOptions(item, true);
            }

            // Remove the options without saving them.
            else if ((eventData.getType() & 0x1c0L) != 0)
            {
                // With save false the options are dropped and nothing new enters savedOptions.
                detachObject(item);
            }
        }
        
        /**
         * Removes all options from the object without saving them. 
         * Operation is applied recursively to all child objects.
         *
         * @param item Object whose options we are removing.
         */
        private void detachObject(TSGraphObject item)
        {
            detachOptions(item, false);
        }

        /**
         * Removes all options currently on the given graph object and, if
         * <code>save</code> is set, keeps them in the saved options map. 
         * Operation is applied recursively to all child objects.
         *      
         * @param item Object whose options we are detaching.
         * @param save Whether the options are saved for later restoring.
         */
        private void detachOptions(TSGraphObject item, boolean save)
        {
            List properties;
            // An object with no options still recurses into its children below, and they may carry
            // options of their own.
            Map inputMap = getValues(item);
            if (inputMap == null || inputMap.isEmpty())
            {
                // Remove the item from saved options unless saving.
                if (!save)
                {
                    // With nothing to save, a discard also drops any copy saved earlier, so a
                    // later restore for this object finds nothing. A save leaves an earlier copy
                    // in place.
                    savedOptions.remove(item);
                }
            }
            else
            {
                // Create a list of the properties to save.
                properties = new ExtendedLinkedList();
                for (Iterator it = inputMap.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry entry = (Map.Entry)it.next();
                    // Inserting at index 0 stores the properties in reverse iteration order;
                    // restoreOptions re-applies them in that stored order.
                    properties.add(
                        0, new TSProperty(entry.getKey().toString(), entry.getValue())
                        );
                    
                    // A list-valued option also loses the first occurrence of the detached item
                    // itself.
                    if (entry.getValue() instanceof List && 
                        ((List)entry.getValue()).contains(item))
                    {
                        ((List)entry.getValue()).remove(item);
                    }

                }

                if (save)
                {
                    // Overwrites any list saved earlier for the same item.
                    savedOptions.put(item, properties);
                }

                // Delete stored map.
                remove(item);
            }

            // Recursively detach child objects.
            if (item instanceof TSEGraph)
            {
                // Children are handled after the item itself, and each is visited with the same
                // save flag.
                TSEGraph graph = (TSEGraph)item;
                
                // Apply operation to sub-nodes.
                if (graph.numberOfNodes() > 0)
                {
                    for (Iterator it = graph.nodes().iterator(); it.hasNext();)
                    {
                        detachOptions((TSENode)it.next(), save);
                    }
                }
                
                // Apply operation to sub-edges.
                if (graph.numberOfEdges() > 0)
                {
                    for (Iterator it = graph.edges().iterator(); it.hasNext();)
                    {
                        detachOptions((TSEEdge)it.next(), save);
                    }
                }
            }

            else if (item instanceof TSENode)
            {
                TSENode node = (TSENode)item;
                
                // Apply operation to connectors.
                if (node.numberOfConnectors() > 0)
                {
                    for (Iterator it = node.connectors().iterator(); it.hasNext();)
                    {
                        detachOptions((TSEConnector)it.next(), save);
                    }
                }
                
                // Apply operation to labels.
                if (node.numberOfLabels() > 0)
                {
                    for (Iterator it = node.labels().iterator(); it.hasNext();)
                    {
                        detachOptions((TSENodeLabel)it.next(), save);
                    }
                }
                
                // Apply operation to incident intergraph edges.
                List intergraphEdges = node.buildIncidentIntergraphEdgeList(true, true, true, true, true);
                // Intergraph edges are reached from each incident node, so one edge can be visited
                // more than once in a single pass.
                if (intergraphEdges.size() > 0)
                {
                    for (Iterator it = intergraphEdges.iterator(); it.hasNext();)
                    {
                        detachOptions((TSEEdge)it.next(), save);
                    }
                }

                // Apply operation to sub-graph.
                if (node.hasChildGraph())
                {
                    detachOptions(node.getChildGraph(), save);
                }
            }
            
            else if (item instanceof TSEEdge)
            {
                TSEEdge edge = (TSEEdge)item;
                
                // Apply operation to labels.
                if (edge.numberOfLabels() > 0)
                {
                    for (Iterator it = edge.labels().iterator(); it.hasNext();)
                    {
                        detachOptions((TSEEdgeLabel)it.next(), save);
                    }
                }
                
                // Apply operation to sub-graph.
                if (edge.hasChildGraph())
                {
                    detachOptions(edge.getChildGraph(), save);
                }
            }

            else if (item instanceof TSEConnector)
            {
                TSEConnector connector = (TSEConnector)item;
                
                // Apply operation to labels.
                if (connector.numberOfLabels() > 0)
                {
                    for (Iterator it = connector.labels().iterator(); it.hasNext();)
                    {
                        detachOptions((TSEConnectorLabel)it.next(), save);
                    }
                }
            }
        }

        /**
         * Restores all options stored in saved options to the given graph object.
         * If the given graph object has children, this operation is applied recursively.
         *      
         * @param item Object whose options to restore.
         */
        private void restoreOptions(TSGraphObject item)
        {
            Iterator it;

            // Restore the options.
            List properties = (List)savedOptions.get(item);
            // Objects with no saved list are left as they are, but their children are still
            // visited.
            if (properties != null)
            {
                TSGraph graph;
                for (it = properties.iterator(); it.hasNext();)
                {
                    TSProperty property = (TSProperty)it.next();

                    // Identify graph to which we are adding the options.
                    if (item instanceof TSGraph)
                    {
                        // Firing is switched off on the item itself for graphs, otherwise on its
                        // owner graph.
                        graph = (TSGraph)item;
                    }
                    else
                    {
                        graph = item.getOwnerGraph();
                    }

                    // Turn off event notification.
                    boolean fireEvents = graph.isFiringEvents();
                    // The previous state is put back after each option, so a caller that had
                    // already disabled firing keeps it disabled.
                    graph.setFireEvents(false);

                    // Set the option.
                    setOption(item, property.getName(), property.getValue());

                    // Restore event notification.
                    graph.setFireEvents(fireEvents);
                }

            }

            // Recursively restore options for child objects.
            if (item instanceof TSEGraph)
            {
                // Mirrors the traversal in detachOptions, so every object reached on detach is
                // reached again here.
                TSEGraph graph = (TSEGraph)item;
                
                // Apply operation to sub-nodes.
                if (graph.numberOfNodes() > 0)
                {
                    for (it = graph.nodes().iterator(); it.hasNext();)
                    {
                        restoreOptions((TSENode)it.next());
                    }
                }
                
                // Apply operation to sub-edges.
                if (graph.numberOfEdges() > 0)
                {
                    for (it = graph.edges().iterator(); it.hasNext();)
                    {
                        restoreOptions((TSEEdge)it.next());
                    }
                }

            }

            else if (item instanceof TSENode)
            {
                TSENode node = (TSENode)item;
                
                // Apply operation to connectors.
                if (node.numberOfConnectors() > 0)
                {
                    for (it = node.connectors().iterator(); it.hasNext();)
                    {
                        restoreOptions((TSEConnector)it.next());
                    }
                }
                
                // Apply operation to labels.
                if (node.numberOfLabels() > 0)
                {
                    for (it = node.labels().iterator(); it.hasNext();)
                    {
                        restoreOptions((TSENodeLabel)it.next());
                    }
                }
                
                // Apply operation to incident intergraph edges.
                List intergraphEdges = node.buildIncidentIntergraphEdgeList(true, true, true, true, true);
                if (intergraphEdges.size() > 0)
                {
                    for (it = intergraphEdges.iterator(); it.hasNext();)
                    {
                        restoreOptions((TSEEdge)it.next());
                    }
                }

                // Apply operation to sub-graph.
                if (node.hasChildGraph())
                {
                    restoreOptions(node.getChildGraph());
                }
            }
            
            else if (item instanceof TSEEdge)
            {
                TSEEdge edge = (TSEEdge)item;
                
                // Apply operation to labels.
                if (edge.numberOfLabels() > 0)
                {
                    for (it = edge.labels().iterator(); it.hasNext();)
                    {
                        restoreOptions((TSEEdgeLabel)it.next());
                    }
                }
                
                // Apply operation to sub-graph.
                if (edge.hasChildGraph())
                {
                    restoreOptions(edge.getChildGraph());
                }
            }

            else if (item instanceof TSEConnector)
            {
                TSEConnector connector = (TSEConnector)item;
                
                // Apply operation to labels.
                if (connector.numberOfLabels() > 0)
                {
                    for (it = connector.labels().iterator(); it.hasNext();)
                    {
                        restoreOptions((TSEConnectorLabel)it.next());
                    }
                }
            }
        }

        /**
         * Saves and restores the saved options.
         * 
         * @param e Drawing change event.
         */
        public void drawingChanged(TSDrawingChangeEvent e)
        {
            Iterator it;

            // A group event carries a list of single event data entries, each applied in list
            // order.
            if (e.isGroupEvent())
            {
                it = ((TSGroupEventData)e.getData()).getDataList().iterator();
                while (it.hasNext())
                {
                    applyDrawingChange(
                        (TSDrawingChangeEventData)it.next()
                        );
                }
            }
            else
            {
                applyDrawingChange(
                    (TSDrawingChangeEventData)e.getData()
                    );
            }
        }

        /**
         * Saves and restores the saved options.
         * 
         * @param eventData Drawing change event data.
         */
        public void applyDrawingChange(TSDrawingChangeEventData eventData)
        {
             // The masks test bits 1-3, then 4-6, then 7-9 of the type, in that order. Their union
             // is 0x3fe, the 1022 used when registering.
             TSGraphObject item = (TSGraphObject)eventData.getSource();

            // Restore the saved options.
            if ((eventData.getType() & 0xeL) != 0)
            {
                restoreOptions(item);
            }
              
            // Save the options and remove them from the object.
            else if ((eventData.getType() & 0x70L) != 0)
            {
                detachOptions(item, true);
            }

            // Remove the options without saving them.
            else if ((eventData.getType() & 0x380L) != 0)
            {
                detachObject(item);
            }
        }

    };


    /**
     * Clears this object of any stored options and values. 
     * Notice that <code>init</code> reloads some default values.
     */
    public void clear() 
    {
        // Only the per-object options are cleared; savedOptions and the listener registration stay
        // as they are.
        getMap().clear();
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Unregisters from the manager given at construction.
        removeAsListener(graphManager);
        super.finalize();
    }
    
    /**
     * Listener to listen for graph change events and drawing
     * change events.
     */
    private OptionChangeListener listener = new OptionChangeListener();

    /**
     * This is where we stored removed options. 
     * This way, we store our removed options and can restore them back
     * when add events are fired. The key in this map is the graph object,
     * the value is the list of saved option properties for that graph object. 
     */
    private Map savedOptions = new TSHashMap();
    
    
    /**
     * Graph manager containing the graph objects being visualized.
     */
    protected TSEGraphManager graphManager;
}
