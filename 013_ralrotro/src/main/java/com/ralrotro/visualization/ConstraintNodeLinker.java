/*
 * Extends ComponentSplitter so that nodes sharing a constraint become connected in its shadow
 * graph. execute stores the input's constraint manager and then runs the inherited pass. After the
 * inherited shadow graph is built, each constraint with one or two node lists gets a fresh hub
 * node, joined to the shadow node of every listed drawing node.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;

import java.util.Iterator;
import java.util.List;

class ConstraintNodeLinker extends ComponentSplitter{
	
	private TSConstraintManager constraintManager;
    
	
    @Override
    protected void execute(){
		// The input must be a ConstrainedDrawingGraph. The manager is read before super.execute
		// because buildShadowGraph needs it, and when it is null no hub nodes are added.
		constraintManager = ((ConstrainedDrawingGraph)getInput()).getConstraintManager();
        super.execute();
    }

	/**
	 * Builds the shadow graph and links the nodes of each constraint
	 * through an additional node.
	 */
	@Override
	protected void buildShadowGraph(TSDGraph dg){
        // The base shadow graph must exist first, because the hub edges attach to nodes found
        // through getNodeMap.
        super.buildShadowGraph(dg);
		if (constraintManager != null){
			for (Iterator i = constraintManager.getConstraints().iterator(); i.hasNext(); ){
				TSConstraint c = (TSConstraint)i.next();
				List firstList = null;
				List secondList = null;
				if (c instanceof TSHasNodeListConstraint){
					TSHasNodeListConstraint cc = (TSHasNodeListConstraint)c;
					firstList = cc.getNodeList();
				}else if (c instanceof TSHasTwoNodeListsConstraint){
					TSHasTwoNodeListsConstraint cc = (TSHasTwoNodeListsConstraint)c;
					firstList = cc.getFirstNodeList();
					secondList = cc.getSecondNodeList();
				}
				// A constraint implementing neither list interface gets no hub; one whose lists
				// are empty still gets an isolated hub node.
				if (firstList != null || secondList != null){
					TSNode newNode = getShadowGraph().addNode();
					if (firstList != null){
						for (Iterator j = firstList.iterator(); j.hasNext(); ){
							TSNode current = (TSNode)getNodeMap().get((TSDNode)j.next());
							// Listed drawing nodes that have no shadow node in the map are
							// skipped.
							if (current != null){
								getShadowGraph().addEdge(newNode, current);
							}
						}
					}
					if (secondList != null){
						for (Iterator j = secondList.iterator(); j.hasNext(); ){
							TSNode current = (TSNode)getNodeMap().get((TSDNode)j.next());
							if (current != null){
								getShadowGraph().addEdge(newNode, current);
							}
						}
					}
				}
			}
		}
	}

}
