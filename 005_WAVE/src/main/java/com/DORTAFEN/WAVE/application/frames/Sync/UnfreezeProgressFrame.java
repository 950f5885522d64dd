/*
 * Shows a modal "Processing Changes" dialog while the change-descriptor manager works through its
 * queue. The constructor records the processed-list size and queue size at open time, then
 * registers a listener with the manager. Each report from that listener updates both counters and
 * either refreshes the progress text or closes the dialog once the queue is empty. Closing stops
 * the scrolling bar and unregisters the listener, so the listener is always removed however the
 * dialog ends.
 */
package com.DORTAFEN.WAVE.application.frames.Sync;

import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class UnfreezeProgressFrame extends WAVEDialogFrame
{

    
    private static final long serialVersionUID = 1L;
    private static final String STR_FRAME_TITLE = "Processing Changes";
    int processedSize = 0;
    /**
     * Baseline for the progress text, so it counts only items processed after the dialog opened.
     */
    int initialProcessedSize = ChangeDescriptorManager.getInstance().getProcessedList().size();
    int queueSize = ChangeDescriptorManager.getInstance().getQueueSize();
    transient CDQueueSizeListener processedSizeListener;
    
    public UnfreezeProgressFrame()
    {
        super(null, STR_FRAME_TITLE, 300, 80, true);
        // The user cannot close the dialog; it ends only through dispose, called by the listener
        // or the window-opened check.
        setDefaultCloseOperation(WAVEDialogFrame.DO_NOTHING_ON_CLOSE);

        
        this.processedSizeListener = new CDQueueSizeListener()
        {
            @Override
            public void sizeChanged(int newSize)
            {
                // Worked example: if the processed list held 40 at open and the manager reports
                // 45, the text shows 5 processed.
                processedSize = newSize - initialProcessedSize;
                queueSize = ChangeDescriptorManager.getInstance().getQueueSize();
                if (queueSize != 0)
                    refreshFrame();
                else
                    dispose();
            }
        };
        
        ChangeDescriptorManager.getInstance().registerProcessedSizeListener(processedSizeListener);
        ChangeDescriptorManager.getInstance().getQueueSize();

        // A queue that is already empty when the dialog opens sends no further report, so the
        // dialog ends itself once shown.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                if (ChangeDescriptorManager.getInstance().getQueueSize() == 0)
                    dispose();
            }
        });

        // Being modal, showing the dialog blocks the caller's input to other windows until dispose
        // runs.
        this.setModal(true);
        
        startProgressBarContinuousScrolling();
        refreshFrame();
    }
    
    private synchronized void refreshFrame()
    {
        this.setProgressText("Processed " + processedSize + " pending updates. " + queueSize + " Items Left in queue");
    }
    
    @Override
    public void dispose()
    {
        this.stopProgressBarContinuousScrolling();
        // Removing the listener stops the manager from calling refreshFrame or dispose on a dialog
        // that is already gone.
        ChangeDescriptorManager.getInstance().unRegisterProcessedSizeListener(processedSizeListener);
        super.dispose();
    }

}
