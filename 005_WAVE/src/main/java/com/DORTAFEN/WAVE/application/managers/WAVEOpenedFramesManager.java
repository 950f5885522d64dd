/*
 * Tracks every open WAVEDialogFrame and, for frames that depend on a z/VM system, the system that
 * was selected when the frame was registered. Frames call registerFrame and unregisterFrame as
 * they open and close, and both keep openedFrames, framesPerSystemMap and, once a dialog has been
 * shown, the table model's row count in step. The query methods let callers check whether frames
 * are still open. The two dialog methods first ask for confirmation, then list the open frames in
 * a read-only table where a double click restores a frame bound to a system. The table reads its
 * cells straight from openedFrames, so row i is the i-th registered frame.
 */
package com.DORTAFEN.WAVE.application.managers;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMS3270CLCFrame;
import com.DORTAFEN.WAVE.application.frames.VMUser.LinuxConsoleFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.managers.AbstractWAVEManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright (value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class WAVEOpenedFramesManager extends AbstractWAVEManager {


	public static final long serialVersionUID = 1;
	
	// Registration-order list whose indexes are the table's row indexes; copy-on-write lets the
	// query methods iterate while frames register or unregister without a
	// ConcurrentModificationException.
	CopyOnWriteArrayList<WAVEDialogFrame> openedFrames = new CopyOnWriteArrayList<WAVEDialogFrame>();
	// Holds only frames that were system dependent and registered while a system was selected; the
	// table and the double-click handler treat a frame missing here as not referencing a system.
	HashMap<WAVEDialogFrame, zVMsystem> framesPerSystemMap = new HashMap<WAVEDialogFrame, zVMsystem>();
	// Model of the most recently shown dialog, null until one is shown; registerFrame and
	// unregisterFrame resize it.
	DefaultTableModel model;
	JTable table;
	
	// volatile lets the double-checked locking in getInstance publish a fully constructed instance
	// to other threads.
	private volatile static WAVEOpenedFramesManager me;
	
	// Lazily creates the single instance; the second null check inside the lock stops two threads
	// that both saw null from each creating one.
	public static WAVEOpenedFramesManager getInstance() {
		
		if ( me == null ) {
			synchronized ( WAVEOpenedFramesManager.class ) {
				
				if ( me == null ) {
					me = new WAVEOpenedFramesManager();
				}
			
			}
		}
		
		return me;
	}
	
	private WAVEOpenedFramesManager() {
		
		super("Open Frames Manager");
	}
	
	public void registerFrame(WAVEDialogFrame frame){
		
		/*
		 * Register the frame
		 */
		
		this.openedFrames.add(frame);
		
		/*
		 * Put the frame in the per-system mapping
		 * if we have a system and the frame actually has a system
		 */

		if ( ( WAVEvariables.getInstance().getCurrSelectedSystem() != null ) && ( frame.iszVMSystemDependant() ) ) {
		
			// The system is captured at registration time, so a later change of the selected
			// system does not move this frame to another system.
			this.framesPerSystemMap.put(frame, WAVEvariables.getInstance().getCurrSelectedSystem());
		}
		
		if ( this.model != null ){
			// The model's own row data is unused because getValueAt is overridden; setRowCount
			// only keeps the row count equal to the list size and fires a table change so an open
			// dialog redraws. Example: with 3 frames listed, registering a fourth gives 4 rows.
			this.model.setRowCount(this.openedFrames.size());
		}
		
	}
	
	public void unregisterFrame(WAVEDialogFrame frame){
		
		// Removing a frame that was never registered changes neither collection; the row count is
		// still reset to the list size.
		this.openedFrames.remove(frame);
		this.framesPerSystemMap.remove(frame);
		
		if ( this.model != null ) {
			this.model.setRowCount(this.openedFrames.size());
		}	
		
	}
	
	// Returns a new list, empty when no frame maps to sys; its order follows HashMap iteration,
	// not registration order.
	public List<WAVEDialogFrame> getOpenedFrameForSystem ( zVMsystem sys ) {
		
		/*
		 * Return the list of frames of this specific system
		 */
		
		List<WAVEDialogFrame> retList = new ArrayList<WAVEDialogFrame>();
		
		Iterator<WAVEDialogFrame> frameI = this.framesPerSystemMap.keySet().iterator();
		while (frameI.hasNext()){
			
			WAVEDialogFrame tmpFrame = frameI.next();			
			// registerFrame stores only a non-null selected system as the value.
			if (framesPerSystemMap.get(tmpFrame).equals(sys)){	
				retList.add( tmpFrame );
			}	
		}
				
		return retList;		
	}
	
	public boolean hasOpened3270Frames(){
		
		// Stops at the first opened frame that is a LinuxConsoleFrame; returns false when no frame
		// is open.
		Iterator<WAVEDialogFrame> frameI = this.openedFrames.iterator();
		while ( frameI.hasNext() ) {
			if ( frameI.next() instanceof LinuxConsoleFrame ) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasOpenedCLCFrames(){
		// Same scan as above, matching CMS3270CLCFrame instances instead.
		Iterator<WAVEDialogFrame> frameI = this.openedFrames.iterator();
		while ( frameI.hasNext() ) {
			if ( frameI.next() instanceof CMS3270CLCFrame ) {
				return true;
			}
		}
		return false;
		
	}
	
	// Cancel or closing the prompt returns without building anything; OK builds a non-modal dialog
	// listing every open frame.
	public void showDialogForOpenFrames(){
				
		String message = "There are active windows open referencing objects in the currently selected z/VM System.\n" +
						 "Close these frames before attempting to access a different hardware element.\n" +
						 "Click \"OK\" to view open windows.";
		
		int res = JOptionPane.showConfirmDialog(null, message, "Windows Open for z/VM System", JOptionPane.OK_CANCEL_OPTION);
		
		if ( res == JOptionPane.OK_OPTION ) {
			
			/*
			 * Here we show a quick dialog to let the user's double-click the desired frame
			 * Make a Frame frame and add a new table to it
			 */
			
			JDialog frame = new JDialog(MainApplicationFrame.getInstance(), "Open windows");
			/*
			 * Main Table 
			 */
			String [] cols = {"Frame Title", "References z/VM System"};
			
			// Replaces the shared model field, so from now on only this newest dialog's table is
			// resized by registerFrame and unregisterFrame. Cells are computed on demand: column 0
			// is the frame title, column 1 the mapped system's name, or N/A when the frame has no
			// mapped system.
			model = new DefaultTableModel(cols, 0){

				private static final long serialVersionUID = 1L;

				@Override
				public Object getValueAt ( int row, int column ) {
					
					if ( column == 0 ) {
						return openedFrames.get(row).getTitle();
					}
					else if ( column == 1 ) {
						
						if ( framesPerSystemMap.containsKey( openedFrames.get(row) )){
						
							/*
							 * Get the system for this frame and query its name
							 */
							
							zVMsystem refSys = framesPerSystemMap.get( openedFrames.get(row) );
							if ( refSys != null ){
								return refSys.getName();
							}
						}
						return "N/A";	
					}
					
					return null;
				}
				
			};
			
			// Starts with one row per open frame; the column count comes from cols.
			model.setRowCount(this.openedFrames.size());
			
			this.table = new JTable(model){

				private static final long serialVersionUID = 1L;
								
				// All cells are read-only, so a double click never opens a cell editor.
				@Override
			    public boolean isCellEditable(int row, int column) {
			        return false;
			    }
				
				// Override to provide Tool Tips.
                public String getToolTipText(MouseEvent event) {
                	
                    // Appends the restore hint to the value under the pointer, for example a title
                    // cell "Console" shows "Console (Double Click to restore frame)".
                    return (String) getValueAt(rowAtPoint(event.getPoint()), columnAtPoint(event.getPoint()) ) + " (Double Click to restore frame)";
                }
			};
			
			this.table.addMouseListener(new MouseAdapter() {
				
				public void mouseClicked(MouseEvent e) {
				    
				    // A click count of 2 or more counts as a double click; single clicks do
				    // nothing.
				    if (e.getClickCount() >= 2) {
				      				      
				      int row = table.rowAtPoint( e.getPoint() );
				       
				      WAVEDialogFrame tmpFrame = openedFrames.get(row);
				       
				      // Only frames with a mapped system are restored from here; any other frame
				      // gets an error message instead.
				      if ( framesPerSystemMap.containsKey( tmpFrame ) ) {
				    	  
				    	  tmpFrame.setFrameVisability(true);
				      }
				      else {
				    	  
				    	  JOptionPane.showMessageDialog(null, 
				    			  						"The selected frame is not referencing a z/VM System and cannot be viewed in this fashion.", 
				    			  						"Frame not referencing", 
				    			  						JOptionPane.ERROR_MESSAGE);
				      }
				      
				    }
				 }
				
			});
			
			/*
			 * For the dialog
			 */
			
			JPanel mainPanel = new JPanel(new BorderLayout(5,5));
			mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Opened Frames"));

			mainPanel.add(  new JScrollPane(this.table), BorderLayout.CENTER);

			frame.getContentPane().add(mainPanel);
			
			frame.setLocationRelativeTo(null);
			frame.pack();
			frame.setVisible(true);
		}
		
	}
	
	// Builds the same confirmation and table dialog as showDialogForOpenFrames, differing only in
	// the prompt text; it also replaces the shared model and table fields.
	public void showDialogForOpenFramesBeforeFreeze(){
		
		String message = "There are active windows open referencing objects in this session.\n" +
						 "Close these frames before attempting to freeze updates.\n" +
						 "Click \"OK\" To view open windows.";
		
		int res = JOptionPane.showConfirmDialog(null, message, "Windows Open for z/VM System", JOptionPane.OK_CANCEL_OPTION);
		
		if ( res == JOptionPane.OK_OPTION ) {
			
			/*
			 * Here we show a quick dialog to let the user's double-click the desired frame
			 * Make a Frame frame and add a new table to it
			 */
			
			JDialog frame = new JDialog(MainApplicationFrame.getInstance(), "Open windows");
			/*
			 * Main Table 
			 */
			String [] cols = {"Frame Title", "References z/VM System"};
			
			model = new DefaultTableModel(cols, 0){

				private static final long serialVersionUID = 1L;

				@Override
				public Object getValueAt ( int row, int column ) {
					
					if ( column == 0 ) {
						return openedFrames.get(row).getTitle();
					}
					else if ( column == 1 ) {
						
						if ( framesPerSystemMap.containsKey( openedFrames.get(row) )){
						
							/*
							 * Get the system for this frame and query its name
							 */
							
							zVMsystem refSys = framesPerSystemMap.get( openedFrames.get(row) );
							if ( refSys != null ){
								return refSys.getName();
							}
						}
						return "N/A";	
					}
					
					return null;
				}
				
			};
			
			model.setRowCount(this.openedFrames.size());
			
			this.table = new JTable(model){

				private static final long serialVersionUID = 1L;
								
				@Override
			    public boolean isCellEditable(int row, int column) {
			        return false;
			    }
				
				// Override to provide Tool Tips.
                public String getToolTipText(MouseEvent event) {
                	
                    return (String) getValueAt(rowAtPoint(event.getPoint()), columnAtPoint(event.getPoint()) ) + " (Double Click to restore frame)";
                }
			};
			
			this.table.addMouseListener(new MouseAdapter() {
							
				public void mouseClicked(MouseEvent e) {
				    
				    if (e.getClickCount() >= 2) {
				      				      
				      int row = table.rowAtPoint( e.getPoint() );
				       
				      WAVEDialogFrame tmpFrame = openedFrames.get(row);
				       
				      if ( framesPerSystemMap.containsKey( tmpFrame ) ) {
				    	  
				    	  tmpFrame.setFrameVisability(true);
				      }
				      else {
				    	  
				    	  JOptionPane.showMessageDialog(null, 
				    			  						"The selected frame is not referencing a z/VM System and cannot be viewed in this fashion.", 
				    			  						"Frame not referencing", 
				    			  						JOptionPane.ERROR_MESSAGE);
				      }
				      
				    }
				 }
				
			});
			
			JPanel mainPanel = new JPanel(new BorderLayout(5,5));
			mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Opened Frames"));

			mainPanel.add(  new JScrollPane(this.table), BorderLayout.CENTER);

			frame.getContentPane().add(mainPanel);
			
			frame.setLocationRelativeTo(null);
			frame.pack();
			frame.setVisible(true);
		}
	}
}
