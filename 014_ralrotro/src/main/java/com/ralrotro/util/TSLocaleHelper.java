package com.ralrotro.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helper methods to help set up locales associated with character sets.
 *
 * @tsalph
 */
public class TSLocaleHelper {

    /**
     * Built lazily by loadLocales together with localesByDisplayName. loadLocales is reached only
     * from the synchronized getters, so both fields are filled under the class lock.
     */
    private static List<Locale> locales = null;

    private static Map<String, Locale> localesByDisplayName = null;

    public static final String SYSTEM_LOCALE_DISPLAY_NAME = "Same As Application";

    /**
     * Returns list of available locales on the platform
     *
     * @tsalph
     */
    public synchronized static List<Locale> getAvailableLocales() {
        if (locales == null) {
            loadLocales();
        }

        // The same mutable list is handed to every caller. Changes made through it are seen by
        // later callers and are not reflected in localesByDisplayName.
        return locales;
    }

    /**
     * Returns locale with a given name specified in the GUI
     *
     * @tsalph
     */
    public synchronized static Locale getLocaleByDisplayName(String key) {
        if (localesByDisplayName == null) {
            loadLocales();
        }

        // Returns null for a name that was not stored. Only locales from the platform array are
        // stored, so the name used for a null locale is not among them.
        return localesByDisplayName.get(key);
    }

    /**
     * Returns display name for a given Locale
     *
     * @tsalph
     */
    public static String getLocaleDisplayName(Locale locale) {
        // A null locale stands for the application's own locale. Names are always rendered in US
        // English, so they match the keys stored by addLocale whatever the default locale is.
        String displayName = SYSTEM_LOCALE_DISPLAY_NAME;

        if (locale != null) {
            displayName = locale.getDisplayName(Locale.US);
        }

        return displayName;
    }

    /**
     * Returns String value of a Locale describing a language and a country to be
     * written to the XML file.
     *
     * @tsalph
     */
    public static String getLocaleXMLString(Locale locale) {
        String xmlString = null;

        if (locale != null) {
            // For example, French Canada gives "fr_CA" and a locale with no country gives "fr".
            // The variant is dropped, and a null locale yields null.
            xmlString = locale.getLanguage();
            String country = locale.getCountry();
            if (country != null && !country.equals("")) {
                xmlString += "_" + country; // NON-NLS
            }
        }

        return xmlString;
    }

    /**
     * Returns Locale for the given XML String representation of a Locale.
     *
     * @tsalph
     */
    public static Locale getLocaleByXMLString(String xmlString) {
        Locale locale = null;

        if (xmlString != null) {
            String language;
            String country = null;
            // This is the reverse of getLocaleXMLString: "fr_CA" gives language fr and country CA.
            // Parts after the second are ignored, and an empty string gives a locale with an empty
            // language.
            String[] splitResult = xmlString.split("_");
            if (splitResult.length == 1) {
                language = splitResult[0];
                locale = new Locale(language);
            } else {
                language = splitResult[0];
                country = splitResult[1];
                locale = new Locale(language, country);
            }
        }

        return locale;
    }

    /**
     * Loads available locales on the platform.
     *
     * @tsalph
     */
    private static void loadLocales() {

        // If a language maps to more than one country,
        // add the language/country mappings.  However,
        // don't add a language/empty country mapping unless
        // there is only one mapping for the language.
        Locale[] localeArray = Locale.getAvailableLocales();

        // The first pass counts, per ISO3 language, how many platform locales carry a country.
        final Map tempTable = new HashMap();
        for (int n = 0; n < localeArray.length; n++) {
            Locale tmp = localeArray[n];

            String country = tmp.getISO3Country();
            if (country != null && !country.equals("")) {
                String language = tmp.getISO3Language();
                Integer count = (Integer)tempTable.get(language);

                if (count == null) {
                    count = 1;
                } else {
                    count++;
                }
                tempTable.put(language, count);
            }
        }

        locales = new LinkedList<Locale>();
        localesByDisplayName = new HashMap<String, Locale>();
        for (int n = 0; n < localeArray.length; n++) {
            Locale tmp = localeArray[n];
            String language = tmp.getISO3Language();
            String country = tmp.getISO3Country();
            Integer count = (Integer)tempTable.get(language);

            // languages without any country-specific locale have no count
            if (count == null) {
                count = 0;
            }

            // For example, with en_US, en_GB and en the count for English is 2, so en_US and en_GB
            // are listed and bare en is not. With only de_DE and de the count is 1, so only de is
            // listed.
            if (count >= 2 && country != null && !country.equals("")) {
                addLocale(tmp);
            } else if (count < 2 && (country == null || TSUtils.equal(country, ""))) {
                addLocale(tmp);
            }
        }

        // sort for presentation
        TSSort.sort(locales, new Comparator()
        {
            @Override
            public int compare(Object first, Object second) {
                Locale firstLocale = (Locale)first;
                Locale secondLocale = (Locale)second;

                // Locales are ordered by their US-English display name, the same text used as the
                // map key.
                return firstLocale.getDisplayName(Locale.US).compareTo(
                        secondLocale.getDisplayName(Locale.US));
            }
        });
    }

    /**
     * Adds Locale
     *
     * @tsalph
     */
    private static void addLocale(Locale locale) {
        // When two locales share a display name, both stay in the list but the map keeps only the
        // later one.
        locales.add(locale);
        localesByDisplayName.put(getLocaleDisplayName(locale), locale);
    }

}
