package com.ralrotro.interactive.command;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;

/**
 * This class provides convenience methods for constructing commands.
 */

public class TSCommandHelper
{
  // static methods

  /**
   * Creates a delete command for deleting a specified node.
   *
   * @param node
   *          The node to delete in the created command.
   *
   * @return
   *          The new delete command.
   */

  public static TSCommand createDeleteCommand(TSENode node)
  {
    // Uses the node's owner graph as factory if it implements TSDeleteCommandFactory, and the
    // default factory otherwise; the overloads below do the same.
    return getDeleteCommandFactory(node).createDeleteCommand(node);
  }


  /**
   * Creates a delete command for deleting a specified edge.
   *
   * @param edge
   *          The edge to delete in the created command.
   *
   * @return
   *          The new delete command.
   */

  public static TSCommand createDeleteCommand(TSEEdge edge)
  {
    return getDeleteCommandFactory(edge).createDeleteCommand(edge);
  }


  /**
   * Creates a delete command for deleting a specified connector.
   *
   * @param connector
   *          The connector to delete in the created command.
   *
   * @return
   *          The new delete command.
   */

  public static TSCommand createDeleteCommand(TSEConnector connector)
  {
    return getDeleteCommandFactory(connector).createDeleteCommand(connector);
  }


  /**
   * Creates a delete command for deleting a specified connector label.
   *
   * @param connectorLabel
   *          The connector label to delete in the created command.
   *
   * @return
   *          The new delete command.
   */

  public static TSCommand createDeleteCommand(TSEConnectorLabel connectorLabel)
  {
    return getDeleteCommandFactory(connectorLabel).createDeleteCommand(connectorLabel);
  }


  /**
   * Creates a delete command for deleting a specified node label.
   *
   * @param nodeLabel
   *          The node label to delete in the created command.
   *
   * @return
   *          The new delete command.
   */

  public static TSCommand createDeleteCommand(TSENodeLabel nodeLabel)
  {
    return getDeleteCommandFactory(nodeLabel).createDeleteCommand(nodeLabel);
  }


  /**
   * Creates a delete command for deleting a specified edge label.
   *
   * @param edgeLabel
   *          The edge label to delete in the created command.
   *
   * @return
   *          The new delete command.
   */

  public static TSCommand createDeleteCommand(TSEEdgeLabel edgeLabel)
  {
    return getDeleteCommandFactory(edgeLabel).createDeleteCommand(edgeLabel);
  }
  
  
  /**
   * Updates the left, right, bottom, top margins of a given graph with the
   * data provided in the array, keeping the original margins of the tailor
   * at the values they had before this call.
   *
   * @param graph The graph whose margins should be updated.
   * @param marginsData The four-value array containing the left, right,
   *                    bottom, and top margins, in this order.
   */
  static public void updateGraphMargins(TSDGraph graph, double[] marginsData)
  {
    // marginsData needs at least four entries, ordered left, right, bottom, top.
    TSGraphTailor tailor = graph.getTailor();
    
    // Read before the setters, which may also change the original margins; they are written back
    // afterwards so that only the current margins change.
    double oldLeftMargin = tailor.getOriginalLeftMargin();
    double oldRightMargin = tailor.getOriginalRightMargin();
    double oldBottomMargin = tailor.getOriginalBottomMargin();
    double oldTopMargin = tailor.getOriginalTopMargin();
    
    tailor.setLeftMargin(marginsData[0]);
    tailor.setRightMargin(marginsData[1]);
    tailor.setBottomMargin(marginsData[2]);
    tailor.setTopMargin(marginsData[3]);
    
    // Restore the original margins to the values found before the margins
    // were set above.
    
    tailor.setOriginalLeftMargin(oldLeftMargin);
    tailor.setOriginalRightMargin(oldRightMargin);
    tailor.setOriginalBottomMargin(oldBottomMargin);
    tailor.setOriginalTopMargin(oldTopMargin);
  }

  
  /**
   * Restores the specified graphs margins. 
   * 
   * @param graphList                   list of graphs to update the margins for.
   * @param originalMargins             the list of original margin data that should be restored.
   * @param command                     the command that initiated this call.
   */
  static public void restoreMargins(TSCommand command, List graphList, 
                                    List originalMargins)
  {
    // If something is null, or if the list of margins has the wrong size, 
    // there is nothing we can do, so exit.
    
    if ((graphList == null) || 
        (originalMargins == null) ||
        (originalMargins.size() != graphList.size()))
    {
      // Lists of different sizes skip restoration entirely; no graph is partially restored.
      return;
    }
    
    Iterator graphIterator = graphList.iterator();
    Iterator marginDataIterator = originalMargins.iterator();
    
    while (graphIterator.hasNext())
    {
      TSEGraph graph = (TSEGraph)graphIterator.next();
      // Pairs by position: the i-th array belongs to the i-th graph, as built by storeOldMargins.
      double[] marginData = (double[])marginDataIterator.next();
      
      // update the graph's margins.
      updateGraphMargins(graph, marginData);
      
      // Bounds are recomputed because new margins change the graph's size.
      command.updateBounds(graph);
    }
  }
  
  
  /**
   * Saves the margins of the specified graphs.
   * 
   * @param graphList               the graph list to retrieve margin data from.
   * @param originalMargins         the list to store the original margin data in.
   */
  static public void storeOldMargins(List graphList, List originalMargins)
  {
    // A null list adds nothing.
    if (graphList != null)
    {
      Iterator graphIterator = graphList.iterator();
      while (graphIterator.hasNext())
      {
        // A fresh array per graph, in the same left, right, bottom, top order that
        // updateGraphMargins reads.
        double[] marginData = new double[4];
        TSEGraph graph = (TSEGraph)graphIterator.next();
        TSGraphTailor tailor = graph.getTailor();
        
        marginData[0] = tailor.getLeftMargin();
        marginData[1] = tailor.getRightMargin();
        marginData[2] = tailor.getBottomMargin();
        marginData[3] = tailor.getTopMargin();
        
        // Appended, so originalMargins should start empty for its positions to line up with
        // graphList in restoreMargins.
        originalMargins.add(marginData);
      }
    }
  }
  
  
  /**
   * Returns the default delete command factory for creating delete commands 
   * for a given object(s).
   *
   * @return The default delete command factory for creating delete commands 
   *         for a given object(s).
   * @see com.ralrotro.interactive.command.TSCommandHelper#getDeleteCommandFactory(com.ralrotro.graphicaldrawing.TSEObject)
   */
  public static TSDeleteCommandFactory getDeleteCommandFactory()
  {
    return deleteCommandFactory;
  }
  
  
  /**
   * Returns the the delete command factory for creating delete commands for
   * a given object(s).
   *
   * <p>
   * If the graph containing the object provides its own delete command factory, 
   * that factory will be used to create the delete command. Otherwise, the 
   * default delete command factory will be returned.
   * </p>
   *
   * @param object The object for which a delete command is needed. May be
   *               <code>null</code>, in which case the default delete
   *               command factory is returned.
   * @return The delete command factory for creating delete commands for the
   *         specified object.
   * @see com.ralrotro.interactive.command.TSCommandHelper#getDeleteCommandFactory()
   */
  public static TSDeleteCommandFactory getDeleteCommandFactory(final TSEObject object)
  {
    TSDeleteCommandFactory result;
    
    // A null object, or an owner graph that is not a factory, falls back to the default factory.
    if ((object != null) && 
        (object.getOwnerGraph() instanceof TSDeleteCommandFactory))
    {
      result = (TSDeleteCommandFactory)object.getOwnerGraph();
    }
    else
    {
      result = getDeleteCommandFactory();
    }
    
    return result;
  }
  
  
  /**
   * Sets the default delete command factory to be used for all delete commands
   * in the system for which delete commands factories are not defined through
   * individual objects' owner graphs.
   *
   * <p>
   * If the default delete command factory provided is <code>null</code>, this
   * method is essentially ignored.
   * </p>
   *
   * @param factory The factory object to set as the default. May be 
   *                <code>null</code>, in which case this method is ignored.
   */
  public void setDeleteCommandFactory(TSDeleteCommandFactory factory)
  {
    // Null is ignored, so the default factory is never null.
    if (factory != null)
    {
      // Writes the static field, so this instance method changes the default for every caller.
      deleteCommandFactory = factory;
    }
  }


  /**
   * Build a list containing all selected graph objects. The list is built
   * as follows:
   * <ul>
   * <li>The selected graph, if any.
   * <li>All selected nodes.
   * <li>All selected edges, including nested ones if the includeNestedEdges
   * parameter is <code>true</code>.
   * <li>All selected node labels.
   * <li>All selected connector labels.
   * <li>All selected edge labels, including nested ones if the
   * includeNestedEdges parameter is <code>true</code>.
   * </ul>
   *
   * @param eManager
   *          The graph manager for which the selected objects should be
   *          retrieved.
   * @param includeNestedEdges
   *          Flag that indicates whether nested edges should be included or
   *          not.
   *
   * @return
   *          The list of all selected objects.
   */

  public static List buildSelectedObjectList(
      TSEGraphManager eManager, boolean includeNestedEdges)
  {
    // Create a new list to hold the objects.

    List result = new ExtendedLinkedList();

    // Get the selected graph and add it to the list.

    TSEGraph root = eManager.selectedGraph();

    if (root != null)
    {
      // The graph comes first, then nodes, edges and labels, in the order documented above.
      result.add(root);
    }

    // Get all selected nodes and add them to the list.

    result.addAll(eManager.selectedNodes());

    // Get the selected edges and add them to the list, including the nested
    // ones if requested.

    result.addAll(eManager.selectedEdges(includeNestedEdges));

    // Get the selected labels and add them to the list.

    result.addAll(eManager.selectedNodeLabels());
    result.addAll(eManager.selectedConnectorLabels());
    result.addAll(eManager.selectedEdgeLabels(includeNestedEdges));

    return result;
  }


  /**
   * Filter the given list of EObjects so only EObjects that are selected and/or
   * unselected are members of the returned list.
   *
   * @param eObjects the list of graph objects
   * @param isSelectedFlag should we keep selected objects?
   * @param isUnselectedFlag should we keep unselected objects?
   * @return the filtered list of EObjects.
   */

  public static List filterEObject(List eObjects, boolean isSelectedFlag,
                                   boolean isUnselectedFlag)
  {
    // Create a new list to hold the filtered objects.

    List result = new TSArrayList(eObjects != null ? eObjects.size() : 0);

    // if both flags are true, no need to do anything, because all the
    // objects get into the result collection.

    if (isSelectedFlag && isUnselectedFlag)
    {
      // A null input gives an empty list, never null.
      if (eObjects != null)
      {
        result.addAll(eObjects);
      }
      return result;
    }

    // Keep the EObjects matching the flags; other objects are always kept.

    if (eObjects != null)
    {
      Iterator iter = eObjects.iterator();

      while(iter.hasNext())
      {
        Object current = iter.next();
        // Only TSEObjects are filtered; with both flags false, the result holds just the other
        // elements.
        if (current instanceof TSEObject)
        {
          TSEObject eObject = (TSEObject)current;

          // Add the object if it respects a criteria of the flag
          // and the current state of the object.

          if ((isSelectedFlag && eObject.isSelected()) ||
              (isUnselectedFlag && (!eObject.isSelected())))
          {
            result.add(eObject);
          }
        }
        else
        {
          // Elements that are not TSEObjects pass through regardless of the flags.
          result.add(current);
        }
      }
    }

    return result;
  }
  
  
  // static fields
  
  /**
   * The command factory for delete command. The factory can be called to create
   * a command to delete a specified object.
   * <p>
   * Initially, it creates a default delete command factory.
   * </p>
   */
  
  protected static TSDeleteCommandFactory deleteCommandFactory = 
    new TSDefaultDeleteCommandFactory();
}
