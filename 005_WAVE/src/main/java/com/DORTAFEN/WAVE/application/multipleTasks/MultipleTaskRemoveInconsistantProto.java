/*
 * Checks that a prototype record is unlocked, enqueued and marked inconsistent before its removal
 * is queued; performActualAction only marks the row "Done - Request added" at 100 percent.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
  value = {"Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."}
)
public class MultipleTaskRemoveInconsistantProto
  extends AbstractMultipleTask
{
  public MultipleTaskRemoveInconsistantProto(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model)
  {
    super(taskName, obj, model);
  }
  
  protected void performActualAction()
  {
    setStatusString("Done - Request added");
    setProgressValue(100);
  }
  
  public boolean performPreActionChecks()
  {
    zVMPrototype tmpProto = (zVMPrototype)getTaskObject();
    if (tmpProto.isLocked())
    {
      setStatusString("Skipped - Prototype is Locked");
      return false;
    }
    // The ENQ is taken before the inconsistency test, so that test runs while the prototype is
    // enqueued.
    if (!addTaskBTSENQ(tmpProto.getENQname()))
    {
      setStatusString("Skipped - could not get ENQ for Prototype");
      return false;
    }
    // Only prototypes flagged inconsistent pass; any other prototype is reported as still existing
    // in VM.
    if (!tmpProto.isInconsistant())
    {
      setStatusString("Skipped - prototype exists in VM.");
      return false;
    }
    return true;
  }
}
