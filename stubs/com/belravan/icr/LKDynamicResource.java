package com.belravan.icr;

import com.belravan.storage.PenletStorage;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Stand-in for the pen platform's LKDynamicResource: a vocabulary that the penlet builds, saved
 * as one word a line into the penlet's storage.
 */
public class LKDynamicResource extends Resource
{
    private final PenletStorage storage;
    private final Vector words = new Vector();

    LKDynamicResource(PenletStorage storage)
    {
        super("dynamic");
        this.storage = storage;
    }

    public void addWord(String word)
    {
        words.addElement(word);
    }

    public void save(String name) throws IOException
    {
        try (OutputStream out = storage.openOutputStream(name)) {
            PrintStream lines = new PrintStream(out, false, "UTF-8");
            for (int i = 0; i < words.size(); i++) {
                lines.println(words.elementAt(i));
            }
            lines.flush();
        }
    }
}
