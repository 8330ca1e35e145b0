/*
 * Command named "play" that hands control to com.belravan.paperreplay.PaperReplay through its
 * delegate base class, adding no behavior of its own.
 */
package com.belravan.activeverb.command;

import com.belravan.penlet.verb.DelegateCommand;
import com.belravan.quickcommand.QuickCommandContext;

public class PlayCommand extends DelegateCommand {

    public PlayCommand(QuickCommandContext context) {
        /* Delegate to PaperReplay */
        super(context, "play", "com.belravan.paperreplay.PaperReplay");
    }

}
