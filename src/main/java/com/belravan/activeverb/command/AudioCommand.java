/*
 * Shows the current audio quality, microphone sensitivity and playback latency settings as one
 * scrolling line, then reports success. Each part is localized text chosen from a configuration
 * value.
 */
package com.belravan.activeverb.command;

import com.belravan.configuration.SystemConfig;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.penlet.verb.Command;
import com.belravan.ui.ScrollLabel;

public class AudioCommand extends Command {

    protected void perform() {

        SystemConfig systemConfig = SystemConfig.getInstance();
        ResourceBundle res = getResourceBundle();
        TextResource textRes = null;
        String qualityStr = "";
        String senseStr = "";
        String latencyStr = "";
        // Values 0 to 2 pick Low, Medium or High; any other value picks the NA text.
        switch(systemConfig.getAudioQuality()) {
            case 0:
                textRes = res.getTextResource("Audio.quality.Low");
                break;
            case 1:
                textRes = res.getTextResource("Audio.quality.Medium");
                break;
            case 2:
                textRes = res.getTextResource("Audio.quality.High");
                break;
            default :
                textRes = res.getTextResource("Audio.quality.NA");
                break;
        }
        // A missing resource leaves this part as an empty string rather than failing.
        if(null != textRes) {
            qualityStr = textRes.getText();
        }

        textRes = null;
        // Values 0, 1 and 2 pick the Conf.room, Lect.hall and Auto keys; any other value picks NA.
        switch(systemConfig.getMicSensitivity()) {
            case 0:
                textRes = res.getTextResource("Status.Mic.sens.Conf.room");
                break;

            case 1:
                textRes = res.getTextResource("Status.Mic.sens.Lect.hall");
                break;

            case 2:
                textRes = res.getTextResource("Status.Mic.sens.Auto");
                break;
            default :
                textRes = res.getTextResource("Status.Mic.sens.NA");
                break;
        }
        if(null != textRes) {
            senseStr = textRes.getText();
        }

        // Latency is read as a boolean configuration flag and picks the On or Off text.
        boolean latencyOn = systemConfig.getBooleanValue("PaperReplay.latency.enable");
        textRes = null;
        if (latencyOn)
            textRes = res.getTextResource("Status.Playback.Latency.On");
        else
            textRes = res.getTextResource("Status.Playback.Latency.Off");
        if(null != textRes) {
            latencyStr = textRes.getText();
        }

        ScrollLabel info = new ScrollLabel();
        String extra = "   ";
        // Parts are joined with three spaces, so texts A, B and C are drawn as "A   B   C"; an
        // empty part still keeps its separators.
        info.draw(qualityStr + extra + senseStr + extra + latencyStr, true);
        showUI(info);
        // Reported as done with true once the label is shown, whatever text was found.
        notifyExecutionDone(true);
    }

}
