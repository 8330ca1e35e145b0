/*
 * Shows a browse list of command strings and moves focus to the first item that starts with a
 * typed probe, compared without regard to case. While `text` is non-null the list is in input
 * mode, and scrollItem draws that attributed text instead of the item. Up and Down move the focus,
 * Right hands the focused string to the CommandListAccept, and Left is left unhandled. Any
 * navigation, scrub or flick clears `text`, so items are drawn normally again.
 */
package com.belravan.activeverb;

import com.belravan.display.AttributedText;
import com.belravan.display.BrowseList;
import com.belravan.display.Display;
import com.belravan.display.Graphics;
import com.belravan.display.Transition;
import com.belravan.event.MenuEvent;
import com.belravan.ui.ScrollLabel;

import java.util.Vector;

public class CommandList extends BrowseList
{
    /**
     * Non-null means input mode. It starts as an empty text, so handleMenuEvent declines events
     * until draw supplies text with a non-zero count.
     */
    AttributedText text = new AttributedText();
    boolean scroll = false;
    
    Vector items;
    /**
     * Set false when draw found no prefix match. The next Up, Down or Right then restores focus at
     * the current index instead of moving it.
     */
    boolean match = true;
    Display display;
    CommandListAccept accept;
    
    public CommandList(Display d, CommandListAccept accept, Vector items)
    {
        super(items);
        display = d;
        this.accept = accept;
        this.items = items;
    }
    
    public boolean isInputEnabled()
    {
        return text != null;
    }

    public void draw(AttributedText attr, String probe, boolean scroll)
    {
        this.text = attr;
        this.scroll = scroll;
        display.setTransition(Transition.DEFAULT);
        
        // The probe must be non-null. Both sides are lowercased, so the probe "Ba" matches the
        // item "battery".
        probe = probe.toLowerCase();
        // This local hides the field; it is copied to the field after the search.
        boolean match = false;
        // The list becomes the current screen only in input mode; a null attr just updates focus
        // and the match state.
        if (text != null) {
            display.setCurrent(this);
        }
        for (int i = 0; i < items.size(); i++) {
            String str = (String)items.elementAt(i);
            str = str.toLowerCase();
            if (str.startsWith(probe)) {
                setFocusItem(i);
                match = true;
                break;
            }
        }
        this.match = match;
    }
    
    public boolean handleMenuEvent(MenuEvent event)
    {
        // An empty input text does not consume the event, so the caller handles it.
        if (text != null && text.getCount() == 0) {
            return false;
        }

        if (event == MenuEvent.Left) {
            return false;
        }

        // Every event handled below leaves input mode.
        text = null;
        
        if (event == MenuEvent.Up) {
            if (!match) {
                match = true;
                setFocusItem(getFocusIndex());
            } else {
                focusToPrevious();
            }
            
        } else if (event == MenuEvent.Down) {
            if (!match) {
                match = true;
                setFocusItem(getFocusIndex());
            } else {
                focusToNext();
            }

        } else if (event == MenuEvent.Right) {
            // Whether or not draw found a match, focus is re-set first, so the focused item is
            // what reaches accept.
            if (!match) {
                match = true;
                setFocusItem(getFocusIndex());
            }
            String command = null;
            if (match) {
                command = (String)getFocusItem();
                accept.accept(command);
            } else {
                accept.accept(null);
            }
        }
        
        // Every event except Left, and except events refused during empty input, reports as
        // consumed.
        return true;
    }
    
    public void scrubVertically(int amount)
    {
        text = null;
        super.scrubVertically(amount);
    }
    
    public void flickVertically(int amount)
    {
        text = null;
        super.flickVertically(amount);
    }


    protected void scrollItem(Graphics g, ScrollLabel scroller, BrowseList.Item item, int x, int y)
    {
        if (text != null) {
            // The width runs from x to the clip's right inset. The height covers the whole display
            // between the top and bottom insets, and the clip starts at insets.top rather than at
            // y.
            int width = g.getClipWidth() - x - insets.right;
            int height = Display.getHeight() - insets.top - insets.bottom;
            setScrollerClipRegion(scroller, (short) x, (short) insets.top, (short) width, (short) height);
            scroller.draw(text, null, x, y, (short) width, height, scroll);

        } else {
            super.scrollItem(g, scroller, item, x, y);
        }
    }
}
