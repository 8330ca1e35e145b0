package com.belravan.quickcommand;

import java.util.Arrays;

/**
 * Stand-in for the pen platform's CommandRef: a quick command that another installed penlet
 * offers. The other penlets are programs of the pen and are not rebuilt: running a command prints
 * which penlet runs which command with which arguments.
 */
public class CommandRef
{
    final int id;
    final String name;
    final String penletClass;
    final String[] args;

    CommandRef(int id, String name, String penletClass, String[] args)
    {
        this.id = id;
        this.name = name;
        this.penletClass = penletClass;
        this.args = args;
    }

    public String getCommandName()
    {
        return name;
    }

    /** Without arguments of its own, the command runs with those it was installed with. */
    public void execute(Object[] arguments)
    {
        System.out.println("run: " + penletClass + " " + name + " "
                + Arrays.toString(arguments == null ? args : arguments));
    }
}
