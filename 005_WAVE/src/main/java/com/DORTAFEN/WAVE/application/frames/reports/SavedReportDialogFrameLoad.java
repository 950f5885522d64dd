/*
 * Saved-report dialog for loading. It adds a Load button that closes the dialog, makes a
 * double-click behave like pressing Load, and shows no context menu on right-click.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class SavedReportDialogFrameLoad extends SavedReportDialogFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * The Load action only disposes the dialog.
	 */
	private JButton loadButton = new JButton(new AbstractAction("Load") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			SavedReportDialogFrameLoad.this.dispose();
		}

	});

	public SavedReportDialogFrameLoad() {
		super();
		addButton(loadButton);
	}

	/**
	 * Left empty, so a right-click shows no menu.
	 */
	@Override
	protected void doRightClick(MouseEvent e) {
	}

	@Override
	protected void doDoubleClick() {
		// doClick fires the Load button's own action, so a double-click and the button behave the
		// same.
		loadButton.doClick();
	}

	@Override
	protected String getFrameTitle() {
		return "Load Saved Report";
	}

}
