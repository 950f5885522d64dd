package com.ralrotro.common;

import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 *  Provides standard conversion for entry and display of <code>Date</code> instances.
 */
public class DateConverter extends LocaleConverter {

    /**
     * Does one of the following:
     * <ul>
     * <li>If <code>originalValue</code> is a string, converts it to a date.
     * <li>If <code>originalValue</code> is a date, converts it to a string.
     * </ul>
     *
     * @param originalValue the value to convert; must be either a <code>Date</code> or a <code>String</code>.
     * @param locale the locale to use when parsing or formatting <code>originalValue</code>.
     * @return a <code>Date</code> if <code>originalValue</code> is a string; otherwise, a <code>String</code>.
     *
     * @throws ConversionException one of the following exceptions was thrown:
     * <ul>
     * <li>the <code>originalValue</code> is not a string or a date.
     * <li><code>originalValue</code> is a string and could not be parsed.
     * </ul>
     */
    public Object convert(Object originalValue, Locale locale) throws ConversionException {
    	Object result = null;

    	// Convert!
    	if (originalValue != null) {
    		Class fromClass = originalValue.getClass();
    		// Both helper formats reject a null locale, so the default is substituted before any
    		// parsing or formatting.
    		if (locale == null) {
    			locale = Locale.getDefault();
    		}
			if (fromClass == String.class) {
				// Strings are tried against every predefined style rather than one fixed format;
				// see parseDateAnyStyle.
				result = parseDateAnyStyle(originalValue.toString(),locale);
			} else if (originalValue instanceof Date) {
				// Dates are always formatted in MEDIUM date and MEDIUM time style, so the output
				// carries the time of day as well.
				DateFormat format = getDateTimeFormat(locale);
				result = format.format((Date)originalValue);
	    	} else {
	    		throw new ConversionException2("Conversion is not defined for input class: ", fromClass);
	    	}
    	} // end if

    	return result;
    }

    /**
     * Does one of the following:
     * <ul>
     * <li>If <code>originalValue</code> is a string, converts it to a date using the specified pattern.
     * <li>If <code>originalValue</code> is a date, converts it to a string using the specified pattern.
     * </ul>
     *
     * @param originalValue the value to convert; must be either a <code>Date</code> or a <code>String</code>.
     * @param pattern the pattern to use for parsing or formatting <code>originalValue</code>, as specified by
     * 			<code>SimpleDateFormat.applyPattern</code>.
     * @param locale the locale to use when parsing or formatting <code>originalValue</code>.
     * @return a <code>Date</code> if <code>originalValue</code> is a string; otherwise, a <code>String</code>.
     *
     * @see SimpleDateFormat#applyPattern
	 *
     * @throws ConversionException one of the following exceptions was thrown:
     * <ul>
     * <li>the <code>originalValue</code> is not a string or a date.
     * <li><code>originalValue</code> is a string and could not be parsed.
	 * @throws ConversionException if <code>pattern</code> is an invalid date conversion pattern.
     * </ul>
     */
    public Object convert(Object originalValue, Object pattern, Locale locale) throws ConversionException {
    	Object result = null;

    	// Convert!
    	if (originalValue != null) {
    		Class fromClass = originalValue.getClass();
    		if (locale == null) {
    			locale = Locale.getDefault();
    		}
			if (fromClass == String.class) {
				try {
					// pattern is cast to String, so a non-string pattern raises ClassCastException
					// rather than a ConversionException.
					result = getPatternFormat((String)pattern, locale).parse((String)originalValue);
				} catch (ParseException e) {
					throw new ConversionException("Input string " + originalValue + " is not a valid date for format " + pattern);
				} catch (IllegalArgumentException e) {
					// Pattern errors surface as IllegalArgumentException from SimpleDateFormat and
					// are reported with their original message.
					throw new ConversionException("Invalid date conversion pattern: " + pattern + "\n" + e.getMessage());
				}
			} else if (originalValue instanceof Date) {
				try {
					result = getPatternFormat((String)pattern, locale).format((Date)originalValue);
				} catch (IllegalArgumentException e) {
					throw new ConversionException("Invalid date conversion pattern: " + pattern + "\n" + e.getMessage());
				}
	    	} else {
	    		throw new ConversionException2("Conversion is not defined for input class: ", fromClass);
	    	}
    	} // end if

    	return result;
    }

	/**
	 * Parse the string representing the date attempting to match 
	 * on a variety of format styles. if more than one is parsed successfully
	 * then the latest date should be used.
	 * 
	 * @param dateString the date string to parse
	 * @param locale the locale to parse within.
	 * @return the latest date
	 * @throws ConversionException2 if parse fails.
	 */
	private Date parseDateAnyStyle(String dateString, Locale locale)
		throws ConversionException2 {
		if (locale == null) 
			throw new IllegalArgumentException("Null locale not allowed!");
	
		// Every style that parses the string adds a date, so the list can hold up to 20 entries:
		// four date-only styles plus 16 date-time combinations.
		List result = new LinkedList();
		int[] styles = new int[] {
			DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT
	
		};
		
		for (int style = 0; style < styles.length; style ++) {
			Date date;
		
			try {
				// DateFormat.parse need not consume the whole string, so a date-time string can
				// also match a date-only style and yield midnight; the date-time result is then
				// not earlier, so taking the latest keeps the parsed time.
				date = SimpleDateFormat.getDateInstance(styles[style], locale).parse(dateString);
				if (date != null)
					result.add(date);
			} catch (ParseException ex) {
				// skip this one and hope for better luck with others.
			}
			for (int timeStyle = 0; timeStyle < styles.length; timeStyle ++) {
				try {
					date = SimpleDateFormat.getDateTimeInstance(styles[style], styles[timeStyle], locale).parse(dateString);
					if (date != null)
						result.add(date);
				} catch (ParseException ex) {
					// skip this one and hope for better luck with others.
				}
			}
		}
		// Only a string that no style accepts is rejected; differing results between styles are
		// resolved below, not reported.
		if (result.isEmpty())
			throw new ConversionException2("Invalid date specified: " + dateString, Date.class);
		else if (result.size() == 1) 
			return (Date)result.get(0);
		else {
			// select the latest date in the attempted set of formats
			TSSort.sort(result);
			return (Date)result.get(result.size() - 1);
		}
	}

    /**
     * Gets a format that uses the specified date pattern.
     *
     * @param pattern the pattern to use.
     * @return a {@link java.text.SimpleDateFormat SimpleDateFormat} instance.
     */
    private synchronized SimpleDateFormat getPatternFormat(String pattern, Locale locale) {
		if (locale == null) 
			throw new IllegalArgumentException("Null locale not allowed!");
		// One SimpleDateFormat is kept per converter: rebuilt when the locale changes, otherwise
		// given the new pattern; callers receive their own copy of it.
		if ((cachedPattern == null) || (!TSUtils.equal(locale, cachedLocale))) {
			cachedPattern = new SimpleDateFormat(pattern, locale);
			cachedLocale = locale;
		} else {
			cachedPattern.applyPattern(pattern);
		}
    	return (SimpleDateFormat)cachedPattern.clone();
    }

    /**
     * Gets a date-time format with the <code>MEDIUM</code> style.
     * @param locale the locale to use.
     * @return a {@link java.text.DateFormat DateFormat} instance.
     */
    private synchronized DateFormat getDateTimeFormat(Locale locale) {
		if (locale == null) 
			throw new IllegalArgumentException("Null locale not allowed!");
		// Cached per locale like the pattern format; the styles never change, so a matching locale
		// reuses it as is.
		if ((cachedFormat == null) || (!TSUtils.equal(locale, formatLocale))) {
			cachedFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
			formatLocale = locale;
		}
    	return (DateFormat)cachedFormat.clone();
    }

	//##################################################
	//  Public static methods
	//##################################################

    /**
     * Converts a date to a <code>String</code>.
     * @param date
     * @return the <code>String</code> representation of the date.
     */
    public static String formatDate(Date date) {
    	try {
			// Goes through the registry rather than this instance, and any ConversionException
			// becomes a null return.
			Object result = ConverterRegistry.convert(date, String.class);
			return (result == null) ? null : result.toString();
		} catch (ConversionException e) {
			return null;
		}
	}

    /**
     * Converts a <code>String</code> to a date.
     * @param datestring
     * @return the date represented by the string.
     */
    public static Date parseDate(String datestring) {
    	try {
			// A string that fails to parse returns null instead of throwing.
			return (Date)ConverterRegistry.convert(datestring, Date.class);
		} catch (ConversionException e) {
			return null;
		}
	}

	//##################################################
	//	Private variables
	//##################################################
    private SimpleDateFormat cachedPattern;
    private Locale cachedLocale;
    private DateFormat cachedFormat;
    private Locale formatLocale;
}
