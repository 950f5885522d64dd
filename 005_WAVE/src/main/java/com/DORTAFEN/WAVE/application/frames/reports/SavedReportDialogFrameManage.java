/*
 * Saved-report dialog for managing reports. A double-click opens the selected report in a report
 * generator frame. Before that, the user may first have to confirm in an IAN frame, and an ENQ on
 * the report must be obtained for the current user. A right-click on a selected report shows a
 * popup menu of lock, unlock, IAN read, update and delete, and delete actions.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.reports.ReportsActions;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class SavedReportDialogFrameManage extends SavedReportDialogFrame {
	private static final long serialVersionUID = 1L;

	public SavedReportDialogFrameManage() {
		super();
	}

	@Override
	protected void doDoubleClick() {
		WAVEReportTemplate report = getSelectedReport();
		// Allow asking user for IAN verification
		if (report.hasIAN()) {
			ArrayList<WAVEIANInterface> lst = new ArrayList<>();
			lst.add(report);
			// The frame is modal, so setVisible blocks until it closes. shouldRunAction is then
			// read to decide whether to continue.
			IanMultipleFrame frm = new IanMultipleFrame(lst, "Edit Report",
					WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
			// Now wait until user press action or cancel btn
			frm.setModal(true);
			frm.setVisible(true);
			if (!frm.shouldRunAction) {
				return;
			}
		}

		// The ENQ is requested with the current user name and "GUI". On failure, ENQcheck returns
		// the current holder so the error message can name them.
		if (!WRS.getInstance().ENQ(report.getReportENQ(),
				WAVEvariables.getInstance().getCurrWAVEUserName(), "",
				"GUI")) {
			String user = WRS.getInstance().ENQcheck(report.getReportENQ());
			WAVEapplication.showMsgDialog("ENQ Error, report already ENQued to " + user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The constructor loads the report into the frame.
		WAVEReportGeneratorFrame frame = new WAVEReportGeneratorFrame(report);
		frame.setVisible(true);
	}

	@Override
	protected String getFrameTitle() {
		return "Manage Saved Reports";
	}

	@Override
	protected void doRightClick(MouseEvent e) {
		// With no report selected, no menu is shown.
		if (getSelectedReport() != null) {
			WAVEReportTemplate report = getSelectedReport();
			JPopupMenu menu = new JPopupMenu();
			menu.add(ReportsActions.getLockReportsAction(report));
			menu.add(ReportsActions.getUNLockReportsAction(
					report));
			menu.addSeparator();
			menu.add(ReportsActions.getReadIanReportsAction(report));
			menu.add(ReportsActions.getUpdateIanReportsAction(
					report));
			menu.add(ReportsActions.getDeleteIanReportsAction(
					report));
			menu.addSeparator();
			menu.add(ReportsActions.getDeleteReportsAction(
					report));
			// The menu opens at the click position on the component that received the event.
			menu.show((JComponent) e.getSource(), e.getX(), e.getY());
		}
	}

}
