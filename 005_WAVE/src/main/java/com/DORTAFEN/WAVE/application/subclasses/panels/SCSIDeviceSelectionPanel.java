/*
 * Abstract panel that lets the user pick an FCP device from a combo box and then enter or discover
 * SCSI target details in one of three input modes. Each mode is a SubInputPanel card in a
 * CardLayout, chosen by a radio button. A subclass supplies the device list through getFCPdevices
 * and must call initialize after construction. initialize builds the header rows and cards, aligns
 * the card columns, and wires the radio buttons and combo so that every change reaches the cards
 * and the registered SCSIselectionListeners. Callers read the result through getters that delegate
 * to the currently selected card. Background queries run one at a time through startThread.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2015.  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
    + "Contract with Acme Ltd.")
public abstract class SCSIDeviceSelectionPanel extends JPanel {
  private static final String DISCOVERY_VM_LEVEL_TOOLTIP = "Discovery requires that the user's z/VM system "
      + "level be at V6R2 or higher.";
  private static final long serialVersionUID = 1L;
  /**
   * Reports only the WWPN and LUN discovery card's flag, and gives false before initialize has
   * created that card.
   */
  public boolean getDiscoveryPerfomedFlag() {
    if(wwpnLunPanel != null)
      return wwpnLunPanel.getDiscoveryPerfomedFlag();
    return false;
  }
  
  /**
   * The card names in centerPanel are these constants' toString values.
   */
  protected enum InputMode {
    MANUAL, WWPN_LUN, LUN
  }

  /**
   * Equality is defined by compareTo returning 0, so populateDeviceSCSI matches descriptors by
   * ordering rather than by identity.
   */
  public static abstract class DeviceDescriptor implements Comparable<DeviceDescriptor> {
    @Override
    public abstract String toString();

    public abstract RealDevice realDevice();

    public abstract String virtualDevice();

    @Override
    public boolean equals(Object obj) {
      // An object that is not a descriptor falls back to Object identity.
      if (obj instanceof DeviceDescriptor)
        return compareTo((DeviceDescriptor) obj) == 0;
      else
        return super.equals(obj);
    }

    /**
     * The default null means no tooltip, and the combo's getToolTipText then returns null as well.
     */
    public String tooltip() {
      return null;
    }
    /**
     * To obtain the width when using {@link JComboBox#setPrototypeDisplayValue(Object)}.
     */
    public static final DeviceDescriptor COMBOBOX_PROTOTYPE = new DeviceDescriptor() {
      @Override
      public int compareTo(DeviceDescriptor o) {
        // Compares equal to every descriptor, because it exists only to size the combo.
        return 0;
      }

      @Override
      public String toString() {
        // The text's length sets the combo width: room for a four-character device plus a
        // 16-hex-digit WWPN label.
        return "8888 (WWPN 1234567890ABCDEF) ";
      }

      @Override
      public RealDevice realDevice() {
        return null;
      }

      @Override
      public String virtualDevice() {
        return null;
      }
    };
  }

  /**
   * Used to get events when a device is selected or changed.
   */
  public static abstract class SCSIselectionListener {
    /**
     * Invoked when a device is selected or changed. This occurs on the SCSIDeviceSelectionPanel's main GUI thread,
     * and so must not perform time-intensive actions!
     */
    public abstract void selectionChanged(SCSIDeviceSelectionPanel panel);
  }

  /**
   * Base for each input-mode card. The column getters and setters let initialize give all cards
   * the same column widths.
   */
  abstract static class SubInputPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    protected SCSIDeviceSelectionPanel parent;
    protected boolean discoveryPerformedFlag = false;
    public boolean getDiscoveryPerfomedFlag(){
      return discoveryPerformedFlag;
    }
    public void setDiscoveryPerformedFlag(boolean setValue){
      discoveryPerformedFlag = setValue;
    }

    public SubInputPanel(SCSIDeviceSelectionPanel parent) {
      // The 20-pixel left inset indents each card beneath the input-mode radio row.
      setBorder(new EmptyBorder(0, 20, 0, 0));
      this.parent = parent;
    }

    /**
     * Called on every card, not just the visible one, whenever the combo selection changes.
     */
    public abstract void deviceChanged(DeviceDescriptor dev);

    public abstract String getSelectedWWPN();

    public abstract String getSelectedLUN();

    public abstract String localCheckInput();

    /**
     * initialize reads each card's widths, takes the maximum per column, and writes it back
     * through the matching setters.
     */
    public abstract int getCol1Size();

    public abstract int getCol2Size();

    public abstract int getCol3Size();

    public abstract void setCol1Size(int max);

    public abstract void setCol2Size(int max);

    public abstract void setCol3Size(int max);

  }

  protected JLabel deviceLabel = new JLabel("Device:");
  protected JComboBox device;
  protected JLabel inputModeLabel = new JLabel("Input Mode:");
  protected JRadioButton manualRB = new JRadioButton("Manual");
  protected JRadioButton wwpnLunRB = new JRadioButton("WWPN and LUN ID discovery");
  protected JRadioButton lunRB = new JRadioButton("LUN ID discovery");

  protected JPanel deviceSelectionRow = new JPanel();
  protected JPanel scsiInputSelectionRow = new JPanel();
  protected JPanel centerPanel = new JPanel();
  /**
   * Holds every card, including one added by setSCSIinputPanel. deviceChanged broadcasts to all of
   * them.
   */
  private ArrayList<SubInputPanel> inputPanels = new ArrayList<>();
  /**
   * The card whose WWPN, LUN and input check the public getters return. It is null until
   * initialize runs.
   */
  protected SubInputPanel selectedInputPanel;
  protected SCSIManualInputPanel manualPanel;
  protected SCSIDiscoverWWPNLUNInputPanel wwpnLunPanel;
  protected SCSIDiscoverLUNInputPanel lunPanel;
  /**
   * When false, the combo listener stops forwarding selection changes to the cards and listeners.
   */
  private boolean showSCSI = true;
  /**
   * Set once a fixed card is installed, so that showFields never shows the radio row again.
   */
  private boolean hideInputModeSelection = false;
  protected static final int PAD = 5;
  protected static final int QUERY_TIMEOUT = 300000;
  protected WAVEDialogFrame frame;
  private zVMsystem system;
  /**
   * At most one query is tracked. startThread asks the previous one to stop before replacing it.
   */
  private WorkerThread queryThread;
  /**
   * Computed in initialize and reused by setEnabled, so re-enabling the panel does not turn on
   * discovery buttons that were disabled.
   */
  private boolean discoveryAllowed = true;
  private List<SCSIselectionListener> scsiSelectionListenerList = new ArrayList<>();

  protected CardLayout cardLayout;

  /**
   * Only stores references; the combo, cards and layout stay null until a subclass calls
   * initialize.
   */
  public SCSIDeviceSelectionPanel(WAVEDialogFrame frame, zVMsystem system) {
    this.frame = frame;
    this.system = system;

  }

  /**
   * A non-null discoveryDisabledTooltip disables both discovery modes and shows that text as the
   * reason.
   */
  protected void initialize(String discoveryDisabledTooltip) {

    setLayout(new BorderLayout());
    JPanel header = new JPanel();
    header.setLayout(new BoxLayout(header, BoxLayout.PAGE_AXIS));
    deviceSelectionRow.setLayout(new BoxLayout(deviceSelectionRow, BoxLayout.LINE_AXIS));
    scsiInputSelectionRow.setLayout(new BoxLayout(scsiInputSelectionRow, BoxLayout.LINE_AXIS));
    // make room for VDEV/FCP dropdown or something else to add to the device line...
    addOptionalFirstComponent(deviceSelectionRow);
    // add row 1 labels...
    deviceSelectionRow.add(deviceLabel);
    deviceSelectionRow.add(Box.createRigidArea(new Dimension(PAD, 0)));
    // The tooltip follows the selected descriptor, not the item under the mouse.
    device = new JComboBox() {

      private static final long serialVersionUID = 1L;

      @Override
      public String getToolTipText(MouseEvent event) {
        DeviceDescriptor dev = (DeviceDescriptor) getItemAt(getSelectedIndex());
        if (dev != null && dev.tooltip() != null)
          return dev.tooltip();
        return null;
      }

    };
    // Registration makes the ToolTipManager ask getToolTipText(MouseEvent) even though no static
    // tooltip text is set.
    ToolTipManager.sharedInstance().registerComponent(device);
    device.setPrototypeDisplayValue(DeviceDescriptor.COMBOBOX_PROTOTYPE);
    // Capping the maximum at the prototype-based preferred size stops BoxLayout from stretching
    // the combo across the row.
    device.setMaximumSize(device.getPreferredSize());
    deviceSelectionRow.add(device);
    deviceSelectionRow.add(Box.createHorizontalGlue());
    // Add row 2 labels...
    manualRB.setSelected(true);
    scsiInputSelectionRow.add(inputModeLabel);
    scsiInputSelectionRow.add(manualRB);
    scsiInputSelectionRow.add(wwpnLunRB);
    scsiInputSelectionRow.add(lunRB);
    scsiInputSelectionRow.add(Box.createHorizontalGlue());
    header.add(deviceSelectionRow);
    header.add(scsiInputSelectionRow);

    // Determine whether WWPN and LUN ID discovery buttons need to be enabled....
    discoveryAllowed = system.isVM62andUP() && discoveryDisabledTooltip == null;
    // The level tooltip takes precedence; the caller's tooltip is shown only when the level check
    // passes.
    if (!system.isVM62andUP()) { // check for z/VM less than V6R2
      wwpnLunRB.setEnabled(false);
      wwpnLunRB.setToolTipText(DISCOVERY_VM_LEVEL_TOOLTIP);
      lunRB.setEnabled(false);
      lunRB.setToolTipText(DISCOVERY_VM_LEVEL_TOOLTIP);
    }
    else {
      // V6R2 or higher z/VM
      if (discoveryDisabledTooltip != null) {
        // discovery disabled by the caller, show its reason
        wwpnLunRB.setEnabled(false);
        wwpnLunRB.setToolTipText(discoveryDisabledTooltip);

        lunRB.setEnabled(false);
        lunRB.setToolTipText(discoveryDisabledTooltip);
      }
    }

    add(header, BorderLayout.NORTH);

    // setup input panels

    cardLayout = new CardLayout();
    centerPanel.setLayout(cardLayout);
    manualPanel = new SCSIManualInputPanel(this);
    inputPanels.add(manualPanel);
    wwpnLunPanel = new SCSIDiscoverWWPNLUNInputPanel(this);
    inputPanels.add(wwpnLunPanel);
    lunPanel = new SCSIDiscoverLUNInputPanel(this);
    inputPanels.add(lunPanel);

    // Align columns
    int col1Size = 0;
    int col2Size = 0;
    int col3Size = 0;
    for (SubInputPanel panel : inputPanels) {
      col1Size = Math.max(panel.getCol1Size(), col1Size);
      col2Size = Math.max(panel.getCol2Size(), col2Size);
      col3Size = Math.max(panel.getCol3Size(), col3Size);
    }
    for (SubInputPanel panel : inputPanels) {
      panel.setCol1Size(col1Size);
      panel.setCol2Size(col2Size);
      panel.setCol3Size(col3Size);
    }

    // The manual card is added first, so CardLayout shows it initially, matching the preselected
    // manualRB and selectedInputPanel.
    centerPanel.add(manualPanel, InputMode.MANUAL.toString());
    selectedInputPanel = manualPanel;
    centerPanel.add(wwpnLunPanel, InputMode.WWPN_LUN.toString());
    centerPanel.add(lunPanel, InputMode.LUN.toString());
    add(centerPanel, BorderLayout.CENTER);

    // Setup radio button actions
    ButtonGroup inputModeGroup = new ButtonGroup();
    inputModeGroup.add(manualRB);
    inputModeGroup.add(wwpnLunRB);
    inputModeGroup.add(lunRB);

    // Each button shows its card and switches selectedInputPanel before notifying, so listeners
    // read the new mode's values.
    manualRB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        cardLayout.show(centerPanel, InputMode.MANUAL.toString());
        selectedInputPanel = manualPanel;
        triggerListeners();
      }
    });

    wwpnLunRB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        cardLayout.show(centerPanel, InputMode.WWPN_LUN.toString());
        selectedInputPanel = wwpnLunPanel;
        triggerListeners();
      }
    });

    lunRB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        cardLayout.show(centerPanel, InputMode.LUN.toString());
        selectedInputPanel = lunPanel;
        triggerListeners();
      }
    });
    // The combo is filled before its action listener is attached, so this first population does
    // not call deviceChanged or notify listeners.
    postInitPopulate();

    device.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // While the SCSI fields are hidden, combo changes are not passed to the cards or
        // listeners.
        if (!showSCSI)
          return;
        deviceChanged((DeviceDescriptor) device.getItemAt(device.getSelectedIndex()));
        triggerListeners();
      }
    });

    // Closing the dialog asks a running query to stop, without interrupting it.
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent arg0) {
        if (queryThread != null && queryThread.isAlive())
          queryThread.requestStopNoInterrupt();
      }
    });

  }

  /**
   * Needs initialize to have run, because it uses centerPanel and cardLayout. The added card is
   * not column-aligned with the others, and the radio row is hidden for good.
   */
  public void setSCSIinputPanel(SubInputPanel panel) {
    inputPanels.add(panel);
    centerPanel.add(panel, "setInputPanel");
    selectedInputPanel = panel;
    cardLayout.show(centerPanel, "setInputPanel");
    hideInputModeSelection = true;
    scsiInputSelectionRow.setVisible(false);
  }

  /**
   * The result depends on which card is selected, so the same entry gives different values in
   * different modes.
   */
  public String getSelectedLUN() {
    return selectedInputPanel.getSelectedLUN();
  }

  public String getSelectedWWPN() {
    return selectedInputPanel.getSelectedWWPN();
  }

  /**
   * With an empty combo the selected index is -1, which the default model maps to null.
   */
  public DeviceDescriptor getSelectedDevice() {
    return (DeviceDescriptor) device.getItemAt(device.getSelectedIndex());
  }

  public void postInitPopulate() {
    populateDeviceSCSI();

  };

  /**
   * Hook called before the Device label is added. The default adds nothing.
   */
  protected void addOptionalFirstComponent(JPanel deviceSelectionRow) {
  }

  /**
   * vdev toggles the device label and combo. scsi toggles the cards and the radio row, unless a
   * fixed card has hidden that row.
   */
  public void showFields(boolean vdev, boolean scsi) {
    showSCSI = scsi;
    deviceLabel.setVisible(vdev);
    device.setVisible(vdev);
    scsiInputSelectionRow.setVisible(scsi && !hideInputModeSelection);
    centerPanel.setVisible(scsi);
    revalidate();
  }

  /**
   * Also toggles the frame's fields. Discovery buttons stay off whenever discoveryAllowed is
   * false, whatever b is.
   */
  @Override
  public void setEnabled(boolean b) {
    frame.setFieldsEnabled(b);
    device.setEnabled(b);
    manualRB.setEnabled(b);
    wwpnLunRB.setEnabled(b && discoveryAllowed);
    lunRB.setEnabled(b && discoveryAllowed);
  }

  /**
   * Refills the combo and reselects the entry that compares equal to the previous selection. After
   * initialize, the combo's action listener fires as the selection moves during the refill.
   */
  protected void populateDeviceSCSI() {
    // get currently selected device.
    DeviceDescriptor selected = getSelectedDevice();
    device.removeAllItems();
    for (DeviceDescriptor dev : getFCPdevices()) {
      device.addItem(dev);
      if (selected == null)
        continue;
      if (dev.compareTo(selected) == 0)
        device.setSelectedIndex(device.getItemCount() - 1);
    }
  }

  /**
   * The parameter shadows the device field and is passed unchanged to every card.
   */
  private void deviceChanged(DeviceDescriptor device) {
    for (SubInputPanel panel : inputPanels)
      panel.deviceChanged(device);
  }

  /**
   * The list order becomes the combo's item order.
   */
  protected abstract List<DeviceDescriptor> getFCPdevices();

  /**
   * This is true when both sides are null and false when exactly one is. Otherwise only the
   * WAVEstr.left(..., 4) prefixes of both sides are compared.
   */
  protected static boolean devEquals(String vdev, Object selected) {
    // For example, "0100" matches "0100 (WWPN ...)" because only the first four characters of each
    // side are compared.
    if (vdev == null)
      return selected == null;
    if (selected == null)
      return false;
    String other;
    if (selected instanceof String)
      other = (String) selected;
    else
      other = selected.toString();
    return WAVEstr.left(vdev, 4).equals(WAVEstr.left(other, 4));
  }

  void startThread(WorkerThread workerThread) {
    // The old thread is asked to stop without an interrupt, so it may still be running when the
    // new one starts.
    if (queryThread != null && queryThread.isAlive())
      queryThread.requestStopNoInterrupt();
    queryThread = workerThread;
    queryThread.start();
  }

  /**
   * Validation is delegated to whichever card is currently selected.
   */
  public String localCheckInput() {
    return selectedInputPanel.localCheckInput();
  }

  /**
   * Obtains selection events when a SCSI device is entered, selected or changed. This occurs on the UI event thread,
   * and so must not be used for time-intensive operations!
   * 
   * @param listener
   */
  public void addSCSIselectionListener(SCSIselectionListener listener) {
    // There is no duplicate check, so a listener added twice is notified twice per change.
    scsiSelectionListenerList.add(listener);
  }

  public void removeSCSIselectionListener(SCSIselectionListener listener) {
    scsiSelectionListenerList.remove(listener);
  }

  protected WAVEDialogFrame getFrame() {
    return frame;
  }

  protected zVMsystem getSystem() {
    return system;
  }

  protected void triggerListeners() {
    // Listeners run synchronously on the calling thread, which is the event thread when triggered
    // by the radio buttons or the combo.
    for (SCSIselectionListener listener : scsiSelectionListenerList)
      listener.selectionChanged(this);
  }

}
