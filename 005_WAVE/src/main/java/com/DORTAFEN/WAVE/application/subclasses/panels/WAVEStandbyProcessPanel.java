/*
 * Shows the standby frames table, backed by the shared model from WAVEStandbyFramesManager, in a
 * card layout, and swaps in a "No Session Tasks Exist" placeholder while that model has no rows.
 * The panel listens to the same model. On each change it recounts the rows and finds its own tab
 * in a parent JTabbedPane, if it has one. It then shows the matching card on the event thread and
 * puts the row count in the tab title. unregisterListeners detaches both the panel and its table
 * from the shared model.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.managers.WAVEStandbyFramesManager;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEStandbyFramesTable;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEStandbyProcessPanel extends JPanel implements TableModelListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Card names used both when adding the cards and in every layout.show call, so the two must
	 * stay identical.
	 */
	public static final String TABLE_PANEL = "Table Panel";
	public static final String NO_PROCESS_PANEL = "No Process Panel";

	JScrollPane pane;
	WAVEStandbyFramesTable table;
	CardLayout layout;

	public WAVEStandbyProcessPanel() {
		layout = new CardLayout();
		setLayout(layout);
		
		table = new WAVEStandbyFramesTable(WAVEStandbyFramesManager.getInstance().getModel());
		pane = new JScrollPane(table);
		pane.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				super.mouseClicked(e);
				Point point = e.getPoint();
				SwingUtilities.convertPointFromScreen(point, ((Component)e.getSource()));
				
				// Clearing is queued with invokeLater, so it runs after the current click has been
				// fully dispatched.
				if(!table.contains(point)){
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							//Clear All Selection of Table
							table.clearSelection();
						}
					});
				}
			}
		});
		add(pane, TABLE_PANEL);
		
		FadingPanel panel = new FadingPanel("No Session Tasks Exist");
		panel.showText();
		add(panel, NO_PROCESS_PANEL);
		
		// Starts on the table if the model already holds rows, otherwise on the placeholder.
		layout.show(WAVEStandbyProcessPanel.this,
				WAVEStandbyFramesManager.getInstance().getModel().getRowCount() > 0 ? TABLE_PANEL : NO_PROCESS_PANEL);
		
		// Registered only after both cards exist and the first card is shown, so the first event
		// always finds a complete layout.
		WAVEStandbyFramesManager.getInstance().getModel().addTableModelListener(this);
	}
	
	public void unregisterListeners(){
		// The table is removed as well because a JTable registers itself as a listener on the
		// model it is built with.
		WAVEStandbyFramesManager.getInstance().getModel().removeTableModelListener(table);
		WAVEStandbyFramesManager.getInstance().getModel().removeTableModelListener(this);
	}
	
	@Override
	public void tableChanged(TableModelEvent e) {
		// The count is read from the model at event time rather than from the event, so every kind
		// of change gives the same result.
		int rowCount = WAVEStandbyFramesManager.getInstance().getModel().getRowCount();
		// Stays -1 when the parent is not a JTabbedPane or this panel is not one of its tabs, and
		// that suppresses the retitle below.
		int finalIndex = -1;
		JTabbedPane pane = null;
		if(getParent() instanceof JTabbedPane){
			pane = (JTabbedPane)getParent();
			for(int i=0; i<pane.getTabCount(); i++){
				Component tmpComp = pane.getComponentAt(i);
				if(tmpComp.equals(WAVEStandbyProcessPanel.this)){
					finalIndex = i;
					break;
				}
			}
		}
		
		String compToShow = NO_PROCESS_PANEL;
		String tabText = "Session Tasks";
		// Example: 3 rows give TABLE_PANEL and "Session Tasks (3)"; 0 rows give NO_PROCESS_PANEL
		// and plain "Session Tasks".
		if(rowCount > 0){
			compToShow = TABLE_PANEL;
			tabText = "Session Tasks (" + rowCount + ")";
		}
		
		// Copies into effectively final locals so the anonymous Runnable can capture them.
		String tmptabText = tabText;
		int tmpfinalIndex = finalIndex;
		JTabbedPane tmppane = pane;
		String tmpcompToShow = compToShow;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				layout.show(WAVEStandbyProcessPanel.this, tmpcompToShow);
				if(tmpfinalIndex > -1 && tmppane != null){
					tmppane.setTitleAt(tmpfinalIndex, tmptabText);
				}	
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
}
