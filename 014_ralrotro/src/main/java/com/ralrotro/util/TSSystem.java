package com.ralrotro.util;

import com.ralrotro.common.SizedHashSet;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Provides methods for tracing, error checking, access checks and
 * miscellaneous utilities.
 * <p>
 * Class name patterns that may use reflection are registered through
 * {@link #useReflection(String)}. A star can be used as a wildcard in
 * the pattern.
 */
public abstract class TSSystem {

    // Debugging, profiling, error reporting methods.

    /**
     * Sets the debug level to a given int value.
     * <p>
     * The debug level can be set to any value in interval [DEBUG_NONE...DEBUG_DEBUG]
     */
    public static void setDebugLevel( int debug ) {
        // Any int is accepted. All output checks use >=, so a higher level also prints everything
        // a lower level prints.
        debugLevel = debug;
    }

    /**
     * Returns the current debug level used by the library. See {@link TSSystem#setDebugLevel}
     * for a list of debug levels.
     */
    public static int getDebugLevel() {
        return debugLevel;
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#println(Object, int)
     */
    public static void println( Object o ) {
        println( o, DEBUG_ERROR );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@code level}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#println(Object)
     */
    public static void println( Object o, int level ) {
        // A message prints when the current level is at least the given level. At the default
        // DEBUG_NONE, only messages of level 0 or lower appear.
        if ( debugLevel >= level ) {
            System.err.println( o );
        }
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(String, int)
     */
    public static void print( String s ) {
        print( s, DEBUG_ERROR );
    }

    /**
     * Outputs a message followed by a line break if {@link #getDebugLevel()}
     * is greater than or equal to {@code level}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(String)
     */
    public static void print( String s, int level ) {
        if ( debugLevel >= level ) {
            // Unlike print(Object, int), this ends the line. A String argument picks this overload
            // over print(Object).
            System.err.println( s );
        }
    }

    /**
     * Outputs a blank line if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     * @see TSSystem#println(Object, int)
     */
    public static void println() {
        // DEBUG_ERROR is an int, so this resolves to println(int) and prints a blank line, not the
        // number.
        println( DEBUG_ERROR );
    }

    /**
     * Outputs a blank line if {@link #getDebugLevel()}
     * is greater than or equal to {@code level}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#println(Object)
     */
    public static void println( int level ) {
        if ( debugLevel >= level ) {
            System.err.println();
        }
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#println(Object, int)
     */
    public static void println( double param ) {
        println( param, DEBUG_ERROR );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@code level}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#println(Object)
     */
    public static void println( double param, int level ) {
        if ( debugLevel >= level ) {
            System.err.println( param );
        }
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#println(Object, int)
     */
    public static void println( boolean param ) {
        println( param, DEBUG_ERROR );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@code level}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#println(Object)
     */
    public static void println( boolean param, int level ) {
        if ( debugLevel >= level ) {
            System.err.println( param );
        }
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(Object, int)
     */
    public static void print( Object o ) {
        print( o, DEBUG_ERROR );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@code level}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(Object)
     */
    public static void print( Object o, int level ) {
        if ( debugLevel >= level )
            System.err.print( o );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(Object, int)
     */
    public static void print( double param ) {
        print( param, DEBUG_ERROR );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@code level}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(Object)
     */
    public static void print( double param, int level ) {
        if ( debugLevel >= level )
            System.err.print( param );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(Object, int)
     */
    public static void print( boolean param ) {
        print( param, DEBUG_ERROR );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@code level}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(Object)
     */
    public static void print( boolean param, int level ) {
        if ( debugLevel >= level )
            System.err.print( param );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(Object, int)
     */
    public static void print( long param ) {
        print( param, DEBUG_ERROR );
    }

    /**
     * Outputs a message if {@link #getDebugLevel()}
     * is greater than or equal to {@code level}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#print(Object)
     */
    public static void print( long param, int level ) {
        // An int argument resolves to this overload rather than the double one, since widening to
        // long is preferred.
        if ( debugLevel >= level ) {
            System.err.print( param );
        }
    }

    /**
     * Outputs a {@link Throwable} if {@link #getDebugLevel()}
     * is greater than or equal to {@link #DEBUG_ERROR}.
     */
    public static void printException( Throwable t ) {
        printException( t, DEBUG_ERROR );
    }

    /**
     * Outputs a {@link Throwable} if {@link #getDebugLevel()}
     * is greater than or equal to the specified level.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#printException(Throwable)
     */
    public static void printException( Throwable t, int level ) {
        if ( debugLevel >= level ) {
            // The trace goes to System.err, like the other output methods.
            t.printStackTrace();
        }
    }

    /**
     * Prints the message as an exception trace if the debug level allows it
     * and then calls
     * {@link System#exit(int) System.exit(1)}.
     */
    public static void fail( String msg ) {
        // The trace prints only at DEBUG_ERROR or above. At the default level the VM exits with
        // status 1 without any output.
        printException( new Throwable( msg ) );
        System.exit( 1 );
    }

    /**
     * Raises an exception if expr is false.
     * @see TSSystem#tsAssert(boolean, String)
     * @exception RuntimeException
     */
    public static void tsAssert( boolean expr ) {
        if ( !expr ) {
            // This check runs regardless of debug level and of the VM's -ea switch, unlike the
            // assert statement.
            throw new RuntimeException( "assertion failed" );
        }
    }

    /**
     * If expr is false raises an exception with the given message.
     * assert is active regardless of the debug level.
     * @exception RuntimeException
     */
    public static void tsAssert( boolean expr, String msg ) {
        if ( !expr ) {
            throw new RuntimeException( msg );
        }
    }

    /**
     * Throws only when expr is false and the current debug level is at least the given one. The
     * parameter hides the static field debugLevel, so isDebugLevelOn receives the argument.
     */
    public static void tsAssert( boolean expr, String msg, int debugLevel ) {
        if ( ( !expr ) && ( isDebugLevelOn( debugLevel ) ) ) {
            throw new RuntimeException( msg );
        }
    }

    /**
     * Calls {@link TSSystem#fail(String)} if expr is false.
     */
    public static void check( boolean expr ) {
        if ( !expr ) {
            // check ends the VM through fail, while tsAssert throws and lets the caller recover.
            fail( "Checkpoint failed" );
        }
    }

    /**
     * Calls {@link TSSystem#fail(String)} with the given message if expr is false.
     */
    public static void check( boolean expr, String msg ) {
        if ( !expr ) {
            fail( msg );
        }
    }

    /**
     * Replaces all occurrences of <code>old</code> in string <code>text</code>
     * with string <code>w</code>
     * @param text string to parse.
     * @param old string to replace.
     * @param w string to insert.
     * @return A parsed string.
     */
    public static String replace( String text, String old, String w ) {
        if ( text == null ) {
            return null;
        }
        // A new String is returned even when nothing matches, so the result is never the same
        // instance as text.
        String parsedString = new String( text );

        if ( old == null || old.length() == 0 ) {
            return parsedString;
        }
        if ( w == null ) {
            // A null replacement deletes every occurrence.
            w = "";
        }

        int pos = 0;
        int start = w.length();
        int end = old.length();

        while ( ( pos = parsedString.indexOf( old, pos ) ) != -1 ) {
            parsedString = parsedString.substring( 0, pos ) + w + parsedString.substring(
                    pos + end );
            // Skipping past the inserted text keeps w from being matched again when it contains
            // old. For example, replace("a.b", ".", "..") gives "a..b".
            pos += start;
        }
        return parsedString;
    }

    /**
     * Returns <i>true</i>, if JDK version is 1.5 (JAVA5) or above, otherwise returns <i>false</i>.
     */
    public static boolean isJVM15orAbove() {
        // The major version is read from java.version, taking the minor number in the 1.x
        // numbering, so "1.6.0_45" yields 6 and "11.0.2" yields 11.
        String javaVersion = System.getProperty("java.version");
        if ( javaMajorVersion( javaVersion ) >= 5 ) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether the JVM is JAVA6 or above.
     *
     * @return {@code true} if JDK version is 1.6 (JAVA6) or above;
     * {@code false} otherwise.
     */
    public static boolean isJVM16() {
        String javaVersion = System.getProperty("java.version");
        // Same major version test as isJVM15orAbove, against 6.
        if ( javaMajorVersion( javaVersion ) >= 6 ) {
            return true;
        }
        return false;
    }

    private static int javaMajorVersion( String javaVersion ) {
        String[] parts = javaVersion.split( "\\D+" );
        int major = ( parts.length > 0 && parts[0].length() > 0 ) ? Integer.parseInt( parts[0] ) : 0;
        if ( major == 1 && parts.length > 1 ) {
            major = Integer.parseInt( parts[1] );
        }
        return major;
    }

    /**
     * Return the tooltip format. The default format is "&lt;html&gt;%TOOLTIP%&lt;/html&gt;"
     * @return the tooltip format.
     */
    public static String getToolTipFormat() {
        return toolTipFormat;
    }

    /**
     * Set the tooltip format. The format must contain TOOLTIP_PLACEHOLDER in order
     * to indicate the position of the tooltip in the format.
     * @param format the tooltip tooltip format.
     */
    public static void setToolTipFormat( String format ) {
        // The format is stored unchecked. Without TOOLTIP_PLACEHOLDER, no position is marked for
        // the tooltip.
        toolTipFormat = format;
    }

    static boolean applet = false;

    /**
     * Flag identifying if applet execution context should be used or
     * application context. Returns <code>true</code> if system properties
     * cannot be read.
     */
    public static boolean isApplet() {
        // Under a restrictive security manager these reads throw, and any failure is taken to mean
        // an applet context. Otherwise the flag set through setApplet decides.
        try {
            System.getProperty( "java.class.path" );
            System.getProperty( "java.home" );
            System.getProperty( "user.dir" );
            System.getProperty( "user.home" );
            System.getProperty( "user.name" );
        }
            catch (Throwable t) {
                return true;
            }
        return applet;
    }

    /**
     * Sets the flag identifying that applet execution context should be used or
     * application context. This method provides convenience, and should only be
     * used if the execution context cannot be automatically determined during
     * invocation of the isApplet() method.
     */
    public static void setApplet( boolean val ) {
       applet = val;
    }

    /**
     * Checks whether the application has read access to files.
     */
    public static boolean hasFileReadAccess() {
        try {
            SecurityManager securityManager = System.getSecurityManager();
            if ( securityManager != null ) {
                // "<<ALL FILES>>" is the FilePermission name covering every file. With no security
                // manager installed, access is always reported.
                securityManager.checkRead( "<<ALL FILES>>" );
            }
            return true;
        }
            catch (SecurityException e) {
                return false;
            }
    }

    /**
     * Checks whether the application has write access to files.
     */
    public static boolean hasFileWriteAccess() {
        try {
            SecurityManager securityManager = System.getSecurityManager();
            if ( securityManager != null ) {
                securityManager.checkWrite( "<<ALL FILES>>" );
            }
            return true;
        }
            catch (SecurityException e) {
                return false;
            }
    }

    /**
     * Checks whether the application has access to clipboard.
     */
    public static boolean hasClipboardAccess() {
        try {
            SecurityManager securityManager = System.getSecurityManager();
            if ( securityManager != null ) {
                securityManager.checkPermission(new java.awt.AWTPermission("accessClipboard"));
            }
            return true;
        }
            catch (SecurityException e) {
                return false;
            }
    }

    /**
     * Checks whether the application has access to print jobs.
     */
    public static boolean hasPrinterAccess() {
        try {
            SecurityManager securityManager = System.getSecurityManager();
            if ( securityManager != null ) {
                securityManager.checkPrintJobAccess();
            }
            return true;
        }
            catch (SecurityException e) {
                return false;
            }
    }

    // Miscellaneous utility methods

	/**
	 * Prefixes the url with the default protocol String if no protocol information was found and returns the url.
	 * Disregards the input string if the protocol information already exists.
	 */
	public static URL getValidatedURL(String url) {
		URL reborn = null;
		// Null, empty or blank input yields null.
		if (url == null || url.trim().length() == 0) {
			return reborn;
		}

		String URL_WITHOUT_PROTOCOL = url;

		boolean hasValidProtocol = false;
		for (int i = 0; i < VALID_PROTOCOLS.length; i++) {
			// This is a plain prefix test, so any string starting with one of these words, with or
			// without "://", is kept as given.
			if (url.startsWith(VALID_PROTOCOLS[i])) {
				hasValidProtocol = true;
				break;
			}
		}

		if (!hasValidProtocol && url.indexOf("://") == -1) {
			URL_WITHOUT_PROTOCOL = getDefaultURLProtocol() + url;
		}

		try {
			// A malformed result yields null instead of an exception.
			reborn = new URL(URL_WITHOUT_PROTOCOL);
		} catch (MalformedURLException e) {
			// A malformed url yields null.
		}
		return reborn;
	}


    static String defaultProtocol = "http://";

    /**
     * Sets default protocol
     */
    public static void setDefaultURLProtocol(String protocol) {
        // The value is prepended verbatim, so it must include the "://" separator.
        defaultProtocol = protocol;
    }

    /**
     * Returns default protocol
     */
    public static String getDefaultURLProtocol() {
        return defaultProtocol;
    }

    /**
     * Tests for equality between two objects.
     */
    public static boolean equals(Object obj1, Object obj2) {
        // Identity also covers two nulls. When only obj1 is null, obj2.equals(null) decides.
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 != null) {
            return obj1.equals(obj2);
        }
        if (obj2 != null) {
            return obj2.equals(obj1);
        }
        return false;
    }

    /**
     * Returns the shared Boolean instance for the given value.
     */
    public static Boolean valueOf(boolean param) {

        if (param) {
            return Boolean.TRUE;
        }
        else {
            return Boolean.FALSE;
        }

    }

    /**
     * Dispatches all pending events.
     */
    public static void doEvents() {
        // Event queue used to dispatch the pending system events.
        class EventQueueExtension extends EventQueue {

            /**
             * Dispatches all pending events.
             */
            public void drainEvents() {

                EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
                // The loop runs until the queue is empty, so events posted while dispatching are
                // drained too. Each event is dispatched on the calling thread.
                while (eventQueue.peekEvent() != null) {
                    try {
                        // An interrupt while taking the event is swallowed, and the loop tries
                        // again.
                        super.dispatchEvent(eventQueue.getNextEvent());
                    }
                    catch (InterruptedException e) {
                        // Ignore any exception from invocation
                    }
                }
            }

        }
        (new EventQueueExtension()).drainEvents();
    }

    // Returns whether the debug level is on.
    public static boolean isDebugLevelOn( int checkedDebugLevel ) {
        // Same >= test as the output methods.
        return debugLevel >= checkedDebugLevel;
    }

    /**
     * Platform line separator, read once at class initialization.
     */
    public static String eol =
    System.getProperty( "line.separator" );

    // Variables

    // allowed debug levels
    public static final int DEBUG_NONE = 0; // nothing
    /**
     * Levels are cumulative: each level also enables everything below it.
     */
    public static final int DEBUG_ERROR = 1; // errors
    public static final int DEBUG_WARNING = 2; // errors and warnings
    public static final int DEBUG_DEBUG = 3; // everything

    // Valid url protocols.
    public final static String[] VALID_PROTOCOLS = {"http",
                                                    "https",
                                                    "ftp",
                                                    "chrome",
                                                    "gopher",
                                                    "about",
                                                    "file"};

    /**
     * This field is not final, but toolTipFormat is built from its value at class initialization.
     * Reassigning it later does not change the stored format.
     */
    static public String TOOLTIP_PLACEHOLDER = "%TOOLTIP%";

    /**
     * applet tooltip format:
     * %TOOLTIP% text will be replaced by the tooltip.
     */
    static String toolTipFormat = "<html>" + TSSystem.TOOLTIP_PLACEHOLDER + "</html>";

    // Variables
    private static int debugLevel = DEBUG_NONE; // off

    /**
     * Names a reflection target for
     * {@link TSSystem#useReflection(ReflectionTarget)}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#useReflection(String)
     */
    public static class ReflectionTarget implements Serializable {

        private static final long serialVersionUID = 1L;

        // Protected member variable
        protected String value;

        // Constructors

        /**
         * Specifies the name for this instance.
         */
        public ReflectionTarget( String nameOfTarget ) {
            value = nameOfTarget;
        }

        // Default passes a blank.
        protected ReflectionTarget() {
            this("");
        }

        // Accessor methods

        // Returns the name used to configure this instance.
        public String getValue() {
            return value;
        }

        // Display methods

        // Returns the name used to configure this instance.
        @Override
        public String toString() {
            // A null name makes toString throw NullPointerException.
            return getValue().toString();
        }

    }

    // Methods

    /**
     * Permits reflection for the type, as named in <i>nameOfType</i>.
     */
    public static void useReflection( String nameOfType ) {
        // Duplicates collapse because reflectionAllowList is a set. A '*' in the name acts as a
        // wildcard.
        reflectionAllowList.add(nameOfType);
    }

    /**
     * Permits reflection for the type named by the target's
     * {@link ReflectionTarget#toString()}.
     * <p>
     * <i>See also:</i>
     * @see TSSystem#useReflection(String)
     */
    public static void useReflection( ReflectionTarget target ) {
        if ( target != null ) {
            // A null target is ignored.
            useReflection(target.toString());
        }
    }

    /**
     * Runs the Java VM garbage collector.
     * <p>
     * If {@code synchronous} is <code>false</code>, the garbage collection
     * is run on a new thread; otherwise it is run on the calling thread.
     * <p>
     * Also note that garbage collection is not guaranteed. The JVM can and
     * will ignore requests to immediately run garbage collection.
     *
     * @param synchronous if <code>true</code>, the garbage collection runs
     * on the calling thread
     */
    public static void runGarbageCollection(boolean synchronous) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                System.gc();
                System.runFinalization();
                // The second collection reclaims objects whose finalizers ran in between.
                System.gc();
            }
        };
        // Run on a new thread unless synchronous.
        if ( synchronous == false ) {
            ( new Thread(run, "TSGarbageCollection") ).start();
        }
        else {
            // In synchronous mode the caller blocks until both collections and finalization
            // return.
            run.run();
        }
    }

    // Does nothing.
    public static void checkReflection(String className) {
    }

    /**
     * Returns <code>true</code> if the class is a trusted system class or
     * matches one of the patterns registered with {@link #useReflection(String)}.
     *
     * @param className The name of the class, as returned by {@link Class#getName()},
     * {@link Class#getCanonicalName()}, etc.
     */
    private static boolean isTrustedClass(String className) {
        // Trust com.* (except com.ralrotro), javax.*, java.*, sun.* and org.* classes.
        if ((className != null) &&
            (((className.startsWith("com.") && !className.startsWith("com.ralrotro"))) ||
             (className.startsWith("javax.")) || (className.startsWith("java.")) ||
             (className.startsWith("sun.")) || (className.startsWith("org.")))) {
            // The com. prefix test leaves out this library's own com.ralrotro packages, which
            // must match a registered pattern.
            return true;
        }
        // Check to see if there is an appropriate match against the allowed values.
        synchronized (reflectionAllowList) {
            // Iterating a synchronized set requires holding its lock, otherwise a concurrent
            // useReflection could break the iteration.
            Iterator matcher = reflectionAllowList.iterator();
            while (matcher.hasNext()) {
                String next = (String)matcher.next();
                boolean match = true;
                /*
                 * Split the pattern at the wildcards and match the parts
                 * in order against the input.
                 */
                String[] fields = next.split("\\*");
                // Pattern parts are searched in order with indexOf and are not anchored at either
                // end of the name. "com.x.*View" splits into "com.x." and "View", and a trailing
                // star adds no part.
                int index = 0;
                for (int i = 0; i < fields.length; i++) {
                    index = className.indexOf(fields[i], index);
                    if (index == -1) {
                        match = false;
                    }
                }
                if (match == true) {
                    return match;
                }
            }
        }
        return false;
    }

    /*
     * Class name patterns that are allowed to use reflection.
     */
    static Set reflectionAllowList = Collections.synchronizedSet(new SizedHashSet());

}
