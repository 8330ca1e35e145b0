package com.belravan.icr;

import com.belravan.afp.PageInstance;
import com.belravan.event.HWRListener;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Stroke;
import com.belravan.i18n.Locale;
import com.belravan.storage.PenletStorage;
import com.belravan.util.InactivityTimer;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Stand-in for the pen platform's handwriting recognizer. The pen stand-in knows the text of each
 * stroke it wrote, so each added stroke appends that text (words joined by a space), grows the
 * text's bounding box and is reported as a result; when no stroke has come for the timeout, the
 * text so far is reported as a pause. As on the pen, a result comes once the stroke's event has
 * been handled: it waits in the pen's queue of reports. Like the pen's, the recognizer hands its
 * text over as UTF-8 bytes, one char a byte.
 */
public class ICRContext
{
    private final HWRListener listener;
    private final PenletStorage storage;
    private final Vector reports;
    private final long timeout;
    private final StringBuffer text = new StringBuffer();
    private Rectangle box = null;
    private volatile boolean disposed = false;

    private final InactivityTimer pause = new InactivityTimer() {
        protected void notifyNoActivity()
        {
            listener.hwrUserPause(System.currentTimeMillis(), text.toString());
        }
    };

    public ICRContext(int timeout, HWRListener listener, PenletStorage storage, Vector reports)
    {
        this.timeout = timeout;
        this.listener = listener;
        this.storage = storage;
        this.reports = reports;
    }

    /** The stand-in recognizes US English. */
    public static boolean isLocaleSupported(Locale locale)
    {
        return Locale.EN_US.equals(locale);
    }

    public Resource getDefaultAlphabetKnowledgeResource()
    {
        return new Resource("alphabet");
    }

    public Resource createAppResource(String name)
    {
        return new Resource(name);
    }

    public Resource createLocalResource(String name)
    {
        return new Resource(name);
    }

    public Resource createSKSystemResource(String name)
    {
        return new Resource(name);
    }

    public LKDynamicResource createLKDynamicResource()
    {
        return new LKDynamicResource(storage);
    }

    /** The stand-in reads the text the pen wrote, so resources change nothing it recognizes. */
    public void addResource(Resource resource)
    {
    }

    public void addResourceSet(Resource[] set)
    {
    }

    public void addStroke(PageInstance page, long strokeId)
    {
        Stroke stroke = (Stroke) page.strokes.get(Long.valueOf(strokeId));
        if (disposed || stroke == null || stroke.text == null) {
            return;
        }
        if (text.length() > 0) {
            text.append(' ');
        }
        text.append(new String(stroke.text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
        Rectangle bounds = stroke.getBoundingBox();
        if (box != null) {
            int left = Math.min(box.getX(), bounds.getX());
            int top = Math.min(box.getY(), bounds.getY());
            bounds = new Rectangle(left, top, Math.max(box.getX(1), bounds.getX(1)) - left,
                    Math.max(box.getY(1), bounds.getY(1)) - top);
        }
        box = bounds;
        pause.startTimer(timeout);
        final String result = text.toString();
        reports.addElement(new Runnable() {
            public void run()
            {
                if (!disposed) {
                    listener.hwrResult(System.currentTimeMillis(), result);
                }
            }
        });
    }

    public void clearStrokes()
    {
        text.setLength(0);
        box = null;
    }

    public void dispose()
    {
        disposed = true;
        pause.stopTimer();
    }

    public Rectangle getTextBoundingBox()
    {
        return box;
    }

    /** The stand-in's taps never reach the recognizer as writing, so there is nothing to filter. */
    public void enableDoubleTapFilter(boolean enabled)
    {
    }

    /** A pen-down puts the pause off again while there is text. */
    public void notifyPenDown(long time)
    {
        if (!disposed && text.length() > 0) {
            pause.startTimer(timeout);
        }
    }

    /** The pen stand-in reports crossed-out writing through the live recognizer. */
    public void crossingOut()
    {
        if (!disposed) {
            listener.hwrCrossingOut(System.currentTimeMillis(), text.toString());
        }
    }
}
