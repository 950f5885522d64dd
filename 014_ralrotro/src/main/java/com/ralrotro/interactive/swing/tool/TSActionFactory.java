/*
 * Keeps a name-keyed registry of Swing action listeners: callers register each listener under a
 * name, then fetch it back by that name.
 */
package com.ralrotro.interactive.swing.tool;

import com.ralrotro.util.TSHashMap;

import java.awt.event.ActionListener;
import java.util.Map;

public class TSActionFactory
{
    protected Map actions = new TSHashMap();

    public void registerActionListener( String name, ActionListener action )
    {
        actions.put( name, action );
    }

    public ActionListener getActionListener( String name )
    {
        return (ActionListener)actions.get( name );
    }
}
