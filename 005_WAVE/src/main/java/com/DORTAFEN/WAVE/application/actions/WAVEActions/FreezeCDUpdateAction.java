/*
 * Swing action that switches freeze mode of the change descriptor manager on or off, and listens
 * to that manager's queue of pending updates. The constructor labels the action from the current
 * freeze state and registers it as a queue size listener. A click checks open frames before
 * freezing or shows a progress frame before unfreezing, then flips the state on a worker thread.
 * It then unregisters the listener and redoes menus and toolbar on the event thread. sizeChanged
 * keeps the button text current, warns at 80%, 90% and full, and exits the process if the queue
 * overflows outside freeze mode.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.Sync.UnfreezeProgressFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEBTSMonitorFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEOpenedFramesManager;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEToolBarManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Examplecorp" +
		" 5648-AE1 (c) Copyright Examplecorp 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp.")
public class FreezeCDUpdateAction extends AbstractAction implements CDQueueSizeListener{
	private static final long serialVersionUID = 1L;
	/**
	 * Flags marking that each warning dialog was already shown, so a run of size events shows it
	 * once; volatile so a write from one thread is seen by others.
	 */
	private volatile boolean firstWarning = false;
	private volatile boolean secondWarning = false;
	private volatile boolean thirdWarning = false;
	/**
	 * Button whose text and enabled state sizeChanged sets directly, apart from the action's own
	 * name.
	 */
	private JButton actionButtonRef;
	
	public FreezeCDUpdateAction(JButton btn){
		actionButtonRef = btn;
		boolean newFreezeState = ChangeDescriptorManager.getInstance().isFreezeEnabled();
		int size = ChangeDescriptorManager.getInstance().getQueueSize();

		
		if (newFreezeState)//freeze is enabled
			putValue(NAME,"Process Updates (" + size + ")");
		else{
			// When not frozen the count is treated as 0, so the max-size check below cannot
			// disable the action.
			size = 0;
			putValue(NAME,"Stop Updates");
		}
		String maxQueueSizeParm = WAVEParametersManager.getInstance().getParameter("CHANGE_DESCRIPTOR_QUEUE_MAX_SIZE");
		// A max of -1 or below means no limit; e.g. with max 100 and 101 queued updates while
		// frozen, the action starts disabled.
		int maxSize = WAVEconv.str2int(maxQueueSizeParm);
		if(maxSize > -1){//there is a limitation
			if (size>maxSize)
				setEnabled(false);
		}
		ChangeDescriptorManager.getInstance().registerQueueSizeListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		final boolean freezeState = ChangeDescriptorManager.getInstance().isFreezeEnabled();
		
		// Freezing is refused while frames for the current system are open, not counting
		// utilization statistics and BTS monitor frames; e.g. 3 open frames of which 2 are those
		// kinds leaves 1, so the dialog is shown and the state is left unchanged.
		if (!freezeState){//about to freeze the display - check no frames are opened
			List<WAVEDialogFrame> frmList= WAVEOpenedFramesManager.getInstance().getOpenedFrameForSystem(WAVEvariables.getInstance().getCurrSelectedSystem());

			if (frmList != null && frmList.size()>0){
				int nOpened = frmList.size();
				for (WAVEDialogFrame frm : frmList)
					if ((frm instanceof UtilizationStatFrame) || (frm instanceof WAVEBTSMonitorFrame))
						nOpened--;
				if (nOpened>0){
					WAVEOpenedFramesManager.getInstance().showDialogForOpenFramesBeforeFreeze();
					return;
				}
			}
		}
		else{//freeze is about to stop
			int lastSize = ChangeDescriptorManager.getInstance().getQueueSize();
			// The progress frame is started only when updates are waiting; an empty queue
			// unfreezes without it.
			if (lastSize>0)
				try{
					new Thread("Unfreeze Thread"){
						public void run(){
							UnfreezeProgressFrame frm = new UnfreezeProgressFrame();
							frm.setVisible(true);
						}
					}.start();			
				}catch (Exception e){
					JOptionPane.showMessageDialog(null, "Error creating unfreeze progress frame", "Error", JOptionPane.ERROR_MESSAGE);
				}
		}
	
		// Inside the anonymous Thread, this would mean the thread, so the action is captured here
		// for unregistering.
		final CDQueueSizeListener listener = this;
		new Thread("Freeze Update Thread"){
			public void run(){
				// The new state is the negation of the one read at the start of the click; the
				// listener is removed only after the switch.
				ChangeDescriptorManager.getInstance().setFreezeStatus(!freezeState);
				ChangeDescriptorManager.getInstance().unRegisterQueueSizeListener(listener);
				//re do the enabling/disabling in the UI
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						WAVEMenus.getInstance().updateActionStatus();
						WAVEToolBarManager.getInstance().reCreateToolBar();						
					}
				});

			}
		}.start();
	}

	@Override
	public void sizeChanged(final int newSize) {
		
		// The size is read again from the manager; the newSize argument is not used.
		final int size = ChangeDescriptorManager.getInstance().getQueueSize();
		String maxQueueSizeParm = WAVEParametersManager.getInstance().getParameter("CHANGE_DESCRIPTOR_QUEUE_MAX_SIZE");
		int maxSize = WAVEconv.str2int(maxQueueSizeParm);
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){//in freeze mode

			// Once the full message was shown, only the count on the button is refreshed.
			if (thirdWarning)
				actionButtonRef.setText("Process Updates (" + size + ")");
			else{//the full message was not yet issued
				if(maxSize > -1){//there is a limitation
					if (size>maxSize){
						actionButtonRef.setEnabled(false);
						if (!thirdWarning){
							thirdWarning = true;
							JOptionPane.showMessageDialog(null, "The queue of pending updates is full. To get updates please restart the session", "Error - Changes Queue is full", JOptionPane.ERROR_MESSAGE);
						}
					}
					// Below the maximum the full flag is cleared so the error can appear again; a
					// size equal to the max neither sets nor clears it.
					if (size<maxSize)//allow the full message to be issued again
						thirdWarning = false;

					// Thresholds are computed in doubles: with max 200, more than 160 shows the
					// 80% warning and more than 180 the 90% one. Being an if/else chain, one event
					// shows at most one warning or clears one flag.
					if (!firstWarning && (size>((80.0*maxSize)/100.0))){
						firstWarning = true;
						JOptionPane.showMessageDialog(null, "The queue of pending updates is 80% full. Once the queue is full you will have to logoff the session.\nTo clear the updates Queue stop freeze mode.", "Warning - Changes Queue is almost full", JOptionPane.WARNING_MESSAGE);
					}else
						if (!secondWarning  && (size>((90.0*maxSize)/100.0))){
							secondWarning = true;
							JOptionPane.showMessageDialog(null, "The queue of pending updates is 90% full. Once the queue is full you will have to logoff the session.\nTo clear the updates Queue stop freeze mode.", "Warning - Changes Queue is almost full", JOptionPane.WARNING_MESSAGE);
						}else
						if (size<(80.0*maxSize)/100.0)
							firstWarning = false;
						else
						if (size<(90.0*maxSize)/100.0)
							secondWarning = false;
				}

				actionButtonRef.setText("Process Updates (" + size + ")");
			}
		}else{
			
			// Outside freeze mode an overflowing queue means the session is out of sync: the error
			// is shown, logged at the always level, and the JVM exits with -1.
			if (!thirdWarning && maxSize > -1 && size>maxSize){
				thirdWarning = true;
				JOptionPane.showMessageDialog(null, "The queue of pending updates is full.\n Session is out of sync. Session will abort.", "Error - Changes Queue is full ( max size = " + maxSize + ")", JOptionPane.ERROR_MESSAGE);
				WAVEDebug.debugMsg(getClass().getName(), "Error - Changes Queue is full ( max size = " + maxSize + ")", WAVEDebug.DEBUG_LVL_ALWAYS);
				System.exit(-1);
			}
		}
	}
	
	
}
