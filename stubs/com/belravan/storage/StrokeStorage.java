package com.belravan.storage;

import com.belravan.afp.PageInstance;
import com.belravan.geom.Stroke;

/**
 * Stand-in for the pen platform's StrokeStorage: reads the strokes that the pen stand-in recorded
 * on a page.
 */
public class StrokeStorage
{
    private final PageInstance page;

    public StrokeStorage(PageInstance page)
    {
        this.page = page;
    }

    public Stroke getStroke(long strokeId)
    {
        return (Stroke) page.strokes.get(Long.valueOf(strokeId));
    }

    /** A tap leaves a stroke of one point. */
    public boolean isTap(long strokeId)
    {
        Stroke stroke = getStroke(strokeId);
        return stroke != null && stroke.getNumberOfVertices() == 1;
    }
}
