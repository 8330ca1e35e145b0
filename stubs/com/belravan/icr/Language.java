package com.belravan.icr;

/**
 * Stand-in for the pen platform's recognizer Language.
 */
public class Language
{
    public static final Language DEFAULT = new Language();

    private Language()
    {
    }
}
