/*
 * Decides whether a target object is a UI element whose name fully matches a stored regular
 * expression, compiled with stored Pattern flags. The expression and flags are set at construction
 * and can be replaced through the setters. Each check compiles the pattern anew, so a change takes
 * effect on the next check.
 */
package com.ralrotro.graphicaldrawing.ui.composite.condition;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.condition.TSAbstractCondition;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UI element name matching condition. It pairs
 * with the regular expression and compares the
 * regular expression with the UI element name.
 * 
 *
 * @tsexclude
 */
public class TSMatchUIElementNameCondition extends TSAbstractCondition {
    
    private static final long serialVersionUID = -8281336667712319494L;
    
    private String regularExpression;
    /**
     * Bit mask of java.util.regex.Pattern flags; zero, as TSUIHelper.search passes, means no
     * flags.
     */
    private int flags;
    
    public TSMatchUIElementNameCondition(String regularExpression, int flags) {
        this.regularExpression = regularExpression;
        this.flags = flags;
    }
    
     public boolean isSatisfied(TSEvaluatorManagerInterface evaluatorManager,
                                Object targetObject,
                                TSContext context) {
         if (targetObject instanceof TSUIElement) {
             TSUIElement uiElement = (TSUIElement)targetObject;
             // A non-element target, a null expression or a null name gives false rather than an
             // exception.
             if (getRegularExpression() != null && uiElement.getName() != null) {
                 // An invalid expression makes compile throw PatternSyntaxException out of this
                 // check.
                 Matcher lineCounter = Pattern.compile(getRegularExpression(), getFlags()).matcher(uiElement.getName());
                 // The regular expression must match the whole name, so "a|ab" matches "ab".
                 if (lineCounter.matches()) {
                     return true;
                 }
             }
         }
         return false;
     }

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
