package com.belravan.display;

/**
 * Stand-in for the pen platform's AttributedText: runs of text, each in its font. Bold runs show
 * in [brackets].
 */
public class AttributedText
{
    private final StringBuffer shown = new StringBuffer();
    private int count = 0;

    public void addText(Font font, String text)
    {
        shown.append(font.bold && text.length() > 0 ? "[" + text + "]" : text);
        count++;
    }

    public int getCount()
    {
        return count;
    }

    public String toString()
    {
        return shown.toString();
    }
}
