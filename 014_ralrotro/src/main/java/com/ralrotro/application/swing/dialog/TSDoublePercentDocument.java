/*
 * Filters text typed into a Swing text document so it holds only digits, at most one decimal point
 * and at most one percent sign, and drops digits that would push the value above a maximum.
 * insertString first resets the shared flags (decimal point allowed, percent seen, percent
 * position) from the current text. It then asks acceptChar about each character and re-parses the
 * resulting text after every accepted digit.
 */
package com.ralrotro.application.swing.dialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts digits, a single decimal point and a single percent
 * sign, rejecting digits that would make the value exceed the maximum.
 */
public class TSDoublePercentDocument extends PlainDocument {
    public TSDoublePercentDocument(double max) {
        maximum = max;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

        if (str == null) {
            return;
        }

        // Multi-character inserts, or text without a '%', reset percent tracking.
        if (str.length()>1 || getText(0, getLength()).indexOf('%') == -1) {
            noPercentYet = true;
            percentPosition = -1;
        }

        if (str.length()>1 || getText(0, getLength()).indexOf('.') == -1) {
            decimalPointAllowed = true;
        }

        char[] source = str.toCharArray();
        char[] result = new char[source.length];
        int j = 0;

        for (int i = 0; i < result.length; i++) {
            if (acceptChar(source[i], offset)) {
                result[j++] = source[i];

                if (source[i] == '%') {
                    percentPosition = i + offset;
                }

                if (source[i] == '.') {
                    percentPosition++;
                } else if (source[i] != '%') {
                    char[] compare = new char[j];
                    for (int k = 0; k < j; k++) {
                        compare[k] = result[k];
                    }

                    // Builds the text as it would read with the characters kept so far; for
                    // example, "5%" with "0" typed at offset 1 reads "50%".
                    String value = (getText(0, offset) + String.copyValueOf(compare) + getText(offset, getLength() - offset)).trim();
                    double number;

                    if (noPercentYet) {
                        number = Double.valueOf(value);
                    } else {
                        // With a percent sign present, it is taken as the last character and is
                        // cut off before parsing.
                        number = Double.valueOf(value.substring(0, value.length() - 1));
                    }

                    // With maximum 100, "100%" passes but "1000%" drops the digit by stepping j
                    // back; a kept digit moves the percent position right.
                    if (number>maximum) {
                        result[j-1] = ' ';
                        j--;
                    } else {
                        if (!noPercentYet) {
                            percentPosition++;
                        }
                    }
                }
            }
        }

        super.insertString(offset, new String(result, 0, j), attr);
    }

    private boolean acceptChar(char c, int offset) {
        boolean ret = false;

        // An empty document may take a decimal point again.
        if (getLength() == 0) {
            decimalPointAllowed = true;
        }

        if (Character.isDigit(c) && (noPercentYet || offset <= percentPosition)) {
            ret = true;
        } else if (decimalPointAllowed && c == '.') {
            decimalPointAllowed = false;
            ret = noPercentYet || (offset <= percentPosition);
        }

        // Any '%' clears noPercentYet, so only the first '%' is kept.
        if (c == '%') {
            ret = noPercentYet;
            noPercentYet = false;
        }

        return ret;
    }

    double maximum;
    boolean decimalPointAllowed = true;
    boolean noPercentYet = true;
    int percentPosition = -1;
}
