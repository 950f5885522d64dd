package com.ralrotro.util.condition;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches the value of an expression to a regular expression. The value must match the
 * regular expression exactly to satisfy this condition.
 * 
 */
public class TSMatchStringCondition extends TSAbstractCondition {
	/**
	 * Creates a regular expression condition.
	 * 
	 * @param valueID
	 *            The valueID to evaluate.
	 * @param regularExpression
	 *            The regular expression to evaluate.
	 * @param flags
	 *            Compilation flags for the pattern.
	 */
    public TSMatchStringCondition(String valueID, String regularExpression, 
            int flags) {
        this.valueID = valueID;
        this.regularExpression = regularExpression;
        this.flags = flags;
    }

	/**
     * Determines whether the object satisfies this condition.
     * 
     * @param manager
     *            The evaluator manager to use for evaluating attributes and
     *            other expressions.
     * @param object
     *            The object that is tested against the condition.
     * @param context
     *            The input context used to perform the test against the
     *            condition.
     * @return Returns true if the specified object satisfies the condition.
     */
    public boolean isSatisfied(TSEvaluatorManagerInterface manager, 
            Object object, TSContext context) {
        boolean isSatisfied = false;
        if (object instanceof TSAttributedObject) {
            TSAttributedObject element = (TSAttributedObject) object;
            // A null valueID or a null regular expression leaves the result false.
            if (valueID != null && this.regularExpression != null) {
                try {
                    String value = manager.evaluateAsString(valueID, element, 
                            context);
                    // A null value never matches, and the regular expression is then not
                    // evaluated.
                    if (value != null) {
	                    // The regular expression is itself evaluated against the element, so it
	                    // can come from an attribute or expression. A failed evaluation leaves the
	                    // result false.
	                    String evaluatedRegex = manager.evaluateAsString(
	                            regularExpression, element, context);
	                    // The pattern is compiled on every call, using the flags current at that
	                    // time.
	                    Matcher matcher = Pattern.compile(evaluatedRegex, 
	                    	       flags).matcher(value);
	                    // The regular expression must match the whole value. For example, "ab" on
	                    // "abab" does not span "abab", so the result is
	                    // false. "a|ab" on "ab" succeeds, because the branch "ab" spans the value.
	                    isSatisfied = matcher.matches();
                    }
                } catch (TSEvaluationException e) {
                    // Do nothing since default is already false.
                }
            }
        }
        return isSatisfied;
    }

	/**
	 * Gets the valueID.
	 * 
	 * @return the valueID.
	 */
	public String getValueID() {
		return valueID;
	}

	/**
	 * Gets the regular expression.
	 * 
	 * @return the regular expression.
	 */
	public String getRegularExpression() {
		return regularExpression;
	}
	
	/**
	 * Sets the regular expression string.
	 * 
	 * @param regularExpression
	 * 		The regular expression string
	 */
	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}

	/**
	 * Gets the compilation flags.
	 * 
	 * @return the compilation flags.
	 */
	public int getFlags() {
		return this.flags;
	}
	
	/**
	 * Sets the compilation flags.
	 * 
	 * @param flags
	 *            The compilation flags.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * The valueID that identifies the data value.
	 */
	private String valueID;

	/**
	 * The regular expression condition.
	 */
	private String regularExpression;

	/**
	 * Compilation flags for the pattern
	 */
	private int flags;

	/** Default serial version ID. */
	private static final long serialVersionUID = -2417128093445265909L;
}
