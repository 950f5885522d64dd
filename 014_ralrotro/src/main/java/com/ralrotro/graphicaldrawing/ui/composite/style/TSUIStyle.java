package com.ralrotro.graphicaldrawing.ui.composite.style;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSHashMap;

import java.awt.Color;
import java.io.Serializable;
import java.util.Map;

/**
 * Defines a collection of properties, or settings, that describe the style and behavior
 * of the user interface elements of a Composite UI graph. The properties include
 * elements such as node or shape look and behavior, color and fill, overall size and shape,
 * text definitions, and so on. Properties can affect the outcome of evaluation expressions
 * as well as the actual drawing of the particular graph.
 */

public class TSUIStyle implements Serializable
   {
   private static final long serialVersionUID = 1L;

   // #############################################################################
   // # Instance fields
   // #############################################################################
   private Map properties;
   /**
    * Element name mapped to a map of property name to resolved value. Resolved values include
    * inherited values and null results.
    */
   private Map elementCache;

   // #############################################################################
   // # Constructors
   // #############################################################################
   /**
    * Creates an empty TSUIStyle with an initial size.
    */
   public TSUIStyle()
      {
      // The default capacity comes from UIStyleCacheSize, which is 20.
      this(UIStyleCacheSize);
      }

   /**
    * Creates an empty TSUIStyle instance with the given initial
    * capacity.
    * 
    * @param initialCapacity  The initial capacity.
    */
   public TSUIStyle(int initialCapacity)
      {
      properties = new TSHashMap(initialCapacity);
      // The cache is always sized from UIStyleCacheSize, independent of initialCapacity.
      elementCache = new TSHashMap(UIStyleCacheSize);
      }

   /**
    * Defines a named property for an element, using the property name, the element name, and a property object.
    * 
    * @param elementName  The name of the element to which the property refers.
    * @param propertyName The name of the property.
    * @param propertyObject  The property value object.
    */
   public void setProperty(String elementName,
                       String propertyName,
                       Object propertyObject)
      {
      // Flat key "element.property". Dotted names can collide: ("a.b", "c") and ("a", "b.c") both
      // map to "a.b.c".
      properties.put(elementName + "." + propertyName, propertyObject);
      // The whole cache is cleared, not just this element's entry, because children cache values
      // they inherited from ancestors.
      clearCache();
      }

   /**
    * Returns the property, given the property and element names.
    * 
    * @param elementName  The element name.
    * @param propertyName  The property name.
    */
   public Object getProperty(String elementName, String propertyName)
      {
      // Direct lookup only, with no parent inheritance and no caching.
      return properties.get(elementName + "." + propertyName);
      }

   /**
    * Sets the given property on to an element.
    * 
    * @param element  The TSUIElement.
    * @param propertyName The name of a property.
    * @param propertyObject  The property value object.
    */
   public void setProperty(TSUIElement element,
                           String propertyName,
                           Object propertyObject)
      {
      // A null element is ignored, so nothing is stored.
      if (element != null)
         {
         setProperty(element.getName(), propertyName, propertyObject);
         }
      }

   /**
    * Returns the value of the given property of the given element.
    * 
    * @param uiElement  The TSUIElement.
    * @param propName   The property name.
    * @return the value of the given property of the given element.
    */
   public Object getProperty(TSUIElement uiElement, String propName)
      {
      // A null element yields null, which the typed getters turn into their default.
      if (uiElement != null)
         {
         Map elementPropMap;

         // Cached by element name, so distinct elements with the same name share resolved values
         // even if their parents differ.
         Object ob = elementCache.get(uiElement.getName());

         if (ob instanceof Map)
            {
            elementPropMap = (Map)ob;
            }
         else
            {
            elementPropMap = new TSHashMap(UIStyleCacheSize);
            elementCache.put(uiElement.getName(), elementPropMap);
            }

         // Uses containsKey so a cached null, meaning the property was not found, is not resolved
         // again on every call.
         if (elementPropMap.containsKey(propName))
            {
            return elementPropMap.get(propName);
            }
         else
            {
            Object prop = getProperty(uiElement.getName(), propName);

            // Ancestors are searched without caching. Only this element's entry records the
            // inherited value.
            if ((prop == null) && (uiElement.getParentElement() != null))
               {
               prop = getPropertyNoCache(uiElement.getParentElement(), propName);
               }

            // The cached value stays until clearCache. Edits made through getProperties() directly
            // do not clear it.
            elementPropMap.put(propName, prop);
            return prop;
            }
         }

      return null;
      }

   /**
    * Gets a property of an element, without caching the element's value.
    *
    * @param uiElement The specified element.
    * @param propName  The name of the property.
    */
   protected Object getPropertyNoCache(TSUIElement uiElement, String propName)
      {
      // Walks up the parent chain until a non-null value or the root is reached.
      if (uiElement != null)
         {
         Object prop = getProperty(uiElement.getName(), propName);

         if ((prop == null) && (uiElement.getParentElement() != null))
            {
            return getPropertyNoCache(uiElement.getParentElement(), propName);
            }

         return prop;
         }

      return null;
      }

   /**
    * Gets a color property, given an element, a property name, and an attributed object.
    * 
    * @param uiElement  The TSUIElement.
    * @param propertyName The name of a property.
    * @param propTargetOb  The attributed object with the property.
    * @param defaultColor  The default color.
    * @return A color property.
    */
   public Color getPropertyAsColor(TSUIElement uiElement,
                                   String propertyName,
                                   TSAttributedObject propTargetOb,
                                   Color defaultColor)
      {
      Object value = getProperty(uiElement, propertyName);

      if (value instanceof String)
         {
         // A string value is treated as an expression. Evaluation may return a non-String, or null
         // on error, which falls through to defaultColor.
         value
            = TSUIEvaluator.evaluate((String)value, propTargetOb);
         }

      if (value instanceof String)
         {
         String str = ((String)value).toString();
         // Split on single spaces. "255 0 0" gives opaque red and "255 0 0 128" adds alpha 128.
         // Other token counts go to Color.decode, for example "#FF0000". Parse and range errors
         // propagate to the caller.
         String[] rgb = str.split(" ");
         if (rgb.length == 4)
            {
            int r = Integer.parseInt(rgb[0]);
            int g = Integer.parseInt(rgb[1]);
            int b = Integer.parseInt(rgb[2]);
            int a = Integer.parseInt(rgb[3]);

            return new Color(r, g, b, a);
            }
         else if (rgb.length == 3)
            {
            int r = Integer.parseInt(rgb[0]);
            int g = Integer.parseInt(rgb[1]);
            int b = Integer.parseInt(rgb[2]);

            return new Color(r, g, b);
            }
         return Color.decode(str);
         }
      else if (value instanceof TSEColor)
         {
         return ((TSEColor)value).getColor();
         }
      else if (value instanceof Color)
         {
         return (Color)value;
         }

      return defaultColor;
      }

   /**
    * Gets a string property, given an element name, property name, and an attributed object.
    * @param uiElement  The TSUIElement.
    * @param propertyName The name of a property.
    * @param propTargetOb  The attributed object with the property.
    * @param defaultString  The default string
    * @return A string property.
    */
   public String getPropertyAsString(TSUIElement uiElement,
                                     String propertyName,
                                     TSAttributedObject propTargetOb,
                                     String defaultString)
      {
      Object value = getProperty(uiElement, propertyName);

      if (value instanceof String)
         {
         value =
            TSUIEvaluator.evaluate((String)value, propTargetOb);
         }

      // A non-String evaluation result, such as a number, yields defaultString rather than its
      // text.
      if (value instanceof String)
         {
         return ((String)value).toString();
         }

      return defaultString;
      }

   /**
    * Gets a double property, given an element, property name, and an attributed object.
    * 
    * @param uiElement  The TSUIElement.
    * @param propertyName The name of a property.
    * @param propTargetOb  The attributed object with the property.
    * @param defaultValue  The default double value.
    * @return A double property.
    */
   public double getPropertyAsDouble(TSUIElement uiElement,
                                     String propertyName,
                                     TSAttributedObject propTargetOb,
                                     double defaultValue)
      {

      Object value = getProperty(uiElement, propertyName);

      if (value instanceof String)
         {
         value
            = TSUIEvaluator.evaluate((String)value, propTargetOb);
         }

      // Null, unlisted types such as Byte, and unparsable strings all give defaultValue.
      if (value == null)
         {
         return defaultValue;
         }
      else if (value instanceof Integer)
         {
         return ((Integer)value).doubleValue();
         }
      else if (value instanceof Double)
         {
         return ((Double)value).doubleValue();
         }
      else if (value instanceof Float)
         {
         return ((Float)value).doubleValue();
         }
      else if (value instanceof Long)
         {
         return ((Long)value).doubleValue();
         }
      else if (value instanceof Short)
         {
         return ((Short)value).doubleValue();
         }
      else if (value instanceof String)
         {
         try
            {
            return Double.parseDouble((String)value);
            }
         catch (NumberFormatException nfe)
            {
            return defaultValue;
            }
         }

      return defaultValue;
      }

   /**
    * Gets an integer property, given an element, property name, and an attributed object.
    * 
    * @param uiElement  The TSUIElement.
    * @param propertyName The name of a property.
    * @param propTargetOb  The attributed object with the property.
    * @param defaultValue  The default int value.
    * @return An integer property.
    */
   public int getPropertyAsInteger(TSUIElement uiElement,
                                   String propertyName,
                                   TSAttributedObject propTargetOb,
                                   int defaultValue)
      {

      Object value = getProperty(uiElement, propertyName);

      if (value instanceof String)
         {
         value
            = TSUIEvaluator.evaluate((String)value, propTargetOb);
         }

      if (value instanceof Integer)
         {
         return ((Integer)value).intValue();
         }
      else if (value instanceof Double)
         {
         // Fractions truncate toward zero, so 2.9 becomes 2 and -2.9 becomes -2. Longs outside int
         // range wrap. The string "2.5" fails parseInt and yields defaultValue.
         return ((Double)value).intValue();
         }
      else if (value instanceof Float)
         {
         return ((Float)value).intValue();
         }
      else if (value instanceof Long)
         {
         return ((Long)value).intValue();
         }
      else if (value instanceof Short)
         {
         return ((Short)value).intValue();
         }
      else if (value instanceof String)
         {
         try
            {
            return Integer.parseInt((String)value);
            }
         catch (NumberFormatException nfe)
            {
            return defaultValue;
            }
         }

      return defaultValue;
      }

   /**
    * Gets a boolean property, given an element, property name, and an attributed object.
    * 
    * @param uiElement  The TSUIElement.
    * @param propertyName The name of a property.
    * @param propTargetOb  The attributed object with the property.
    * @param defaultValue  The default boolean value.
    * @return A boolean property.
    */
   public boolean getPropertyAsBoolean(TSUIElement uiElement,
                                       String propertyName,
                                       TSAttributedObject propTargetOb,
                                       boolean defaultValue)
      {
      Object value = getProperty(uiElement, propertyName);

      if (value instanceof String)
         {
         value
            = TSUIEvaluator.evaluate((String)value, propTargetOb);
         }

      if (value instanceof Boolean)
         {
         return ((Boolean)value).booleanValue();
         }
      else if (value instanceof String)
         {
         // Only "true", ignoring case, gives true. Any other string, such as "yes", gives false,
         // not defaultValue.
         return Boolean.valueOf((String)value).booleanValue();
         }

      return defaultValue;
      }

   /**
    * Gets the properties of the object.
    * 
    * @return The properties of the object.
    */
   public Map getProperties()
      {
      // Returns the live map. Changes made through it bypass clearCache.
      return properties;
      }

   /**
    * Clears the cache. This should be called when any change is made to a property that might affect rendering.
    */
   public void clearCache()
      {
      // Removes only resolved values. The defined properties are kept.
      elementCache.clear();
      }

   /**
    * Disposes the object.
    * 
    * @throws Throwable If there is an error disposing the object.
    */
   protected void tsFinalize() throws Throwable
      {
      // Empties both maps in place. Anyone holding the map from getProperties() sees it empty
      // afterwards.
      if (properties != null)
         {
         properties.clear();
         }

      if (elementCache != null)
         {
         elementCache.clear();
         }
      }

   @Override
   protected void finalize() throws Throwable
      {
      super.finalize();
      }

   // #############################################################################
   // # Fields
   // #############################################################################
   protected static int UIStyleCacheSize = 20;
   }
