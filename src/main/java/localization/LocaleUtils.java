/*
 * Checks a language tag against the locales this device offers.
 */
package localization;

import java.util.Locale;

/**
 * Turns the language preference into a Locale.
 */
public final class LocaleUtils {

    /**
     * The locale of a language tag ("de", "pt-BR"), or null when the tag is empty or names no
     * language this device has.
     */
    public static Locale fromTag(String tag) {
        if (tag == null || tag.isEmpty()) {
            return null;
        }
        Locale locale = Locale.forLanguageTag(tag);
        // Tags that parse to no language, such as ill-formed ones, give an empty language here.
        if (locale.getLanguage().isEmpty()) {
            return null;
        }
        for (Locale available : Locale.getAvailableLocales()) {
            // Only the language is compared, so "pt-BR" is returned whole when any Portuguese
            // locale exists, even one without Brazil.
            if (available.getLanguage().equals(locale.getLanguage())) {
                return locale;
            }
        }
        return null;
    }
}
