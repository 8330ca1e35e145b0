package com.belravan.display;

import com.belravan.ui.ScrollLabel;

import java.util.Vector;

/**
 * Stand-in for the pen platform's BrowseList: a list with one focused item. It shows its title
 * and the focused item, drawn through scrollItem.
 */
public class BrowseList extends Canvas
{
    public static class Title
    {
        public static final Image DEFAULT_TITLE_ICON = new Image();

        final String text;

        public Title(String text, Image icon)
        {
            this.text = text;
        }
    }

    public static class Item
    {
        final Object element;

        Item(Object element)
        {
            this.element = element;
        }

        public String toString()
        {
            return String.valueOf(element);
        }
    }

    public static class Insets
    {
        public static final Insets DEFAULT = new Insets(2, 2, 0, 0);

        public int left;
        public int right;
        public int top;
        public int bottom;

        public Insets(int left, int right, int top, int bottom)
        {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }

    protected Insets insets = Insets.DEFAULT;
    private final Vector elements;
    private final Title title;
    private int focus = 0;

    public BrowseList(Vector elements)
    {
        this(elements, null);
    }

    public BrowseList(Vector elements, Title title)
    {
        this.elements = elements;
        this.title = title;
    }

    public void setInsets(Insets insets)
    {
        this.insets = insets;
    }

    /** The stand-in has no flick or scrub gestures. */
    public void enableFlickScrub(boolean enabled)
    {
    }

    public void setFocusItem(int index)
    {
        focus = Math.max(0, Math.min(index, elements.size() - 1));
        repaint();
    }

    public int getFocusIndex()
    {
        return focus;
    }

    public Object getFocusItem()
    {
        return elements.elementAt(focus);
    }

    public void focusToPrevious()
    {
        setFocusItem(focus - 1);
    }

    public void focusToNext()
    {
        setFocusItem(focus + 1);
    }

    public void scrubVertically(int amount)
    {
        setFocusItem(focus + amount);
    }

    public void flickVertically(int amount)
    {
        setFocusItem(focus + amount);
    }

    protected void scrollItem(Graphics g, ScrollLabel scroller, Item item, int x, int y)
    {
        scroller.draw(item.toString());
    }

    /** The stand-in draws no pixels, so there is nothing to clip. */
    protected void setScrollerClipRegion(ScrollLabel scroller, short x, short y, short width, short height)
    {
    }

    public String toString()
    {
        ScrollLabel scroller = new ScrollLabel();
        scrollItem(new Graphics(), scroller, new Item(getFocusItem()), insets.left, insets.top);
        return title == null ? scroller.toString() : title.text + " | " + scroller;
    }
}
