package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceInputData;

/**
 * Lays out an object using an incremental layout option.
 */
public class TSEIncrementalLayoutCommand
        extends TSELayoutCommand {

    private static final long serialVersionUID = 1L;
    /**
     * The incremental layout setting before this command's execution,
     * so that it can be restored after the layout.
     */
    private boolean savedIncrementalLayout;

    /**
     * Constructor specifying a reference to the viewport's canvas.
     *
     * @param canvas Specifies a reference to the viewport canvas to which the command shall be applied.
     */
    public TSEIncrementalLayoutCommand(TSViewportCanvas canvas,
                                       TSServiceInputData serviceInputData) {
        super(canvas, serviceInputData);
    }

    /**
     * Constructor specifying a reference to the viewport's canvas and the layout style.
     *
     * @param canvas Specifies a reference to the viewport canvas to which the command shall be applied.
     * @param theLayoutStyle       The layout style to be applied.
     */
    public TSEIncrementalLayoutCommand(TSViewportCanvas canvas,
                                       TSServiceInputData serviceInputData, int theLayoutStyle) {
        super(canvas, serviceInputData, theLayoutStyle);
    }

    /**
     * Sets the <code>incrementalLayout</code> property to be <code>true</code>.
     */
    @Override
    protected void doAction() throws Throwable {
        // store the old incremental layout setting
        savedIncrementalLayout = isIncrementalLayoutOn();

        // turn incremental layout on
        setIncrementalLayoutOption(true);

        // perform the layout
        super.doAction();
    }

    /**
     * Resets the old incremental layout setting.
     */
    @Override
    public void postLayout() {
        // The base post-layout work runs while incremental layout is still on.
        super.postLayout();
        // Restores the setting saved in doAction, so incremental layout applies to this command's
        // layout only.
        setIncrementalLayoutOption(savedIncrementalLayout);
    }
}
