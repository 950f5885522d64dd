/*
 * Shows a frame for copying an existing prototype under a new name that the user types into the
 * header user name field. Before anything is submitted, localCheckInput checks that the name is
 * filled in and not yet used on the source prototype's system, and that the source prototype has a
 * DASD group. It then requests an ENQ for the new name. doAction packs the copy request into a
 * workunit, submits it, and shows the response. Event handlers reload the project combo box on
 * project events, refresh the fields when the source prototype changes, and close the frame when
 * it is deleted. Every event registration made in the constructor is undone in dispose.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototype;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeDuplicate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

/**
 * A JFrame to support the functionality for duplicating a zVM Prototype.
 * 
 */
@Copyright(value = "Licensed Materials - Property of IBM "
  + "5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. "
  + "US Government Users Restricted Rights - Use, duplication or disclosure "
  + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PROTODuplicateFrame extends WAVEsinglePrototypeFrame {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /** The Constant FMT_PROTO_DELETED. */
  private static final String FMT_PROTO_DELETED =
      "Prototype %1$s was deleted. Press OK to close the frame.";

  /** The Constant STR_PROTO_DELETED_TITLE. */
  private static final String STR_PROTO_DELETED_TITLE = "Prototype deleted";

  /**
   * Instantiates a new PROTODuplicateFrame frame.
   * 
   * @param proto the proto
   */
  public PROTODuplicateFrame(final zVMPrototype proto) {
    super(proto, protoFrameSize, "Duplicate Prototype " + proto.getName(),
        true);

    // Loads the project combo box. Every project add, change or delete event later calls this
    // again, so the list stays current.
    getProjectCBNolock();
    // The source prototype's ENQ name is always added to the frame's global ENQ names. Its proto
    // user's ENQ name is added too, but only when the prototype has a user.
    addGlobalBTSENQName(proto.getENQname());
    final zVMuser protoUser = proto.getProtoUser();
    if (protoUser != null)
      addGlobalBTSENQName(protoUser.getENQname());

    // Labels the action button "Create". setDisposeAfterUpdate(true) makes the frame close once
    // the action has been carried out.
    getjBTNupdate("Create", false);
    setDisposeAfterUpdate(true);

    // The header user name field holds the new prototype's name, so it is marked mandatory.
    // localCheckInput enforces the same rule.
    setFieldMandatory(userNameTFForHeader);
    super.enableCMSheaderUser();

    gettabPane().setSelectedIndex(1);
    gettabPane().setSelectedIndex(0);

    userNameTFForHeader.requestFocus();

    // This goes through the override below, which also makes the name field editable.
    setFieldsEnabled(true);

    // The types passed here must match the ones passed to the unregister calls in dispose.
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(
        this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
    // Prototype updates reach objectChanged and prototype deletes reach objectDeleted. Project
    // events of every kind reach all three handlers.
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(
        this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(
        this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);

    pack();
  }

  @Override
  protected boolean doAction() {
    setProgressText("Creating new z/VM Prototype object...");
    // The functionality name sent in the request comes from the selected wrapper, so an item must
    // be selected here.
    final FunctionalityWrapper tmpFuncWrapper =
        (FunctionalityWrapper) protoFunctionalityCB.getSelectedItem();
    final String newFunctionality = tmpFuncWrapper.getFuncName();

    final BTSWorkunit workunit =
        new BTSWorkunit(WAVEBTSConnectionManager.getInstance()
            .getNewClientID(), "Duplicate z/VM Prototype");

    // The request names the source by its system and prototype name. The new name is sent
    // upper-cased. The full name, description, functionality, project and the selected DASD group
    // name follow.
    final BTSQueueableRequestPrototypeDuplicate dupReq =
        new BTSQueueableRequestPrototypeDuplicate(getCurrProto().getSystem()
            .getName(), getCurrProto().getName(), userNameTFForHeader
            .getText().toUpperCase(), protoFullNameTF.getText(),
            protoDescriptionTF.getText(), newFunctionality,
            getSelectedProject(), (String) protoDASDGroupCB
                .getSelectedItem(), workunit);

    workunit.addRequest(dupReq);

    // The submit result is handed to the application to display. doAction returns true whatever
    // that result is.
    final UnifiedExternalReturnObject<VerificationResponse> subRet =
        WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,
            null);

    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
    return true;

  }

  @Override
  protected void setFieldsEnabled(final boolean status) {
    // Applies the base class's enabling first, then sets the name field's editability on the Swing
    // thread through invokeNowOrLater.
    super.setFieldsEnabled(status);

    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        userNameTFForHeader.setEditable(status);
      }
    };
    WaveSwingUtilities.invokeNowOrLater(runnable);

  }

  @Override
  protected String localCheckInput() {

    // Errors build up into one message, and the mandatory-name error is put in front of the base
    // message. For example, a blank name with a base result of "" gives " * Prototype name is
    // mandatory. \n ", which is not empty, so the method returns it.
    String errMessage = super.localCheckInput();

    if (userNameTFForHeader.getText().trim().length() == 0) {
      errMessage = " * Prototype name is mandatory. \n " + errMessage;
    }

    // Any error found so far ends the check here. This way the system lookup and the ENQ request
    // only run on otherwise valid input.
    if (errMessage.length() > 0) // we have errors that must be addressed
    // first
    {
      return errMessage;
    }

    // Any prototype on the source's system that already has this name rejects the input.
    final zVMPrototype newProto =
        getCurrProto().getSystem().getPrototypeByName(
            userNameTFForHeader.getText());
    if (newProto != null) {
      return "* Prototype Already Exists";
    }

    // A source prototype whose DASD group ID is null or empty cannot be copied.
    if (getCurrProto().getDASDGroupID() == null
        || getCurrProto().getDASDGroupID().length() == 0) {
      return "* The z/VM Prototype " + getCurrProto().getName()
          + " does not have a DASD Group associated with it";
    }

    // Builds the new prototype's ENQ name from the system's directory ID, or from the system name
    // when there is no ID. For example, directory ID 7 and name "abc" give
    // "PROTO_UPDATE_ENQ_7.ABC". With no ID and system "SYS1", the result is
    // "PROTO_UPDATE_ENQ_SYS1.ABC".
    String enqPrefix = "PROTO_UPDATE_ENQ_";
    final Integer directoryID =
        getCurrProto().getSystem().getDirectoryID();
    if (directoryID != null) {
      enqPrefix = enqPrefix + directoryID;
    } else {
      enqPrefix = enqPrefix + getCurrProto().getSystem().getName();
    }

    enqPrefix = enqPrefix + ".";

    final String newProtoENQName =
        enqPrefix + userNameTFForHeader.getText().toUpperCase();

    // The ENQ is requested last, only after every other check has passed. A false result from
    // addOtherBTSENQ becomes an error.
    if (!addOtherBTSENQ(newProtoENQName)) {
      return "* Unable to acquire WRS ENQ new prototype";
    }

    // An empty string means the input is accepted.
    return "";
  }

  @Override
  public void objectDeleted(final WAVEObjectChangeDescriptor change) {

    // A deleted project only triggers a reload of the project combo box.
    if (change.getObjectType()
        .equals("WAVEProject")) {
      getProjectCBNolock();
    }

    if (change.getObjectType()
        .equals("zVMPrototype")) {
      // Let's run thru each one to see if we deleted this
      // one.
      for (final WAVEUpdatableObject obj : change.getChangedObjects()) {

        // Each deleted object is matched to the source prototype by ID. On a match, a dialog is
        // shown and the frame is disposed. The break stops the scan, since the frame is already
        // gone.
        final zVMPrototype changedProto = (zVMPrototype) obj;

        if (changedProto.getID().equals(getCurrProto().getID())) {
          JOptionPane.showMessageDialog(
              getContentPane(),
              String.format(FMT_PROTO_DELETED, getCurrProto().getName()),
              STR_PROTO_DELETED_TITLE, JOptionPane.INFORMATION_MESSAGE);
          dispose();
          break;
        }
      }
    }

  }

  @Override
  public void objectChanged(final WAVEObjectChangeDescriptor change) {

    if (change.getObjectType()
        .equals("WAVEProject")) {
      getProjectCBNolock();
    }

    // A prototype change that matches the source's ID reloads the fields, the create panel, the
    // IAN state and the icon. The return means super.objectChanged is skipped for every prototype
    // event, whether it matches or not. All other types, including projects after their reload, go
    // on to the base class.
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
      return;
    }

    super.objectChanged(change);

  }

  @Override
  public void objectAdded(final WAVEObjectChangeDescriptor change) {
    // Only project additions matter here, and they reload the project combo box.
    if (change.getObjectType()
        .equals("WAVEProject")) {
      getProjectCBNolock();
    }

  }

  @Override
  public void dispose() {
    // Undoes the three registrations from the constructor, using the same types, so the frame
    // stops receiving events once it closes.
    WAVEEventManager.getInstance()
        .unRegisterDynamicallyUpdatedComponentForUpdates(this,
            WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
    WAVEEventManager.getInstance()
        .unRegisterDynamicallyUpdatedComponentForDelete(this,
            WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
    WAVEEventManager.getInstance()
        .unRegisterDynamicallyUpdatedComponentForAll(this,
            WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
    super.dispose();

  }

  @Override
  protected void populateFields() {
    super.populateFields();

    // After the base class fills the fields, the source's DASD group is looked up through the
    // system manager. If that group is inconsistent or locked, the combo box selection is cleared
    // (index -1), which leaves the user to choose another group.
    if (getCurrProto().getDASDGroupID() != null) {
      final String grpName = getCurrProto().getDASDGroupID();
      final DASDGroup grp =
          zVMsystemManager.getInstance()
              .getSystemByName(getCurrProto().getSystem().getName())
              .getDASDGroupByName(grpName);
      if (grp.isInconsistant() || grp.isLocked()) {
        protoDASDGroupCB.setSelectedIndex(-1);
      }
    }

  }

}
