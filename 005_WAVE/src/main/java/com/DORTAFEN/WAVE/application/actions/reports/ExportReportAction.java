package com.DORTAFEN.WAVE.application.actions.reports;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;

@Copyright(value = { "Licensed Materials - Property of Example Software 5648-AE1 (c) Copyright Example Software Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd." })
public class ExportReportAction extends AbstractAction{

	/*
	 * NOTE: the implementation brings up the Save Dialog immediately.
	 */
	private JTable mainTableView;
	protected JDialog pDialog;

	public ExportReportAction(String actionName, JTable mainTableView, Icon icon, JDialog parentFrame) {
		super(actionName, icon);

		this.mainTableView = mainTableView;
		this.pDialog = parentFrame;
		/*
		 * Make sure the export button starts as disabled if we're sure that we're initially
		 * disabled
		 */
		if(this.mainTableView.getRowCount() == 0)
		{
			// Starts disabled on an empty table. The model listener below enables it once rows
			// arrive.
			this.setEnabled(false);
		}

		/*
		 * Add some listens to make sure that the button is enabled if we're supposed to be enabled
		 */

		/*
		 * Listen for columnmodel changes to make sure we have at least 1 column
		 */
		mainTableView.getColumnModel().addColumnModelListener(new TableColumnModelListener(){

			@Override
			public void columnAdded(TableColumnModelEvent arg0) {
				// Adding a column enables export only if rows already exist, so an empty table
				// stays disabled.
				if(ExportReportAction.this.mainTableView.getRowCount() > 0)
				{
					ExportReportAction.this.setEnabled(true);
				}

			}

			@Override
			public void columnMarginChanged(ChangeEvent arg0) {/*No Impact*/}
			public void columnMoved(TableColumnModelEvent arg0) {/*No Impact*/}

			@Override
			public void columnRemoved(TableColumnModelEvent arg0) {
				// Rows are not checked here. Removing the last column disables export even if rows
				// remain.
				if(ExportReportAction.this.mainTableView.getColumnCount() == 0)
				{
					ExportReportAction.this.setEnabled(false);
				}
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent arg0) {/*No Impact*/}

		});


		/*
		 * Listen for table model changes to make sure we have at least 1 row as well
		 */
		mainTableView.getModel().addTableModelListener(new TableModelListener(){

			@Override
			public void tableChanged(TableModelEvent arg0) {
				// Any model change sets enablement from the row count alone, whatever the column
				// count.
				if(ExportReportAction.this.mainTableView.getRowCount() > 0)
				{
					ExportReportAction.this.setEnabled(true);
				}
				else
				{
					ExportReportAction.this.setEnabled(false);
				}

			}

		});

	}

	public void actionPerformed(ActionEvent e) {

		JFileChooser chooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV Files", "csv");
		chooser.setFileFilter(filter);
		int option = chooser.showSaveDialog(pDialog);
		if (option == JFileChooser.APPROVE_OPTION){
			String fileName = chooser.getSelectedFile().getAbsolutePath();
			// ".csv" is added only when the whole absolute path has no dot. For example
			// "/home/u/report" becomes "/home/u/report.csv", but "/home/u.v/report" is left as is.
			if(fileName.indexOf(".") == -1){
				fileName = fileName + ".csv";
			}

			File exportFile = new File(fileName);

			try {

				PrintWriter writer;
				// Creates or truncates the file. If it cannot be opened, FileNotFoundException
				// goes to the catch below.
				writer = new PrintWriter(exportFile);

				/*
				 * Handle the table Header first
				 */
				StringBuffer headerLine = new StringBuffer();
				if (mainTableView != null && mainTableView.getColumnCount() > 0) {
					if (headerLine.length() > 0){
						headerLine.append(this.fileDelimiter);
					}
					// JTable column names and getValueAt both use view indices, so header and
					// cells line up after columns are moved. Rows follow the view's sort order.
					for (int i = 0; i < mainTableView.getColumnCount(); i++) {
						headerLine.append(csvQuote(mainTableView.getColumnName(i)));
						if (i < mainTableView.getColumnCount() - 1){
							headerLine.append(this.fileDelimiter);
						}
					}
				}
				writer.write(headerLine.toString() + EOL_STR);

				/*
				 * Now handle the data
				 */
				int rowCount = mainTableView.getRowCount();

				for (int i = 0; i < rowCount; i++) {
					StringBuffer rowData = new StringBuffer();
					if (mainTableView.getColumnCount() > 0) {
						for (int j = 0; j < mainTableView.getColumnCount(); j++) {
							Object data = mainTableView.getValueAt(i,
									j);
							// A null cell writes an empty field but still gets its delimiter, so
							// every row keeps the same field count.
							if (data != null) {
								rowData.append(csvQuote(data.toString()));
							}

							if (j < mainTableView.getColumnCount() - 1) {
								rowData.append(this.fileDelimiter);
							}
						}
					}

					// Every line ends with CRLF, the last one included.
					writer.write(rowData.toString() + EOL_STR);

				}

				writer.close();
				// Only the file name is shown, not its directory.
				JOptionPane.showMessageDialog(null, "Table data successfully exported to "+ exportFile.getName());

			} catch (FileNotFoundException ee) {

				JOptionPane.showMessageDialog(null, "Could not write to file");
			}

		}


	}

	/**
	 * <p>
	 * Returns a delimited value so that it fits into a CSV file.
	 * Quotes fields containing [,\n\r"]
	 * Escapes double quotes with double quotes.
	 * </p>
	 *
	 * @param value a <code>String</code> value
	 * @return the value quoted for a CSV file
	 */
	private static String csvQuote(String value) {

		/*Check to see if null.  If so, just return*/
		if (value == null) {
			return value;
		}

		/*See if the value contains anything naughty*/
		boolean needsQuotes = value.contains(",");
		needsQuotes = needsQuotes || value.contains("\"");
		needsQuotes = needsQuotes || value.contains("\n");
		needsQuotes = needsQuotes || value.contains("\r");

		/*If it doesn't need to get touched, just return*/
		if (!needsQuotes) {
			return value;
		}

		/*Replace any quotes with double quotes*/
		if (value.contains("\"")) {
			// Example: 5" x, 2 becomes "5"" x, 2" once the quotes are doubled and the value is
			// wrapped.
			value = value.replace("\"", "\"\"");
		}

		/*If it has to get quoted, add them*/
		return "\"" + value + "\"";
	}

	// csvQuote decides quoting by commas, not by this field's value.
	protected String fileDelimiter = DEFAULT_DELIMITER;
	private static final String DEFAULT_DELIMITER = ",";
	private static final String EOL_STR = "\r\n";
    private static final long serialVersionUID = 1L;

}
