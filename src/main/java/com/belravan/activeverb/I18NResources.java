/*
 * Holds the string keys used to look up localized texts for menus, the calculator, command prompts
 * and their errors, audio quality, microphone sensitivity and playback latency status labels, and
 * command names. It has only constants and no methods, so classes can implement it to refer to the
 * keys by their short names.
 */
package com.belravan.activeverb;

public interface I18NResources
{
    /**
     * Keys are matched exactly as written. The lowercase dotted qc and calc keys differ from the
     * capitalized Audio and Status keys below, so a key must be copied with its case to find its
     * text.
     */
    public static final String ID_TEXT_MAIN_MENU = "main.menu";
    public static final String ID_CALC_DISPLAY_PROBLEM = "calc.display_problem";
    public static final String ID_INPUT_INVALID_ERROR_TEXT = "qc.input.invalid.error.text";
    public static final String ID_QC_COMMAND_TEXT = "qc.command.text";
    public static final String ID_QC_INVALID_COMMAND_TEXT = "qc.invalid.command.text";
    public static final String ID_QC_NAME_NOT_RECOGNIZED_TEXT = "qc.name.not.recognized";

    /**
     * Each status setting has a separate key for the case where the value is not available.
     */
    public static final String ID_AUDIO_QUALITY_LOW_TEXT = "Audio.quality.Low";
    public static final String ID_AUDIO_QUALITY_MEDIUM_TEXT = "Audio.quality.Medium";
    public static final String ID_AUDIO_QUALITY_HIGH_TEXT = "Audio.quality.High";
    public static final String ID_AUDIO_QUALITY_NA_TEXT = "Audio.quality.NA";
    public static final String ID_STATUS_MIC_SENS_CONF_ROOM_TEXT = "Status.Mic.sens.Conf.room";
    public static final String ID_STATUS_MIC_SENS_LECT_HALL_TEXT = "Status.Mic.sens.Lect.hall";
    public static final String ID_STATUS_MIC_SENS_AUTO_TEXT = "Status.Mic.sens.Auto";
    public static final String ID_STATUS_MIC_SENS_NA_TEXT = "Status.Mic.sens.NA";
    public static final String ID_STATUS_PLAYBACK_LATENCY_ON_TEXT = "Status.Playback.Latency.On";
    public static final String ID_STATUS_PLAYBACK_LATENCY_OFF_TEXT = "Status.Playback.Latency.Off";

    /**
     * One key for each command name the quick command list can offer.
     */
    public static final String ID_QC_COMMAND_AUDIO = "qc.command.audio";
    public static final String ID_QC_COMMAND_BATTERY = "qc.command.battery";
    public static final String ID_QC_COMMAND_CALC = "qc.command.calc";
    public static final String ID_QC_COMMAND_DATE = "qc.command.date";
    public static final String ID_QC_COMMAND_PLAY = "qc.command.play";
    public static final String ID_QC_COMMAND_STORAGE = "qc.command.storage";
    public static final String ID_QC_COMMAND_TIME = "qc.command.time";
    public static final String ID_QC_COMMAND_VERSION = "qc.command.version";
}
