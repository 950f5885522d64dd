package com.ralrotro.common;

import com.ralrotro.util.TSUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 *	Provides fields and methods that convert between strings and numeric object
 *	types such as <code>Double</code>, <code>Float</code>, and <code>Long</code> 
 *  classes that subclass the <code>Number</code> class.
 *
 * <p>Number formats created here do not use grouping. Strings are parsed
 *	with the pattern <code>##0.#####E0</code> where the locale's format allows it,
 *	and the whole string must be consumed.
 */
public abstract class AbstractNumberConverter2 extends LocaleConverter {

    //##################################################
    //  Public static methods
    //##################################################


    /**
     * Gets a suitable <code>NumberFormat</code> instance for the specified
     * locale. The <code>NumberFormat</code> instance must be suitable for
     * writing out <code>Number</code>s.
     *
     * @param locale the locale to get the format for; if <code>null</code>,
     *			the default locale for this instance of Java will be used.
     * @return a <code>NumberFormat</code> suitable for writing out <code>Numbers</code>.
     */
	public NumberFormat getNumberFormat(Locale locale) {
		// Returns the cached instance for this converter, not a copy, so changes made to it
		// persist for later calls with the same locale.
		updateFormats(locale);
		return numberFormat;
	}

    /**
     * Gets a suitable <code>NumberFormat</code> instance for the default locale.
     * The <code>NumberFormat</code> instance must be suitable for writing out
     * <code>Number</code>s.
     *
     * @return a <code>NumberFormat</code> suitable for writing out <code>Numbers</code>.
     */
	public static NumberFormat getDefaultNumberFormat() {
		// Unlike getNumberFormat, this builds a new instance on every call.
		return createNumberFormat(Locale.getDefault());
	}

    /**
     * Gets a suitable <code>NumberFormat</code> instance for the specified
     * locale. The <code>NumberFormat</code> instance must be suitable for
     * writing out <code>Number</code>s.
     *
     * @param locale the locale to get the format for; if <code>null</code>,
     *			the default locale for this instance of Java will be used.
     * @return a <code>NumberFormat</code> suitable for writing out <code>Numbers</code>.
     */
	public static NumberFormat createNumberFormat(Locale locale) {
		NumberFormat formatter;
		if (locale != null) {
			formatter = NumberFormat.getNumberInstance(locale);
		} else {
			formatter = NumberFormat.getNumberInstance();
		}
		disableGrouping(formatter);
		return formatter;
	}

    /**
     * Gets a suitable <code>DecimalFormat</code> instance for the default locale.
     * The <code>DecimalFormat</code> instance must have the same properties as
     * a number format as returned by {@link #getNumberFormat getNumberFormat}.
     *
     * @return a <code>DecimalFormat</code> suitable for writing out <code>Numbers</code>.
     */
	public static DecimalFormat getDefaultDecimalFormat() {
		return getDecimalFormat(Locale.getDefault());
	}

	/**
     * Gets a suitable <code>DecimalFormat</code> instance for the specified locale.
     * The <code>DecimalFormat</code> instance must have the same properties as
     * a number format as returned by {@link #getNumberFormat getNumberFormat}.
     *
	 * @param locale the locale to get the format for; if <code>null</code>,
	 * 		the default locale for this instance of Java will be used.
	 * @return a <code>DecimalFormat</code> suitable for writing out <code>Number</code>s.
	 */
	public static DecimalFormat getDecimalFormat(Locale locale) {
		NumberFormat result = createNumberFormat(locale);
		// NumberFormat.getNumberInstance is not guaranteed to return a DecimalFormat; the fallback
		// uses a default-locale DecimalFormat with grouping also disabled.
		if ((result instanceof DecimalFormat) == false) {
			result = new DecimalFormat();
			disableGrouping(result);
		}
		return (DecimalFormat)result;
	}


    /**
     * This method is not implemented for this class, and thus throws an
     * <code>UnsupportedOperationException</code>.
     *
     * @param originalValue irrelevant.
     * @param pattern irrelevant.
     * @param locale irrelevant.
     * @return irrelevant.
     *
     * @throws UnsupportedOperationException always.
     */
    public Object convert(Object originalValue, Object pattern, Locale locale) throws ConversionException {
    	throw new UnsupportedOperationException("This converter is not customizable.");
    }

	//##################################################
	//  Protected static methods
	//##################################################

    /**
     * Turns off any grouping (such as "1,234") in the <code>NumberFormat</code>.
     *
     * @param format the format to modify.
     */
	private static void disableGrouping(NumberFormat format) {
		format.setGroupingUsed(false);
	}

    /**
     * Sets the minimum number of fraction digits to 1.
     * @param format format to adjust.
     * @return the format.
     */
	protected static NumberFormat withOneFractionDigit(NumberFormat format) {
		format.setMinimumFractionDigits(1);
		return format;
	}

    /**
     * Truncates the decimal portion of the number.
     *
     * @param n a number whose raw value is used.
     * @return the truncated number.
     */
	protected static double truncate(Number n) {
		double result = n.doubleValue();
		// Rounds toward zero: 2.7 gives 2.0 and -2.7 gives -2.0.
		if (result < 0) {
			result = StrictMath.ceil(result);
		} else {
			result = StrictMath.floor(result);
		}
		return result;
	}

	//##################################################
	//  Protected methods
	//##################################################
	/**
	 * Parse a String into a Number according to the locale.
	 * @param value String to be parsed.
	 * @param locale The locale in which to parse.
	 * @return the parse Number.
	 * @throws ConversionException thrown when value cannot be parsed.
	 */
	protected Number parseNumber(String value, Locale locale) throws ConversionException {
		// Make sure we consume the entire string!
		ParsePosition position = new ParsePosition(0);
		// Uppercasing with Locale.US lets a lowercase exponent such as "1.5e3" match the E of the
		// parse pattern, independent of the default locale's case rules.
		String newValue = value.trim().toUpperCase(Locale.US);
		// drop a leading plus sign unless a minus sign follows it
		if (newValue.length() > 1 && newValue.charAt(0) == '+' && newValue.charAt(1) != '-')
		{
			// DecimalFormat has no positive prefix by default, so "+5" would stop at the plus; "+"
			// alone and "+-5" are left to fail.
			newValue = newValue.substring(1);
		}

		String msg = "Input string " + value + " is not a number.";

		// Any exception thrown while parsing is reported as a conversion failure.
		Number newNumber;
		try {
			// parse with a ParsePosition returns null on failure instead of throwing; the position
			// check below rejects that case.
			newNumber = getParseFormat(locale).parse(newValue, position);
		} catch (Exception e) {
			throw new ConversionException(msg);
		}
		// Both checks are needed: "12abc" parses 12 but stops at index 2 of 5, while an empty
		// string leaves index 0 equal to its length but sets errorIndex to 0.
		boolean validNumber = position.getIndex() == newValue.length() && position.getErrorIndex() == -1;
		if (!validNumber) {
			throw new ConversionException(msg);
		}

		return newNumber;
	}

	private NumberFormat getParseFormat(Locale locale) {
		updateFormats(locale);
		return parseFormat;
	}

	private void updateFormats(Locale locale) {
		if (locale == null)
			locale = Locale.getDefault();
		// Two separate instances keep the parse pattern from changing the output format; both are
		// rebuilt only when the locale differs from the cached one.
		if ((numberFormat == null) || (parseFormat == null) || (!TSUtils.equal(locale, cachedLocale))) {
			numberFormat = createNumberFormat(locale);
			parseFormat = createNumberFormat(locale);
			// applyPattern keeps the format's locale symbols, so the decimal separator stays the
			// locale's; a format that is not a DecimalFormat parses with its default pattern.
			if (parseFormat instanceof DecimalFormat) {
				((DecimalFormat)parseFormat).applyPattern("##0.#####E0");
			}
			cachedLocale = locale;
		}
	}

    //##################################################
    //  Private fields
    //##################################################

    private NumberFormat numberFormat;
    private NumberFormat parseFormat;
	private Locale cachedLocale;
}
