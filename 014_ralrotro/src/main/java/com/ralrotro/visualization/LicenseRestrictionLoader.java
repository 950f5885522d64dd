/*
 * Reads license restriction XML into a license. A namedUsers element becomes an IndexedFeatureSets
 * definition built from its users children, and a hostids element becomes a HostSlotMap built from
 * its hosts children. Each child names a feature set, a maximum and two periods. The definition is
 * then added to the license. setLicense must be called before processXml, because each child looks
 * up its feature set through the license.
 */
package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.TSLicense;
import com.ralrotro.licensing.util.TSHostSlot;
import com.ralrotro.licensing.util.TSSlot;
import com.ralrotro.licensing.util.TSUserSlot;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LicenseRestrictionLoader extends ConfigNode {

  /**
   * Receives every parsed definition; it stays null until setLicense is called.
   */
  private TSLicense license;

  @Override
  public void processXml(Element el) {
    Named def = null;

    if (el.getNodeName().equals("namedUsers")) {
      def = new IndexedFeatureSets();
      NodeList members = el.getChildNodes();
      for (int i = 0; i < members.getLength(); i++) {
        Node child = members.item(i);
        if (child instanceof Element) {
          if (child.getNodeName().equals("users")) {
            Element data = (Element)child;
            String targetFS = data.getAttribute("featureSet");
            // Each attribute is parsed strictly, so a missing or non-numeric value throws
            // NumberFormatException and the children after it are not read.
            int max = Integer.parseInt(data.getAttribute("max"));
            long slotTimeOutPeriod = Long.parseLong(data.getAttribute("slotTimeOutPeriod"));
            long evictProtectionPeriod = Long.parseLong(data.getAttribute("evictProtectionPeriod"));
            // The feature set comes from the license, so the featureSet attribute must name a set
            // that the license already holds.
            TSFeatureSet fs = license.getFeatureSet(targetFS);
            ((IndexedFeatureSets)def).setIndex(fs, max);
            // Sizes the feature set's user slots to the same max that the definition records for
            // it.
            fs.initUserSlotArray(max);
            // These periods are set on the slot classes rather than on the feature set, so when
            // several children are read the last child's values stay in effect.
            TSUserSlot.setTimeOutPeriod(slotTimeOutPeriod);
            TSSlot.setEvictProtectedPeriod(evictProtectionPeriod);
          }
        }
      }
    } else if (el.getNodeName().equals("hostids")) {
      // Works like the namedUsers branch, but it records a slot id and sizes host slots instead of
      // user slots.
      def = new HostSlotMap();
      NodeList members = el.getChildNodes();
      for (int i = 0; i < members.getLength(); i++) {
        Node child = members.item(i);
        if (child instanceof Element) {
          if (child.getNodeName().equals("hosts")) {
            Element data = (Element)child;
            String targetFS = data.getAttribute("featureSet");
            int max = Integer.parseInt(data.getAttribute("max"));
            long slotTimeOutPeriod = Long.parseLong(data.getAttribute("slotTimeOutPeriod"));
            long evictProtectionPeriod = Long.parseLong(data.getAttribute("evictProtectionPeriod"));
            TSFeatureSet fs = license.getFeatureSet(targetFS);
            ((HostSlotMap)def).setSlotId(fs, max);
            fs.initHostSlotArray(max);
            TSHostSlot.setTimeOutPeriod(slotTimeOutPeriod);
            TSSlot.setEvictProtectedPeriod(evictProtectionPeriod);
          }
        }
      }
    }

    license.addRestrictionDefinition(def);
  }

  public TSLicense getLicense() {
    return license;
  }

  public void setLicense(TSLicense license) {
    this.license = license;
  }

  /**
   * Binds this loader to the reader it reads for; the reader becomes its parent node.
   */
  public void setReader(LicenseReader reader) {
    setParent(reader);
  }
}
