package com.belravan.afp;

import com.belravan.penlet.PenletContext;
import com.belravan.storage.PenletStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Stand-in for the pen platform's PropertyCollection: properties kept in the penlet's storage
 * under their collection's name, in java.util.Properties' XML form, written on each set.
 */
public class PropertyCollection
{
    private final PenletStorage storage;
    private final String name;
    private final Properties values = new Properties();

    private PropertyCollection(PenletStorage storage, String name)
    {
        this.storage = storage;
        this.name = name;
    }

    public static PropertyCollection getInstance(PenletContext context, String name, boolean create)
    {
        PropertyCollection collection = new PropertyCollection(context.getInternalPenletStorage(), name);
        if (!collection.storage.exists(name)) {
            return create ? collection : null;
        }
        try (InputStream in = collection.storage.openInputStream(name)) {
            collection.values.loadFromXML(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return collection;
    }

    public String getProperty(long key)
    {
        return values.getProperty(String.valueOf(key));
    }

    public void setProperty(long key, String value)
    {
        values.setProperty(String.valueOf(key), value);
        try (OutputStream out = storage.openOutputStream(name)) {
            values.storeToXML(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
