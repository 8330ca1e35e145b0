package com.belravan.ui;

import com.belravan.penlet.Penlet;

/**
 * Stand-in for the pen platform's MediaPlayer: prints each clip it plays (the clips themselves
 * are not shipped).
 */
public class MediaPlayer
{
    private MediaPlayer()
    {
    }

    public static MediaPlayer newInstance(Penlet penlet)
    {
        return new MediaPlayer();
    }

    public void play(String clip)
    {
        System.out.println("play: " + clip);
    }

    public void playAudioForNumber(int number)
    {
        System.out.println("play: number " + number);
    }
}
