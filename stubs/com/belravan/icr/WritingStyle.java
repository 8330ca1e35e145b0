package com.belravan.icr;

/**
 * Stand-in for the pen platform's recognizer WritingStyle.
 */
public class WritingStyle
{
    public static final WritingStyle DEFAULT = new WritingStyle();
    public static final WritingStyle HandPrint = new WritingStyle();

    private WritingStyle()
    {
    }
}
