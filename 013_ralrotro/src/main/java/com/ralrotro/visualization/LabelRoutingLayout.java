package com.ralrotro.visualization;

import com.ralrotro.common.ListUtil;

public class LabelRoutingLayout extends LabelLayoutBuilder
{
   @Override
   protected void execute()
   {
      GraphContainer data = (GraphContainer) getInput();
      // The active flag follows the enabled state on every run.
      data.setActive(enabled);

      // Map all default label placements to the input graph
      if (data.getDefaultLayout() != null
            && data.getLayout(data.getRootGraph()) == null)
      {
         // The default layout is mapped only when the root graph has none, so an existing mapping
         // is kept.
         data.mapLayout(data.getRootGraph(), data.getDefaultLayout());
      }

      // Place the adjusted geometies into the drawing
      LabelPlacement layout = new LabelPlacement(data, data);
      unionBounds(ListUtil.asList(layout));
      // Placement happens only after the sequence has run.
      layout.place();
   }
}
