package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightChildGraphUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMDirectoryUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMUserGroupNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightzVMDASDGroupUI;
import com.DORTAFEN.WAVE.application.RalroTro.sync.WAVEDynamicallyUpdatedView;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.WAVEOSDistribution;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.simple.TSEChildGraphUI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public abstract class TSAbstractView implements WAVEDynamicallyUpdatedView {

  /** The canvas. */
  protected WAVECanvas canvas = null;

  /**
   * Refresh directory node.
   * 
   * @param tmpNode
   *          the tmp node
   * @param shouldRepaint
   *          the should repaint
   */
  protected void refreshDirectoryNode(TSENode tmpNode, boolean shouldRepaint) {
    // The user object must be a zVMDirectory, or the cast throws ClassCastException.
    zVMDirectory tmpDirectory = (zVMDirectory) tmpNode.getUserObject();

    // prefer the SSI name as the node name when the directory has one
    boolean isSSI = false;
    if ((tmpDirectory.getSSIName() != null) && (tmpDirectory.getSSIName().length() > 0)) {
      tmpNode.setName(tmpDirectory.getSSIName());
      // Keeps the Name attribute equal to the node name, so readers of either see the same value.
      tmpNode.setAttribute("Name", tmpNode.getName());
      isSSI = true;
    } else {
      tmpNode.setName(tmpDirectory.getName());
      tmpNode.setAttribute("Name", tmpNode.getName());
    }

    String directoryDesc = (String) tmpDirectory.getProperty("Desc");

    String toolTipStr = "<b>Directory Name: </b>" + tmpDirectory.getName() + "<br>" + (isSSI ? "<b>SSI Name: </b>"
            + tmpDirectory.getSSIName() + "<br>" : "") + "<b>Description: </b> " + (directoryDesc.length() > 0
            ? directoryDesc : "N/A");

    tmpNode.setTooltipText(toolTipStr);

    if (tmpNode.getUI() instanceof TSSimpleHighlightedzVMDirectoryUI) {
      TSSimpleHighlightedzVMDirectoryUI ui = (TSSimpleHighlightedzVMDirectoryUI) tmpNode.getUI();
      ui.updateUI();
    } else if (tmpNode.getUI() instanceof TSSimpleHighlightChildGraphUI) {
      // While shown as a child graph, the directory UI is kept as the original node UI and
      // refreshed there.
      if ((Object) tmpNode.getOriginalNodeUI() instanceof TSSimpleHighlightedzVMDirectoryUI) {
        TSSimpleHighlightedzVMDirectoryUI tmpUI = (TSSimpleHighlightedzVMDirectoryUI) (Object) tmpNode.getOriginalNodeUI();
        tmpUI.updateUI();
      }
    } else { // neither a highlighted directory node nor a highlighted child graph
      // A plain child graph UI is left as it is; any other UI is replaced by a new directory UI.
      if (!(tmpNode.getUI() instanceof TSEChildGraphUI)) {
        TSSimpleHighlightedzVMDirectoryUI ui = new TSSimpleHighlightedzVMDirectoryUI(tmpDirectory);
        tmpNode.setUI(ui);
      }
    }
    if (shouldRepaint) {
      canvas.addInvalidRegion(tmpNode);
    }
  }

  /**
   * Refresh group node.
   * 
   * @param tmpNode
   *          the tmp node
   * @param shouldRepaint
   *          the should repaint
   * @param shouldUpdateChildren
   *          the should update children
   */
  protected void refreshGroupNode(TSENode tmpNode, boolean shouldRepaint, boolean shouldUpdateChildren) {

    if (shouldRepaint) {
      // The old bounds are invalidated before the name changes, because a new tag can resize the
      // node. The clone keeps the region from following later bound updates; the new bounds are
      // invalidated at the end.
      canvas.addInvalidRegion((TSConstRect) tmpNode.getBounds().clone());
    }

    // gather all the data for generating the appropriate tags.
    zVMuserGroup tmpGroup = null;
    WAVEProject tmpProject = null;
    zVMsystem tmpSystem = null;
    zVMCPC tmpCPC = null;
    WAVEOSDistribution tmpDist = null;
    String tmpCustomAttributeValue = null;
    ZVMAccountDescriptor tmpAccountDesc = null;

    Object userObject = tmpNode.getUserObject();
    if (userObject != null) {
      if (userObject instanceof zVMuserGroup) {
        tmpGroup = (zVMuserGroup) userObject;
        setAttributesForSDG(tmpNode, tmpGroup);
      } else if (userObject instanceof WAVEProject) {
        tmpProject = (WAVEProject) userObject;
        setAttributesForProject(tmpNode, tmpProject);
      } else if (userObject instanceof zVMsystem) {
        tmpSystem = (zVMsystem) userObject;
        setAttributesForSystem(tmpNode, tmpSystem);
      } else if (userObject instanceof zVMCPC) {
        tmpCPC = (zVMCPC) userObject;
        setAttributesForCPC(tmpNode, tmpCPC);
      } else if (userObject instanceof WAVEOSDistribution) {
        tmpDist = (WAVEOSDistribution) userObject;
        setAttributesForDistribution(tmpNode, tmpDist);
      } else if (userObject instanceof String) {
        tmpCustomAttributeValue = (String) userObject;
        setAttributeForCustomAttribute(tmpNode, tmpCustomAttributeValue);
      } else if (userObject instanceof ZVMAccountDescriptor) {
        tmpAccountDesc = (ZVMAccountDescriptor) userObject;
        setAttributeForAccount(tmpNode, tmpAccountDesc);
      }
    }

    TSEGraph tmpChildGraph = (TSEGraph) tmpNode.getChildGraph();
    int guestsInSuspendedOrUnreachableSystemCount = 0;
    HashSet<zVMuser> userSet = new HashSet<zVMuser>(); // use hash set to make sure that no duplicates are added
                                                       // because the child graph
    // can change by different views
    if (tmpChildGraph != null) {
      Iterator<?> cit = tmpChildGraph.nodes().iterator();

      while (cit.hasNext()) {
        TSENode tmpUserNode = (TSENode) cit.next();
        if (tmpUserNode.getUserObject() instanceof zVMuser) {
          zVMuser tmpUser = (zVMuser) tmpUserNode.getUserObject();

          userSet.add(tmpUser);
          if (!tmpUser.isAccessible()) {
            // Counted per child node rather than per unique user, so it matches the node count it
            // is subtracted from below.
            guestsInSuspendedOrUnreachableSystemCount++;
          }
          if (shouldUpdateChildren) {
            refreshzVMuserNode(tmpUserNode, false, false);
          }
        }
      }
    }

    List<zVMuser> userList = new ArrayList<>(userSet);

    if (tmpGroup != null) {
      String finalDesc = tmpGroup.getDescription();
      if (finalDesc == null) {
        finalDesc = "";
      }
      tmpNode.setAttribute("Desc", finalDesc);
    }

    // A project description may be null after setAttributesForProject; the empty string makes the
    // tooltip show N/A.
    if (tmpProject != null) {
      String finalDesc = tmpProject.getDescription();
      if (finalDesc == null) {
        finalDesc = "";
      }
      tmpNode.setAttribute("Desc", finalDesc);
    }

    // the format of the tag is ...
    // GROUP NAME
    // XXX Users (YYY Hidden)
    // Z/Z Accessible
    String tmpTagStr = tmpNode.getAttributeValue("Name") + "\n" + tmpNode.getChildGraph().nodes().size() + " Users";
    // Example tag with 12 child nodes, HiddenUsers 3 and 2 inaccessible: "NAME\n12 Users (+3
    // Hidden)\n10/12 Accessible".
    int hiddenUserCount = 0;
    if (tmpNode.hasAttribute("HiddenUsers")) {
      // HiddenUsers must hold an integer string, or parseInt throws NumberFormatException.
      hiddenUserCount += Integer.parseInt(tmpNode.getAttributeValue("HiddenUsers").toString());
      String hiddenStr = "Hidden";
      tmpTagStr += " (+" + tmpNode.getAttributeValue("HiddenUsers") + " " + hiddenStr + ")";
    }

    int totalViewableUserCount = tmpNode.getChildGraph().nodes().size();
    int accessibleCount = tmpNode.getChildGraph().nodes().size() - guestsInSuspendedOrUnreachableSystemCount;
    if (totalViewableUserCount > 0) {
      if (accessibleCount != totalViewableUserCount) {
        tmpTagStr += "\n" + accessibleCount + "/" + totalViewableUserCount + " Accessible";
      } else {
        tmpTagStr += "\nAll Accessible";
      }
    } else {
      // With no child nodes the third tag line is left empty, so the tag keeps the same line
      // count.
      tmpTagStr += "\n";
    }

    tmpNode.setName(tmpTagStr);

    // setAttributesForDistribution sets no Desc, and a null value shows as N/A below.
    String tmpDesc = (String) tmpNode.getAttributeValue("Desc");
    StringBuffer finalDesc = new StringBuffer();
    if (tmpDesc != null) {
      // verify we don't have a long string without spaces. if so, lets only show the 20 characters.
      if (tmpDesc.length() > 20) {
        // Splits on single spaces, so repeated spaces produce empty words that still count as one
        // space each.
        String[] tmpDescWords = tmpDesc.split(" ");
        // if this is a space string
        if (tmpDescWords.length > 1) {
          // lets show 20 characters on each line
          for (int i = 0; i < tmpDescWords.length;) {
            StringBuffer tmpLine = new StringBuffer();
            while ((tmpLine.length() < 20) && (i < tmpDescWords.length)) {
              String tmpWord = tmpDescWords[i];
              // if the word is longer than 20 characters, than lets just cut it
              if (tmpWord.length() > 20) {
                // A cut word is 23 characters and fills a line by itself.
                tmpWord = tmpWord.substring(0, 20) + "...";
              }
              tmpLine.append(tmpWord);
              tmpLine.append(" ");
              i++;
            }
            tmpLine.append("<br>");
            finalDesc.append(tmpLine.toString());
          }
        }
        // we have more than 20 characters and no spaces so lets just crop the line
        else {
          // No "<br>" is appended in this branch, unlike the others.
          finalDesc = new StringBuffer(tmpDesc.substring(0, 20));
          if (tmpDesc.length() > finalDesc.length()) {
            finalDesc.append("...");
          }
        }
      }

      else if (tmpDesc.length() == 0) {
        finalDesc = new StringBuffer("<i>N/A</i><br>");
      } else {
        finalDesc = new StringBuffer(tmpDesc + "<br>");
      }
    } else {
      finalDesc = new StringBuffer("<i>N/A</i><br>");
    }

    String toolTipStr = new StringBuilder().append("<b>Group Name: </b>").append(tmpNode.getAttributeValue("Name"))
            .append("<br>").append("<b>Description: </b> ").append(finalDesc.toString()).append("<b>Users:</b> ")
            .append(tmpNode.getChildGraph().nodes().size()).append("<br>").toString();

    if (hiddenUserCount > 0) {
      toolTipStr = toolTipStr + "* Hidden z/VM Guests are Guests which are associated with z/VM Prototypes<br>";
    }
    if (accessibleCount != totalViewableUserCount) {
      toolTipStr = toolTipStr + "* Inaccessible guests were last updated at: ";
      if (tmpGroup != null) {
        // A user group belongs to a single system. Projects, CPCs, distributions and similar
        // groups have no single timestamp, so the unknown text is shown for them.
        toolTipStr = toolTipStr + tmpGroup.getSystem().getLastModifiedTimeStamp() + "<br>";
      } else if (tmpSystem != null) {
        toolTipStr = toolTipStr + tmpSystem.getLastModifiedTimeStamp() + "<br>";
      } else {
        toolTipStr = toolTipStr + "<br>  Unknown due to multiple systems in group <br>";
      }
    }

    // tell admins who hide well known IBM machines that the group may contain hidden ones
    if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine()) {
      if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()
              || WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin()
              || WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
        // Nodes for a system or CPC, the "No Project Assigned" project and distributions whose
        // name starts with UNASSIGNED always get the hidden machine note. Any other group gets it
        // only in TSCMSUserView, when its custom attribute value equals that attribute's default
        // value.
        if (((tmpSystem == null) && (tmpCPC == null))
                && ((tmpProject == null) || !tmpProject.getName().equals("No Project Assigned"))
                && ((tmpDist == null) || !tmpDist.getDistFullName().toUpperCase().startsWith("UNASSIGNED"))) {
          if ((tmpCustomAttributeValue != null) && (this instanceof TSCMSUserView)) {
            String popName = ((TSCMSUserView) this).getCurrPopulator().getName();
            CustomAttributeDescriptor CustomAttDefault = CustomAttributeManager.getInstance().getAttributeByName(
                    popName);
            // A custom attribute with no descriptor for the populator name adds no note.
            if ((CustomAttDefault != null) && tmpCustomAttributeValue.equals(CustomAttDefault.getDefaultValue())) {
              toolTipStr = toolTipStr + "* There are well known IBM machines hidden in the group <br>";
            }
          }
        } else {
          toolTipStr = toolTipStr + "* There are well known IBM machines hidden in the group <br>";
        }
      }
    }

    // The user object branches are exclusive, so at most one of these IAN blocks is ever added.
    if ((tmpGroup != null) && tmpGroup.hasIAN()) {
      toolTipStr = new StringBuilder().append(toolTipStr)
              .append("<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>")
              .append(tmpGroup.getIAN().replace("\n", "<br>")).append("</td></tr></table>").append("<br>").toString();
    }

    if ((tmpProject != null) && tmpProject.hasIAN()) {
      toolTipStr = new StringBuilder().append(toolTipStr)
              .append("<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>")
              .append(tmpProject.getIAN().replace("\n", "<br>")).append("</td></tr></table>").append("<br>")
              .toString();
    }
    if ((tmpCPC != null) && tmpCPC.hasIAN()) {
      toolTipStr = new StringBuilder().append(toolTipStr)
              .append("<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>").append(tmpCPC.getIAN().replace("\n", "<br>"))
              .append("</td></tr></table>").append("<br>").toString();
    }
    if ((tmpSystem != null) && tmpSystem.hasIAN()) {
      toolTipStr = new StringBuilder().append(toolTipStr)
              .append("<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>")
              .append(tmpSystem.getIAN().replace("\n", "<br>")).append("</td></tr></table>").append("<br>").toString();
    }

    tmpNode.setTooltipText(toolTipStr);

    // Every UI path gets the deduplicated guest list, not the child node list.
    if (tmpNode.getUI() instanceof TSSimpleHighlightedzVMUserGroupNodeUI) {
      TSSimpleHighlightedzVMUserGroupNodeUI ui = (TSSimpleHighlightedzVMUserGroupNodeUI) tmpNode.getUI();
      ui.setUserList(userList);
      ui.updateUI();
    } else if (tmpNode.getUI() instanceof TSSimpleHighlightChildGraphUI) {
      // While shown as a child graph, the group UI is kept as the original node UI and is updated
      // there instead of being replaced.
      if ((Object) tmpNode.getOriginalNodeUI() instanceof TSSimpleHighlightedzVMUserGroupNodeUI) {
        TSSimpleHighlightedzVMUserGroupNodeUI tmpUI = (TSSimpleHighlightedzVMUserGroupNodeUI) (Object) tmpNode
                .getOriginalNodeUI();
        tmpUI.setUserList(userList);
        tmpUI.updateUI();
      }
    } else {
      // A plain child graph UI is left in place. If the user object is of none of the known types,
      // ui stays null and the current UI is kept.
      if (!(tmpNode.getUI() instanceof TSEChildGraphUI)) {
        TSSimpleHighlightedzVMUserGroupNodeUI ui = null;
        if (tmpGroup != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpGroup, userList);
        } else if (tmpProject != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpProject, userList);
        } else if (tmpSystem != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpSystem, userList);
        } else if (tmpCPC != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpCPC, userList);
        } else if (tmpDist != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpDist, userList);
        } else if (tmpCustomAttributeValue != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpCustomAttributeValue, "Attrib", userList);
        } else if (tmpAccountDesc != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpAccountDesc, userList);
        }

        if (ui != null) {
          tmpNode.setUI(ui);
        }
      }
    }

    if (shouldRepaint) {
      canvas.addInvalidRegion(tmpNode);
    }
  }

  /**
   * Sets the attributes for a z/VM user group node
   * 
   * @param node
   *          the group node
   * @param tmpGroup
   *          the user group shown by the node
   */
  private void setAttributesForSDG(TSENode node, zVMuserGroup tmpGroup) {
    String tmpGrName = tmpGroup.getName();
    String tmpGrFullName = tmpGroup.getFullName();
    String tmpGrDesc = tmpGroup.getDescription();

    // Example: group "GRP1" on system "SYS1" is named "GRP1 (SYS1)".
    node.setAttribute("Name", tmpGrName + " (" + tmpGroup.getSysname() + ")");

    if (tmpGrFullName == null) {
      tmpGrFullName = "";
    }
    node.setAttribute("Full Name", tmpGrFullName);

    if (tmpGrDesc == null) {
      tmpGrDesc = "";
    }
    node.setAttribute("Desc", tmpGrDesc);

  }

  private void setAttributesForProject(TSENode node, WAVEProject proj) {
    node.setAttribute("Name", proj.getName());
    node.setAttribute("Desc", proj.getDescription());
  }

  private void setAttributesForSystem(TSENode node, zVMsystem tmpSys) {
    node.setAttribute("Name", tmpSys.getName());
    node.setAttribute("Desc", "");
  }

  private void setAttributesForCPC(TSENode node, zVMCPC tmpCPC) {
    node.setAttribute("Name", tmpCPC.getName());
    node.setAttribute("Desc", tmpCPC.getDesc());
  }

  private void setAttributesForDistribution(TSENode node, WAVEOSDistribution tmpDist) {
    // The distribution ID is stored as its decimal string.
    node.setAttribute("ID", Integer.toString(tmpDist.getDistID()));
    node.setAttribute("Name", tmpDist.getDistShortName());
  }

  private void setAttributeForCustomAttribute(TSENode node, String CustomAttributeValue) {
    node.setAttribute("Name", CustomAttributeValue);
    node.setAttribute("Desc", "");
  }

  private void setAttributeForAccount(TSENode node, ZVMAccountDescriptor tmpDesc) {
    node.setAttribute("Name", tmpDesc.getName());
    node.setAttribute("Desc", tmpDesc.getDescription());
  }

  /**
   * Refresh dasd group node.
   * 
   * @param tmpNode
   *          the tmp node
   * @param shouldRepaint
   *          the should repaint
   */
  protected void refreshDASDGroupNode(TSENode tmpNode, boolean shouldRepaint) {
    // A null map makes the full overload use the group's own system map.
    refreshDASDGroupNode(tmpNode, shouldRepaint, null);
  }

  /**
   * Refresh DASD group node.
   * 
   * @param tmpNode
   *          the tmp node
   * @param shouldRepaint
   *          the should repaint
   * @param dasdVolumesMapByRdev
   *          the dasd volumes map by rdev
   */
  protected void refreshDASDGroupNode(TSENode tmpNode, boolean shouldRepaint,
          ConcurrentHashMap<String, DASDVolume> dasdVolumesMapByRdev) {
    DASDGroup tmpGroup = (DASDGroup) tmpNode.getUserObject();
    // The default locale pattern is used, so grouping separators appear. For example, 1234.5 is
    // shown as "1,234.50" in English locales.
    DecimalFormat format = new DecimalFormat();
    format.setMinimumFractionDigits(2);
    format.setMaximumFractionDigits(2);

    // set the group name and tooltip info
    if (tmpGroup != null) {
      // The same map is passed to the free, size and allocation checks, so all three read one
      // snapshot.
      if (dasdVolumesMapByRdev == null) {
        dasdVolumesMapByRdev = tmpGroup.getSystem().getDASDVolumesMapByRdev();
      }
      double totalFree = tmpGroup.getTotalFreeGB(dasdVolumesMapByRdev);
      // Negative totals are shown as 0.00.
      if (totalFree < 0.0) {
        totalFree = 0.0;
      }

      double totalSize = tmpGroup.getTotalSizeGB(dasdVolumesMapByRdev);
      if (totalSize < 0.0) {
        totalSize = 0.0;
      }

      // Example name: "POOL1\n (12.50/100.00 GB FREE)".
      tmpNode.setName(new StringBuilder().append(tmpGroup.getName()).append("\n").append(" (")
              .append(format.format(totalFree)).append("/").append(format.format(totalSize)).append(" GB FREE)")
              .toString());

      String toolTipStr = new StringBuilder().append("<b>DASD Group Name:</b> ").append(tmpGroup.getName())
              .append("<br>").append("<b>Total Size:<b> ").append(format.format(totalSize)).append(" GB").append("<br>")
              .append("<b>Total Free:<b> ").append(format.format(totalFree)).append(" GB").append("<br>").toString();
      if (tmpGroup.isInconsistant()) {
        toolTipStr = new StringBuilder().append(toolTipStr).append("<i>This DASD Group was deleted from the<br>")
                .append("System outside of ").append(GlobalProductName.productShortName).append(".<br>")
                .append("Right-click for options</i>").append("<BR>").toString();
      }
      if (tmpGroup.isVolumeAlloactionError(dasdVolumesMapByRdev)) {
        toolTipStr += "<br> This storage group contians one or <br>more DASD volumes with a storage allocation mismatch. <br>";
      }

      if (tmpGroup.hasIAN()) {
        toolTipStr = new StringBuilder().append(toolTipStr)
                .append("<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>")
                .append(tmpGroup.getIAN().replace("\n", "<br>")).append("</td></tr></table>").append("<br>")
                .toString();

      }
      tmpNode.setTooltipText(toolTipStr);
    }

    // now lets set the UI --> create a highlighted DASD group UI
    if (tmpNode.getUI() instanceof TSSimpleHighlightzVMDASDGroupUI) {
      TSSimpleHighlightzVMDASDGroupUI ui = (TSSimpleHighlightzVMDASDGroupUI) tmpNode.getUI();
      ui.updateUI();
    } else {
      TSSimpleHighlightzVMDASDGroupUI ui = new TSSimpleHighlightzVMDASDGroupUI(tmpGroup);
      tmpNode.setUI(ui);
    }

    if (shouldRepaint) {
      canvas.addInvalidRegion(tmpNode);
    }
  }

}
