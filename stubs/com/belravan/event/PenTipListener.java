package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

/**
 * Stand-in for the pen platform's PenTipListener: pen down and up with their region, and taps.
 */
public interface PenTipListener
{
    void penDown(long time, Region region, PageInstance page);

    void penUp(long time, Region region, PageInstance page);

    void singleTap(long time, int x, int y);

    void doubleTap(long time, int x, int y);
}
