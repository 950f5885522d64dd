/*
 * Animates a graph from its current drawing toward a computed layout as a timer task, and each
 * tick posts one interpolated frame to the Swing event thread. A constructor snapshots the
 * starting state: node centers, plus sizes, edge clipping points and bend-point lists in the
 * all-edges form. run() then blends that state linearly with targets read from the layout output,
 * weighted by a step counter. Ticks run in phases: nSteps node frames, then optionally nSteps
 * group frames that block until drawn, then a final tick that clears the "Animating" attribute,
 * redraws and cancels the task.
 */
package com.DORTAFEN.WAVE.application.RalroTro.Animation;

import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.service.layout.TSLayoutOutputTailor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Handles the animation of the Tom Sawyer Graph. Each animation step is invoked on the Swing Event Thread.
 *
 */

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class TSGraphAnimator extends TimerTask
{

  /**
   * Shared zero returned by the dimension maps for absent or null sizes, so size blending starts
   * from 0 instead of failing on unboxing.
   */
  public static final Double ZERODOUBLE = new Double(0.0);


  protected WAVECanvas                      currCanvas;
  /**
   * Starting center of each node to animate; its key set decides which nodes move in the node
   * phase.
   */
  protected HashMap<TSENode, TSConstPoint>  nodeMap;
  /**
   * Starting clipping points per edge; filled only by the all-edges constructor and read only when
   * animateEdges is true.
   */
  protected HashMap<TSEEdge, TSConstPoint>  edgeSourceClippingMap;
  protected HashMap<TSEEdge, TSConstPoint>  edgeTargetClippingMap;
  /**
   * Starting bend points per edge. The all-edges constructor pads or trims each list to the target
   * list's length, and the blend in run() relies on that equal length.
   */
  protected HashMap<TSEEdge, List<TSConstPoint>> bendingPointsMap;
  /**
   * Centers captured lazily on the first tick after the node phase, when group animation is on.
   */
  protected HashMap<TSENode, TSConstPoint>  groupNodeMap;
  protected TSLayoutOutputTailor            outputTailor;
  /**
   * Frame count per phase. With zero or less, both phases are skipped and the task goes straight
   * to cleanup.
   */
  protected int                             nSteps;
  /**
   * Starts at 1, so the first frame already moves 1/nSteps of the way and frame nSteps lands
   * exactly on the target.
   */
  protected int                             nodeIndex        = 1;
  protected int                             groupNodeIndex   = 1;
  /**
   * Set one tick after the last group frame; while false and animateGroups is on, the cleanup
   * branch is not reached.
   */
  private boolean                           groupNodeAnimationFinished = false;
  private boolean                           animateGroups;
  private boolean                           edgeAnimationFinished = false;
  private boolean                           animateEdges;
  /**
   * Left false by the first constructor, whose dimension maps stay empty, so sizes are only
   * blended in the all-edges form.
   */
  protected boolean                         shouldAnimateSizes = false;

  /**
   * Starting widths and heights, filled only by the all-edges constructor.
   */
  dimensionHashMap  nodeWidthMap = new dimensionHashMap();
  dimensionHashMap  nodeHeightMap = new dimensionHashMap();

  
  /**
   * 
   * @param canvas the canvas whose graph is animated
   * @param outputTailor the layout output holding the target positions
   * @param nSteps the number of animation steps
   * @param nodeMap A cached copy of the node positions the animation starts from.
   * @param animateGroups whether group nodes are animated afterwards
   */

  public TSGraphAnimator(WAVECanvas canvas, TSLayoutOutputTailor outputTailor, int nSteps, HashMap<TSENode, TSConstPoint> nodeMap, boolean animateGroups)
  {

    // The caller's node map is stored, not copied. The bend-point map stays empty here, so in
    // run() every edge finds no cached route and is set to its target route on each frame.
    currCanvas = canvas;
    this.outputTailor = outputTailor;
    this.nSteps = nSteps;
    this.nodeMap = nodeMap;
    this.animateGroups = animateGroups;
    bendingPointsMap = new HashMap<>();

  }
  
  
  // constructor for animating all edges
  public TSGraphAnimator(WAVECanvas canvas, TSLayoutOutputTailor outputTailor, int nSteps, boolean animateEdges)
  {
    TSEEdge                                 tmpEdge;
    UnCheckedObjectCaster<List<TSConstPoint>> pointListUncheckedCaster;
    List<TSConstPoint>                      oldBendingPoints;
    List<TSConstPoint>                      newBendingPoints;
    Iterator<TSEEdge>                       edgeI;
    
    // Snapshots every node and edge so nodes, sizes, clipping points and bends can all be blended.
    currCanvas = canvas;
    this.outputTailor = outputTailor;
    this.nSteps = nSteps;
    
    // Every node of the graph is recorded, not a caller-chosen subset as in the other constructor.
    nodeMap = new HashMap<>();;  // store node locations since we're animating everything
    
    Iterator<?>  nodeIter = currCanvas.getGraph().nodes().iterator();
    while(nodeIter.hasNext())
    {
      TSENode     node = (TSENode)nodeIter.next();
      TSConstPoint oldCenter = node.getCenter();
      nodeMap.put(node, oldCenter);
      nodeWidthMap.put(node, new Double(node.getWidth()) );
      nodeHeightMap.put(node, new Double(node.getHeight()) );
    }
    
    this.animateEdges = animateEdges;
    shouldAnimateSizes = true;  // animate sizes
    edgeSourceClippingMap = new HashMap<>();
    edgeTargetClippingMap = new HashMap<>();
    bendingPointsMap      = new HashMap<>();
 
    // Clipping points are recorded for every edge even when animateEdges is false; they are read
    // only when it is true.
    edgeI = new UnCheckedObjectCaster<Iterator<TSEEdge>>().cast(currCanvas.getGraph().edges().iterator());
    while(edgeI.hasNext())
    {
      tmpEdge = edgeI.next();
      edgeSourceClippingMap.put(tmpEdge, tmpEdge.getSourceClippingPoint());
      edgeTargetClippingMap.put(tmpEdge, tmpEdge.getTargetClippingPoint());
      pointListUncheckedCaster = new UnCheckedObjectCaster<List<TSConstPoint>>();
      oldBendingPoints = pointListUncheckedCaster.cast(tmpEdge.bendPoints());
      newBendingPoints = pointListUncheckedCaster.cast(outputTailor.getBendPoints(tmpEdge));
      // Pads a shorter start list with copies of the source center so bends grow out of the source
      // node; for example, 1 old and 3 new bend points gives 2 added source-center points.
      if(oldBendingPoints.size() < newBendingPoints.size() )
      {
        for(int i = oldBendingPoints.size(); i < newBendingPoints.size(); ++i)
        {
          oldBendingPoints.add(new TSConstPoint(tmpEdge.getSourceCenter()) );
        }
      }
      if(oldBendingPoints.size() > newBendingPoints.size() )
      {
        // Cuts a longer start list down to the target's length.
        for(int i = oldBendingPoints.size()-1; i >= newBendingPoints.size(); --i)
        {
          oldBendingPoints.remove(i);
        }
      }
    
      // The stored list is the one returned by bendPoints(), changed in place by the padding or
      // trimming above.
      bendingPointsMap.put(tmpEdge, oldBendingPoints);
    }  // done saving bending points
  } 
  
  
  
  
  /**
   * Called once per timer tick. Each call advances one phase by one step, so the number of ticks
   * before cancel() is nSteps for nodes, plus nSteps+1 for groups when enabled, plus one cleanup
   * tick.
   */
  @Override
  public void run()
  {
    if(nodeIndex <= nSteps)  // move nodes
    {
      // With nothing to move, the counter jumps past nSteps so the next tick goes on to the group
      // or cleanup phase; no node or edge frame is drawn.
      if(nodeMap.size() == 0)
      {
        nodeIndex = nSteps+1;
      }
      else
      {
        try
        {
          // Posted asynchronously, so the timer thread does not wait for the frame. The captured
          // step copy below keeps a frame that runs after the increment from using the advanced
          // counter and overshooting the target.
          SwingUtilities.invokeLater(new Runnable()
          {
            // Step captured when the frame is posted, before the counter advances.
            private final int nodeIndex = TSGraphAnimator.this.nodeIndex;

            @Override
            public void run()
            {
              Iterator<TSENode>  nodeIter = nodeMap.keySet().iterator();
              while(nodeIter.hasNext() )
              {      

                TSENode     node = nodeIter.next();

                TSConstPoint oldCenter = nodeMap.get(node);
                TSConstPoint newCenter = outputTailor.getCenter(node);
                // Linear blend. For nSteps 4, step 1, old x 0 and new x 100, this gives 0*3/4 +
                // 100*1/4 = 25; step 4 gives exactly 100.
                double    currentX = oldCenter.getX()*((double)(nSteps-nodeIndex)/nSteps) + newCenter.getX()*((double)nodeIndex/nSteps);
                double    currentY = oldCenter.getY()*((double)(nSteps-nodeIndex)/nSteps) + newCenter.getY()*((double)nodeIndex/nSteps);

                // A node the user is dragging keeps its position; the blend for it is computed but
                // not applied.
                if (!node.isDragged())
                {
                  node.setCenter(currentX, currentY);
                }
                
                
                if(shouldAnimateSizes)
                {
                  // Grows from the recorded size toward the layout size. For a start width of 40,
                  // a target of 80 and nSteps 4, step 1 adds 10, giving 50.
                  double widthDelta = ((outputTailor.getSize(node).getWidth()-nodeWidthMap.get(node))/nSteps)*nodeIndex;
                  double heightDelta = ((outputTailor.getSize(node).getHeight()-nodeHeightMap.get(node))/nSteps)*nodeIndex;
                
                  if (!node.isDragged())
                  {
                    node.setAdjustedSize(nodeWidthMap.get(node) + widthDelta,
                                            nodeHeightMap.get(node) + heightDelta);
                  }
                  
                }
                
                
                // Scans every edge for each node, so each frame costs nodes times edges here; an
                // edge with both ends on the same node gets both ends updated.
                if(animateEdges)  // any edges that touch this node need their clipping points to be moved also.
                {
                  Iterator<?> edgeI = currCanvas.getGraph().edges().iterator();
                  while(edgeI.hasNext() )
                  {
                    TSEEdge         tmpEdge = (TSEEdge)edgeI.next(); 
                  
                    if(tmpEdge.getSourceNode().equals(node))
                    {
                      TSConstPoint oldSourceClipping = edgeSourceClippingMap.get(tmpEdge);
                      TSConstPoint newSourceClipping  = outputTailor.getSourceClippingPoint(tmpEdge);
                      // Without a clipping point from the layout, the edge end is aimed at the
                      // node's target center.
                      if(!outputTailor.isCalculatedSourceClippingPoint(tmpEdge) )  // during animation leave the edge snapped to node center
                      {
                        newSourceClipping = new TSConstPoint(outputTailor.getCenter(node).getX(), outputTailor.getCenter(node).getY());
                      }
                      double currentSourceX = oldSourceClipping.getX()*((double)(nSteps-nodeIndex)/nSteps) + newSourceClipping.getX()*((double)nodeIndex/nSteps);
                      double currentSourceY = oldSourceClipping.getY()*((double)(nSteps-nodeIndex)/nSteps) + newSourceClipping.getY()*((double)nodeIndex/nSteps);

                      tmpEdge.setSourceClipping(new TSConstPoint(currentSourceX, currentSourceY), true);
                    }

                    if(tmpEdge.getTargetNode().equals(node) )
                    {
                      TSConstPoint oldTargetClipping = edgeTargetClippingMap.get(tmpEdge);
                      TSConstPoint newTargetClipping = outputTailor.getTargetClippingPoint(tmpEdge);
                      if(!outputTailor.isCalculatedTargetClippingPoint(tmpEdge))  // during animation leave the edge snapped to node center
                      {
                        newTargetClipping = new TSConstPoint(outputTailor.getCenter(node).getX(), outputTailor.getCenter(node).getY());
                      }
                      double currentTargetX = oldTargetClipping.getX()*((double)(nSteps-nodeIndex)/nSteps) + newTargetClipping.getX()*((double)nodeIndex/nSteps);
                      double currentTargetY = oldTargetClipping.getY()*((double)(nSteps-nodeIndex)/nSteps) + newTargetClipping.getY()*((double)nodeIndex/nSteps);
       
                      tmpEdge.setTargetClipping(new TSConstPoint(currentTargetX, currentTargetY), true);
                    }
                  }
                }
              }

              Iterator<TSEEdge> edgeI = new UnCheckedObjectCaster<Iterator<TSEEdge>>().cast(currCanvas.getGraph().edges().iterator());
              while(edgeI.hasNext() )
              {
                TSEEdge                     tmpEdge = edgeI.next();
                
                // Null when the edge was not cached by a constructor, such as every edge under the
                // first constructor.
                List<TSConstPoint> oldBendPoints = bendingPointsMap.get(tmpEdge);
                List<TSConstPoint> newBendPoints = new UnCheckedObjectCaster<List<TSConstPoint>>().cast(outputTailor.getBendPoints(tmpEdge));
                
                // A target with no bend points, or an edge with no cached start route, takes its
                // target route at once instead of blending.
                if(newBendPoints.size() == 0 || oldBendPoints == null)
                {
                  tmpEdge.reroute(newBendPoints, true);
                }
                else  
                {
                  // Indexes both lists by the old list's length, which assumes the constructor
                  // matched it to the target length.
                  List<TSConstPoint> currPointList = new ArrayList<>();
                  for(int i = 0; i < oldBendPoints.size(); ++i)
                  {
                    TSConstPoint oldPoint  = oldBendPoints.get(i);
                    TSConstPoint newPoint  = newBendPoints.get(i);
                    double currentPointX = oldPoint.getX()*((double)(nSteps-nodeIndex)/nSteps) + newPoint.getX()*((double)nodeIndex/nSteps);
                    double currentPointY = oldPoint.getY()*((double)(nSteps-nodeIndex)/nSteps) + newPoint.getY()*((double)nodeIndex/nSteps);
                  
                    currPointList.add(new TSConstPoint(currentPointX, currentPointY));
                  }
                  tmpEdge.reroute(currPointList, true);
                }
              }
              // done handling edges 
              
              currCanvas.fitInCanvas(true);
              // Each frame refits the view, redraws and repaints so the intermediate state becomes
              // visible.
              currCanvas.drawGraph();
              currCanvas.fastRepaint();
            }
          });
          // Advances only if posting succeeded; on an exception, the same step is retried on the
          // next tick.
          ++nodeIndex;
        }
        catch(Exception e)
        {
          WAVEDebug.debugMsg(e);
        }
      }
    }
    else
    {
      // The flag is set after the node phase but not read anywhere in this class.
      if(animateEdges && !edgeAnimationFinished)
      {
        edgeAnimationFinished = true;
      }

      
      // Skipped when groups are off, so the else branch below runs cleanup on the first tick after
      // the node phase.
      if(animateGroups && !groupNodeAnimationFinished)
      {
        if(groupNodeMap == null)
        {
          // Records every node's center as it stands after the node frames, as the start of the
          // group blend.
          groupNodeMap = new HashMap<TSENode, TSConstPoint>();

          // save group node locations prior to animating
          Iterator<?>  nodeI = currCanvas.getGraph().nodes().iterator();
          while(nodeI.hasNext())
          {
            TSENode     node = (TSENode)nodeI.next();
            TSConstPoint oldCenter = node.getCenter();
            groupNodeMap.put(node,oldCenter);
          }
        }
        
        // invokeAndWait holds the timer thread until the frame is drawn, so group frames never
        // pile up on the event queue.
        if(groupNodeIndex <= nSteps) // animate group placement. This is a blocking call.
        {
          try
          {
            SwingUtilities.invokeAndWait(new Runnable()
            {
              @Override
              public void run()
              {
                Iterator<TSENode>  nodeIter = groupNodeMap.keySet().iterator();
                while(nodeIter.hasNext() )
                {      

                  TSENode     node = nodeIter.next();

                  TSConstPoint oldCenter = groupNodeMap.get(node);
                  TSConstPoint newCenter = outputTailor.getCenter(node);
                  // Same blend as the node pass; the last group frame lands on the target.
                  double    currentX = oldCenter.getX()*((double)(nSteps-groupNodeIndex)/nSteps) + newCenter.getX()*((double)groupNodeIndex/nSteps);
                  double    currentY = oldCenter.getY()*((double)(nSteps-groupNodeIndex)/nSteps) + newCenter.getY()*((double)groupNodeIndex/nSteps);

                  if (!node.isDragged())
                  {
                    node.setCenter(currentX, currentY);
                  }
                }
                currCanvas.fitInCanvas(true);
                currCanvas.drawGraph();
                currCanvas.fastRepaint();
              }
            });
          }
          catch(Exception e)
          {
            WAVEDebug.debugMsg(e);
          }
          // Advanced outside the try, so a failed or interrupted frame is skipped and not retried.
          ++groupNodeIndex; 
        }
        else
        {
          // Setting this lets the next tick reach cleanup; this tick draws nothing.
          groupNodeAnimationFinished = true;
        }   
      }
      else  // done animating nodes and group nodes, time to bail
      {
        // Clears the marker from top-level nodes and the nodes of their direct child graphs only,
        // then redraws once more.
        Iterator<?>    nodeI = currCanvas.getGraph().nodes().iterator();
        while(nodeI.hasNext() )
        {
          TSENode     tmpNode = (TSENode)nodeI.next();
          tmpNode.removeAttribute("Animating");

          if(tmpNode.hasChildGraph())
          {
            Iterator<?>    childNodeI = tmpNode.getChildGraph().nodes().iterator();
            while(childNodeI.hasNext())
            {
              TSENode     childNode = (TSENode)childNodeI.next();
              childNode.removeAttribute("Animating");
            }

          }
        }
        currCanvas.drawGraph();
        currCanvas.repaint();
      
        // Stops further ticks of this task; the timer it was scheduled on is not touched.
        cancel();
      }
    } // done animating nodes

  }
  
  
  // map that substitutes zero for missing or null dimensions
  static class dimensionHashMap extends HashMap<TSENode, Double>
  {
      private static final long serialVersionUID = 1L;

      @Override
      public Double put(TSENode key, Double valueIN)
      {
        Double         value = valueIN;
        if(value == null)
        {
          value = ZERODOUBLE;
        }
        return super.put(key, value);
      }
      
      @Override
      public Double get(Object key)
      {
        if(super.get(key) == null)
        {
          return ZERODOUBLE;
        }
        else
        {
          return super.get(key);
        }
      }
  }
  
  
  
  
}
