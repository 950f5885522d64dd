/*
 * Holds one stage of a wait: its ordinal, a string that marks the stage's end, a progress value,
 * and a done flag. Only the done flag can change after construction, and it starts false. Stages
 * order by ordinal alone, so sorting a list of them puts them in stage sequence.
 */
package com.DORTAFEN.WAVE.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(	value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."	)
public class WaitStageDescriptor implements Comparable<WaitStageDescriptor> {

	Integer stageOrdinal;
	String waitStageEndIndication;
	Integer stageProgress;
	boolean isStageDone = false;
	
	public WaitStageDescriptor(Integer stageOrdinal,String stageEndIndicationString,Integer stageProgress)
	{
		this.stageOrdinal = stageOrdinal;
		this.waitStageEndIndication = stageEndIndicationString;
		this.stageProgress = stageProgress;
	}

	public Integer getStageOrdinal() {
		return stageOrdinal;
	}

	public String getWaitStageEndIndication() {
		return waitStageEndIndication;
	}

	public Integer getStageProgress() {
		return stageProgress;
	}

	public boolean isStageDone() {
		return isStageDone;
	}

	public void setStageDone(boolean isStageDone) {
		this.isStageDone = isStageDone;
	}

	@Override
	public int compareTo(WaitStageDescriptor o)
	{
		// Delegates to Integer.compareTo, so a stage with ordinal 2 sorts before one with ordinal
		// 5; a null ordinal on either side throws NullPointerException.
		return this.getStageOrdinal().compareTo(o.getStageOrdinal());
	}
	
	
	
	
}
