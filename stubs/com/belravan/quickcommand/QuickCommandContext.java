package com.belravan.quickcommand;

import com.belravan.i18n.Locale;
import com.belravan.penlet.Pen;
import com.belravan.penlet.PenletContext;

import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

/**
 * Stand-in for the pen platform's QuickCommandContext: the context of the quick-command penlet.
 * The installed penlets' commands come from the pen stand-in's settings file, one a line
 * (command.0, command.1, ...): name, penlet class, then any arguments. A command's ref id is its
 * place in that list.
 */
public class QuickCommandContext extends PenletContext
{
    public QuickCommandContext(Pen pen)
    {
        super(pen);
    }

    private static Vector installedCommands()
    {
        Properties settings = Pen.settings();
        Vector commands = new Vector();
        for (String line; (line = settings.getProperty("command." + commands.size())) != null; ) {
            String[] words = line.trim().split("\\s+");
            commands.addElement(new CommandRef(commands.size(), words[0], words[1],
                    Arrays.copyOfRange(words, 2, words.length)));
        }
        return commands;
    }

    public CommandRef getCommand(String className, String commandName)
    {
        Vector commands = installedCommands();
        for (int i = 0; i < commands.size(); i++) {
            CommandRef ref = (CommandRef) commands.elementAt(i);
            if (ref.penletClass.equals(className) && ref.name.equals(commandName)) {
                return ref;
            }
        }
        return null;
    }

    /** The installed commands but those that share one of the given built-in names. */
    public CommandRef[] getAllPenletCommands(Locale locale, String[] names, String[] parentNames)
    {
        Vector commands = installedCommands();
        for (int i = commands.size() - 1; i >= 0; i--) {
            String name = ((CommandRef) commands.elementAt(i)).name;
            for (int j = 0; j < names.length; j++) {
                if (name.equalsIgnoreCase(names[j])) {
                    commands.removeElementAt(i);
                    break;
                }
            }
        }
        CommandRef[] refs = new CommandRef[commands.size()];
        commands.copyInto(refs);
        return refs;
    }

    public int getCommandRefId(CommandRef ref)
    {
        return ref.id;
    }

    public String[] getCommandRefArgs(CommandRef ref)
    {
        return ref.args;
    }

    public String getMainMenuText()
    {
        return Pen.settings().getProperty("mainmenu.text", "");
    }

    public void addTapAround(int refId)
    {
        System.out.println("pen: tap-around for command " + refId);
    }

    public void makeMainMenuActive(boolean active)
    {
        notifyStateChange(false);
    }
}
