/*
 * Shows a single overview window that mirrors the graph canvas of whichever view is current, or a
 * fixed "not available" message. A CardLayout switches between two cards. The text card is built
 * in the constructor. The overview card is built lazily on the first call to setViewToCurrentGraph
 * that finds a canvas. Later calls reuse that component and hand it the new canvas on the Swing
 * event thread. The window title tracks the shown view's name, or "N/A".
 */
package com.DORTAFEN.WAVE.application.RalroTro.utils;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.application.swing.overview.TSEOverviewComponent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 " +
"(c) Copyright Acme Corp. 2014.  " +
"All Rights Reserved. US Government Users Restricted Rights - " +
"Use, duplication or disclosure restricted by GSA ADP Schedule " +
"Contract with Acme Corp.")
public class WAVETSOverviewFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;
	public static final String OVERVIEW_DISPLAY_PANEL = "OverviewOK";
	public static final String OVERVIEW_NOT_AVAILABLE_PANEL = "OverviewNotAvail";
	
	/**
	 * Lazily created by getInstance on first call and then returned on every later call.
	 */
	static WAVETSOverviewFrame me = null;
	public static WAVETSOverviewFrame getInstance() {
		
		if (me == null) {
			me = new WAVETSOverviewFrame();
		}
		
		return me;
	}
	
	private JPanel mainPanel;
	private FadingPanel overviewNotAvailablePanel;
	private CardLayout layout = new CardLayout();
	
	TSEOverviewComponent overviewComp;
	
	private WAVETSOverviewFrame()
	{
        super(null, "Overview", 450, 350, false);
        setLocationRelativeTo(null);	
        this.shouldDisplayProgInfo(false);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setAlwaysOnTop(true);
        
        overviewNotAvailablePanel = new FadingPanel("Overview not available for this view");
        // Stopping the timer and showing the text leaves the message permanently visible rather
        // than fading.
        overviewNotAvailablePanel.stopTimer();
        overviewNotAvailablePanel.showText();
        
        mainPanel = new JPanel(layout);
        mainPanel.add(overviewNotAvailablePanel, OVERVIEW_NOT_AVAILABLE_PANEL);
        this.add(mainPanel, BorderLayout.CENTER);
        
        addButton(new JButton(new AbstractAction("Close") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
        	
        }));        

	}
	
	/**
	 * Swaps the canvas shown by the existing overview component; queued through invokeLater so the
	 * swap runs on the event thread.
	 */
	class CanvasUpdater implements Runnable {

		WAVECanvas currCanvas = null;

		public CanvasUpdater(WAVECanvas canvas) {
			currCanvas = canvas;
		}

		public void run() {
			overviewComp.setCanvas(currCanvas);
		}
	}

	/**
	 * Call whenever the selected view changes so the overview follows it. In enterprise mode a
	 * canvas is shown only outside status mode and only when the viewer tab at index 0 is
	 * selected. In any other mode the currently selected view's canvas is used, or the text card
	 * when there is none.
	 */
	public void setViewToCurrentGraph()
	{
		if (MainApplicationFrame.getInstance().isEnterpriseMode())
		{
			
			
			if (MainApplicationFrame.getInstance().isEnterpriseStatusMode() || 
				MainApplicationFrame.getInstance().getEnterpriseViewerTabPane()
				.getSelectedIndex() != 0)
			{
				this.setTitle("Overview - N/A");
				layout.show(this.mainPanel, OVERVIEW_NOT_AVAILABLE_PANEL);
			}
			else
			{
				
				WAVECanvas tmpCanvas = MainApplicationFrame.getInstance().
				getEnterpriseView().getCanvas();

				// The first available canvas creates the component and registers it as the
				// overview card; later calls only retarget it.
				if (overviewComp == null) {
					overviewComp = new TSEOverviewComponent(tmpCanvas);
					mainPanel.add(overviewComp, OVERVIEW_DISPLAY_PANEL);
				}
				else {
					SwingUtilities.invokeLater(new CanvasUpdater(tmpCanvas));
				}

				// Showing the card immediately while the canvas swap is still queued means the
				// previous canvas may appear briefly.
				layout.show(mainPanel, OVERVIEW_DISPLAY_PANEL);

				this.setTitle("Overview - " + 
					MainApplicationFrame.getInstance().getEnterpriseView()
					.getName());

			}
		}
		else
		{
			if (MainApplicationFrame.getInstance().getCurrSelectedView() == null)
			{
				this.setTitle("Overview - N/A");
				layout.show(this.mainPanel, 
					OVERVIEW_NOT_AVAILABLE_PANEL);
			}
			else
			{
				
				WAVECanvas tmpCanvas = MainApplicationFrame.getInstance().
					getCurrSelectedView().getCanvas();
				
				if (overviewComp == null) {
					overviewComp = new TSEOverviewComponent(tmpCanvas);
					mainPanel.add(overviewComp, OVERVIEW_DISPLAY_PANEL);
				}
				else {
					SwingUtilities.invokeLater(new CanvasUpdater(tmpCanvas));
				}

				layout.show(mainPanel, OVERVIEW_DISPLAY_PANEL);

				this.setTitle("Overview - " + 
					MainApplicationFrame.getInstance().getCurrSelectedView()
					.getName());

			}
		}
	}
}
