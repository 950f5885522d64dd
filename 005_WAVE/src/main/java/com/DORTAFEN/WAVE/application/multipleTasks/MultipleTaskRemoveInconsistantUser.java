/*
 * Checks that a z/VM user is unlocked, eligible, marked inconsistent and still listed on its
 * system before taking its ENQ, and performActualAction then only sets "Done" at 100 percent.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
  value = {"Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."}
)
public class MultipleTaskRemoveInconsistantUser
  extends AbstractMultipleTask
{
  public MultipleTaskRemoveInconsistantUser(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model)
  {
    super(taskName, obj, model);
  }
  
  protected void performActualAction()
  {
    setStatusString("Done");
    setProgressValue(100);
  }
  
  public boolean performPreActionChecks()
  {
    zVMuser tmpUser = (zVMuser)getTaskObject();
    if (tmpUser.isLocked())
    {
      setStatusString("Skipped - User is locked");
      return false;
    }
    if (!tmpUser.isEligable())
    {
      setStatusString("Skipped - z/VM Guest is not eligible");
      return false;
    }
    // This failure status has no "Skipped - " prefix, unlike the other checks here.
    if (!tmpUser.isInconsistant())
    {
      setStatusString("z/VM User is not inconsistent");
      return false;
    }
    // Membership is tested with the list's contains, so the result follows zVMuser's equality
    // against the system's current user list.
    if (!tmpUser.getSystem().getUserList().contains(tmpUser))
    {
      setStatusString("Skipped - z/VM user does not exist");
      return false;
    }
    // The ENQ is requested only after every other check has passed, so a user that fails an
    // earlier check never has an ENQ requested here.
    if (!addTaskBTSENQ(tmpUser.getENQname()))
    {
      setStatusString("Skipped - Could not get ENQ for User");
      return false;
    }
    return true;
  }
}
