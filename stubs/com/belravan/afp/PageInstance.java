package com.belravan.afp;

import java.util.Hashtable;

/**
 * Stand-in for the pen platform's PageInstance: one page of paper, with the strokes the pen
 * stand-in wrote on it.
 */
public class PageInstance
{
    private final long address;

    /** Stroke id (Long) to Stroke, as the pen stand-in recorded them. */
    public final Hashtable strokes = new Hashtable();

    public PageInstance(long address)
    {
        this.address = address;
    }

    public long getPageAddress()
    {
        return address;
    }
}
