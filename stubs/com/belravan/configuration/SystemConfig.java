package com.belravan.configuration;

import com.belravan.i18n.Locale;
import com.belravan.penlet.Pen;

import java.util.Properties;

/**
 * Stand-in for the pen platform's SystemConfig: the pen's settings, read from the pen stand-in's
 * settings file.
 */
public class SystemConfig
{
    private final Properties settings;

    private SystemConfig(Properties settings)
    {
        this.settings = settings;
    }

    public static SystemConfig getInstance()
    {
        return new SystemConfig(Pen.settings());
    }

    public static long getInternalTime()
    {
        return System.currentTimeMillis();
    }

    /** The locale is set as language_COUNTRY, such as en_US. */
    public Locale getLocale()
    {
        String[] parts = settings.getProperty("locale", "en_US").split("_");
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    public int getAudioQuality()
    {
        return Integer.parseInt(settings.getProperty("audio.quality", "-1"));
    }

    public int getMicSensitivity()
    {
        return Integer.parseInt(settings.getProperty("mic.sensitivity", "-1"));
    }

    public boolean getBooleanValue(String key)
    {
        return Boolean.parseBoolean(settings.getProperty(key));
    }

    public String getFirmwareVersion()
    {
        return settings.getProperty("firmware.version", "");
    }
}
