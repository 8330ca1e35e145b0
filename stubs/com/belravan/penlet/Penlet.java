package com.belravan.penlet;

import java.util.logging.Logger;

/**
 * Stand-in for the pen platform's Penlet, the base of a program the pen runs. The pen sets its
 * context before initApp.
 */
public abstract class Penlet
{
    protected PenletContext context;
    protected Logger logger = Logger.getLogger(getClass().getName());

    public PenletContext getContext()
    {
        return context;
    }

    public abstract void initApp() throws PenletStateChangeException;

    public abstract void activateApp(int reason, Object[] args);

    public abstract void deactivateApp(int reason);

    public abstract void destroyApp() throws PenletStateChangeException;

    public abstract boolean canProcessOpenPaperEvents();
}
