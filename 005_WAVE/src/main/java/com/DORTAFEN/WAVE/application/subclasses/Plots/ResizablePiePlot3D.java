package com.DORTAFEN.WAVE.application.subclasses.Plots;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.data.general.DefaultPieDataset;

/**
* PiePlot3D overriding to implement some resizing capabilities
* 
*
**/
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with Acme Systems Inc.")
public class ResizablePiePlot3D extends PiePlot3D {
	
	private static final long serialVersionUID = 1L;
	// When null, draw() passes the area through unchanged; otherwise the container's size decides
	// how large the pie may be.
	JPanel container;
	
	public ResizablePiePlot3D(DefaultPieDataset dataset,JPanel container) {
		super(dataset);
		this.container=container;
	}
	
	public ResizablePiePlot3D(DefaultPieDataset dataset) {
		super(dataset);
	}
	public void setContainer(JPanel container){
		this.container=container;
	}
	@Override
	public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor, PlotState parentState, PlotRenderingInfo info) {
		//can just draw the plot as it is
		if(container==null){
			super.draw(g2, area, anchor, parentState, info);
		//need to redraw the plot
		}else{
			//if the container is not square use the smaller dimension as the base
			double newWidthHeightPlot=container.getWidth();
			// The side of the square is the smaller container dimension, e.g. a 400x300 container
			// gives 300.
			if(container.getWidth()!=container.getHeight() && container.getWidth()>container.getHeight()){
				newWidthHeightPlot=container.getHeight();
			}
			//defining the new plot rectangle to draw (includes the new 3d information)
			double newWidthHeight=newWidthHeightPlot;
			// The square is centred on the container, and the difference between the area and the
			// container is taken off each side. Example: area (10,20,380,280), container 400x300,
			// side 300 gives x=60, y=20, w=280, h=280.
			Rectangle2D tmpRect=new Rectangle2D.Double(area.getX()+container.getWidth()/2.0-newWidthHeight/2.0,
					area.getY()+(container.getHeight()-newWidthHeight)/2.0, 
					newWidthHeight+(area.getWidth()-container.getWidth()) , 
					newWidthHeight-Math.abs(area.getHeight()-container.getHeight()));
			//wants the plot to be drawn in the middle of the area, only using the smallest container dimension
			super.draw(g2, tmpRect, anchor, parentState, info);
		}
	}
	
	
	
}
