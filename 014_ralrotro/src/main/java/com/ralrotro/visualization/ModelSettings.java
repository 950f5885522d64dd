/*
 * Stores an item list, a property map and a spacing value for a GraphHolder, with no logic beyond
 * storage.
 */
package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class ModelSettings extends GraphHolder
{

  void setItems(List items)
  {
    this.items = items;
  }

  List getItems()
  {
    return this.items;
  }

  void setProperties(Map properties)
  {
    this.properties = properties;
  }

  Map getProperties()
  {
    return this.properties;
  }

  void setSpacing(double spacing)
  {
    this.spacing = spacing;
  }

  double getSpacing()
  {
    return this.spacing;
  }

  private List items;
  private Map properties;
  private double spacing;

  {
    // Defaults are an immutable empty list, so adding to it throws until setItems replaces it, no
    // properties, and a spacing of 20.
    items = Collections.EMPTY_LIST;
    properties = null;
    spacing = 20;
  }

}
