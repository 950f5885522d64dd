/*
 * Builds a pie-slice tooltip from the slice's key and its share of the sum of all slice values,
 * given as a whole-number percentage.
 */
package com.DORTAFEN.WAVE.application.subclasses.charts;

import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.utils.Copyright;

import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.data.general.PieDataset;

/**
 * Subclass for custom tooltips on pie data
 *
 */

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")

public class TotalDASDToolTipGenerator implements PieToolTipGenerator {

	@Override
	public String generateToolTip(PieDataset dataset, Comparable key) {
		int index = dataset.getIndex(key);
		Number value = dataset.getValue(key);
		Number total = WAVENumbersDC.ZERO;

		// Sums every item's value by position on each call, so the total matches the dataset's
		// current contents.
		for (int i = 0; i < dataset.getItemCount(); i++){
			Number tmpValue = dataset.getValue(i);
			total = new Double(tmpValue.doubleValue() + total.doubleValue());
		}
		// The cast truncates rather than rounds: value 1 of total 3 gives 33.33, shown as "~33%".
		int percentage = (int)((value.doubleValue() / total.doubleValue()) * 100);
		return (dataset.getKey(index).toString().trim() + " (~" + percentage + "% of Total)");
	}

}
