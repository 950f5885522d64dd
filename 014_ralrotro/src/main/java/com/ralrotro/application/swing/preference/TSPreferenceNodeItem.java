package com.ralrotro.application.swing.preference;

import java.io.Serializable;

/**
 * Base class for the preference node item model.
 */
public abstract class TSPreferenceNodeItem implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * These fields are package-private and open to direct access within this package. Each reference
   * and its resolved text are stored independently, and nothing here derives the display name or
   * tool tip from its reference, so the caller must set both. All four are null until set.
   */
  String displayNameReference;
  String displayName;
  String toolTipReference;
  String toolTip;

  /**
   * Gets the resource bundle name reference.
   *
   * @return The resource bundle name reference
   */
  public String getDisplayNameReference()
  {
    return displayNameReference;
  }

  /**
   * Sets the resource bundle name reference for getting the display name.
   *
   * @param name
   *           The resource bundle name reference
   */
  public void setDisplayNameReference( String name )
  {
    this.displayNameReference = name;
  }

  /**
   * Returns the actual display name.
   *
   * @return The display name
   */
  public String getDisplayName()
  {
    return displayName;
  }

  /**
   * Sets the actual display name.
   *
   * @param name
   *           The display name.
   */
  public void setDisplayName( String name )
  {
    this.displayName = name;
  }

  /**
   * Gets the resource bundle tool tip reference.
   *
   * @return The resource bundle tool tip reference
   */
  public String getToolTipReference()
  {
    return toolTipReference;
  }

  /**
   * Sets the resource bundle tool tip reference for getting the tool tip.
   *
   * @param referenceTooltip
   *           The resource bundle tool tip reference.
   */
  public void setToolTipReference( String referenceTooltip )
  {
    this.toolTipReference = referenceTooltip;
  }

  /**
   * Returns the actual tool tip string.
   *
   * @return The tool tip string
   */
  public String getToolTip()
  {
    return toolTip;
  }

  /**
   * Sets the actual tool tip string.
   *
   * @param str
   *           The tool tip string.
   */
  public void setToolTip( String str )
  {
    this.toolTip = str;
  }

}
