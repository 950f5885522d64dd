/*
 * Interprets mouse gestures on a graph view of z/VM guests and their groups: double clicks expand
 * group nodes or open a guest's details, and popup triggers build context menus from the clicked
 * object and the current selection. getHitObjects fills graphObject, the inherited graphObjectHit
 * and hitGraph, which onMouseClicked and showPopup then read. The isCollapsing and
 * isChangingChildParent flags are raised by collapseNode and the view-command factories during a
 * click. onMouseClicked skips its double-click handling while either flag is set, then clears
 * both.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorAccount;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorProject;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorSDG;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightChildGraphUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphArrangeItemsAction;
import com.DORTAFEN.WAVE.application.RalroTro.actions.VMUserGroupAddAction;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSCMSUserView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.AccountActions.WAVEAccountAddAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDisplayAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.addNewProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")

public class TSWAVESelectToolVMUsers extends ExSelectTool 
{

	/**
	 * Object found by the last hit test, possibly the owner of a selected grapple; after
	 * getHitObjects it always equals graphObjectHit.
	 */
	private TSEObject graphObject;
	/**
	 * Raised when the superclass collapses a node or switches between child and parent graph
	 * views; cleared at the end of every onMouseClicked.
	 */
	private boolean isCollapsing = false, isChangingChildParent = false;
	/**
	 * View that supplies the expand and collapse actions, the interactive layout and the current
	 * populator used in menus.
	 */
	private TSCMSUserView currView;
	
	public TSWAVESelectToolVMUsers(TSCMSUserView v)
	{
		this.currView = v;
	}
	
	/**
	 * Gets the graph object and grapple at the given mouse click, taking into
	 * account the global UI preferences for nested graph interaction.
	 * Checks object hits first, then grapples of selected objects.
	 */
	private void getHitObjects( MouseEvent aMouseEvent )
	{
		// Cancel any active action
		getSwingCanvas().cancelAction();

		// getPoint returns a new Point, which the next conversion rewrites in place, so clickPoint
		// ends up in screen coordinates; hit testing uses a separately derived world point.
		clickPoint = aMouseEvent.getPoint();
		
		// Cleared first so that a miss leaves it null rather than holding the previous click's
		// object.
		graphObjectHit = null;

		SwingUtilities.convertPointToScreen(clickPoint, aMouseEvent.getComponent());

		TSConstPoint pt = getNonalignedWorldPoint( aMouseEvent );
		TSEHitTesting hitTesting = getHitTesting();
		TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(getSwingCanvas().getPreferenceData());

		// With nested interaction enabled, the hit test can find objects inside the child graphs
		// of expanded group nodes.
		graphObject = hitTesting.getGraphObjectAt( pt, getGraph(), tailor.isNestedGraphInteractionEnabled() );

		// hitGraph is the owner graph of the hit object; on a miss it is the innermost graph under
		// the point, or the top graph when nesting is disabled.
		if( graphObject != null )
		{
			hitGraph = (TSEGraph)graphObject.getOwnerGraph();
		}
		else
		{
			if( tailor.isNestedGraphInteractionEnabled() )
			{
				hitGraph = hitTesting.getGraphAt( pt, getGraph() );
			}
			else
			{
				hitGraph = getGraph();
			}
		}

		// No object hit, so fall back to grapples of selected objects
		if( graphObject == null )
		{
			// Grapples are tried only when no object was hit. An owner that is not selected is
			// ignored, leaving both fields null.
			TSESolidObject owner = hitTesting.getOwnerOfGrappleAt( pt, getGraph(), true );
			WAVEapplication.debugToConsole("Grapple owner is: "+ owner );
			
			if( owner != null && owner.isSelected() )
			{
				
				WAVEapplication.debugToConsole("Grapple clicked!");
				
				graphObject = owner;
				
				graphObjectHit = graphObject;
			}
		}
		else
		{
			graphObjectHit = graphObject;
		}
	}
	
	protected void collapseNode(TSENode node){
		// Set before delegating so the click that follows does not also run the expand or display
		// handling.
		this.isCollapsing = true;
		super.collapseNode(node);
	}
	
	public void onMouseClicked(MouseEvent aMouseEvent)
	{
		// Only double clicks are handled here, and only when no collapse or graph switch happened
		// during this click.
		if(aMouseEvent.getClickCount() == 2 && !isCollapsing && !isChangingChildParent){
			this.getHitObjects(aMouseEvent);
			// The test is on graphObject while the cast uses graphObjectHit; getHitObjects sets
			// both to the same object.
			if(this.graphObject instanceof TSENode){
				
				TSENode tmpNode = (TSENode) this.graphObjectHit;
				TSConstPoint nonAligned = this.getNonalignedWorldPoint(aMouseEvent);
				
				// For a group node, a click inside the child-graph mark bounds is left alone here.
				// A click anywhere else expands that one node through the view's expand action.
				// Any UI other than the child-graph UI is cast to TSSimpleHighlightNodeUI.
				if(tmpNode.hasChildGraph()){
					if(tmpNode.getUI() instanceof TSSimpleHighlightChildGraphUI ){
						
						TSSimpleHighlightChildGraphUI tmpUI = (TSSimpleHighlightChildGraphUI) tmpNode.getUI();
						if(!tmpUI.getChildGraphMarkBounds().contains(nonAligned)){
							List<TSENode> list = new ArrayList<TSENode>();
							list.add(tmpNode);
							currView.getExpandAction(list).actionPerformed(null);
						}
					}else{
						if(!((TSSimpleHighlightNodeUI) tmpNode.getUI()).getChildGraphMarkBounds().contains(nonAligned)){
							List<TSENode> list = new ArrayList<TSENode>();
							list.add(tmpNode);
							
							currView.getExpandAction(list).actionPerformed(null);
						}
					}
				}
				else{

					
					// Leaf nodes open a details display only when their user object is a zVMuser;
					// other leaves get no reaction.
					if(tmpNode.getUserObject() instanceof zVMuser){
						List<zVMuser> tmpList = new ArrayList<zVMuser>();
						tmpList.add((zVMuser)tmpNode.getUserObject());
						WAVEzVMUserDisplayAction displayAction = new WAVEzVMUserDisplayAction(tmpList);
						
						// When the display action is disabled, an error dialog is shown instead.
						// It reports missing permission, or an inaccessible guest when the user
						// reports itself not accessible.
						if(displayAction.isEnabled())
						{
							displayAction.doAction();
						}
						else
						{
							zVMuser tmpUser = (zVMuser) tmpNode.getUserObject();
							
							String finalMsg = "You do not have permission to view this user's details";
							String finalTitle = "Not Authorized";
							
							if(!tmpUser.isAccessible()){
								finalMsg = "The z/VM Guest is not accessible";
								finalTitle = "Inaccessible Guest";
							}
							
							WAVEapplication.showMsgDialog(finalMsg, finalTitle, JOptionPane.ERROR_MESSAGE);	
						}
					}
				}
				
			}else{
				super.onMouseClicked(aMouseEvent);
			}
		}
		else{
			super.onMouseClicked(aMouseEvent); 
		}
		// Reset after every click, whether or not it was a double click, so a flag never survives
		// into the next gesture.
		isCollapsing = false;
		isChangingChildParent = false;
	}
	
	protected TSEViewChildGraphCommand newViewChildGraphCommand(TSViewportCanvas aCanvas, TSGraphMember member){
		// Marks that the click led into a child graph, suppressing the double-click handling for
		// it.
		isChangingChildParent = true;
		return super.newViewChildGraphCommand(aCanvas, member);
	}
	
	protected TSEViewParentGraphCommand newViewParentGraphCommand(TSViewportCanvas aCanvas, TSEGraph graph){
		isChangingChildParent = true;
		// Layout is queued on the event thread, so it runs only after the current event finishes,
		// not before the parent command is returned.
		SwingUtilities.invokeLater( new Runnable(){
			public void run(){
				currView.doInteractiveLayout();
			}
		});
		return super.newViewParentGraphCommand(aCanvas, graph);
	}
	
	
	@SuppressWarnings("deprecation")
	public void onMouseReleased( MouseEvent aMouseEvent ){
		
		// The popup trigger is checked on release; other releases go to the normal selection
		// handling.
		if (aMouseEvent.isPopupTrigger()) {
			this.popupTriggered(aMouseEvent);
		} else {
			super.onMouseReleased(aMouseEvent);
		}
	}
	
	@SuppressWarnings("unchecked")
	/**
	 * Displays the popup with the given name at the given point.
	 */
	public void showPopup( String aName, Point aPoint )
	{
		// Popups are looked up by name. For an unknown name nothing is shown, but the active menu
		// is still recorded.
		JPopupMenu popup = menus.get( aName );
		if( popup != null )
		{
			setPopupState( popup );
			// Null when the hit test found nothing.
			TSENode tmpNode = (TSENode) graphObjectHit;
			List<TSNode> finalNodeList = new ArrayList<TSNode>();
			
			List<TSENode> groupList = new ArrayList<TSENode>();
			List<?> nodeList = getGraphManager().selectedNodes();
			
			// Each selected group node is recorded and contributes the nodes of its child graph,
			// one level deep. For example, two selected groups of three members give groupList
			// size 2 and six collected nodes. A selected leaf is added only when the clicked node
			// carries a zVMuser.
			for(Iterator<?> it = nodeList.iterator(); it.hasNext();){
				TSENode tmpGrNode = (TSENode) it.next();
				if(tmpGrNode.hasChildGraph()){
					groupList.add(tmpGrNode);
					for(Iterator<?> tmpi = tmpGrNode.getChildGraph().nodes().iterator(); tmpi.hasNext();){
						finalNodeList.add((TSENode) tmpi.next());
					}
				}
				else{
					if(tmpNode != null){
						if(tmpNode.getUserObject() instanceof zVMuser){
							finalNodeList.add(tmpGrNode);
						}
					}
				}				
			}
			
			// Only collected nodes whose user object is a zVMuser become users.
			List<zVMuser> zVMuserList = new ArrayList<zVMuser>();
			for(Iterator<TSNode> i = finalNodeList.iterator(); i.hasNext();){		
				TSENode tmpSelNode = (TSENode) i.next();
				if(tmpSelNode.getUserObject() instanceof zVMuser){
					zVMuser tmpUser = (zVMuser) tmpSelNode.getUserObject();
					zVMuserList.add(tmpUser);
				}	
			}
			
			if( aName.equals( "NODE_POPUP" ) )
			{


				// The single-user menu is used when the clicked node is a user and fewer than two
				// users were collected.
				if(tmpNode != null && tmpNode.getUserObject() instanceof zVMuser && zVMuserList.size() < 2){
					zVMuser tmpUser = (zVMuser) tmpNode.getUserObject();
					popup = WAVEMenus.getInstance().getPopupMenuForzVMUser(tmpUser);
				}
				else{
					// Otherwise the shared popup is emptied first. A clicked group with at most
					// one group selected gets the group menu. Any selected group, or two or more
					// users, gets the list menu. Failing all of these, the emptied popup is shown.
					popup.removeAll();
					if(groupList.size() < 2 && tmpNode != null && tmpNode.hasChildGraph()){						
						popup = WAVEMenus.getInstance().getPopupMenuForSiteDefinedGroup(tmpNode, zVMuserList, currView);
					}
					else if(groupList.size() > 0){
						popup = WAVEMenus.getInstance().getPopupMenuForzVMUserList(zVMuserList, false);
					}
					else if(zVMuserList.size() >= 2){
						popup = WAVEMenus.getInstance().getPopupMenuForzVMUserList(zVMuserList, false);
					}
				}			
			}
			else if( aName.equals( "GRAPH_POPUP" ) )
			{
				// The graph popup is rebuilt on every trigger, starting with the arrange item and
				// the sort menus.
				TSEGraph tmpGraph = hitGraph;
				popup.removeAll();
				popup.add(new GraphArrangeItemsAction(currView));
				for(JMenu sortMenu: getSortMenus(currView))
				{
					popup.add(sortMenu);
				}
				// A graph whose parent is not a node is treated as top level. There, a site-level
				// admin outside enterprise mode gets an add item that depends on the populator
				// type, and everyone gets collapse and expand for all top-level nodes.
				if(!(tmpGraph.getParent() instanceof TSENode)){
					if(!MainApplicationFrame.getInstance().isEnterpriseMode() && WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
						
						if(currView.getCurrPopulator() instanceof WAVEGraphPopulatorSDG){
							popup.addSeparator();
							popup.add(new VMUserGroupAddAction(currView));
						}
						else if(currView.getCurrPopulator() instanceof WAVEGraphPopulatorProject){
							popup.addSeparator();
							popup.add(new addNewProjectAction());
						}
						else if(currView.getCurrPopulator() instanceof WAVEGraphPopulatorAccount){
							popup.addSeparator();
							popup.add(new WAVEAccountAddAction());
						}
					}
					popup.addSeparator();
					popup.add(currView.getCollapseAction(getGraph().nodes()));
					popup.add(currView.getExpandAction(getGraph().nodes()));
					
				}
				else{		
					
					
					// Inside a group's child graph, the parent group's menu is used with the
					// arrange item, sort menus and a separator inserted at the front. With two
					// sort menus, they land at indices 0, 1, 2 and 3.
					popup = WAVEMenus.getInstance().getPopupMenuForSiteDefinedGroup((TSENode)tmpGraph.getParent(), zVMuserList, currView);
					
					int index = 0;
					popup.insert(new GraphArrangeItemsAction(currView),index++);
					
					for(JMenu sortMenu: getSortMenus(currView))
					{
						popup.insert(sortMenu,index++);
					}
					popup.insert(new JPopupMenu.Separator(), index);
				}
			}
			
			
			// Shown at aPoint relative to the canvas, using whichever popup was chosen above.
			popup.show( getSwingCanvas(), aPoint.x, aPoint.y );
		}

		setActiveMenu( aName );
	}
}
