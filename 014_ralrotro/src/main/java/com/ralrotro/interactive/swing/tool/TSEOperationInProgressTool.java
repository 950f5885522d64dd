package com.ralrotro.interactive.swing.tool;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.event.TSAbstractLayoutRunningListener;
import com.ralrotro.drawing.event.TSLayoutEventAdapter;
import com.ralrotro.interactive.animation.TSAnimationEventListener;
import com.ralrotro.interactive.animation.TSAnimationManager;
import com.ralrotro.interactive.animation.TSBaseAnimator;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.tool.TSTool;

import java.awt.Cursor;

/*
 TSEOperationInProgressTool works like a semaphor/latch that prevents user from accessing various UI elements while either layout or animation are still running. The tool have two modes:
 1) layout in progress
 2) animation in progress
 Any tool wishing to not let user switch/perform other actions while any of the above processes are happening, must extend TSEOperationInProgressTool and override the resetTool() method, as seen fit.
 Java developer must keep and maintain references to these tools itself, using the ToolManager API.
 */
public class TSEOperationInProgressTool extends TSEWindowInputTool implements TSAnimationEventListener {

  /**
   * Holds one of the three constants below; setOperationType rejects any other value.
   */
  private int operationType = UNKNOWN_PROGRESS;

  protected TSTool lastActiveTool;

  // indicates that tool switching has occured
  private boolean toolSwitchingOccurred;

  public static final int    LAYOUT_IN_PROGRESS        = 0;
  public static final int    ANIMATION_IN_PROGRESS     = 1;
  public static final int    UNKNOWN_PROGRESS      = -1;

  protected TSLayoutEventAdapter layoutRunningListener;
  /**
   * Indicates that the running operation need not be canceled when the
   * tool is finalized.
   */
  private boolean noNeedToCancelOperation;

  public TSEOperationInProgressTool() {
  }

  /**
   * Overrides the parent to add or remove the layout listener.
   */
  public void setSwingCanvas(TSSwingCanvas canvas) {
    super.setSwingCanvas(canvas);
    // The old listener is detached before a new one is bound to the new canvas's graph manager; a
    // null canvas leaves none.
    if (layoutRunningListener != null) {
      layoutRunningListener.unRegisterLayoutListener();
      layoutRunningListener = null;
    }
    if (canvas != null) {
      layoutRunningListener = new OperationLayoutListener();
    }
  }
  @Override
  protected void init() {
    toolSwitchingOccurred = false;
    noNeedToCancelOperation = false;
    TSAnimationManager.registerAnimatorEventListener(this);
    if (layoutRunningListener != null) {
      layoutRunningListener.unRegisterLayoutListener();
      layoutRunningListener = null;
    }
    // This needs a canvas, since the listener reads its graph manager. Animation is tested first,
    // so it wins when both run.
    layoutRunningListener = new OperationLayoutListener();
    if (getSwingCanvas().isAnimating()) {
      setOperationType(TSEOperationInProgressTool.ANIMATION_IN_PROGRESS);
    } else if (getSwingCanvas().isLayoutRunning()) {
      setOperationType(TSEOperationInProgressTool.LAYOUT_IN_PROGRESS);
    }
  }

  @Override
  public void resetTool() {
    if (getOperationType() == LAYOUT_IN_PROGRESS || getOperationType() == ANIMATION_IN_PROGRESS) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
  }

  @Override
  public void finalizeTool() {
    super.finalizeTool();
    // Once this is set, restoreLastActiveTool does nothing, so a finalized tool never reactivates
    // the saved one; init clears it.
    toolSwitchingOccurred = true;
    TSAnimationManager.unregisterAnimatorEventListener(this);
    if (layoutRunningListener != null) {
      layoutRunningListener.unRegisterLayoutListener();
      layoutRunningListener = null;
    }
    // This is set when a layout ended by itself. Otherwise both the recorded mode and the canvas
    // state are checked, so a running operation is stopped even if its mode was never recorded.
    if (!isNoNeedToCancelOperation()){
      if (getOperationType() == LAYOUT_IN_PROGRESS || getSwingCanvas().isLayoutRunning()) {
        getSwingCanvas().cancelLayout();
      }
      if (getOperationType() == ANIMATION_IN_PROGRESS || getSwingCanvas().isAnimating()) {
        getSwingCanvas().stopAnimator();
      }
    }
    setOperationType(UNKNOWN_PROGRESS);
  }
  public void onAnimationFrame(TSBaseAnimator animator) {
    ; //not interested
  }
  public void onAnimationStopping(TSBaseAnimator animator) {
    ; //not interested
  }
  public void onAnimationStopped(TSBaseAnimator animator) {
    // A layout still running keeps this tool in layout mode; the saved tool is restored only when
    // nothing runs.
    setOperationType(getSwingCanvas().isLayoutRunning()?
        LAYOUT_IN_PROGRESS :
          UNKNOWN_PROGRESS);
    resetTool();
    if (getOperationType() == UNKNOWN_PROGRESS) {
      restoreLastActiveTool();
    }
  }
  /**
   * Performs actual restoration of the active tool if no tool switching
   * has occured and this tool is still the active one.
   */
  protected void restoreLastActiveTool() {
    // This restores only while this tool is active and not finalized. With nothing saved it falls
    // back to the default tool, and if that is null too, the active tool stays.
    if (!hasToolSwitchingOccured() && getToolManager().getActiveTool() == this) {
      if (getLastActiveTool() == null) {
        setLastActiveTool(getToolManager().getDefaultTool());
      }//end if
      if (getLastActiveTool() != null) {
        getToolManager().setActiveTool(getLastActiveTool());
      }//end if
    }//end if
  }
  public void onStartAnimation(TSBaseAnimator animator) {
    setOperationType(ANIMATION_IN_PROGRESS);
    resetTool();
  }

  public void setOperationType(int type) {
    // Same-type calls return early, so the previous tool is saved only on an actual mode change.
    if (this.operationType == type) {
      return;
    }
    if (type != TSEOperationInProgressTool.ANIMATION_IN_PROGRESS &&
        type != TSEOperationInProgressTool.LAYOUT_IN_PROGRESS &&
        type != TSEOperationInProgressTool.UNKNOWN_PROGRESS) {
      throw new IllegalArgumentException("Wrong operation type passed");
    }
    this.operationType = type;
    saveLastActiveTool();
  }
  /**
   * Saves the active tool, so that later the tool will be able to
   * restore the active to its last one.
   */
  protected void saveLastActiveTool() {
    // When this tool is already active, the tool saved earlier is kept.
    if (getToolManager().getActiveTool() == this) {
      return;
    }
    TSTool tool = getToolManager().getActiveTool();
    // A child tool is saved as its parent, and if that parent is this tool, the default tool is
    // saved instead.
    if (tool instanceof TSChildTool) {
      tool = ((TSChildTool)tool).getParentTool();
    }//end if
    if (tool == this) {
      tool = getToolManager().getDefaultTool();
    }//end if
    setLastActiveTool(tool);
  }
  /**
   * Returns true if the tool switching (i.e. active tool switching)
   * occurred.
   */
  public boolean hasToolSwitchingOccured() {
    return toolSwitchingOccurred;
  }
  /**
   * Returns true if the running operation needs not be canceled when the
   * tool is finalized.
   */
  protected boolean isNoNeedToCancelOperation() {
    return noNeedToCancelOperation;
  }
  /**
   * Indicates that we do not need to cancel layout.
   */
  public void setNoNeedToCancelLayout() {
    this.noNeedToCancelOperation = true;
  }

  private class OperationLayoutListener extends TSAbstractLayoutRunningListener {
    public OperationLayoutListener(){
      this(true);
    }//end OperationLayoutListener
    public OperationLayoutListener(boolean isRemoveAfterLayout){
      this(getSwingCanvas().getGraphManager(),isRemoveAfterLayout);
    }//end OperationLayoutListener
    protected OperationLayoutListener(TSDGraphManager dgm, boolean isRemoveAfterLayout){
      super(dgm,isRemoveAfterLayout);
    }//end OperationLayoutListener
    protected OperationLayoutListener(TSDGraphManager dgm){
      super(dgm);
    }//end OperationLayoutListener
    protected void setLayoutRunning(boolean b){
      TSEOperationInProgressTool.this.setLayoutRunning(b);
    }//end setLayoutRunning
  }
  protected void setLayoutRunning(boolean b) {
    if (b) {
      if (getOperationType() != LAYOUT_IN_PROGRESS){
        setOperationType(LAYOUT_IN_PROGRESS);
      }
      // The previous tool is remembered before this tool is activated through the tool manager; if
      // this tool is already active, only the cursor is refreshed.
      if (getToolManager().getActiveTool() != this) {
        saveLastActiveTool();
        getToolManager().setActiveTool(this);
      }else{
        resetTool();
      }
    } else {
      // The layout ended by itself, so finalizeTool must not cancel anything.
      setNoNeedToCancelLayout();
      if (getSwingCanvas().isAnimating()) {
        setOperationType(ANIMATION_IN_PROGRESS);
      } else {
        restoreLastActiveTool();
      }
    }
  }

  protected int getOperationType() {
    return operationType;
  }

  public TSTool getLastActiveTool() {
    return lastActiveTool;
  }

  protected void setLastActiveTool(TSTool lastActiveTool) {
    this.lastActiveTool = lastActiveTool;
  }

}
