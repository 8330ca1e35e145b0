package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

/**
 * Stand-in for the pen platform's StrokeListener: strokes, each once it is complete.
 */
public interface StrokeListener
{
    void strokeCreated(long strokeId, Region region, PageInstance page);
}
