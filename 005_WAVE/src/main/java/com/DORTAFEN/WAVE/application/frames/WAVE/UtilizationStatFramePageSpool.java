/*
 * Shows page or spool disk utilization for one system as a per-disk table above a 3D pie summary.
 * Each of the two views can show either its data or a fading message. getGraphicalPanel creates
 * the model, panels and dataset that every other method uses, so it must run before them. Before
 * each retrieval, doActionsBeforeCommandExecution clears the table and shows "Retrieving
 * Statistics...". Then showResponse fills the table and pie from the response, or
 * handleErrorFromWSM shows the message in red. A popup on a table row submits Drain or Start for
 * that volume, or runs the add action given to the constructor.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeDrain;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeStart;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.AbstarctVMPerformanceObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceSpoolPageDetails;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.subclasses.Plots.ResizablePiePlot3D;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ProgressBarCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Frame that is used for <b>page</b> and <b>spool</b> utilization the data is presented in a table.<br>
 * Each row represents a disk (<b>page</b> or <b>spool</b> respectively according to what was chosen).<br>
 * Each row contains all the relevant data for a disk (total pages, used pages etc...)<br>
 * Upon a popup trigger on a row, a popup menu will appear with the following options :<br>
 * <b>1. Drain</b> <br>
 * <b>2. Start</b> <br>
 * <b>3. The add action given to the frame</b>
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class UtilizationStatFramePageSpool extends UtilizationStatFrame{
	private static final long serialVersionUID = 1L;

	/**
	 * Zero-based index of the "Status" entry in diskCols. It selects the column that gets the
	 * colour renderer and the cell that decides which popup action is enabled.
	 */
	private final static int STATUS_COL_NUM = 7;

	/**
	 * Passed unchanged into every drain and start request built from the popup menu.
	 */
	String tokenForStartDrain;

	/**
	 * Created in getGraphicalPanel. Its rows are the String arrays from the response's disk list,
	 * so each array must follow the diskCols order.
	 */
	DefaultTableModel model;

	EmptyTableIndicationPanel tablePanel;
	
	/**
	 * Uses a CardLayout that switches between the "DataPanel" chart card and the "RetrievePanel"
	 * message card.
	 */
	JPanel summaryPlotPanel;
	FadingPanel summaryPlotInfoPanel;
	
	/**
	 * Holds three keys: "Unusable Pages", "Usable Pages" and "Used Pages". They must match the
	 * section paints set in getGraphicalPanel.
	 */
	DefaultPieDataset summarySet;

	/**
	 * Action that adds page/spool to the system
	 */
	Action addAction;

	/**
	 * C'tor
	 * @param tmpSystem currently selected {@link zVMsystem}
	 * @param utilizationType "SPOOL" or "PAGE"
	 * @param tokenForStartDrain token passed to the drain and start requests
	 * @param addAction Action that adds page/spool to the system
	 */
	public UtilizationStatFramePageSpool(zVMsystem tmpSystem,String utilizationType,String tokenForStartDrain,Action addAction){
		super(tmpSystem,utilizationType);
		this.tokenForStartDrain = tokenForStartDrain;

		shouldDisplayProgInfo(false);

		this.addAction = addAction;
	}

	@Override
	protected void performExtrasUpdate() {
		// Do nothing...
	}

	@Override
	protected JPanel getGraphicalPanel() {
		JPanel graphicalPanel = new JPanel(new BorderLayout(5,5));

		String[] diskCols = new String[] {"VOLSER","Real Device","Start Ext.","End Ext.","Total Pages","Pages in Use","High Page","Status","% Used"};
		model = new DefaultTableModel(diskCols,0);

		JTable table = new WAVEUneditableTable(model);

		table.getTableHeader().setReorderingAllowed(false);

		table.getColumnModel().getColumn(0).setMinWidth(65);
		table.getColumnModel().getColumn(1).setMinWidth(65);
		table.getColumnModel().getColumn(2).setMinWidth(70);
		table.getColumnModel().getColumn(3).setMinWidth(65);
		table.getColumnModel().getColumn(4).setMinWidth(65);
		table.getColumnModel().getColumn(5).setMinWidth(70);
		table.getColumnModel().getColumn(6).setMinWidth(80);
		table.getColumnModel().getColumn(7).setMinWidth(65);
		table.getColumnModel().getColumn(8).setPreferredWidth(2000);

		ProgressBarCellRenderer rend = new ProgressBarCellRenderer();
		// These defaults stay if the type is neither PAGE nor SPOOL, or if a lookup or parse
		// throws. If the warning value parses but the error value fails, the new warning value is
		// kept with an error threshold of 70.
		int warningThreshold = 50;
		int errorThreshold = 70;
		if(utilType.equals("PAGE")){
			try {
				warningThreshold = new Integer(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_WARNING_THRESHOLD"));
				errorThreshold = new Integer(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_ERROR_THRESHOLD"));
			} catch (Exception e) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Error retrieving page utilization threshold" , WAVEDebug.DEBUG_LVL_DEBUG);
			}
		}
		else if(utilType.equals("SPOOL")){
			try {
				warningThreshold = new Integer(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_WARNING_THRESHOLD"));
				errorThreshold = new Integer(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_ERROR_THRESHOLD"));
			} catch (Exception e) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Error retrieving spool utilization threshold" , WAVEDebug.DEBUG_LVL_DEBUG);
			}
		}

		// With thresholds 50 and 70, values from 50 to 70 draw orange and 71 to 100 draw red.
		// Values below the warning threshold match no added range.
		rend.addRangeWithColor(warningThreshold,errorThreshold,Color.ORANGE);
		rend.addRangeWithColor(errorThreshold+1,100,Color.RED);
		// Maps the exact status text to its indicator colour. Any other status text has no entry
		// in this map.
		HashMap<String,Color> colorMap = new HashMap<String, Color>();
		colorMap.put("Active",Color.GREEN);
		colorMap.put("Inactive",Color.RED);
		colorMap.put("Draining",Color.ORANGE);
		StatusIndicationWithColorCellRenderer colorRend = new StatusIndicationWithColorCellRenderer(colorMap,STATUS_COL_NUM);
		table.getColumnModel().getColumn(STATUS_COL_NUM).setCellRenderer(colorRend);

		table.getColumnModel().getColumn(8).setCellRenderer(rend);

		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		tablePanel =  new EmptyTableIndicationPanel(table,"Retrieving Statistics...");

		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Disk Usage"));
		tablePanel.setMinimumSize(new Dimension(700,150));
		tablePanel.setPreferredSize(tablePanel.getMinimumSize());

		// Both pressed and released are checked because Swing platforms differ on which of the two
		// events reports isPopupTrigger.
		table.addMouseListener(new MouseAdapter() {
			public void 	mouseReleased(MouseEvent e){
				super.mouseReleased(e);
				if(e.isPopupTrigger()){
					showPopup(e);
				}
			}

			public void 	mousePressed(MouseEvent e){
				super.mousePressed(e);
				if(e.isPopupTrigger()){
					showPopup(e);
				}
			}

			private void showPopup(MouseEvent e){
				JTable table = tablePanel.getTable();
				int row = table.rowAtPoint(e.getPoint()); 
				//Clicked outside of any row
				if(row < 0){
					return;
				}
				// Moves the selection to the clicked row, so the highlighted row is the one the
				// menu acts on.
				table.clearSelection();
				table.addRowSelectionInterval(row,row);

				// Column 0 holds the VOLSER. It is final so both anonymous actions can capture it.
				final String volid = (String)table.getValueAt(row,0);

				JPopupMenu menu = new JPopupMenu();

				AbstractAction drainAct = new AbstractAction("Drain"){
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Each click builds a new workunit with a fresh client ID and a single
						// drain request for this system and volume. It submits without waiting for
						// the result here and shows the submit response.
						BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Drain Disk");
						BTSQueueableRequestDASDVolumeDrain updateReq = new BTSQueueableRequestDASDVolumeDrain(currSystem.getName(),"",volid,tokenForStartDrain,workunit);
						workunit.addRequest(updateReq);
						UnifiedExternalReturnObject<VerificationResponse> subRetObj = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
						WAVEapplication.getInstance().showReponseToBTSSubmit(subRetObj);
					}
				};
				AbstractAction startAct = new AbstractAction("Start"){
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {

						BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Start Disk");
						// Mirrors the drain action with a start request and a "Start Disk"
						// workunit.
						BTSQueueableRequestDASDVolumeStart updateReq = new BTSQueueableRequestDASDVolumeStart(currSystem.getName(),"",volid,tokenForStartDrain,workunit);
						workunit.addRequest(updateReq);
						UnifiedExternalReturnObject<VerificationResponse> subRetObj = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
						WAVEapplication.getInstance().showReponseToBTSSubmit(subRetObj);
					}
				};

				// Only the exact status "Active" enables Drain. Any other status, such as
				// "Inactive" or "Draining", enables Start instead.
				if(table.getValueAt(row,STATUS_COL_NUM).equals("Active")){
					drainAct.setEnabled(true);
					startAct.setEnabled(false);
				}
				else{
					drainAct.setEnabled(false);
					startAct.setEnabled(true);
				}

				menu.add(drainAct);
				menu.add(startAct);
				menu.addSeparator();
				// The same addAction instance is added to every popup built for this frame.
				menu.add(addAction);

				menu.show(table,e.getX(),e.getY());
			}
		});
		
		summaryPlotPanel = new JPanel(new CardLayout());
		summaryPlotPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Utilization"));
		summaryPlotPanel.setMinimumSize(new Dimension(700,300));

		summarySet = new DefaultPieDataset();

		ResizablePiePlot3D sumPlot = new ResizablePiePlot3D(summarySet);
		ChartPanel sumPanel = new ChartPanel(new JFreeChart(sumPlot));
		// A null popup menu turns off the chart panel's built-in context menu.
		sumPanel.setPopupMenu(null);

		sumPlot.setCircular(true);
		sumPlot.setContainer(sumPanel);
		sumPlot.setForegroundAlpha(0.7f);
		// A null label generator draws the pie sections without labels.
		sumPlot.setLabelGenerator(null);
		sumPlot.setOutlineVisible(false);
		// The section keys must equal the keys written by updateGraphSet, or those colours are not
		// applied.
		sumPlot.setSectionPaint("Unusable Pages", Color.GRAY);
		sumPlot.setSectionPaint("Usable Pages", Color.BLUE);
		sumPlot.setSectionPaint("Used Pages", Color.CYAN);
		sumPlot.setBaseSectionOutlinePaint(Color.BLACK);
		
		JFreeChart sumChart = sumPanel.getChart();
		sumChart.setTitle("Summary");
		sumChart.setBorderVisible(false);
		sumChart.setBackgroundPaint(Color.WHITE);
		
		summaryPlotInfoPanel = new FadingPanel("Retrieving Statistics...");
		summaryPlotInfoPanel.showText();
		
		summaryPlotPanel.add(sumPanel,"DataPanel");
		summaryPlotPanel.add(summaryPlotInfoPanel,"RetrievePanel");

		graphicalPanel.add(tablePanel,BorderLayout.NORTH);
		graphicalPanel.add(summaryPlotPanel,BorderLayout.CENTER);

		return graphicalPanel;
	}

	@Override
	protected void doActionsBeforeCommandExecution() {
		// Resets both views to the waiting state, so stale rows and an old chart are not shown
		// during a new retrieval.
		super.doActionsBeforeCommandExecution();
		
		//Information panel
		tablePanel.setFadingText("Retrieving Statistics...");
		tablePanel.setBackgroundColorForText(Color.DARK_GRAY);
		
		//Table data
		model.setRowCount(0);
		
		//Summary
		CardLayout summaryChartLayout = (CardLayout)summaryPlotPanel.getLayout();
		// Switches the summary to the message card until showResponse flips it back to
		// "DataPanel".
		summaryPlotInfoPanel.setFadingText("Retrieving Statistics...");
		summaryPlotInfoPanel.showText();
		summaryPlotInfoPanel.setRectBackgroudColor(Color.DARK_GRAY);
		summaryChartLayout.show(summaryPlotPanel,"RetrievePanel");
	}

	@Override
	void parseVirtualMachineTabData(HashMap<String, Object> retBuf) {
		//Nothing to parse for this frame
	}
	
	@Override
	protected void handleErrorFromWSM(String msg){
		super.handleErrorFromWSM(msg);
		
		//Information panel
		tablePanel.setFadingText(msg);
		// A red background tells an error message apart from the dark grey waiting message.
		tablePanel.setBackgroundColorForText(Color.RED);
		
		//Table Data
		DefaultTableModel tableModel = (DefaultTableModel)tablePanel.getTable().getModel();
		tableModel.setRowCount(0);
		
		//Summary
		CardLayout summaryChartLayout = (CardLayout)summaryPlotPanel.getLayout();
		summaryPlotInfoPanel.setFadingText(msg);
		summaryPlotInfoPanel.showText();
		summaryPlotInfoPanel.setRectBackgroudColor(Color.RED);
		summaryChartLayout.show(summaryPlotPanel,"RetrievePanel");
	}
	
	@Override
	void showResponse(AbstarctVMPerformanceObject response) {
		// A null response clears only the text area. The table and chart keep whatever they showed
		// before.
		if(response == null){
			textArea.setText("");
			return ;
		}
		
		// The response must be a zVMPerformanceSpoolPageDetails, or this cast throws
		// ClassCastException.
		zVMPerformanceSpoolPageDetails retBuf = (zVMPerformanceSpoolPageDetails)response;

		textArea.setText(retBuf.getText());
		
		CardLayout textualOutputLayout = (CardLayout)textualOutputPanel.getLayout();
		textualOutputLayout.show(textualOutputPanel,"DataPanel");
		
		// The rows are cleared first so each response replaces the table instead of adding to it.
		model.setRowCount(0);

		List<String[]> diskList = retBuf.getDiskList();
		Iterator<String[]> iDisk = diskList.iterator();
		while(iDisk.hasNext()){
			model.addRow(iDisk.next());
		}
		
		// The dataset is updated before the data card is shown, so the chart appears with the new
		// values.
		updateGraphSet(summarySet,retBuf.getTotal(),retBuf.getUsable(),retBuf.getUsed());
		CardLayout summaryChartLayout = (CardLayout)summaryPlotPanel.getLayout();
		summaryChartLayout.show(summaryPlotPanel,"DataPanel");
	}
	
	/**
	 * Updates {@link #summarySet} with the following data<br>
	 * 1. unusable pages (total minus usable)<br>
	 * 2. usable pages<br>
	 * 3. used pages<br>
	 * K, M and G suffixes in the values are expanded to zeros before parsing.
	 * @param dataset {@link #summarySet} to update
	 * @param inTotalPages total pages in the system
	 * @param inUsablePages usable pages value
	 * @param inUsedPages used pages value
	 */
	private void updateGraphSet(DefaultPieDataset dataset,String inTotalPages,String inUsablePages,String inUsedPages){
		// Each suffix is replaced by zeros, so "12K" becomes "12000" and "3M" becomes "3000000".
		String totalPages = inTotalPages;
		if(totalPages.contains("K") || totalPages.contains("M") || totalPages.contains("G")){
			totalPages = totalPages.replaceAll("K","000");
			totalPages = totalPages.replaceAll("M", "000000");
			totalPages = totalPages.replaceAll("G", "000000000");
		}
			
		String usablePages = inUsablePages;
		if(usablePages.contains("K") || usablePages.contains("M") || usablePages.contains("G")){
			usablePages = usablePages.replaceAll("K","000");
			usablePages = usablePages.replaceAll("M", "000000");
			usablePages = usablePages.replaceAll("G", "000000000");
		}
			
		String usedPages = inUsedPages;
		if(usedPages.contains("K") || usedPages.contains("M") || usedPages.contains("G")){
			usedPages = usedPages.replaceAll("K","000");
			usedPages = usedPages.replaceAll("M", "000000");
			usedPages = usedPages.replaceAll("G", "000000000");
		}
		
		// An empty string counts as 0. For example, total "2M", usable "1500K" and used "300K"
		// give 2000000, 1500000 and 300000, which makes an unusable slice of 500000.
		long totalPagesLng = 0;
		if(totalPages.length() != 0){
			totalPagesLng = Long.parseLong(totalPages);
		}
		
		long usablePagesLng = 0;
		if(usablePages.length() > 0){
			usablePagesLng = Long.parseLong(usablePages);
		}
		
		long usedPagesLng = 0;
		if(usedPages.length() > 0){
			usedPagesLng = Long.parseLong(usedPages);
		}
		
		// Used pages form their own slice next to usable pages and are not subtracted from them.
		dataset.setValue("Unusable Pages", (totalPagesLng-usablePagesLng));
		dataset.setValue("Usable Pages", usablePagesLng);
		dataset.setValue("Used Pages", usedPagesLng);
	}
}
