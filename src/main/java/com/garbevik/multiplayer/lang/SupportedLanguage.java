/*
 * Lists the supported language codes and maps a Locale onto one of them, falling back to English.
 */
package com.garbevik.multiplayer.lang;

import java.util.Locale;

/**
 * The languages rooms are played in. Its text, the language code, is the part of the current rooms topic that selects
 * the language.
 */
public enum SupportedLanguage {
    EN("en"),
    ES("es"),
    DE("de");

    private final String languageCode;

    SupportedLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public String toString() {
        return languageCode;
    }

    /**
     * The language of the locale when rooms are played in it, else English.
     */
    public static SupportedLanguage getSupportedLanguage(Locale locale) {
        // Compares ignoring case: a Spanish locale such as es_MX gives ES, a French one EN.
        for (SupportedLanguage language : values()) {
            if (language.languageCode.equalsIgnoreCase(locale.getLanguage())) {
                return language;
            }
        }
        return EN;
    }
}
