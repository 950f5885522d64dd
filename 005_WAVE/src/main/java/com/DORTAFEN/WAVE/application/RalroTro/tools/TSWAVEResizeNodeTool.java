/*
 * Subclasses the framework's resize tool. Drags and resize commits go straight to the superclass,
 * so the resizing behaviour is the superclass's own.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.interactive.swing.editing.tool.TSEResizeGraphObjectTool;

import java.awt.event.MouseEvent;

@Copyright("Licensed Materials - Property of IBM "
			+ "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.")
public class TSWAVEResizeNodeTool extends TSEResizeGraphObjectTool {

	public TSWAVEResizeNodeTool()
	{
		super();
	}
	

	public void onMouseDragged(MouseEvent event) 
	{
	    super.onMouseDragged(event);
	}
	
	/**
	 * Width and height are passed to the superclass unchanged.
	 */
	public void commitResize(double width,double height) 
	{
		super.commitResize(width, height);
	}
	
}
