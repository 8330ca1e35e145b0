/*
 * Drives the calc and define verbs: calc hands the next written problem, with its box, to the
 * calculator penlet, and define names a listed word, then speaks its definition.
 */
package com.belravan.activeverb;

import org.junit.Test;

public class CalcDefineTest extends PenTestSupport
{
    @Test
    public void calcHandsTheWrittenProblemToTheCalculator() throws Exception
    {
        pen("start", "write 1000 1000 calc");
        expect("display: Write a problem, such as 36 x 7 =");
        pen("write 1000 2000 36×7=");
        // The written × reaches the calculator as *, while ÷ stays as written; writing at x 1000,
        // y 2000 arrives as a box 500 wide and 100 high with its top at y 1900.
        expect("run: com.belravan.fpcalculator.FPCalculator calc [calc, 36*7=, Rectangle[x=1000,y=1900,w=500,h=100]]");
        pen("start", "write 1000 3000 calc", "write 1000 4000 36÷4=");
        expect("run: com.belravan.fpcalculator.FPCalculator calc [calc, 36÷4=, Rectangle[x=1000,y=3900,w=500,h=100]]");
    }

    @Test
    public void defineShowsAListedWordsDefinitionOrTheErrorText() throws Exception
    {
        pen("start", "write 1000 1000 define");
        expect("display: Word ?");
        expect("play: /audio/AVAPMWriteWord.wav");
        pen("write 1000 2000 ubiquitous");
        expect("display: ubiquitous");
        expect("play: /audio/AVUbiquitous.wav");
        expect("display: Omnipresent");
        expect("play: /audio/AVOmnipresent.wav");
        pen("start", "write 1000 3000 define", "write 1000 4000 zebra");
        expect("display: Not recognized. Cancelling");
    }
}
