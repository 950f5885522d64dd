/*
 * Shows a single prototype without letting it be edited. The fields are disabled, while the tab
 * pane stays enabled so the user can move between tabs. Input checking and the action are both
 * no-ops, so nothing is ever submitted. The frame listens for prototype updates and deletes,
 * refreshes its fields when the shown prototype changes, and closes when it is deleted. Both
 * registrations are undone in dispose.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototype;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JOptionPane;

/**
 * A JFrame to support the functionality for viewing the proto definition for a
 * zVM Prototype.
 * 
 */
@Copyright(value = "Licensed Materials - Property of IBM " +
        "5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PROTOViewFrame extends WAVEsinglePrototypeFrame {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /** The Constant FMT_PROTO_DELETED. */
  private static final String FMT_PROTO_DELETED =
      "Prototype %1$s was deleted. Press OK to close the frame.";

  /** The Constant STR_PROTO_DELETED_TITLE. */
  private static final String STR_PROTO_DELETED_TITLE = "Prototype deleted";

  /**
   * Instantiates a new PROTOViewFrame frame.
   * 
   * @param proto
   *          the proto
   */
  public PROTOViewFrame(final zVMPrototype proto) {

    super(proto, protoFrameSize, "View Prototype " + proto.getName(), true);

    // The cancel button becomes "Close", which is the only way out of this frame. The IAN button
    // is set up with false.
    renameBTNcancel("Close");
    getjBTNian("IAN", false);
    // Disabling the fields can also disable the tabs, so the tab pane is re-enabled afterwards to
    // keep browsing possible.
    setFieldsEnabled(false);
    gettabPane().setEnabled(true);

    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(
        this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(
        this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);

    pack();
  }

  /**
   * Nothing is edited here, so there is nothing to check, and an empty string means valid.
   */
  @Override
  protected String localCheckInput() {
    return "";
  }

  /**
   * Nothing is submitted, and true is returned as success.
   */
  @Override
  protected boolean doAction() {
    return true;
  }

  @Override
  public void dispose() {
    // Undoes both prototype registrations from the constructor.
    WAVEEventManager.getInstance()
        .unRegisterDynamicallyUpdatedComponentForUpdates(this,
            WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
    WAVEEventManager.getInstance()
        .unRegisterDynamicallyUpdatedComponentForDelete(this,
            WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
    super.dispose();

  }

  @Override
  public void objectDeleted(final WAVEObjectChangeDescriptor change) {

    // Let's run thru each one to see if we deleted this
    // one.
    for (final WAVEUpdatableObject changedObject : change.getChangedObjects()) {

      // Deleted objects that are not a zVMPrototype are skipped.
      if (!(changedObject instanceof zVMPrototype)) {
        continue;
      }
      // Each deleted prototype whose ID matches the shown one triggers the dialog and disposes the
      // frame.
      final zVMPrototype changedProto = (zVMPrototype) changedObject;

      if (changedProto.getID().equals(getCurrProto().getID())) {
        JOptionPane.showMessageDialog(
            getContentPane(),
            String.format(FMT_PROTO_DELETED, getCurrProto().getName()),
            STR_PROTO_DELETED_TITLE, JOptionPane.INFORMATION_MESSAGE);
        dispose();
      }
    }

  }

  @Override
  public void objectChanged(final WAVEObjectChangeDescriptor change) {

    // A prototype change that matches the shown prototype's ID reloads its fields, create panel,
    // IAN state and icon. Any other object type is passed to the base class.
    if (change.getObjectType()
        .equals("zVMPrototype")) {

      for (final WAVEUpdatableObject obj : change.getChangedObjects()) {

        final zVMPrototype changedProto = (zVMPrototype) obj;

        if (changedProto.getID().equals(getCurrProto().getID())) {
          populateFields();
          refreshCreatePanel();
          enableIAN();
          refreshIcon(getCurrObject());
          break;
        }
      }
    } else {
		super.objectChanged(change);
    }

  }

}
