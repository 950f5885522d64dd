package com.ralrotro.graphicaldrawing.util;

import com.ralrotro.util.TSSystem;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This wrapper provides a safe wrapper for system resource bundles.
 * As exceptions stemming from locating resources are rather common because
 * some languages and locales might not be available, so this wrapper
 * never throws an exception and always returns safe default values,
 * while it provides a logging of error messages.
 */
public class TSEResourceBundleWrapper {


  // class methods
  //////////////////////////////////////////////////////////////////////


  /**
   * This method returns a safe resource bundle wrapper containing the
   * base name of the file containing all system label strings.
   *
   * @return  a safe resource bundle wrapper for the
   *          base name of the file containing all system label strings.
   */
  public static TSEResourceBundleWrapper getSystemLabelBundle() {
    // Created on the first call and then cached in a static field, so later changes to
    // TSELocalization's bundle path or locale do not reach the cached wrapper.
    if (systemLabelBundle == null) {
      systemLabelBundle =
        getBundle(
          TSELocalization.getBundlePath() + "LabelBundle",
          TSELocalization.getLocale());
    }
    return systemLabelBundle;
  }


  /**
   * This method returns a safe resource bundle wrapper
   * for the given base name.
   *
   * @param baseName  the base name.
   * @return          a safe resource bundle wrapper
   *                  for the given name.
   */
  public static TSEResourceBundleWrapper getBundle(String baseName) {
    ResourceBundle bundle;{
      try {
        // Uses the default locale. On failure the bundle stays null but a wrapper is still
        // returned; each lookup on it then fails inside its own try block and gives null.
        bundle = ResourceBundle.getBundle(baseName);
      } catch (Exception e) {
        bundle = null;
        TSSystem.println("ResourceBundle.getBundle() failed:",
          TSSystem.DEBUG_WARNING);
        TSSystem.println("\texception = '" + e.getClass().getName() + "',",
          TSSystem.DEBUG_WARNING);
        TSSystem.println("\tbaseName = '" + baseName + "'.",
          TSSystem.DEBUG_WARNING);
      }
    }
    // Never null. The base name is kept only so the error messages can show it.
    return new TSEResourceBundleWrapper(bundle, baseName);
  }


  /**
   * This method returns a safe resource bundle wrapper for
   * the given base name and locale.
   *
   * @param baseName  the base name.
   * @param locale    the locale.
   * @return          a safe resource bundle wrapper for the given name.
   */
  public static TSEResourceBundleWrapper getBundle(
    String baseName,
    Locale locale) {

    ResourceBundle bundle;{
      try {
        // This overload catches Throwable, not just Exception, so errors raised while loading the
        // bundle are also logged and turned into a null bundle.
        bundle = ResourceBundle.getBundle(baseName, locale);
      } catch (Throwable e) {
        bundle = null;
        TSSystem.println("ResourceBundle.getBundle() failed:",
          TSSystem.DEBUG_WARNING);
        TSSystem.println("\texception = '" + e.getClass().getName() + "',",
          TSSystem.DEBUG_WARNING);
        TSSystem.println("\tbaseName = '" + baseName + "',",
          TSSystem.DEBUG_WARNING);
        TSSystem.println("\tlocale = '" + locale + "'.",
          TSSystem.DEBUG_WARNING);
      }
    }
    return new TSEResourceBundleWrapper(bundle, baseName);
  }


  // constructors
  //////////////////////////////////////////////////////////////////////


  /**
   * The constructor that takes the resource bundle that this object wraps.
   * @param resourceBundle the underlying resource bundle.
   * @param name the name of this resource bundle.
   */
  private TSEResourceBundleWrapper(ResourceBundle resourceBundle,
    String name) {

    this.resourceBundle = resourceBundle;
    this.name = name;
  }


  // the ResourceBundle interface methods
  //////////////////////////////////////////////////////////////////////


  /**
   * Returns an enumeration of the keys.
   */
  public Enumeration getKeys() {
    try {
      // Returns null, not an empty enumeration, when the bundle is missing or the call throws, so
      // callers must check for null.
      return resourceBundle.getKeys();
    } catch (Exception e) {
      TSSystem.println("ResourceBundle.getKeys() failed:",
        TSSystem.DEBUG_WARNING);
      TSSystem.println("\texception = '" + e.getClass().getName() + "',",
        TSSystem.DEBUG_WARNING);
      TSSystem.println("\tbundle name = '" + name + "'.",
        TSSystem.DEBUG_WARNING);
    }
    return null;
  }


  /**
   * Gets an object for the given key from this resource bundle.
   * @param key the key for the desired object.
   * @return the object for the given key, or null in the event of an exception.
   */
  public Object getObject(String key) {
    try {
      return resourceBundle.getObject(key);
    } catch (Exception e) {
      TSSystem.println("ResourceBundle.getObject() failed:",
        TSSystem.DEBUG_WARNING);
      TSSystem.println("\texception = '" + e.getClass().getName() + "',",
        TSSystem.DEBUG_WARNING);
      TSSystem.println("\tbundle name = '" + name + "',",
        TSSystem.DEBUG_WARNING);
      TSSystem.println("\tkey = '" + key + "'.",
        TSSystem.DEBUG_WARNING);
    }
    return null;
  }


  /**
   * Safely gets a string for the given key from this resource bundle.
   * Error messages are still logged, but this method always returns
   * a non-null result.
   * @param key the key for the desired string.
   * @return a string for the given key, or the key with all underscore
   *   characters replaced by space characters.
   */
  public String getStringSafely(String key) {
    return getStringSafely(key, true);
  }


  /**
   * Safely gets a string for the given key from this resource bundle.
   * If logFailures is true, then error messages are still logged, but
   * this method always returns an non-null result.
   *
   * @param key the key for the desired string.
   * @param logFailures if true, then any failures are logged.
   * @return a string for the given key, or the key with all underscore
   *   characters replaced by space characters.
   */
  public String getStringSafely(String key, boolean logFailures) {
    // The fallback uses the original key, colon included. A failed lookup of "Node_Name:" returns
    // "Node Name:".
    String string = getString(key, logFailures);
    if (string == null && key != null) {
      string = key.replace('_', ' ');
    }
    return string;
  }


  /**
   * Gets a string for the given key from this resource bundle.
   * Error messages are logged.
   *
   * @param key the key for the desired string.
   * @return a string for the given key, or null in the event of an exception.
   */
  public String getString(String key) {
    return getString(key, true);
  }


  /**
   * Gets a string for the given key from this resource bundle.
   * Optionally, and error messages are logged.
   *
   * @param key the key for the desired string.
   * @param logFailures if true, then any failures are logged.
   * @return a string for the given key, or null in the event of an exception.
   */
  public String getString(String key, boolean logFailures) {
    boolean appendColon;

    // if key ends with a colon, strip the colon and set appendColon to true.
    if (key.endsWith(":")) {
      // Example: "Width:" is looked up as "Width", and the bundle's own "Colon" string is then
      // appended, so the colon can differ by locale.
      key = key.substring(0, key.length() - 1);
      appendColon = true;
    } else {
      appendColon = false;
    }

    try {
      String string = resourceBundle.getString(key);
      // if appendColon is true, append a colon to the string
      // and return it.
      if (appendColon) {
        // If the "Colon" key is missing, the whole lookup fails and returns null, even though the
        // base key was found.
        return string + resourceBundle.getString("Colon");
      } else {
        return string;
      }
    } catch (Exception e) {
      // A false logFailures only silences the log. The result is still null.
      if (logFailures) {
        TSSystem.println("ResourceBundle.getString() failed:",
          TSSystem.DEBUG_WARNING);
        TSSystem.println("\texception = '" + e.getClass().getName() + "',",
          TSSystem.DEBUG_WARNING);
        TSSystem.println("\tbundle name = '" + name + "',",
          TSSystem.DEBUG_WARNING);
        // The logged key has any trailing colon already stripped.
        TSSystem.println("\tkey = '" + key + "'.",
          TSSystem.DEBUG_WARNING);
      }
    }
    return null;
  }


  /**
   * Gets a string array for the given key from this resource bundle.
   * @param key the key for the desired string array.
   * @return a string array for the given key,
   *         or null in the event of an exception.
   */
  public String[] getStringArray(String key) {
    try {
      return resourceBundle.getStringArray(key);
    } catch (Exception e) {
      TSSystem.println("ResourceBundle.getStringArray()failed:",
        TSSystem.DEBUG_WARNING);
      TSSystem.println("\texception = '" + e.getClass().getName() + "',",
        TSSystem.DEBUG_WARNING);
      TSSystem.println("\tbundle name = '" + name + "',",
        TSSystem.DEBUG_WARNING);
      TSSystem.println("\tkey = '" + key + "'.",
        TSSystem.DEBUG_WARNING);
    }
    return null;
  }


  // member data
  //////////////////////////////////////////////////////////////////////


  /**
   * The label bundle used for looking up system labels.
   */
  protected static TSEResourceBundleWrapper systemLabelBundle = null;

  /**
   * The underlying resource bundle that this object wraps.
   */
  protected ResourceBundle resourceBundle;

  /**
   * The name of the resource bundle, for error messages.
   */
  protected String name;


}
