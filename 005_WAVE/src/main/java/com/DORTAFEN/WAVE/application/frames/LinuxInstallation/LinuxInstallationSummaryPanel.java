/*
 * Builds a read-only summary step for a Linux installation, showing repository details, repository
 * verification, the boot device and the generated PARMFILE contents. Each time the step becomes
 * active, it reads values that earlier steps left in the frame's shared step parameter map,
 * regenerates the PARMFILEs through the generator panel, and rewrites all four text areas. A
 * generation failure is kept in a field, and verifyInput returns it, so that check reflects only
 * the most recent activation and returns null before the first one.
 */
package com.DORTAFEN.WAVE.application.frames.LinuxInstallation;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.BootDevicePanel;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class LinuxInstallationSummaryPanel extends WAVEStepComponent {

	/*
	 * Class Variables
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * Class Members
	 */
	JTextArea repoSumTA = new JTextArea();
	JTextArea verificationSumTA = new JTextArea();
	JTextArea bootSumTA = new JTextArea();
	/**
	 * Fourteen rows by eighty columns sets the preferred size inside the scroll pane, so the
	 * PARMFILE area keeps a usable height while the three areas above it shrink to their text.
	 */
	JTextArea parmFileSumTA = new JTextArea(14, 80);
	private LinuxInstallationParmfileGeneratorPanel parmFileGeneratorPanel;

	/*
	 * If there's a parmfile error, we'll store it here and report it from
	 * verifyInput
	 */
	private String errString = null;

	/*
	 * Constructor
	 */
	public LinuxInstallationSummaryPanel(WAVEStepManagerFrame frame, LinuxInstallationParmfileGeneratorPanel parmFileGeneratorPanel) {
		super(new BorderLayout(5, 5), frame);
		this.parmFileGeneratorPanel = parmFileGeneratorPanel;
		initialize();
	}

	private void initialize() {
		repoSumTA.setEditable(false);
		// Every area takes its 12-point font from the PARMFILE area's default font, so all four
		// sections match.
		repoSumTA.setFont(parmFileSumTA.getFont().deriveFont(12f));
		repoSumTA.setWrapStyleWord(true);
		repoSumTA.setLineWrap(true);
		verificationSumTA.setEditable(false);
		verificationSumTA.setFont(parmFileSumTA.getFont().deriveFont(12f));
		verificationSumTA.setWrapStyleWord(true);
		verificationSumTA.setLineWrap(true);
		bootSumTA.setEditable(false);
		bootSumTA.setFont(parmFileSumTA.getFont().deriveFont(12f));
		bootSumTA.setWrapStyleWord(true);
		bootSumTA.setLineWrap(true);
		parmFileSumTA.setEditable(false);
		parmFileSumTA.setFont(parmFileSumTA.getFont().deriveFont(12f));
		parmFileSumTA.setWrapStyleWord(true);
		parmFileSumTA.setLineWrap(true);

		JScrollPane parmFilePane = new JScrollPane(parmFileSumTA);
		// The vertical bar is always shown, so the layout does not shift when regenerated PARMFILE
		// text grows past the visible rows.
		parmFilePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel summaryPanel = new JPanel();
		BoxLayout sumLayout = new BoxLayout(summaryPanel, BoxLayout.PAGE_AXIS);
		summaryPanel.setLayout(sumLayout);

		JPanel repoSumPanel = new JPanel(new BorderLayout(5, 5));
		repoSumPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Linux Repository Information"));
		repoSumPanel.add(repoSumTA, BorderLayout.CENTER);

		JPanel verificationSumPanel = new JPanel(new BorderLayout(5, 5));
		verificationSumPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Repository Verification Information"));
		verificationSumPanel.add(verificationSumTA, BorderLayout.CENTER);

		JPanel bootSumPanel = new JPanel(new BorderLayout(5, 5));
		bootSumPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Boot Device"));
		bootSumPanel.add(bootSumTA, BorderLayout.CENTER);

		JPanel parmFileSumPanel = new JPanel(new BorderLayout(5, 5));
		parmFileSumPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Generated Linux PARMFILE Information"));
		parmFileSumPanel.add(parmFilePane, BorderLayout.CENTER);

		// The BoxLayout stacks the four titled sections top to bottom in the order they are added.
		summaryPanel.add(repoSumPanel);
		summaryPanel.add(verificationSumPanel);
		summaryPanel.add(bootSumPanel);
		summaryPanel.add(parmFileSumPanel);

		add(summaryPanel, BorderLayout.CENTER);
	}

	/**
	 * Called when the panel becomes the active step; refreshes the summary
	 */
	@Override
	public void onBecomeActiveStepComponent() {
		/* Call superclass */
		super.onBecomeActiveStepComponent();

		// e.g. Using Linux Repository NAME (DIST version X SPn)

		LinuxRepositoryDescriptor currDesc = (LinuxRepositoryDescriptor) currFrame.getStepParameterMap().get(
				"selectedLinuxRepository");

		// For example, name REPO1, distribution SLES, version 12 and SP 3 give "Using Linux
		// Repository REPO1 (SLES version 12 SP3)".
		String repositorySummaryStr = "Using Linux Repository " + currDesc.getName() + " (" + currDesc.getLinuxDist()
				+ " version " + currDesc.getLinuxVersion() + " SP" + currDesc.getLinuxSP() + ")";

		// repository to be populated
		String repoVerificationSummaryStr;
		String dasdGroupName = (String) currFrame.getStepParameterMap().get("dasdGroup");
		String minidiskAddress = (String) currFrame.getStepParameterMap().get("minidiskAddress");
		// The populate message needs both a DASD group and a minidisk address; if either is
		// missing, plain verification is reported instead.
		if (dasdGroupName == null || minidiskAddress == null) {
			repoVerificationSummaryStr = "Repository Verified";
		} else {
			repoVerificationSummaryStr = "Service Machine will be populated with repository files using DASD Group "
					+ dasdGroupName + ", at minidisk address " + minidiskAddress;
		}
		int currMinidiskAddress = WAVEconv.hex2int(currDesc.getServiceMachineMinidiskAddress());
		int newMinidiskAddress = WAVEconv.hex2int(minidiskAddress);

		// The change notice is appended only when the converted new address is above -1 and
		// differs from the repository's current service machine address.
		if (newMinidiskAddress > -1 && (currMinidiskAddress != newMinidiskAddress)) {
			repoVerificationSummaryStr += "\nService Machine minidisk address for the Linux Repository will be changed to "
					+ minidiskAddress;
		}

		// The guest object and the boot device panel must already be in the map, because both are
		// dereferenced without a check.
		zVMuser currGuest = (zVMuser) currFrame.getStepParameterMap().get("GuestObject");

		repoVerificationSummaryStr += "\nHypervisor " + currGuest.getSystem().getName()
				+ " is now using this repository";

		BootDevicePanel boot = (BootDevicePanel) currFrame.getStepParameterMap().get("bootDevicePanel");

		String bootSummaryStr = boot.getIplSummaryStr();

		// regenerate the parmfiles here and list each file name with its contents

		StringBuffer generatedParmfilesStr = new StringBuffer();

		// Clearing the error before regenerating stops a failure from an earlier activation from
		// blocking verifyInput after the input has been corrected.
		errString = null;

		try {
			HashMap<String, String> generatedParmfileMap = parmFileGeneratorPanel.generateParmFiles();

			// HashMap iteration order is unspecified, so the files may be listed in a different
			// order from one activation to the next.
			Iterator<Map.Entry<String, String>> parmFileI = generatedParmfileMap.entrySet().iterator();
			while (parmFileI.hasNext()) {
				Map.Entry<String, String> tmpEnt = parmFileI.next();
				String extension = tmpEnt.getKey();
				String contents = tmpEnt.getValue();
				// Each map key is treated as a file extension and joined to the guest name, so
				// guest LNX01 with key EXEC gives the heading "LNX01.EXEC:", then the contents and
				// a blank line.
				generatedParmfilesStr.append(currGuest.getName() + "." + extension + ":\n");
				generatedParmfilesStr.append(contents);
				generatedParmfilesStr.append("\n\n");
			}
		} catch (WAVEIllegalParameterException e) {

			// the generation error is shown in the text box

			errString = e.getMessage();

			// Only generateParmFiles throws here, before the loop appends anything, so on failure
			// the box holds just the error message.
			generatedParmfilesStr.append(e.getMessage());

		}

		repoSumTA.setText(repositorySummaryStr);
		verificationSumTA.setText(repoVerificationSummaryStr);
		bootSumTA.setText(bootSummaryStr);
		parmFileSumTA.setText(generatedParmfilesStr.toString());
		// Position 0 is valid even when the text is empty, since setCaretPosition rejects only a
		// position past the document length. Moving the caret scrolls the PARMFILE view back to
		// the top.
		parmFileSumTA.setCaretPosition(0);
	}

	/**
	 * Verifies input on this panel is OK
	 * 
	 * @return String with error message on error, null otherwise
	 */
	@Override
	public String verifyInput() {
		// A null result lets the step proceed; otherwise the PARMFILE generation message from the
		// last activation is returned.
		return errString;
	}

}
