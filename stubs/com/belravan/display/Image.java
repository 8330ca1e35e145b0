package com.belravan.display;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the pen platform's Image; the stand-in draws no pictures.
 */
public class Image
{
    Image()
    {
    }

    public static Image createImage(InputStream in) throws IOException
    {
        if (in == null) {
            throw new IOException("No image");
        }
        in.readAllBytes();
        return new Image();
    }
}
