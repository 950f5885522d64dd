package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphSortItemsAction;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.TSNodeSort;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectTool;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * This is how we capture mouse events. One job of this is to capture right
 * mouse button, so we can put up a popup menu.
 */
@Copyright("Licensed Materials - Property of IBM "
		+ "5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users "
		+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class ExSelectTool extends TSESelectTool implements ActionListener{

	protected Hashtable<String, JPopupMenu> menus;
	protected TSEGraph hitGraph;
	protected TSEObject graphObjectHit;
	protected Point clickPoint; // Click point is in Screen coordinates
	protected String activeMenuName;
	   
	/**
	 * Cursor shown while Shift+wheel zooms; onMouseWheelMoved puts back the default cursor for a
	 * plain scroll.
	 */
	private Cursor zoomCursor = TSECursorManager.getCursor( "InteractiveZoom.32x32", 1 );
	/**
	 * Time stamp (from MouseEvent.getWhen) that onMouseMoved measures against; entering and
	 * leaving the canvas also reset it.
	 */
	private long prevScrollEventTime = 0;


/**
 * The popups are built before anything else because resetTool reads NODE_POPUP and EDGE_POPUP with
 * no null check. An override of a create method must still register its key.
 */
public ExSelectTool() {
    menus = new Hashtable<String, JPopupMenu>(10, 0.8f);
    createEdgePopup();
    createNodePopup();
    createGraphPopup();
    //set the cursor to a system arrow-only cursor
    this.setActionCursor(new Cursor(Cursor.DEFAULT_CURSOR));
} // constructor

/**
 * This popup has no items. showPopup still shows it and records it as the active menu.
 */
protected void createGraphPopup() {
    final String popupName = "GRAPH_POPUP";

    JPopupMenu p;

    p = new JPopupMenu();
    p.setName("Graph Menu");
   
    TSEComponentLocalization.setComponentOrientation(p);        
   
    menus.put(popupName, p);
} // createGraphPopup


/**
 * Create the node popup menu.
 */
protected void createNodePopup() {
    final String popupName = "NODE_POPUP";

    JPopupMenu p;
    JMenuItem mi;

    p = new JPopupMenu();
    p.setName("Node Menu");
  

    mi = new JMenuItem("Object Properties...");
    mi.setActionCommand("INSPECTOR_WINDOW");
    mi.setMnemonic('b');
   
    // The item's command "INSPECTOR_WINDOW" goes to this tool's actionPerformed.
    mi.addActionListener(this);
    p.add(mi);
            
    TSEComponentLocalization.setComponentOrientation(p);
   
    menus.put(popupName, p);
} // createNodePopup


/**
 * Create the edge popup menu.
 */
protected void createEdgePopup() {

    final String popupName = "EDGE_POPUP";
    JPopupMenu p;
    JMenuItem mi;

    p = new JPopupMenu();
    p.setName("Edge Menu");
  
    mi = new JMenuItem("Object Properties...");
    mi.setActionCommand("INSPECTOR_WINDOW");
    mi.setMnemonic('b');   
    mi.addActionListener(this);
    p.add(mi);
            
    TSEComponentLocalization.setComponentOrientation(p);
   
    menus.put(popupName, p);
} // createEdgePopup

public void onMouseWheelMoved( MouseWheelEvent e )
{
	// A positive count means downward rotation. A count of 0 returns before the cursor changes.
	int scrollU = e.getUnitsToScroll();
	
	if (scrollU == 0) return;
	
	WAVECanvas canvas = (WAVECanvas)getSwingCanvas();
	
	if (e.isShiftDown()){
	    setCursor(zoomCursor);
	    // The sign is flipped: 3 units down gives doZoom(x, y, -3).
	    canvas.doZoom(e.getX(), e.getY(), -1*scrollU);
	}
	else{
	    setCursor(getDefaultCursor());
	    // Only the sign is kept, so 6 units becomes doScroll(0, 1), one step per wheel event.
	    int scrollD = (scrollU>0) ? 1 : -1;
	    canvas.doScroll(0, scrollD);
	}
}
   
public void onMouseMoved(MouseEvent e) {
    super.onMouseMoved(e);
    
    long currEventTime = e.getWhen();
    
    long eventDelta = currEventTime - prevScrollEventTime;
    // Moves less than 10 ms after the last stamp are skipped, but the stamp still moves on. Moves
    // at 100, 105 and 112 ms are all skipped, so only a gap of 10 ms or more reaches cancelAction.
    if (eventDelta < 10){
        prevScrollEventTime = currEventTime;
        return;
    }
    
    getSwingCanvas().cancelAction();
    
    clickPoint = e.getPoint();
    SwingUtilities.convertPointToScreen(clickPoint, e.getComponent());
    
    prevScrollEventTime = currEventTime;
}

public void onMouseExited(MouseEvent e){
    super.onMouseExited(e);
    
    WAVECanvas canvas = (WAVECanvas)getSwingCanvas();
    
    // Clears the scrolling indicator before the canvas is repainted.
    canvas.setScrollingIndication(0,0,0);
    canvas.repaint();
    prevScrollEventTime = e.getWhen();
    canvas.stopContinuousScrolling();
                        
}

public void onMouseEntered(MouseEvent e) {
    super.onMouseEntered(e);
    prevScrollEventTime = e.getWhen();
    
    WAVECanvas canvas = (WAVECanvas)getSwingCanvas();
    canvas.stopContinuousScrolling(); 
}

public void onMousePressed(MouseEvent e) {
    // The trigger is checked on both press and release because platforms differ in which of the
    // two reports it. Trigger events never reach the superclass, so they start no drag or
    // selection there.
    if (e.isPopupTrigger())
    {
    	popupTriggered(e);
    }
    else
    {	super.onMousePressed(e);
    }
} // onMousePressed

public void onMouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
        popupTriggered(e);
    }
    else{
        super.onMouseReleased(e);
    }
} // onMouseReleased

/**
 * This method is called when a popup trigger mouse event occurs. It will show
 * the graph popup menu or an object popup menu depending on whether the user
 * clicked on an empty place of the graph, or on a node or edge.
 * 
 * @param e
 *      The MouseEvent object
 */
public void popupTriggered(MouseEvent e) {

    // clickPoint is kept in screen coordinates. The popup itself is placed with e.getPoint(),
    // which is in canvas coordinates as JPopupMenu.show expects.
    getSwingCanvas().cancelAction();

    clickPoint = e.getPoint();
    SwingUtilities.convertPointToScreen(clickPoint, e.getComponent());

    // Get current point in world coordinates.
    TSConstPoint point = getNonalignedWorldPoint(e);
    TSEHitTesting hitTesting = getHitTesting();
    TSEObject object = null;
    
    // Get clicked graph object
    TSToolPreferenceTailor t = new TSToolPreferenceTailor(
            getSwingCanvas().getPreferenceData());

    object = hitTesting.getGraphObjectAt(point, getGraph(), t.isNestedGraphInteractionEnabled());
    
 // Get the clicked graph
    
    if (object != null) {
        // hitGraph is the hit object's owner. With no hit it is the graph under the point when
        // nested interaction is on, or the top graph otherwise.
        hitGraph = (TSEGraph) object.getOwnerGraph();
    }
    
    else {
         // Get currently clicked graph
        if(t.isNestedGraphInteractionEnabled())
            hitGraph = hitTesting.getGraphAt(point, getGraph());
        else
            hitGraph = getGraph();
    }


    // If no graph object is found in the clicked location,
    // take the selected owner of a grapple at that location instead.
    if (object == null)
    {
        TSESolidObject grObj = hitTesting
                .getOwnerOfGrappleAt(point, getGraph(), true);
        // A grapple counts only when its owner is already selected.
        if (grObj != null && grObj.isSelected()) {
            object = grObj;
        }
    }
  
    // If no graph object can be found in the clicked location,
    // but the click is in a child graph, check the frame of its parent node.
    if (object == null && hitGraph != getGraph() ) {
        // A child graph's parent is cast to a node here without a check.
        TSENode node = (TSENode) hitGraph.getParent();
        if (node.intersectsNodeFrame(point)) {
            object = node;
        }
    }
    
    // If no graph object can be found in the clicked location,
    // select the parent node of the clicked child graph, if any.
    if (object == null) {
		// Clicked on empty graph area in a child graph;
		// Show  graph popup.
		graphObjectHit = null;
		// A click on empty area inside a child graph selects that graph's node, yet still shows
		// the graph popup. graphObjectHit stays null, so chooseState uses the top graph's URL.
		if ( hitGraph.getParent() instanceof TSENode ) {
			object = (TSEObject )hitGraph.getParent();
			if(!object.isSelected())
			{
				// Ctrl adds to the current selection instead of replacing it.
				if ( !e.isControlDown() ) {
					getSwingCanvas().deselectAll(false);
				}
				int prevContext = getSwingCanvas().getGraphManager().getEventManager().getContext();
				// The event context is changed only for this one selectObject call and is restored
				// right after.
				getSwingCanvas().getGraphManager().getEventManager().setContext(9);
				getSwingCanvas().selectObject( object, true);
				getSwingCanvas().getGraphManager().getEventManager().setContext( prevContext );
				
			}
		}
		// Show graph popup.
		showPopup("GRAPH_POPUP", e.getPoint());
		
	} else {
		if (!object.isSelected()) {
			// On the "z/VM Hardware View" canvas the selection is not cleared. Only nodes marked
			// "SecSel" are deselected below.
			if (!e.isControlDown() && !getSwingCanvas().getName().equals("z/VM Hardware View")) {
				// For "z/VM Hardware View" canvas: Here will be an exclusive selection for nodes/simple group nodes
				// and secondary selection for nested nodes
				getSwingCanvas().deselectAll(false);
			}
			int prevContext = getSwingCanvas().getGraphManager().getEventManager().getContext();
			getSwingCanvas().getGraphManager().getEventManager().setContext(9);
			
			//DPM - Maintain the selection status in case of nested nodes, a new concept of secondary selection is used.
			if (getSwingCanvas().getName().equals("z/VM Hardware View")) {  
				// Only top-level nodes and the nodes of their direct child graphs are scanned.
				// Deeper levels keep their "SecSel" mark.
				List<?> nodeCol = getSwingCanvas().getGraph().nodes();
				Iterator<?> nodeIter = nodeCol.iterator();
				while (nodeIter.hasNext()) {
					TSENode currNodeTmp = (TSENode)nodeIter.next();
					if (currNodeTmp.hasAttribute("SecSel")) {
			    		currNodeTmp.removeAttribute("SecSel");
			    		getSwingCanvas().deselectObject(currNodeTmp, true);
			    	}
					if (currNodeTmp.hasChildGraph()) {
						List<?> subNodeCol = currNodeTmp.getChildGraph().nodes();
						Iterator<?> subNodeIter = subNodeCol.iterator();
			    		while (subNodeIter.hasNext()) {
			    			TSENode currSubNodeTmp = (TSENode)subNodeIter.next();
			    			if (currSubNodeTmp.hasAttribute("SecSel")) {
			    				currSubNodeTmp.removeAttribute("SecSel");
			    				getSwingCanvas().deselectObject(currSubNodeTmp, true);
			    			}
			    		}
					}
				}
			}	
			
			if (object instanceof TSENode && getSwingCanvas().getName().equals("z/VM Hardware View")) {
				// changeSelection runs only when no system and no CPC is current. Otherwise the
				// node is marked as a secondary selection, and in both cases it is still selected
				// below.
				if (WAVEvariables.getInstance().getCurrSelectedSystem() == null && WAVEvariables.getInstance().getCurrSelectedCPC() == null) {
					changeSelection(e,object);
				}
				else {
					TSENode currNodeTmp = (TSENode)object;
					currNodeTmp.setAttribute("SecSel", true);
				}
			}
			getSwingCanvas().selectObject(object, true);
			getSwingCanvas().getGraphManager().getEventManager().setContext( prevContext );
		}
		
		// Objects that are neither node nor edge get no popup, and graphObjectHit and the active
		// menu stay as they were.
		if (object instanceof TSENode) {			
			graphObjectHit = object;
			showPopup("NODE_POPUP", e.getPoint());
		}
		else if (object instanceof TSEEdge) {			
			graphObjectHit = object;
			showPopup("EDGE_POPUP", e.getPoint());
		}
	}
} // popupTriggered

/**
 * Hook for the "z/VM Hardware View" node case in popupTriggered, public so a subclass can override
 * it.
 */
public void changeSelection(MouseEvent evt, TSEObject object)
{
}

public void resetTool() {
    graphObjectHit = null;

    // Hides the open popup and its submenus before forgetting which one was active.
    if (getActiveMenu() != null) {
        JPopupMenu popup = menus.get(getActiveMenu());
        hidePopupMenu(popup);

        setActiveMenu(null);
    } // end if

    JPopupMenu n = menus.get("NODE_POPUP");

    // The node and edge popups are detached only when this canvas invoked them.
    if (n.getInvoker() == getSwingCanvas()) {
        n.setInvoker(null);
    } // end if

    n = menus.get("EDGE_POPUP");

    if (n.getInvoker() == getSwingCanvas()) {
        n.setInvoker(null);
    } // end if

    super.resetTool();
} // resetTool


public void showPopup(String item, Point p) {
    JPopupMenu popup = menus.get(item);
    if(popup != null){
	    // Item states are set just before showing, so they match the current graphObjectHit.
	    setPopupState(popup);
	    popup.show(getSwingCanvas(), p.x, p.y);
    }
    setActiveMenu(item);
} // showPopup

// Hides the popup and, recursively, the popups of all its submenus.
public void hidePopupMenu(JPopupMenu p) {
    MenuElement[] m = p.getSubElements();

    // This will close current popup
    p.setVisible(false);

    for (int i = 0; i < m.length; i++) {
        if (m[i] instanceof JMenu) {
            hidePopupMenu(((JMenu) m[i]).getPopupMenu());
        } // end if
    } // end for
} // hidePopupMenu

public void actionPerformed(ActionEvent evt) {
    evt.getActionCommand();
} // actionPerformed


/**
 * This is used to notify the menu items that a popup menu is about to be
 * shown.
 * Used in order to allow the menu items to disable or enable themselves if needed.
 * @param popup the popup that will be shown.
 */
public void setPopupState(JPopupMenu popup) {
	for (int i = popup.getComponentCount() - 1; i >= 0; i--) {
		Component comp = popup.getComponent(i);

		// JMenu is tested first because it is itself a JMenuItem. Separators and other components
		// are skipped.
		if (comp instanceof JMenu) {
			setMenuState((JMenu) comp);
		}
		else if (comp instanceof JMenuItem) {
			chooseState((JMenuItem) comp);
		}
	}
} // setPopupState


/**
 * Set the state of the menu.
 * @param menu the menu that will be shown.
 */
public void setMenuState(JMenu menu) {
	for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--) {
		JMenuItem item = menu.getItem(i);

		// JMenu.getItem gives null for separators.
		if (item != null) {
			if ((item == menu) || !(item instanceof JMenu)) {
				chooseState(item);
			}
			else {
				setMenuState((JMenu) item);
			}
		}
	}
}

/**
 * Set the state of the graph window popup menu.
 * <p>
 * The "OPEN_URL" item is enabled only if the clicked graph object, or the
 * graph when no object was hit, has a URL.
 *
 * @param butt the button which corresponds to the clicked graph object.
 */
public void chooseState(AbstractButton butt) {
	String cmd = butt.getActionCommand();
	// Only "OPEN_URL" items are changed. Every other item keeps its enabled state.
	if (cmd.equals("OPEN_URL")) {
		if (graphObjectHit != null) {
			butt.setEnabled(graphObjectHit.getURL() != null);
		}
		else {
			butt.setEnabled(getGraph().getURL() != null);
		}
	}
}

public String getActiveMenu() {
	return activeMenuName;
}

public void setActiveMenu(String activeMenu) {
	this.activeMenuName = activeMenu;
}

public List<JMenu> getSortMenus(TSAbstractView currView) {
	return getSortMenus(currView, true);
}
   
//initiate menu items for sorting
public List<JMenu> getSortMenus(TSAbstractView currView, boolean bEnable) {
    JMenu sortMenu;
    List<JMenu> retMenus = new ArrayList<JMenu>();
    // Builds one menu per sort descriptor, and index j ties every action to that sort. With two
    // types and two orders it holds four check items, a separator after each type's pair, then
    // Reset.
    for(int j=0;j<currView.getSortsForView().size();j++)
    {
       SortDescriptor sort = currView.getSortsForView().get(j);
       String sortNM = "Sort "+sort.getName();
       sortMenu = new JMenu(sortNM);
       
       for(String stype : sort.getSortTypes())
       {
           for(String stor : TSNodeSort.allSortOrders)
           {
               JCheckBoxMenuItem mItem = new JCheckBoxMenuItem(
                       new GraphSortItemsAction(currView, stype + " (" + stor + ")", stype, stor, j));
               
               // Checks the item whose type and order both match the view's current sort.
               // getCurrentSortType and getCurrentSortOrder must not return null.
               if(currView.getCurrentSortType(j).equals(stype) && currView.getCurrentSortOrder(j).equals(stor))
                   mItem.setSelected(true);
               
               sortMenu.add(mItem);
           }
           sortMenu.addSeparator();
       }
           
       sortMenu.add(new GraphSortItemsAction(currView, "Reset", j));
       // bEnable only greys out the menu. Its items are still built.
       sortMenu.setEnabled(bEnable);
       retMenus.add(sortMenu);
    }
    return retMenus;
}

}
