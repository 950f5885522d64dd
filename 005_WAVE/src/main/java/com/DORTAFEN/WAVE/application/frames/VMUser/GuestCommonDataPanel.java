/*
 * Displays one guest's meta data in a two-column GroupLayout: distribution, functionality,
 * description and default system on the left, and project with a Details button, prototype,
 * original guest and locker on the right. initialize lays out the components. Then populateFields
 * fills the combo box choices from the project, distribution and system managers and the
 * FUNCTIONALITY_MATRIX parameter, and updateFields selects or writes the guest's values into them.
 * The fields end up disabled, while the Details button follows the project selection and opens the
 * project display frame through showProjectDetails.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEProjectDisplayFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This Panel shows all the data about the guests that is common to all systems
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class GuestCommonDataPanel extends JPanel
{

    private static final long serialVersionUID = 1L;

    // The guest shown by this panel; each updateFields step is skipped when it is null.
    zVMuser guestRef;

    // These combo boxes are not editable, so selecting a value they do not contain leaves the
    // previous selection in place.
    JComboBox distributionCB = new JComboBox();
    JComboBox functionalityCB = new JComboBox();
    JTextField descriptionTF = WAVETextFieldFactory.createTextFieldDefault();
    JComboBox defaultSystemCB = new JComboBox();
    JComboBox projectCB = new JComboBox();
    JButton projectDetailBut = new JButton();
    JTextField prototypeTF = WAVETextFieldFactory.createTextFieldDefault();
    JTextField originalGuestIDTF = WAVETextFieldFactory.createTextFieldDefault();
    JTextField lockerTF = WAVETextFieldFactory.createTextFieldDefault();

    public GuestCommonDataPanel(zVMuser guest)
    {
        guestRef = guest;
        initialize();
    }

    private void initialize()
    {
        // Each component must appear in both the horizontal and the vertical group for GroupLayout
        // to place it.
        GroupLayout layout = new GroupLayout(this);
        layout.setAutoCreateGaps(true);
        this.setLayout(layout);
        this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Guest Meta Data"));

        // ///////// create and initialize components
        JLabel distLbl = new JLabel("Distribution:");
        JLabel functionalityLbl = new JLabel("Functionality:");
        JLabel descriptionLbl = new JLabel("Description:");
        JLabel defaultSystemLbl = new JLabel("Default z/VM System:");
        JLabel projectLbl = new JLabel("Project:");
        JLabel prototypeLbl = new JLabel("Prototype:");
        JLabel origGuestIDLbl = new JLabel("Original Guest:");
        JLabel lockerLbl = new JLabel("Locker:");

        // Horizontal axis: the left labels, the left fields, a 15 pixel gap, then the right labels
        // and the right fields, with the project combo and the Details button side by side.
        layout.setHorizontalGroup(layout
                .createSequentialGroup()
                // The configuration fields
                .addGroup(
                        layout.createParallelGroup().addComponent(distLbl).addComponent(functionalityLbl)
                                .addComponent(descriptionLbl).addComponent(defaultSystemLbl))
                .addGroup(layout.createParallelGroup().addComponent(descriptionTF).addComponent(functionalityCB)
                        .addComponent(distributionCB).addComponent(defaultSystemCB)).addGap(15)
                .addGroup(
                        layout.createParallelGroup().addComponent(projectLbl).addComponent(prototypeLbl)
                                .addComponent(origGuestIDLbl).addComponent(lockerLbl))
                .addGroup(
                        layout.createParallelGroup()
                                .addGroup(layout.createSequentialGroup().addComponent(projectCB).addComponent(projectDetailBut))
                                .addComponent(prototypeTF).addComponent(originalGuestIDTF).addComponent(lockerTF)));

        layout.setVerticalGroup(layout
                .createSequentialGroup()
                // put both columns on the same line
                .addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(distLbl)
                                .addComponent(distributionCB).addComponent(projectLbl).addComponent(projectCB).addComponent(projectDetailBut))
                .addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(functionalityLbl)
                                .addComponent(functionalityCB).addComponent(prototypeLbl).addComponent(prototypeTF))
                .addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(descriptionLbl)
                                .addComponent(descriptionTF).addComponent(origGuestIDLbl).addComponent(originalGuestIDTF))
                .addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(defaultSystemLbl)
                                .addComponent(defaultSystemCB).addComponent(lockerLbl).addComponent(lockerTF)));

        // ///////// populate all the values of the components and add
        // listeners

        populateFields();
        // populateFields must come before updateFields, because the combo boxes can only select
        // values that have already been added to them.
        updateFields();

        // Details opens whichever project is currently selected; blank and unknown names are
        // handled in showProjectDetails.
        projectDetailBut.setAction(new AbstractAction("Details")
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                showProjectDetails((String) projectCB.getSelectedItem());
            }
        }

        );

        // The button starts off and is turned on only when the selection left by updateFields is
        // something other than the placeholder.
        projectDetailBut.setEnabled(false);

        if (projectCB != null)
        {
            if (!"No Project Assigned".equals(projectCB.getSelectedItem()))
            {
                projectDetailBut.setEnabled(true);
            }
        }

        if (projectCB != null)
        {
            // Keeps the Details button in step with the selection: a null or blank name, or the
            // placeholder, disables it. The listener is added after updateFields, so the
            // selections made there do not fire it.
            projectCB.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (projectDetailBut == null) return;
                    JComboBox cb = (JComboBox) e.getSource();
                    if (cb.getItemCount() == 0)
                    {
                        projectDetailBut.setEnabled(false);
                    }

                    String selectedProject = (String) cb.getSelectedItem();
                    if (selectedProject != null && selectedProject.trim().length() > 0 && !"No Project Assigned".equals(selectedProject))
                    {
                        projectDetailBut.setEnabled(true);
                    }
                    else
                        projectDetailBut.setEnabled(false);
                }
            });
        }

        // Leaves the panel read-only. setFieldsEnabled does not touch the Details button, so it
        // still follows the project selection.
        setFieldsEnabled(false);
    }

    // Rebuilds the choice list of each of the four combo boxes; the text fields are left to
    // updateFields. Each list is cleared first, so repeated calls do not duplicate entries.
    public void populateFields()
    {
        // ********************************************************
        // * populate project drop down list
        // *********************************************************
        projectCB.removeAllItems();
        Iterator<WAVEProject> projI = ProjectManager.getInstance().getProjectInScopeCollection().iterator();
        while (projI.hasNext())
        {
            String tmpProjName = projI.next().getName();
            projectCB.addItem(tmpProjName);
        }
        // The placeholder always comes last. updateFields selects it when the guest's project is
        // "NULL", and the Details button treats it as no project.
        projectCB.addItem("No Project Assigned");

        // ********************************************************
        // * populate distribution drop down list
        // *********************************************************
        distributionCB.removeAllItems();
        List<String> distList = DistributionManager.getInstance().getAllDistributionFullNames();

        Iterator<String> distI = distList.iterator();
        while (distI.hasNext())
        {
            String tmpDistName = distI.next();
            distributionCB.addItem(tmpDistName);
        }

        // ********************************************************
        // * populate functionality drop down list
        // *********************************************************
        functionalityCB.removeAllItems();
        // Functionality choices come from an XML parameter, and each FuncEntry child yields a
        // wrapper of its FuncName and FuncActLevel attributes. A missing or empty parameter leaves
        // the list empty.
        String functionalityMatrixXML = WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");
        if (functionalityMatrixXML != null && functionalityMatrixXML.length() > 0)
        {
            WAVExml funcXML = new WAVExml();
            funcXML.waveXMLread(functionalityMatrixXML);
            funcXML.setChildrenList("FuncEntry");
            while (funcXML.setNextChildinList() != null)
            {
                String funcName = funcXML.getAttr("FuncName");
                String funcActLevel = funcXML.getAttr("FuncActLevel");
                FunctionalityWrapper wrapper = new FunctionalityWrapper(funcName, funcActLevel);
                functionalityCB.addItem(wrapper);
            }
        }

        // ********************************************************
        // * populate default z/VM system drop down list
        // *********************************************************

        defaultSystemCB.removeAllItems();
        // The blank first entry gives an empty default system name a matching entry to select.
        defaultSystemCB.addItem("");

        Iterator<zVMsystem> systemIt = zVMsystemManager.getInstance().getSystemsList().iterator();
        while (systemIt.hasNext())
            defaultSystemCB.addItem(systemIt.next().getName());
    }

    // Copies the guest's values into the components that populateFields filled. Text fields show
    // "N/A" for missing values, but what counts as missing differs per field.
    public void updateFields()
    {
        // distribution
        if (guestRef != null)
            distributionCB.setSelectedItem(guestRef.getDistributionString());

        // functionality
        if (guestRef != null)
        {
            String currGuestFunctionality = guestRef.getFunctionality();
            // Matches by function name only: the first wrapper whose FuncName equals the guest's
            // value is selected. Without a match, the selection made while the list was filled
            // stays.
            for (int i = 0; i < functionalityCB.getItemCount(); i++)
            {
                FunctionalityWrapper tmpWrapper = (FunctionalityWrapper) functionalityCB.getItemAt(i);
                if (tmpWrapper.getFuncName().equals(currGuestFunctionality))
                {
                    functionalityCB.setSelectedItem(tmpWrapper);
                    break;
                }
            }
        }

        // description
        if (guestRef != null)
        {
            String currGuestDesc = guestRef.getDescription();
            // A null description, or the literal text "null" in any case, shows N/A; an empty
            // description stays empty.
            if (currGuestDesc == null || currGuestDesc.equalsIgnoreCase("null"))
            {
                currGuestDesc = "N/A";
            }
            descriptionTF.setText(currGuestDesc);
        }

        // default system
        if (guestRef != null)
            defaultSystemCB.setSelectedItem(guestRef.getDefaultVMSystemName());

        // projects
        if (guestRef != null)
        {
            // A guest project stored as "NULL" maps to the placeholder entry.
            if (guestRef.getProject().equals("NULL"))
                projectCB.setSelectedItem("No Project Assigned");
            else
                projectCB.setSelectedItem(guestRef.getProject());
        }

        // prototype
        if (guestRef != null)
        {
            String currGuestProrotype = guestRef.getPrototypeId();
            if (currGuestProrotype == null || currGuestProrotype.equalsIgnoreCase("null") || currGuestProrotype.length() == 0)
            {
                currGuestProrotype = "N/A";
            }
            prototypeTF.setText(currGuestProrotype);
        }

        // original guest
        if (guestRef != null)
        {
            String currGuestOrigGuestID = guestRef.getOrigUserID();
            if (currGuestOrigGuestID == null || currGuestOrigGuestID.equalsIgnoreCase("null")
                    || currGuestOrigGuestID.length() == 0)
            {
                currGuestOrigGuestID = "N/A";
            }
            else
            {
                // Only the part after the first dot is shown, e.g. "SYS1.LINUX01" becomes
                // "LINUX01". A leading dot, or no dot at all, leaves the text whole.
                int dotIdx = currGuestOrigGuestID.indexOf(".");
                if (dotIdx > 0)
                {
                    currGuestOrigGuestID = currGuestOrigGuestID.substring(dotIdx + 1);
                }
            }
            originalGuestIDTF.setText(currGuestOrigGuestID);
        }

        // locker
        if (guestRef != null)
        {
            String currGuestLocker = guestRef.getLocker();
            // When there is no explicit locker, a locked guest shows where the lock comes from:
            // reason 1 SDG, 2 project, 3 z/VM system, 4 CPC. Any other reason keeps N/A.
            if (currGuestLocker == null || currGuestLocker.length() == 0)
            {
                currGuestLocker = "N/A";
                // check if cpc or system is locked
                if (guestRef.isLocked())
                {
                    int lockedReason = guestRef.getLockedReason();
                    if (lockedReason == 4)
                    {
                        currGuestLocker = "* CPC is Locked *";
                    }
                    else if (lockedReason == 3)
                    {
                        currGuestLocker = "* z/VM System is Locked *";

                    }
                    else if (lockedReason == 1)
                    {
                        currGuestLocker = "* SDG is Locked *";
                    }
                    else if (lockedReason == 2)
                    {
                        currGuestLocker = "* Project is Locked *";
                    }
                }
            }
            lockerTF.setText(currGuestLocker);
        }
    }

    // Toggles all eight data fields together; the Details button is left out and keeps following
    // the project selection.
    public void setFieldsEnabled(boolean enabled)
    {
        distributionCB.setEnabled(enabled);
        functionalityCB.setEnabled(enabled);
        descriptionTF.setEnabled(enabled);
        defaultSystemCB.setEnabled(enabled);
        projectCB.setEnabled(enabled);
        prototypeTF.setEnabled(enabled);
        originalGuestIDTF.setEnabled(enabled);
        lockerTF.setEnabled(enabled);
    }

    // Returns silently for a null or blank name and shows a warning when ProjectManager does not
    // know the name; otherwise it opens the project display frame.
    protected void showProjectDetails(String ProjName)
    {
        if (ProjName == null)
            return;

        ProjName = ProjName.trim();

        if (ProjName.length() == 0)
            return;

        WAVEProject proj = ProjectManager.getInstance().getProject(ProjName);

        WAVEProjectDisplayFrame frame = null;

        if (proj == null)
        {
            WAVEapplication.showMsgDialog("Error retrieving project details", "Display Project",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        try
        {
            // A project with an IAN first shows an IanMultipleFrame. Display stops if
            // shouldRunAction is false, or if the frame reports an interface list that is non-null
            // but empty.
            if (proj.hasIAN())
            {
                ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                lst.add(proj);

                IanMultipleFrame frm = new IanMultipleFrame(lst, "Update Project", WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
                frm.setVisible(true);
                frm.setModal(true);

                if (!frm.shouldRunAction)
                    return;

                if (frm.getInterfaces() != null && frm.getInterfaces().size() == 0)
                {
                    JOptionPane.showMessageDialog(null, "No Objects left for action.", "",
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
            // Any Throwable from the IAN frame or from the display frame constructor is caught and
            // turns into the warning below.
            frame = new WAVEProjectDisplayFrame(proj);
        }
        catch (Throwable e)
        {
            frame = null;
        }

        if (frame != null)
        {
            frame.showFrame();
        }
        else
        { // error creating frame
            WAVEapplication.showMsgDialog("Error Creating Display Project", "Display Project",
                    JOptionPane.WARNING_MESSAGE);
        }

    }
}
