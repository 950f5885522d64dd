/*
 * Saves and restores the enterprise viewer status panel's filters as filter type to value pairs.
 * createContent writes one Filter element per map entry, and parseContent reads every Filter
 * element back into the same map. performPersonalization hands that map to the panel as its
 * initial filters.
 */
package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
@SuppressWarnings("serial")
public class WAVEPersonalizationObjectStatusFilterElement extends AbstractWAVEPersonalizationObject {
  public final static String  PROPERTY_FILTER_TYPE       = "FilterType";
  public final static String  PROPERTY_FILTER_VALUE      = "FilterValue";

  /**
   * Holds one value per filter type, so a repeated type keeps only the last value put.
   */
  private HashMap<String, String> savedFiltersValue         = new HashMap<String, String>();

  public WAVEPersonalizationObjectStatusFilterElement() {
    super("StatusFilter");
  }

  public WAVEPersonalizationObjectStatusFilterElement(HashMap<String, String> map) {
    super(map);
  }

  @Override
  public String getName() {
    return "StatusFilter";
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
    
    String tmpFilterValue = null;
    String tmpFilterType = null;
    
    // HashMap iteration order is unspecified, so Filter elements may be written in any order. An
    // empty map gives content with no Filter elements.
    for(Iterator<String> filterTypeI = savedFiltersValue.keySet().iterator(); filterTypeI.hasNext(); ) {
      tmpFilterType  = filterTypeI.next();
      tmpFilterValue = savedFiltersValue.get(tmpFilterType);
      
      xml.addChild("Filter");
      xml.addAttr(PROPERTY_FILTER_TYPE, tmpFilterType);
      xml.addAttr(PROPERTY_FILTER_VALUE, tmpFilterValue);
      xml.setParent();
    }
    contentEntry = xml.waveXMLwrite();
    setContent(contentEntry);
    
  }

  @Override
  public void parseContent() {
    WAVExml xml = new WAVExml();

    xml.waveXMLread(getContent());
    
    String tmpFilterValue = null;
    String tmpFilterType = null;
    
    // read every filter type-value pair
    xml.setChildrenList("Filter");
    // Entries are merged into the existing map without clearing it. Types already present but
    // absent from the content survive, and a type repeated in the content keeps its last value.
    while((xml.setNextChildinList()) != null) {
      tmpFilterType  = xml.getAttr(PROPERTY_FILTER_TYPE);
      tmpFilterValue = xml.getAttr(PROPERTY_FILTER_VALUE);
      savedFiltersValue.put(tmpFilterType, tmpFilterValue);
    }
    xml.setRoot();
  }

  public void setFilterMap(HashMap<String, String> map) {
    // Copies the entries, unlike the split-pane setter of the save-status object, so later changes
    // to the caller's map aren't seen. A null map makes putAll throw NullPointerException after
    // clear has already emptied this map.
    this.savedFiltersValue.clear();
    this.savedFiltersValue.putAll(map);
  }
  
  @Override
  public void performPersonalization() {
   // Passes the internal map itself, so the panel and this object share one map.
   MainApplicationFrame.getInstance().getEnterpriseViewerStatusPanel().setInitialFilters(this.savedFiltersValue);
  }
}
