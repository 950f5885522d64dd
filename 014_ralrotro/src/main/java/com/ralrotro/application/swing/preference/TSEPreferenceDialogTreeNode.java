package com.ralrotro.application.swing.preference;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <code>TSEPreferenceDialogTreeNode</code> is a tree node, derived from the default tree node in swing. It has a tool tip so
 * that each node can have its own tool tip.
 */
public class TSEPreferenceDialogTreeNode extends DefaultMutableTreeNode
{
  private static final long serialVersionUID = 1L;

  /*
   * The tool tip string for this node.
   */
  private String toolTipText;

  /**
   * Creates a tool tip node with the given user object and tool tip string.
   *
   * @param user_object
   *           the user object to be displayed in the node
   * @param tool_tip_text
   *           the tool tip text for this node.
   */
  public TSEPreferenceDialogTreeNode( Object user_object, String tool_tip_text )
  {
    super( user_object );
    toolTipText = tool_tip_text;
  }

  /**
   * Returns the tool tip text for this node.
   *
   * @return the tool tip text for this node
   */
  public String getToolTipText()
  {
    // Null or empty text yields null, which Swing treats as no tool tip at all.
    if ( toolTipText != null && toolTipText.length() > 0 )
    {
      return processTooltip( toolTipText );
    }
    return null;
  }

  /*
   * Converts the tool tip string into html. New lines in the tool tip string are replaced with html line breaks.
   */
  protected String processTooltip( String tool_tip_string )
  {
    int position = 0;
    // Swing renders multi-line tool tips only as HTML. Each "\n" becomes "<br>", so "a\nb" gives
    // "<html>a<br>b</html>". The search resumes at the inserted tag, which holds no newline. A
    // "\r" is left as it is.
    while ( ( position = tool_tip_string.indexOf( "\n", position ) ) != -1 )
      tool_tip_string = tool_tip_string.substring( 0, position ) + "<br>" + tool_tip_string.substring( position + 1 );
    String ret_val = "<html>" + tool_tip_string + "</html>";
    return ret_val;
  }
}
