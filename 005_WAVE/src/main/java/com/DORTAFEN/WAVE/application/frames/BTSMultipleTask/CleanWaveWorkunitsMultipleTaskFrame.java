/*
 * Builds a Swing frame that cleans BTS workunits for a list of request statistics, one table row
 * per statistics descriptor. The bottom panel collects a delete mode (by product parameters, older
 * than N days, or keep last N) and which end statuses to delete, and two listeners encode these as
 * integers in shared fields. performPreActions copies those integers onto every task,
 * shouldPerformAction checks the numeric field the chosen mode needs, and performPostALLActions
 * takes the WAVE_WORKUNIT_CLEAN_ENQ lock, packs one clean request per selected task into a
 * queueable workunit and submits it. initialize wires listeners onto components that only
 * getBottomComponent creates, so it must run after that method.
 */
package com.DORTAFEN.WAVE.application.frames.BTSMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCleanWorkunit;
import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskDeleteWorkunits;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVERequestFilter;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class CleanWaveWorkunitsMultipleTaskFrame extends WAVEMultipleTaskFrame {

   private static final long serialVersionUID = 1L;

   // Filter
   private JTextField cleanDaysValueTF, cleanNumValueTF;
   /**
    * selectedDeleteByValue is the delete mode: 0 by days, 1 keep last N, 2 by parameters.
    * deleteFilterValue is the status filter: 0 both statuses, 1 ended OK only, 2 ended in error
    * only.
    */
   int selectedDeleteByValue, deleteFilterValue;

   private JRadioButton jRBDeleteByParams, jRBDeleteByDays, jRBDeleteByNumber;
   private ButtonGroup deleteTypeGrp;

   private JCheckBox jCBDeleteFilterError, jCBDeleteFilterOK;

   /**
    * Expects the components from getBottomComponent to exist by the time initialize is called
    * here; the tasks built by createTasksForObjects come from the statistics list passed to super.
    */
   public CleanWaveWorkunitsMultipleTaskFrame(List<RequestStatisticsDescriptor> statistics) {
      super(null, "Clean BTS Workunits", 900, 400, statistics, false, false);
      initialize();
      removeAllFilters();
      addFilter(new WAVERequestFilter());

      reAssignRenderers();
      assignProgressBarRenderer();
      createTasksForObjects();
      // Widths follow getTableColumnHeaders: columns 1 to 4 are Name, Parameters, # of Runs and #
      // of Errors.
      getTable().getColumnModel().getColumn(1).setPreferredWidth(400);
      getTable().getColumnModel().getColumn(2).setPreferredWidth(200);
      getTable().getColumnModel().getColumn(3).setPreferredWidth(80);
      getTable().getColumnModel().getColumn(4).setPreferredWidth(90);
   }

   /**
    * No task is produced for AbstractZVMObject rows.
    */
   @Override
   protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
      return null;
   }

   @Override
   protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {
      // Every task must be a SimpleMultipleTaskDeleteWorkunits, because performPreActions and
      // performPostALLActions cast each task to that type.
      return new SimpleMultipleTaskDeleteWorkunits("Clean BTS Workunits For Selected Statistics", obj, getTableModel());
   }

   @Override
   protected String getCenterComponentTitle() {
      return "Select Workunits type to delete:";
   }

   /**
    * Groups the radio buttons, sets the defaults (by parameters, both statuses) and attaches
    * listeners that keep the two integer fields in step with the controls.
    */
   protected void initialize() {
      if (deleteTypeGrp.getButtonCount() == 0) {   // Assures that we will only perform initialization when necessary.
         deleteTypeGrp.add(jRBDeleteByParams);
         deleteTypeGrp.add(jRBDeleteByDays);
         deleteTypeGrp.add(jRBDeleteByNumber);

         jCBDeleteFilterError.setSelected(true);
         jCBDeleteFilterOK.setSelected(true);

         jRBDeleteByParams.setSelected(true);

         // One listener serves all three radio buttons and reads which one is selected rather than
         // which fired, enabling only the text field the chosen mode uses.
         ItemListener iListener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
               // A group change also fires DESELECTED on the old button; acting only on SELECTED
               // handles each switch once.
               if (e.getStateChange() == ItemEvent.SELECTED) {
                  if (jRBDeleteByParams.isSelected()) {
                     selectedDeleteByValue = 2;
                     cleanDaysValueTF.setEnabled(false);
                     cleanNumValueTF.setEnabled(false);
                  } else {
                     if (jRBDeleteByDays.isSelected()) {
                        selectedDeleteByValue = 0;
                        cleanDaysValueTF.setEnabled(true);
                        cleanNumValueTF.setEnabled(false);
                     } else {
                        selectedDeleteByValue = 1;
                        cleanDaysValueTF.setEnabled(false);
                        cleanNumValueTF.setEnabled(true);
                     }
                  }
               }
            }
         };

         jRBDeleteByDays.addItemListener(iListener);
         jRBDeleteByNumber.addItemListener(iListener);
         jRBDeleteByParams.addItemListener(iListener);
      }

      // Keeps at least one status box checked: clearing Error while OK is also clear re-checks OK
      // and gives 1 (OK only); clearing Error with OK checked also gives 1.
      jCBDeleteFilterError.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {

            if (jCBDeleteFilterError.isSelected()) {
               if (jCBDeleteFilterOK.isSelected()) {
                  deleteFilterValue = 0;
               } else {
                  deleteFilterValue = 2;
               }
            } else {
               if (!jCBDeleteFilterOK.isSelected()) {
                  jCBDeleteFilterOK.setSelected(true);
                  deleteFilterValue = 1;
               } else {
                  deleteFilterValue = 1;
               }
            }
         }
      });

      // Mirror of the Error listener: clearing OK with Error clear re-checks Error and gives 2;
      // with both checked the value is 0.
      jCBDeleteFilterOK.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {

            if (jCBDeleteFilterOK.isSelected()) {
               if (jCBDeleteFilterError.isSelected()) {
                  deleteFilterValue = 0;
               } else {
                  deleteFilterValue = 1;
               }
            } else {
               if (!jCBDeleteFilterError.isSelected()) {
                  jCBDeleteFilterError.setSelected(true);
                  deleteFilterValue = 2;
               } else {
                  deleteFilterValue = 2;
               }
            }
         }
      });
   }

   @Override
   protected Component getBottomComponent() {
      JPanel filterPanel = new JPanel(new GridLayout(3, 1, 5, 5));
      filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Select Status of Workunits to Delete:"));

      // Integer.parseInt throws NumberFormatException if either stored parameter is not a plain
      // integer, so both must hold numeric text.
      int daysToKeepInternalOK = Integer.parseInt(WAVEParametersManager.getInstance().getParameter("BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS"));
      int daysToKeepInternalError = Integer.parseInt(WAVEParametersManager.getInstance().getParameter("BTS_WU_INTERNAL_SAVE_DAYS"));

      // With 1 and 7 the label ends "(Successful - 1 day, Ended with error - 7 days)"; the
      // singular is used only for exactly 1.
      jRBDeleteByParams = new JRadioButton("Delete According to " + GlobalProductName.productShortName + " Parameters Values (" + "Successful - " + daysToKeepInternalOK + (daysToKeepInternalOK == 1 ? " day" : " days") + ", Ended with error - " + daysToKeepInternalError + (daysToKeepInternalError == 1 ? " day" : " days") + ")");
      jRBDeleteByDays = new JRadioButton("Delete workunits older than");
      jRBDeleteByNumber = new JRadioButton("Keep Last");

      // Left empty here; initialize checks this group's button count to decide whether to add
      // buttons and radio listeners.
      deleteTypeGrp = new ButtonGroup();

      jCBDeleteFilterError = new JCheckBox("Delete workunits ended in error");
      jCBDeleteFilterOK = new JCheckBox("Delete workunits ended OK");
      cleanDaysValueTF = WAVETextFieldFactory.createTextFieldNum(3);
      // Both fields start disabled because the by-parameters mode is the default and needs no
      // number.
      cleanDaysValueTF.setEnabled(false);
      cleanNumValueTF = WAVETextFieldFactory.createTextFieldNum(6);
      cleanNumValueTF.setEnabled(false);

      // These reset values match the initial control states: by parameters selected and both
      // status boxes checked.
      selectedDeleteByValue = 2;
      deleteFilterValue = 0;

      JPanel filterOKPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      filterOKPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
      filterOKPanel.add(jCBDeleteFilterOK);
      JPanel filterErrorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      filterErrorPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
      filterErrorPanel.add(jCBDeleteFilterError);
      filterPanel.add(filterOKPanel);
      filterPanel.add(filterErrorPanel);
      // Blank third row keeps the two-box status grid the same three-row height as the radio grid
      // beside it.
      filterPanel.add(new JPanel());

      JPanel radioPanel = new JPanel(new GridLayout(3, 1, 5, 5));
      radioPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Select Which Workunits to Delete:"));

      JPanel byParmsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      byParmsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
      byParmsPanel.add(jRBDeleteByParams);
      byParmsPanel.add(new JLabel());
      radioPanel.add(byParmsPanel);

      JPanel byDaysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      byDaysPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
      byDaysPanel.add(jRBDeleteByDays);
      byDaysPanel.add(cleanDaysValueTF);
      byDaysPanel.add(new JLabel(" Days"));
      radioPanel.add(byDaysPanel);

      JPanel byNumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      byNumPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
      byNumPanel.add(jRBDeleteByNumber);
      byNumPanel.add(cleanNumValueTF);
      byNumPanel.add(new JLabel(" Workunits"));
      radioPanel.add(byNumPanel);

      JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
      mainPanel.setPreferredSize(new Dimension(300, 145));
      mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Select Workunits Delete Parameters:"));
      mainPanel.add(filterPanel, BorderLayout.WEST);
      mainPanel.add(radioPanel, BorderLayout.CENTER);

      return mainPanel;
   }

   @Override
   protected boolean performPreActions() {

      super.performPreActions();

      Iterator<AbstractMultipleTask> taskI = taskList.iterator();
      while (taskI.hasNext()) {
         SimpleMultipleTaskDeleteWorkunits tmpTask = (SimpleMultipleTaskDeleteWorkunits) taskI.next();
         tmpTask.setCleanLimit(deleteFilterValue);
         tmpTask.setCleanType(selectedDeleteByValue);
         int value;
         // Only days and keep-last modes read a text field; in parameters mode the value is -1,
         // since the parameter values apply.
         switch (selectedDeleteByValue) {
            case 0:
               value = WAVEconv.str2int(cleanDaysValueTF.getText());
               break;
            case 1:
               value = WAVEconv.str2int(cleanNumValueTF.getText());
               break;
            default:
               value = -1;
               break;
         }
         tmpTask.setCleanValue(value);
      }

      return true;
   }

   @Override
   protected Vector<Object> getTableColumnHeaders() {
      Vector<Object> vec = new Vector<Object>();
      vec.add("");
      vec.add("Name");
      vec.add("Parameters");
      vec.add("# of Runs");
      vec.add("# of Errors");
      vec.add("Status");
      return vec;
   }

   @Override
   protected String shouldPerformAction() {
      int value = -1;
      switch (selectedDeleteByValue) {
         case 0:
            value = WAVEconv.str2int(cleanDaysValueTF.getText());
            if (value == -1) {
               return "Keep days value is missing.";
            }
            break;
         case 1:
            value = WAVEconv.str2int(cleanNumValueTF.getText());
            if (value == -1) {
               return "Keep number of workunits value is missing.";
            }
            break;
         default:
            value = -1;
            break;
      }

      return null;
   }

   @Override
   protected void performPostALLActions() {

      // Repeats the validation so nothing is submitted with a missing days or count value; this
      // path shows no message.
      if (shouldPerformAction() != null) {
         return;
      }

      int tasksToRunCount = getFinalNumberOfTasksToRun();
      if (tasksToRunCount == 0) {
         JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
         return;
      }

      // Only one user at a time may clean workunits; an ENQ guards the action.
      String currWaveUser = WAVEvariables.getInstance().getCurrWAVEUserName();
      String errMessage = "";
      // A non-empty holder name means someone already holds the clean ENQ, so no attempt is made
      // to take it.
      String enqHolder = WRS.getInstance().ENQcheck("WAVE_WORKUNIT_CLEAN_ENQ");
      if (enqHolder != null && enqHolder.length() != 0) {
         errMessage = "Cannot clean workunits. An ENQ is held by " + enqHolder;
      } else {
         // The ENQ can still fail here if another user takes it between the check and this call.
         if (!WRS.getInstance().ENQ("WAVE_WORKUNIT_CLEAN_ENQ", currWaveUser, "BTSrequest ENQ", "GUI")) {
            errMessage = "ENQ for action is held by another " + GlobalProductName.productShortName + " user";
         }
      }
      if (errMessage.length() > 0) {
         JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.\n" + errMessage, "BTS Workunit not Submitted", JOptionPane.ERROR_MESSAGE);
         return;
      }

      // Create the Workunit
      BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Clean BTS Workunits");
      // Marked queueable so it matches the BTSQueueableRequestCleanWorkunit requests added below.
      workunit.setWorkunitTypeQueueable();

      // Add the requests to the workunit
      Iterator<AbstractMultipleTask> taskI = taskList.iterator();
      while (taskI.hasNext()) {
         AbstractMultipleTask tmpTask = taskI.next();
         // Rows whose "" property is Boolean.FALSE, or whose status starts with "Skipped", produce
         // no request.
         if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")) {
            continue;
         }
         SimpleMultipleTaskDeleteWorkunits currTask = (SimpleMultipleTaskDeleteWorkunits) tmpTask;
         RequestStatisticsDescriptor currDesc = (RequestStatisticsDescriptor) tmpTask.getTaskObject();
         // Type and ID identify the statistics entry; clean type, value and limit are the integers
         // performPreActions stored on the task.
         BTSQueueableRequestCleanWorkunit cleanReq = new BTSQueueableRequestCleanWorkunit(currDesc.getReqStatType(), currDesc.getReqStatID(), currTask.getCleanType(), currTask.getCleanValue(), currTask.getCleanLimit(), workunit);
         workunit.addRequest(cleanReq);
         // A new step is started after a request whenever the iterator still has tasks, so
         // consecutive requests fall into separate steps.
         if (taskI.hasNext()) {
            workunit.nextStep();
         }
      }

      // Submits only when at least one request was added; otherwise warns that nothing was sent.
      if (workunit.getAllRequests().size() > 0) {
         UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
         WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
      } else {
         JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
      }
   }
}
