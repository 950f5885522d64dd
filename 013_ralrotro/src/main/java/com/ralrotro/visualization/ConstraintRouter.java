/*
 * Turns horizontal and vertical constraint graphs into relations in a LayoutGraph. Calling
 * supports() walks each constraint edge of every graph that is not null, horizontal before
 * vertical. It resolves both endpoints of the edge to EdgeRef ports through resolveEndpoint. A
 * reversed edge only links the two ports. Any other edge is first checked against the ports'
 * loaded coordinates and then added as a separation of at least the edge's length.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.List;

public class ConstraintRouter implements LayoutOperation
{
   public ConstraintRouter(ConstraintGraph horizontal, ConstraintGraph vertical)
   {
      this.horizontalGraph = horizontal;
      this.verticalGraph = vertical;
   }

   /**
    * Returns null for a null endpoint. An untyped endpoint, or one whose drawing node has no
    * element in the graph, gets a graph port with an offset and direction. Otherwise the
    * endpoint's type 1 to 4 selects the left, right, top or bottom port of the node's NodeBounds2.
    */
   private static EdgeRef resolveEndpoint(LayoutGraph graph,
         TypedNode endpoint, Orientation orth)
   {
      EdgeRef result;
      if (endpoint == null)
      {
         result = null;
      }
      else
      {
         if (endpoint.isUntyped()
               || graph.getElement(endpoint.getDrawingNode()) == null)
         {
            result = graph.getOrCreatePort(endpoint);
            if (endpoint.getUserObject() != null)
            {
               NodeBounds2 bounds = (NodeBounds2) graph
                     .getElement((TSDNode) ((ConnectorTag) endpoint.getUserObject())
                           .getFirst());
               // Side codes other than 1 to 4 leave the offset at 0, and it is still applied to
               // the port.
               double offset = 0;
               switch ((Integer) ((ConnectorTag) endpoint.getUserObject()).getSecond())
               {
               case 1:
                  offset = bounds.getLeftOffset();
                  break;
               case 2:
                  offset = bounds.getRightOffset();
                  break;
               case 3:
                  offset = bounds.getTopOffset();
                  break;
               case 4:
                  offset = bounds.getBottomOffset();
                  break;
               default:
                  break;
               }
               // The ConnectorTag's first item must be a node that has a NodeBounds2 element, and
               // its second item must be an Integer side code.
               result.setOffset(offset);
            }
            if (result != null && ! result.getRange().isEmpty())
            {
               // Ports with a non-empty range get the default
               // direction for the orientation
               if (orth == Orientation.HORIZONTAL)
               {
                  result.setDirection(Direction.UP);
               }
               else
               {
                  result.setDirection(Direction.RIGHT);
               }
            }
         }
         else
         {
            NodeBounds2 bounds = (NodeBounds2) graph.getElement(endpoint
                  .getDrawingNode());
            switch (endpoint.getType())
            {
            case 1:
               result = bounds.getLeftPort();
               break;
            case 2:
               result = bounds.getRightPort();
               break;
            case 3:
               result = bounds.getTopPort();
               break;
            case 4:
               result = bounds.getBottomPort();
               break;
            default:
               result = null;
               break;
            }
         }
      }
      return result;
   }

   private static void applyConstraints(LayoutGraph graph,
         ConstraintGraph constraints, Orientation orth)
   {
      EdgeRef tail;
      EdgeRef head;

      // Add each constraint edge to the layout graph
      for (ConstraintEdge edge : (List<ConstraintEdge>)constraints.edges())
      {
         tail = resolveEndpoint(graph, (TypedNode) edge.getSourceNode(), orth);
         head = resolveEndpoint(graph, (TypedNode) edge.getTargetNode(), orth);
         // Reversed edges are only linked: they get no length check and no separation.
         if (edge.isReversed())
         {
            graph.linkNodes(tail, head);
         }
         else
         {
            double scale = graph.getScale();
            double constraintLength = edge.getLength();
            // Reject a constraint that the loaded geometry of both
            // ports violates
            double actualLength = head.getCoordinate() - tail.getCoordinate()
                  + scale;
            // If either port has no geometry, the separation is added without checking it.
            if (actualLength < constraintLength && tail.getGeometry() != null
                  && head.getGeometry() != null)
            {
               throw new TSServiceException(
                     "Bad edge router input: Initial geometry does not "
                           + "satisfy consrtaint graph. Edge length = "
                           + constraintLength + " actual distance = "
                           + (head.getCoordinate() - tail.getCoordinate()));
            }
            else
            {
               // The constraint length is the minimum separation; larger distances are allowed.
               graph.addRangedSeparation(tail, head, constraintLength,
                     Double.MAX_VALUE);
            }
         }
      }
   }

   public String getName()
   {
      return "Constriaint graph";
   }

   /**
    * Applies the constraint graphs to the given graph as a side effect and always returns true.
    */
   public boolean supports(LayoutGraph graph)
   {
      TSServiceInterruptHelper.isInterrupted();
      // Either graph may be null, which skips that orientation.
      if (this.horizontalGraph != null)
      {
         applyConstraints(graph, this.horizontalGraph,
               Orientation.HORIZONTAL);
      }
      if (this.verticalGraph != null)
      {
         applyConstraints(graph, this.verticalGraph,
               Orientation.VERTICAL);
      }
      return true;
   }

   /**
    * Both fields are set only by the constructor.
    */
   ConstraintGraph horizontalGraph;

   ConstraintGraph verticalGraph;
}
