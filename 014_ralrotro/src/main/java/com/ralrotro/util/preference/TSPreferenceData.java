/*
 * Stores option values in two levels: an outer map from a context object to an inner map from
 * option name to value. setOption creates the inner map for a new context on demand, reads the old
 * value, stores the new one and fires a change event only when old and new differ. Typed getters
 * cast the stored value and fall back to false, 0 or 0.0 when nothing is stored. clone and
 * copyAllOptions replay the flat list from getAllValueList through setOption.
 */
package com.ralrotro.util.preference;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.event.TSPreferenceEventManager;
import com.ralrotro.util.option.TSItemWrapper;
import com.ralrotro.util.option.TSOptionData;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TSPreferenceData
        implements TSOptionData, Serializable
{

    private static final long serialVersionUID = -167026815261287884L;

    /**
     * Outer map keyed by context. Each value is an inner Map from option name to value, created by
     * newContextMap or supplied whole through setOption(Object, Map).
     */
    private Map contextValues;

    private TSPreferenceEventManager eventManager;

    public TSPreferenceData()
    {
        this(new TSPreferenceEventManager());
    }

    /**
     * A null manager is replaced with a fresh one. Event firing is then switched on for whichever
     * manager is kept, including one passed in by the caller.
     */
    protected TSPreferenceData( TSPreferenceEventManager eventManager )
    {
        contextValues = new TSHashMap( 32 );
        if ( eventManager == null )
        {
            this.eventManager = new TSPreferenceEventManager();
        }
        else
        {
            this.eventManager = eventManager;
        }
        this.eventManager.setFireEvents( true );
    }

    public TSPreferenceEventManager getEventManager()
    {
        return eventManager;
    }

    /**
     * Creates inner maps and is called once per new context by setOption. The default ignores the
     * context, and a subclass may override it to choose a map per context.
     */
    protected Map newContextMap( Object context )
    {
        return new TSHashMap( 32 );
    }

    /**
     * The old value is read before the put so the event can carry it; when firing is off, that
     * lookup is skipped. Because whole TSProperty pairs are compared, storing an equal value again
     * fires nothing.
     */
    public void setOption( Object context, String name, Object value )
    {
        Map map = ( Map )contextValues.get( context );
        if ( map == null )
        {
            map = newContextMap( context );
            contextValues.put( context, map );
        }
        boolean fireEvents = eventManager.isFiringEvents();
        Object oldVal = fireEvents ? getValue( context, name ) : null;
        map.put( name, value );
        if ( fireEvents )
        {
            TSProperty oldProp = new TSProperty( name, oldVal );
            TSProperty newProp = new TSProperty( name, value );
            if ( !(TSSystem.equals( oldProp, newProp )) )
            {
                eventManager.fireEvent( new TSPreferenceChangeEvent( new TSPreferenceChangeEventData( this, oldProp, newProp ) ) );
            }
        }
    }

    /**
     * Replaces the context's whole inner map with the caller's map object and fires no events.
     * Later setOption calls for this context write into that same map.
     */
    public void setOption( Object context, Map map )
    {
        contextValues.put( context, map );
    }

    public void setOption( Object context, String name, boolean value )
    {
        setOption( context, name, TSSystem.valueOf( value ) );
    }

    public void setOption( Object context, String name, double value )
    {
        setOption( context, name, new Double( value ) );
    }

    public void setOption( Object context, String name, int value )
    {
        setOption( context, name, new Integer( value ) );
    }

    /**
     * Unlike setOption, removals fire no event. An unknown context or name is ignored.
     */
    public void remove( Object context, String name )
    {
        Map map = ( Map )contextValues.get( context );
        if ( map != null )
        {
            map.remove( name );
        }
    }

    public void remove( Object context )
    {
        contextValues.remove( context );
    }

    public Map getValues( Object context )
    {
        return ( Map )contextValues.get( context );
    }

    /**
     * Each copied value goes through setOption, so changed values fire events here. Options held
     * here that data lacks are kept.
     */
    public void copyAllOptions( TSPreferenceData data )
    {
        List valueList = data.getAllValueList();
        for ( Iterator iterator = valueList.iterator(); iterator.hasNext(); )
        {
            TSItemWrapper wrapper = ( TSItemWrapper )iterator.next();
            setOption( wrapper.getContext(), wrapper.getName(), wrapper.getValue() );
        }

    }

    public Object getValue( Object context, String name )
    {
        Map map = ( Map )contextValues.get( context );
        if ( map != null )
        {
            return map.get( name );
        }
        else
        {
            return null;
        }
    }

    /**
     * A missing value gives false, while a stored value of another type fails the Boolean cast
     * with ClassCastException. The integer and double getters follow the same rule, so reading an
     * Integer as a double also throws.
     */
    public boolean getValueAsBoolean( Object context, String name )
    {
        Boolean boolean1 = ( Boolean )getValue( context, name );
        if ( boolean1 != null )
        {
            return boolean1.booleanValue();
        }
        else
        {
            return false;
        }
    }

    public int getValueAsInteger( Object context, String name )
    {
        Integer integer = ( Integer )getValue( context, name );
        if ( integer != null )
        {
            return integer.intValue();
        }
        else
        {
            return 0;
        }
    }

    public double getValueAsDouble( Object context, String name )
    {
        Double double1 = ( Double )getValue( context, name );
        if ( double1 != null )
        {
            return double1.doubleValue();
        }
        else
        {
            return 0.0D;
        }
    }

    public String getValueAsString( Object context, String name )
    {
        return ( String )getValue( context, name );
    }

    /**
     * Builds a plain TSPreferenceData with its own new event manager, even when called on a
     * subclass, instead of calling super.clone. It then replays every value through setOption, so
     * events fire on the new manager.
     */
    @Override
    public Object clone()
    {
        TSPreferenceData data = new TSPreferenceData();
        List valueList = getAllValueList();
        for ( Iterator iterator = valueList.iterator(); iterator.hasNext(); )
        {
            TSItemWrapper wrapper = ( TSItemWrapper )iterator.next();
            data.setOption( wrapper.getContext(), wrapper.getName(), wrapper.getValue() );
        }

        return data;
    }

    /**
     * Flattens both levels into one wrapper per stored name, in map iteration order. The initial
     * capacity counts contexts rather than values, so the list grows as needed.
     */
    public List getAllValueList()
    {
        List list = new TSArrayList( contextValues.size() );
        java.util.Map.Entry entry;
        for ( Iterator iterator = contextValues.entrySet().iterator(); iterator.hasNext(); )
        {
            entry = ( java.util.Map.Entry )iterator.next();
            Object context = entry.getKey();
            Map values = ( Map )entry.getValue();
            java.util.Map.Entry valueEntry;
            for ( Iterator valueIterator = values.entrySet().iterator(); valueIterator.hasNext(); )
            {
                valueEntry = ( java.util.Map.Entry )valueIterator.next();
                String name = ( String )valueEntry.getKey();
                Object value = valueEntry.getValue();
                TSItemWrapper wrapper = new TSItemWrapper( context, name, value );
                list.add( wrapper );
            }

        }

        return list;
    }

    /**
     * Returns the live outer map, so changes made through it by package code fire no events.
     */
    Map getContextMap()
    {
        return contextValues;
    }

    /**
     * Drops every context at once without firing events.
     */
    public void clear()
    {
        contextValues.clear();
    }
}
