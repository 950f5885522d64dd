package com.DORTAFEN.WAVE.BTS.RequestProcessors;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public abstract class BTSSRFRequestProcessor extends BTSRequestProcessor {

	/**
	 * Minimum percent of free memory that must remain
	 */
	public static final int CONST_SAFE_MEM_MARGINE = 5;

	/**
	 * Dummy
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// SRF processors return null for every audit hook, including the system, unlike the "N/A"
		// used for administrative requests.
		return null;
	}

	/**
	 * Dummy
	 */
	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	/**
	 * Dummy
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	/**
	 * Dummy
	 */
	@Override
	protected String getAuditErrorCode() {
		return null;
	}

	/**
	 * Dummy
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

	// *************************************************************
	// check memory
	// *************************************************************

	/**
	 * check client memory based on the values reported by the client
	 * 
	 * @param estimatedObjSize
	 * @param freeMem
	 * @param maxMem
	 * @return true in case that enough memory.
	 */
	protected boolean isClientEnoughFreeMemory(Long estimatedObjSize,
			Long freeMem, Long maxMem) {

		// calculate estimate free memory after
		long estimatedFreeMem = (freeMem.longValue() - estimatedObjSize
				.longValue());

		// The object must leave some memory free. The free share is taken against maxMem and must
		// be strictly above CONST_SAFE_MEM_MARGINE. For example, freeMem 100, size 40 and maxMem
		// 1000 give 6%, which passes, while size 50 gives exactly 5%, which fails. A null argument
		// throws on unboxing.
		if (estimatedFreeMem > 0) {
			if (((float) estimatedFreeMem * 100.0f) / maxMem > CONST_SAFE_MEM_MARGINE)
				return true;
		}
		return false;
	}

	/**
	 * check WAVE free memory
	 * 
	 * @param estimatedObjSize
	 * @return true in case that enough memory
	 */
	protected boolean isBTSEnoughFreeMemory(Long estimatedObjSize) {
		// Available memory is the free part of the allocated heap plus the heap not yet allocated
		// up to maxMemory. For example, max 1024, total 512 and free 100 give 612.
		Runtime runtime = Runtime.getRuntime();
		// There are at most two checks, with one gc() between them. After a failed second check
		// the method returns false without collecting again.
		for (int i = 0; i < 2; i++) {
			long freeMemory = runtime.freeMemory()
					+ (runtime.maxMemory() - runtime.totalMemory());
			long estimateFreeMemoryAfter = (freeMemory - estimatedObjSize
					.longValue());

			if (estimateFreeMemoryAfter > 0) {
				// For example, 612 available minus a size of 500 leaves 112, which is about 10.9%
				// of 1024 and passes the 5% margin.
				float freePercent = (estimateFreeMemoryAfter * 100.0f)
						/ runtime.maxMemory();
				if (freePercent > CONST_SAFE_MEM_MARGINE)
					return true;
			}
			// we cant use freeMemory because it reflects the current allocated
			// area and not the max (which can be allocated)
			if (i == 1)
				break;
			// run gc
			runtime.gc();
		}

		return false;
	}
}
