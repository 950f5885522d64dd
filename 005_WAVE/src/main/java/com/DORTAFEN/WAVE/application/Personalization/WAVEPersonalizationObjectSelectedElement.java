/*
 * Remembers which hardware element was selected, as a type and name pair, and selects it again
 * later. createContent writes both values as attributes of one SelectedHardwareElement XML element
 * via WAVExml and stores the text with setContent, and parseContent reads them back into the
 * fields. performPersonalization looks the name up in the manager that matches the type and fires
 * the matching selection event, so parseContent or the setters must run first.
 */
package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
@SuppressWarnings("serial")
public class WAVEPersonalizationObjectSelectedElement extends AbstractWAVEPersonalizationObject {
  public final static String PROPERTY_SELECTED_HARDWARE_TYPE = "SelectedHardwareType";

  public final static String PROPERTY_SELECTED_HARDWARE_NAME = "SelectedHardwareName";

  /**
   * Both fields default to the empty string, which matches neither type in performPersonalization,
   * so a fresh object selects nothing.
   */
  private String             currSelectedHardwareElementName = "";
  private String             currSelectedHardwareElementType = "";

  public WAVEPersonalizationObjectSelectedElement() {
    super("SaveSelected");

  }

  public WAVEPersonalizationObjectSelectedElement(HashMap<String, String> map) {
    super(map);
  }

  @Override
  public String getName() {
    return "SaveSelected";
  }

  @Override
  public void setName() {
    setName(getName());

  }

  @Override
  public String getID() {
    return getName();
  }

  @Override
  public void createContent() {
    String contentEntry = null;
    WAVExml xml = new WAVExml();

    // One element holds both values, under the public attribute names that parseContent reads
    // back.
    xml.addChild("SelectedHardwareElement");
    xml.addAttr(PROPERTY_SELECTED_HARDWARE_TYPE, getCurrSelectedHardwareElementType());
    xml.addAttr(PROPERTY_SELECTED_HARDWARE_NAME, getCurrSelectedHardwareElementName());

    contentEntry = xml.waveXMLwrite();
    setContent(contentEntry);

  }

  @Override
  public void parseContent() {
    WAVExml xml = new WAVExml();

    xml.waveXMLread(getContent());

    // Without this element the fields keep their current values. Attribute values are stored
    // exactly as returned, with no check.
    if(xml.setChild("SelectedHardwareElement")) {
      setCurrSelectedHardwareElementType(xml.getAttr(PROPERTY_SELECTED_HARDWARE_TYPE));
      setCurrSelectedHardwareElementName(xml.getAttr(PROPERTY_SELECTED_HARDWARE_NAME));
    }

  }

  /**
   * @param element
   *          the currSelectedHardwareElementName to set
   */
  public void setCurrSelectedHardwareElementName(String element) {
    this.currSelectedHardwareElementName = element;
  }

  /**
   * @return the currSelectedHardwareElementName
   */
  public String getCurrSelectedHardwareElementName() {
    return currSelectedHardwareElementName;
  }

  /**
   * @param type
   *          the currSelectedHardwareElementType to set
   */
  public void setCurrSelectedHardwareElementType(String type) {
    this.currSelectedHardwareElementType = type;
  }

  /**
   * @return the currSelectedHardwareElementType
   */
  public String getCurrSelectedHardwareElementType() {
    return currSelectedHardwareElementType;
  }

  @Override
  public void performPersonalization() {
    // The type must not be null, since equals is called on it. Only zVMCPC and zVMSystem are
    // handled, and any other type does nothing.
    if(getCurrSelectedHardwareElementType().equals("zVMCPC")) {
      // The CPC event fires at once, on the calling thread.
      WAVEEventManager.getInstance().fireCPCSelectedEvent(CPCManager.getInstance().getCPCByName(getCurrSelectedHardwareElementName()));
    } else if(getCurrSelectedHardwareElementType().equals("zVMSystem")) {
      // The system event is deferred to the Swing event dispatch thread. The name is read only
      // when run executes, so a change made to it before then alters which system is selected.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          WAVEEventManager.getInstance().firezVMSystemSelectedEvent(zVMsystemManager.getInstance().getSystemByName(getCurrSelectedHardwareElementName()));
        }
      });
    }
  }

}
