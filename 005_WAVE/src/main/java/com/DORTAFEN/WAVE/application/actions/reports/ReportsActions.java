/*
 * Builds Swing actions for one report template: delete, lock, unlock, read, update or delete its
 * IAN, and edit. Each static factory wraps the given WAVEReportTemplate in an anonymous
 * AbstractAction, then sets its enabled state from the report's lock flag, the current user's role
 * or authorship and the change-freeze setting, and returns it. Delete, lock and unlock take an ENQ
 * on the report's resource through WRS, then submit a one-request BTSWorkunit and show the submit
 * result through WAVEapplication. Where the report has IAN, delete, lock, unlock and edit first
 * show an IanMultipleFrame and stop when its shouldRunAction flag is false.
 */
package com.DORTAFEN.WAVE.application.actions.reports;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestReportTemplateDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportGeneratorFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Actions for Reports
 * 
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public final class ReportsActions
{

    /** get Delete Reports Action */
    public static Action getDeleteReportsAction(final WAVEReportTemplate report)
    {
        // Delete takes the ENQ before the IAN check and the confirmation dialog, so every early
        // return after a successful ENQ must DEQ the same resource with the same user name and
        // "GUI" tag.
        Action retAc = new AbstractAction("Delete Report")
        {
            // AbstractAction is Serializable, so each anonymous subclass declares its own
            // serialVersionUID.
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The enabled state is computed only once, when the action is built, so this
                // re-checks the lock flag at click time and quietly does nothing if the report has
                // been locked since.
                if (report.isLocked())
                {
                    return;
                }
                // ENQ returns false when the resource is already held; ENQcheck is then called
                // only to name the holder in the error dialog, and nothing is submitted.
                if (!WRS.getInstance().ENQ(report.getReportENQ(), WAVEvariables.getInstance().getCurrWAVEUserName(), "", "GUI"))
                {
                    String user = WRS.getInstance().ENQcheck(report.getReportENQ());
                    WAVEapplication.showMsgDialog("ENQ Error, resource already ENQued to " + user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Reports without IAN skip straight to the confirmation dialog.
                if (report.hasIAN())
                {
                    ArrayList<WAVEIANInterface> lst = new ArrayList<>();
                    lst.add(report);
                    // The list holds just this report, so the frame shows that single object's IAN
                    // under the "Delete Report" title.
                    IanMultipleFrame frm = new IanMultipleFrame(lst, "Delete Report", WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
                    frm.setVisible(true);
                    frm.setModal(true);
                    // A false shouldRunAction means the IAN step was declined, so the ENQ taken
                    // above is released before returning.
                    if (!frm.shouldRunAction)
                    {
                        WRS.getInstance().DEQ(report.getReportENQ(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
                        return;
                    }
                }
                // ask to make sure
                int res = JOptionPane.showConfirmDialog(null, "Are you sure you wish to delete Report " + report.getName() + "?",
                        "Delete Report Confirmation", JOptionPane.YES_NO_OPTION);
                // Any answer other than YES, including closing the dialog, counts as cancel and
                // releases the ENQ.
                if (res != JOptionPane.YES_OPTION)
                {
                    WRS.getInstance().DEQ(report.getReportENQ(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
                    return;
                }
                // submit to BTS
                BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete Report Template");
                // The delete request is keyed by the database ID and also carries the name, report
                // type and global flag; it is bound to the workunit it is added to.
                BTSQueueableRequestReportTemplateDelete deleteReq = new BTSQueueableRequestReportTemplateDelete(report.getDBID(), report.getName(), report.getReportType(),
                        report.isGlobal(), workunit);
                workunit.addRequest(deleteReq);
                // The second argument is passed as null; whatever the submit returns, success or
                // failure, is handed to showReponseToBTSSubmit for display.
                UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
            }
        };
        // check for disable, db ro ian ro
        if (report.isLocked() || !WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
        {
            retAc.setEnabled(false);
        }
        // the current logged in user can always delete their own reports
        if (report.getCreatedByUser().equals(WAVEvariables.getInstance().getCurrWAVEUserName()) && !report.isLocked())
        {
            // The checks run in order and later ones override earlier ones: an unlocked report's
            // creator gets the action even without site-level admin, and a freeze then disables it
            // for everyone. For example, a non-admin creator of an unlocked report is disabled
            // above, re-enabled here, and disabled again below only if freeze is on.
            // getCreatedByUser must not be null here, since equals is called on it.
            retAc.setEnabled(true);
        }
        // The change freeze is applied last, so it overrides every role or ownership grant above.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
        {
            retAc.setEnabled(false);
        }
        return (retAc);
    }

    /** get the lock report action */
    public static Action getLockReportsAction(final WAVEReportTemplate report)
    {
        Action retAc = new AbstractAction("Lock Report", new ImageIcon(ReportsActions.class.getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // check for IAN
                if (report.hasIAN())
                {
                    // Lock shows the IAN frame before taking the ENQ, so declining here leaves
                    // nothing to release.
                    ArrayList<WAVEIANInterface> lst = new ArrayList<>();
                    lst.add(report);
                    IanMultipleFrame frm = new IanMultipleFrame(lst, "Lock Report", WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
                    frm.setVisible(true);
                    frm.setModal(true);
                    if (!frm.shouldRunAction)
                    {
                        return;
                    }
                }
                // The ENQ uses the report's own ENQ name, the same resource the delete and unlock
                // actions contend for.
                if (!WRS.getInstance().ENQ(report.getReportENQ(), WAVEvariables.getInstance().getCurrWAVEUserName(), "", "GUI"))
                {
                    String user = WRS.getInstance().ENQcheck(report.getReportENQ());
                    WAVEapplication.showMsgDialog("ENQ Error, resource already ENQued to " + user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Lock Report Template");
                // The lock request names the object type "WAVEReport", turns the numeric DB ID
                // into a string by concatenation, and passes the ENQ name and current user so the
                // lock is recorded against them.
                BTSQueueableRequestObjectLock updateReq = new BTSQueueableRequestObjectLock("WAVEReport", "" + report.getDBID(), report.getName(), "",
                        report.getReportENQ(), WAVEvariables.getInstance().getCurrWAVEUserName(), workunit);
                workunit.addRequest(updateReq);
                UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
            }
        };
        // check for disable, db ro ( ian ro will be done in action performed )
        if (!report.isLocked() && (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator() || WAVEvariables.getInstance().getCurrWAVEUserName().equals(report.getCreatedByUser())))
        {
            // Lock is offered only on an unlocked report, and only to an administrator or the
            // report's creator. Unlike delete, this uses isAdministrator rather than
            // isSiteLevelAdmin, and compares the current user name against the creator, so a null
            // creator simply fails the match.
            retAc.setEnabled(true);
        }
        else
        {
            retAc.setEnabled(false);
        }
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
        {
            retAc.setEnabled(false);
        }
        return (retAc);
    }

    /** get the unlock report action */
    public static Action getUNLockReportsAction(final WAVEReportTemplate report)
    {
        Action retAc = new AbstractAction("Unlock Report", new ImageIcon(ReportsActions.class.getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // check for IAN
                if (report.hasIAN())
                {
                    // Unlock follows the same order as lock: IAN confirmation, then ENQ, then one
                    // unlock request in a new workunit.
                    ArrayList<WAVEIANInterface> lst = new ArrayList<>();
                    lst.add(report);
                    IanMultipleFrame frm = new IanMultipleFrame(lst, "Unlock Report", WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
                    frm.setVisible(true);
                    frm.setModal(true);
                    if (!frm.shouldRunAction)
                    {
                        return;
                    }
                }
                if (!WRS.getInstance().ENQ(report.getReportENQ(), WAVEvariables.getInstance().getCurrWAVEUserName(), "", "GUI"))
                {
                    String user = WRS.getInstance().ENQcheck(report.getReportENQ());
                    WAVEapplication.showMsgDialog("ENQ Error, resource already ENQued to " + user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Unlock Report Template");
                BTSQueueableRequestObjectUnlock updateReq = new BTSQueueableRequestObjectUnlock("WAVEReport", "" + report.getDBID(), report.getName(), "",
                        report.getReportENQ(), WAVEvariables.getInstance().getCurrWAVEUserName(), workunit);
                workunit.addRequest(updateReq);
                UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
            }
        };
        // check for disable, db ro ( ian ro will be done in action performed )
        retAc.setEnabled(false);
        // This mirrors the lock rule with the lock test inverted: enabled only when the report is
        // locked and the user is an administrator or the creator; otherwise it stays disabled from
        // the line above.
        if (report.isLocked() && (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator() || WAVEvariables.getInstance().getCurrWAVEUserName().equals(report.getCreatedByUser())))
        {
            retAc.setEnabled(true);
        }
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
        {
            retAc.setEnabled(false);
        }
        return (retAc);
    }

    /** get the read ian action for reports */
    public static Action getReadIanReportsAction(final WAVEReportTemplate report)
    {
        Action retAc = new AbstractAction("Read IAN", WAVEImageManager.getInstance().getImageForName("Ian_view_icon")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // Any Throwable raised while building or showing the frame is reported through
                // printThrowableMessage, so it does not propagate out of the event handler.
                try
                {
                    IANReadFrame frame = new IANReadFrame(report, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
                    frame.showFrame();
                }
                catch (Throwable e)
                {
                    WAVEapplication.getInstance().printThrowableMessage("Error creating ian read panel", "Report Ian read", e);
                }
            }
        };
        // check for disable, existance ro db ro ian ro
        if (!report.hasIAN())
        {
            // Read IAN depends only on whether IAN exists; it ignores lock, role and freeze, so
            // viewing stays possible while those block changes.
            retAc.setEnabled(false);
        }
        return (retAc);
    }

    /** get the update ian action for reports */
    public static Action getUpdateIanReportsAction(final WAVEReportTemplate report)
    {
        Action retAc = new AbstractAction("Update IAN", WAVEImageManager.getInstance().getImageForName("Ian_update_icon")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                try
                {
                    // Unlike the lock and delete actions, opening the update frame takes no ENQ
                    // and submits nothing here.
                    IANUpdateFrame frame = new IANUpdateFrame(report, true);
                    frame.showFrame();
                }
                catch (Throwable e)
                {
                    WAVEapplication.getInstance().printThrowableMessage("Error creating ian update panel", "Ian update", e);
                }
            }
        };
        // check for disable, db ro ian ro
        if (report.isLocked()
                || (!(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator() || report.getCreatedByUser().equals(WAVEvariables.getInstance().getCurrWAVEUserName()))))
        {
            // Update is disabled for a locked report or for a user who is neither administrator
            // nor creator; it does not require existing IAN, unlike delete IAN. getCreatedByUser
            // must not be null here, since equals is called on it.
            retAc.setEnabled(false);
        }
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
        {
            // As in the other mutating actions, the freeze check comes last so it wins over the
            // ownership rule.
            retAc.setEnabled(false);
        }
        return (retAc);
    }

    /** get the delete ian action for reports */
    public static Action getDeleteIanReportsAction(final WAVEReportTemplate report)
    {
        Action retAc = new AbstractAction("Delete IAN", WAVEImageManager.getInstance().getImageForName("Ian_delete_icon")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                try
                {
                    // The delete frame is given the report itself; any failure while constructing
                    // or showing it is reported instead of thrown.
                    IanDeleteFrame frame = new IanDeleteFrame(report, true);
                    frame.showFrame();
                }
                catch (Throwable e)
                {
                    WAVEapplication.getInstance().printThrowableMessage("Error creating IAN delete panel", "IAN delete", e);
                }
            }
        };
        // check for disable, existance ro db ro ian ro
        if (!report.hasIAN() || report.isLocked()
                || (!(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator() || WAVEvariables.getInstance().getCurrWAVEUserName().equals(report.getCreatedByUser()))))
        {
            // Delete IAN needs existing IAN, an unlocked report, and an administrator or the
            // creator; failing any one disables it.
            retAc.setEnabled(false);
        }
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
        {
            retAc.setEnabled(false);
        }
        return (retAc);
    }

    /** get the action for editing a report */
    public static Action getEditReportAction(final WAVEReportTemplate report)
    {
        Action retAct = new AbstractAction("Update Report", WAVEImageManager.getInstance().getImageForName("edit_report_icon"))
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // check for IAN
                if (report.hasIAN())
                {
                    ArrayList<WAVEIANInterface> lst = new ArrayList<>();
                    lst.add(report);
                    // Edit confirms IAN under the "Edit Report" title but takes no ENQ before
                    // opening the generator frame.
                    IanMultipleFrame frm = new IanMultipleFrame(lst, "Edit Report", WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
                    frm.setVisible(true);
                    frm.setModal(true);
                    if (!frm.shouldRunAction)
                    {
                        return;
                    }
                }
                try
                {
                    // The generator frame receives the existing template, so edits start from its
                    // current definition.
                    WAVEReportGeneratorFrame frame = new WAVEReportGeneratorFrame(report);
                    frame.setVisible(true);
                }
                catch (Throwable t)
                {
                    WAVEapplication.getInstance().printThrowableMessage("Error creating Update Report Template panel", "Report Template Update", t);
                }
            }
        };
        // Null is the only condition checked for edit; lock, role and freeze do not affect it. A
        // null report leaves the action disabled, since actionPerformed would otherwise fail on
        // the hasIAN call.
        if (report == null)
        {
            retAct.setEnabled(false);
        }
        return (retAct);
    }
}
