package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Panel that is used to load a table in the background. It is a
 * <code>JPanel</code> that contains a single <code>JTable</code>. It shows a
 * loading panel for the table until it is loaded. It then shows the
 * <code>JTable</code> in the <code>JPanel</code>.
 * 
 * 
 */
@Copyright("Licensed Materials - Property of Vendor Co. 5648-AE1 " +
"(c) Copyright Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights " +
"- Use, duplication or disclosure restricted by GSA ADP Schedule " +
"Contract with Vendor Co.")
public abstract class WAVEBackgroundTableLoaderPanel extends JPanel implements TableModelListener{

	//Prevent the compiler from complaining about this class not having a serial version implementation,
	//A serial ID is only critical if we plan to serialize a class :)
	private static final long serialVersionUID = 1L;
	//The panel that handles the loading icon and info text
	private FadingPanel loadingPanel;
	//The panel that the Table will reside in
	private JPanel tablePanel  = new JPanel(new BorderLayout(5,5));
	//The text that informs the user of the loading to be displayed (with the loading icon)
	private String loadingText;
	//A constant name for the panel that handles the loading icon and info text
	public static final String LOADING_PANEL = "loading";
	//A constant name for the panel that holds the table
	public static final String TABLE_PANEL = "table";

	/**
	 * initialize() runs inside this constructor, so the subclass's getTable() is called before
	 * that subclass's own fields are set.
	 */
	public WAVEBackgroundTableLoaderPanel(String loadingText){
		super();
		this.loadingText = loadingText;
		initialize();
	}

	/**
	 * Initializes the panel
	 */
	private void initialize(){
		//Set the card layout so it can show the loading panel or table panel as needed
		CardLayout layout = new CardLayout();
		// tableChanged() reads this layout back with a cast, so the panel must keep a CardLayout.
		this.setLayout(layout);
		//Initialize the loading panel
		loadingPanel = new FadingPanel(loadingText);
		//Get the table
		JTable table = getTable();
		//Add a listener to its model so it can tell when its loaded
		table.getModel().addTableModelListener(this);
		//Add the table to a scroll pane so it can be scrolled
		JScrollPane pane = new JScrollPane(table);
		//Converts the click point, the result is not used
		pane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				Point point = e.getPoint();
				SwingUtilities.convertPointFromScreen(point, (Component)e.getSource());

			}
		});
		//Add the table to the tablePanel
		tablePanel.add(pane,BorderLayout.CENTER);
		//Add the two panels to the panel
		this.add(loadingPanel,LOADING_PANEL);
		this.add(tablePanel,TABLE_PANEL);
		//Set the layout to show the loading panel
		layout.show(this,LOADING_PANEL);
		//Start the loading panel
		loadingPanel.startTimer();
		// The listener is attached before this check, so rows already in the model are still
		// handled. They fire no further event, so the swap to the table is done here directly.
		if(table.getModel().getRowCount()>0){
			//The table data was loaded before this table was shown, so tell it we're done
			tableChanged(null);
		}
	}

	/**
	 * The event argument is never read, so the null passed during initialization is accepted.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		//If the table has changed, we'll assume it's because something has been added. This would be done
		//either at initialization in a background thread, or later by the actual tab
		CardLayout layout = (CardLayout)this.getLayout();
		// CardLayout hides every card except the shown one, so the table panel is hidden only
		// while the loading card is up. The swap happens once, and later model changes leave the
		// table showing even if it empties.
		if(!tablePanel.isVisible()){
			//Kill the loading panel and show the table
			loadingPanel.stopTimer();
			layout.show(this, TABLE_PANEL);
		}

	}

	/**
	 * Called exactly once, from the constructor. The returned table's model is the one whose rows
	 * decide when loading ends.
	 */
	protected abstract JTable getTable();
}
