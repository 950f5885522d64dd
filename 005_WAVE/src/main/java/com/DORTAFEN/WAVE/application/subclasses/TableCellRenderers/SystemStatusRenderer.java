/*
 * Renders one metric cell of a z/VM systems table, CPU, memory, page and spool in columns 1 to 4,
 * in one of three forms built fresh on every call. A negative value is an error code and becomes a
 * bold centred label with a message. Otherwise a row no taller than CollapsedSize gets a coloured
 * progress bar from ProgressBarCellRenderer, and a taller row gets a chart panel from a new
 * WAVESystemDialPlotPanel with a gradient background. Warning, error and memory-maximum thresholds
 * come from WAVEParametersManager, except the CPU ones, which are fixed at 70 and 85.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVESystemDialPlotPanel;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.jfree.chart.ChartPanel;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SystemStatusRenderer extends DefaultTableCellRenderer { 

	private static final long serialVersionUID = 1L;
	
  /**
   * A row height at or below this value selects the progress bar; anything taller selects the
   * chart form.
   */
  public static final int CollapsedSize = 16;
	public static final int ExpandSize = 200;
	/**
	 * End colours of the chart background gradient for the green, orange and red bands.
	 */
	static Color lightGreen;
	static Color lightOrange;
	static Color lightRed;
	static {
		lightGreen = new Color(173,219,123);
		lightOrange = new Color(249,182,127);
		lightRed = new Color(255,97,97);
	}
	/**
	 * Returned by getSystemDialPlot; the rendering method builds a local panel of the same name
	 * and does not assign this field.
	 */
	public WAVESystemDialPlotPanel panel;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The system is taken by the row's model index from the manager's systems list, so table
		// rows must follow that list's iteration order.
		zVMsystem sys = (zVMsystem)zVMsystemManager.getInstance().getSystemsList().toArray()[table.convertRowIndexToModel(row)];
		String message = "";
		Integer valueInt = WAVEconv.str2int(value.toString());
		// check if we need to print instead just a line (in case of an error):
		if(valueInt<0) {
			String systemSuspended = "z/VM System is suspended";
			// Codes -10 and -11 both mean suspended, -30 puts the column name in its message, and
			// any other negative code gets the generic message.
			switch(valueInt) {
				case -11:
					message = systemSuspended;
					break;
				case -10:
					message = systemSuspended;
					break;
				case -20:
					message = "No permission to view performance statistics";
					break;
				case -30:
					message = table.getColumnName(column)+" Data not available";
					break;
				case -40:
					message = "z/VM System is unreachable";
					break;
				case -50:
					message = "z/VM System is shuting down";
					break;
				case -60:
					message = "z/VM System is in autodetect";
					break;
				default:
					message = "Unknown error occuried";
			}
			JLabel label=new JLabel(message);
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			label.setAlignmentY(JLabel.TOP_ALIGNMENT);
			// A label is transparent by default, so it is made opaque for its background to paint.
			label.setOpaque(true);
			if(isSelected){
				label.setBackground(table.getSelectionBackground());
				label.setForeground(table.getSelectionForeground());
			}
			else {
				label.setBackground(table.getBackground());
				label.setForeground(table.getForeground());	
			}
			label.setHorizontalAlignment(SwingConstants.CENTER);
			return label;
		}
		// else - no errors:
		String pageWarn = WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_WARNING_THRESHOLD");
		String pageError = WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_ERROR_THRESHOLD");
		String spoolWarn = WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_WARNING_THRESHOLD");
		String spoolError = WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_ERROR_THRESHOLD");
		String cpuWarn = "70";
		String cpuError = "85";
		String memoryWarn = WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_WARNING_THRESHOLD");
		String memoryError = WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_ERROR_THRESHOLD");
		String memoryMax = WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_MAX_VALUE");
		// check if it's regular collapsed, or is the user looking for more:
		int pageWarnInt = Integer.parseInt(pageWarn);
		int pageErrorInt = Integer.parseInt(pageError);
		int spoolWarnInt = Integer.parseInt(spoolWarn);
		int spoolErrorInt = Integer.parseInt(spoolError);
		int cpuWarnInt = Integer.parseInt(cpuWarn);
		int cpuErrorInt = Integer.parseInt(cpuError);
		int memoryWarnInt = Integer.parseInt(memoryWarn);
		int memoryErrorInt = Integer.parseInt(memoryError);
		int memoryMaxInt = Integer.parseInt(memoryMax);
		
		if(table.getRowHeight(row)<=CollapsedSize){
			// Bands are inclusive ranges: with CPU thresholds 70 and 85, values 0 to 70 are green,
			// 71 to 85 orange and 86 to 100 red, and magenta is set for values above the maximum.
			ProgressBarCellRenderer rend = new ProgressBarCellRenderer();
			rend.setColorForValuesAboveMax(Color.MAGENTA);
			switch(column){
			  case 1:
			  	rend.setPorgBarMin(0);
			  	rend.setProgBarMax(100);
			  	rend.addRangeWithColor(0 ,cpuWarnInt,Color.GREEN);
			  	rend.addRangeWithColor(cpuWarnInt+1,cpuErrorInt,Color.ORANGE);
			  	rend.addRangeWithColor(cpuErrorInt+1,100,Color.RED);
			  	break;
			  case 2:
			  	rend.setPorgBarMin(0);
			  	// The memory bar maximum is read again and falls back to 100 when it is not a
			  	// number.
			  	String tmpMaxValue = WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_MAX_VALUE");
			  	int maxValue = 100;
			  	try {
			  		maxValue = Integer.parseInt(tmpMaxValue);
			  	}
			  	catch(NumberFormatException ignore){
			  	}
			  	rend.setProgBarMax(maxValue);
			  	rend.addRangeWithColor(0 ,memoryWarnInt,Color.GREEN);
			  	rend.addRangeWithColor(memoryWarnInt+1,memoryErrorInt,Color.ORANGE);
			  	rend.addRangeWithColor(memoryErrorInt+1,memoryMaxInt,Color.RED);
			  	break;
			  case 3:
			  	rend.setPorgBarMin(0);
			  	rend.setProgBarMax(100);
			  	rend.addRangeWithColor(0 ,pageWarnInt,Color.GREEN);
			  	rend.addRangeWithColor(pageWarnInt+1,pageErrorInt,Color.ORANGE);
			  	rend.addRangeWithColor(pageErrorInt+1,100,Color.RED);
			  	break;
			  case 4:
			  	rend.setPorgBarMin(0);
			  	rend.setProgBarMax(100);
			  	rend.addRangeWithColor(0 ,spoolWarnInt,Color.GREEN);
			  	rend.addRangeWithColor(spoolWarnInt+1,spoolErrorInt,Color.ORANGE);
			  	rend.addRangeWithColor(spoolErrorInt+1,100,Color.RED);
			  	break;
			}
			// Columns outside 1 to 4 reach here with no colour ranges added.
			return rend.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		else{
			WAVESystemDialPlotPanel panel = new WAVESystemDialPlotPanel(sys);
			panel.setBackground(Color.BLUE);
			panel.setOpaque(true);
			JPanel returnPanel = null;
			int warnThresh = 0;
			int errorThresh = 0;
			// The maximum stays 100 except for memory, which uses the configured maximum.
			int maxValue = 100;
			switch(column){
			case 1:
				returnPanel = panel.getCPUUtilizationChartPanel();
				warnThresh = cpuWarnInt;
				errorThresh = cpuErrorInt;
				break;
				case 2:
					returnPanel = panel.getMemoryUtilizationPieChartPanel();
					warnThresh = memoryWarnInt;
					errorThresh = memoryErrorInt;
					maxValue = memoryMaxInt;
					break;
				case 3:
					returnPanel = panel.getPageUtilizationPieChartPanel();
					warnThresh = pageWarnInt;
					errorThresh = pageErrorInt;
					break;
				case 4:
					returnPanel = panel.getSpoolUtilizationPieChartPanel();
					warnThresh = spoolWarnInt;
					errorThresh = spoolErrorInt;
					break;
			}
			if(returnPanel!=null){
				returnPanel.setOpaque(true);
				if(isSelected)
					returnPanel.setBackground(table.getSelectionBackground());
				else
					returnPanel.setBackground(table.getBackground());	
				ChartPanel dialPlotPanel = (ChartPanel)returnPanel;
				Integer val = WAVEconv.str2int(value.toString());
				int colWidth = table.getColumnModel().getColumn(column).getWidth();
				int rowHeight = table.getRowHeight(row);
				// The gradient runs down the centre of the cell from white at the top to the band
				// colour at the bottom, e.g. from y=0 to y=200 for a 200-pixel row.
				Point2D gradStartP = new Point2D.Double(colWidth/2.0, 0);
				Point2D gradEndP = new Point2D.Double(colWidth/2.0, rowHeight);
				// Bands here are half-open: for CPU, below 70 is green, 70 to 84 orange, 85 to 100
				// red and above 100 magenta, so the values 70 and 85 colour differently from the
				// progress-bar form.
				if(val<warnThresh){
					dialPlotPanel.getChart().setBackgroundPaint(new GradientPaint(gradStartP, Color.WHITE, gradEndP, lightGreen));
				}
				else if(val<errorThresh){
					dialPlotPanel.getChart().setBackgroundPaint(new GradientPaint(gradStartP, Color.WHITE, gradEndP, lightOrange));
				}
				else if(val<=maxValue){
					dialPlotPanel.getChart().setBackgroundPaint(new GradientPaint(gradStartP, Color.WHITE, gradEndP, lightRed));
				}
				else{
					dialPlotPanel.getChart().setBackgroundPaint(new GradientPaint(gradStartP, Color.WHITE, gradEndP, Color.MAGENTA));
				}
				dialPlotPanel.getChart().setBorderVisible(true);
				dialPlotPanel.setFillZoomRectangle(true);
				return returnPanel;
			}
			// Columns with no chart panel get a plain label holding the value.
			return new JLabel(value.toString());
		}
	}
  
  public WAVESystemDialPlotPanel getSystemDialPlot(){
  	return panel;
  }
}
