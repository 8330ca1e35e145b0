package com.belravan.display;

/**
 * Stand-in for the pen platform's Font; only its style (1 is bold) shows.
 */
public class Font
{
    final boolean bold;

    private Font(boolean bold)
    {
        this.bold = bold;
    }

    public static Font getFont(int face, int style, int size)
    {
        return new Font((style & 1) != 0);
    }
}
