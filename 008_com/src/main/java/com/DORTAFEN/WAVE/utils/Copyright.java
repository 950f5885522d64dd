package com.DORTAFEN.WAVE.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specify Copyright information for this class.
 */

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Copyright {

	/**
	 * With CLASS retention the value is kept in class files but cannot be read by reflection at
	 * run time.
	 */
	String[] value();
}
