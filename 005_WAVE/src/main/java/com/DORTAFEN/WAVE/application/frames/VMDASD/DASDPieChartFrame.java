/*
 * Builds and keeps current a 3D JFreeChart pie of a z/VM system's disk capacity, split by volume
 * status. initDataset sums volume sizes per status, subtracts free space found through the
 * system's regions, and as side effects sets the chart title and the allocation-error flag;
 * initialize and redoChart put that dataset, its colours and the label and tooltip generators on
 * the plot. getPIEPanel lays out the chart with a warning banner above it while an allocation
 * error is flagged. The object registers for group, volume and region events, and any add, change
 * or delete of an object on the same system rebuilds the chart.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.Listeners.DASDPieChartMouseListener;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DASDPieChartFrame implements WAVEDynamicallyUpdatedComponent 
 {

	private zVMsystem currSys;
	private JFreeChart chart;
	private String title;
	private JPanel mainPanel = null;
	private WAVEActionWarningPanel warningPanel = null;
	private ChartPanel panelChart;
	/**
	 * Recomputed by every initDataset run and read by getWarningPanel to decide whether the banner
	 * is shown.
	 */
	private boolean foundAllocationError = false;
	
	private static final String HELP_WARNING_MESSAGE = "<html>One or more disks have a directory manager allocation that does <BR>not reside within the z/VM defined volume boundaries"; //$NON-NLS-1$
	private static final String BASIC_WARNNG_MESSAGE = "<html>Storage allocation mismatch: Directory manager allocation does not reside within the z/VM volume boundaries. </html>"; //$NON-NLS-1$
	
	/**
	 * Replaced on every rebuild; getDataset returns whichever dataset was built last.
	 */
	private DefaultPieDataset dataset;

	public DASDPieChartFrame(zVMsystem sys) {
		this.currSys = sys;		
		initialize();
		// The chart is fully built before this object is handed out or registered, so an early
		// event finds a complete plot.
		WAVEapplication.getInstance().setDASDPIEChart(this);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);		
	}

	public DefaultPieDataset getDataset() {
		return dataset;
	}

	private void initialize() {
		dataset = initDataset();
		
		// The draw override only delegates to the superclass.
		PiePlot3D plot = new PiePlot3D(dataset){
			private static final long serialVersionUID = 1L;	
			@Override
			public void draw(Graphics2D g2, Rectangle2D plotArea, Point2D anchor, PlotState parentState, PlotRenderingInfo info) {
				super.draw(g2, plotArea, anchor, parentState, info);
			}
		};
		this.chart = new JFreeChart(plot);
		
		this.chart.setBackgroundPaint(Color.WHITE);
		this.chart.setBorderVisible(false);
		plot.setOutlineVisible(false);
		this.chart.setAntiAlias(true);
		// The title was computed by initDataset above, so the dataset must be built before this
		// line.
		this.chart.setTitle(title);
		// Colours are bound to the keys at positions 0 to 7, which follow the insertion order in
		// initDataset (System, Enabled, Used Defined, Used Assigned, User Dedicated, Free Defined,
		// Free Assigned, Free Not Attached); reordering those setValue calls moves the colours.
		plot.setSectionPaint(dataset.getKey(0), Color.darkGray);
		plot.setSectionPaint(dataset.getKey(1), Color.orange);
		plot.setSectionPaint(dataset.getKey(2), Color.CYAN);
		plot.setSectionPaint(dataset.getKey(3),new Color(127,157,255));
		plot.setSectionPaint(dataset.getKey(4), new Color(10, 3, 122));
		plot.setSectionPaint(dataset.getKey(5), new Color(200, 253, 201));
		plot.setSectionPaint(dataset.getKey(6), Color.GREEN);
		plot.setSectionPaint(dataset.getKey(7), new Color(5, 165, 10));
		plot.setLabelGenerator(new LabelGenerator());
		plot.setToolTipGenerator(new ToolTipGenerator());
		
		plot.setForegroundAlpha(0.7F);
		plot.setBaseSectionOutlinePaint(Color.BLACK);
		WAVEEventManager.getInstance().registerWAVEDASDPieChart(this);
	}
	
	public JPanel getPIEPanel()
	{
		// The panel is created once but cleared and refilled on every call, so adding or removing
		// the banner takes effect without a new panel.
		if (this.mainPanel == null)
		{
			this.mainPanel = new JPanel(new BorderLayout());
		}
		this.mainPanel.removeAll();
		WAVEActionWarningPanel warnPanel = getWarningPanel();
		if (warnPanel != null)		
		{
			this.mainPanel.add(warnPanel,BorderLayout.NORTH);
		}
		this.mainPanel.add(getChartPanel(),BorderLayout.CENTER);
		this.mainPanel.revalidate();
		this.mainPanel.repaint();
		return this.mainPanel;
	}
	
	private JPanel getChartPanel()
	{
		// Created once and bound to this.chart; later rebuilds change the plot inside the same
		// chart, so this panel, its popup and mouse listener stay valid.
		if( this.panelChart == null )
		{
			this.panelChart = new ChartPanel(this.chart);     
			JPopupMenu menu = new JPopupMenu();
			menu.add(new AbstractAction("Print...") { //$NON-NLS-1$
		
				private static final long serialVersionUID = 1L;

				/**
			     * print action
			     */
			    public void actionPerformed(ActionEvent e) 
			    {    	
			    	DASDPieChartFrame.this.panelChart.createChartPrintJob();;
			    }
			});

			panelChart.setPopupMenu(menu);
			panelChart.setBackground(Color.white);
			panelChart.addMouseListener(new DASDPieChartMouseListener());
		}
		return this.panelChart;
	}
	
	private WAVEActionWarningPanel getWarningPanel()
	{
		// No banner while no allocation error is flagged; once created, the same banner instance
		// is reused.
		if (!this.foundAllocationError)
		{
			return null;
		}
		if (this.warningPanel == null)
		{
			this.warningPanel = new WAVEActionWarningPanel() {

				private static final long serialVersionUID = 1L;

				@Override
				public String getHelpMessage() {
					return HELP_WARNING_MESSAGE;
				}
				
				@Override
				public String getBasicMessage() {
					return  BASIC_WARNNG_MESSAGE;
				}
				
				@Override
				protected AbstractAction getAction() {
					return new AbstractAction("View Volumes") { //$NON-NLS-1$
			
						private static final long serialVersionUID = 1L;

						@Override
						public void actionPerformed(ActionEvent e) {
							// The button switches the volume panel to its attention-required
							// filter.
							MainApplicationFrame.getInstance().setDASDvolumePanelFilterAttentionRequierd();
							
						}
					};
				}};
		}
		return this.warningPanel;
	}
	
	public void redoChart(){
			
			// The existing plot gets the new dataset, so the chart panel is kept; colours and
			// generators are set again, and getPIEPanel re-lays out so the banner follows the new
			// error flag.
			this.dataset = initDataset();
			PiePlot3D plot = (PiePlot3D) this.chart.getPlot();
			plot.setDataset(dataset);
			plot.setSectionPaint(dataset.getKey(0), Color.darkGray);
			plot.setSectionPaint(dataset.getKey(1), Color.orange);
			plot.setSectionPaint(dataset.getKey(2), Color.CYAN);
			plot.setSectionPaint(dataset.getKey(3),new Color(127,157,255));
			plot.setSectionPaint(dataset.getKey(4), new Color(10, 3, 122));
			plot.setSectionPaint(dataset.getKey(5), new Color(200, 253, 201));
			plot.setSectionPaint(dataset.getKey(6), Color.GREEN);
			plot.setSectionPaint(dataset.getKey(7), new Color(5, 165, 10));
			plot.setLabelGenerator(new LabelGenerator());
			plot.setToolTipGenerator(new ToolTipGenerator());
			this.chart.setTitle(title);	
			getPIEPanel();
	}

	/**
	 * init the dataset with real data
	 * @return DefaultPieDataset
	 */
	public DefaultPieDataset initDataset() {
		// Enabled, Free, User and every unlisted status add getVolumeVMSizeInGB, while Defined and
		// Assigned add getVolumeSizeInGB; any status not named below counts as System.
		double enabledStorageInGB = 0;
		double definedStorageInGB = 0;
		double assignedStorageInGB = 0;
		double freeStorageInGB = 0;
		double systemStorageInGB = 0;
		double userStorageInGB = 0;

		this.foundAllocationError = false;
		DASDVolume tmpVol;
		for (Iterator<?> volI = currSys.getDASDVolumeList().iterator(); volI.hasNext();) {			
			tmpVol = (DASDVolume) volI.next();
			if ("Enabled".equals(tmpVol.getVolumeStatus())) { //$NON-NLS-1$
				enabledStorageInGB = enabledStorageInGB + tmpVol.getVolumeVMSizeInGB();
			} else if ("Defined".equals(tmpVol.getVolumeStatus())) { //$NON-NLS-1$
				definedStorageInGB = definedStorageInGB + tmpVol.getVolumeSizeInGB();
			} else if ("Assigned".equals(tmpVol.getVolumeStatus())) { //$NON-NLS-1$
				assignedStorageInGB = assignedStorageInGB + tmpVol.getVolumeSizeInGB();
			} else if ("Free".equals(tmpVol.getVolumeStatus())) { //$NON-NLS-1$
				freeStorageInGB = freeStorageInGB + tmpVol.getVolumeVMSizeInGB();
			} else if ("User".equals(tmpVol.getVolumeStatus())) { //$NON-NLS-1$
				userStorageInGB = userStorageInGB + tmpVol.getVolumeVMSizeInGB();
			} else {
				systemStorageInGB = systemStorageInGB + tmpVol.getVolumeVMSizeInGB();
			}
		}
		float freeAssignedStorage = 0;
		float freeDefinedStorage = 0;
		
		ConcurrentHashMap<String, DASDVolume> volumesMapByName = currSys.getDASDVolumesMapByName();
		DASDRegion tmpReg;
		DASDVolume tmpVolume;
		for (Iterator<?> regI = currSys.getDASDRegionList().iterator(); regI.hasNext();) {
			tmpReg = (DASDRegion) regI.next();
			// A consistent region with a non-empty group adds its volume's free size to the
			// assigned free total and may set the error flag; any other region adds free space
			// only when its volume, found by RDEV name, is Defined and consistent.
			if (tmpReg.getRegionGroup() != null && tmpReg.getRegionGroup().length() > 0 && !tmpReg.isInconsistant()) {
				tmpVolume = tmpReg.getDASDVolumeInSystem(tmpReg.getSystem());
				if( tmpVolume != null){
					freeAssignedStorage = (float) (freeAssignedStorage + tmpVolume.getVolumeFreeSizeInGB());
					this.foundAllocationError |= tmpVolume.isDirectoryManagerInvalidSize();
				}
			} else {
				String volRDEV = tmpReg.getVolumeRdevBySystem(tmpReg.getSystem().getName());
				if (volRDEV != null) {
					tmpVol = volumesMapByName.get(volRDEV);
					if (tmpVol != null && tmpVol.getVolumeStatus().equals("Defined") && !tmpVol.isInconsistant()) { //$NON-NLS-1$
						freeDefinedStorage = (float) (freeDefinedStorage + tmpVol.getVolumeFreeSizeInGB());
					}
				}
			}
		}

		// Only the six status totals make up the total, as the free sums are parts of the Defined
		// and Assigned totals; e.g. Enabled 10, Defined 20 and System 5 give a title ending "35.00
		// GB".
		double totalStorage = enabledStorageInGB + definedStorageInGB + assignedStorageInGB + freeStorageInGB + systemStorageInGB
				+ userStorageInGB;

		DefaultPieDataset dataset = new DefaultPieDataset();
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		title = "z/VM Storage Distribution - Total Disk Capacity: " + format.format(totalStorage) + " " +"GB" ; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		dataset.setValue("System", new Double(systemStorageInGB)); //$NON-NLS-1$
		dataset.setValue("Enabled",new Double(enabledStorageInGB)); //$NON-NLS-1$
		// Used and free parts split each total, e.g. Defined 20 with 8 free gives Used Defined 12
		// and Free Defined 8.
		dataset.setValue("Used Defined",new Double(definedStorageInGB - freeDefinedStorage)); //$NON-NLS-1$
		dataset.setValue("Used Assigned", new Double(assignedStorageInGB - freeAssignedStorage)); //$NON-NLS-1$
		dataset.setValue("User Dedicated", new Double(userStorageInGB)); //$NON-NLS-1$
		dataset.setValue("Free Defined", new Double(freeDefinedStorage));//$NON-NLS-1$
		dataset.setValue("Free Assigned", new Double(freeAssignedStorage));//$NON-NLS-1$
		dataset.setValue("Free Not Attached", new Double(freeStorageInGB)); //$NON-NLS-1$

		return dataset;
	}

	public static class ToolTipGenerator implements PieToolTipGenerator {

		/**
		 * Sums all slice values and truncates the share to a whole percent, e.g. 12 of 35 is 34.28
		 * and shows as "~34%"; with a zero total, 0/0 is NaN and the int cast yields 0.
		 */
		public String generateToolTip(PieDataset dataset, Comparable key) {

			int index = dataset.getIndex(key);
			Number value = dataset.getValue(key);
			Number total = WAVENumbersDC.ZERO;
			Number tmpValue;
			for (int i = 0; i < dataset.getItemCount(); i++) {
				tmpValue = dataset.getValue(i);
				total = new Double(tmpValue.doubleValue() + total.doubleValue());
			}
			int percentage = (int) ((value.doubleValue() / total.doubleValue()) * 100);
			return dataset.getKey(index).toString() + " (~" + percentage + "% of Total" + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	public static class LabelGenerator implements PieSectionLabelGenerator {

		public LabelGenerator() {

		}

		/**
		 * Gives the key and the value with exactly two decimals on a second line, e.g.
		 * "System\n5.00GB".
		 */
		public String generateSectionLabel(PieDataset dataset, Comparable key) {

			DecimalFormat format = new DecimalFormat();
			format.setMaximumFractionDigits(2);
			format.setMinimumFractionDigits(2);

			int index = dataset.getIndex(key);
			Number value = dataset.getValue(key);
			return dataset.getKey(index).toString() + "\n" + format.format(value) + "GB"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key) {

			return null;
		}
	}
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Objects are matched by system name; the first match triggers a single rebuild and the
		// loop stops, as in objectAdded and objectDeleted.
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			AbstractZVMObject obj = (AbstractZVMObject) changedObject;
			if  (currSys.getName().equals(obj.getSystem().getName())) {
				redoChart();
				return;
			}
		}		
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			AbstractZVMObject obj = (AbstractZVMObject) changedObject;
			if  (currSys.getName().equals(obj.getSystem().getName())) {
				redoChart();
				return;
			}
		}
		
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			AbstractZVMObject obj = (AbstractZVMObject) changedObject;
			if  (currSys.getName().equals(obj.getSystem().getName())) {
				redoChart();
				return;
			}
		}
	}

	@Override
	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {
		// Utilization updates do not affect this chart and are ignored.
		return;		
	}
	
}
