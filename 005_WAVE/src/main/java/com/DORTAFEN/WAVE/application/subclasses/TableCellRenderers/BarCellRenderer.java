package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.subclasses.progBarUI.WAVEBTSWorkunitProgBarUI;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Progress bar cell renderer
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BarCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;
	// The bounds only apply to bars created after they are set. The setters also update the last
	// bar created.
	int barMax = 100;
	int barMin = 0;
	JProgressBar bar;
	
	// HashMap order is unspecified, so when several patterns match, which one counts as "first"
	// depends on hash order, not on insertion order.
	HashMap<String,BarCellRendererColorSpec> colorMap=new HashMap<String,BarCellRendererColorSpec>();
	//the table column whose value is matched against the color map patterns, by default it is set to 1
	int statusColumn=1;
	
	Color defaultColorForBar=Color.GRAY;

	/**
	 * set which column is used for determining the color map
	 * @param column
	 */
	public void setStatusColumn(int column){
		statusColumn=column;
	}
	
	/**
	 * adding the color map to be used
	 * @param colorMap
	 * key- regular expression pattern to match, the first matching pattern found wins, in case there is more then one match
	 * value - the color scheme specification
	 */
	public void setColorSpecMap(HashMap<String,BarCellRendererColorSpec> colorMap){
		this.colorMap.clear();
		this.colorMap.putAll(colorMap);
	}
	
	@Override
	   public Component getTableCellRendererComponent(JTable table, Object cellValue, boolean isSelected, boolean hasFocus, int row, int column)
	   {
		// A fresh bar per call keeps one row's value and colour from leaking into the next. The
		// field only ever holds the latest bar.
		bar = new JProgressBar(barMin, barMax);
		// The custom UI replaces the look and feel's progress bar UI wherever it is a basic one.
		if (bar.getUI() instanceof BasicProgressBarUI) {
				bar.setUI(new WAVEBTSWorkunitProgBarUI());
		}
		// The value is read again from the table at the same row and column, so cellValue itself
		// is ignored.
		Object valueObj=table.getValueAt(row, column);
		//an empty bar in case a value was not provided in the table
		if(valueObj==null){
			return bar;
		}
		String valueStr=valueObj.toString();
		Integer value=WAVEconv.str2int(valueStr);
		bar.setStringPainted(true);
		bar.setValue(value);
		bar.setString(value+"");
		bar.setOpaque(true);
		//need to check in the color map which color to use
		Object statusValue=table.getValueAt(row, statusColumn);
		//set default color
		bar.setForeground(defaultColorForBar);
		if (statusValue!=null){
			Iterator<Map.Entry<String, BarCellRendererColorSpec>> specI=colorMap.entrySet().iterator();
			while(specI.hasNext()){
				Map.Entry<String, BarCellRendererColorSpec> tmpEnt=specI.next();
				String key=tmpEnt.getKey();
				if (PatternMatch.isMatch(statusValue.toString(), key)){
				
					BarCellRendererColorSpec currSpec=tmpEnt.getValue();
					Color currColor=currSpec.getColorForValue(value);
					bar.setForeground(currColor);
						//if a match was found stop looking
					break;
				}
			}
		}
		return bar;
	   }
	
	/**
	 * set method for bar maximal value
	 * @param max
	 */
	public void setBarMax(int max){
		// Only the most recent bar is changed; earlier rendered bars are already painted.
		barMax=max;
		if (bar!=null){
			bar.setMaximum(barMax);
		}
	}

	/**
	 * set method for bar minimal value
	 * @param min
	 */
	public void setBarMin(int min){
		barMin=min;
		if (bar!=null){
			bar.setMinimum(barMin);
		}
	}
	
	
static public class BarCellRendererColorSpec{
	Color belowMinColor=Color.GREEN;
	Color okColor=Color.GREEN;
	Color warnColor=Color.ORANGE;
	Color errorColor=Color.RED;
	Color maxColor=Color.MAGENTA;
	
	int okValue=0;
	int warnValue=70;
	int errorValue=90;
	int maxValue=100;
	
	/**
	 * constructor
	 * @param okValue - up to and including the warnValue, values above okValue translate to green (values at or below it are green as well)
	 * @param warnValue - values above warnValue and up to errorValue translate to orange
	 * @param errorValue - values above errorValue and up to maxValue translate to red
	 * @param maxValue - values above maxValue translate to magenta
	 */
	public BarCellRendererColorSpec(int okValue,int warnValue,int errorValue,int maxValue){
		this.okValue=okValue;
		this.warnValue=warnValue;
		this.errorValue=errorValue;
		this.maxValue=maxValue;
	}
	
	/**
	 * Every threshold is exclusive. With 0/70/90/100: 70 is green, 71 orange, 95 red, 101 magenta.
	 * 0 or below uses belowMinColor, which is also green by default.
	 */
	public Color getColorForValue(int value){
		if (value>maxValue){
			return maxColor;
		}
		else if (value>errorValue){
			return errorColor;
		}
		else if (value>warnValue){
			return warnColor;
		}
		else if (value>okValue){
			return okColor;
		}
		return belowMinColor;
		
	}
}
	

}
