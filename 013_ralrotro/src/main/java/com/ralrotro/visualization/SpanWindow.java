package com.ralrotro.visualization;

/**
 * This structure is used for maintaining slope information in cluster. Slope
 * is constructed at column coordinates from left to right for horizontal slide.
 */
class SpanWindow
{
   /**
    * The origin coordinate of the window.
    */
   int origin = 0;
   
   
   /**
    * The base of the array.
    */
   int base = 0;
   
   /**
    * The width of the array.
    */
   int width = 0;
   
   
   /**
    * The minimal coordinate found at each position of the window.
    */
   int minValues[] = null;


   /**
    * The maximal coordinate found at each position of the window.
    */
   int maxValues[] = null;
   
   
   /**
    * Creates blank and initialized window for given row.
    * @param cluster The cluster to process.
    * @param isHorizontal <code>true</code> if this slope will be used for
    *        horizontal slide.
    */
   SpanWindow(ClusterInfo cluster, boolean isHorizontal)
   {
      // Both limits start past each other so that the first bend replaces them.
      int maxValue = -100000;
      int minValue = 100000;
      
      // Find upper limit to avoid creating the whole table.
      int value = 0;
      
      for (int i = 0; i < cluster.count; i++)
      {
         if (isHorizontal)
         {
            value = cluster.bends[i].getY();
         }
         else
         {
            value = cluster.bends[i].getX();
         }
         
         if (value > maxValue)
         {
            maxValue = value;
         }
         
         if (value < minValue)
         {
            minValue = value;
         }
      }
      
      // The range is inclusive, for example min 3 and max 7 gives 5 slots. With no bends, width is
      // negative and the array allocation throws.
      width = maxValue - minValue + 1;
      
      if (isHorizontal)
      {
         // The base offset depends on the slide direction: startIndex for horizontal, endIndex for
         // vertical.
         base = minValue + cluster.startIndex;
      }
      else
      {
         base = minValue + cluster.endIndex;
      }
      
      minValues = new int[width];
      maxValues = new int[width];
      
      int end = 0;
      
      for (int i = 0; i < width; i++)
      {
         minValues[i] = 100000;
         maxValues[i] = -100000;
      }
                     
      // Scan the perimeter and fill in this slope accordingly.
      for (int i = 0; i < cluster.count; i++)
      {
         if (isHorizontal)
         {
            // The index is shifted by minValue, so it always lies in 0..width-1.
            value = cluster.bends[i].getY() - minValue;
         }
         else
         {
            value = cluster.bends[i].getX() - minValue;
         }
            
         if (isHorizontal)
         {
            end = cluster.bends[i].getX();
         }
         else
         {
            end = cluster.bends[i].getY();
         }
         
         if (end > maxValues[value])
         {
            maxValues[value] = end;
         }
         
         if (end < minValues[value])
         {
            minValues[value] = end;
         }
      }
   
      if (isHorizontal)
      {
         origin = cluster.endIndex;
      }
      else
      {
         origin = cluster.startIndex;      
      }
      
      // Propagate the ones without start points to the end to limit
      // the search operation.
      for (int i = 1; i < width; i++)
      {
         // A slot that no bend reached still has min above max. It takes the previous slot's min
         // as both bounds. Slot 0 always holds the minimal bend, so propagation can start at 1.
         if (minValues[i] > maxValues[i])
         {
            minValues[i] = minValues[i - 1];
            maxValues[i] = minValues[i];
         }
      }
   } 
   
   
   /**
    * Shifts the window by the quarter of window width.
    */
   void shiftWindow()
   {
      // The local origin is the number of retained slots, not the field. For example, width 10
      // shifts by 2 and keeps 5 slots, reading indexes 2..6.
      int shiftWidth = width / 4;
      int origin = (width + 1) / 2;
      
      // Move the retained part of the data to the front.
      for (int i = 0; i < origin; i++)
      {
         minValues[i] = minValues[i + shiftWidth];
         maxValues[i] = maxValues[i + shiftWidth];
      }
      
      base += shiftWidth;
      width = origin;
   }
}
