/*
 * Draws a numeric table cell as a percentage progress bar, building a new bar on each call and
 * colouring its fill from a map of values to colours. Callers set the bar bounds and register
 * colour ranges before the table paints; a value past all registered values gets the above-max or
 * below-min colour. The cell value is read from the table again instead of being taken from the
 * value argument.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.subclasses.progBarUI.WAVEBTSWorkunitProgBarUI;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class ProgressBarCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * One entry per integer value; addRangeWithColor fills it, and a later range overwrites any
	 * values it shares with an earlier one.
	 */
	HashMap<Integer, Color> colorMap = new HashMap<Integer, Color>();
	Color defaultColorForValueAboveMax = Color.RED;
	Color defaultColorForValueBelowMin = Color.GREEN;
	int barMax = 100;
	int barMin = 0;

	public ProgressBarCellRenderer() {

	}

	@Override
	public Component getTableCellRendererComponent(JTable arg0, Object arg1,
			boolean arg2, boolean arg3, int arg4, int arg5) {
		// Bounds are read at render time, so changes from setProgBarMax and setPorgBarMin apply on
		// the next repaint.
		JProgressBar bar = new JProgressBar(barMin, barMax);
		// The custom UI replaces only the basic Swing UI; other look-and-feel UIs are kept.
		if (bar.getUI() instanceof BasicProgressBarUI) {
			bar.setUI(new WAVEBTSWorkunitProgBarUI());
		}

		Object valueObj = arg0.getValueAt(arg4, arg5);
		// A null cell yields an empty bar with no text or colour.
		if (valueObj == null)
			return bar;
		String valueStr = valueObj.toString();
		Integer value = -1;
		// A decimal point after the first character marks a fractional value, which is rounded by
		// adding 0.5 and truncating: 42.5 gives 43, 42.4 gives 42.
		if(valueStr.indexOf(".") > 0){
			Double dblValue = WAVEconv.str2double(valueStr);
			value = (int) (dblValue+0.5);
		} else {
			value = WAVEconv.str2int(valueStr);
		}

		bar.setStringPainted(true);
		bar.setValue(value);
		// The label is the integer followed by %, whatever the bar bounds are.
		bar.setString(value + "%");
		bar.setOpaque(true);

		// Example with ranges 0-50 green and 51-80 yellow: 60 is yellow from the map, 95 is above
		// the highest key 80 and gets the above-max colour, and -5 is below the lowest key 0 and
		// gets the below-min colour. A value between keys that no range covers keeps the bar's
		// default colour.
		Color c = this.colorMap.get(value);
		if (c != null) {
			bar.setForeground(c);
		} else {
			if (this.colorMap.size() > 0) {
				ArrayList<Integer> valueList = new ArrayList<Integer>(
						this.colorMap.keySet());
				Collections.sort(valueList);
				if (value > valueList.get(valueList.size() - 1)) {
					bar.setForeground(this.defaultColorForValueAboveMax);
				} else if (value < valueList.get(0)) {
					bar.setForeground(this.defaultColorForValueBelowMin);
				}

			} else {
				// With no ranges registered, the fill is white.
				bar.setForeground(Color.WHITE);
			}

		}

		if (arg2) {
			bar.setBackground(arg0.getSelectionBackground());
		} else {
			bar.setBackground(arg0.getBackground());
		}
		return bar;
	}

	public void setProgBarMax(int max) {
		this.barMax = max;
	}

	public void setPorgBarMin(int min) {
		this.barMin = min;

	}

	public void setColorForValuesAboveMax(Color color) {
		this.defaultColorForValueAboveMax = color;
	}

	public void setColorForValuesBelowMin(Color color) {
		this.defaultColorForValueBelowMin = color;
	}

	/**
	 * Stores one map entry per integer from min to max inclusive, so 0 to 100 adds 101 entries and
	 * equal bounds add one.
	 */
	public void addRangeWithColor(int min, int max, Color color)
			throws IllegalArgumentException {
		if (max < min)
			throw new IllegalArgumentException("Max value lower than min value");
		for (int i = min; i <= max; i++) {
			this.colorMap.put(i, color);
		}
	}
}
