/*
 * A dialog that shows one workunit's details panel and a button that opens the combined COR log of
 * all its requests. The button is enabled only once the workunit status is Done, Error or
 * Terminated. The frame registers as a workunit tracker at construction. Updates to its own
 * workunit can enable the button, and deletion, single or in a batch, shows a warning and disposes
 * the frame. Every dispose removes the panel's listeners and unregisters the tracker. The COR
 * entry callbacks do nothing.
 */
package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.application.BTS.BTSCORTracker;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitTracker;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * WAVE Window that shows information about a single workunit
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WorkunitDetailsFrame extends WAVEDialogFrame implements BTSCORTracker, BTSWorkunitTracker
{
	private static final long serialVersionUID = 1L;
	protected WorkunitDetailsPanel workunitDetailsPanel;
	/**
	 * Identifies the shown workunit; every tracker callback compares its argument with this value.
	 */
	protected int workunitAK;
	protected JButton showFullLogCorBt;
	
	/**
	 * Constructor
	 * @param btsWorkunitAK requested workunit ID
	 */
	public WorkunitDetailsFrame(int btsWorkunitAK)
	{
		super(null, "Workunit Details", 600, 570, false);
		// dispose on close
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		//save workunit AK
		workunitAK = btsWorkunitAK;

		workunitDetailsPanel = new WorkunitDetailsPanel(btsWorkunitAK);
		add(workunitDetailsPanel, BorderLayout.CENTER);
		// show full log for all the workunit requests
		showFullLogCorBt = new JButton(new AbstractAction("Log for All Requests")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// get workunit
				BTSWorkunitRestrictor workunitRestrictor = BTSWorkunitManager.getInstance().getRestrictorByID(workunitAK);
	            ArrayList<BTSRequestDescriptor> list = new ArrayList<BTSRequestDescriptor>();
	            if (workunitRestrictor != null)
	            {
	                // only for ended workunits
	            	boolean isWorkunitEnded = "Done".equals(workunitRestrictor.getWorkunitStatus()) || "Error".equals(workunitRestrictor.getWorkunitStatus()) || "Terminated".equals(workunitRestrictor.getWorkunitStatus());
                    if (isWorkunitEnded)
                    {

                        // fill list
                        for (int i = 0; i < workunitRestrictor.getNumRequests(); i++)
                        {
                            list.add(workunitRestrictor.getRequestDescriptor(i));
                        }
                        // Only failures in the constructor are caught here. The log loading runs
                        // on LogCorFrame's own thread and is outside this try.
                        try
                        {
                            new LogCorFrame(list , workunitAK );
                        }
                        catch (Exception ex)
                        {
                        	 JOptionPane.showMessageDialog(null, "Error creating full log COR Frame for workunit "+workunitRestrictor.getWorkunitName(), "Error",JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
			}
		});

		//get workunit
		BTSWorkunitRestrictor workunitRestrictor = BTSWorkunitManager.getInstance().getRestrictorByID(workunitAK);
		//check if workunit is already ended
		//enable show full log button
		boolean isWorkunitEnded = "Done".equals(workunitRestrictor.getWorkunitStatus()) || "Error".equals(workunitRestrictor.getWorkunitStatus()) || "Terminated".equals(workunitRestrictor.getWorkunitStatus());
        // Unlike the click handler, this lookup has no null check, so the workunit must exist when
        // the frame is built.
        setShowFullLogCorBtEnabled(isWorkunitEnded);
      
		addButton(showFullLogCorBt);
		addButton(new JButton(new AbstractAction("Close")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// close panel
				WorkunitDetailsFrame.this.dispose();
			}
		}));
		shouldDisplayProgInfo(false);
		// Registration comes last, after the panel and buttons are in place.
		WAVEEventManager.getInstance().registerBTSWorkunitTracker(this);
	}


	/**
	 * Every close path reaches this method: the Close button, the deletion handlers, and the
	 * window close box, because DISPOSE_ON_CLOSE calls dispose.
	 */
	@Override
	public void dispose()
	{
		workunitDetailsPanel.removeListeners();
		WAVEEventManager.getInstance().unRegisterBTSWorkunitTracker(this);
		super.dispose();
	}

	@Override
	public void fireCOREntryAdded(String corEntryID, String btsRequestID,
			String btsWorkunitID)
	{
		// do nothing

	}

	@Override
	public void fireCOREntryUpdated(String corEntryID, String btsRequestID,
			String btsWorkunitID)
	{
		// do nothing

	}

	@Override
	public void fireCOREntryDeleted(String corEntryID, String btsRequestID,
			String btsWorkunitID)
	{
		// do nothing
	}

	@Override
	public void fireBTSWorkunitAdded(int btsWorkunitAK)
	{
		// do nothing

	}

	@Override
	public void fireBTSWorkunitUpdated(int btsWorkunitAK)
	{
		// The button is only ever enabled here, never disabled. Once the workunit has ended, the
		// button stays enabled. The looked-up restrictor is used without a null check.
		if (btsWorkunitAK == workunitAK)
		{
			BTSWorkunitRestrictor updatedRestrictor = BTSWorkunitManager.getInstance().getRestrictorByID(btsWorkunitAK);
			boolean isWorkunitEnded = "Done".equals(updatedRestrictor.getWorkunitStatus()) || "Error".equals(updatedRestrictor.getWorkunitStatus())|| "Terminated".equals(updatedRestrictor.getWorkunitStatus());
			if(isWorkunitEnded){
				setShowFullLogCorBtEnabled(true);
			}
		}
	}

	/**
	 * enable is final so that the Runnable can read it; the Swing change itself is handed to
	 * invokeNowOrLater.
	 */
	public void setShowFullLogCorBtEnabled(final boolean enable){
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				showFullLogCorBt.setEnabled(enable);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	@Override
	public void fireBTSWorkunitDeleted(int btsWorkunitAK)
	{
		if (btsWorkunitAK == workunitAK)
		{

			// The warning is modal over this frame's content pane; dispose runs only after it is
			// closed, and it unregisters the tracker.
			JOptionPane.showMessageDialog(this.getContentPane(),
					"BTS Workunit was deleted. Window will be closed.",
					"BTS Workunit Deleted", JOptionPane.WARNING_MESSAGE);
			this.dispose();
		}
	}

	@Override
	public void fireBTSRequestUpdated(int btsWorkunitAK, String btsRequestID)
	{
		
	}
	
	@Override
	public void fireBTSMultipleWorkunitsDeleted()
	{
		
		// The batch event carries no IDs, so the workunit counts as deleted when the manager no
		// longer returns a restrictor for it.
		if(BTSWorkunitManager.getInstance().getRestrictorByID(workunitAK) == null)
		{
			JOptionPane.showMessageDialog(this.getContentPane(),
					"BTS Workunit was deleted. Window will be closed.",
					"BTS Workunit Deleted", JOptionPane.WARNING_MESSAGE);
			this.dispose();
		}
	}

}
