package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.managers.WAVEStandbyFramesManager;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEStandbyFramesTable;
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

/**
 * Panel that shows the enterprise standby frames that are running
 * 
 *
 */
@Copyright("Licensed Materials - Property of Vendor Co. 5648-AE1 " +
"(c) Copyright Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights " +
"- Use, duplication or disclosure restricted by GSA ADP Schedule " +
"Contract with Vendor Co.")
public class WAVEEnterpriseStandbyProcessPanel extends JPanel implements TableModelListener {

	//Prevent the compiler from complaining about this class not having a serial version implementation, a serial ID is only
	//critical if we plan to serialize a class :)
	private static final long serialVersionUID = 1L;
	
	//Constant to indicate the table panel should be shown
	public static final String TABLE_PANEL = "Table Panel";
	//Constant to indicate the panel to show if there are no enterprise standby tasks running
	public static final String NO_PROCESS_PANEL = "No Process Panel";

	//The scroll pane that will hold the table
	JScrollPane pane;
	//The table component
	WAVEStandbyFramesTable table;
	//The layout to show either the table panel or the no process panel
	CardLayout layout = new CardLayout();

	/**
	 * Initializes the enterprise standby process panel
	 */
	public WAVEEnterpriseStandbyProcessPanel(){
		// The no-process card is shown at first. Rows already in the model are only reflected
		// after the next change event.
		super();
		//Use the card layout to show either the table or no process panel
		this.setLayout(layout);
		//Create the table
		table = new WAVEStandbyFramesTable(WAVEStandbyFramesManager.getInstance().getModelEnterprise());
		//Create the scroll pane for the table
		pane = new JScrollPane(table);
		//Add a mouse listener to the scroll pane
		pane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				//If the user clicks outside the table region, we'll clear the selection as
				//it does not appear to do it by default
				Point point = e.getPoint();
				SwingUtilities.convertPointFromScreen(point, (Component)e.getSource());
				if(!table.contains(point)){
					// Clearing is deferred until the current mouse event has finished being
					// processed.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							table.clearSelection();
						}
					});
					
				}
			}
		});
		//Add the table panel
		this.add(pane,TABLE_PANEL);
		//Create a panel that displays a message that there are no tasks running
		FadingPanel panel = new FadingPanel("No Session Tasks Exist");
		//Show the message
		panel.showText();
		//Add the no process panel
		this.add(panel,NO_PROCESS_PANEL);
		//Show the no process panel by default
		layout.show(this,NO_PROCESS_PANEL);
		//Listen for changes in the table model so the panel/tab header can be updated
		WAVEStandbyFramesManager.getInstance().getModelEnterprise().addTableModelListener(this);
	}

	/**
	 * Unlike the loader panel, this switches both ways: the table card when rows exist, the
	 * message card when the model is empty.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		//The table changed, so we need to update the panels header information
		int rowCount = WAVEStandbyFramesManager.getInstance().getModelEnterprise().getRowCount();
		// -1 means the panel was not found as a tab, in which case the title is left alone.
		int finalIndex = -1;
		JTabbedPane pane = null;
		//Try to determine the tab index of the panel
		if(this.getParent() instanceof JTabbedPane){
			pane = (JTabbedPane)this.getParent();
			for(int i=0;i<pane.getTabCount();i++){
				Component tmpComp = pane.getComponentAt(i);
				if(tmpComp.equals(this)){
					finalIndex = i;
					break;
				}
			}
		}
		//The component to show if the panel finds the current process table is empty
		String compToShow = NO_PROCESS_PANEL;
		// For example, 3 rows gives "Session Tasks (3)", while 0 rows gives the plain title and
		// the message card.
		String tabText =  "Session Tasks";
		//If the row count is greater than 0, show the table
		if(rowCount > 0){
			compToShow = TABLE_PANEL;
			tabText = "Session Tasks ("+rowCount+")";
		}
		//Show the component
		layout.show(this, compToShow);
		//If we were able to find the tab index, update the tab text
		if(finalIndex > -1 && pane != null){
			pane.setTitleAt(finalIndex, tabText);
		}	
	}
}
