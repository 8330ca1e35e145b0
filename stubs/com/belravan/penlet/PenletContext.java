package com.belravan.penlet;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.event.HWRListener;
import com.belravan.event.PaperListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.StrokeListener;
import com.belravan.i18n.Locale;
import com.belravan.i18n.ResourceBundle;
import com.belravan.icr.ICRContext;
import com.belravan.icr.Language;
import com.belravan.icr.WritingStyle;
import com.belravan.storage.PenletStorage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the pen platform's PenletContext: what the pen offers one penlet.
 */
public class PenletContext
{
    final Pen pen;
    final Vector strokeListeners = new Vector();
    final Vector penTipListeners = new Vector();
    final Vector paperListeners = new Vector();
    private final Display display = new Display();
    private final PenletStorage storage;
    private final Hashtable regionCollections = new Hashtable();
    /** What the recognizer reports once the pen has handled a stroke (Runnables). */
    final Vector reports = new Vector();
    volatile ICRContext recognizer;

    protected PenletContext(Pen pen)
    {
        this.pen = pen;
        storage = new PenletStorage(Pen.storageFolder());
    }

    public Display getDisplay()
    {
        return display;
    }

    public ResourceBundle getResourceBundle()
    {
        return getResourceBundle(SystemConfig.getInstance().getLocale());
    }

    public ResourceBundle getResourceBundle(Locale locale)
    {
        return new ResourceBundle(pen.penlet.getClass(), locale);
    }

    /** The stand-in's recognizer reads the pen's own text, so the locale changes nothing. */
    public ICRContext getICRContext(int timeout, HWRListener listener, Locale locale, WritingStyle style)
    {
        return getICRContext(timeout, listener, Language.DEFAULT, style);
    }

    public ICRContext getICRContext(int timeout, HWRListener listener, Language language, WritingStyle style)
    {
        recognizer = new ICRContext(timeout, listener, storage, reports);
        return recognizer;
    }

    public PenletStorage getInternalPenletStorage()
    {
        return storage;
    }

    public synchronized RegionCollection getRegionCollection(PageInstance page)
    {
        Long address = Long.valueOf(page.getPageAddress());
        RegionCollection collection = (RegionCollection) regionCollections.get(address);
        if (collection == null) {
            collection = new RegionCollection();
            regionCollections.put(address, collection);
        }
        return collection;
    }

    public void addStrokeListener(StrokeListener listener)
    {
        strokeListeners.addElement(listener);
    }

    public void removeStrokeListener(StrokeListener listener)
    {
        strokeListeners.removeElement(listener);
    }

    public void addPenTipListener(PenTipListener listener)
    {
        penTipListeners.addElement(listener);
    }

    public void removePentipListener(PenTipListener listener)
    {
        penTipListeners.removeElement(listener);
    }

    public void addPaperListener(PaperListener listener)
    {
        paperListeners.addElement(listener);
    }

    /** A penlet that is no longer active hands the pen back to its main menu. */
    public void notifyStateChange(boolean active)
    {
        if (!active) {
            pen.toMainMenu();
        }
    }

    public void notifyDataOnDisplay(boolean onDisplay)
    {
        System.out.println("pen: data on display " + onDisplay);
    }
}
