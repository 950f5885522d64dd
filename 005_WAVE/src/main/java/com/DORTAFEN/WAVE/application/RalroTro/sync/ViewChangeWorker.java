package com.DORTAFEN.WAVE.application.RalroTro.sync;

import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Unit of work inserted into the queue of {@link TSViewChangeProcessor} to be processed.
 * 
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class ViewChangeWorker implements Comparable<ViewChangeWorker> {

	/**
	 * The processor reads this to increment the event counter, so it must be non-null for queued
	 * work.
	 */
	protected WAVECanvas canvasRef = null;
	protected boolean isHighPriority = false; 
	
	public ViewChangeWorker (WAVECanvas referenceCanvas){
		this.canvasRef = referenceCanvas;
	}
	
	public ViewChangeWorker(WAVECanvas referenceCanvas, boolean isHighPriority){
		this.canvasRef = referenceCanvas;
		this.isHighPriority = isHighPriority;
	}
	
	public boolean isHighPriority(){
		return isHighPriority;
	}

	/**
	 * Process the changes when it is fetched by the {@link TSViewChangeProcessor} or when it is not busy
	 */
	public abstract void processViewChanges();
	
	@Override
	public int compareTo(ViewChangeWorker cd) {
		// PriorityBlockingQueue hands out the smallest element first. A high-priority worker
		// compares smaller, so it is taken before normal workers. Equal priorities compare as 0,
		// and the queue then gives no guaranteed order.
		if(this.isHighPriority() == cd.isHighPriority()){
			return 0;
		}else if(this.isHighPriority == true){
			return -1;
		}else{
			return 1;
		}
	}
}
