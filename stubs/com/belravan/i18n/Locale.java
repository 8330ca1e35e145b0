package com.belravan.i18n;

/**
 * Stand-in for the pen platform's Locale.
 */
public class Locale
{
    public static final Locale EN_US = new Locale("en", "US");

    private final String name;

    public Locale(String language, String country)
    {
        name = language + "_" + country;
    }

    public boolean equals(Object other)
    {
        return other instanceof Locale && ((Locale) other).name.equals(name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return name;
    }
}
