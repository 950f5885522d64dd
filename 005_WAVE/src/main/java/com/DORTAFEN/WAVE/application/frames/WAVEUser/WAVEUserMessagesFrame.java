/*
 * Lists the broadcast messages held by WAVEMessagingManager in a lazily created single window. The
 * table model stores no data of its own: its row count is set from the manager's list size, and
 * getValueAt reads each row from that list. The model is registered with WAVEEventManager. A
 * double-click opens a detail frame, and frameList keeps those frames so that an equal one is
 * reused; all of them are disposed together with this window. Any call to setVisible also clears
 * the status bar's new-message indication.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEStatusBar;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.managers.WAVEMessagingManager;
import com.DORTAFEN.WAVE.objects.descriptors.WAVEUserBrodcastMessageDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Exemplar Software 5648-AE1 (c) Copyright Exemplar Software Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Exemplar Software Inc.")
public class WAVEUserMessagesFrame extends WAVEDialogFrame
{
	//
	//Class members
	private static final long serialVersionUID = 1L;
	/**
	 * Created on the first getInstance call and never reset, even by dispose.
	 */
	private static WAVEUserMessagesFrame me;
	/**
	 * Detail frames opened from this window; equality is per message descriptor.
	 */
	protected List<WAVEUserMessageDisplayFrame> frameList = new ArrayList<WAVEUserMessageDisplayFrame>();
	//
	//Get ME
	public static WAVEUserMessagesFrame getInstance()
	{
		if (me==null) 
			me = new WAVEUserMessagesFrame();
		//
		return me;
	}
	//
	//Init
	private WAVEUserMessagesFrame()
	{
		super(null,
				"View "+GlobalProductName.productShortName+" Messages",
				500,
				400,
				false);
		//
		initialize();
	}
	//
	public void setVisible(boolean visible)
	{
		// The indication is cleared on both show and hide, because visible is not checked.
		super.setVisible(visible);
		//
		//Clear the new message indication
		WAVEStatusBar.getInstance().removeMessageIndication();
	}
	//
	public void dispose()
	{
		//
		//Dispose all message frames
		for(Iterator<WAVEUserMessageDisplayFrame> frameI = frameList.iterator();frameI.hasNext();)
		{
			WAVEUserMessageDisplayFrame tmpFrame = frameI.next();
			//
			tmpFrame.dispose();
		}
		// Clearing after disposing means a later showMessageDetailsFrame builds fresh frames
		// instead of reusing disposed ones.
		frameList.clear();
		super.dispose();
	}
	//
	private void initialize()
	{
		//
		//Close operation
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		//
		//Hide prog info
		shouldDisplayProgInfo(false);
		//
		//
		//Table Model
		String[] cols = {"From","Message","At"};
		DefaultTableModel model = new DefaultTableModel(cols,0){
			private static final long serialVersionUID = 1L;
			// One formatter per model instance, reused for every timestamp cell.
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

			// Message cells are shortened in two passes: text after the first newline is dropped
			// and "..." appended, then anything over 30 characters becomes its first 27 plus
			// "...". For example, "Hi\nthere" becomes "Hi...", and a 40-character single line
			// becomes 27 characters plus "..." for 30 in all.
			public Object getValueAt(int row, int column)
			{
				// Row indexes map directly onto the manager's list, so the row count set on the
				// model must track that list's size.
				WAVEUserBrodcastMessageDescriptor currDesc = WAVEMessagingManager.getInstance().getMessageList().get(row);     
				//
				//Which colum
				if (column==0) //From
				{
					return currDesc.getFromUserName();
				}
				else if (column==1) //Message
				{
					//
					//Trim if too long
					String message = currDesc.getMessage();
					//
					//Search enter
					if (message.contains("\n")) 
						message = message.substring(0, message.indexOf("\n"))+"...";
					//
					if (message.length()>30) 
						message = message.substring(0, 27)+"...";
					//
					return message;
				}
				else if (column==2) //When
				{
					String finalTimestampStr = format.format(new Date(currDesc.getmessageTimestamp()));
					return finalTimestampStr;
				}
				else //Default
				{
					// Only three columns exist, so this branch returns an empty string for any
					// other index.
					return "";
				}
			} 
		};
		//
		//Set row count
		model.setRowCount(WAVEMessagingManager.getInstance().getMessageList().size());
		//
		//Register model
		WAVEEventManager.getInstance().registerWAVEMessageModel(model);
		//
		//Add a table
		JTable table = new JTable(model)
		{
			private static final long serialVersionUID = 1L;
			//
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		//
		table.getTableHeader().setReorderingAllowed(false);
		//
		//Add icon renderer
		IconCellRenderer renderer = new IconCellRenderer(WAVEImageManager.getInstance().getImageForName("Display_WAVE_message_icon"));
		renderer.setToolTipExtension("");
		// Column 0 (From) gets the message icon renderer; the other columns keep the default
		// renderer.
		table.getColumnModel().getColumn(0).setCellRenderer(renderer);
		//
		//Add double click listener
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				super.mouseClicked(e);
				// Any click count of 2 or more opens the details, so a triple click is handled
				// like a double click.
				if (e.getClickCount()>=2)
				{
					JTable table = (JTable)e.getSource();
					//
					//Open message detail frame
					WAVEUserBrodcastMessageDescriptor messageDesc = WAVEMessagingManager.getInstance().getMessageList().get(table.rowAtPoint(e.getPoint()));
					//
					showMessageDetailsFrame(messageDesc);
				}
			}
		});
		//
		EmptyTableIndicationPanel panel = new EmptyTableIndicationPanel(table,"No outstanding messages");
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
		"Current Messages"));
		getContentPane().add(panel,BorderLayout.CENTER);
		//
		//Close
		addCloseButton("Close");
		//
	}
	//
	public void showMessageDetailsFrame(WAVEUserBrodcastMessageDescriptor messageDesc)
	{
		// A new frame is always built first and serves as the lookup key. When an equal frame is
		// already listed, the new one is discarded and the existing frame is shown again.
		WAVEUserMessageDisplayFrame frame = new WAVEUserMessageDisplayFrame(messageDesc);
		if (frameList.contains(frame)) 
		{
			//
			frameList.get(frameList.indexOf(frame)).setVisible(true);
		}
		else
		{
			//
			//Add to list
			frameList.add(frame);
			//
			//Show
			frame.setVisible(true);
		}
	}
}
