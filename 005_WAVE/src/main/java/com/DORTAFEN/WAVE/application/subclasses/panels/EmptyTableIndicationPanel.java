/*
 * Shows a JTable inside a scroll pane, or a FadingPanel message in its place, using a CardLayout
 * whose card follows the model's row count. The constructor builds both cards and registers the
 * panel as a listener on the table model, so tableChanged re-picks the card on every model event.
 * When a fixed table is given, it becomes a frozen row header. That header shares the main table's
 * row sorter and selection model, its vertical scrolling is kept in step, and Ctrl+C in either
 * table copies the selected rows of both as tab-separated text.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014, 2015, 2016.  All"
		+ " Rights Reserved. US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP"
		+ " Schedule Contract with Example Vendor Co.")
public class EmptyTableIndicationPanel extends JPanel implements TableModelListener
{

	private static final long serialVersionUID = 1L;
	
	public static final String EMPTY_TABLE_PANEL = "EmptyTablePanel";
	public static final String TABLE_PANEL = "TablePanel";
	JPanel mainPanel = new JPanel(new CardLayout());
	JTable table;
	String emptyTableText;
	JScrollPane tableScrollPane;
	FadingPanel fadingPanel;
	JPanel tablePanel = new JPanel(new BorderLayout(5, 5));
	Color backgroundColor = Color.DARK_GRAY;
	/**
	 * Rows the model must exceed before tableChanged shows the table card; 0 means any single row
	 * is enough.
	 */
	int minimumRowsToDisplayTable;
	
	/**
	 * Will create this EmptyTableIndicationPanel with the table passed as parameter if the table
	 * has more rows than the minimumRowsToDisplayTable parameter. 
	 */
	public EmptyTableIndicationPanel(JTable table, int minimumRowsToDisplayTable, String emptyTableText)
	{
		this(null, table, minimumRowsToDisplayTable, emptyTableText);
	}
	
	public EmptyTableIndicationPanel(JTable fixedTable, JTable table, int minimumRowsToDisplayTable, String emptyTableText)
	{
		super(new BorderLayout(5, 5));
		this.add(mainPanel, BorderLayout.CENTER);

		this.minimumRowsToDisplayTable = minimumRowsToDisplayTable;
		this.table = table;
		this.emptyTableText = emptyTableText;
		// The preferred viewport is the full column width by ten rows, e.g. a 16 px row height
		// gives 160 px.
		int numOfVisibleRows = 10;
		int cols =  table.getColumnModel().getTotalColumnWidth();
		int rows = table.getRowHeight() * numOfVisibleRows;
		Dimension d = new Dimension(cols, rows);
		table.setPreferredScrollableViewportSize(d);

		tableScrollPane = new JScrollPane(this.table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	
		// Frozen-column mode: the fixed table is placed as the scroll pane's row header and bound
		// to the main table's sorting, selection, scrolling and copy key.
		if (fixedTable != null) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 
			table.setColumnSelectionAllowed(false);
			// The main table's sorter is reused, or one is built over its model. Giving the same
			// sorter to the fixed table keeps both tables in one row order, which assumes the
			// fixed table's model holds the same rows.
			RowSorter sorter = table.getRowSorter();
             if (sorter == null) {
                 sorter = new TableRowSorter<>(table.getModel());
             }
             table.setRowSorter(sorter);
             
			fixedTable.setRowSorter(table.getRowSorter());
			
			//Don't allow to reorder columns:
			fixedTable.getTableHeader().setReorderingAllowed(false);
			table.getTableHeader().setReorderingAllowed(false);
			
			// The fixed table's viewport and maximum size are pinned to its full preferred size,
			// so the row header keeps every fixed column on screen.
			Dimension fixedSize = fixedTable.getPreferredSize();
			fixedTable.setPreferredScrollableViewportSize(fixedSize);
			fixedTable.setMaximumSize(fixedSize);

			tableScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,
					fixedTable.getTableHeader());
			tableScrollPane.setRowHeaderView(fixedTable);
			
			// With one shared selection model, selecting a row in either table selects it in both.
			// The posted repaint redraws the whole scroll pane after each change.
			fixedTable.setSelectionModel(table.getSelectionModel());
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					 SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							tableScrollPane.repaint();
						}
					});
				}
			});
			// When the row header viewport moves on its own, such as by a wheel scroll over the
			// fixed table, its y position is copied to the main vertical scroll bar so the rows
			// line up again.
			tableScrollPane.getRowHeader().addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					JViewport viewport = (JViewport) e.getSource();
					tableScrollPane.getVerticalScrollBar().setValue(
							viewport.getViewPosition().y);
				}
			});
			
			ActionListener al = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doCopy(table, fixedTable);
				}
			};
			// The same Ctrl+C action is registered on both tables and fires only while that table
			// has focus.
			KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
			table.registerKeyboardAction(al, "Copy", copy, JComponent.WHEN_FOCUSED);
			fixedTable.registerKeyboardAction(al, "Copy", copy, JComponent.WHEN_FOCUSED);
			
		}

		// The minimum height fits two rows, their margins and 5 px, e.g. 16 px rows with a 1 px
		// margin give 39 px.
		tableScrollPane.setMinimumSize(new Dimension(100, table.getRowHeight() * 2 +
				table.getRowMargin() * 2 + 5));
		tableScrollPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// The click point is in the scroll pane's coordinates. When the table does not
				// contain it, the shared selection is cleared.
				if (!EmptyTableIndicationPanel.this.table.contains(e.getPoint()) )
				{
					EmptyTableIndicationPanel.this.table.getSelectionModel().clearSelection();
				}
			}
		});
		
		tablePanel.add(tableScrollPane, BorderLayout.CENTER);
		mainPanel.add(tablePanel, TABLE_PANEL);

		fadingPanel = new FadingPanel(this.emptyTableText);
		fadingPanel.showText();
		mainPanel.add(fadingPanel, EMPTY_TABLE_PANEL);
		
		// The model must be a DefaultTableModel, or this cast throws ClassCastException.
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.addTableModelListener(this);

		CardLayout layout = (CardLayout) mainPanel.getLayout();
		// The first card depends only on whether the model is empty. Every later model event
		// applies minimumRowsToDisplayTable instead.
		if (model.getRowCount() == 0)
			layout.show(mainPanel, EMPTY_TABLE_PANEL);
		else
			layout.show(mainPanel, TABLE_PANEL);
	}

	/**
	 * Each selected view row is written as fixed-table cells and then main-table cells. Every
	 * non-null value is followed by a tab, CR and LF inside strings become spaces so one row stays
	 * on one line, and the row ends in a newline. For example, cells "A\nB", 3 and null give "A
	 * B\t3\t\n". A null cell adds nothing, not even a tab.
	 */
	private void doCopy(JTable table, JTable fixedTable) {
		int[] selectedRowArr = table.getSelectedRows();
		StringBuilder clipboardString = new StringBuilder();
		for (int selectedRow : selectedRowArr) {
			int columnCountFixedTable = fixedTable.getColumnCount(); 
			for (int column = 0; column < columnCountFixedTable; column++) { 
				if (fixedTable.getValueAt(selectedRow, column) != null) {
					if ((fixedTable.getValueAt(selectedRow, column)) instanceof String)
						clipboardString.append(((String) fixedTable.getValueAt(selectedRow, column)).replaceAll("\\r|\\n", " ").toString());
					else
						clipboardString.append(fixedTable.getValueAt(selectedRow, column));
					clipboardString.append('\t');
				}
			}
			
			int columnCountMainTable = table.getColumnCount(); 
			for (int column = 0; column < columnCountMainTable; column++) { 
				if (table.getValueAt(selectedRow, column) != null  ) {
					if ((table.getValueAt(selectedRow, column)) instanceof String)
						clipboardString.append(((String) table.getValueAt(selectedRow, column)).replaceAll("\\r|\\n", " ").toString());
					else
						clipboardString.append(table.getValueAt(selectedRow, column));
					clipboardString.append('\t');
				}
			}
			
			clipboardString.append('\n');
		}
		StringSelection selection = new StringSelection(clipboardString.toString());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The StringSelection is passed as both the contents and the clipboard owner.
		clipboard.setContents(selection, selection);
	}

	/**
	 * @param rows The minimum row to display a table is rows. If the table has rows + 1 it will be displayed.
	 */
	public void setMinimumRowsToDisplayTable(int rows)
	{
		// The new threshold takes effect at the next model event; the card shown now is left as it
		// is.
		this.minimumRowsToDisplayTable = rows;
	}
	
	public EmptyTableIndicationPanel(JTable table, String emptyTableText)
	{
		// A threshold of 0 shows the table as soon as the model has one row.
		this(table, 0, emptyTableText);
	}
	
	public void setBackgroundColorForText(Color c)
	{
		this.backgroundColor = c;
		// The colour is forwarded to the fading panel's text rectangle, which is what is actually
		// drawn.
		this.fadingPanel.setRectBackgroudColor(c);
		this.repaint();
	}
	
	public FadingPanel getFadingPanel()
	{
		return fadingPanel;
	}
	
	public void setFadingText(String text)
	{
		fadingPanel.setFadingText(text);
		fadingPanel.repaint();
	}
	
	public void startFadingAnimation()
	{
		fadingPanel.startTimer();
	}
	
	public void stopFadingAnimation()
	{
		fadingPanel.stopTimer();
	}
	
	public JPanel getTablePanel()
	{
		return tablePanel;
	}
	
	public JTable getTable()
	{
		return table;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Rows are counted on the model, not the view, so rows a sorter filters out still count.
		// For example, with a threshold of 2, three model rows show the table and two show the
		// message.
		int rowCount = table.getModel().getRowCount();
		CardLayout layout = (CardLayout) mainPanel.getLayout();
		if (rowCount > minimumRowsToDisplayTable)
			showLayout(layout, TABLE_PANEL);
		else
			showLayout(layout, EMPTY_TABLE_PANEL);
		
	}
	
	/**
	 * The parameter tablePanel is a card name and shadows the tablePanel field. The switch is
	 * wrapped in a Runnable and handed to WaveSwingUtilities.invokeNowOrLater.
	 */
	public void showLayout(final CardLayout layout, final String tablePanel)
	{
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				layout.show(mainPanel, tablePanel);
			}
		};
		
		WaveSwingUtilities.invokeNowOrLater(runnable);
		
	}

	public void addTableMouseListener(MouseListener mouseListener) {
		// The listener goes on the scroll pane, not the table, so it receives clicks on the scroll
		// pane itself, as the clear-selection listener above does.
		tableScrollPane.addMouseListener(mouseListener);
	}

}
