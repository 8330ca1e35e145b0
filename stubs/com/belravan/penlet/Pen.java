package com.belravan.penlet;

import com.belravan.afp.PageInstance;
import com.belravan.event.MenuEvent;
import com.belravan.event.MenuEventListener;
import com.belravan.event.PaperListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.RequestListener;
import com.belravan.event.StrokeListener;
import com.belravan.geom.LineSegment;
import com.belravan.geom.Stroke;
import com.belravan.icr.ICRContext;
import com.belravan.quickcommand.QuickCommandContext;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The pen stand-in, no part of the pen platform's API: it loads a penlet, turns typed pen events
 * into the platform's calls, and the platform's stand-in prints what the pen shows and plays.
 * Its settings file (system property pen.settings, stubs/pen.properties by default) holds the
 * pen's settings and the installed penlets' commands; the penlet's storage is the folder that
 * pen.storage names (target/pen-storage by default).
 */
public class Pen
{
    /** A launch line's owner numbers the regions of its own collection from here. */
    static final int LAUNCH_LINE_OFFSET = 100;
    /** A pen-down within this time of the last tap makes a double tap. */
    static final long DOUBLE_TAP_MILLIS = 600;
    /** How long a hold keeps the pen down: past the penlet's 1050 ms hold. */
    static final long HOLD_MILLIS = 1500;

    public final Penlet penlet;
    final PenletContext context;
    private volatile boolean active = false;
    private final Hashtable pages = new Hashtable();
    private PageInstance page;
    private long lastTime = 0;
    private long lastTap = 0;

    /** Reads pen events from standard input, one a line, then destroys the penlet and exits. */
    public static void main(String[] args) throws Exception
    {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        String penletClass = args.length > 0 ? args[0] : "com.belravan.activeverb.ActiveVerbPenlet";
        Pen pen = new Pen((Penlet) Class.forName(penletClass).getDeclaredConstructor().newInstance());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                pen.run(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pen.penlet.destroyApp();
        System.exit(0);
    }

    /** Loads the penlet: sets its context and calls initApp. */
    public Pen(Penlet penlet) throws PenletStateChangeException
    {
        this.penlet = penlet;
        context = new QuickCommandContext(this);
        page = page(1);
        penlet.context = context;
        penlet.initApp();
    }

    public static Properties settings()
    {
        Properties settings = new Properties();
        String file = System.getProperty("pen.settings", "stubs/pen.properties");
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return settings;
    }

    public static File storageFolder()
    {
        return new File(System.getProperty("pen.storage", "target/pen-storage"));
    }

    /** Runs one pen event, as the README lists them. */
    public void run(String line) throws Exception
    {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "start":
                restart(new Object[0]);
                break;
            case "launch":
                restart(new Object[] { "launch", Integer.valueOf(w[1]) });
                break;
            case "launchline":
                int y = Integer.parseInt(w[2]);
                restart(new Object[] { new RegionCollection(), Integer.valueOf(LAUNCH_LINE_OFFSET),
                        new LineSegment(Integer.parseInt(w[1]), y, Integer.parseInt(w[3]), y), page });
                break;
            case "write":
                write(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w[3]);
                break;
            case "tap":
                int tx = Integer.parseInt(w[1]), ty = Integer.parseInt(w[2]);
                stroke(regionAt(tx, ty), new Stroke(new int[] { tx }, new int[] { ty }, null), true, 0);
                break;
            case "press":
            case "hold":
                boolean press = w[0].equals("press");
                stroke(new Region(Integer.parseInt(w[1]), 0, false, false),
                        new Stroke(new int[] { 0 }, new int[] { 0 }, null), press, press ? 0 : HOLD_MILLIS);
                break;
            case "menu":
                MenuEvent[] events = { MenuEvent.Up, MenuEvent.Down, MenuEvent.Left, MenuEvent.Right };
                int direction = Arrays.asList("up", "down", "left", "right").indexOf(w[1]);
                if (active && penlet instanceof MenuEventListener) {
                    ((MenuEventListener) penlet).handleMenuEvent(events[direction]);
                }
                break;
            case "cross":
                ICRContext recognizer = context.recognizer;
                if (recognizer != null) {
                    recognizer.crossingOut();
                }
                break;
            case "request":
                request(Arrays.copyOfRange(w, 1, w.length));
                break;
            case "page":
                page = page(Long.parseLong(w[1]));
                if (active) {
                    for (Object listener : context.paperListeners.toArray()) {
                        ((PaperListener) listener).onNewPage(page);
                    }
                }
                break;
            case "wait":
                Thread.sleep(Long.parseLong(w[1]));
                break;
            case "deactivate":
                deactivate();
                break;
            default:
                throw new IllegalArgumentException("Unknown pen event: " + line);
        }
    }

    /** The pen is started (again) on the penlet. */
    private void restart(Object[] args)
    {
        deactivate();
        active = true;
        penlet.activateApp(2, args);
    }

    void deactivate()
    {
        if (active) {
            active = false;
            penlet.deactivateApp(1);
        }
    }

    void toMainMenu()
    {
        deactivate();
        System.out.println("pen: main menu");
    }

    private PageInstance page(long address)
    {
        PageInstance instance = (PageInstance) pages.get(Long.valueOf(address));
        if (instance == null) {
            instance = new PageInstance(address);
            pages.put(Long.valueOf(address), instance);
        }
        return instance;
    }

    private Region regionAt(int x, int y)
    {
        Region region = context.getRegionCollection(page).regionAt(x, y);
        return region != null ? region : new Region(0, 0, false, false);
    }

    /** One word, about 100 units a letter: a zigzag between y and 100 units above it. */
    private void write(int x, int y, String text) throws InterruptedException
    {
        int[] xs = new int[2 * text.length() + 1];
        int[] ys = new int[xs.length];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = x + 50 * i;
            ys[i] = i % 2 == 0 ? y : y - 100;
        }
        stroke(regionAt(x, y), new Stroke(xs, ys, text), false, 0);
    }

    /**
     * Pen down, pen up, for a tap its single tap and double tap, then the stroke. A pen-down on
     * one of the penlet's areas makes it the active penlet.
     */
    private void stroke(Region region, Stroke stroke, boolean tap, long downMillis) throws InterruptedException
    {
        long time = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = time;
        page.strokes.put(Long.valueOf(time), stroke);
        int x = stroke.getX(stroke.getNumberOfVertices() - 1);
        int y = stroke.getY(stroke.getNumberOfVertices() - 1);
        if (region.getAreaId() != 0 && !active) {
            active = true;
            penlet.activateApp(1, new Object[0]);
        }
        if (reaches(region)) {
            for (Object listener : context.penTipListeners.toArray()) {
                ((PenTipListener) listener).penDown(time, region, page);
            }
        }
        Thread.sleep(downMillis);
        if (reaches(region)) {
            for (Object listener : context.penTipListeners.toArray()) {
                ((PenTipListener) listener).penUp(time, region, page);
            }
        }
        if (tap) {
            boolean second = time - lastTap < DOUBLE_TAP_MILLIS;
            lastTap = time;
            if (reaches(region)) {
                for (Object listener : context.penTipListeners.toArray()) {
                    ((PenTipListener) listener).singleTap(time, x, y);
                }
            }
            if (second && reaches(region)) {
                for (Object listener : context.penTipListeners.toArray()) {
                    ((PenTipListener) listener).doubleTap(time, x, y);
                }
            }
        }
        if (reaches(region)) {
            for (Object listener : context.strokeListeners.toArray()) {
                ((StrokeListener) listener).strokeCreated(time, region, page);
            }
        }
        while (!context.reports.isEmpty()) {
            ((Runnable) context.reports.remove(0)).run();
        }
    }

    /**
     * Whether an event reaches the penlet: only while it is active, and on open paper only while
     * it can take open-paper events; when it cannot, the pen goes back to its main menu.
     */
    private boolean reaches(Region region)
    {
        if (active && region.getAreaId() == 0 && !penlet.canProcessOpenPaperEvents()) {
            toMainMenu();
        }
        return active;
    }

    /** Numbers go as int, other words as UTF; the reply is printed decoded. */
    private void request(String[] words) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String word : words) {
            if (word.matches("-?\\d+")) {
                out.writeInt(Integer.parseInt(word));
            } else {
                out.writeUTF(word);
            }
        }
        byte[] reply = ((RequestListener) penlet).onRequest(bytes.toByteArray());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply));
        StringBuffer shown = new StringBuffer("reply:");
        if (words[0].equals("cmdlist")) {
            shown.append(' ').append(in.readInt()).append(':');
        }
        while (in.available() > 0) {
            shown.append(' ').append(in.readUTF());
        }
        System.out.println(shown);
    }
}
