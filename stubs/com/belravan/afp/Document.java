package com.belravan.afp;

/**
 * Stand-in for the pen platform's Document (a notebook); the pen stand-in has only pages.
 */
public class Document
{
}
