package com.DORTAFEN.WAVE.application.RalroTro.actions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public abstract class GraphSearchAction extends AbstractAction {
	/**
	 * ID required for Serializable interface
	 * 
	 */
	private static final long serialVersionUID = 1L;

	// Instance variables.

	/** The canvas to use: */
	WAVECanvas canvas;

	/** The graph to use: */
	TSEGraph graph;

	/** The textfield to use: */
	JTextField field;

	// find pattern
	String pattern;

	/**
	 * This list is reused across runs and cleared at the start of each actionPerformed.
	 */
	protected List<TSENode> selectedNodeList = new ArrayList<TSENode>();

	// whether the matching for the pattern is found
	protected HashMap<String, Boolean> foundMatchingMap = new HashMap<String, Boolean>();

	// whether an empty pattern is found in pattern string
	// (e.g. pattern = ",," or pattern = "VMDIR,")
	boolean emptyPatternFound = false;

	// Constructors.

	public GraphSearchAction(JTextField field, TSEGraph graph, WAVECanvas canvas) {
		putValue(Action.NAME, "Tag");
		putValue(Action.SHORT_DESCRIPTION, "Tag");
		this.canvas = canvas;
		this.graph = graph;
		this.field = field;
	}

	// Do the action.
	// *
	// 1) collect already selected node(s)
	// 2) Locate matched node(s), expanding collapsed groups that contain them
	// 3) put result into selectedNodeList
	// 4) select all node(s) in selectedNodeList
	// 5) do layout if a group was expanded
	@Override
	public void actionPerformed(ActionEvent e) {
		selectedNodeList.clear();

		// add all 'already selected' node(s) into list
		@SuppressWarnings("unchecked")
		List<TSENode> alreadySelectedNodes = (List<TSENode>) new UnCheckedObjectCaster().cast(canvas.getGraphManager().selectedNodes());
		selectedNodeList.addAll(alreadySelectedNodes);

		// get and check pattern
		pattern = field.getText().toUpperCase().trim();

		// clear foundMatchingMap
		foundMatchingMap.clear();

		emptyPatternFound = false;

		if (pattern.length() > 0) {

			String[] patternParts = pattern.split(",");

			// check tag string for proper pattern
			int numberOfCommas = 0;
			char[] charArray = pattern.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				char tmpChar = charArray[i];
				if (tmpChar == ',') {
					numberOfCommas++;
				}
			}

			// String.split drops trailing empty parts, so counting commas catches them. For
			// example, "VMDIR," gives 1 part for 1 comma, and 1 != 2. Empty parts in the middle
			// are caught in the loop below.
			if (patternParts.length != (numberOfCommas + 1)) {
				emptyPatternFound = true;
			}

			boolean shouldPerformLayout = false;
			for (int i = 0; i < patternParts.length; i++) {
				String tmpPattern = patternParts[i].trim();

				if (tmpPattern.length() == 0) {
					emptyPatternFound = true;
				} else {

					boolean foundMatching = false;
					String srchPattern;
					// A pattern in double quotes is matched without wildcards. The length check
					// keeps a lone quote from being stripped to an empty pattern.
					if (tmpPattern.length() > 1 && tmpPattern.startsWith("\"") && tmpPattern.endsWith("\"")) {
						srchPattern = tmpPattern.substring(1, tmpPattern.length() - 1);
					} else {
						// surround the string with (*): the search covers
						// parts of a full string
						srchPattern = "*" + tmpPattern + "*";
					}

					// search the graph nodes and the nodes of their child graphs
					Iterator<?> gi = graph.nodes().iterator();
					while (gi.hasNext()) {
						TSENode tmpGrNode = (TSENode) gi.next();
						// get name property for nice, comparable managed name
						String nodeName = (String) tmpGrNode.getAttributeValue("Name");
						// The "Name" attribute is preferred, with the node name as the fallback.
						if (nodeName == null)
							nodeName = (String) tmpGrNode.getName();
						zVMuser tmpUser = null;
						String hostName = null;
						if (tmpGrNode.getUserObject() instanceof zVMuser) {
							tmpUser = (zVMuser) tmpGrNode.getUserObject();
							if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION)) {
								hostName = tmpUser.getHostName();
								if (hostName != null) {
									hostName = hostName.toUpperCase();
								}
							}
						}

						if (PatternMatch.isMatch(nodeName, srchPattern) || PatternMatch.isMatch(tmpGrNode.getName().toString(), srchPattern) || ((hostName != null) && PatternMatch.isMatch(hostName, srchPattern))) {
							// A group node is never selected for its own match. Only nodes without
							// a child graph are selected.
							if (!tmpGrNode.hasChildGraph()) {
								selectedNodeList.add(tmpGrNode);
								foundMatching = true;
							}
						}
						if (tmpGrNode.hasChildGraph()) {
							Iterator<?> ni = tmpGrNode.getChildGraph().nodes().iterator();
							while (ni.hasNext()) {
								TSENode tmpNode = (TSENode) ni.next();
								// These are reset for each child so a value from the parent or an
								// earlier child is not reused.
								hostName = null; // (re)set it locally
								tmpUser = null;
								if (tmpNode.getUserObject() instanceof zVMuser) {
									tmpUser = (zVMuser) tmpNode.getUserObject();
									if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION)) {
										hostName = tmpUser.getHostName();
										if (hostName != null) {
											hostName = hostName.toUpperCase();
										}
									}
								}
								// Child nodes must carry a "Name" attribute, because there is no
								// fallback to getName here.
								if (PatternMatch.isMatch(tmpNode.getAttributeValue("Name").toString(), srchPattern) || PatternMatch.isMatch(tmpNode.getName().toString(), srchPattern) || ((hostName != null) && PatternMatch.isMatch(hostName, srchPattern))) {
									// A collapsed group holding a match is expanded so the match
									// becomes visible. The group itself is deselected, and a
									// layout is requested.
									if (tmpGrNode.isCollapsed()) {

										TSEExpandCommand command = new TSEExpandCommand(canvas, tmpGrNode);
										canvas.getCommandManager().transmit(command);
										tmpGrNode.setSelected(false);
										shouldPerformLayout = true;
									}
									selectedNodeList.add(tmpNode);
									foundMatching = true;
								}
							}
						}
					}
					// add resultant matching into foundMatchingMap
					foundMatchingMap.put(tmpPattern, foundMatching);
				}
			}
			// Layout runs once after all patterns are processed, not once per expanded group.
			if (shouldPerformLayout) {
				doLayout();
			}
			finish();
		} else {
			// display an error dialog
			WAVEapplication.showMsgDialog("Please enter a mask in the \"Tag\" field.", "Tag Field Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	// //////////////////////////////////////////////
	// Action Methods
	// /////////////////////////////////////////////
	public abstract void doLayout();

	// Perform after searching: select nodes in selectedNodeList if they matched
	// any pattern
	protected void finish() {
		// if no results are matched an appropriate message will be displayed to
		// the user

		StringBuffer warningStr = new StringBuffer();
		// Nodes are selected only when at least one pattern matched. Otherwise the existing
		// selection is left untouched.
		boolean someMatchFound = false;

		Iterator<Map.Entry<String, Boolean>> foundEntI = foundMatchingMap.entrySet().iterator();
		while (foundEntI.hasNext()) {
			Map.Entry<String, Boolean> tmpFoundEnt = foundEntI.next();
			if (!tmpFoundEnt.getValue().booleanValue()) {
				warningStr.append("* No match found for " + tmpFoundEnt.getKey() + "\n");
			} else {
				someMatchFound = true;
			}
		}
		if (emptyPatternFound) {
			warningStr.append("* One or more of the patterns in the tag string \"" + this.pattern + "\" is empty");
		}

		// select nodes
		if (someMatchFound) {

			Iterator<TSENode> selNodeIt = selectedNodeList.iterator();
			while (selNodeIt.hasNext()) {
				TSENode tmpNode = selNodeIt.next();
				tmpNode.setSelected(true);
			}
			canvas.addInvalidRegion(selectedNodeList);
			canvas.updateInvalidRegion(true);
		}
		// The warning dialog appears only when some pattern failed or was empty.
		if (warningStr.length() > 0) {
			String baseMessage = "Tag process ended with warnings.";
			WAVEModalDialogs.showDetailedMsgDialog(baseMessage, warningStr.toString(), "Tag Process Warnings", JOptionPane.WARNING_MESSAGE);
		}
	}
}
