/*
 * Places labels in two passes: a LabelCalculator run on the input group yields per-label lists.
 * These lists, together with the group's labels, spacing, options, obstacles, fixed objects and
 * regions, go to a LabelLayoutBuilder2 that a LabelPlacer then consumes.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSLabel;

import java.util.Iterator;

public class LabelPlacementTask extends DrawingGraphView
{
   @Override
   protected void execute()
   {
      ItemGroup input = (ItemGroup)getInput();

      LabelCalculator rmh = new LabelCalculator();
      rmh.setInput(input);
      rmh.start();
      LabelListMap removalMaps = (LabelListMap)rmh.getOutput();

      LabelPlacer orthlocorDriver = new LabelPlacer();
      LabelLayoutBuilder2 dgb = new LabelLayoutBuilder2();
      dgb.setGraphManager(input.getGraphManager());
      dgb.setLabels(input.getLabels());
      dgb.setLabelSpacing(input.getLabelSpacing());
      dgb.setPlacementOptions(input.getPlacementOptions());
      dgb.setMovableLabels(input.getMovableLabels());
      dgb.setLabelsOf(input, input.getLabels());
      dgb.setObstacles(input.getObstacles());
      dgb.setFixedObjects(input.getFixedObjects());
      dgb.setRegions(input.getRegions());
      // Each label gets its own list from the first pass, so the calculator must have finished
      // before this loop.
      for(Iterator lit = input.getLabels().iterator(); lit.hasNext(); )
      {
         TSLabel label = (TSLabel)lit.next();
         dgb.setLabelList(label, removalMaps.getLabelList(label));
      }

      orthlocorDriver.setInput(dgb);
      orthlocorDriver.start();

      setOutput(orthlocorDriver.getOutput());
   }
}
