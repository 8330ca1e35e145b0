/*
 * Collects handwritten arithmetic and passes it to a delegate calculator class. Recognition
 * results are cleaned before they reach the base class: spaces are dropped, two-byte sequences are
 * folded into one byte, and operator symbols are remapped. On a user pause, text past the first
 * "=" is cut off, so only one problem up to its equals sign is sent.
 */
package com.belravan.activeverb.command;

import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.icr.ICRContext;
import com.belravan.icr.Resource;
import com.belravan.icr.WritingStyle;
import com.belravan.penlet.verb.DelegateInputCommand;
import com.belravan.quickcommand.QuickCommandContext;

/**
 * Delegates to com.belravan.fpcalculator.FPCalculator.
 */
public class CalcCommand extends DelegateInputCommand {
    
    /**
     * Not final: init replaces this default with the localized calc.display_problem text when
     * present, and the new value stays for later instances.
     */
    private static String I18N_DISPLAY_PROBLEM = "Write a problem, such as: 36 x 7 =";
    private static final String AUDIO_APM = "/audio/AVReady.wv";

    private static final byte MULTIPLICATION_CHAR = (byte)0xD7;   // extended ascii
    private static final byte DIVISION_CHAR = (byte)0xF7;         // extended ascii
    private static final byte PERCENTAGE_CHAR = (byte)0x25;       // ascii
    private static final byte DIVISION_GLYPH_CHAR = (byte)0xF7;   // extended ascii char

    public CalcCommand(QuickCommandContext context) {
        super(context, "calc", "com.belravan.fpcalculator.FPCalculator", 1000);
        // Marks the end of a problem; hwrUserPause relies on it being one character when it cuts
        // at index+1.
        teventString = "=";
    }

    protected void init() {

        super.init();

        /* Get the UI resources */
        ResourceBundle res = getResourceBundle();
        TextResource textRes = res.getTextResource("calc.display_problem");

        if(null != textRes) {
            I18N_DISPLAY_PROBLEM = textRes.getText();
        }

        displayText(I18N_DISPLAY_PROBLEM, true);
    }

    protected WritingStyle getWritingStyle() {
        return WritingStyle.HandPrint;
    }
    
    /**
     * Adds LU (Ludef) and SK.
     */
    protected void addResources(ICRContext icrContext) {
        super.addResources(icrContext);

        Resource skResource = icrContext.createAppResource("/icr/SK_calculator.res");
        Resource luResource = icrContext.createAppResource("/icr/LUDEF_calculator_bias1.res");
        // Both app resources are added as one set after the base class's resources.
        icrContext.addResourceSet(new Resource[] {skResource, luResource});
    }

    public void hwrResult(long strokeID, String matchString) {
        // decode two-byte characters and map operator symbols
        matchString = handleExtendedAscii(matchString);
        super.hwrResult(strokeID, matchString);
    }

    /**
     * If the user pause segment contains the tevent, send the segment,
     * else, truncate the segment to the first tevent.
     */
    public void hwrUserPause(long strokeID, String matchString) {
        // decode two-byte characters and map operator symbols
        matchString = handleExtendedAscii(matchString);
        if(!matchString.endsWith(teventString)) {
            int index = matchString.indexOf(teventString);
            if(index!=-1) {
                // For example, "36*7=2" becomes "36*7="; text with no "=" passes unchanged.
                matchString = matchString.substring(0, index+1);
            }
        }
        super.hwrUserPause(strokeID, matchString);
    }

    private String handleExtendedAscii(String matchString) {
        byte[] matchByte = matchString.getBytes();
        // The output can never be longer than the input, so a buffer of the same length plus a
        // fill count is enough.
        byte[] charByte = new byte[matchByte.length];

        int counter = 0;
        for(int j = 0; j < matchByte.length; j++) {
            byte b = matchByte[j];
            if(b  == (byte)0x20) { // space
                continue;
            }

            // multi-byte char
            if( (b & (byte)0xE0) == (byte)0xC0) { // 2-byte char
                // A lead byte at the very end of the input is dropped.
                if(++j >= matchByte.length) {
                    continue;  // end of array
                }

                byte c = matchByte[j];
                if((c & (byte)0xC0) == (byte)0x80) {
                    // For example, bytes 0xC3 0x97 give ((0xC3&3)<<6)|(0x97&0x3F) = 0xC0|0x17 =
                    // 0xD7, the multiplication byte.
                    b = (byte) ((b & 3) << 6); // low 2 bits from 1st byte
                    b |= (c & 0x3F);           // low 6 bits from 2nd byte
                }
                else {
                    // The lead byte and this second byte are both dropped, because j has already
                    // moved onto the second byte.
                    continue;   // bad char -- drop it
                }
            }

            switch (b) {
                case MULTIPLICATION_CHAR:
                    // 0xD7 becomes '*'; PERCENTAGE_CHAR and DIVISION_CHAR both become
                    // DIVISION_GLYPH_CHAR.
                    b = (byte)'*';
                    break;
                case DIVISION_CHAR :
                case PERCENTAGE_CHAR :
                    b = DIVISION_GLYPH_CHAR;
                    break;
            }

            charByte[counter++] = b;
        }

        return new String(charByte, 0, counter);
    }
}
