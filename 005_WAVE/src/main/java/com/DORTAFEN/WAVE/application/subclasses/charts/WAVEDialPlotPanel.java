package com.DORTAFEN.WAVE.application.subclasses.charts;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialLayerChangeEvent;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialValueIndicator;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.chart.title.Title;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultValueDataset;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")

/**
 * Creates a chart panel from the data received.
 */
public class WAVEDialPlotPanel extends JPanel{

	private static final long serialVersionUID = 1L;

	double warningThreashold;
	double errorThreshold;
	
	JFreeChart chart;
	DefaultValueDataset dataset;
	ChartPanel chartPanel;
	
	Color scaleColor = new Color(00, 122, 153);
	Color okThreshColor = Color.GREEN;
	Color warningThreshColor = Color.ORANGE;
	Color errorThreshColor = Color.RED;
	
	DialValueIndicator dialvalueindicator;
	StandardDialRange normalRange;
	StandardDialRange warningRange;
	StandardDialRange errorRange;
	
	/**
	 * Set when the metric is created and used when scaling the guage.
	 */
	Double origMaxValue = 100d;
	Double currMaxValue = 100d;

	public WAVEDialPlotPanel(String title, double warningThresh, double errorThresh, double maxValue, final double scaleSize, DefaultValueDataset dataset) {
		this.warningThreashold = warningThresh;
		this.errorThreshold = errorThresh;
		
		this.currMaxValue = maxValue;
		this.origMaxValue = maxValue;

		this.dataset = dataset;
		setBackground(Color.WHITE);
		//This listens for a change of the dataset value
		dataset.addChangeListener(new DatasetChangeListener() {
			@Override
			public void datasetChanged(DatasetChangeEvent event) {
				//update the indicator color when the value changes
				updateDialValueIndicator();
			}
		});

		DialPlot plot = new DialPlot(){
			private static final long serialVersionUID = 1L;
			
			@Override
			public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor,
					PlotState parentState, PlotRenderingInfo info) {
				// keep the dial square and centered inside the chart panel
				double newWidthHeightPlot = Math.min(chartPanel.getWidth(), chartPanel.getHeight());
				// The dial becomes a square whose side is the panel's smaller side, centred,
				// keeping the area-to-panel size difference. Example: panel 400x300 and area
				// 390x290 give x+50, y+0, size 290x290.
				Rectangle2D tmpRect = new Rectangle2D.Double(area.getX() + (chartPanel.getWidth() - newWidthHeightPlot)/2, area.getY() + (chartPanel.getHeight() - newWidthHeightPlot)/2, newWidthHeightPlot + (area.getWidth() - chartPanel.getWidth()), newWidthHeightPlot + (area.getHeight() - chartPanel.getHeight()));
				super.draw(g2, tmpRect, anchor, parentState, info);
			}
		};
		
		plot.setDataset(dataset);
		plot.setNoDataMessage(title + " Data Not Available");
		plot.setNoDataMessagePaint(Color.BLACK);

		chart = new JFreeChart(plot){
			private static final long serialVersionUID = 1L;
			
			@Override
		    protected EntityCollection drawTitle(Title art, Graphics2D g2, Rectangle2D dataArea, boolean entities) { 
		        return super.drawTitle(art, g2, dataArea, entities); 
		    }
		};

		StandardDialFrame dialFrame = new StandardDialFrame();
		dialFrame.setBackgroundPaint(Color.lightGray);
		dialFrame.setForegroundPaint(Color.darkGray);
		plot.setDialFrame(dialFrame);

		dialvalueindicator = new DialValueIndicator(0){
			private static final long serialVersionUID = 1L;
			
			// Returning false lets DialPlot draw this layer without clipping it to the frame's
			// window.
			@Override
			public boolean isClippedToWindow() {
				return false;
			}
		};
		dialvalueindicator.setFont(dialvalueindicator.getFont().deriveFont(16f));
		dialvalueindicator.setOutlineStroke(new BasicStroke(2.0f));

		dialvalueindicator.setRadius(0.70d);

		//Default to 0 decimals
		DecimalFormat f = new DecimalFormat("0%");
		//Multiply by 1 to show non-multiplied number
		f.setMultiplier(0x01);
				
		dialvalueindicator.setNumberFormat(f);
		plot.addLayer(dialvalueindicator);

		//This extra snippet is need to prevent extra ticks on the gauge once the center value is > max value
		StandardDialScale scale = new StandardDialScale(0, currMaxValue, -120, -300D, scaleSize, (int) (scaleSize/2 - 1)){
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isClippedToWindow() {
				return false;
			}
			
			@Override
			/**
			 * Overriden to make the gauge look better when the static value peg the max value.
			 */
			public double valueToAngle(double value) {
				double defaultVal = super.valueToAngle(value);
				// Any value past the top rests 10 degrees beyond the end of the scale. With start
				// -120 and extent -300, the maximum maps to -420 and an overflowing value maps to
				// -430.
				if(value > currMaxValue){
					double maxAngle = super.valueToAngle(currMaxValue);
					return maxAngle - 10;
				}
				return defaultVal;
			}
		};

		scale.setTickLabelOffset(0.15D);
		scale.setTickLabelFont(scale.getTickLabelFont().deriveFont(10f));
		scale.setTickLabelFont(scale.getTickLabelFont().deriveFont(java.awt.Font.PLAIN));
		scale.setMajorTickPaint(scaleColor);
		scale.setMinorTickPaint(scaleColor);

		plot.addScale(0, scale);

		//The range for the ok threshold (green)
		normalRange = new StandardDialRange(0, getWarningThreashold(), Color.green){
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isClippedToWindow() {
				return false;
			}
		};
		normalRange.setScaleIndex(0);
		// Equal inner and outer radii draw each band as one arc at 80% of the dial radius.
		normalRange.setInnerRadius(.8d);
		normalRange.setOuterRadius(.8d);
		
		plot.addLayer(normalRange);
		
		//The range for the warning threshold (orange)
		warningRange = new StandardDialRange(getWarningThreashold(), getErrorThreshold(), Color.ORANGE){
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isClippedToWindow() {
				return false;
			}
		};
		warningRange.setScaleIndex(0);
		warningRange.setInnerRadius(.8d);
		warningRange.setOuterRadius(.8d);
		
		plot.addLayer(warningRange);
		
		//The range for the error threshold (red)
		errorRange = new StandardDialRange(getErrorThreshold(), currMaxValue, Color.RED){
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isClippedToWindow() {
				return false;
			}
		};
		errorRange.setScaleIndex(0);
		errorRange.setInnerRadius(.8d);
		errorRange.setOuterRadius(.8d);
		
		plot.addLayer(errorRange);

		DialPointer.Pointer pin = new DialPointer.Pointer(0){
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isClippedToWindow() {
				return false;
			}
		};

		pin.setRadius(0.9D);
		plot.addPointer(pin);

		DialCap dialcap = new DialCap(){
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isClippedToWindow() {
				return false;
			}
		};
		dialcap.setRadius(.1D);
		plot.setCap(dialcap);

		chart.setTitle(title);
		chart.getTitle().setFont(chart.getTitle().getFont().deriveFont(18f));
		chartPanel = new ChartPanel(chart);
		chartPanel.setLayout(new BorderLayout());
		chartPanel.setBackground(Color.WHITE);
		TitledBorder newTitledBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "");
		chartPanel.setBorder(newTitledBorder);
		chart.setBackgroundPaint(Color.WHITE);

		//Remove the 'right-click' pop-up menu
		chartPanel.setPopupMenu(null);

		//Remove the default listeners that cause zoom/pan effect to occur
		for(int i = chartPanel.getMouseListeners().length - 1; i >= 0; i--){
			chartPanel.removeMouseListener(chartPanel.getMouseListeners()[i]);
		}
	}

	public ChartPanel getChartPanel(){
		return this.chartPanel;
	}

	public double getWarningThreashold() {
		return warningThreashold;
	}

	/**
	 * The range setters reject a lower bound at or above the upper, so the order matters. Going
	 * from warning 0 to 20, [-1,0] becomes [-1,20] and then [0,20]. Setting lower 0 first would
	 * hit upper 0 and fail. Going back to 0, lower drops to -1 before upper becomes 0.
	 */
	private void setNormalRange(){
		if(getWarningThreashold() == 0){
			normalRange.setLowerBound(-1.0f);
		}
		else{
			if(normalRange.getUpperBound() == 0){
				normalRange.setUpperBound(getWarningThreashold());
			}
			normalRange.setLowerBound(0.0f);
		}
		normalRange.setUpperBound(getWarningThreashold());

	}

	private void setWarningRange() {
		// Warning must be below error here, or setBounds rejects it. The threshold setters clamp
		// each value into [0, currMaxValue] but do not order the two.
		warningRange.setBounds(getWarningThreashold(), getErrorThreshold());
		chart.fireChartChanged();
		repaint();
	}

	private void setErrorRange() {
		if(getErrorThreshold() < currMaxValue){
			errorRange.setBounds(getErrorThreshold(), currMaxValue);
			errorRange.setVisible(true);
		}
		else{
			errorRange.setVisible(false);
		}
		chart.fireChartChanged();
		repaint();
	}

	/**
	 * The threshold setters only store values. Call this afterwards to move the bands and recolour
	 * the indicator with the new thresholds.
	 */
	public void fireRangeChanged() {
		setNormalRange();
		setWarningRange();
		setErrorRange();
				
		DialPlot plot = (DialPlot) chart.getPlot();
		plot.dialLayerChanged(new DialLayerChangeEvent(errorRange));
		plot.dialLayerChanged(new DialLayerChangeEvent(warningRange));
		plot.dialLayerChanged(new DialLayerChangeEvent(normalRange));
		updateDialValueIndicator();
	}

	/**
	 * Routine to change the color of the dial value indicator.
	 * 
	 */
	private void updateDialValueIndicator() {
		// A null value hides the indicator, which matches the plot's no-data message.
		Number val = dataset.getValue();
		if(val != null) {
			dialvalueindicator.setVisible(true);
			// Compares the truncated value. With warning 80, a value of 79.9 counts as 79 and
			// stays green.
			if(val.intValue() < getWarningThreashold()) {
				dialvalueindicator.setOutlinePaint(Color.green);
			}
			else if(val.intValue() < getErrorThreshold()) {
				dialvalueindicator.setOutlinePaint(Color.orange);
			}
			else if(val.intValue() <= currMaxValue){
				dialvalueindicator.setOutlinePaint(Color.red);
			}
			else{
				// Only values above currMaxValue reach this colour.
				dialvalueindicator.setOutlinePaint(Color.MAGENTA);
			}
		}
		else{
			//Hide the dial value
			dialvalueindicator.setVisible(false);
		}
	}

	/**
	 * The bounds are checked against the argument. For example, -5 stores 0, and 150 with a max of
	 * 100 stores 100.
	 */
	public void setWarningThreshold(double warningThreashold) {
		this.warningThreashold = warningThreashold;
		if(warningThreashold < 0){
			this.warningThreashold = 0;
		}
		if(warningThreashold > currMaxValue){
			this.warningThreashold = currMaxValue;
		}
	}

	public double getErrorThreshold() {
		return errorThreshold;
	}

	public void setErrorThreshold(double errorThreshold) {
		this.errorThreshold = errorThreshold;
		if(errorThreshold < 0){
			this.errorThreshold = 0;
		}
		if(errorThreshold > currMaxValue){
			this.errorThreshold = currMaxValue;
		}
	}

	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	public DefaultValueDataset getDataset() {
		return dataset;
	}

	/**
	 * Only the field changes. The plot and the change listener stay on the dataset given to the
	 * constructor, while updateDialValueIndicator reads this field.
	 */
	public void setDataset(DefaultValueDataset dataset) {
		this.dataset = dataset;
	}
	
	/**
	 * A new max value was set for this chart and we will soon want to change the shape and bounds of the scale.
	 * @param newMaxValue Value that is higher than the current max value.
	 */
	public void setMaxValue(double newMaxValue){
		//Ensure the new max value is still greater than error value
		if(newMaxValue > this.errorThreshold){
			this.origMaxValue = newMaxValue;

			//Check if the new max value is greater than the current dataset value. If it is leave the current max the same
			//else set the current max value to the new max.
			if(!(getDataset().getValue() != null && newMaxValue < getDataset().getValue().doubleValue())){
				this.currMaxValue = newMaxValue;
			}
		}
	}
	
	public double getMaxValue(){
		return currMaxValue;
	}
	
	public double getOriginalMaxValue(){
		return this.origMaxValue;
	}
}
