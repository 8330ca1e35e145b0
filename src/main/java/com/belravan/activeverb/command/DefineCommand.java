package com.belravan.activeverb.command;

import com.belravan.activeverb.Log;
import com.belravan.icr.ICRContext;
import com.belravan.icr.Resource;
import com.belravan.penlet.verb.InputCommand;

/**
 * WORDS, WORDS_PREFIX and DEFINITIONS line up by index. AUDIO_FILES holds the word clips followed
 * by the definition clips, so it must be twice as long as WORDS.
 */
public class DefineCommand extends InputCommand {

    private static final String AUDIO_APM = "/audio/AVReady.wv";
    private static final String AUDIO_APM_WORD = "/audio/AVAPMWriteWord.wav";
    private static final String DISPLAY_WORD = "Word ?";

    /** List of words to match against */
    static final String[] WORDS = { "nonpareil", "ubiquitous", "penultimate", "puissant", "inexorable", "ineffable" };

    /**
     * Array of words to match against and only the first letters
     * @see #WORDS
     */
    static final String[] WORDS_PREFIX = { "n", "u", "pe", "pu", "inex", "inef" };

    /** List of definition to match against */
    static final String[] DEFINITIONS = { "Having no equal", "Omnipresent", "Next to the last", "Powerful",
            "Unstoppable", "Beyond words"
    };

    /** List of wave files to play out loud */
    static final String[] AUDIO_FILES = { "/audio/AVNonpareil.wav",
            "/audio/AVUbiquitous.wav",
            "/audio/AVPenultimate.wav",
            "/audio/AVPuissant.wav",
            "/audio/AVInexorable.wav",
            "/audio/AVIneffable.wav",
            "/audio/AVNoEqual.wav",
            "/audio/AVOmnipresent.wav",
            "/audio/AVNextToLast.wav",
            "/audio/AVPowerful.wav",
            "/audio/AVUnstopable.wav",
            "/audio/AVBeyondWords.wav"
    };

    public DefineCommand() {
        super(1000);
    }

    /**
     * From Command.
     */
    protected void init() {
        // The prompt is shown and spoken before super.init().
        displayText(DISPLAY_WORD, true);
        playAudio(AUDIO_APM_WORD);
        super.init();
    }

    /**
     * Adds two SK system resources.
     */
    protected void addResources(ICRContext icrContext) {

        super.addResources(icrContext);

        Resource alphaRes = icrContext.createSKSystemResource("alpha");
        Resource textRes = icrContext.createSKSystemResource("text.ool");

        /* Add resources */
        icrContext.addResourceSet(new Resource[] { alphaRes, textRes });
    }

    /**
     * Searches the word list using the recognized word.
     */
    protected void perform(String word) {

        /* Compare word recognized with lexicon */
        word = word.toLowerCase().trim();
        // Matching uses lower case, so every prefix must be lower case.
        int index = findMatch(word);

        if (index >= 0) {
            reportResult(index);
        } else {
            // With no match, failure is reported and nothing is displayed.
            notifyExecutionDone(false);
        }

    }

    /**
     * Checks whether the given word matches any words from the list.
     */
    private int findMatch(String word) {

        // Array order matters: the first matching prefix wins. Any word starting with "n", such as
        // "nothing", matches "nonpareil". An empty word matches nothing.
        for (int i = 0; i < WORDS_PREFIX.length; i++) {
            if (word.startsWith(WORDS_PREFIX[i])) {
                return i;
            }
        }

        Log.info("Match failed for word [" + word + "]");
        return -1;
    }

    /**
     * Displays and plays the matched word, then its definition.
     */
    private void reportResult(int index) {

        displayText(WORDS[index], false);
        playAudio(AUDIO_FILES[index]);

        /* Give the user some time to read the word */
        try {
            // Blocks the calling thread; an interrupt only shortens the pause.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            // IGNORE
        }

        playAudio(AUDIO_APM);
        Log.info("DEFINITION : " + DEFINITIONS[index]);
        displayText(DEFINITIONS[index], false);
        // Definition clips follow the word clips; for index 2 this is AUDIO_FILES[6 + 2],
        // "/audio/AVNextToLast.wav".
        playAudio(AUDIO_FILES[DEFINITIONS.length + index]);
        notifyExecutionDone(true);
    }

}
