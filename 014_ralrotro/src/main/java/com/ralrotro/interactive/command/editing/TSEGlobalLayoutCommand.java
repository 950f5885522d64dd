/*
 * Runs the inherited layout with the incremental layout option switched off, saving the option's
 * earlier value in doAction and restoring it in postLayout.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceInputData;

public class TSEGlobalLayoutCommand extends TSELayoutCommand
{
    private static final long serialVersionUID = 1L;
    
    public TSEGlobalLayoutCommand(TSViewportCanvas canvas,TSServiceInputData inputData)
    {
        super(canvas,inputData);
    }
    
    public TSEGlobalLayoutCommand(TSViewportCanvas canvas,TSServiceInputData inputData,int layoutDepth)
    {
        super(canvas,inputData,layoutDepth);
    }
        
    protected void doAction() throws Throwable
    {       
        // Saved before super.doAction runs, so postLayout has the value to restore.
        wasIncrementalLayoutOn = isIncrementalLayoutOn();
        if(wasIncrementalLayoutOn)
        {
            setIncrementalLayoutOption(false);
        }
        super.doAction();       
    }

    public void postLayout()
    {
        super.postLayout();
        // Writes back the value saved by doAction, even when it was already off.
        setIncrementalLayoutOption(wasIncrementalLayoutOn);
    }
    
    private boolean wasIncrementalLayoutOn;
}
