package com.belravan.geom;

/**
 * Stand-in for the pen platform's Polygon: its outline is set with setVertexArray.
 */
public class Polygon extends Shape
{
}
