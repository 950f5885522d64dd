/*
 * Turns expression strings into tokens for the evaluator manager. scanTokens runs each character
 * through a small state machine and returns, in order, plain text, "<name>", "<<name>>" and
 * "$name(...)" tokens. splitParameters breaks a function's argument text at top-level commas, and
 * handleSpecialCharacters removes escaping backslashes. A backslash makes the next character
 * literal in both scanners, and the backslash itself stays in their output. Most error locations
 * add the caller's offset, so text parsed from inside an argument reports positions within the
 * whole expression.
 */
package com.ralrotro.util.evaluator;

import com.ralrotro.common.ExtendedLinkedList;

import java.util.List;

/**
 * Responsible for scanning an expression string and creating a list of tokens.
 * 
 */
public class TSExpressionScanner {
    
    public final static char OPEN_BRACKET = '<';
    public final static char CLOSED_BRACKET = '>';
    public final static char FUNCTION_DELIMITER = '$';
    public final static char OPEN_PARANTHESIS = '(';
    public final static char CLOSED_PARANTHESIS = ')';
    public final static char PARAMETER_SEPARATOR = ',';
    /**
     * Only the state checks skip an escaped character; the character and its backslash still stay
     * in the token text.
     */
    private final static char ESCAPE_CHARACTER = '\\';
    
    /**
     * IDLE lies between tokens and TEXT is inside plain text. OPEN_ATTRIBUTE follows one '<',
     * ATTRIBUTE_NAME follows a second '<', and ATTRIBUTE_CLOSING follows the first '>' of
     * "<<...>>". FUNCTION_START follows '$', and FUNCTION_BODY lies inside the function's
     * parentheses.
     */
    final static int STATE_IDLE = 0;
    final static int STATE_TEXT = 1;
    final static int STATE_OPEN_ATTRIBUTE = 2;
    final static int STATE_ATTRIBUTE_NAME = 3;
    final static int STATE_ATTRIBUTE_CLOSING = 4;
    final static int STATE_FUNCTION_START = 5;
    final static int STATE_FUNCTION_BODY = 6;
    
    /**
     * Splits the parameters by comma delimiter. Takes into account the parenthesis and the escaped
     * commas enclosed inside the strings.
     * 
     */
    static List splitParameters(String parameterExpression) {
        List returnList = new ExtendedLinkedList();
        int expressionLength = parameterExpression.length();
        
        // An empty input gives an empty list, not a list holding one empty string.
        if ( expressionLength > 0 ) {
            // innerCount is the parenthesis depth, so commas inside nested calls are not split
            // points. For example, "a, $f(b, c)" gives "a" and " $f(b, c)", keeping the leading
            // space for the caller to strip.
            int strPtr = 0, i = 0, innerCount = 0;
            boolean isEscaped = false;
            
            for ( ; i < expressionLength; i++ ) {
                char currChar = parameterExpression.charAt(i);
                
                // An escaped comma or parenthesis neither splits the text nor changes the depth.
                if ( !isEscaped ) {
                    // the character is not escaped
                    if ( currChar == PARAMETER_SEPARATOR && innerCount == 0 ) {
                        // the found parameter - put it in the array
                        returnList.add(parameterExpression.substring(strPtr, i));
                        strPtr = i+1;
                    } else if ( currChar == OPEN_PARANTHESIS ) {
                        // inner parenthesis - increment counter
                        innerCount++;
                    } else if (currChar == CLOSED_PARANTHESIS) {
                        // inner parenthesis - decrement counter
                        innerCount--;
                    }
                }
                
                // check if the current char is escape
                isEscaped = (currChar == ESCAPE_CHARACTER && !isEscaped);
            }
            
            // After the loop, strPtr is at most i, so the last piece is always added, even when
            // empty: "a," gives "a" and "".
            if ( strPtr <= i ) {
                returnList.add(parameterExpression.substring(strPtr));
            }
        }
        
        return returnList;
    }
    
    /**
     * Splits an expression into text, attribute, global value and function call tokens.
     * The offset is added to the locations reported in error messages.
     */
    static List scanTokens(String expression, int expressionStartOffset) throws TSEvaluationException {
        // the value of the current state
        int currentState = STATE_IDLE;
        // isEscaped holds only while looking at the single character right after an unescaped
        // backslash.
        boolean isEscaped = false;
        int currentValueStart = 0;
        int parenthesisNestingLevel = 0;
        
        List returnList = new ExtendedLinkedList();
        int i = 0;
        
        for ( ; i < expression.length(); i++ ) {
            char c = expression.charAt(i);
            
            if ( !isEscaped ) {
                switch ( c ) {
                    // start of attribute or named expression
                    case OPEN_BRACKET:
                        // open bracket tells the expression tokenizer
                        // that it is encountering an attribute or global value expression.
                        if ( currentState == STATE_IDLE ) {
                            currentState = STATE_OPEN_ATTRIBUTE;
                            // currentValueStart marks the '<', so the emitted token keeps its
                            // brackets for createLeafNode to recognize.
                            currentValueStart = i;
                        } else if ( currentState == STATE_TEXT ) {
                            // add previous text
                            returnList.add(expression.substring(currentValueStart, i));
                            currentState = STATE_OPEN_ATTRIBUTE;
                            currentValueStart = i;
                        } else if ( currentState == STATE_OPEN_ATTRIBUTE ) {
                            // A second '<' before any '>' switches to the "<<name>>" form, which
                            // needs two closing brackets.
                            currentState = STATE_ATTRIBUTE_NAME;
                        } else if ( currentState != STATE_FUNCTION_BODY ) {
                            throw new TSEvaluationException("\""+OPEN_BRACKET+"\" character is illegal at location "+(expressionStartOffset+i));
                        }
                        break;
                    // end of attribute name or a separate closed bracket
                    case CLOSED_BRACKET:
                        // closed bracket ends an attribute or global value expression
                        if ( currentState == STATE_OPEN_ATTRIBUTE ) {
                            String attribute = expression.substring(currentValueStart, i+1);
                            // The length of 2 counts the two brackets, so "<>" is rejected and
                            // "<a>" is accepted.
                            if ( attribute.length() > 2 ) {
                                returnList.add(attribute);
                                currentState = STATE_IDLE;
                            } else {
                                throw new TSEvaluationException("Empty attribute name not allowed at location "+currentValueStart);
                            }
                        } else if ( currentState == STATE_ATTRIBUTE_NAME ) {
                            currentState = STATE_ATTRIBUTE_CLOSING;
                        } else if ( currentState == STATE_ATTRIBUTE_CLOSING ) {
                            String attribute = expression.substring(currentValueStart, i+1);
                            // The length of 4 counts the four brackets, so "<<>>" is rejected and
                            // "<<x>>" (length 5) is accepted.
                            if ( attribute.length() > 4 ) {
                                returnList.add(attribute);
                                currentState = STATE_IDLE;
                            } else {
                                throw new TSEvaluationException("Empty attribute name not allowed at location "+currentValueStart);
                            }
                        } else if ( currentState != STATE_FUNCTION_BODY ) {
                            throw new TSEvaluationException("\""+CLOSED_BRACKET+"\" character is illegal at location "+(expressionStartOffset+i));
                        }
                        break;
                    case FUNCTION_DELIMITER:
                        // The name characters after '$' fall to the default branch, which leaves
                        // FUNCTION_START unchanged until '(' arrives.
                        if ( currentState == STATE_IDLE ) {
                            // start of function, e.g. $concat(param1, param2, ...)
                            currentState = STATE_FUNCTION_START;
                            currentValueStart = i;
                        } else if ( currentState == STATE_TEXT ) {
                            // function found in the previous text
                            returnList.add(expression.substring(currentValueStart, i));
                            currentState = STATE_FUNCTION_START;
                            currentValueStart = i;
                        } else if ( currentState != STATE_FUNCTION_BODY ) {
                            throw new TSEvaluationException("\""+FUNCTION_DELIMITER+"\" character is illegal at location "+(expressionStartOffset+i));
                        }
                        break;
                    case OPEN_PARANTHESIS:
                        // An unescaped '(' is legal only right after a function name or inside a
                        // function body, so the plain text "a(b)" throws unless its parenthesis is
                        // escaped.
                        if ( currentState == STATE_FUNCTION_START ) {
                            // process the function but ignore the inner parenthesis
                            currentState = STATE_FUNCTION_BODY;
                            parenthesisNestingLevel = 1;
                        } else if ( currentState == STATE_FUNCTION_BODY ) {
                            parenthesisNestingLevel += 1;
                        } else {
                            throw new TSEvaluationException("\""+OPEN_PARANTHESIS+"\" character is illegal at location "+(expressionStartOffset+i));
                        }
                        break;
                    case CLOSED_PARANTHESIS:
                        // end of function
                        if ( currentState == STATE_FUNCTION_BODY && --parenthesisNestingLevel == 0 ) {
                            returnList.add(expression.substring(currentValueStart, i+1));
                            currentState = STATE_IDLE;
                        }
                        break;
                    default:
                        // Outside IDLE, an ordinary character just extends the current text,
                        // attribute or function token.
                        if ( currentState == STATE_IDLE ) {
                            currentValueStart = i;
                            currentState = STATE_TEXT;
                        }
                        break;
                }
            }
            
            // An escaped backslash does not escape the character after it, so two backslashes in a
            // row cancel out.
            isEscaped = ( c == ESCAPE_CHARACTER && !isEscaped );
        }
        
        // check if there are some characters left
        if ( currentState == STATE_TEXT ) {
            // Text that runs to the end is the only unfinished token accepted. An open bracket or
            // an unclosed function throws, and its reported location i equals the expression
            // length.
            returnList.add(expression.substring(currentValueStart));
        } else if ( currentState == STATE_OPEN_ATTRIBUTE || currentState == STATE_ATTRIBUTE_NAME || currentState == STATE_ATTRIBUTE_CLOSING ) {
            throw new TSEvaluationException("\""+OPEN_BRACKET+"\" character at location "+(expressionStartOffset+i)+" is not closed");
        } else if (currentState == STATE_FUNCTION_START || currentState == STATE_FUNCTION_BODY) {
            throw new TSEvaluationException("Function defined at location "+(expressionStartOffset+i)+" is not properly parameterized");
        }
        
        return returnList;
    }
    
    /**
     * These string forms let TSEvaluatorManager.createLeafNode match token ends. It checks the
     * double brackets first, so "<<x>>" is not mistaken for the attribute "<x>".
     */
    static final String CLOSED_PARANTHESIS_STRING = Character.toString(CLOSED_PARANTHESIS);
    static final String OPEN_BRACKET_STRING = Character.toString(OPEN_BRACKET);
    static final String CLOSED_BRACKET_STRING = Character.toString(CLOSED_BRACKET);
    static final String DOUBLE_OPEN_BRACKET = new String(new char[] {OPEN_BRACKET, OPEN_BRACKET});
    static final String DOUBLE_CLOSED_BRACKET = new String(new char[] {CLOSED_BRACKET, CLOSED_BRACKET});
    
    /**
     * Removes the escaping backslashes from the string. A backslash that is itself
     * escaped by a preceding backslash is kept.
     */
    public static String handleSpecialCharacters(String srcStr) {
        // Each pass deletes the backslash at escPos and resumes searching one character later in
        // the shortened string, so the character after it is always kept. For example, "a\$b"
        // becomes "a$b", and a backslash pair becomes a single backslash.
        int escPos = srcStr.indexOf('\\');
        if ( escPos == -1 ) {
            // no slash - return the same string
            return srcStr;
        } else {
            int oldescPos;
            String resultStr = srcStr;
            
            while ( escPos != -1 ) {
                String frontStr = resultStr.substring(0, escPos);
                String backStr = resultStr.substring(escPos+1);
                resultStr = frontStr + backStr;
                
                // get the new escape char position
                oldescPos = escPos+1;
                escPos = resultStr.indexOf('\\', oldescPos);
            }
            
            return resultStr;
        }
    }
    
    public static final String CONDITION_DELIMITER = "TS_CONDITION_";
    
}
