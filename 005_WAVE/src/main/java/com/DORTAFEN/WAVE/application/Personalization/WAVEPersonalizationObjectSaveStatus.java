/*
 * Keeps the main window's layout state: three split-pane divider positions and the selected tab of
 * two tab panes. It turns that state into an XML content string and back. createContent serializes
 * the fields through WAVExml and stores the text with setContent, while parseContent reads
 * getContent and fills the same fields. performPersonalization pushes the fields onto the live
 * frame, so on restore parseContent (or the setters) must run before it.
 */
package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
@SuppressWarnings("serial")
public class WAVEPersonalizationObjectSaveStatus extends AbstractWAVEPersonalizationObject {
  public final static String              PROPERTY_MAIN_SPLIT_PANE_POS              = "MainSplitPanePos";
  public final static String              PROPERTY_VIEW_SPLIT_PANE_POS              = "ViewSplitPanePos";
  public final static String              PROPERTY_PROPERTY_SPLIT_PANE_POS          = "PropertySplitPanePos";
  public final static String              PROPERTY_SELECTED_TAB_GENERAL_STATUS_VIEW = "SelectedTabInGeneralStatusView";
  public final static String              PROPERTY_SELECTED_TAB_ENTERPRISE_VIEW     = "SelectedTabInEnterpriseView";

  /**
   * Keyed by the PROPERTY_*_SPLIT_PANE_POS names. createContent writes whatever keys are present,
   * but parseContent and performPersonalization use only the three constant keys, so any other key
   * is saved and never restored.
   */
  public HashMap<String, Integer>         splitPanesPositionsMap                    = new HashMap<String, Integer>();
  /**
   * Both tab indices stay 0, the first tab, until parsed content or a setter changes them.
   */
  private int                             currSelectedGeneralStatusPanelTab         = 0;
  private int                             currSelectedEnterprisePanelTab            = 0;

  public WAVEPersonalizationObjectSaveStatus() {
    // Passes the same name that getName returns.
    super("SaveStatus");

  }

  public WAVEPersonalizationObjectSaveStatus(HashMap<String, String> map) {
    super(map);
  }

  @Override
  public String getName() {
    return "SaveStatus";
  }

  @Override
  public String getID() {
    return getName();
  }

  @Override
  public void setName() {
    setName(getName());
  }

  @Override
  public void createContent() {
    String currSplitPane = null;
    String contentEntry = null;
    WAVExml xml = new WAVExml();
    
    xml.addChild("SplitPanePositions");
    // Each map entry becomes one attribute, named after its key, on the single SplitPanePositions
    // element, and HashMap order makes the attribute order arbitrary. A null value fails when
    // Integer.toString unboxes it.
    for(Iterator<String> posI = splitPanesPositionsMap.keySet().iterator(); posI.hasNext(); ) {
      currSplitPane = posI.next();
      xml.addAttr(currSplitPane, Integer.toString(splitPanesPositionsMap.get(currSplitPane)));
    }
    // Each addChild is paired with setParent before the next section is added, mirroring the
    // setChild/setParent pairs in parseContent.
    xml.setParent();
    
    xml.addChild("GeneralStatusPanel");
    xml.addAttr(PROPERTY_SELECTED_TAB_GENERAL_STATUS_VIEW, Integer.toString(currSelectedGeneralStatusPanelTab));
    xml.setParent();
    
    xml.addChild("EnterprisePanel");
    xml.addAttr(PROPERTY_SELECTED_TAB_ENTERPRISE_VIEW, Integer.toString(currSelectedEnterprisePanelTab));
    xml.setParent();
    
    contentEntry = xml.waveXMLwrite();
    setContent(contentEntry);

  }

  @Override
  public void parseContent() {
    WAVExml xml = new WAVExml();
    xml.waveXMLread(getContent());

    // Sections are optional, and a missing element leaves its fields as they were. Inside a
    // section, an attribute that isn't a decimal integer makes valueOf or parseInt throw
    // NumberFormatException, which stops the parse with the later sections unread.
    if(xml.setChild("SplitPanePositions")) {
    
      splitPanesPositionsMap.put(PROPERTY_MAIN_SPLIT_PANE_POS, Integer.valueOf(xml.getAttr(PROPERTY_MAIN_SPLIT_PANE_POS)));
      splitPanesPositionsMap.put(PROPERTY_VIEW_SPLIT_PANE_POS, Integer.valueOf(xml.getAttr(PROPERTY_VIEW_SPLIT_PANE_POS)));
      splitPanesPositionsMap.put(PROPERTY_PROPERTY_SPLIT_PANE_POS, Integer.valueOf(xml.getAttr(PROPERTY_PROPERTY_SPLIT_PANE_POS)));
      
      xml.setParent();
      
    }
    
    if(xml.setChild("GeneralStatusPanel")) {
      setCurrSelectedGeneralStatusPanelTab(Integer.parseInt(xml.getAttr(PROPERTY_SELECTED_TAB_GENERAL_STATUS_VIEW)));
      
      xml.setParent();
    }
    
    if(xml.setChild("EnterprisePanel")) { 
      setCurrSelectedEnterprisePanelTab(Integer.parseInt(xml.getAttr(PROPERTY_SELECTED_TAB_ENTERPRISE_VIEW)));
      
      xml.setParent();
    }
  }

  public void setSplitPanesPositionMap(HashMap<String, Integer> map) {
    // Stores the caller's map itself, not a copy, so later changes by the caller show up here and
    // in the next createContent.
    this.splitPanesPositionsMap = map;
  }

  public HashMap<String, Integer> getSplitPanesPositionsMap() {
    return this.splitPanesPositionsMap;
  }

  public int getCurrSelectedGeneralStatusPanelTab() {
    return currSelectedGeneralStatusPanelTab;
  }

  public void setCurrSelectedGeneralStatusPanelTab(int currSelectedGeneralStatusPanelTab) {
    this.currSelectedGeneralStatusPanelTab = currSelectedGeneralStatusPanelTab;
  }

  public int getCurrSelectedEnterprisePanelTab() {
    return currSelectedEnterprisePanelTab;
  }

  public void setCurrSelectedEnterprisePanelTab(int currSelectedEnterprisePanelTab) {
    this.currSelectedEnterprisePanelTab = currSelectedEnterprisePanelTab;
  }


  @Override
  public void performPersonalization() {
    // All three keys must be in the map, because get returns null for a missing key and unboxing
    // null to int throws NullPointerException. For example, content holding MainSplitPanePos=250
    // puts the main divider at location 250.
    MainApplicationFrame.getInstance().getMainSplitPane().setDividerLocation(splitPanesPositionsMap.get(PROPERTY_MAIN_SPLIT_PANE_POS));
    MainApplicationFrame.getInstance().getViewSplitPane().setDividerLocation(splitPanesPositionsMap.get(PROPERTY_VIEW_SPLIT_PANE_POS));
    MainApplicationFrame.getInstance().getPropertySplitPane().setDividerLocation(splitPanesPositionsMap.get(PROPERTY_PROPERTY_SPLIT_PANE_POS));
    
    WAVEapplication.getInstance().getGeneralStatusTabPane().setSelectedIndex(getCurrSelectedGeneralStatusPanelTab());
    // The enterprise tab index is applied to the hardware tab pane.
    WAVEapplication.getInstance().getHardwareTabPane().setSelectedIndex(getCurrSelectedEnterprisePanelTab());
  }

}
