/*
 * Collects string constants naming XML tags for templates, template rules, exclusions and named
 * lists, plus the default sub-rule name.
 */
package com.ralrotro.common;

public class TemplateTags {
    
    public static final String TEMPLATES_TAG = "templates";

    /**
     * Holds the same string as TemplateAttributes.TEMPLATE_ELEMENT.
     */
    public static final String TEMPLATE_TAG = "template";

    public static final String TEMPLATE_RULE_TAG = "templateRule";

    public static final String EXCLUSIONS_TAG = "exclusions";

    public static final String EXCLUSION_TAG = "exclusion";

    public static final String NAMED_LISTS_TAG = "namedLists";
    
    public static final String NAMED_LIST_TAG = "namedList";
    
    /**
     * The default sub-rule name.
     */
    public static final String DEFAULT_NAME = "Default";

}
