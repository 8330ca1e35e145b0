/*
 * Shows the firmware version from the system configuration on a scrolling label, then reports
 * successful completion right after handing the label to showUI.
 */
package com.belravan.activeverb.command;

import com.belravan.configuration.SystemConfig;
import com.belravan.penlet.verb.Command;
import com.belravan.ui.ScrollLabel;

public class VersionCommand extends Command {

    protected void perform() {

        // show UI to scroll firmware version
        ScrollLabel scrollLabel = new ScrollLabel();
        SystemConfig systemConfig = SystemConfig.getInstance();

        scrollLabel.draw(systemConfig.getFirmwareVersion(), true);

        showUI(scrollLabel);

        notifyExecutionDone(true);

    }

}
