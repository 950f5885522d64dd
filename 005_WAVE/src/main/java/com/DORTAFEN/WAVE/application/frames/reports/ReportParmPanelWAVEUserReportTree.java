/*
 * Parameter panel for the user report. Its filter panel holds user, project, LAN and DASD group
 * pattern fields, joined by or/and combos, and populateFilterMap publishes all seven widgets under
 * the FILTER_ keys. To generate the report, it replaces blank or disabled patterns with "*" and
 * builds a tree table over a WAVEUserTreeModel made from the four patterns. It then expands every
 * row, rebuilds one column selector per column, and shows the table on the result card panel.
 * isMatchToFilter keeps every node except Project permissions whose value fails the project
 * pattern and is not "*". An inner tree-table type refuses edits, keeps re-added columns in their
 * original order, and can draw page-width marks for A4, A3 and Letter paper.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.Interface.PageBorderPainter;
import com.DORTAFEN.WAVE.application.subclasses.JCheckBox.checkBoxColumnSelector;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.OrAndCombo;
import com.DORTAFEN.WAVE.application.subclasses.JScrollPanes.WAVEJScrollPaneWithPageBorders;
import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.application.subclasses.TreeTable.JTreeTable;
import com.DORTAFEN.WAVE.application.subclasses.TreeTable.TreeTableModelAdapter;
import com.DORTAFEN.WAVE.application.subclasses.TreeTable.WAVETreeNodeUserPermission;
import com.DORTAFEN.WAVE.application.subclasses.TreeTable.WAVEUserTreeModel;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.jfree.report.util.PageFormatFactory;
import org.jfree.report.util.PageSize;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class ReportParmPanelWAVEUserReportTree extends ReportParmPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Keys under which populateFilterMap stores the filter widgets.
	 */
	public static final String FILTER_NAME = "usernameFilter";
	public static final String FILTER_ORAND1 = "orAnd1Filter";
	public static final String FILTER_PROJECT_NAME = "projectNameFilter";
	public static final String FILTER_ORAND2 = "orAnd2Filter";
	public static final String FILTER_GLAN_NAME = "GLANNameFilter";
	public static final String FILTER_ORAND3 = "orAnd3Filter";
	public static final String FILTER_DASDGROUP_NAME = "DASDGroupNameFilter";

	JTextField usernameFilterField;
	JComboBox orAnd1;
	JTextField projectNameFilterField;
	JComboBox orAnd2;
	JTextField GLANNameFilterField;
	JComboBox orAnd3;
	JTextField DASDGroupFilterField;

	/**
	 * Column IDs. setAvailableFields turns each one into a field entry.
	 */
	static String[] colIDs = new String[] { "Name", "System Name", "Type", "Entry", "Control" };

	// One column selector per column of the tree table, made when the table is set.
	List<checkBoxColumnSelector> columnSelectors = new ArrayList<>();

	public ReportParmPanelWAVEUserReportTree(WAVEReportGeneratorFrame frame) {
		super(frame);
	}

	/**
	 * The columns are those of the tree table; its rows come from the user tree model, not from
	 * the field queries.
	 */
	@Override
	public void setAvailableFields() {
		// LinkedHashMap keeps the fields in colIDs order.
		LinkedHashMap<String, ReportQuery> fields = new LinkedHashMap<>();
		for (String col : colIDs) {
			fields.put(col, new ReportQuery() {
			});
		}
		this.availableFields = fields;
	}

	@Override
	protected void setFilterEnabled(boolean value) {
		usernameFilterField.setEnabled(value);
		orAnd1.setEnabled(value);
		orAnd2.setEnabled(value);
		orAnd3.setEnabled(value);
	}

	/** Shows the given table as the report's table, with a column selector for each column. */
	void setTable(JTable treeTable) {
		this.table = treeTable;
		// The old selectors are dropped, so getSelectorForColumn only ever finds columns of the
		// current table.
		columnSelectors.clear();
		for (int index = 0; index < treeTable.getColumnCount(); index++) {
			// Each selector records its column's position at creation time. columnAdded later uses
			// that position to restore the column's order.
			columnSelectors.add(new checkBoxColumnSelector(treeTable, treeTable.getColumnModel().getColumn(index), index));
		}
	}

	/** The selector of the given column, or null if it has none. */
	checkBoxColumnSelector getSelectorForColumn(TableColumn col) {
		for (checkBoxColumnSelector sel : columnSelectors) {
			// Columns are matched by identity, not by equality.
			if (sel.getTableColumn() == col) {
				return sel;
			}
		}
		return null;
	}

	@Override
	public void populateFilterMap() {
		getFilterMap().put(FILTER_NAME, usernameFilterField);
		getFilterMap().put(FILTER_ORAND1, orAnd1);
		getFilterMap().put(FILTER_PROJECT_NAME, projectNameFilterField);
		getFilterMap().put(FILTER_ORAND2, orAnd2);
		getFilterMap().put(FILTER_GLAN_NAME, GLANNameFilterField);
		getFilterMap().put(FILTER_ORAND3, orAnd3);
		getFilterMap().put(FILTER_DASDGROUP_NAME, DASDGroupFilterField);
	}

	@Override
	boolean isMatchToFilter(Object obj) {
		// Nodes that are not permission nodes always match.
		if (obj instanceof WAVETreeNodeUserPermission) {
			WAVETreeNodeUserPermission tmpNode = (WAVETreeNodeUserPermission) obj;
			WAVEUserPermissionDescriptor tmpPerm = tmpNode.getPermission();
			// Only Project entries are filtered here; all other entry types pass.
			if ("Project".equals(tmpPerm.getEntryType())) {
				// A disabled project field means no project filtering.
				if (projectNameFilterField.isEnabled()) {
					boolean mach = PatternMatch.isMatch(tmpPerm.getEntryValue(), projectNameFilterField.getText());
					if (!mach) {
						// A "*" entry is kept even when it fails the pattern. With pattern "P1",
						// an entry "*" stays and an entry "P2" is dropped.
						if (!tmpPerm.getEntryValue().equals("*")) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	void generateReportData() {
		// A blank user pattern becomes "*". The user field is never checked for being enabled.
		if (usernameFilterField.getText().length() == 0)
			usernameFilterField.setText("*");
		// A disabled field is forced to "*" whatever text it holds, so, for example, a disabled
		// project field showing "P1" is sent as "*".
		if (projectNameFilterField.isEnabled()) {
			if (projectNameFilterField.getText().length() == 0)
				projectNameFilterField.setText("*");
		} else
			projectNameFilterField.setText("*");

		if (GLANNameFilterField.isEnabled()) {
			if (GLANNameFilterField.getText().length() == 0)
				GLANNameFilterField.setText("*");
		} else
			GLANNameFilterField.setText("*");

		if (DASDGroupFilterField.isEnabled()) {
			if (DASDGroupFilterField.getText().length() == 0)
				DASDGroupFilterField.setText("*");
		} else
			DASDGroupFilterField.setText("*");

		// The model receives the four patterns in this order: user, project, LAN, DASD group.
		JTreeTable treeTable = new JTreeTable(new WAVEUserTreeModel(usernameFilterField.getText(),
				projectNameFilterField.getText(), GLANNameFilterField.getText(),
				DASDGroupFilterField.getText())) {
			private static final long serialVersionUID = -4113783997904627854L;

		};

		// The cast relies on the JTreeTable's model being a TreeTableModelAdapter. Expanding every
		// node lets the report show every row.
		TreeTableModelAdapter adapter = (TreeTableModelAdapter) treeTable.getModel();
		adapter.expandAll();
		// Selectors are rebuilt before the table is shown, so they cover exactly the new table's
		// columns.
		setTable(treeTable);
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JScrollPane(treeTable));

		// Table has been created, now paint the page lines and add it to the
		// result card panel
		getResultPanel().add(new WAVEJScrollPaneWithPageBorders(treeTable), "TreeTable");

		// The cast relies on the result panel using CardLayout. The card is shown under the same
		// name it was added with.
		CardLayout layout = (CardLayout) getResultPanel().getLayout();
		layout.show(getResultPanel(), "TreeTable");
	}

	@Override
	public List<String> getCentralizedColumnList() {
		// Returns a new empty list on each call.
		List<String> lst = new ArrayList<>();
		return lst;
	}

	@Override
	JComponent getFirstFocusComponent() {
		return usernameFilterField;
	}

	@Override
	JPanel getInternalFilterPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));

		usernameFilterField = new noEmptyJTextField("*");
		projectNameFilterField = new noEmptyJTextField("*");
		GLANNameFilterField = new noEmptyJTextField("*");
		DASDGroupFilterField = new noEmptyJTextField("*");

		// The project, LAN and DASD group fields start disabled. Each is handed to the OrAndCombo
		// that precedes it.
		projectNameFilterField.setEnabled(false);
		GLANNameFilterField.setEnabled(false);
		DASDGroupFilterField.setEnabled(false);

		orAnd1 = new OrAndCombo(projectNameFilterField);
		orAnd2 = new OrAndCombo(GLANNameFilterField);
		orAnd3 = new OrAndCombo(DASDGroupFilterField);

		// With a nonzero row count, GridLayout derives the column count from how many components
		// are added: the 28 added below over 3 rows give 10 columns.
		JPanel panel = new JPanel(new GridLayout(3, 9, 5, 5));
		panel.add(new JLabel("User Name:"));
		panel.add(new JLabel());
		panel.add(new JLabel("Project Name:"));
		panel.add(new JLabel());
		panel.add(new JLabel("LAN Name:"));
		panel.add(new JLabel());
		panel.add(new JLabel("DASD Group Name:"));
		panel.add(new JLabel());
		panel.add(new JLabel());

		panel.add(usernameFilterField);
		panel.add(orAnd1);
		panel.add(projectNameFilterField);
		panel.add(orAnd2);
		panel.add(GLANNameFilterField);
		panel.add(orAnd3);
		panel.add(DASDGroupFilterField);
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());

		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());

		// Placing the grid WEST keeps it at its preferred width instead of stretching it.
		mainPanel.add(panel, BorderLayout.WEST);

		return mainPanel;
	}

	@Override
	public String getReportTitle() {
		return GlobalProductName.productShortName + " User Report";
	}

	/**
	 * Tree table with read-only cells that keeps re-added columns in their original order and can
	 * draw page-width marks when setPageMarksPainted turns them on.
	 */
	class PageBorderIndicationTreeTable extends JTreeTable implements PageBorderPainter {
		/**
		 * Marks are off until setPageMarksPainted(true) is called.
		 */
		boolean shouldPaintPageMarks = false;

		private static final long serialVersionUID = 1L;

		public PageBorderIndicationTreeTable(WAVEUserTreeModel model) {
			super(model);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false; // Report parameter panel should be not editable
		}

		@Override
		public void columnAdded(TableColumnModelEvent e) {
			super.columnAdded(e);
			// Always set the added column in it's original place in the viewed
			// table
			DefaultTableColumnModel model = (DefaultTableColumnModel) e.getSource();
			// The added column sits at the event's target index.
			TableColumn tmpC = model.getColumn(e.getToIndex());
			checkBoxColumnSelector currSel = getSelectorForColumn(tmpC);
			if (currSel != null) {
				// i counts the shown columns whose original position is smaller. Example: the
				// original positions are 0 to 4, and 0, 2 and 4 are shown. Re-adding 3 appends it,
				// giving 0,2,4,3; two positions are below 3, so i is 2 and the column moves to
				// make 0,2,3,4.
				int i = 0;
				checkBoxColumnSelector tmpSel;
				for (int j = 0; j < getTable().getColumnCount(); j++) {
					tmpSel = getSelectorForColumn(getTable().getColumnModel().getColumn(j));
					if (tmpSel.getIndexInTable() < currSel.getIndexInTable())
						i++;
				}
				// The move starts from the last index, which relies on the new column having been
				// appended at the end.
				moveColumn(getColumnCount() - 1, i);
			}
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (!shouldPaintPageMarks)
				return;

			JViewport viewport = (JViewport) getParent();
			// Fresh copies are taken before any colour or rotation change. Each paper's mark is
			// then drawn from the unrotated origin.
			Graphics prevGForLetter = g.create();
			Graphics prevGForA3 = g.create();

			g.setColor(Color.RED);
			Graphics2D g2d = (Graphics2D) g;
			// The paper height is converted from points to millimetres, 40 mm of margin is
			// removed, and the result is converted back to points. A4 is 842 points, or 297 mm;
			// that leaves 257 mm, which is about 728 points, so the line is drawn at x = 728.
			Paper paperA4 = PageFormatFactory.getInstance().createPaper(PageSize.A4);
			double heightA4 = paperA4.getHeight(); // In points (1/72 inches)
			heightA4 /= 72; // In inches
			heightA4 *= 25.4; // In millimeters
			heightA4 -= 40; // Subtract 40 millimeters for margins
			heightA4 = PageFormatFactory.getInstance().convertMmToPoints(heightA4);

			g2d.drawLine((int) heightA4, 0, (int) heightA4, this.getHeight());
			// After a quarter-turn, the point (x, y) lands at device (-y, x). The label is
			// therefore drawn 2 pixels right of the line and halfway down the viewport.
			g2d.rotate(Math.PI / 2);
			g2d.drawString("A4", viewport.getHeight() / 2, -(int) heightA4 - 2);
			// Draw A3
			g2d = (Graphics2D) prevGForA3;
			g2d.setColor(Color.GREEN);
			Paper paperA3 = PageFormatFactory.getInstance().createPaper(PageSize.A3);
			double heightA3 = paperA3.getHeight(); // In points (1/72 inches)
			heightA3 /= 72; // In inches
			heightA3 *= 25.4; // In millimeters
			heightA3 -= 40; // Subtract 40 millimeters for margins
			heightA3 = PageFormatFactory.getInstance().convertMmToPoints(heightA3);

			g2d.drawLine((int) heightA3, 0, (int) heightA3, this.getHeight());
			g2d.rotate(Math.PI / 2);
			g2d.drawString("A3", viewport.getHeight() / 2, -(int) heightA3 - 2);
			// Draw Letter page line
			prevGForLetter.setColor(Color.BLUE);
			g2d = (Graphics2D) prevGForLetter;
			Paper paperLETTER = PageFormatFactory.getInstance().createPaper(PageSize.LETTER);
			double heightLETTER = paperLETTER.getHeight(); // In points (1/72
															// inches)
			heightLETTER /= 72; // In inches
			heightLETTER *= 25.4; // In millimeters
			heightLETTER -= 40; // Subtract 40 millimeters for margins
			heightLETTER = PageFormatFactory.getInstance().convertMmToPoints(heightLETTER);

			g2d.drawLine((int) heightLETTER, 0, (int) heightLETTER, this.getHeight());
			g2d.rotate(Math.PI / 2);
			g2d.drawString("LETTER", viewport.getHeight() / 2, -(int) heightLETTER - 2);

		}

		@Override
		public boolean isPaintingPageMarks() {
			return shouldPaintPageMarks;
		}

		@Override
		public void setPageMarksPainted(boolean shouldPaint) {
			shouldPaintPageMarks = shouldPaint;
			// Filling the viewport height makes the component at least as tall as the viewport, so
			// the lines run to its bottom.
			setFillsViewportHeight(shouldPaint);
			repaint();
		}
	}

}
