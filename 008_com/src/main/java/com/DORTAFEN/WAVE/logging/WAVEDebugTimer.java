package com.DORTAFEN.WAVE.logging;

/**
 * Each instance holds one measurement. Calling start again restarts the clock and replaces the
 * title.
 */
public class WAVEDebugTimer {
   
   // Store current time in variable
   private long timeElapsed;
   private String title;
   
   //Start timer.
   public void start(String myTitle) {
      title = myTitle;
      //Get time before computation.
      timeElapsed = System.currentTimeMillis();
   }
   
   //Stops timer and logs result grouped with component.
   public double end(String comp) {
      //Get time after computation.
      long delta = System.currentTimeMillis() - timeElapsed;
      
      //Log computation time.
      double timePassed = (double)delta / 1000.0;
      // Shown only at Debug (9). Example: a delta of 1500 ms is logged and returned as 1.5.
      WAVEDebug.debugMsg(comp, title + " took " +  timePassed + " seconds", WAVEDebug.DEBUG_LVL_DEBUG);
      
      return timePassed;
   }
}
