/*
 * Groups guests by project. The groups are the projects in scope for the given systems plus one
 * made-up project for guests without one, and a guest is mapped by project name. The made-up
 * project is built in getGroups and stored in a field, so getGroupObjectForGuest depends on
 * getGroups having run first. Adding a group from this view only shows a message pointing to the
 * project manager.
 */
package com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferToolProject;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class WAVEGraphPopulatorProject extends WAVEGraphPopulator {
    /**
     * Placeholder for unassigned guests; null before the first getGroups call and replaced on each
     * call.
     */
    WAVEProject noProj;

    @Override
    public List<Object> getGroups(List<zVMsystem> sysList) {
        List<Object> groupList = new ArrayList<Object>();
        Collection<WAVEProject> projList = ProjectManager.getInstance().getProjectInScopeForSystemList(sysList);
        Iterator<WAVEProject> projI = projList.iterator();
        while (projI.hasNext()) {
            WAVEProject proj = projI.next();
            groupList.add(proj);
        }
        // The placeholder is added last, after the in-scope projects.
        HashMap<String, String> noProjMap = new HashMap<String, String>();
        noProjMap.put("Site_Project_Name", "No Project Assigned");
        noProjMap.put("Site_Project_Description", "z/VM Users with no assigned Project");
        noProj = new WAVEProject(noProjMap);
        groupList.add(noProj);
        return groupList;
    }

    @Override
    public Object getGroupObjectForGuest(zVMuser guest) {
        String projectName = guest.getProject();
        // The literal string "NULL" marks a guest with no project and maps to the placeholder; any
        // other name is resolved through the project manager.
        if (projectName.equals("NULL")) {
            return noProj;
        } else {
            WAVEProject project = ProjectManager.getInstance().getProject(projectName);
            return project;
        }
    }

    @Override
    public TSWAVETransferTool getTransferTool() {
        return new TSWAVETransferToolProject();
    }

    @Override
    public String getName() {
        return "Project";
    }

    @Override
    public void addNewGroup() {
        // Creates no group; it only warns the user where projects are created.
        WAVEapplication.showMsgDialog("Project creation is not yet implemnted from this view. To create a new Project, select \"Project Manager\" from the administrative menu", "Create new Project", JOptionPane.WARNING_MESSAGE);
    }

    @Override
    public String getGuestPropertyForPopulator() {
        return "VM_User_Project";
    }

    @Override
    public Class<?> getClassOfPopulator() {
        return WAVEProject.class;
    }
}
