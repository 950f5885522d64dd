/*
 * A dialog that gathers the "Log" COR ID of each given request, loads those entries into one model
 * on a background thread, and then builds its view on the Swing event thread. The view has two
 * tables over the same model: a fixed date column and a scrolling table with the other columns. It
 * is sorted by date and shown only after loading. While open it listens for workunit events and
 * closes itself when its workunit is deleted, singly or in a batch. Closing the window unregisters
 * the listener.
 */
package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitTracker;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.CORLogTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEDynamicScrollColumnWidthTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Frame showing the log COR entries of all the requests that are in the input list.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class LogCorFrame extends WAVEDialogFrame implements BTSWorkunitTracker
{
	private static final long serialVersionUID = 1L;
	private static final String STR_EMPTY_COR = "Empty Log Entry";
	private ArrayList<String> corIDs = new ArrayList<String>();
	/**
	 * The workunit whose deletion closes this dialog; it is compared with the IDs in tracker
	 * events.
	 */
	private int workunitAK;

	/**
	 * Constructor
	 * @param list the list of request descriptors to show
	 * @param workunitAK the workunit the requests belong to
	 */
	public LogCorFrame(ArrayList<BTSRequestDescriptor> list, int workunitAK)
	{
		super(null, "Full Workunit Log COR ", 600, 570, false);	
		this.workunitAK = workunitAK;
		shouldDisplayProgInfo(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// CorIDs to initialize the model with
		Iterator<BTSRequestDescriptor> descIt = list.iterator();
		while (descIt.hasNext())
		{
			BTSRequestDescriptor desc = descIt.next();

			/* get the COR id */
			String corID = desc.getCorID("Log");

			/* add the COR id */
			corIDs.add(corID);
		}

		// The model holds the IDs but stays empty until updateModel runs on the loading thread.
		final CORLogTableModel corLogModel = new CORLogTableModel(corIDs);
		// Local alias of this, used inside the anonymous classes below in the same way as
		// LogCorFrame.this.
		LogCorFrame that = this;
		final JTable logCorTable = new WAVEDynamicScrollColumnWidthTable(
				corLogModel);

		// remove date column
		logCorTable.getColumnModel().removeColumn(
				logCorTable.getColumnModel().getColumn(0));

		// This second table shares the model, so both views show the same rows. After request ID
		// column 1 is removed, its view column 0 is still the date, which the next lines pin to
		// 140 pixels.
		final JTable logCorTableFixed = new JTable(corLogModel);

		// remove request ID column
		logCorTableFixed.getColumnModel().removeColumn(
				logCorTableFixed.getColumnModel().getColumn(1));

		logCorTableFixed.getColumnModel().getColumn(0).setMaxWidth(140);
		logCorTableFixed.getColumnModel().getColumn(0).setMinWidth(140);

		// Loading runs off the event thread, so the constructor returns with the dialog still
		// hidden. Layout, registration and setVisible all wait until updateModel has finished.
		Thread loadCORDataThread = new Thread("Load COR Log for all requests thread")
		{
			public void run()
			{
				//Updates model data
				corLogModel.updateModel();

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{

						// lock columns move
						logCorTable.getTableHeader().setReorderingAllowed(false);

						// adds panel

						LogCorFrame.this.add(
								new EmptyTableIndicationPanel(logCorTableFixed,
										logCorTable, 0, STR_EMPTY_COR),
										BorderLayout.CENTER);
						
						// sort by date
						logCorTableFixed.getRowSorter().toggleSortOrder(0);
						// close button
						addCloseButton("Close");
						// Registration happens only once the data is shown. The windowClosed
						// listener undoes it when the dialog is disposed.
						WAVEEventManager.getInstance().registerBTSWorkunitTracker(that);
						that.addWindowListener(new WindowAdapter()
						{
							@Override
							public void windowClosed(WindowEvent e)
							{
								WAVEEventManager.getInstance().unRegisterBTSWorkunitTracker(that);
							}
						});
						that.setVisible(true);
					}
				});
			}

		};

		loadCORDataThread.start();
	}
	@Override
	public void fireBTSWorkunitAdded(int btsWorkunitAK)
	{
	}

	@Override
	public void fireBTSWorkunitUpdated(int btsWorkunitAK)
	{

	}

	@Override
	public void fireBTSWorkunitDeleted(int btsWorkunitAK)
	{
		// Only the deletion of this dialog's own workunit closes it. The message dialog blocks
		// until the user acknowledges it, and then dispose runs.
		if(workunitAK == btsWorkunitAK)
		{
			WAVEEventManager.getInstance().unRegisterBTSWorkunitTracker(this);
			JOptionPane.showMessageDialog(null, "Workunit was deleted. Closing Log");
			dispose();
		}

	}

	@Override
	public void fireBTSRequestUpdated(int btsWorkunitAK, String btsRequestID)
	{
	}
	
	@Override
	public void fireBTSMultipleWorkunitsDeleted()
	{
		// The batch event carries no IDs, so the manager is asked whether this workunit still
		// exists; a null restrictor means it is gone.
		if(BTSWorkunitManager.getInstance().getRestrictorByID(workunitAK) == null)
		{
			WAVEEventManager.getInstance().unRegisterBTSWorkunitTracker(this);
			JOptionPane.showMessageDialog(null, "Workunit was deleted. Closing Log");
			dispose();
		}
	}

}
