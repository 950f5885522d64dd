package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectTool;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolRules;

/**
 * A WAVE rule definition for Hardware trees which prevents the user from selecting nodes that have child structures.  This allows the
 * hardware trees to force the selection of an end leaf for graphing instaed of any previously nested entity.
 *
 */
@Copyright("Licensed Materials - Property of " +
		"Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with Northwind Software.")
public class WAVECustomToolRulesHardware extends TSToolRules
{
	@Override
	public boolean canStartSelect(TSTool currentTool, TSConstPoint point)
	{
		// Selection may always start; leaf-only selection is enforced when it finishes.
		return super.canStartSelect(currentTool, point);
	}

	@Override
	public boolean canFinishSelect(TSTool currentTool, TSConstPoint point)
	{
		//try to get the object being clicked on to do a check
		TSESelectTool tool = (TSESelectTool)currentTool;
          
        // The cast assumes this rule is used only with a TSESelectTool.
        final TSEHitTesting hitTesting = tool.getHitTesting();
        final TSToolPreferenceTailor prefTailor = 
                new TSToolPreferenceTailor(tool.getSwingCanvas().getPreferenceData());
        // The nested-graph preference decides whether a click inside an expanded child graph hits
        // the nested object or its container.
        TSEObject object = hitTesting.getGraphObjectAt(point, tool.getSelectedGraph(),
                prefTailor.isNestedGraphInteractionEnabled());
        
        //if the object is a node check for children
        if (object instanceof TSENode && ((TSENode)object).hasChildGraph())
        {
        	// A node with a child graph cannot be selected, so only leaf nodes can be chosen;
        	// other objects and empty space use the default rule.
        	return false;
        }
        else
        	return super.canFinishSelect(currentTool, point);
	}
}
