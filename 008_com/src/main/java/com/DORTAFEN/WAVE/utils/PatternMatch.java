/*
 * Matches a string against a wildcard pattern, ignoring case: '%' matches exactly one character,
 * '*' matches any run, including none, and every other character must match itself.
 */
package com.DORTAFEN.WAVE.utils;

public class PatternMatch {
	
	public static final String PATTERN_SEPARATOR = ",";
	
	public static boolean isMatch(String checkString, String pattern) {
		
		if (checkString == null || pattern == null)	return false;
		int patternPos = 0;
		int i=0, j=0;
		for (i=0; i<checkString.length(); i++) {
			if (patternPos >= pattern.length()) return false;
			char patternChar = pattern.charAt(patternPos);
			char thisChar 	 = checkString.charAt(i);
			switch (patternChar) {
			case '%':
				break;
			case '*':
				if (patternPos >= pattern.length()-1) return true;
				for (j=i; j<checkString.length(); j++) {
					// Tries each suffix from i onward against the rest of the pattern, so '*'
					// first absorbs zero characters.
					if (isMatch(checkString.substring(j), pattern.substring(patternPos+1))) return true;
				}
				return false;
			default:
				if (Character.toUpperCase(thisChar) != Character.toUpperCase(patternChar)) return false;
			}
			patternPos++;
		}
		// Once the input is used up, only trailing '*' may remain in the pattern.
		for (j=patternPos; j<pattern.length(); j++) {
			if (pattern.charAt(j) != '*') break;
		}
		patternPos = j;
		if (patternPos != pattern.length()) return false;
		return true;
	}
}
