/*
 * Lists all virtual network segments in a table, keeps that table in step with segment add, update
 * and delete events, and opens a segment's update frame on double-click. The constructor registers
 * the frame with the event manager for the VNS object type and dispose unregisters it; each event
 * callback resets the model's row count and fires a data-changed event. When updateEnabled is
 * true, a right-click popup menu for the selected segments and a create button are added. A
 * checkbox filter hides or shows rows whose first column contains Unknown IP.
 */
package com.DORTAFEN.WAVE.application.frames.VNS;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.actions.VNSActions.VNSAddAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.MouseAdapters.WAVETablePopupMouseAdapter;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEVirtualNetworkSegmentModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.RowFilter;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VirtualNetworkSegmentManagerFrame extends WAVEDialogFrame{

	private static final long serialVersionUID = 1L;
	WAVEUneditableTable segmentTable;
	WAVEVirtualNetworkSegmentModel model = new WAVEVirtualNetworkSegmentModel();
	/**
	 * Read by initialize, so the constructor must set it before calling initialize.
	 */
	boolean updateEnabled = false;
	
	public VirtualNetworkSegmentManagerFrame(boolean updateEnabled){
		super(null, "Virtual Network Segment Manager",700, 350, false);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.updateEnabled = updateEnabled;
		setMinimumSize(new Dimension(700, 350));
		shouldDisplayProgInfo(false);
		// Three registrations for VNS objects; dispose removes the same three, so events stop
		// reaching the frame once it is gone.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		initialize();
	}
	
	/**
	 * Unregisters before super.dispose(); the Close button and the window's close box, through
	 * DISPOSE_ON_CLOSE, both end up here.
	 */
	@Override
	public void dispose(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		super.dispose();
	}
	
	private void initialize() {
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Existing Virtual Network Segments:"));
		// Sized to the manager's current segment count; updateModel repeats this whenever segments
		// change.
		model.setRowCount(WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().size());
		segmentTable = new WAVEUneditableTable(model);
		// The auto row sorter is needed: the filter checkbox casts getRowSorter() to
		// DefaultRowSorter, and the mouse handlers convert view rows to model rows.
		segmentTable.setAutoCreateRowSorter(true);
		mainPanel.add(new JScrollPane(segmentTable), BorderLayout.CENTER);
		segmentTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (e.getClickCount() == 2) {
					int tableRow = segmentTable.rowAtPoint(e.getPoint());
					// Sorting and filtering reorder the view, so the clicked view row is converted
					// to a model row first.
					tableRow = segmentTable.convertRowIndexToModel(tableRow);
					// The model row is used as a position in a copy of the manager's collection,
					// so table rows are taken to follow that collection's iteration order.
					WAVEVirtualNetworkSegment tmpSegment = new ArrayList<WAVEVirtualNetworkSegment>(
							WAVEVirtualNetworkSegmentManager.getInstance()
									.getAllVirtualNetworkSegments()).get(tableRow);
					VirtualNetworkSegmentUpdateFrame frame = new VirtualNetworkSegmentUpdateFrame(
							tmpSegment, 0);
					frame.setVisible(true);
				}
			}		
		});
		
		if (updateEnabled) {
			segmentTable.addMouseListener(new WAVETablePopupMouseAdapter() {
				@Override
				public JPopupMenu getPopupMenu(final int[] selectedRows) {
					List<WAVEVirtualNetworkSegment> segmentList = new ArrayList<WAVEVirtualNetworkSegment>();
					for (int i=0; i<selectedRows.length; i++) {
						int tmpRow = selectedRows[i];
						tmpRow = segmentTable.convertRowIndexToModel(tmpRow);
						segmentList.add(new ArrayList<WAVEVirtualNetworkSegment>(WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments()).get(tmpRow));
					}
					return WAVEMenus.getInstance().getPopupMenuForVNSList(segmentList);
				}
			});
		}
		

		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Filters"));
		JCheckBox showUnknowIPFilterCB = new JCheckBox("Show Unknown IP VNSs", true);
		showUnknowIPFilterCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Checked removes the filter so every row shows.
				if (e.getStateChange()==ItemEvent.SELECTED){
					DefaultRowSorter<DefaultTableModel, Object> sorter = (DefaultRowSorter)(new UnCheckedObjectCaster().cast(segmentTable.getRowSorter()));
					sorter.setRowFilter(null);
				} else {
					// Hide rows whose first column matches "Unknown IP"
					RowFilter<DefaultTableModel,Object> filter = RowFilter.regexFilter("Unknown IP",0);
					// regexFilter matches the pattern anywhere in column 0, so after notFilter
					// only rows whose first column does not contain Unknown IP stay visible.
					filter = RowFilter.notFilter(filter);
					DefaultRowSorter<DefaultTableModel, Object> sorter = (DefaultRowSorter)(new UnCheckedObjectCaster().cast(segmentTable.getRowSorter()));
					sorter.setRowFilter(filter);
				}
			}
		});
		// Unchecking after the listener is attached fires a DESELECTED event, so the Unknown IP
		// filter is already active when the frame opens, although the box was created checked.
		showUnknowIPFilterCB.setSelected(false);		
		filterPanel.add(showUnknowIPFilterCB);

		mainPanel.add(filterPanel, BorderLayout.SOUTH);

		if (updateEnabled){
			addCreateButton();
		}
		addButton(new JButton(new AbstractAction("Close"){

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Goes through the overridden dispose, so the event registrations are removed.
				dispose();
				
			}
		}));
		
		getContentPane().add(mainPanel, BorderLayout.CENTER);
	}



	private void addCreateButton() {
		addButton(new JButton(new VNSAddAction()));		
	}

	/**
	 * All three callbacks refresh the whole table, whichever segment changed.
	 */
	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		updateModel();		
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		updateModel();		
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		updateModel();		
	}
	
	private void updateModel(){
		// setRowCount followed by fireTableDataChanged makes the table fetch every cell again at
		// the new count; the work is wrapped in a Runnable and handed to
		// WaveSwingUtilities.invokeNowOrLater.
		Runnable runnable = new Runnable(){
			public void run(){
				int vnSize = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().size();

				model.setRowCount(vnSize);
				model.fireTableDataChanged();
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
}
