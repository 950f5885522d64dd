package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.UtilizationStatUpdater;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.Listeners.DASDPieChartMouseListener;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMHardwareActions.hardwareActions;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrameCPU;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFramePageSpool;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrameVirt2Real;
import com.DORTAFEN.WAVE.application.managers.WAVEAttentionRequiredManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.Plots.ResizablePiePlot3D;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.SeverityCenteredTableCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.SeverityIconTableCellRederer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.SeverityTableCellRederer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.charts.TotalDASDToolTipGenerator;
import com.DORTAFEN.WAVE.application.subclasses.charts.WAVEDialPlotPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;

@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

/**
 ** Panel showing the z/VM system status dials and the attention required table.
 */
public class WAVESystemStatusPanel
   extends JPanel
{
   private static final long serialVersionUID = 1L;

   /**
    * The table panel keyword. <br>
    */
   public  static final String TABLE_PANEL = "TablePanel";

   // constant for the situation (table size is 0)
   public static final String NO_EXIST = "noExist";

   // gen status constants
   public static final int GENERAL_STATUS_NORMAL = 0;
   // Values rise with severity: 0 normal, 1 warning, 2 error.
   public static final int GENERAL_STATUS_WARNING = 1;
   public static final int GENERAL_STATUS_ERROR = 2;

   // thresholds
   public static final String THRESHOLD_NORMAL_NAME = "Normal";
   // These names are the keys of thresholdColorMap.
   public static final String THRESHOLD_WARNING_NAME = "Warning";
   public static final String THRESHOLD_ERROR_NAME = "Error";

   

   JTable table;

   JPanel mainTablePanel;

   JPanel memoryUtilizationPanel;

   JPanel pieChartPanel;

   WAVEDialPlotPanel pageChartPanel;

   WAVEDialPlotPanel spoolChartPanel;

   ChartPanel totStorChartPanel;

   WAVEDialPlotPanel cpuChartPanel;

   WAVEDialPlotPanel memoryChartPanel;

   // Need to have an attention required panel
   WAVEAttentionRequiredPanel attReqPanel;

   DefaultValueDataset spoolDataset;

   DefaultValueDataset pageDataset;

   DefaultValueDataset cpuDataset;

   DefaultValueDataset memoryDataset;

   Color freeSpool = new Color(42,184,0);

   Color freePage = new Color(42,184,0);

   Color usedSpool = new Color(0,122, 153);

   Color usedPage = new Color(0,122, 153);

   CardLayout layout = new CardLayout();

   JSplitPane splitPane;

   // The animator thread is transient, so it is left out of serialized state.
   transient Thread dialAnimator;

   Object mutex = new Object();

   List<UtilizationStatUpdater> statUpdaterList = new ArrayList<UtilizationStatUpdater>();
   HashMap<String, Color> thresholdColorMap = new HashMap<String, Color>();

   /**
    ** Constructor
    */
   public WAVESystemStatusPanel()
   {
      super();

      // fill in the thresholdColorMap
      initThresholdColorMap();

      setLayout(new BorderLayout(5,5));

      // initialize builds the Swing components on the event thread, so table, attReqPanel and the
      // datasets may still be null when the constructor returns.
      Runnable runnable = new Runnable()
      {
         @Override
         public void run()
         {
            initialize();
         }
      };
      WaveSwingUtilities.invokeNowOrLater(runnable);

      // Register for new Attention Required Events
      WAVEEventManager.getInstance().registerAttReqPanel(this);
   }

   /**
    * initializes the threshold color map<br>
    *
    */
   private void initThresholdColorMap()
   {
      thresholdColorMap.put(THRESHOLD_NORMAL_NAME, Color.GREEN);
      thresholdColorMap.put(THRESHOLD_WARNING_NAME, Color.ORANGE);
      thresholdColorMap.put(THRESHOLD_ERROR_NAME, Color.RED);
   }

   public void unregisterListeners()
   {
      // attReqPanel must exist, so this may only be called after initialize has run.
      attReqPanel.table.getModel().removeTableModelListener(table);
      attReqPanel.table.getModel().removeTableModelListener(attReqPanel);
      
      // Unregister table listeners
      WAVEEventManager.getInstance().unRegisterAttentionRequiredPanel(attReqPanel);

   }

   public void updateUtilizaionBorderTitle()
   {
      // check the permissions before trying to set the update time (as to not have
      // an empty time at the top when it wasn't updated)
      WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser();
      // Status permission means either being a site level admin or being allowed the "Display
      // Status" action on the currently selected system. The same test appears in initialize,
      // getGeneralStatus and fireChartsDataChanged.
      boolean hasStatusPerms = (user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance()
            .isActionPermitted(WAVEvariables.getInstance().getCurrSelectedSystem(), "Display Status"));
      if (hasStatusPerms)
      {
         // splitPane exists only when status permission held during initialize. Its top component
         // carries the TitledBorder created there, which is why the casts hold.
         JPanel sysStatusPanel = (JPanel) splitPane.getTopComponent();
         TitledBorder border = (TitledBorder) sysStatusPanel.getBorder();
         // The title uses a 12-hour clock with an AM/PM marker in the default locale.
         SimpleDateFormat format = new SimpleDateFormat("'on' EEE, MMM d, yyyy 'at' hh:mm:ss a", Locale.getDefault());
         border.setTitle("z/VM System Status (Last updated " + format.format(new Date(System.currentTimeMillis()))
               + ")");
         repaint();

      }

   }
   public int getGeneralStatus()
   {
      // Combines five statuses into one value: the attention-required severity, page, spool,
      // memory and CPU.
      int attReqStatus = GENERAL_STATUS_NORMAL,
            pageStatus = GENERAL_STATUS_NORMAL,
            spoolStatus = GENERAL_STATUS_NORMAL,
            cpuStatus = GENERAL_STATUS_NORMAL,
            memoryStatus = GENERAL_STATUS_NORMAL;

      // first check att required status
      attReqStatus = GENERAL_STATUS_NORMAL;
      // Attention-required severity at or above 40 is a warning and at or above 70 an error. With
      // no selected system the maximum stays 0, which is normal.
      int attReqWarningThreshold = 40, // hard-coded. change these values when the threshold list changes
            attReqErrorThreshold = 70; // hard-coded. change these values when the threshold list changes
      zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();
      int attReqMax = 0;
      if (currSys != null)
         attReqMax = WAVEAttentionRequiredManager.getInstance().getMaxSeverityForzVMSystem(currSys.getName());
      if (attReqMax >= attReqWarningThreshold)
         attReqStatus = GENERAL_STATUS_WARNING;
      if (attReqMax >= attReqErrorThreshold)
         attReqStatus = GENERAL_STATUS_ERROR;
      // Without status permission only the attention-required status is returned.
      int retVal = attReqStatus;

      // check the permissions before doing anything else
      WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser();
      boolean hasStatusPerms = (user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance()
            .isActionPermitted(WAVEvariables.getInstance().getCurrSelectedSystem(), "Display Status"));
      if (hasStatusPerms)
      {
         // logically we have to do all the checkings in order to make the status tab change 
         // afterwards
         int pageWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_WARNING_THRESHOLD"));
         int pageErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_ERROR_THRESHOLD"));
         // For each dial a value strictly above the warning threshold is a warning, and a value at
         // or above the error threshold is an error. With thresholds 70/85, 70 stays normal, 71 is
         // a warning and 85 an error. A null value counts as normal.
         if (pageDataset.getValue() != null && (Integer) pageDataset.getValue() > pageWarningThreshold)
            pageStatus = GENERAL_STATUS_WARNING;
         if (pageDataset.getValue() != null && (Integer) pageDataset.getValue() >= pageErrorThreshold)
            pageStatus = GENERAL_STATUS_ERROR;

         int spoolWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_WARNING_THRESHOLD"));
         int spoolErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_ERROR_THRESHOLD"));
         if (spoolDataset.getValue() != null && (Integer) spoolDataset.getValue() > spoolWarningThreshold)
            spoolStatus = GENERAL_STATUS_WARNING;
         if (spoolDataset.getValue() != null && (Integer) spoolDataset.getValue() >= spoolErrorThreshold)
            spoolStatus = GENERAL_STATUS_ERROR;

         int memoryWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_WARNING_THRESHOLD"));
         int memoryErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_ERROR_THRESHOLD"));
         if (memoryDataset.getValue() != null && (Integer) memoryDataset.getValue() > memoryWarningThreshold)
            memoryStatus = GENERAL_STATUS_WARNING;
         if (memoryDataset.getValue() != null && (Integer) memoryDataset.getValue() >= memoryErrorThreshold)
            memoryStatus = GENERAL_STATUS_ERROR;

         retVal = GENERAL_STATUS_NORMAL;
         if (spoolStatus == GENERAL_STATUS_WARNING ||
               pageStatus == GENERAL_STATUS_WARNING ||
               attReqStatus == GENERAL_STATUS_WARNING ||
               memoryStatus == GENERAL_STATUS_WARNING)
            retVal = GENERAL_STATUS_WARNING;
         if (spoolStatus == GENERAL_STATUS_ERROR ||
               pageStatus == GENERAL_STATUS_ERROR ||
               attReqStatus == GENERAL_STATUS_ERROR ||
               memoryStatus == GENERAL_STATUS_ERROR)
            retVal = GENERAL_STATUS_ERROR;

         // These literals must match the CPU dial thresholds in getCPUUtilizationChartPanel, so
         // change both together.
         int cpuWarningThreshold = 70, cpuErrorThreshold = 85; // hard-coded
         if (cpuDataset.getValue() != null && (Integer) cpuDataset.getValue() > 70)
            cpuStatus = GENERAL_STATUS_WARNING;
         if (cpuDataset.getValue() != null && (Integer) cpuDataset.getValue() >= 85)
            cpuStatus = GENERAL_STATUS_ERROR;
         // The final result is the worst of all five statuses. Error is tested last so that it
         // overrides warning.
         retVal = GENERAL_STATUS_NORMAL;
         if (spoolStatus == GENERAL_STATUS_WARNING ||
               pageStatus == GENERAL_STATUS_WARNING ||
               cpuStatus == GENERAL_STATUS_WARNING ||
               memoryStatus == GENERAL_STATUS_WARNING ||
               attReqStatus == GENERAL_STATUS_WARNING)
            retVal = GENERAL_STATUS_WARNING;
         if (spoolStatus == GENERAL_STATUS_ERROR ||
               pageStatus == GENERAL_STATUS_ERROR ||
               cpuStatus == GENERAL_STATUS_ERROR ||
               memoryStatus == GENERAL_STATUS_ERROR ||
               attReqStatus == GENERAL_STATUS_ERROR)
            retVal = GENERAL_STATUS_ERROR;
      }// end if has status perms
      return retVal;
   }
   

   /**
    * Initializes the panel.<br>
    *
    */
   private void initialize()
   {
      DefaultTableModel model =
            WAVEEventManager.getInstance().getGlobalAttentionRequiredTableModel();
      
      table = new WAVEUneditableTable(model)
      {
         private static final long serialVersionUID = 1L;

         @Override
         public String getToolTipText(MouseEvent event)
         {
            // Worked example of the rewrite: "Sys: A,B, Other" splits on ", " into "Sys: A,B" and
            // "Other". The first part becomes "Sys:" followed by one bulleted line for " A" and
            // one for "B"; "Other" becomes its own line. Only the text between the first and
            // second colon is listed as bullets.
            String toolTip = super.getToolTipText(event);

            // Let's modify the tool tip to not have so many levels
            StringBuffer finalToolTip =new StringBuffer(toolTip);
            if (toolTip.contains(", ")) {
               finalToolTip= new StringBuffer("<html>");
               String[] toolTipParts = toolTip.split(", ");
               for (int i=0; i<toolTipParts.length; i++) {
                  String tmptoolTipPart = toolTipParts[i];
                  if (tmptoolTipPart.contains(":")) {
                     String[] colonSplit = tmptoolTipPart.split(":");
                     finalToolTip.append(colonSplit[0] + ":<br>");
                     String[] commaSplit = colonSplit[1].split(",");
                     for (int j=0; j<commaSplit.length; j++) {
                        String tmpCommaEntry = commaSplit[j];
                        finalToolTip.append("&nbsp;&nbsp;* " + tmpCommaEntry + "<br>");
                     }
                  }
                  else {
                     finalToolTip.append(tmptoolTipPart + "<br>");
                  }
               }
               finalToolTip.append("</html>");
            }
            return finalToolTip.toString();

         }
      };
      // JTable.removeColumn only hides the column from the view, and the model keeps it. The
      // indexes below are view positions after the removal, so view column 1 is what was column 2.
      table.removeColumn(table.getColumnModel().getColumn(1));
      table.getColumnModel().getColumn(0).setCellRenderer(
         new SeverityIconTableCellRederer(3));

      table.getColumnModel().getColumn(1).setCellRenderer(
         new SeverityTableCellRederer(3));

      table.getColumnModel().getColumn(2).setCellRenderer(
         new SeverityTableCellRederer(3));

      table.getColumnModel().getColumn(3).setCellRenderer(
         new SeverityCenteredTableCellRenderer(3));
      

      // The attention panel wraps the same table. The current system's name is used as its filter,
      // so a system must already be selected when initialize runs.
      attReqPanel = new WAVEAttentionRequiredPanel(table, false);
      attReqPanel.setSysFilterValue(WAVEvariables.getInstance().getCurrSelectedSystem().getName());
      
      table.getColumnModel().getColumn(0).setMinWidth(100);
      table.getColumnModel().getColumn(1).setMinWidth(70);
      table.getColumnModel().getColumn(2).setMinWidth(200);
      table.getColumnModel().getColumn(2).setPreferredWidth(1500);
      table.getColumnModel().getColumn(3).setMinWidth(80);

      // The two cards share the `layout` field. CardLayout shows the first card added, so the
      // table card is visible until tableChanged first switches cards.
      mainTablePanel = new JPanel(layout);
      mainTablePanel.add(attReqPanel, TABLE_PANEL);

      FadingPanel panel = new FadingPanel("No object requires Attention");
      panel.showText();
      mainTablePanel.add(panel, NO_EXIST);

      // check the permissions to decide whether the dials are shown
      WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser();
      boolean hasStatusPerms = (user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance()
            .isActionPermitted(WAVEvariables.getInstance().getCurrSelectedSystem(), "Display Status"));

      // Without status permission only the attention table is added. In that case splitPane,
      // pieChartPanel and the chart panels stay null, and later methods rely on null checks or the
      // same permission test.
      if (!hasStatusPerms && !WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())// check if user isn't site level admin
      {
            add(mainTablePanel, BorderLayout.CENTER);
      }
      else
      {

         // Because the row count is fixed at 1, GridLayout ignores the column count. The four or
         // five dials split the row equally.
         pieChartPanel = new JPanel(new GridLayout(1,5, 15, 15));
         pieChartPanel.setMinimumSize(new Dimension(300,200));

         pieChartPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                                                  "z/VM System Status"));
         // The total storage chart exists only for site level admins, so
         // fireStoragePieChartChanged may only be called for them.
         if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
         {
            JPanel totStorChartPanel = getTotStoragePieChartPanel();
            pieChartPanel.add(totStorChartPanel);
         }
            
         JPanel cpuUtilizationPanel = getCPUUtilizationChartPanel();
         pieChartPanel.add(cpuUtilizationPanel);

         // This panel is kept in a field so updateIntervalsForMemory can find it by identity and
         // swap it for a rebuilt one.
         memoryUtilizationPanel = getMemoryUtilizationPieChartPanel();
         pieChartPanel.add(memoryUtilizationPanel);

         JPanel pageUtilizationPanel = getPageUtilizationPieChartPanel();
         pieChartPanel.add(pageUtilizationPanel);

         JPanel spoolUtilizationPanel = getSpoolUtilizationPieChartPanel();
         pieChartPanel.add(spoolUtilizationPanel);

         splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
         splitPane.setContinuousLayout(true);
         splitPane.setTopComponent(pieChartPanel);
         splitPane.setBottomComponent(mainTablePanel);
         add(splitPane, BorderLayout.CENTER);

      }

      
   }

   public WAVEAttentionRequiredPanel getAttRequirePanel() {
      return attReqPanel;
   }
      
   @Override
   public void setVisible(final boolean flag)
   {
      Runnable runnable = new Runnable()
      {

         @Override
         public void run()
         {
            // setDividerLocation(double) has no effect until the split pane is realized and sized.
            // Setting 0.55 after the panel is shown places the divider at 55 % of the height.
            WAVESystemStatusPanel.super.setVisible(flag);
            // readjust the split pane divider to the correct position
            // after we've just been switched on to
            if (splitPane != null)
               splitPane.setDividerLocation(0.55);
         }
      };
      WaveSwingUtilities.invokeNowOrLater(runnable);
   }

   /**
    * fires a new event on the total storage pie chart <br>
    *
    */
   public void fireStoragePieChartChanged()
   {
      // Every call builds a new dataset, and paints are keyed by section key, so all eight colours
      // are applied again. The dataset needs at least eight sections, and the colours must match
      // getTotStoragePieChartPanel.
      PiePlot3D plot = (PiePlot3D) totStorChartPanel.getChart().getPlot();
      DefaultPieDataset dataset = WAVEapplication.getInstance().getDASDPieChart().initDataset();
      plot.setDataset(dataset);

      // reset the colors because every time we create a new dataset they won't be kept
      plot.setSectionPaint(dataset.getKey(0), Color.darkGray);
      plot.setSectionPaint(dataset.getKey(1), Color.orange);
      plot.setSectionPaint(dataset.getKey(2), Color.CYAN);

      plot.setSectionPaint(dataset.getKey(3), new Color(127, 157, 255));
      plot.setSectionPaint(dataset.getKey(4), new Color(10, 3, 122));

      plot.setSectionPaint(dataset.getKey(5), new Color(200,253, 201));
      plot.setSectionPaint(dataset.getKey(6), Color.GREEN);
      plot.setSectionPaint(dataset.getKey(7), new Color(5, 165, 10));

   }

   /**
    * Creates a JPanel containing a pie chart graph representing the total storage
    *
    * @return A JPanel containing a pie chart graph representing the total storage
    */
   private JPanel getTotStoragePieChartPanel()
   {
      // The chart is built once. Later calls return the same panel.
      if (totStorChartPanel == null)
      {
         DefaultPieDataset dataset = WAVEapplication.getInstance().getDASDPieChart().getDataset();

         final ResizablePiePlot3D plot = new ResizablePiePlot3D(dataset);

         plot.setSectionPaint(dataset.getKey(0), Color.darkGray);
         plot.setSectionPaint(dataset.getKey(1), Color.orange);
         plot.setSectionPaint(dataset.getKey(2), Color.CYAN);

         plot.setSectionPaint(dataset.getKey(3), new Color(127, 157, 255));
         plot.setSectionPaint(dataset.getKey(4), new Color(10, 3, 122));

         plot.setSectionPaint(dataset.getKey(5), new Color(200,253, 201));
         plot.setSectionPaint(dataset.getKey(6), Color.GREEN);
         plot.setSectionPaint(dataset.getKey(7), new Color(5, 165, 10));


         plot.setToolTipGenerator(new TotalDASDToolTipGenerator());
         plot.setForegroundAlpha(0.7f);
         // Section labels are turned off, and the tooltip generator supplies the details instead.
         plot.setLabelGenerator(null);
         plot.setOutlineVisible(false);
         // The interior gap is a fraction of the plot area: 0.02 leaves 2 %.
         plot.setInteriorGap(0.02);
         plot.setBaseSectionOutlinePaint(Color.BLACK);

         totStorChartPanel = new ChartPanel(new JFreeChart(plot));
         plot.setContainer(totStorChartPanel);
         JFreeChart chart = totStorChartPanel.getChart();
         // remove the legend to leave more space for the chart
         chart.removeLegend();

         chart.setTitle("Total Storage Utilization");
         chart.setBorderVisible(false);
         chart.setBackgroundPaint(Color.WHITE);
         totStorChartPanel.setBackground(Color.WHITE);
         totStorChartPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));

         // set a popup menu for the pie chart
         JPopupMenu menu = new JPopupMenu();
         menu.add(new AbstractAction("Print...")
         {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
               totStorChartPanel.createChartPrintJob();
            }
         });
         totStorChartPanel.setPopupMenu(menu);

         // add the new mouse listener
         totStorChartPanel.addMouseListener(new DASDPieChartMouseListener());
      }
      return totStorChartPanel;
   }

   /**
    * Creates a JPanel containing a CPU utilization dial plot
    *
    * @return a JPanel containing a CPU utilization dial plot
    */
   private JPanel getCPUUtilizationChartPanel()
   {
      if (cpuChartPanel == null)
      {
         DefaultValueDataset dataset = getCPUDataset();
         final int warningThreshold = 70,
               errorThreshold = 85;
         cpuChartPanel =
               new WAVEDialPlotPanel("z/VM CPU Utilization", warningThreshold, errorThreshold, 100.0,
                                     10.0, dataset);

         cpuChartPanel.getChartPanel().addMouseListener(new MouseAdapter()
         {

            /*
             * (non-Javadoc)
             *
             * @see
             * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(MouseEvent e)
            {
               super.mouseClicked(e);
               // A double click reuses an open statistics frame whose title starts with the given
               // prefix, and otherwise opens a new one.
               if (e.getClickCount() >= 2)
               {
                  Iterator<UtilizationStatUpdater> updaterI = statUpdaterList.iterator();
                  while (updaterI.hasNext())
                  {
                     // Every registered updater is cast to UtilizationStatFrame, so only such
                     // frames may be passed to registerUtilizationUpdater.
                     UtilizationStatFrame tmpFrame = (UtilizationStatFrame) updaterI.next();
                     if (tmpFrame.getTitle().startsWith("Performance"))
                     {
                        tmpFrame.setVisible(true);
                        return;
                     }
                  }// end while (more updaters to check)

                  UtilizationStatFrameCPU frame =
                        new UtilizationStatFrameCPU(WAVEvariables.getInstance()
                              .getCurrSelectedSystem())
                        {
                           private static final long serialVersionUID = 1L;

                           /*
                            * (non-Javadoc)
                            *
                            * @see com.DORTAFEN.WAVE.application.frames.WAVE.
                            * UtilizationStatFrameBase#dispose()
                            */
                           @Override
                           public void dispose()
                           {
                              // Removing itself on dispose keeps closed frames out of the list.
                              // Without it they would stay referenced and keep receiving
                              // performUpdate.
                              super.dispose();

                              // remove the updater from the list when a frame closes
                              WAVESystemStatusPanel.this.removeUtilizationUpdater(this);
                           }
                        };
                  // The frame is registered before it is shown, so later fireChartsDataChanged
                  // calls also refresh it.
                  registerUtilizationUpdater(frame);
                  frame.setTitle("Performance Statistics");

                  frame.setVisible(true);

                  // update as soon as the panel is showing up
                  frame.performUpdate();
               }// end if double click
            }

         });
      }// end if (cpu chart not initialized)
      // The range is re-fired on every call, not only when the dial is first created.
      cpuChartPanel.fireRangeChanged();
      return cpuChartPanel.getChartPanel();
   }

   /**
    * Creates a JPanel containing a Page utilization dial plot
    *
    * @return a JPanel containing a Page utilization dial plot
    */
   private JPanel getPageUtilizationPieChartPanel()
   {
      if (pageChartPanel == null)
      {
         DefaultValueDataset dataset = getPageDataset();
         // Thresholds are read once here. updateIntervalsForPage applies later parameter changes.
         final int warningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
               "WAVE_PAGE_WARNING_THRESHOLD")),
               errorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
                     "WAVE_PAGE_ERROR_THRESHOLD"));
         pageChartPanel =
               new WAVEDialPlotPanel("z/VM Page Space Utilization", warningThreshold,
                                     errorThreshold, 100.0, 20.0, dataset);

         pageChartPanel.getChartPanel().addMouseListener(new MouseAdapter()
         {

            /*
             * (non-Javadoc)
             *
             * @see
             * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(MouseEvent e)
            {
               super.mouseClicked(e);
               if (e.getClickCount() >= 2)
               {
                  Iterator<UtilizationStatUpdater> updaterI = statUpdaterList.iterator();
                  while (updaterI.hasNext())
                  {
                     UtilizationStatFrame tmpFrame = (UtilizationStatFrame) updaterI.next();
                     // The prefix matches the "Page Utilization Statistics" title set below.
                     if (tmpFrame.getTitle().startsWith("Page"))
                     {
                        tmpFrame.setVisible(true);
                        return;
                     }
                  }// end while (more updaters to check)

                  UtilizationStatFrame frame =
                        new UtilizationStatFramePageSpool(WAVEvariables.getInstance()
                                                .getCurrSelectedSystem(), "PAGE",
                                                "PAGE", hardwareActions.getInstance()
                                                .getAddPagetoSystemAction(WAVEvariables
                                                      .getInstance()
                                                      .getCurrSelectedSystem()))
                        {
                           private static final long serialVersionUID = 1L;

                           /*
                            * (non-Javadoc)
                            *
                            * @see com.DORTAFEN.WAVE.application.frames.WAVE.
                            * UtilizationStatFrameBase#dispose()
                            */
                           @Override
                           public void dispose()
                           {
                              super.dispose();

                              // remove the updater from the list when a frame closes
                              WAVESystemStatusPanel.this.removeUtilizationUpdater(this);
                           }
                        };
                  registerUtilizationUpdater(frame);
                  frame.setTitle("Page Utilization Statistics");

                  frame.setVisible(true);
                  // update as soon as the panel is showing up
                  frame.performUpdate();

               }// end if double click

            }

         });
      }// end if (page chart not initialized)
      pageChartPanel.fireRangeChanged();
      return pageChartPanel.getChartPanel();
   }

   /**
    * Creates a JPanel containing a Spool utilization dial plot
    *
    * @return a JPanel containing a Spool utilization dial plot
    */
   private JPanel getSpoolUtilizationPieChartPanel()
   {
      if (spoolChartPanel == null)
      {
         DefaultValueDataset dataset = getSpoolDataset();
         final int warningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
               "WAVE_SPOOL_WARNING_THRESHOLD")),
               errorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
                     "WAVE_SPOOL_ERROR_THRESHOLD"));
         spoolChartPanel =
               new WAVEDialPlotPanel("z/VM Spool Space Utilization", warningThreshold,
                                     errorThreshold, 100.0, 25.0, dataset);

         spoolChartPanel.getChartPanel().addMouseListener(new MouseAdapter()
         {

            /*
             * (non-Javadoc)
             *
             * @see
             * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(MouseEvent e)
            {
               super.mouseClicked(e);
               if (e.getClickCount() >= 2)
               {
                  Iterator<UtilizationStatUpdater> updaterI = statUpdaterList.iterator();
                  while (updaterI.hasNext())
                  {
                     UtilizationStatFrame tmpFrame = (UtilizationStatFrame) updaterI.next();
                     // The prefix matches the "Spool Utilization Statistics" title set below.
                     if (tmpFrame.getTitle().startsWith("Spool"))
                     {
                        tmpFrame.setVisible(true);
                        return;
                     }
                  }// end while (more updaters to check)

                  UtilizationStatFrame frame =
                        new UtilizationStatFramePageSpool(WAVEvariables
                              .getInstance().getCurrSelectedSystem(),
                              "SPOOL", "SPOOL",
                              hardwareActions.getInstance()
                                    .getAddSpooltoSystemAction(WAVEvariables
                                          .getInstance()
                                          .getCurrSelectedSystem()))
                        {
                           private static final long serialVersionUID = 1L;

                           /*
                            * (non-Javadoc)
                            *
                            * @see com.DORTAFEN.WAVE.application.frames.WAVE.
                            * UtilizationStatFrameBase#dispose()
                            */
                           @Override
                           public void dispose()
                           {
                              super.dispose();

                              // remove the updater from the list when a frame closes
                              WAVESystemStatusPanel.this.removeUtilizationUpdater(this);
                           }
                        };
                  registerUtilizationUpdater(frame);
                  frame.setTitle("Spool Utilization Statistics");

                  frame.setVisible(true);
                  // update as soon as the panel is showing up
                  frame.performUpdate();

               }// end if double click

            }

         });
      }// end if (spool chart not initialized
      spoolChartPanel.fireRangeChanged();
      return spoolChartPanel.getChartPanel();
   }

   /**
    * Creates a JPanel containing a Memory utilization dial plot
    *
    * @return a JPanel containing a Memory utilization dial plot
    */
   public JPanel getMemoryUtilizationPieChartPanel()
   {
      if (memoryChartPanel == null)
      {
         DefaultValueDataset dataset = getMemoryDataset();
         final int warningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
               "WAVE_MEMORY_WARNING_THRESHOLD")),
               errorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
                     "WAVE_MEMORY_ERROR_THRESHOLD"));
         final int maxThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
               "WAVE_MEMORY_MAX_VALUE"));
         // Unlike the other dials, the memory dial's maximum comes from a parameter. The fifth
         // argument is one fifth of it, for example a maximum of 10 gives 2.0.
         Double maxValue = (double) maxThreshold;
         memoryChartPanel = new WAVEDialPlotPanel("Virtual to Real Ratio", warningThreshold,
                                                  errorThreshold, maxValue, maxValue / 5.0, dataset);

         memoryChartPanel.getChartPanel().addMouseListener(new MouseAdapter()
         {

            /*
             * (non-Javadoc)
             *
             * @see
             * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(MouseEvent e)
            {
               super.mouseClicked(e);
               if (e.getClickCount() >= 2)
               {
                  Iterator<UtilizationStatUpdater> updaterI = statUpdaterList.iterator();
                  while (updaterI.hasNext())
                  {
                     UtilizationStatFrame tmpFrame = (UtilizationStatFrame) updaterI.next();
                     // The prefix matches the "Virtual to Real Utilization Statistics" title set
                     // below.
                     if (tmpFrame.getTitle().startsWith("Virtual"))
                     {
                        tmpFrame.setVisible(true);
                        return;
                     }
                  }// end while (more updaters to check)

                  UtilizationStatFrame frame =
                        new UtilizationStatFrameVirt2Real(WAVEvariables.getInstance()
                              .getCurrSelectedSystem())
                        {
                           private static final long serialVersionUID = 1L;

                           /*
                            * (non-Javadoc)
                            *
                            * @see com.DORTAFEN.WAVE.application.frames.WAVE.
                            * UtilizationStatFrameBase#dispose()
                            */
                           @Override
                           public void dispose()
                           {
                              super.dispose();

                              // remove the updater from the list when a frame closes
                              WAVESystemStatusPanel.this.removeUtilizationUpdater(this);
                           }
                        };
                  registerUtilizationUpdater(frame);
                  frame.setTitle("Virtual to Real Utilization Statistics");

                  frame.setVisible(true);

                  // update as soon as the panel is showing up
                  frame.performUpdate();

               }// end if double click
            }

         });
      }// end if (memory chart not initialized
      memoryChartPanel.fireRangeChanged();
      return memoryChartPanel.getChartPanel();
   }

   /**
    * method used to register a utilization updater <br>
    *
    * @param updater the utilization updater to be registered
    */
   public void registerUtilizationUpdater(UtilizationStatUpdater updater)
   {
      statUpdaterList.add(updater);
   }

   /**
    * removes a utilization updater from the list of updaters <br>
    * Used to prevent memory leak
    *
    * @param updater The updater to be removed
    */
   public void removeUtilizationUpdater(UtilizationStatUpdater updater)
   {
      // Removes the first entry equal to the updater. Removing one that was never registered
      // leaves the list unchanged.
      statUpdaterList.remove(updater);
   }



   /**
    * sets the warning and critical interval after refreshing the values from the parameter manager <br>
    * for the spool chart
    *
    */
   private void updateIntervalsForSpool()
   {
      // first double check if the chart is initialized or not
      if (spoolChartPanel == null)
         return;
      int warningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
            "WAVE_SPOOL_WARNING_THRESHOLD")),
            errorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
                  "WAVE_SPOOL_ERROR_THRESHOLD"));
      spoolChartPanel.setWarningThreshold(warningThreshold);
      spoolChartPanel.setErrorThreshold(errorThreshold);
      spoolChartPanel.fireRangeChanged();
   }

   /**
    * sets the warning and critical intervals after refreshing the values from the parameter manager <br>
    * for the memory chart
    *
    */
   private void updateIntervalsForMemory()
   {
      // first see if the panel is initialized
      if (pieChartPanel == null)
         return;

      // get the position for the current memory chart panel
      int componentIndex = -1;
      // Unlike page and spool, the memory dial is rebuilt rather than updated, so a changed
      // WAVE_MEMORY_MAX_VALUE is picked up along with the thresholds.
      for (int i = 0; i < pieChartPanel.getComponentCount(); i++)
      {
         if (pieChartPanel.getComponent(i) == memoryUtilizationPanel)
         {
            componentIndex = i;
         }
      }

      // The memory panel is absent when the dials were never built, and then there is nothing to
      // refresh.
      if (componentIndex == -1)
         return;

      // refresh the panel
      pieChartPanel.remove(componentIndex);
      // Clearing the field makes getMemoryUtilizationPieChartPanel create a new dial instead of
      // returning the old one.
      memoryChartPanel = null;
      memoryUtilizationPanel = getMemoryUtilizationPieChartPanel();
      // The new panel goes back in at the old index, so the dial order stays the same.
      pieChartPanel.add(memoryUtilizationPanel, componentIndex);
      pieChartPanel.revalidate();
   }

   /**
    * sets the warning and critical interval after refreshing the values from the parameter manager <br>
    * for the page chart
    *
    */
   private void updateIntervalsForPage()
   {
      // first double check if the chart is initialized
      if (pageChartPanel == null)
         return;
      int warningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
            "WAVE_PAGE_WARNING_THRESHOLD")),
            errorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter(
                  "WAVE_PAGE_ERROR_THRESHOLD"));
      pageChartPanel.setWarningThreshold(warningThreshold);
      pageChartPanel.setErrorThreshold(errorThreshold);
      pageChartPanel.fireRangeChanged();
   }

   /**
    * Retrieves the CPU dataset (or creates one if it doesn't exist)
    *
    * @return a CPU dataset
    */
   private DefaultValueDataset getCPUDataset()
   {
      if (cpuDataset == null)
         cpuDataset = new DefaultValueDataset();
      
      Integer value= WAVEvariables.getInstance().getCurrSelectedSystem().getResourceUtilizationCPU();

      // as we don't expect to have negative values when getting the resource utilization,
      // if the value returned is -1 it means there's an error when retrieving data
      if (value < 0)
         value = null;// if that's the case, set the value to null because the information
      //can't be retrieved from the system
      cpuDataset.setValue(value);

      return cpuDataset;
   }

   /**
    * Retrieves the Page dataset (or creates one if it doesn't exist)
    *
    * @return a page dataset
    */
   private DefaultValueDataset getPageDataset()
   {
      if (pageDataset == null)
         pageDataset = new DefaultValueDataset();
      Integer value = WAVEvariables.getInstance().getCurrSelectedSystem().getResourceUtilizationPAGE();

      // as we don't expect to have negative values when getting the resource utilization,
      // if the value returned is -1 it means there's an error when retrieving data
      if (value < 0)
         value = null;// if that's the case, return null because the information
      //can't be retrieved from the system
      pageDataset.setValue(value);
      return pageDataset;
   }

   /**
    * Retrieves the spool dataset (or creates one if it doesn't exist)
    *
    * @return a spool dataset
    */
   private DefaultValueDataset getSpoolDataset()
   {
      if (spoolDataset == null)
         spoolDataset = new DefaultValueDataset();
      Integer value = WAVEvariables.getInstance().getCurrSelectedSystem().getResourceUtilizationSPOOL();
      // as we don't expect to have negative values when getting the resource utilization,
      // if the value returned is -1 it means there's an error when retrieving data
      if (value < 0)
         value = null;// if that's the case, return null because the information
      //can't be retrieved from the system
      spoolDataset.setValue(value);
      return spoolDataset;
   }

   /**
    * Retrieves the memory dataset (or creates one if it doesn't exist)
    *
    * @return a memory dataset
    */
   private DefaultValueDataset getMemoryDataset()
   {
      if (memoryDataset == null)
         memoryDataset = new DefaultValueDataset();
      Integer value = WAVEvariables.getInstance().getCurrSelectedSystem().getResourceUtilizationMemory();
      // as we don't expect to have negative values when getting the resource utilization,
      // if the value returned is -1 it means there's an error when retrieving data
      if (value < 0)
         value = null;// if that's the case, return null because the information obtained
      // is invalid & can't be retrieved from the system
      memoryDataset.setValue(value);
      return memoryDataset;
   }

   /**
    ** fires recreate plot structure event
    */
   public void fireChartsStructureChanged()
   {
      // CPU has no parameter-driven thresholds, so only page, spool and memory are refreshed.
      updateIntervalsForPage();
      updateIntervalsForSpool();
      updateIntervalsForMemory();
   }

   /**
    ** fires recreate plot data event + assigns corresponding values to the charts
    */
   public void fireChartsDataChanged()
   {
      // check the permissions before updating the charts
      WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser();
      boolean hasStatusPerms = (user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance()
            .isActionPermitted(WAVEvariables.getInstance().getCurrSelectedSystem(), "Display Status"));
      if (!hasStatusPerms)
         return;

      // if animation is enabled, start a separate thread for changing the charts instead of doing all the transition
      // in one step
      if (WAVEvariables.getInstance().getCurrWAVEUser().isAnimation())
      {
         // A previous animator is interrupted and joined before a new one starts, so two threads
         // never step the same datasets at once. The join blocks the calling thread until the old
         // animation has stopped.
         if (dialAnimator != null && dialAnimator.isAlive())
            try
            {
               dialAnimator.interrupt();
               dialAnimator.join();
            }
            catch (InterruptedException e)
            {
               // If the waiting thread is itself interrupted, this is only logged and a new
               // animator is started anyway.
               WAVEDebug.debugMsg(this.getClass().getName(), "Interrupted while stopping dialAnimator thread", WAVEDebug.DEBUG_LVL_DEBUG);
            }
            catch (Exception e)
            {
               WAVEDebug.debugMsg(e);
            }
         dialAnimator = new Thread("Dial Animator")
         {
            @Override
            public void run()
            {
               // Targets are read once when the thread starts, as raw values that may be -1.
               // Updates arriving during the animation are picked up by the next
               // fireChartsDataChanged.
               int newSpoolValue = WAVEvariables.getInstance().getCurrSelectedSystem().getResourceUtilizationSPOOL();
               int newPageValue = WAVEvariables.getInstance().getCurrSelectedSystem().getResourceUtilizationPAGE();
               int newCPUValue = WAVEvariables.getInstance().getCurrSelectedSystem().getResourceUtilizationCPU();
               int newMemoryValue = WAVEvariables.getInstance().getCurrSelectedSystem().getResourceUtilizationMemory();
               
               // The step is the sign of the distance, exactly +1 or -1, and the inequality check
               // keeps the divisor from being zero. With current 40 and new 55 the step is +1;
               // with current 55 and new 40 it is -1. A null current value counts as -1 here, as
               // it does for page and CPU.
               int spoolInc = 0, currSpool = 0;
               if (spoolDataset != null)
               {
                  if (spoolDataset.getValue() == null)
                     currSpool = -1;
                  else currSpool = spoolDataset.getValue().intValue();
               }
               if (newSpoolValue != currSpool)
                  spoolInc = (newSpoolValue - currSpool) / Math.abs(newSpoolValue - currSpool);
               
               int pageInc = 0, currPage = 0;
               if (pageDataset != null)
               {
                  if (pageDataset.getValue() == null)
                     currPage = -1;
                  else currPage = pageDataset.getValue().intValue();
               }
               if (newPageValue != currPage)
                  pageInc = (newPageValue - currPage) / Math.abs(newPageValue - currPage);
               
               int cpuInc = 0, currCPU = 0;
               if (cpuDataset != null)
               {
                  if (cpuDataset.getValue() == null)
                     currCPU = -1;
                  else currCPU = cpuDataset.getValue().intValue();
               }
               if (newCPUValue != currCPU)
                  cpuInc = (newCPUValue - currCPU) / Math.abs(newCPUValue - currCPU);
               
               int memoryInc = 0, currMemory = 0;
               if (memoryDataset != null)
               {
                  // Unlike spool, page and CPU, a null memory value counts as 0 rather than -1, so
                  // memory stepping starts from zero.
                  if (memoryDataset.getValue() == null)
                     currMemory = 0;
                  else currMemory = memoryDataset.getValue().intValue();
               }
               if (newMemoryValue != currMemory)
                  memoryInc = (newMemoryValue - currMemory) / Math.abs(newMemoryValue - currMemory);
               
               // A dataset holding null is treated as done by the loop below, so when a real value
               // arrives it is first seeded with the starting point (-1, or 0 for memory) so that
               // it can step. Example: CPU unknown and new value 30 gives 31 steps from -1, about
               // 620 ms at 20 ms per step.
               if (newCPUValue >= 0 && currCPU == -1)// special case of -1 : set the current resources
                  cpuDataset.setValue(-1);
               if (newSpoolValue >= 0 && currSpool == -1)
                  spoolDataset.setValue(-1);
               if (newPageValue >= 0 && currPage == -1)
                  pageDataset.setValue(-1);
               if (newMemoryValue > 0 && currMemory == 0)
                  memoryDataset.setValue(0);
               
               boolean pageChangeDone = false,
                     spoolChangeDone = false,
                     cpuChangeDone = false,
                     memoryChangeDone = false;
               // Each dataset moves one unit per pass, with a 20 ms pause between passes, until
               // every dataset has reached its target. A jump of 100 therefore animates for about
               // two seconds. A dataset that is null, or whose value is null, counts as done at
               // once.
               while (!spoolChangeDone ||
                     !pageChangeDone ||
                     !cpuChangeDone ||
                     !memoryChangeDone)
               {
                  if (spoolDataset != null)
                  {
                     if (spoolDataset.getValue() != null && spoolDataset.getValue().intValue() != newSpoolValue)// step one unit at a time towards the new value
                     {
                        spoolDataset.setValue(spoolDataset.getValue().intValue() + spoolInc);
                        spoolChartPanel.getChart().fireChartChanged();
                     }
                     else
                        spoolChangeDone = true;
                  }
                  else
                     spoolChangeDone = true;
                  
                  if (pageDataset != null)
                  {
                     if (pageDataset.getValue() != null && pageDataset.getValue().intValue() != newPageValue)
                     {
                        pageDataset.setValue(pageDataset.getValue().intValue() + pageInc);
                        pageChartPanel.getChart().fireChartChanged();
                     }
                     else
                        pageChangeDone = true;
                  }
                  else
                     pageChangeDone = true;
                  
                  if (cpuDataset != null)
                  {
                     if (cpuDataset.getValue() != null && cpuDataset.getValue().intValue() != newCPUValue)
                     {
                        cpuDataset.setValue(cpuDataset.getValue().intValue() + cpuInc);
                        cpuChartPanel.getChart().fireChartChanged();
                     }
                     else
                        cpuChangeDone = true;
                  }
                  else
                     cpuChangeDone = true;
                  
                  if (memoryDataset != null)
                  {
                     if (memoryDataset.getValue() != null && memoryDataset.getValue().intValue() != newMemoryValue)
                     {
                        memoryDataset.setValue(memoryDataset.getValue().intValue() + memoryInc);
                        memoryChartPanel.getChart().fireChartChanged();
                     }
                     else
                        memoryChangeDone = true;
                  }
                  else
                     memoryChangeDone = true;
                  
                  try
                  {
                     sleep(20);
                  }
                  catch (Exception e)
                  {
                     // On interrupt the loop stops with the dials at intermediate values. The code
                     // after the loop still runs, so the -1 clearing and the tab recolouring
                     // happen anyway.
                     break;// aka, end this animation thread ultra fast
                  }
               }// end while (changes are still required)
               // we finally are at the desired levels: however, if we ended up with -1 remove the values
               // don't do the checking against "Unknown" because in that case we will never get here & "Unknown" /
               // unknown status will never be displayed
               if (newCPUValue == -1)
                  cpuDataset.setValue((Integer) null);
               if (newSpoolValue == -1)
                  spoolDataset.setValue((Integer) null);
               if (newPageValue == -1)
                  pageDataset.setValue((Integer) null);
               if (newMemoryValue == -1)
                  memoryDataset.setValue((Integer) null);
               // last, refresh the status tab color.
               // even if the values didn't change, anything else may have
               int tmpGenStatus = GENERAL_STATUS_NORMAL;
               // The general status is only computed once the CPU, page and spool datasets exist,
               // because getGeneralStatus dereferences them. Until then the tab gets the normal
               // colour.
               if (cpuDataset != null && pageDataset != null && spoolDataset != null)
                  tmpGenStatus = getGeneralStatus();
               final int genStatus = tmpGenStatus;
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     // The background of a fresh JLabel is used as the normal colour. Warning maps
                     // to orange and error to red.
                     Color labelColor = new JLabel().getBackground();
                     if (genStatus == WAVESystemStatusPanel.GENERAL_STATUS_WARNING)
                        labelColor = Color.ORANGE;
                     else if (genStatus == WAVESystemStatusPanel.GENERAL_STATUS_ERROR)
                        labelColor = Color.RED;
                     // The tab is found by its title. If no "System Status" tab exists, the colour
                     // is silently not applied.
                     int statusTabIdx =
                           WAVEapplication.getInstance().getCurrSysTabPane().indexOfTab("System Status");
                     if (statusTabIdx == -1)
                        return;
                     Component comp =
                           WAVEapplication.getInstance().getCurrSysTabPane().getTabComponentAt(statusTabIdx);
                     if (comp instanceof JLabel)
                     {
                        JLabel tmpLabel = (JLabel) comp;
                        tmpLabel.setBackground(labelColor);
                     }// end if (instance of Jlabel)
                     else
                     {
                        // The label has to be opaque, otherwise a JLabel does not paint its
                        // background and the status colour would not show.
                        JLabel label = new JLabel("System Status");
                        label.setOpaque(true);
                        label.setBackground(labelColor);
                        statusTabIdx =
                              MainApplicationFrame.getInstance().getCurrSysTabPane()
                                    .indexOfTab("System Status");
                        if (statusTabIdx != -1)
                           WAVEapplication.getInstance().getCurrSysTabPane()
                                 .setTabComponentAt(statusTabIdx, label);
                     }// end else (create a new tab component)
                  }
               });
            }// end run()
         };
         dialAnimator.start();
      }
      else
      {
      // Each get...Dataset call re-reads the current system's value, so the charts only need a
      // redraw afterwards. All four chart panels must exist, which holds once initialize has run
      // with status permission.
      getSpoolDataset();
      getPageDataset();
      getCPUDataset();
      getMemoryDataset();
      pageChartPanel.getChart().fireChartChanged();
      spoolChartPanel.getChart().fireChartChanged();
      cpuChartPanel.getChart().fireChartChanged();
      memoryChartPanel.getChart().fireChartChanged();
      }
      // reload the utilization stats as well if the frame is visible
      Iterator<UtilizationStatUpdater> updaterI = statUpdaterList.iterator();
      while (updaterI.hasNext())
         updaterI.next().performUpdate();
   }

   /**
    * shows the table card when the table has rows, the empty-table card otherwise
    */
   public void tableChanged(TableModelEvent e)
   {
      // The card follows the row count: rows show the table, and no rows show the "No object
      // requires Attention" panel.
      int rowCount = table.getRowCount();
      if (rowCount > 0)
      {
         layout.show(mainTablePanel, TABLE_PANEL);
      }
      else
      {
         layout.show(mainTablePanel, NO_EXIST);
      }
   }
}
