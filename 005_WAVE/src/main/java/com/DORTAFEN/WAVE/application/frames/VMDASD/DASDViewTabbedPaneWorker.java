package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDGroupView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDVolumeView;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Loads the DASD pie chart, group view and volume view in parallel.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class DASDViewTabbedPaneWorker {
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * currSys - Current z/VM System
	 */
	zVMsystem currSys;

	/**
	 * groupGraph - the current Tom Sawyer Group View
	 */
	TSDASDGroupView groupGraph;
	/**
	 * volumeGraph - the current Tom Sawyer Volume View
	 */
	TSDASDVolumeView volumeGraph;
	/**
	 * PIEGraph - Pie Chart
	 */
	DASDPieChartFrame PIEGraph;

	/**
	 * @param sys currSys - the current z/VM System
	 */
	public DASDViewTabbedPaneWorker(zVMsystem sys) {
		// Store the currently selected system
		this.currSys = sys;

		// Load the views
		initialize();
	}

	/**
	 * initialize - Load the views and wait for all of them to finish
	 */
	private void initialize() {

		/** Thread Pool allowing up to 3 concurrently running threads */
		ExecutorService es = Executors.newFixedThreadPool(3);

		/** Submit Tasks To be Performed */
			Future<DASDPieChartFrame> pieWait = es.submit(new LoadDASDPieChartFrame(currSys));
		    // The pool has three threads and there are three loaders, so the pie chart, group view
		    // and volume view are built concurrently.
		    Future<TSDASDGroupView> groupWait = es.submit(new LoadDASDGroupView(currSys));
		
		    Future<TSDASDVolumeView> volumeWait = es.submit(new LoadDASDVolumeView(currSys));
		
		    try {
		       // shutdown() stops new submissions, so the pool can terminate once the three
		       // loaders finish. Without it, awaitTermination would never return true.
		       es.shutdown();
		       // This waits with no overall limit, checking every 5 seconds until all three
		       // loaders are done.
		       while (!es.awaitTermination(5, TimeUnit.SECONDS)) {
		           // Do Nothing
		       };
		       // Every task has finished at this point, so get() returns at once or throws the
		       // loader's exception. The results are read in order, so if the group loader failed,
		       // volumeGraph stays null even when its own load succeeded.
		       PIEGraph = pieWait.get();
		       groupGraph = groupWait.get();
		       volumeGraph = volumeWait.get();
		
		     } catch (InterruptedException e) {
		          // Do Nothing
		     } catch (ExecutionException e1) {
				// After a failure or an interrupt, the unassigned getters below return null.
				WAVEDebug.debugMsg(e1);
		     }
	}
	/**
	 * @return PIEGraph - DASDPieChartFrame - the current Pie Chart
	 */
	public DASDPieChartFrame getDASDPieChartFrame() {
		return PIEGraph;
	}
	/**
	 * @return groupGraph - TSDASDGroupView - the current TSDA Group View
	 */
	public TSDASDGroupView getDASDGroupView() {
		return groupGraph;
	}
	/**
	 * @return volumeGraph - TSDASDVolumeView - the current TSDA Volume View
	 */
	public TSDASDVolumeView getDASDVolumeView() {
		return volumeGraph;
	}
	
	/**
	 * Load DASD Pie Chart
	 */
	class LoadDASDPieChartFrame implements Callable<DASDPieChartFrame> {
		/** z/VM System */
		zVMsystem system;

		/**
		 * @param system - zVMsystem - the current z/VM System
		 */
		public LoadDASDPieChartFrame(zVMsystem system) {
			// The system is captured at construction and read on a pool thread in call().
			this.system = system;
		}
		/**
		 * @return DASDPieChartFrame - the generated DASD Pie Chart
		 * 
		 */
		@Override
		public DASDPieChartFrame call() {
			return new DASDPieChartFrame(system);
		}
	}

	/**
	 * Load DASD Group View
	 */
	class LoadDASDGroupView implements Callable<TSDASDGroupView> {
		/** z/VM System */
		zVMsystem system;

		/**
		 * @param system - zVMsystem - current z/VM system
		 */
		public LoadDASDGroupView(zVMsystem system) {
			this.system = system;
		}
		/**
		 * @return TSDASDGroupView - the generated DASD Group View
		 * 
		 */
		@Override
		public TSDASDGroupView call() {
			return new TSDASDGroupView(system);
		}
	}

	/**
	 * Load DASD Volume View
	 */
	class LoadDASDVolumeView implements Callable<TSDASDVolumeView> {
		/** z/VM System */
		zVMsystem system;

		/**
		 * @param system - zVMsystem - current z/VM system
		 */
		public LoadDASDVolumeView(zVMsystem system) {
			this.system = system;
		}
		/**
		 * @return TSDASDVolumeView - the generated DASD Volume View
		 * 
		 */
		@Override
		public TSDASDVolumeView call() {
			return new TSDASDVolumeView(system);
		}
	}
}
