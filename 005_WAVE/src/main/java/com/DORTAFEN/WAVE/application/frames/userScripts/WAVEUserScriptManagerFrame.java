/*
 * Shows a dialog that lists user scripts in a table, with clickable category labels on the left
 * and two checkboxes below the table that together decide which rows are visible. A label click or
 * a checkbox change calls fireFilterChangeEvent, which puts a fresh row sorter on the table that
 * ANDs a category filter with a private/global filter. Any change to the table model rebuilds the
 * category list from the script manager and redraws the labels. Add, delete and update events are
 * registered for in the constructor and unregistered in dispose, and they refresh the model.
 * Subclasses supply the title and the double-click and right-click behaviour, reading the script
 * picked by the last mouse press or release.
 */
package com.DORTAFEN.WAVE.application.frames.userScripts;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IanCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.LockCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.scriptTableModel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

@Copyright(value="Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public abstract class WAVEUserScriptManagerFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * fireFilterChangeEvent compares against this constant, while refreshCategories adds the same
	 * text as a literal, so the two must stay equal for the first label to show every script.
	 */
	protected static final String ALL_SCRIPTS_LABEL_TEXT = "All Scripts";
	protected List<WAVEUserScript> scriptList;
	/**
	 * Distinct category names, with the all-scripts entry always first; cleared and refilled by
	 * refreshCategories.
	 */
	protected CopyOnWriteArrayList<String> categoryList = new CopyOnWriteArrayList<String>();
	
	protected scriptTable availableScriptTable;
	protected scriptTableModel mainModel;
	
	//split pane related(top)
	protected JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	/**
	 * The category name of the clicked label; it must be set before fireFilterChangeEvent runs,
	 * since that method calls equals on it.
	 */
	protected String currentSelectedLabel;
	protected filterCheckBox privateCB;
	protected filterCheckBox globalCB;
	protected JPanel mainPanel;
	
	//left side label panel
	protected CopyOnWriteArrayList<clickableLabel> labelList = new CopyOnWriteArrayList<WAVEUserScriptManagerFrame.clickableLabel>();
	protected ImageIcon scriptIcon = new ImageIcon(this.getClass().getClassLoader().getResource("Images/execute_script_icon.jpg"));
	
	//current selected script
	protected WAVEUserScript currSelectedScript;

	protected JPanel labelPanel;

	public  WAVEUserScriptManagerFrame()
	{
		super(null, "", 850, 400, false);
		this.shouldDisplayProgInfo(false);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The model and table are built before registering for events, so the event callbacks
		// always find mainModel set.
		initialize();
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
	}
	
	protected abstract String getFrameTitle();

	public WAVEUserScript getSelectedScript() {
		return currSelectedScript;
	}
	
	private void initialize() 
	{
		// getFrameTitle is abstract and called during construction, so an override runs before its
		// own class's fields are initialised.
		this.setTitle(getFrameTitle());
		
		//initialize the list of categories
		refreshCategories();
		
		//initialize the left side label
		Iterator<String> catI = this.categoryList.iterator();
		while(catI.hasNext())
		{
			labelList.add(new clickableLabel(catI.next(), scriptIcon));
		}
		// Creates labelPanel on its first call, so it must run before labelPanel is wrapped in the
		// scroll pane below.
		updateLabelPanel();
		
		splitPane.setLeftComponent(new JScrollPane(labelPanel));
		
		//initialize the main model for scripts
		mainModel = new scriptTableModel();
		// Runs on every model change so that a category gained or lost by an add, delete or edit
		// is reflected in the labels.
		mainModel.addTableModelListener(new TableModelListener() {
			
			@Override
			public void tableChanged(TableModelEvent e)
			{
				Runnable runnable = new Runnable() {
					
					@Override
					public void run()
					{
						//refresh the category list
						refreshCategories();

						Iterator<String> catI = categoryList.iterator();
						labelList.clear();
						while(catI.hasNext())
						{
							labelList.add(new clickableLabel(catI.next(), scriptIcon));
						}
						// updateLabelPanel adds a new grid and spacer without removing anything,
						// so the old ones are cleared first to avoid stacked copies.
						labelPanel.removeAll();
						updateLabelPanel();
						labelPanel.repaint();
					}
				};
				WaveSwingUtilities.invokeNowOrLater(runnable);
			}
		});
		WAVEEventManager.getInstance().registerWAVEUserScriptTableModel(mainModel);
		
		//initialize the main panel(top right)
		JPanel availableScriptsPanel = new JPanel(new BorderLayout());
		availableScriptsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Available Scripts"));
		availableScriptTable = new scriptTable(mainModel);
		availableScriptsPanel.add(new JScrollPane(availableScriptTable), BorderLayout.CENTER);
		
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(availableScriptsPanel, BorderLayout.CENTER);
		
		//create the filter panel
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		privateCB = new filterCheckBox("Show Private Scripts");
		globalCB = new filterCheckBox("Show Global Scripts");
		filterPanel.add(privateCB);
		filterPanel.add(globalCB);
		mainPanel.add(filterPanel, BorderLayout.SOUTH);
		
		//set the components in the split pane
		splitPane.setRightComponent(mainPanel);
		splitPane.setOneTouchExpandable(true);
		this.getContentPane().add(Box.createRigidArea(new Dimension(1, 5)), java.awt.BorderLayout.NORTH);
		this.getContentPane().add(splitPane, java.awt.BorderLayout.CENTER);
		
		//left side label related
		fireLabelClicked(labelList.get(0));	//fire label click
		// Each setSelected changes the state, which fires the item listener, so the filter is
		// rebuilt twice; after both calls no private/global filter applies.
		privateCB.setSelected(true);	//fire filter action
		globalCB.setSelected(true);		//fire filter action
		
		//set the size of the split panel UI once open
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowActivated(WindowEvent e)
			{
				super.windowActivated(e);
			}
			
			@Override
			public void windowOpened(WindowEvent e)
			{
				super.windowOpened(e);
				// Labels only have a real width after layout, so the divider is placed when the
				// window opens, 10 pixels past the label panel.
				splitPane.setDividerLocation(labelPanel.getWidth()+10);
			}
		});
		
		//add the buttons now
		this.addButton(new JButton(new createNewScriptAction()));
		this.addButton(new JButton(new AbstractAction("Close") {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Clearing the selection means a caller reading getSelectedScript after Close gets
				// null.
				currSelectedScript = null;
				dispose();
			}
		}));
	}
	
	protected void updateLabelPanel()
	{
		if(labelPanel == null)
		{
			labelPanel = new JPanel(new BorderLayout(5,5));
			labelPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Categories"));
		}
		// One grid row per label; refreshCategories always adds the all-scripts entry, so its
		// callers never pass a row count of zero.
		JPanel labelP = new JPanel(new GridLayout(labelList.size(), 1, 5, 5));
		Iterator<clickableLabel> labelI = labelList.iterator();
		while(labelI.hasNext())
		{
			clickableLabel label = labelI.next();
			labelP.add(label);
		}
		labelPanel.add(labelP, BorderLayout.NORTH);
		// The empty centre panel takes the spare height so the labels stay packed at the top.
		labelPanel.add(new JPanel(), BorderLayout.CENTER);
		splitPane.setDividerLocation(labelPanel.getWidth());
	}

	protected void fireLabelClicked(clickableLabel label)
	{
		// The tooltip was set to the label text in the constructor, so it holds the category name.
		this.currentSelectedLabel = label.getToolTipText();
		Iterator<clickableLabel> labelI = labelList.iterator();
		while(labelI.hasNext())
		{
			clickableLabel tmpLabel = labelI.next();
			// Only the clicked label gets the selected look, and every other label is reset to the
			// default.
			tmpLabel.setClicked(tmpLabel.equals(label));
		}
		fireFilterChangeEvent();
	}
	
	protected void refreshCategories(){
		categoryList.clear();
		categoryList.add("All Scripts");
		List<WAVEUserScript> list = WAVEUserScriptManager.getInstance().getScriptList();
		Iterator<WAVEUserScript> scriptI = list.iterator();
		while(scriptI.hasNext())
		{
			WAVEUserScript tmpScript = scriptI.next();
			String tmpCategory = tmpScript.getPropertyValue("User_Script_Category");
			// Duplicates are skipped, so order follows first appearance: scripts in categories A,
			// B, A give all-scripts, A, B.
			if(!categoryList.contains(tmpCategory))
			{
				categoryList.add(tmpCategory);
			}
		}
		
	}
	
	/**
	 * fires when the filter is changed
	 */
	protected void fireFilterChangeEvent()
	{
		// A new sorter is made on each change, replacing the auto-created one along with any
		// column sort order the user chose.
		TableRowSorter<scriptTableModel> tableSorter = new TableRowSorter<scriptTableModel>(mainModel);
		java.util.List<RowFilter<scriptTableModel, Object>> reportFilterList = new ArrayList<RowFilter<scriptTableModel,Object>>();
		
		if(!currentSelectedLabel.equals(ALL_SCRIPTS_LABEL_TEXT))
		{
			// Column indexes are model indexes, so this still sees columns removed from the view.
			// regexFilter matches with find(), so the quoted text is anchored to match the whole value.
			RowFilter<scriptTableModel, Object> reportTypeFilter = RowFilter.regexFilter("^" + Pattern.quote(currentSelectedLabel) + "$", 3);
			reportFilterList.add(reportTypeFilter);
		}

		// Column 8 is a model index holding the global flag as Yes or No text.
		RowFilter<scriptTableModel, Object> isNotGlobalFilter =	RowFilter.regexFilter("No",8);
		RowFilter<scriptTableModel, Object> isGlobalFilter = RowFilter.regexFilter("Yes",8);

		// With only private checked, No rows are kept; with only global checked, Yes rows are
		// kept; with both checked, this block adds nothing.
		if(!privateCB.isSelected() || !globalCB.isSelected()){ //If both selected then no filter is applied. Else apply filter
			if(privateCB.isSelected() && !globalCB.isSelected()){
				reportFilterList.add(isNotGlobalFilter);
			}
			else if(!privateCB.isSelected() && globalCB.isSelected()){
				reportFilterList.add(isGlobalFilter);
			}
			else if(!privateCB.isSelected() && !globalCB.isSelected()){
				// neither box checked: no row can match both filters, so nothing is shown
				reportFilterList.add(isGlobalFilter);
				reportFilterList.add(isNotGlobalFilter);
			}
		}

		// If no filter was added (all-scripts label with both boxes checked), the AND over an
		// empty list accepts every row.
		tableSorter.setRowFilter(RowFilter.andFilter(reportFilterList));
		availableScriptTable.setRowSorter(tableSorter);
	}

	//for the scroller panel
	class clickableLabel extends JLabel
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Captured after the white background is set, so unselected labels return to white.
		 */
		Color defaultBackground;
		
		public clickableLabel(String text, ImageIcon icon)
		{
			super(text, icon, JLabel.LEFT);
			this.setBackground(Color.WHITE);
			this.setOpaque(true);
			this.setBorder(new CompoundBorder(new LineBorder(Color.BLACK, 1, true), new EmptyBorder(10, 10, 10, 10)));
			this.setMinimumSize(new Dimension(40,40));
			this.setToolTipText(text);
			defaultBackground = this.getBackground();
			this.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					// Turns gray at once; fireLabelClicked then applies the full selected style
					// through setClicked.
					clickableLabel.this.setBackground(Color.GRAY);
					fireLabelClicked(clickableLabel.this);
				}
			});
		}
		
		/**
		 * The selected label gets a 2-pixel border and a gray background, and the others get a
		 * 1-pixel border.
		 */
		public void setClicked(boolean selected)
		{
			if(selected)
			{
				setBackground(Color.GRAY);
				setBorder(new CompoundBorder(new LineBorder(Color.BLACK, 2, true), new EmptyBorder(10, 10, 10, 10)));
			}
			else
			{
				setBackground(defaultBackground);
				setBorder(new CompoundBorder(new LineBorder(Color.BLACK, 1, true), new EmptyBorder(10, 10, 10, 10)));
			}
		}
	}
	
	class filterCheckBox extends JCheckBox
	{
		private static final long serialVersionUID = 1L;

		public filterCheckBox(String text)
		{
			super(text);
			// An item event also fires when setSelected is called in code, not only on user
			// clicks.
			this.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					fireFilterChangeEvent();
				}
			});
		}
	}
	
	class scriptTable extends JTable
	{
		private static final long serialVersionUID = 1L;

		public scriptTable(DefaultTableModel model)
		{
			super(model);
			this.getTableHeader().setReorderingAllowed(false);
			// This auto-created sorter is replaced as soon as fireFilterChangeEvent runs.
			setAutoCreateRowSorter(true);
			this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The category column is only hidden from the view; the model keeps it, so the
			// category filter on model column 3 still works.
			this.removeColumn(this.getColumn("Script Category"));
			getColumn("Locked").setCellRenderer(new LockCellRenderer());
			getColumn("IAN").setCellRenderer(new IanCellRenderer());
			
			HashMap<String, Color> colorCodeMap = new HashMap<String, Color>();
			colorCodeMap.put("Ok", Color.GREEN);
			colorCodeMap.put("Error", Color.RED);

			// The index is taken from the view's column model, after the category column has been
			// removed.
			getColumn("Sync Status")
				.setCellRenderer(new StatusIndicationWithColorCellRenderer(colorCodeMap, this.getColumnModel().getColumnIndex("Sync Status")));
			getColumn("Sync Status").setMinWidth(80);
			this.addMouseListener(new MouseAdapter()
			{
				private void setSelection(MouseEvent e)
				{
					scriptTableModel model = (scriptTableModel)getModel();
					int index = rowAtPoint(e.getPoint());
					// The view row is converted to a model row because sorting and filtering
					// reorder rows in the view.
					int actualIndex = convertRowIndexToModel(index);
					currSelectedScript = model.getScriptAt(actualIndex);
					
					// Selecting explicitly means a right-click also selects the row before any
					// popup is shown.
					getSelectionModel().setSelectionInterval(index, index);
				}
				
				@Override
				public void mousePressed(MouseEvent e)
				{
					super.mousePressed(e);
					setSelection(e);
					// The popup trigger is checked on both press and release because platforms
					// differ in which of the two events reports it.
					handlePopup(e);
				}
				
				@Override
				public void mouseClicked(MouseEvent e)
				{
					super.mouseClicked(e);
					if(e.getClickCount() == 2)
					{
						// currSelectedScript was already set by the press that began this click.
						doDoubleClick();
					}
				}
			
				@Override
				public void mouseReleased(MouseEvent e)
				{
					setSelection(e);
					handlePopup(e);
				}
				
				private void handlePopup(MouseEvent e)
				{
					if( e.isPopupTrigger() )
					{
						doRightClick(e);
					}
				}
			});
		}
		
		@Override
		public boolean isCellEditable(int row, int column)
		{
			// The table is read-only; the subclass handlers act on the selected script instead.
			return false;
		}
		
		@Override
		public String getToolTipText(MouseEvent event)
		{
			int row = this.rowAtPoint(event.getPoint());
			scriptTableModel model = (scriptTableModel)getModel();
			// The view row is mapped to the model row; a null script gives an empty tooltip.
			WAVEUserScript tmpScript = model.getScriptAt(this.convertRowIndexToModel(row));
			if(tmpScript == null)
			{
				return "";
			}else{
				String tmpStr = "<u>Script Name</u>: " + tmpScript.getName() + "<br>";
				String tmpDesc = tmpScript.getPropertyValue("User_Script_Description");
				// Long descriptions are cut to their first 50 characters plus an ellipsis, so an
				// 80-character description shows 50.
				if(tmpDesc.length() > 50)
				{
					tmpDesc = tmpDesc.substring(0, 50) + "...";
				}
				tmpStr += "<u>Script Description</u>: <br>" + tmpDesc + "<br>";
				// Tooltip HTML ignores newlines, so they become line breaks; the note text is
				// converted separately below.
				tmpStr = tmpStr.replaceAll("\n", "<br>");
				tmpStr = "<HTML>" + tmpStr + "<br>";
				
				if(tmpScript.hasIAN())
				{
					String finalIAN = tmpScript.getIAN();
					if(finalIAN.length() > 50)
					{
						finalIAN = finalIAN.substring(0, 50) + "...";
					}
					tmpStr += "<br><table><tr bgcolor=\""+ "#FFFF00" + "\"><td><b>IAN:</b><br>" + finalIAN.replace("\n", "<br>") + "</td></tr></table>" +"<br>";
				}
				
				// The title picks the hint text; the load subclass returns exactly this title.
				if(WAVEUserScriptManagerFrame.this.getFrameTitle().equals("Load Script"))
				{
					//loading script. no need to edit
					tmpStr += "<br>(Double click to load script)</HTML>";
				}
				else
				{
					if((tmpScript.isLocked()))
					{
						tmpStr += "<br>(Double click to View the script)</HTML>";
					}else
					{
						// A user who is not a site-level admin sees the view-only hint when the
						// script is global or was created by someone else.
						if((!(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
							&& (!tmpScript.getPropertyValue("User_Script_Created_By").toString().equals(WAVEvariables.getInstance().getCurrWAVEUser().toString()) || tmpScript.isGlobal())))
						{
							tmpStr += "<br>(Double click to View the script, only SLA can edit the script)</HTML>";
						}
						else
						{
							tmpStr += "<br>(Double click to Edit the script)</HTML>";
						}

					}
					
				}
				return tmpStr;
			}
		}
	}
	
	@Override
	public void dispose()
	{
		// Unregistering before super.dispose stops change events from reaching a closed dialog.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
		super.dispose();
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change)
	{
		Runnable runnable = new Runnable() {
			
			@Override
			public void run()
			{
				// The model refresh runs inside the runnable, which is handed to invokeNowOrLater,
				// as the label rebuild is.
				mainModel.updateRowCount();
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor chnage)
	{
		Runnable runnable = new Runnable() {
			
			@Override
			public void run()
			{
				mainModel.updateRowCount();
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		Runnable runnable = new Runnable() {
			
			@Override
			public void run()
			{
				// Changed scripts redraw every row, which also makes the model listener rebuild
				// the category labels.
				mainModel.fireTableDataChanged();
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	protected abstract void doDoubleClick();

	protected abstract void doRightClick(MouseEvent e);
	
	/**
	 * Opens the script creation window from the manager's button row.
	 */
	class createNewScriptAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		public createNewScriptAction()
		{
			super("Create New Script", scriptIcon);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			UserScriptCreateFrame frame = new UserScriptCreateFrame();
			// The creation window is made modal only when this dialog is, so it follows the
			// manager's own modality.
			if(isModal())
			{
				frame.setModal(true);
			}
			frame.setVisible(true);
		}
	}
}
