package com.ralrotro.common;

/**
 * XML attribute names for templates; XML names are case-sensitive, so values must keep their exact
 * case.
 */
public class TemplateAttributes {
    
    // the element tag for a template element
    public static final String TEMPLATE_ELEMENT = "template";

    public static final String ID = "id";
    
    public static final String PARENT = "parent";
    
    public static final String NAME = "name";

    /** 
     * Path attribute.
     */
    public static final String PATH = "path";

    /** 
     * Match path attribute.
     */
    public static final String MATCH_PATH = "matchPath";
    
    /**
     * Template name attribute.
     */
    public static final String TEMPLATE_NAME = "templateName";

}
