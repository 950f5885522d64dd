/*
 * Shows a frame for editing an existing prototype's full name, description, functionality, project
 * and DASD group. The constructor loads the projects, claims the prototype's ENQ name, enables the
 * fields, and sets up the IAN and Update buttons. doAction builds a workunit with one update
 * request, submits it, and shows the response. The frame listens for prototype deletes and for
 * every kind of project event. Project events rebuild the project list, and deletion of the edited
 * prototype closes the frame. Both registrations are undone in dispose.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototype;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

/**
 * A JFrame to support the functionality for updating the proto definition for a
 * zVM Prototype.
 * 
 */
@Copyright(value = "Licensed Materials - Property of IBM "
        + "5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PROTOUpdateFrame extends WAVEsinglePrototypeFrame {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The Constant FMT_PROTO_DELETED. */
    private static final String FMT_PROTO_DELETED = "Prototype %1$s was deleted. Press OK to close the frame.";

    /** The Constant STR_PROTO_DELETED_TITLE. */
    private static final String STR_PROTO_DELETED_TITLE = "Prototype deleted";

    /**
     * Instantiates a new PROTOUpdateFrame frame.
     * 
     * @param proto
     *            the proto
     */
    public PROTOUpdateFrame(final zVMPrototype proto) {
        super(proto, protoFrameSize, "Update Prototype " + proto.getName(),
                true);
        // Reloads the project combo box, then adds the prototype's own project. updateProjects
        // repeats this on every project event.
        updateProjects();

        // Only the prototype's own ENQ name is added here. Its proto user's name is not.
        addGlobalBTSENQName(proto.getENQname());

        setFieldsEnabled(true);
        // Sets up the IAN and Update buttons, passing true for each.
        getjBTNian("IAN", true);
        getjBTNupdate("Update", true);

        // The types passed here must match the ones passed to the unregister calls in dispose.
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,
                WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this,
                WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);

        pack();
    }

    /*
     * Code for actually doing the update
     */
    @Override
    protected boolean doAction() {

        setProgressText("Retrieving Prototype Data from VM...");
        final FunctionalityWrapper tmpFuncWrapper = (FunctionalityWrapper) protoFunctionalityCB.getSelectedItem();
        final String newFunctionality = tmpFuncWrapper.getFuncName();

        final BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
                "Update z/VM Prototype");

        // The prototype is identified by its system and current name, since the name itself is not
        // edited. The remaining arguments carry the edited field values and the selected DASD
        // group name.
        final BTSQueueableRequestPrototypeUpdate reqCre = new BTSQueueableRequestPrototypeUpdate(
                getCurrProto().getSystem().getName(), getCurrProto().getName(), protoFullNameTF.getText(),
                protoDescriptionTF.getText(), newFunctionality, getSelectedProject(),
                (String) protoDASDGroupCB.getSelectedItem(), workunit);

        workunit.addRequest(reqCre);

        // The progress bar is set to 100 before the workunit is submitted.
        setProgressBarValue(100);

        // The result is handed to the application to display. doAction returns true whatever that
        // result is.
        final UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
                .submitWorkunit(workunit, null);

        WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

        return true;

    }

    @Override
    public void objectDeleted(final WAVEObjectChangeDescriptor change) {
        // A project deletion rebuilds the project list. For a prototype deletion, each deleted
        // object is matched to the edited prototype by ID. A match shows a dialog, disposes the
        // frame and returns at once.
        if (change.getObjectType().equals("WAVEProject"))
            updateProjects();
        else if (change.getObjectType().equals("zVMPrototype")) {
            // Let's run thru each one to see if we deleted this
            // one.
            for (final WAVEUpdatableObject changedObject : change.getChangedObjects()) {

                final zVMPrototype changedProto = (zVMPrototype) changedObject;

                if (changedProto.getID().equals(getCurrProto().getID())) {
                    JOptionPane.showMessageDialog(getContentPane(),
                            String.format(FMT_PROTO_DELETED, getCurrProto().getName()), STR_PROTO_DELETED_TITLE,
                            JOptionPane.INFORMATION_MESSAGE);
                    dispose();
                    return;
                }
            }
        }

    }

    @Override
    public void objectChanged(final WAVEObjectChangeDescriptor change) {

        // Only project changes are handled here. Other types are ignored, and super.objectChanged
        // is not called.
        if (change.getObjectType().equals("WAVEProject"))
            updateProjects();
    }

    @Override
    public void objectAdded(final WAVEObjectChangeDescriptor change) {
        // A newly added project rebuilds the project list.
        if (change.getObjectType().equals("WAVEProject"))
            updateProjects();

    }

    /**
     * Reloads the project combo box, then passes the current prototype's project to addProject.
     * The null check skips that second step when there is no current prototype.
     */
    private void updateProjects() {
        getProjectCBNolock();
        if (getCurrProto() != null) {
            addProject(getCurrProto().getProject());
        }
    }

    @Override
    public void dispose() {
        // Undoes both registrations from the constructor, using the same types.
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,
                WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this,
                WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
        super.dispose();

    }
}
