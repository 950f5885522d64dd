/*
 * Holds layout settings: node resizing and label display, both on by default, and a set of objects
 * to ignore, empty by default.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

import java.util.Collections;
import java.util.Set;

public class LayoutOptions extends ViewHost
{
	public LayoutOptions()
   {
	}

   public LayoutOptions(TSDGraph graph)
   {
      setGraph(graph);
   }

	public boolean isResizeNodes()
   {
		return resizeNodes;
	}
	
	public void setResizeNodes(boolean resize)
   {
		this.resizeNodes = resize;
	}
	
	public boolean isShowLabels()
   {
		return showLabels;
	}
	
	public void setShowLabels(boolean show)
   {
		this.showLabels = show;
	}
	
	/**
	 * The set is kept as passed in, so later changes the caller makes to it show through.
	 */
	public void setIgnoredObjects(Set objects)
   {
		this.ignoredObjects = objects;
	}
	
	/**
	 * Readable only within the package.
	 */
	Set getIgnoredObjects()
   {
		return ignoredObjects;
	}
	
	private boolean resizeNodes = true;
	private boolean showLabels = true;
	private Set ignoredObjects = Collections.EMPTY_SET;
}
