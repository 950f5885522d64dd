/*
 * Base step panel for auto-detect wizard steps that must query the configuration before showing
 * their input form. A CardLayout switches between three cards: a query-in-progress panel, a
 * query-failed panel with a Retry button, and an input panel that subclasses add through
 * setInputPanel. Each time the step becomes active, a worker thread runs executeQuery off the
 * Swing event thread and posts UI updates before and after it. Those updates pick the card and
 * enable or disable the wizard's Next and Previous buttons. Subclasses must call initialize to
 * build the cards and may override executeQuery.
 */
package com.DORTAFEN.WAVE.application.frames.hardware.autodetect;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Example Vendor "
		+ "5648-AE1"
		+ " (c) Copyright Example Vendor Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AutoDetectAbstractStepPanel extends WAVEStepComponent {
	private static final long serialVersionUID = 1L;
	public static final String PARM_DASD_GROUP = "dasdGroup";
	public static final String PARM_MINIDISK_ADDRESS = "minidiskAddress";
	public static final String PANEL_INITIAL_QUERY = "initialQueryInProgress";
	public static final String PANEL_INITIAL_QUERY_FAILED = "initialQueryFailed";
	public static final String PANEL_INPUT = "input";
	public static final String PROG_TEXT_QUERYING = "Querying Configuration...";

	// Kept so the worker and getSystemObject can reach the wizard's buttons and its shared
	// parameter map.
	WAVEStepManagerFrame stepManagerFrame;
	// Holds the most recent query worker, so that a new start or a deactivation can stop it first.
	WorkerThread queryConfigurationTh;
	JPanel mainPanel = new JPanel(new CardLayout());
	FadingPanel queryProgressPanel = new FadingPanel(PROG_TEXT_QUERYING);
	JPanel queryFailedPanel = new JPanel(new BorderLayout(5, 5));

	public AutoDetectAbstractStepPanel(WAVEStepManagerFrame frame) {
		super(new BorderLayout(5, 5), frame);
		stepManagerFrame = frame;
	}

	// Not called by the constructor; a subclass must call it before the step is shown so the
	// progress and failed cards exist.
	protected void initialize() {
		FadingPanel failedTopPanel = new FadingPanel("Query Configuration Failed");
		failedTopPanel.showText();
		failedTopPanel.setRectBackgroudColor(Color.WHITE);
		failedTopPanel.setFadingTextColor(Color.RED);
		JPanel retryButtonPanel = new JPanel(new FlowLayout());
		retryButtonPanel.add(new JButton(new AbstractAction("Retry...") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				startQueryConfigurationThread();
			}
		}));

		queryFailedPanel.add(failedTopPanel, BorderLayout.CENTER);
		queryFailedPanel.add(retryButtonPanel, BorderLayout.SOUTH);
		mainPanel.add(queryProgressPanel, PANEL_INITIAL_QUERY);
		mainPanel.add(queryFailedPanel, PANEL_INITIAL_QUERY_FAILED);
		add(mainPanel, BorderLayout.CENTER);
	}


	// Runs on the worker thread, not the event thread. The default reports success at once, so the
	// input card is shown right away.
	protected boolean executeQuery() {
		return true;
	}

	// Adds the card shown after a successful query. If it is never added, CardLayout.show ignores
	// the unknown name and the current card stays visible.
	public void setInputPanel(JPanel panel) {
		mainPanel.add(panel, PANEL_INPUT);
	}

	@Override
	public void onBecomeActiveStepComponent() {
		super.onBecomeActiveStepComponent();
		startQueryConfigurationThread();
	}

	@Override
	public void onBecomeInactiveStepComponent() {
		super.onBecomeInactiveStepComponent();
		stopQueryConfigurationThread();
	}
	
	@Override
	public HashMap<String, Object> generateStepParameterMap() throws WAVEIllegalParameterException {
		HashMap<String, Object> parmMap = super.generateStepParameterMap();
		return parmMap;
	}
	
	// Asks a running worker to stop, then blocks the caller until it ends. An interrupt during the
	// wait is ignored, so the method returns without waiting any longer.
	private void stopQueryConfigurationThread() {
		if (queryConfigurationTh != null && queryConfigurationTh.isAlive()) {
			queryConfigurationTh.requestStop();
			try {
				queryConfigurationTh.join();
			} catch (InterruptedException e) {
			}
		}
	}

	private void startQueryConfigurationThread() {
		// Stopping first keeps at most one query worker running, for example when Retry is pressed
		// again or the step is activated twice.
		stopQueryConfigurationThread();
		final CardLayout mainPanelLayout = (CardLayout) mainPanel.getLayout();
		queryConfigurationTh = new WorkerThread(new Runnable() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showMainPanelLayout(mainPanelLayout, mainPanel, PANEL_INITIAL_QUERY);
						queryProgressPanel.setFadingTextColor(Color.WHITE);
						queryProgressPanel.setRectBackgroudColor(Color.DARK_GRAY);
						queryProgressPanel.setFadingText(PROG_TEXT_QUERYING);
						queryProgressPanel.startTimer();
						// Both wizard buttons stay disabled while the query runs, so the user
						// cannot leave the step mid-query.
						stepManagerFrame.setNextButtonEnabled(false);
						stepManagerFrame.setPrevButtonEnabled(false);
					}
				});
				// The query runs between the two posted UI updates. Because invokeLater keeps its
				// order, the progress card appears before the result card.
				final boolean querySuccess = executeQuery();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						queryProgressPanel.stopTimer();
						if (querySuccess) {
							showMainPanelLayout(mainPanelLayout, mainPanel, PANEL_INPUT);
							stepManagerFrame.setNextButtonEnabled(true);
							stepManagerFrame.setPrevButtonEnabled(true);
						} else {
							showMainPanelLayout(mainPanelLayout, mainPanel, PANEL_INITIAL_QUERY_FAILED);
							stepManagerFrame.setNextButtonEnabled(false);
							stepManagerFrame.setPrevButtonEnabled(true);
						}
					}
				});
			}
		});
		queryConfigurationTh.start();
	}
	
	// Already on the event thread when called from the posted updates above; invokeNowOrLater lets
	// it also be called from other threads.
	private void showMainPanelLayout(final CardLayout mainPanelLayout, final Container parent, final String name) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mainPanelLayout.show(parent, name);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	@Override
	public String verifyInput() {
		return null;
	}
	
	// Returns null when there is no frame. Otherwise it returns whatever is stored under
	// "SystemObject" in the wizard's shared parameter map, cast to zVMsystem.
	protected zVMsystem getSystemObject(){
		if (stepManagerFrame == null){
			return null;
		}
		return (zVMsystem) stepManagerFrame.getStepParameterMap().get("SystemObject");
	}
}
