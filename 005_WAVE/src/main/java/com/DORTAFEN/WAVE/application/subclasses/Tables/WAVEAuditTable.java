package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEAuditMessageDescriptionFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * this class is used to show messages in a table. apart from that, the table
 * has a mouse listener that is used when user double clicks on a message.
 * double click will pop out a frame with the description of the selected
 * message.
 *
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems "
		   + "5648-AE1 (c) Copyright Acme Systems 2014. "
		   + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		   + "ADP Schedule Contract with Acme Systems.")
public class WAVEAuditTable extends JTable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Each table has at most one description frame, and this field is null when no frame is open.
	 */
	private WAVEAuditMessageDescriptionFrame messageDescFrame = null;
	private String originForTitle;

	public WAVEAuditTable(TableModel model, String originForTitle)
	{
		super(model);
		this.originForTitle = originForTitle;
		initialize();
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	private void initialize()
	{

		getTableHeader().setReorderingAllowed(false);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);

		for (int column = 0; column < getColumnModel().getColumnCount(); column++)
		{
			// The renderer is set only on columns present at construction. Columns added later
			// keep the default renderer.
			getColumnModel().getColumn(column).setCellRenderer(new WAVEAuditCellRenderer());
		}

		// double click opens (or refreshes) the message description frame
		addMouseListener(new MouseAdapter()
		{

			@Override
			public void mousePressed(MouseEvent e)
			{
				super.mousePressed(e);
				// check if double clicked on a single row:
				if (e.getClickCount() == 2 && getSelectedRowCount() == 1)
				{
					// An existing frame is refreshed and brought to the front instead of opening a
					// second one.
					if (messageDescFrame == null)
					{
						synchronized (WAVEAuditTable.this)
						{
							// The second null check inside the lock keeps two callers from both
							// creating a frame.
							if (messageDescFrame == null)
							{
								messageDescFrame = new WAVEAuditMessageDescriptionFrame(getTable(), originForTitle);
								messageDescFrame.addWindowListener(new WindowAdapter()
								{
									@Override
									public void windowClosed(WindowEvent e)
									{
										// Cleared on close, so the next double click builds a
										// fresh frame and isDetailShowing returns false.
										messageDescFrame = null;
									}
								});
							}
							else
							{
								messageDescFrame.refreshFrame();
							}
						}
					}
					else
					{
						messageDescFrame.refreshFrame();
					}
					if (!messageDescFrame.isVisible())
					{
						messageDescFrame.setVisible(true);
					}
					messageDescFrame.toFront();
				}
			}

		});

	}

	/**
	 * Lets the anonymous listener pass the table itself, since this inside the listener means the
	 * listener.
	 */
	public WAVEAuditTable getTable()
	{
		return this;
	}

	public boolean isDetailShowing()
	{
		// Returns true while a frame exists, even if it is hidden.
		return (messageDescFrame != null);
	}

	/**
	 * A cell renderer that colors rows by message type: yellow for "Warn"
	 * and light red for "Error" messages.
	 *
	 */
	static class WAVEAuditCellRenderer extends DefaultTableCellRenderer
	{

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A null value is shown as the text "null".
			setText(String.valueOf(value));
			setToolTipText(String.valueOf(value));

			// Selection colours take precedence over type colours, so selected rows stay visible.
			if (isSelected)
			{
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else
			{

				// The message type is read from view column 1. Reordering is disabled, so that
				// column stays the type column.
				if ("Warn".equals(table.getValueAt(row, 1)))
				{
					setForeground(Color.BLACK);
					setBackground(Color.YELLOW);
				}
				else if ("Error".equals(table.getValueAt(row, 1)))
				{
					setForeground(Color.BLACK);
					setBackground(WAVEapplication.WAVE_LIGHT_RED);

				}
				else
				{
					setForeground(Color.BLACK);
					setBackground(Color.WHITE);
				}
			}

			return this;
		}
	}

	public void closeDetailsPanel()
	{
		// Requires an open frame. Disposing it fires windowClosed, which clears the field.
		messageDescFrame.dispose();
	}

}
