/*
 * Shows the processed change descriptors held by ChangeDescriptorManager in a top table, and
 * per-type counts of those changes in a bottom table. Neither table model keeps its own data. The
 * first reads the manager's processed list cell by cell, and the second reads a map that
 * refreshStats rebuilds from that list. The frame is registered as a processed-size listener, so
 * each size change resets the first model's row count and rebuilds the statistics. A second,
 * anonymous listener writes the queue size into the title.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.Sync.WAVEProcessedChangeDescriptor;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * This class display a panel with ACS Log
 */
@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 "
		+"(c) Copyright Sample Vendor 2014, 2015.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure "
		+"restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEChangeDescriptorLog extends WAVEDialogFrame implements CDQueueSizeListener{
	/**
	 * Column headers of the change table; CDTableModel.getValueAt answers by these four indexes.
	 */
	private static final String[] changesCols ={"Change #","Object Type","Object ID","Change Type"};
	/**
	 * Headers of the statistics table; CDstatsTableModel answers only for columns 0 to 2.
	 */
	private static final String[] changesStatsCols ={"Object Type","Change Type","Count"};	
	
	public static final String FRAME_TITLE_BASE="ACS Log";
	public static final String STR_EMPTY_INDICATION="ACS Log Is Empty";
	private static final long serialVersionUID = 1L;
	private CDTableModel model;
	private CDstatsTableModel statsModel;

	public WAVEChangeDescriptorLog() {
		// The title starts at zero and changes only when the queue-size listener fires.
		super(null, FRAME_TITLE_BASE + " (0 currently in queue)", 400, 600, false);
		shouldDisplayProgInfo(false);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		initialize();
		
		setMinimumSize(new Dimension(720, 600));
		// Registers this frame so that sizeChanged runs when the processed list changes size.
		ChangeDescriptorManager.getInstance().registerProcessedSizeListener(this);
		ChangeDescriptorManager.getInstance().registerQueueSizeListener(new CDQueueSizeListener(){

			@Override
			public void sizeChanged(final int newSize) {
				// Posts the title update so the setTitle call runs on the Swing event dispatch
				// thread, whatever thread reports the size.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setTitle(FRAME_TITLE_BASE + " (" + newSize + " currently in queue)"); //update the header of this frame
					}
				});				
			}
		});
	}

	private void initialize(){
		//ChangeDescriptorsCol :"Change #","Object Type","Object ID","Change Type" 
		model=new CDTableModel(changesCols,0);
		// Only the row count is stored in the model; cell values are read from the processed list
		// on demand.
		model.setRowCount(ChangeDescriptorManager.getInstance().getProcessedList().size());
		WAVEUneditableTable table=new WAVEUneditableTable(model);
	    table.addMouseListener(new MouseAdapter()
	    {
	       public void mousePressed(MouseEvent e)
	       {
	          // The popup trigger is checked on both press and release because platforms differ in
	          // which mouse event signals it.
	          if (e.isPopupTrigger())
	             showPopup(e);
	       }

	       public void mouseReleased(MouseEvent e)
	       {
	          if (e.isPopupTrigger())
	             showPopup(e);
	       }
	       
	       private void showPopup(MouseEvent e)
	       {
	          JPopupMenu menu = new JPopupMenu();
	          menu.add(new AbstractAction("Clear processed Updates"){
					private static final long serialVersionUID = 1L;
	
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Asks the manager to clear its processed changes; the tables themselves
						// refresh only through sizeChanged.
						ChangeDescriptorManager.getInstance().cleanProcessed();
					}});
	          menu.show((JComponent)e.getSource(), e.getX(), e.getY());
	       }
	    });
	    // Preferred widths divide the spare space, with most of it going to the Object ID column.
	    // The minimum widths below keep each column readable when the frame narrows.
	    table.getColumnModel().getColumn(0).setPreferredWidth(50);
	    table.getColumnModel().getColumn(1).setPreferredWidth(100);
	    table.getColumnModel().getColumn(2).setPreferredWidth(1000);
	    table.getColumnModel().getColumn(3).setPreferredWidth(50);
	    
		
	    table.getColumnModel().getColumn(0).setMinWidth(70);
	    table.getColumnModel().getColumn(1).setMinWidth(150);
	    table.getColumnModel().getColumn(2).setMinWidth(200);
	    table.getColumnModel().getColumn(3).setMinWidth(100);
	    
	    statsModel=new CDstatsTableModel(changesStatsCols, 0);
	    JTable statsTable=new WAVEUneditableTable(statsModel);
	    // Builds the counts once when the frame opens; later rebuilds come from sizeChanged.
	    statsModel.refreshStats();
	    
	    JSplitPane spltPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	    
	    EmptyTableIndicationPanel cdPanel = new EmptyTableIndicationPanel(table, STR_EMPTY_INDICATION);
	    cdPanel.setBorder(new TitledBorder(new EtchedBorder(), "Objects changes"));
	    spltPane.setTopComponent(cdPanel);
	    EmptyTableIndicationPanel statsPanel = new EmptyTableIndicationPanel(statsTable, STR_EMPTY_INDICATION);
	    statsPanel.setBorder(new TitledBorder(new EtchedBorder(), "Changes statistics"));
	    spltPane.setBottomComponent(statsPanel);
	    add(spltPane,BorderLayout.CENTER);	  
	    // Places the divider 400 pixels from the top, giving the change table most of the
	    // 600-pixel minimum height.
	    spltPane.setDividerLocation(400);
	    addCloseButton("Close");
	}
	
	

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame#dispose()
	 */
	@Override
	public void dispose() {
		// Removing the listener stops the manager from calling sizeChanged on a disposed frame.
		ChangeDescriptorManager.getInstance().unRegisterProcessedSizeListener(this);
		super.dispose();
	}



	/**
	 * Model whose getValueAt ignores its own stored rows and reads the manager's processed list by
	 * row index. Its row count must therefore not exceed the list's current size.
	 */
	static class CDTableModel extends DefaultTableModel{
		private static final long serialVersionUID = 1L;
		
		public CDTableModel(Object[] cols, int rows){
			super(cols, rows);

		}
		/*
		 *(non-Javadoc)
	     * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
	     */
	    @Override
		public Object getValueAt(int row, int column) {
			WAVEProcessedChangeDescriptor cd = ChangeDescriptorManager.getInstance().getProcessedList().get(row);
			// Column 0 shows the zero-based position in the processed list, not a value taken from
			// the descriptor.
			if (column==0)
				return row;
			if (column==1){
				return WAVEconv.convertBTSTypeToHumanReadable(cd.getObjectType());
			}
			if (column==2){
				// The Object ID column shows the PROCESSED_NAME property, or an empty string when
				// that property is not set.
				if ((cd.getObjectProperty("PROCESSED_NAME"))==null) 
					return "";
				return cd.getObjectProperty("PROCESSED_NAME");
			}
			if (column==3){
				// Change codes A, U and D map to words. Any other code shows N/A, and a null code
				// shows an empty string.
				if (cd.getChangeType()!=null){
					String type=cd.getChangeType();
					if (type.equals("A"))
						return "Add";
					if (type.equals("U"))
						return "Update";
					if (type.equals("D"))
						return "Delete";
					return "N/A";
				}
				return "";
			}				
			return null; //empty cell!
		}
		

		
		/* (non-Javadoc)
		 * @see javax.swing.table.DefaultTableModel#setRowCount(int)
		 */
		@Override
		public void setRowCount(int rowCount) {
			super.setRowCount(rowCount);
		}
		
	}
	/**
	 * Table model holding, for each object type, the count of processed changes per change type.
	 */
	static class CDstatsTableModel extends DefaultTableModel{
		private static final long serialVersionUID = 1L;
		/**
		 * Maps each object type to a map from change code A, D or U to its count. refreshStats
		 * rebuilds it whole.
		 */
		ConcurrentHashMap<String, HashMap<String, Integer> > processedData=new ConcurrentHashMap<String,HashMap<String,Integer>>();
		
		public CDstatsTableModel(Object[] cols, int rows){
			super(cols, rows);

		}
		/*
		 *(non-Javadoc)
	     * @see javax.swing.table.DefaultTableModel#getRowCount()
	     */
	    @Override
		public int getRowCount() {			
			// Each object type takes three rows, one for each change code.
			return processedData==null?0:processedData.keySet().size()*3;
		}

	    /*
		 *(non-Javadoc)
	     * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
	     */
	    @Override
		public Object getValueAt(int row, int column) {
	    	// Row r maps to object type index r/3 and change code r%3, in the order A, D, U. For
	    	// example, row 4 is the second object type with code D.
	    	int type_cnt=row%3;
	    	int change_cnt=row/3;
	    	String typeStr="";
	    	switch (type_cnt){
	    		case 0:typeStr="A";break;
	    		case 1:typeStr="D";break;
	    		case 2:typeStr="U";break;
	    	}
	    	// Cells out of range are passed to the superclass, whose stored rows are empty here.
	    	if (row<0 || row>=getRowCount() || column<0 || column>=3)
	    		return  super.getValueAt(row, column);//empty cell!
	    	
	    	Iterator<String> itType=processedData.keySet().iterator();
	    	
			int i=0;
			switch (column){
			
			case 0:
				// Columns 0 and 2 both walk the keys from the start in iteration order to the
				// change_cnt-th one, so a row's type and count come from the same key while the
				// map is unchanged.
				for (i=0;i<processedData.keySet().size();i++){
					String key=itType.next();
					if (i==change_cnt)
						return key;
				}			
				break;
			case 1:
					if (typeStr.equals("A"))
						return "Add";
					if (typeStr.equals("U"))
						return "Update";
					if (typeStr.equals("D"))
						return "Delete";
				break;
			case 2:
				for (i=0;i<processedData.keySet().size();i++){
					String key=itType.next();
					if (i==change_cnt){
						// Returns the count for this object type and change code. Every inner map
						// is created with all three codes, so this is never null for a valid row.
						return processedData.get(key).get(typeStr);													
					}
				}											
				break;
			}
				return null; //empty cell?!			
		}

	public void refreshStats(){
		// The map is rebuilt from scratch, so counts never accumulate across refreshes.
		processedData.clear();
		// Iterating the copy-on-write list walks a snapshot, so changes made to the list during
		// the loop do not disturb it.
		CopyOnWriteArrayList<WAVEProcessedChangeDescriptor> cdList = ChangeDescriptorManager.getInstance().getProcessedList();
		Iterator< WAVEProcessedChangeDescriptor> lstIt=cdList.iterator();
		while (lstIt.hasNext()){
			WAVEProcessedChangeDescriptor cd = lstIt.next();
			String objType=cd.getObjectType();
			String changeType=cd.getChangeType();
			HashMap<String, Integer> map=processedData.get(objType);
			if (map==null){
				map=new HashMap<String,Integer>();
				map.put("A",0);
				map.put("D",0);
				map.put("U",0);
				// Only change types A, D and U are counted. Any other value, including null, finds no
				// counter and is skipped.
				if (map.containsKey(changeType))
					map.put(changeType,map.get(changeType)+1);
				processedData.putIfAbsent(objType, map);
			}
			else{
				if (map.containsKey(changeType))
					map.put(changeType,map.get(changeType)+1);
			}
		}
		// Tells the statistics table that all rows may have changed, since the row count depends
		// on the number of object types.
		this.fireTableDataChanged();
	}
	}

	@Override
	public void sizeChanged(int newSize) {
		// Keeps the change table's row count equal to the processed list size, then recounts the
		// statistics.
		model.setRowCount(newSize);
		statsModel.refreshStats();
		newSize=1*newSize;//dummy operation to if you want to focus here
	}
}
