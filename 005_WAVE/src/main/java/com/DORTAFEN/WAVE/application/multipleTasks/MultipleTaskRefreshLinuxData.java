/*
 * Checks that a Linux guest can have its data refreshed before its task row is queued;
 * performActualAction only marks the row "Done - Request added" at 100 percent.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
  value = {"Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."}
)
public class MultipleTaskRefreshLinuxData
  extends AbstractMultipleTask
{
  public MultipleTaskRefreshLinuxData(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model)
  {
    super(taskName, obj, model);
  }
  
  protected void performActualAction()
  {
    setStatusString("Done - Request added");
    setProgressValue(100);
  }
  
  // The checks run in order and stop at the first failure, and the ENQ is requested last, so it is
  // taken only for a user that is unlocked, supported, eligible, active and connectable.
  public boolean performPreActionChecks()
  {
    // The task object is cast to zVMuser, so only user tasks fit here.
    zVMuser tmpUser = (zVMuser)getTaskObject();
    if (tmpUser.isLocked())
    {
      setStatusString("Skipped - User is locked");
      return false;
    }
    if (!tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_REFRESHLINUXDATA_ACTION))
    {
      setStatusString("Skipped - OS distribution is not supported for this action");
      return false;
    }
    if (!tmpUser.isEligable())
    {
      setStatusString("Skipped - z/VM Guest is not eligible");
      return false;
    }
    // isActive returns a state string, and only the exact text "Active" passes.
    if (!tmpUser.isActive().equals("Active"))
    {
      setStatusString("Skipped - z/VM User not active");
      return false;
    }
    if (!tmpUser.isConnectable())
    {
      // The message repeats that state text in lower case.
      setStatusString("Skipped - User is " + tmpUser.isActive().toLowerCase() + " and not connectable");
      return false;
    }
    if (!addTaskBTSENQ(tmpUser.getENQname()))
    {
      setStatusString("Skipped - Could not get ENQ for User");
      return false;
    }
    return true;
  }
}
