package com.ralrotro.util.swing.locale;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class is used internally to display messages
 * in the Graph Editor and other components as needed. It is a singleton.
 * Call <code>getInstance()</code> to get the singleton.
 * <p>
 * The class does not provide localization yet.
 */
public class TSMessage {
/**
 * A singleton instance.
 */
static TSMessage instance;

/**
 * Internal locale representation.
 */
private Locale locale;

/**
 * The resource bundle used to store string values.
 */
private ResourceBundle bundle;
/*
 * Prefix for the messaging package.
 */
static final String packagePrefix = "com.ralrotro.util.swing.locale."; 

/**
 * The constructor is private.<br>
 * Use <i>getInstance()</i> to get a reference to the Singleton.
 */
private TSMessage() {
	// getBundle throws MissingResourceException if no MessagesBundle exists in this package. In
	// that case no instance is stored and the next call tries again.
	locale = new Locale("US");
	bundle = ResourceBundle.getBundle(
			packagePrefix + "MessagesBundle", locale);
}
	/**
	 * Retrieves the <code>TSMessage</code> instance.
	 *
	 * @return The <code>TSMessage</code> instance
	 */
static TSMessage getInstance() {
	// The instance is created on the first call, and every later call returns that same instance.
	if (instance == null) {
		instance = new TSMessage();
	}
	return instance;
}
	/**
	 * Retrieves the mnemonic String associated with a specified key.
	 * This performs the same operations as
	 * TSMessage.getInstance().getMessageString(key).
	 *
	 * @param key A <code>String</code> to which to get the Mnemonic String.
	 * @return The internationalized <code>String</code> for the specified key.
	 */
public static String getString(String key){
	return TSMessage.getInstance().getMessageString(key);
}
/**
 * Retrieves the mnemonic String associated with a specified key, and then
 * formats it using the specified array of arguments using
 * <i>java.text.MessageFormat</i>. The result is prefixed with "#" so that
 * it is shown as is when passed to <code>getMessageString</code>.
 *
 * @param key The <code>String</code> to which to get the Mnemonic String.
 * @param arguments The array of objects to format the return String.
 * @return The internationalized <code>String</code> for the specified key.
 */
public static String getFormattedString(String key, Object[] arguments) {
	// The "#" prefix makes a later getMessageString call return this text as is. For example,
	// "Open {0}" with {"a.txt"} yields "#Open a.txt".
	return "#" + MessageFormat.format(getString(key), arguments);
}

	/**
	 * Retrieves the mnemonic String associated with a specified key.
	 *
	 * @param key A <code>String</code> to which to get the Mnemonic String.
	 * @return The internationalized <code>String</code> for the specified key.
	 */
public String getMessageString(String key){
	String originalKey = key;
	// "#Hello" returns "Hello" without any bundle lookup.
	if (originalKey.startsWith("#")) {
		// internationalization not required, will show message as is
		return originalKey.substring(1);
	} else {
		// shorten keys so that the properties file is more manageable
		if (key.length() > 80)
			key = key.substring(0, 40) + " ... " +
				key.substring(key.length() - 40);
		// A 100-character key becomes the first 40 characters, " ... ", and the last 40, which is
		// 85 characters. Spaces, colons, commas and newlines then become "_", so "File not found:
		// x" turns into "File_not_found__x".
		key = key.replaceAll(" |:|,|\n", "_");
		// Collections.list copies every bundle key on each call. Bundle values use "_" for spaces,
		// and these are turned back into spaces here.
		if ( Collections.list(bundle.getKeys()).contains(key) ) {
			return bundle.getString(key).replaceAll("_", " ");
		} else {
			// key ends with a space too
			if (originalKey.endsWith(" "))
				originalKey = 
					originalKey.substring(0, originalKey.length() - 1) + "_";
			
			// create key because it does not exist yet
			boolean keysNeeded = false;
			try {
				if (keysNeeded) {
					properties.put(key, originalKey);
					
					properties.store(
							new FileOutputStream("GeneratedMessagesBundle.properties"), 
							"Messages Bundle");
				}
				
				// An unknown key returns its own text with every "_" shown as a space, including
				// underscores that were in the caller's text.
				return originalKey.replaceAll("_", " ");
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	
	return "?";
}

private Properties properties = new Properties();
}
