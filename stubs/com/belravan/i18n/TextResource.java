package com.belravan.i18n;

/**
 * Stand-in for the pen platform's TextResource: one localized text.
 */
public class TextResource
{
    private final String text;

    TextResource(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
