package com.belravan.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the pen platform's ResourceBundle: the penlet's text resources for a locale, read
 * from the properties file /text_LOCALE.properties that ships with the penlet.
 */
public class ResourceBundle
{
    private final Properties texts = new Properties();

    public ResourceBundle(Class penletClass, Locale locale)
    {
        InputStream in = penletClass.getResourceAsStream("/text_" + locale + ".properties");
        if (in == null) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            texts.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Null for a key the locale's file does not hold. */
    public TextResource getTextResource(String key)
    {
        String text = texts.getProperty(key);
        return text == null ? null : new TextResource(text);
    }
}
