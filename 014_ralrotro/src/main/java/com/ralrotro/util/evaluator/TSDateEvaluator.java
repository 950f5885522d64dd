package com.ralrotro.util.evaluator;

import com.ralrotro.common.ConversionException;
import com.ralrotro.common.ConverterRegistry;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSLocaleHelper;

import java.util.Date;
import java.util.Locale;

/**
 * Defines the date function set.
 */
public class TSDateEvaluator implements TSEvaluator
{
    // constants
    /**
     * Public [String] constant (see related function for description).
     */
    public static final String CURRENT_DATE = "currentDate";
    /**
     * Public [String] constant (see related function for description).
     */
    public static final String CONVERT_TO_DATE = "convertToDate";
    /**
     * Public [String] constant (see related function for description).
     */
    public static final String CONVERT_TO_DATE_IN_LOCALE = "convertToDateInLocale";
    /**
     * Public [String] constant (see related function for description).
     */
    public static final String FORMAT_DATE = "formatDate";
    
    /**
     * Evaluates a data object to get an expression.
     */
    public Object evaluate( TSEvaluatorData data ) throws TSEvaluationException
    {
        Object result = null;

        String functionName = data.getFunctionName();
        TSAttributedObject object = data.getAttributedObject();
        Object[] arguments = data.getArguments();
        
        boolean hasNullArguments = false;
        // The loop stops at the first null; a single null argument makes every function of this
        // set return null before any parameter count check runs.
        for ( int i = 0; i < arguments.length && !hasNullArguments; i++ )
        {
            hasNullArguments = arguments[i] == null;
        }
        
        // An unknown function name, a null attributed object or a null function name also give a
        // null result.
        if ( !hasNullArguments && object != null && functionName != null )
        {
            // evaluate the function
            if ( CURRENT_DATE.equals( functionName ) )
            {
                result = evaluateCurrentDate( arguments );
            }
            else if ( CONVERT_TO_DATE.equals( functionName ) )
            {
                result = evaluateConvertToDate( arguments );
            }
            else if ( CONVERT_TO_DATE_IN_LOCALE.equals( functionName ) )
            {
                result = evaluateConvertToDateInLocale( arguments );
            }
            else if ( FORMAT_DATE.equals( functionName ) )
            {
                result = evaluateFormatDate( arguments );
            }
        }
        return result;
    }
    
    private Object evaluateCurrentDate( Object[] arguments ) throws TSEvaluationException
    {
        // checkParameterCount takes a minimum and a count of optional parameters, so zero and zero
        // allow no arguments at all.
        TSEvaluatorManager.checkParameterCount( CURRENT_DATE, 0, 0, arguments.length );
        return new Date();
    }
    
    private Object evaluateConvertToDate( Object[] arguments ) throws TSEvaluationException
    {
        // One required and one optional argument: the value, then an optional format string.
        TSEvaluatorManager.checkParameterCount( CONVERT_TO_DATE, 1, 1, arguments.length );
        
        if ( arguments.length == 1 )
        {
            return convertToDate( arguments[0], null, null );
        }
        if ( arguments.length == 2 )
        {
            return convertToDate( arguments[0], arguments[1].toString(), null );
        }
        return null;
    }
    private Object evaluateConvertToDateInLocale( Object[] arguments ) throws TSEvaluationException
    {
        // Two required and one optional argument in the order value, locale, format; the format
        // comes last here although convertToDate takes it before the locale.
        TSEvaluatorManager.checkParameterCount( CONVERT_TO_DATE_IN_LOCALE, 2, 1, arguments.length );
        
        if ( arguments.length == 2 )
        {
            return convertToDate( arguments[0], null, arguments[1].toString() );
        }
        if ( arguments.length == 3 )
        {
            return convertToDate( arguments[0], arguments[2].toString(), arguments[1].toString() );
        }
        return null;
    }
    
    private Date convertToDate( Object object, String formatString, String localeString ) throws TSEvaluationException
    {
        // Dates and null pass through unchanged, so format and locale are ignored for them.
        // Without a locale string the JVM default locale is used.
        if( object instanceof Date || object == null )
        {
            return (Date) object;
        }
        
        Locale locale;
        if ( localeString == null )
        {
            locale = Locale.getDefault();
        }
        else
        {
            locale = TSLocaleHelper.getLocaleByXMLString( localeString );
        }
        
        try
        {
            if ( formatString == null )
            {
                return (Date) ConverterRegistry.convert( object, Date.class, locale );
            }
            else
            {
                return (Date) ConverterRegistry.convert( object, Date.class, formatString, locale );
            }
        }
        catch ( ConversionException cE )
        {
            // Only the converter's message is carried over.
            throw new TSEvaluationException( cE.getMessage() );
        }
    }
    
    private Object evaluateFormatDate( Object[] arguments ) throws TSEvaluationException
    {
        // Arguments are date, format and an optional locale; here the locale is third, unlike in
        // convertToDateInLocale.
        TSEvaluatorManager.checkParameterCount( FORMAT_DATE, 2, 1, arguments.length );
        
        Locale locale = null;
        if ( arguments.length == 3 )
        {
            locale = TSLocaleHelper.getLocaleByXMLString( arguments[2].toString() );
        }
        // Falls back to the JVM default locale when there is no locale argument or the helper
        // yields no locale.
        if ( locale == null )
        {
            locale = Locale.getDefault();
        }
        
        // The date argument is parsed with the US locale; the chosen locale is applied only to the
        // formatted output.
        Date date = TSEvaluatorManager.convertToDate( arguments[0] );
        String format = TSEvaluatorManager.convertToString( arguments[1] );
        
        try
        {
            return ConverterRegistry.convert( date, String.class, format, locale );
        }
        catch ( ConversionException conditionEvaluationException )
        {
            throw new TSEvaluationException( conditionEvaluationException.getMessage() );
        }
    }
    
    /**
     * This method should return the flag indicating if the param at the argumentIndex
     * should be evaluated.
     * This allows function argument values to be passed lazily
     * to the function. If the function needs to pass a value to another function
     * then it can force the argument to be evaluated.
     *
     * @param functionName The name of function
     * @param argumentIndex The index of the argument in the argument list (starts from zero)
     * @return boolean false, if the value of the argument should be passed lazily.
     */
    public boolean evaluateArgument( String functionName, int argumentIndex )
    {
        // Always true, so no argument of this function set is passed lazily.
        return true;
    }
    
    
    // Serialization/internal version support
    
    /**
     * This is the serial version UID for this class.
     */
    private static final long serialVersionUID = -3032605415281738975L;
    
}
