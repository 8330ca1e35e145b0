package com.belravan.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Stand-in for the pen platform's PenletStorage: the penlet's files, kept in a folder of this
 * machine.
 */
public class PenletStorage
{
    private final File folder;

    public PenletStorage(File folder)
    {
        this.folder = folder;
        folder.mkdirs();
    }

    public boolean exists(String name)
    {
        return new File(folder, name).exists();
    }

    public InputStream openInputStream(String name) throws IOException
    {
        return new FileInputStream(new File(folder, name));
    }

    public OutputStream openOutputStream(String name) throws IOException
    {
        return new FileOutputStream(new File(folder, name));
    }

    public void delete(String name) throws IOException
    {
        if (!new File(folder, name).delete()) {
            throw new IOException("Could not delete " + name);
        }
    }

    /** The names of the files in dir that match pattern, where * stands for any text. */
    public Enumeration list(String dir, String pattern, boolean filesOnly)
    {
        Pattern match = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"));
        Vector names = new Vector();
        File[] files = new File(folder, dir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (match.matcher(files[i].getName()).matches()) {
                names.addElement(dir.length() == 0 ? files[i].getName() : dir + "/" + files[i].getName());
            }
        }
        return names.elements();
    }
}
