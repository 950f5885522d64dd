package com.ralrotro.util.evaluator;

import com.ralrotro.common.AbstractEvaluator;
import com.ralrotro.common.AttributeExpression;
import com.ralrotro.common.ConcatExpression;
import com.ralrotro.common.ConstantExpression;
import com.ralrotro.common.ConversionException;
import com.ralrotro.common.ConverterRegistry;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.Expression;
import com.ralrotro.common.FunctionCall;
import com.ralrotro.common.GlobalValueExpression;
import com.ralrotro.common.NamedExpression;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Maintains a registry of evaluator functions, their descriptions, parameters and groups,
 * and evaluates expressions using them. Expressions may contain constants, attribute
 * references ("&lt;name&gt;"), global values ("&lt;&lt;name&gt;&gt;") and function calls
 * ("$name(arguments)"). Parsed syntax trees are cached per expression string.
 *
 * @see TSEvaluationException
 * @see TSEvaluatorManagerInterface
 */
public class TSEvaluatorManager
    implements TSEvaluatorManagerInterface
{
    
    /**
     * Returns the evaluator manager instance.
     *
     */
    protected static TSEvaluatorManagerInterface getEvaluatorManagerInstance()
    {
        // Shared instance created when the class loads. The static getAttributeName parses through
        // it, so those calls also fill its syntax tree cache.
        return evaluatorManagerInstance;
    }
    
    /**
     * Returns the attribute name for the given attribute expression.
     *
     */
    public static String getAttributeName( String attributeExpression )
    {
        TSEvaluatorManagerInterface evaluatorManager = getEvaluatorManagerInstance();
        
        if ( attributeExpression != null )
        {
            try
            {
                Expression expressionTree = evaluatorManager.getSyntaxTree( attributeExpression );
                
                if ( expressionTree instanceof NamedExpression )
                {
                    return ( (NamedExpression) expressionTree ).getName();
                }
                else
                {
                    return null;
                }
            }
            catch ( TSEvaluationException ex )
            {
                // A syntax error is not reported; it gives the same null as an expression that is
                // not a NamedExpression.
                return null;
            }
        }
        
        return null;
    }
    
    
    /**
     * Constructs an instance holding a registry of function definitions and an evaluation
     * engine. The number of functions in the instance is expected to be
     * <code>DEFAULT_EXPECTED_NUMBER_FUNCTIONS</code>.
     * 
     * @see #DEFAULT_EXPECTED_NUMBER_FUNCTIONS
     */
    public TSEvaluatorManager()
    {
        this( DEFAULT_EXPECTED_NUMBER_FUNCTIONS );
    }
    
    /**
     * Initializes a map for storing names of the evaluators indexed by the function name (which used in expressions)
     * and descriptions of these evaluators. Instances of the expected size are created.
     */
    public TSEvaluatorManager( int expectedNumberOfFunctions )
    {
        evaluators = new TSHashMap( expectedNumberOfFunctions );
        descriptions = new TSHashMap( expectedNumberOfFunctions );
        functionParameters = new TSHashMap( expectedNumberOfFunctions );
        functionParameterDescriptions = new TSHashMap( expectedNumberOfFunctions );
        optionalParameterCounts = new TSHashMap(expectedNumberOfFunctions);
        // The syntax tree cache is not sized by the function count, and the group map is created
        // at its declaration.
        syntaxTreeCache = new TSHashMap();
    }
    
    /**
     * Performs multithread-safe registration of the functionParameters.
     *
     */
    public void registerFunctionParameters( String functionName,
                                            List functionParameters )
    {
        // Replaces any earlier list for the name. Only this method and registerFunction take
        // syncLock.
        synchronized ( syncLock )
        {
            this.functionParameters.put( functionName, functionParameters );
        }
    }
    
    /**
     * Returns a list of parameter names for the given function name.
     *
     */
    public List getFunctionParameters( String functionName )
    {
        // Null when nothing was registered for the name.
        return (List) functionParameters.get( functionName );
    }
    
    /**
     * Returns a list of descriptions of parameters used by the given function.
     *
     */
    public List getFunctionParameterDescriptions( String functionName )
    {
        return (List) functionParameterDescriptions.get( functionName );

    }
    
    
    /**
     * Returns the amount of optional parameters used by the given function.
     *
     */
    public int getOptionalFunctionParameters( String functionName ) {
        // The name must have gone through registerFunction; with no stored count the unboxing
        // throws NullPointerException.
        return ((Integer)optionalParameterCounts.get( functionName )).intValue();
    }
    
    /**
     * Registers a function with its description, group, evaluator, parameter names,
     * parameter descriptions and number of optional parameters. This method is multithread-safe.
     */
    public void registerFunction( String functionName, String description, String functionGroup,
        TSEvaluator functionEvaluator, List parameterNameList, List parameterDescriptions, int nbOptionalParameters )
    {
        // A null name registers nothing. For the other arguments a null leaves the earlier entry
        // for that name unchanged, so repeated calls can fill in single fields. The optional count
        // is always overwritten.
        if ( functionName == null )
        {
            return;
        }

        //synchronize the block;
        synchronized ( syncLock )
        {
            // put the function into the map
            if ( functionEvaluator != null )
            {
                evaluators.put( functionName, functionEvaluator );
            }
            // put in the function description
            if ( description != null )
            {
                descriptions.put( functionName, description );
            }
            // updates the registry of function parameters
            if ( parameterNameList != null )
            {
                functionParameters.put( functionName, parameterNameList );
            }
            // updates the registry of description of function parameters
            if ( parameterDescriptions != null )
            {
                functionParameterDescriptions.put( functionName, parameterDescriptions );
            }

            if ( functionGroup != null )
            {
                // Groups keep insertion order because functionGroups is a LinkedHashMap; a new
                // group is appended at the end.
                List flist = (List) functionGroups.get( functionGroup );

                // new group - add it to the map
                if ( flist == null )
                {
                    flist = new ExtendedLinkedList();
                    functionGroups.put( functionGroup, flist );
                }

                // Entries are compared by toString, so a function is listed at most once per group
                // even if it is registered again.
                Iterator it = flist.iterator();

                // search though the list if function is present
                boolean found = false;

                while ( it.hasNext() && found == false )
                {
                    Object f = it.next();

                    // function found
                    if ( f.toString().equals( functionName ) )
                    {
                        found = true;
                    }
                }

                // function not found, add it to the group
                if ( found == false )
                {
                    // Appended, so within a group functions appear in the order of their first
                    // registration.
                    flist.add( functionName );
                }
            }
            optionalParameterCounts.put( functionName, new Integer(nbOptionalParameters) );
        }
    }
    /**
     * Unregisters a function with the given name.
     *
     */
    public void unregisterFunction( String functionName )
    {
        if ( functionName == null )
        {
            return;
        }

        evaluators.remove( functionName );
        descriptions.remove( functionName );
        functionParameters.remove( functionName );
        functionParameterDescriptions.remove( functionName );
        // The name is removed from every group; a group left empty stays in the map.
        Iterator it = functionGroups.values().iterator();

        while ( it.hasNext() )
        {
            List flist = (List) it.next();

            flist.remove( functionName );
        }
    }
    /**
     * Clears the registered functions and their descriptions.
     */
    public void clearFunctions()
    {
        // The syntax tree cache is kept; only tsFinalize clears it.
        evaluators.clear();
        descriptions.clear();
        functionParameters.clear();
        functionParameterDescriptions.clear();
        functionGroups.clear();
        optionalParameterCounts.clear();
    }
    /**
     * Returns the evaluator for a function.
     */
    public TSEvaluator getEvaluator( String function )
    {
        return (TSEvaluator) evaluators.get( function );
    }
    /**
     * Returns the description for a function.
     */
    public String getDescription( String function )
    {
        return (String) descriptions.get( function );
    }
    /**
     * Returns the group map.
     */
    public Map getFunctionGroupMap()
    {
        // The live map is returned, not a copy, so changes made through it alter the registry.
        return functionGroups;
    }
    /**
     * Converts the object to string. Strings are returned as they are, other
     * objects are converted using the US locale. A null object returns null.
     */
    public static String convertToString( Object value ) throws TSEvaluationException
    {
        if ( value == null )
        {
            return null;
        }

        // This is an exact class check, and since String is final every string takes this branch.
        if ( String.class == value.getClass() )
        {
            return value.toString();
        }
        else
        {
            try
            {
                // Non-strings are converted with the US locale, independent of the JVM default.
                return (String) ConverterRegistry.convert( value, String.class, Locale.US );
            }
            catch ( ConversionException e )
            {
                throw new TSEvaluationException( e.getMessage() );
            }
        }
    }

    /**
     * Converts the object to list. If the object is a list then the same object
     * is returned. If the value is a string then the list of strings separated by '|' is returned.
     * If neither of two cases above, then a list with one element is returned.
     * A null object will return a null list.
     */
    public static List convertToList( Object value )
    {
        List list = null;
        if ( value == null )
        {
            list = null;
        }
        else if ( value instanceof List )
        {
            // The caller's list itself is returned, so later changes are shared.
            list = (List) value;
        }
        else if ( value instanceof String )
        {
            // Splits on every '|' with no escaping and keeps empty pieces: "a||b" gives ["a", "",
            // "b"], "a|" gives ["a", ""] and "" gives [""].
            list = new TSArrayList();
            String str = (String) value;
            int strlen = str.length();
            int pos = 0;
            for ( int i = 0; i < strlen; i++ )
            {
                if ( str.charAt( i ) == '|' )
                {
                    list.add( str.substring( pos, i ) );
                    pos = i + 1;
                }
            }
            list.add( str.substring( pos, strlen ) );
        }
        else
        {
            list = new TSArrayList( 1 );
            list.add( value );
        }
        return list;
    }

    /**
     * Iterates through the collection and adds all the non-Collection
     * objects to ExtendedLinkedList, and for all Collection objects nested in the given
     * object this method recursively gets the sub-collection's objects and
     * adds them also to ExtendedLinkedList (so building flat list of all items).
     */
    public static List flattenList( Collection objects )
    {
        List temp = new ExtendedLinkedList();

        // Depth-first, so nested items keep their order: [1, [2, [3]], 4] becomes [1, 2, 3, 4].
        for ( Object next : objects )
        {
            if ( next instanceof Collection )
            {
                temp.addAll( flattenList( (Collection) next ) );
            }
            else
            {
                temp.add( next );
            }
        }
        return temp;
    }

    /**
     * Converts the object to a date. Dates are returned as they are, other
     * objects are converted using the US locale. A null object returns null.
     */
    public static Date convertToDate( Object value ) throws TSEvaluationException
    {
        if ( value != null )
        {
            // An exact class check, so subclasses of Date go to the converter instead of being
            // returned as they are.
            if ( Date.class != value.getClass() )
            {
                try
                {
                    // Non-dates are parsed with the US locale, not the JVM default.
                    return (Date) ConverterRegistry.convert( value, Date.class, Locale.US );
                }
                catch ( ConversionException e )
                {
                    throw new TSEvaluationException( e.getMessage() );
                }
            }
            else
            {
                return (Date) value;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Converts the object to boolean. Booleans are returned as they are, other
     * objects are converted.
     * Null value is evaluated as false.
     */
    public static Boolean convertToBoolean( Object value ) throws TSEvaluationException
    {
        if ( value != null )
        {
            if ( Boolean.class != value.getClass() )
            {
                try
                {
                    // No locale is passed for the boolean conversion.
                    return (Boolean) ConverterRegistry.convert( value, Boolean.class );
                }
                catch ( ConversionException e )
                {
                    throw new TSEvaluationException( e.getMessage() );
                }
            }
            else
            {
                return (Boolean) value;
            }
        }
        else
        {
            // Null counts as false, so evaluateAsBoolean does not fail on a null result.
            return Boolean.FALSE;
        }
    }

    /**
     * Converts the given object to int using the Integer class converter.
     * A null value is converted to zero.
     *
     * @param value The value to be converted.
     * @return The integer representation of the value.
     * TSEvaluationException If error occurs.
     */
    public static int convertToInteger( Object value ) throws TSEvaluationException
    {
        Integer intValue = null;
        if ( value != null )
        {
            if ( Integer.class != value.getClass() )
            {
                try
                {
                    intValue = (Integer) ConverterRegistry.convert( value, Integer.class, Locale.US );
                }
                catch ( ConversionException e )
                {
                    throw new TSEvaluationException( e.getMessage() );
                }
            }
            else
            {
                intValue = (Integer) value;
            }
        }
        // A null input, or a null converter result, gives 0, so a missing value cannot be told
        // apart from zero.
        if ( intValue != null )
        {
            return intValue.intValue();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Converts the given object to long using the Long class converter.
     *
     * @param value The value to be converted.
     * @return The long representation of the value.
     * TSEvaluationException If error occurs.
     */
    public static Long convertToLong( Object value ) throws TSEvaluationException
    {
        if ( value != null )
        {
            if ( Long.class != value.getClass() )
            {
                try
                {
                    return (Long) ConverterRegistry.convert( value, Long.class, Locale.US );
                }
                catch ( ConversionException e )
                {
                    throw new TSEvaluationException( e.getMessage() );
                }
            }
            else
            {
                return (Long) value;
            }
        }
        else
        {
            // Unlike convertToInteger, null stays null here.
            return null;
        }
    }

    /**
     * Converts the given object to double using the Double class converter.
     *
     * @param value The value to be converted.
     * @return The double representation of the value.
     * TSEvaluationException If error occurs.
     */
    public static Double convertToDouble( Object value ) throws TSEvaluationException
    {
        if ( value != null )
        {
            if ( Double.class != value.getClass() )
            {
                try
                {
                    return (Double) ConverterRegistry.convert( value, Double.class, Locale.US );
                }
                catch ( ConversionException e )
                {
                    throw new TSEvaluationException( e.getMessage() );
                }
            }
            else
            {
                return (Double) value;
            }
        }
        else
        {
            return null;
        }
    }
    
    
    // ==========================================================================
    //
    // Implementation
    //
    // ==========================================================================
    
    
    /**
     * Refers to the evaluator manager. It contains the expression evaluators.
     */
    static protected TSEvaluatorManagerInterface evaluatorManagerInstance = new TSEvaluatorManager();
    
    /**
     * Registry allowing one to register evaluator functional objects using the function
     * name as a key.
     */
    private Map evaluators;
    
    /**
     * The registry of function descriptions keyed by the function name.
     */
    private Map descriptions;
    
    /**
     * The registry holding lists of function parameters keyed by the function name.
     */
    private Map functionParameters;
    private Map functionParameterDescriptions;
    
    /**
     * The registry of the number of optional parameters keyed by the function name.
     */
    private Map optionalParameterCounts;
    
    /**
     * The evaluators are grouped by categories.
     */
    private LinkedHashMap functionGroups = new LinkedHashMap();
    
    /**
     * A cache of all the syntax trees, which map name to expression.
     */
    private Map syntaxTreeCache;
    
    
    
    
    /**
     * Evaluates an expression against the passed on attributed object and
     * evaluation context.
     * 
     * @throws TSEvaluationException if an error occurs when processing the expression.
     */
    public Object evaluate( String expression, TSAttributedObject attributedObject, TSContext context )
    throws TSEvaluationException
    {
        Object result = null;
        
        // A null expression gives null without parsing.
        if ( expression != null )
        {
            // Trees are cached per expression string, so repeated evaluation reuses the parse.
            Expression syntaxTree = getSyntaxTree( expression );
            if ( syntaxTree != null )
            {
                // evaluate the expression
                result = syntaxTree.evaluate(attributedObject, context);
            }
        }
        
        return result;
    }
    
    
    /**
     * Evaluates the string for the given attributed object and context
     * according to expression. It has the same behavior as evaluate method but convert
     * the resulting object to string.
     */
    public String evaluateAsString( String expression, TSAttributedObject attributedObject, TSContext context )
    throws TSEvaluationException
    {
        return convertToString(evaluate(expression, attributedObject, context));
    }
    
    /**
     * Evaluates the int by converting the result to int value.
     */
    public int evaluateAsInteger( String expression, 
            TSAttributedObject attributedObject, TSContext context ) throws TSEvaluationException
    {
        // A null result gives 0.
        return convertToInteger( evaluate(expression, attributedObject, context) );
    }
    
    
    /**
     * Evaluates the boolean meaning of the expression.
     * 
     * @return the boolean value of the expression.
     */
    public boolean evaluateAsBoolean( String expression, 
            TSAttributedObject attributedObject, TSContext context ) throws TSEvaluationException
    {
        // Unboxes the convertToBoolean result, so a null result gives false.
        return convertToBoolean(evaluate(expression, attributedObject, context));
    }
    
    /**
     * Evaluates the Double value of the expression.
     * @return The value that represents the result of evaluating the expression as a double.
     *		   <code>null</code> if the expression evaluates to <code>null</code>.
     */
    public Double evaluateAsDouble( String expression, 
            TSAttributedObject attributedObject, TSContext context ) throws TSEvaluationException
    {
        return convertToDouble(evaluate(expression, attributedObject, context));
    }
    
    
    /**
     * Evaluates the list for the given attributed object and context
     * according to expression. It has the same behavior as evaluate method but convert
     * the resulting object to a list.
     */
    public List evaluateAsList( String expression, 
            TSAttributedObject attributedObject, TSContext context ) throws TSEvaluationException
    {
        List list = null;
        Object result = evaluate( expression, attributedObject, context );
        // Unlike convertToList, a string result is wrapped as one element and is not split on '|'.
        // A List is returned as is, and null stays null.
        if( result instanceof List )
        {
            list = (List) result;
        }
        else if(result != null)
        {
            list = new ExtendedLinkedList();
            list.add( result );
        }
        
        return list;
    }
    
    /**
     * A utility method for function argument count validation. If the number of parameters
     * provided is less than the minimum or greater than the minimum plus the optional count
     * it throws an exception with appropriate message.
     * 
     * @throws TSEvaluationException with validation message
     */
    public static void checkParameterCount(String functionName, int min, int max, int actual) throws TSEvaluationException
    {
        // The third argument is the number of optional parameters and is added to min for the
        // upper bound. For example, min 2 and 1 accept 2 or 3 arguments, and 4 reports "cannot
        // take more than 3".
        if(min > actual)
        {
            TSEvaluationException exception = new TSEvaluationException( "Function " + functionName + " requires " + min
                    + " parameter(s)." );
            throw exception;
        }
        else if( min+max < actual )
        {
            TSEvaluationException exception = new TSEvaluationException( "Function " + functionName + " cannot take more than " + (min+max)
                    + " parameter(s)." );
            throw exception; 
        }
    }
    
    /**
     * Returns a syntax tree for an expression string. The tree is cached in the manager so that
     * subsequent calls with the same expression string return the cached tree.
     * 
     * @throws TSEvaluationException if there is a syntax error in the expression string.
     */
    public Expression getSyntaxTree(String expression) throws TSEvaluationException
    {
        // On a miss the tree is built and stored while holding the cache's lock. A parse that
        // throws stores nothing, so a bad expression is parsed and reported again on every call.
        Expression returnValue = (Expression)syntaxTreeCache.get(expression);
        
        if(returnValue == null)
        {
            synchronized ( syntaxTreeCache )
            {
                returnValue = createSyntaxTree(expression);
                
                syntaxTreeCache.put(expression, returnValue);
            }
        }
        
        return returnValue;
    }
    
    /**
     * Creates a syntax tree for a given expression
     * starting at position zero.
     *
     * @throws TSEvaluationException Exception thrown if the syntax is incorrect.
     */
    private Expression createSyntaxTree(String expression)
    throws TSEvaluationException
    {
        // Top-level expressions start at offset 0. Nested arguments pass their own offsets, so
        // error locations and node positions refer to the full expression.
        return createSyntaxTree(expression, 0);
    }
    
    /**
     * Creates a syntax tree for an expression string. The position on the original expression
     * string can be provided using the "startPosition" argument. The tree is not cached
     * automatically (unlike "getSyntaxTree()" method).
     * 
     * @throws TSEvaluationException if there is a syntax error in the expression string.
     */
    private Expression createSyntaxTree(String expression, int startPosition) throws TSEvaluationException
    {
        // holder of the evaluator
        AbstractEvaluator evaluatorNode = null;

        // Error locations reported by the scanner already include startPosition.
        List tokens = TSExpressionScanner.scanTokens(expression, startPosition);

        // A single token becomes the node directly. Zero tokens (an empty expression) or several
        // tokens become a ConcatExpression.
        if(tokens.size() == 1)
        {
            String token = (String)tokens.get(0);
            
            if(token.startsWith(String.valueOf(TSExpressionScanner.FUNCTION_DELIMITER)))
            {
                // function call node
                evaluatorNode = createFunctionNode(token, startPosition);
            }
            else
            {
                // leaf node (constant, named or attribute expression)
                evaluatorNode = createLeafNode(token, startPosition);
            }
        }
        else
        {
            // concatenated expression
            ConcatExpression concatEvaluator = new ConcatExpression(this);
            
            int currentPos = startPosition;

            for (Iterator it = tokens.iterator(); it.hasNext(); )
            {
                String token = it.next().toString();
                if(token.startsWith(String.valueOf(TSExpressionScanner.FUNCTION_DELIMITER)))
                {
                    // function call node
                    concatEvaluator.addOperand(createFunctionNode(token, currentPos));
                }
                else
                {
                    // leaf node (constant, named or attribute expression)
                    concatEvaluator.addOperand(createLeafNode(token, currentPos));
                }

                // Offsets advance by token length: in "a<b>" the constant starts at 0 and the
                // attribute at 1.
                currentPos += token.length();
            }

            evaluatorNode = concatEvaluator;
        }

        // Sequence and depth hold the start and end offsets within the full expression; for "a<b>"
        // at offset 0 they are 0 and 4.
        evaluatorNode.setSequence(startPosition);
        evaluatorNode.setDepth(startPosition + expression.length());
        evaluatorNode.setName(expression);

        return evaluatorNode;
    }
    
    /**
     * Creates a leaf expression node.
     */
    private AbstractEvaluator createLeafNode(String token, int startPosition)
    {
        AbstractEvaluator evaluatorNode = null;
        // The double bracket test must come first, because "<<total>>" also starts with '<' and
        // ends with '>'. It yields the name "total", while "<width>" yields "width".
        if (token.startsWith(TSExpressionScanner.DOUBLE_OPEN_BRACKET) && token.endsWith(TSExpressionScanner.DOUBLE_CLOSED_BRACKET))
        {
            // named expression
            String name = token.substring(0, token.length() - 2).substring(2);
            evaluatorNode = new GlobalValueExpression(this, name);
        }
        else if (token.startsWith(TSExpressionScanner.OPEN_BRACKET_STRING) && token.endsWith(TSExpressionScanner.CLOSED_BRACKET_STRING))
        {
            // attribute name
            String name = token.substring(0, token.length() - 1).substring(1);
            evaluatorNode = new AttributeExpression(this, name);
        }
        else
        {
            // constant value
            evaluatorNode = new ConstantExpression(this, token);
        }

        evaluatorNode.setSequence(startPosition);
        evaluatorNode.setDepth(startPosition + token.length());
        evaluatorNode.setName(token);

        return evaluatorNode;
    }
    
    /**
     * Creates a function node.
     */
    private AbstractEvaluator createFunctionNode(String token, int startPosition)
    throws TSEvaluationException
    {
        AbstractEvaluator evaluatorNode = null;

        // The name runs from after '$' to the first '(' and the arguments from there to the last
        // ')', so nested calls stay inside the argument text.
        int openParanthesisPos = token.indexOf(TSExpressionScanner.OPEN_PARANTHESIS);
        int closeParanthesisPos = token.lastIndexOf(TSExpressionScanner.CLOSED_PARANTHESIS);
        // create a function call with arguments
        String name = token.substring(1, openParanthesisPos);
        FunctionCall functionEvaluator = new FunctionCall(this, name);

        List argumentTokens = TSExpressionScanner.splitParameters(token.substring(openParanthesisPos + 1, closeParanthesisPos));
        int currentPos = startPosition + openParanthesisPos + 1;

        for (Iterator it = argumentTokens.iterator(); it.hasNext(); )
        {
            String argument = it.next().toString();
            // One leading space after each comma is dropped and counted: for "$concat(<a>, b)" at
            // offset 0, "<a>" starts at 8 and "b" at 13.
            if(argument.startsWith(" "))
            {
                argument = argument.substring(1);
                currentPos++;
            }
            // Arguments are parsed through the uncached createSyntaxTree, so only whole
            // expressions are cached.
            functionEvaluator.addArgument(createSyntaxTree(argument, currentPos));
            // The extra 1 skips the comma that separated the arguments.
            currentPos += argument.length() + 1;
        }

        evaluatorNode = functionEvaluator;
        evaluatorNode.setSequence(startPosition);
        evaluatorNode.setDepth(startPosition + token.length());
        evaluatorNode.setName(token);

        return evaluatorNode;
    }
    
    /**
     * Parses an attribute value from the XML document.
     */
    public static String parseStringAttribute( String elementName, Element element )
    {
        return TSXMLUtilities.parseStringAttribute( elementName, element );
    }
    
    
    /**
     * Clears all registries and the syntax tree cache.
     */
    protected void tsFinalize() throws Throwable
    {
        // Unlike clearFunctions, this also empties the syntax tree cache.
        evaluators.clear();
        descriptions.clear();
        functionParameters.clear();
        functionParameterDescriptions.clear();
        optionalParameterCounts.clear();

        functionGroups.clear();

        syntaxTreeCache.clear();
    }

    /**
     * Finalizes the object.
     *
     * @see java.lang.Object#finalize()
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Reads the serialized object and recreates the lock.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        s.defaultReadObject();
        // syncLock is transient, so it is null after default deserialization and must be recreated
        // before any registration synchronizes on it.
        syncLock = new java.lang.Object();
    }
    
    
    
    
    /**
     * Evaluator tag name.
     */
    public static final String EVALUATOR = "EVALUATOR";
    
    /**
     * Initial capacity prediction for the data structures.
     */
    protected static final int DEFAULT_EXPECTED_NUMBER_FUNCTIONS = 60;
    
    // Serialization/internal version support
    
    /**
     * This is the serial version UID for this class.
     */
    private static final long serialVersionUID = 6667234289731650070L;
    
    
    
    // lock holder
    protected transient Object syncLock = new Object();
}
