/*
 * Orders TSConnector objects for sorting. It compares owner node IDs first, then the connector
 * side reported by EdgeConnectorLayout.getConnectorSide. When those tie, it follows each
 * connector's ConnectorTag to a DirectedEdgeInfo2, takes the first edge of the relevant list, and
 * finds the node at that edge's far end and the side of that node where the edge is clipped. It
 * orders by that node's ID and then that side. If these also match, it orders by connector centre
 * Y for side types 0 and 1, or by centre X for types 2 and 3; otherwise it treats the two as
 * equal.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.LinkedElementList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSPoint;

import java.util.Comparator;

public class ConnectorComparator2
      implements Comparator
{
   // Compares by owner, then by connector side, then by the next node
   // along the edge
   public int compare(Object c1, Object c2)
   {
      // Stays 0 unless the owners differ; every deeper decision returns directly, so reaching the
      // end with 0 means a full tie.
      int comp = 0;

      TSConnector conn1 = (TSConnector)c1;
      TSConnector conn2 = (TSConnector)c2;

      // Compares by owner
      if (conn1.getOwner().getID() < conn2.getOwner().getID())
      {
         comp = -1;
      }
      else if (conn1.getOwner().getID() > conn2.getOwner().getID())
      {
         comp = 1;
      }
      else
      {
         // The side type is the second sort key and also picks the axis used for the final
         // tie-break.
         int type1 = EdgeConnectorLayout.getConnectorSide( conn1 );
         int type2 = EdgeConnectorLayout.getConnectorSide( conn2 );

         if ( type1 < type2 )
         {
            return -1;
         }
         else if ( type1 > type2 )
         {
            return 1;
         }

         // Each connector's user object must be a ConnectorTag whose first item is a
         // DirectedEdgeInfo2 and whose second is a TSDEdge; any other type fails with a
         // ClassCastException.
         ConnectorTag tag1 =
            (ConnectorTag)conn1.getUserObject();

         ConnectorTag tag2 =
            (ConnectorTag)conn2.getUserObject();

         TSDEdge edge1 = (TSDEdge)tag1.getSecond();
         TSDEdge edge2 = (TSDEdge)tag2.getSecond();

         DirectedEdgeInfo2 info1 =
            (DirectedEdgeInfo2)tag1.getFirst();

         DirectedEdgeInfo2 info2 =
            (DirectedEdgeInfo2)tag2.getFirst();

         // find the next node "down stream" of the edge

         TSDNode node1 = null;
         TSDNode node2 = null;
         int side1 = 0;
         int side2 = 0;

         // Direction 0 takes the first entry of the source list and uses its target node and
         // target clipping point; any other direction takes the first entry of the target list and
         // uses its source node and source clipping point.
         if ( info1.getDirection() == 0 )
         {
            TSDEdge edge = (TSDEdge)((LinkedElementList)info1.getSourceNodes()).getFirst();
            TSPoint info =
               (TSPoint)edge.getTargetClippingPoint();
            node1 = (TSDNode)edge.getTargetNode();
            side1 = EdgeConnectorLayout.sideOfPoint( info, node1.getBounds() );
            edge1.getSourcePoint();
         }
         else
         {
            TSDEdge edge = (TSDEdge)((LinkedElementList)info1.getTargetNodes()).getFirst();
            TSPoint info =
               (TSPoint)edge.getSourceClippingPoint();
            node1 = (TSDNode)edge.getSourceNode();
            side1 = EdgeConnectorLayout.sideOfPoint( info, node1.getBounds() );
            edge1.getTargetPoint();
         }

         if ( info2.getDirection() == 0 )
         {
            TSDEdge edge = (TSDEdge)((LinkedElementList)info2.getSourceNodes()).getFirst();
            TSPoint info =
               (TSPoint)edge.getTargetClippingPoint();
            node2 = (TSDNode)edge.getTargetNode();
            side2 = EdgeConnectorLayout.sideOfPoint( info, node2.getBounds() );
            edge2.getSourcePoint();
         }
         else
         {
            TSDEdge edge = (TSDEdge)((LinkedElementList)info2.getTargetNodes()).getFirst();
            TSPoint info =
               (TSPoint)edge.getSourceClippingPoint();
            node2 = (TSDNode)edge.getSourceNode();
            side2 = EdgeConnectorLayout.sideOfPoint( info, node2.getBounds() );
            edge2.getTargetPoint();
         }

         // Two connectors that lead to the same node and enter it on the same side are told apart
         // by where they sit along their own side.
         if ( node1.getID() == node2.getID()
              && side1 == side2 )
         {
            // Example: both connectors are on side type 0 and lead into node 7 on the same side,
            // with centre Y values 5 and 9; the first sorts before the second (-1). Side types
            // other than 0 to 3 break out and return 0.
            switch ( type1 )
            {
               case 0:
               case 1:
               {
                  if ( conn1.getCenterY() < conn2.getCenterY() )
                  {
                     return -1;
                  }
                  else if ( conn1.getCenterY() > conn2.getCenterY() )
                  {
                     return 1;
                  }

                  break;
               }

               case 2:
               case 3:
               {
                  {
                     if ( conn1.getCenterX() < conn2.getCenterX() )
                     {
                        return -1;
                     }
                     else if ( conn1.getCenterX() > conn2.getCenterX() )
                     {
                        return 1;
                     }
                  }

                  break;
               }

            }
         }
         else if ( node1.getID() < node2.getID()
                   || ( node1.getID() == node2.getID()
                        && side1 < side2 ) )
         {
            return -1;
         }
         else if ( node1.getID() > node2.getID()
                   || ( node1.getID() == node2.getID()
                        && side1 > side2 ) )
         {
            return 1;
         }
      }

      // Reached when the owners differ, or when every key including the centre coordinate ties.
      return comp;
   }
}
