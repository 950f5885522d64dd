package com.ralrotro.graphicaldrawing.ui.composite.style;

/**
 * Defines a class used to define instance fields as an "enumeration" of all
 * the available UI styles.
 */
public class TSUIStyleConstants
   {
   /**
    * The UI style for the fill color.
    */
   public static String FILL_COLOR = "FILL_COLOR";

   /**
    * The UI style indicating if the gradient is enabled.
    */
   public static String FILL_GRADIENT_ENABLED = "GRADIENT_ENABLED";

   /**
    * The UI style for the gradient area. In a gradient, this is where the first color is displayed.
    */
   public static String GRADIENT_COLOR1 = "GRADIENT_COLOR1";

   /**
    * The UI style for the gradient area. In a gradient, this is where the first color ends and the second color begins.
    */
   public static String GRADIENT_COLOR2 = "GRADIENT_COLOR2";

   /**
    * The UI style specifying the direction of the gradient.
    */
   public static String GRADIENT_DIRECTION = "GRADIENT_DIRECTION";

   /**
    * The UI style for the font.
    */
   public static String TEXT_FONT = "TEXT_FONT";

   /**
    * The UI style for the text color.
    */
   public static String TEXT_COLOR = "TEXT_COLOR";

   /**
    * The UI style for the horizontal justification of text.
    */
   public static String HORIZONTAL_JUSTIFICATION =
      "HORIZONTAL_JUSTIFICATION";

   /**
    * The UI style for the vertical justification of text.
    */
   public static String VERTICAL_JUSTIFICATION = "VERTICAL_JUSTIFICATION";

   /**
    * The UI style for text wrapping. If enabled, then long sentences will wrap to the next line if their length is significant.
    */
   public static String TEXT_WRAP_ENABLED = "TEXT_WRAP_ENABLED";

   /**
    * The UI style for text truncation. If enabled, text that cannot fit is truncated.
    */
   public static String TEXT_TRUNCATION_ENABLED =
      "TEXT_TRUNCATION_ENABLED";

   /**
    * The style for the line color.
    */
   public static String LINE_COLOR = "LINE_COLOR";

   /**
    * The style for the line width.
    */
   public static String LINE_WIDTH = "LINE_WIDTH";

   /**
    * The style for the line style.
    */
   public static String LINE_STYLE = "LINE_STYLE";

   /**
    * The style for the width.
    */
   public static String WIDTH = "WIDTH";

   /**
    * The style for the height.
    */
   public static String HEIGHT = "HEIGHT";

   /**
    * The style for the image.
    */
   public static String IMAGE = "IMAGE";

   /**
    * The style applied when fitting to the image.
    */
   public static String FIT_TO_IMAGE = "FIT_TO_IMAGE";

   /**
    * The style for the percentage of the size of the tight image.
    */
   public static String TIGHT_IMAGE_PERCENT = "TIGHT_IMAGE_PERCENT";

   /**
    * The style for the tight widths.
    */
   public static String TIGHT_WIDTH = "TIGHT_WIDTH";

   /**
    * The style for the tight heights.
    */
   public static String TIGHT_HEIGHT = "TIGHT_HEIGHT";

   /**
    * The style for the minimum width.
    */
   public static String MINIMUM_WIDTH = "MINIMUM_WIDTH";

   /**
    * The style for the minimum height.
    */
   public static String MINIMUM_HEIGHT = "MINIMUM_HEIGHT";

   /**
    * The style for the maximum width.
    */
   public static String MAXIMUM_WIDTH = "MAXIMUM_WIDTH";

   /**
    * The style indicating if the aspect ratio of an image should be preserved.
    */
   public static String PRESERVE_ASPECT_RATIO = "PRESERVE_ASPECT_RATIO";

   /**
    * The style indicating if image interpolation is enabled.
    */
   public static String INTERPOLATION_ENABLED = "INTERPOLATION_ENABLED";

   /**
    * The style indicating if anti-aliasing is enabled.
    */
   public static String ANTI_ALIASING_ENABLED = "ANTI_ALIASING_ENABLED";

   /**
    * The style for the angle.
    */
   public static String THETA = "THETA";

   /**
    * The style for the tooltip.
    */
   public static String TOOL_TIP = "TOOL_TIP";

   /**
    * The style for the nested borders side.
    */
   public static String NESTED_BORDER_SIDE = "NESTED_BORDER_SIDE";

   /**
    * An interactive property for indicating whether an element is fixed or not fixed.
    */
   public static String FIXED_ELEMENT_LOCATION = "FIXED_ELEMENT_LOCATION";
   }
