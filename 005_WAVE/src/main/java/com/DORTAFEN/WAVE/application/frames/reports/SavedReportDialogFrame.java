/*
 * Lists saved report templates in a table filtered by data type and privacy, beside a list of
 * clickable data-type labels and a drop-down button for creating a report of a chosen type.
 * Clicking a label stores its tool tip as the current selection and rebuilds the table's row
 * sorter through fireFilterChangeEvent, which also reads the private and global check boxes. The
 * frame registers with WAVEEventManager for report adds, updates and deletes, so the table model
 * refreshes on each change, and dispose removes those registrations. Some labels are added only
 * for site-level administrators or administrators.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.actions.reports.NewReportAction;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.application.subclasses.JButton.JDropDownButton;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ReportTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.SavedReportsTable;
import com.DORTAFEN.WAVE.application.subclasses.labels.ClickableLabel;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

@Copyright(value={"Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2015.  All Rights Reserved. "
        							+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA"
        							+ " ADP Schedule Contract with Example Vendor"})
public class SavedReportDialogFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	public static final String ALL_REPORT_LABEL_TEXT = "All Reports";
	public static final String FRAME_TITLE = "Manage Report Templates";
	SavedReportsTable availableReportTable;
	ReportTableModel mainModel;
	JSplitPane splitPane;
	String currentSelectedLabel;
	JCheckBox privateCB;
    JCheckBox globalCB;
    // Shared by both check boxes, so toggling either one rebuilds the whole filter, not only its
    // own part.
    ItemListener filterChangeListener = new ItemListener()
	{
		
		@Override
		public void itemStateChanged(ItemEvent e)
		{
			fireFilterChangeEvent();
			
		}
	};
	WAVEReportGeneratorFrame frame;
	List<NewReportAction> actionArr = new ArrayList<NewReportAction>();
	JDropDownButton createNewReportButton;
	// Header names in the order reorderColumns applies to the table view; any name the table lacks
	// is skipped.
	final Object[] columns =
		  {
		    "Report Name", "Description", "Data Type", "Created By", "Created At",
		    "Last Modified By", "Last Modified At", "Privacy", "Locked", "IAN"
		  };
	// Every icon is redrawn at 16x16 by getSmallIcon, so labels and menu items line up whatever
	// the size of the source images.
	ImageIcon allReportIcon = getSmallIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("Images/Report_all_icon.png")));
	ImageIcon systemReportIcon = getSmallIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("Images/Report_system_icon.png")));
	ImageIcon CPCReportIcon = getSmallIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("Images/Report_CPC_icon.png")));
	ImageIcon zvmuserReportIcon = getSmallIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("Images/Report_zVMUsers_icon.png")));
	ImageIcon networkReportIcon = getSmallIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("Images/Report_network_icon.png")));
	ImageIcon networkConnectionReportIcon = getSmallIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("Images/Report_network_icon.png")));
	ImageIcon prototypeReportIcon = getSmallIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("Images/Report_prototype_icon.png")));
	ImageIcon dasdVolumeReportIcon = getSmallIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("Images/Report_DASD_volume_icon.png")));
	ImageIcon dasdGroupReportIcon = getSmallIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("Images/Report_DASD_group_icon.png")));
	// These icons come from WAVEImageManager by name, unlike the ones above, which are loaded as
	// classpath resources.
	ImageIcon flaggedReportIcon = getSmallIcon(WAVEImageManager.getInstance().getImageForName("Report_flagged_icon"));
	ImageIcon WAVEUserReportIcon = getSmallIcon(WAVEImageManager.getInstance().getImageForName("Report_wave_user_icon"));
	ImageIcon WAVEUserPermissionReportIcon = getSmallIcon(WAVEImageManager.getInstance().getImageForName("Report_wave_user_permission_icon"));
	ImageIcon customAttributeReportIcon = getSmallIcon(WAVEImageManager.getInstance().getImageForName("Report_custom_attributes_icon"));
	ImageIcon fcpConnectionsReportIcon = getSmallIcon(WAVEImageManager.getInstance().getImageForName("Report_FCP_Connections_icon"));
	
	// Holds the data-type labels in display order; index 0 is always the All Reports label, which
	// initialize selects at start-up.
	List<ClickableLabel> labelList = new ArrayList<ClickableLabel>();
	JPanel mainPanel;
	public SavedReportDialogFrame()
	{
		super(null, FRAME_TITLE, 1000, 430, false);
		shouldDisplayProgInfo(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		initialize();
		// dispose undoes exactly these three registrations, so any change to the set here must be
		// made there as well.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
		
	}
	
	private void initialize()
	{
		labelList.add(new ClickableLabel(ALL_REPORT_LABEL_TEXT, allReportIcon));
		labelList.add(new ClickableLabel("z/VM CPC Report", CPCReportIcon));
		labelList.add(new ClickableLabel("z/VM System Report", systemReportIcon));
		labelList.add(new ClickableLabel("z/VM Guest Report", zvmuserReportIcon));
		labelList.add(new ClickableLabel("z/VM Virtual Network Report", networkReportIcon));
		labelList.add(new ClickableLabel("z/VM Virtual Network Connections Report", networkConnectionReportIcon));
			labelList.add(new ClickableLabel("z/VM Prototype Report", prototypeReportIcon));
		
		// DASD labels are added only for site-level administrators, and the two user labels below
		// only for administrators, so the list holds between 10 and 14 labels.
		if(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
		{
			labelList.add(new ClickableLabel("z/VM DASD Group Report", dasdGroupReportIcon));
			labelList.add(new ClickableLabel("z/VM DASD Volume Report", dasdVolumeReportIcon));
		}
		labelList.add(new ClickableLabel("FCP Connections Report", fcpConnectionsReportIcon));
		labelList.add(new ClickableLabel("Flagged z/VM Object Report", flaggedReportIcon));
		labelList.add(new ClickableLabel("Custom Attributes Report", customAttributeReportIcon));
		if(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())
			labelList.add(new ClickableLabel(ReportManager.WAVE_USER_REPORT, WAVEUserReportIcon));
		if(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())
			labelList.add(new ClickableLabel(ReportManager.WAVE_USER_PERMISSION_REPORT, WAVEUserPermissionReportIcon));
		
		for(final ClickableLabel label : labelList)
		{
			MouseAdapter adapter = new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// Popup checks run on both press and release because platforms differ in which
					// of the two is the popup trigger; a plain left click therefore runs
					// fireLabelClicked twice, and the second call reapplies the same filter.
					super.mousePressed(e);
					if (e.isPopupTrigger()) 
					{
						showPopup(e);
					}
					else if (e.getButton() == MouseEvent.BUTTON1)
					{
						// MouseAdapter has no setBackground, so this call colours the enclosing
						// frame, not the label.
						setBackground(Color.GRAY);
						fireLabelClicked(label);						
					}
				}
				
				@Override
				public void mouseReleased(MouseEvent e)
				{
					super.mouseReleased(e);
					if (e.isPopupTrigger()) 
					{
						showPopup(e);
					}
					else if (e.getButton() == MouseEvent.BUTTON1)
					{
						setBackground(Color.GRAY);
						fireLabelClicked(label);						
					}
				}

				private void showPopup(MouseEvent e)
				{
					// The All Reports label gets no popup because it stands for no single type to
					// create.
					if(!label.getText().equals(ALL_REPORT_LABEL_TEXT))
					{
						JPopupMenu menu = new JPopupMenu();
						menu.add(new NewReportAction("New "+label.getText(), label.getIcon()));
						menu.show(label, e.getX(), e.getY());
					}
				}
			};
			label.addMouseListener(adapter);
	
		}
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JPopupMenu menu = new JPopupMenu();
		Iterator<ClickableLabel> labelI = labelList.iterator();
		while(labelI.hasNext())
		{
			ClickableLabel currLabel = labelI.next();
			if(!currLabel.getText().equals(ALL_REPORT_LABEL_TEXT))
			{
				// Mirrors the per-label popups and skips All Reports, so the drop-down lists one
				// New entry per specific data type.
				menu.add(new NewReportAction("New "+currLabel.getText(), getSmallIcon(currLabel.getIcon())));
			}
		}
		createNewReportButton = new JDropDownButton("Create New Report   ", menu);
		
		// Fourteen rows matches the most labels the list can hold: 7 + 2 + 3 + 2 when the user has
		// both administrator roles.
		JPanel reportTypePanel = new JPanel(new GridLayout(14, 1));
		// Minimum height allows 26 pixels per label, e.g. 12 labels give a 312-pixel minimum.
		reportTypePanel.setMinimumSize(new Dimension(240, labelList.size()*26));
		reportTypePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Data Type"));
		JScrollPane pane = new JScrollPane(reportTypePanel);
		JPanel theLeftPane = new JPanel(new BorderLayout(5, 5));
		JPanel theTopPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		theTopPane.add(createNewReportButton);
		theLeftPane.add(theTopPane, BorderLayout.NORTH);
		theLeftPane.add(pane, BorderLayout.CENTER);
		pane.getVerticalScrollBar().setUnitIncrement(10);
		splitPane.setLeftComponent(theLeftPane);
		// The model is built once from ReportManager's reports; later changes reach it through
		// objectAdded, objectChanged and objectDeleted.
		mainModel = new ReportTableModel(ReportManager.getInstance().getAllReports());
		JPanel availableReportPanel = new JPanel(new BorderLayout());
		availableReportTable = new SavedReportsTable(mainModel);
		reorderColumns(availableReportTable, columns);
		availableReportPanel.add(new JScrollPane(availableReportTable), BorderLayout.CENTER);
		availableReportPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Available Reports"));
		
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.addComponentListener(new ComponentAdapter()
		{
			
			@Override
			public void componentResized(ComponentEvent e)
			{
				// When a resize leaves the divider within 15 pixels of 90, e.g. at 100, it snaps
				// to 90; otherwise its current position is set again so the resize does not move
				// it.
				int diverLocation = splitPane.getDividerLocation();
				if(Math.abs(90-splitPane.getDividerLocation())<15)
				{
					splitPane.setDividerLocation(90);
				}
				else
				{
					splitPane.setDividerLocation(diverLocation);
					super.componentResized(e);
				}
			}
		});
		mainPanel.add(availableReportPanel, BorderLayout.CENTER);
		labelI = labelList.iterator();
		while(labelI.hasNext())
		{
			ClickableLabel currLabel = labelI.next();
			reportTypePanel.add(currLabel);
		}
		
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		privateCB = new JCheckBox("Show Private Reports");
		privateCB.addItemListener(filterChangeListener);
		globalCB = new JCheckBox("Show Global Reports");
		globalCB.addItemListener(filterChangeListener);
		filterPanel.add(privateCB);
		filterPanel.add(globalCB);
		mainPanel.add(filterPanel, BorderLayout.SOUTH);
		splitPane.setRightComponent(mainPanel);
		splitPane.setDividerLocation(270);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		// Selecting the first label must come before the check boxes are ticked, because ticking
		// fires filterChangeListener and fireFilterChangeEvent needs currentSelectedLabel set.
		// Both ticks change state from unselected, so each rebuilds the filter again, ending with
		// all types and both privacy kinds shown.
		fireLabelClicked(labelList.get(0));
		privateCB.setSelected(true);
		globalCB.setSelected(true);
		addButton(new JButton(new AbstractAction("Close"){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
				
			}}));
	}
	
	
	@Override
	public void dispose()
	{
		// Removes the three registrations made in the constructor before the window itself is
		// released.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
		super.dispose();
	}


	public void updateReportList()
	{
		// Resizes the model to the number of objects WAVEPersonalizationManager reports.
		mainModel.setRowCount(WAVEPersonalizationManager.getInstance().personalizationObjectSize());
		
	}


	protected void fireLabelClicked(ClickableLabel label)
	{
		// The tool tip, not the visible text, becomes the filter pattern used in
		// fireFilterChangeEvent.
		currentSelectedLabel = label.getToolTipText();
		Iterator<ClickableLabel> labelI = labelList.iterator(); 
		while(labelI.hasNext())
		{
			ClickableLabel tmpLabel = labelI.next();
			// Marks only the clicked label and clears the clicked state of every other label.
			tmpLabel.setClicked(tmpLabel.equals(label));
		}
		
		fireFilterChangeEvent();
		
	}
	protected void fireFilterChangeEvent()
	{
		// A new sorter is built on each call, so any sort order chosen in the table is dropped
		// whenever the filter changes.
		TableRowSorter<ReportTableModel> tableSorter = new TableRowSorter<ReportTableModel>(mainModel);
		List<RowFilter<ReportTableModel, Object>> reportFilterList = new ArrayList<RowFilter<ReportTableModel,Object>>();
		StringBuffer regex = new StringBuffer();
		// This branch is taken only when the selected label's tool tip equals the All Reports
		// text.
		if(currentSelectedLabel.equals(ALL_REPORT_LABEL_TEXT))
		{
		    Iterator<ClickableLabel> it = labelList.iterator();
		    while(it.hasNext())
		    {
		        ClickableLabel lbl = it.next();
		        // A bar is added only once text exists, and the All label adds nothing, so with
		        // the All label first the pattern becomes tip1|tip2|... with no leading bar.
		        if(regex.length()!=0) regex.append("|");
		        if(!lbl.getText().equals(ALL_REPORT_LABEL_TEXT))
		            regex.append(lbl.getToolTipText());
		    }
		    // regexFilter matches when the pattern is found anywhere in model column 0; tool tips
		    // are used as regular expressions, so any metacharacters in them take their regex
		    // meaning.
		    RowFilter<ReportTableModel, Object> reportTypeFilter = RowFilter.regexFilter(regex.toString(), 0);
		    reportFilterList.add(reportTypeFilter);
		}
		else
		{
			RowFilter<ReportTableModel, Object> reportTypeFilter = RowFilter.regexFilter(currentSelectedLabel, 0);
			reportFilterList.add(reportTypeFilter);
		}
		// Both filters test model column 7 by substring match.
		RowFilter<ReportTableModel, Object> isNotGlobalFilter = RowFilter.regexFilter("Private", 7);
		RowFilter<ReportTableModel, Object> isGlobalFilter = RowFilter.regexFilter("Global", 7);
		
		
		// With both boxes ticked no privacy filter is added; with one ticked only its filter is
		// added; with neither ticked both are added, so a row passes only if column 7 contains
		// both words.
		if(!privateCB.isSelected() || !globalCB.isSelected())
		{
			if(privateCB.isSelected()&&!globalCB.isSelected())
			{
				reportFilterList.add(isNotGlobalFilter);
			}
			else if(!privateCB.isSelected()&&globalCB.isSelected())
			{
				reportFilterList.add(isGlobalFilter);
			}
			else if(!privateCB.isSelected()&&!globalCB.isSelected())
			{
				reportFilterList.add(isGlobalFilter);
				reportFilterList.add(isNotGlobalFilter);
			}
		}
		// andFilter requires every collected filter to match, so the type and privacy conditions
		// combine.
		tableSorter.setRowFilter(RowFilter.andFilter(reportFilterList));
		availableReportTable.setRowSorter(tableSorter);
	}
	
	private ImageIcon getSmallIcon(ImageIcon icon)
	{
		// Draws the source image scaled into a transparent 16x16 ARGB buffer; the second scaling
		// to 16x16 keeps that size.
		BufferedImage bImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D) bImage.getGraphics();
		g2d.drawImage(icon.getImage(), 0,0, 16, 16, null);
		g2d.dispose();
		ImageIcon retImageIcon = new ImageIcon(bImage.getScaledInstance(16, 16, Image.SCALE_DEFAULT));
		return retImageIcon;
	}


	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change)
	{
		// Redraws from the model's data, then calls updateRowCount because an add changes the
		// number of reports.
		mainModel.fireTableDataChanged();
		mainModel.updateRowCount();
		
	}


	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		// An update keeps the same number of reports, so only the data is refreshed.
		mainModel.fireTableDataChanged();
		
	}


	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change)
	{
		mainModel.fireTableDataChanged();
		mainModel.updateRowCount();
		
	}
	
	/**
	 * The report of the selected row of the available reports table, or null when no row is
	 * selected.
	 */
	protected WAVEReportTemplate getSelectedReport()
	{
		int row = availableReportTable.getSelectedRow();
		if (row < 0)
		{
			return null;
		}
		// The selected view row is converted to a model index because sorting and filtering make
		// the two differ, e.g. view row 0 may be model row 5.
		return mainModel.getReportAt(availableReportTable.convertRowIndexToModel(row));
	}

	/** Title of this kind of report list frame. */
	protected String getFrameTitle()
	{
		return FRAME_TITLE;
	}

	/** Double click on a report row; the table itself opens the report here. */
	protected void doDoubleClick()
	{
	}

	/** Right click on a report row; the table itself shows the report menu here. */
	protected void doRightClick(MouseEvent e)
	{
	}

	// Moves each named column, in argument order, to the position equal to its argument index; for
	// names B, A on a table showing A, B, C, B moves to 0 to give B, A, C, and A is already at 1.
	public void reorderColumns(
	      JTable table,
	      Object... columnNames)
	  {
	    TableColumnModel model = table.getColumnModel();
	    for (int newIndex = 0; newIndex < columnNames.length; newIndex++)
	    {
	      try
	      {
	        Object columnName = columnNames[newIndex];
	        // getColumnIndex throws IllegalArgumentException for a header not in the model; the
	        // catch below swallows it so the remaining names are still placed.
	        int index = model.getColumnIndex(columnName);
	        model.moveColumn(index, newIndex);
	      }
	      catch (IllegalArgumentException e)
	      {
	        // ignore this error - the column model was not changed
	      }
	    }
	  }
	
}
