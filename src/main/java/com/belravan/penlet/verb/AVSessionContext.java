package com.belravan.penlet.verb;

import com.belravan.display.Canvas;
import com.belravan.penlet.PenletContext;

/**
 * AVSessionContext is a pen-side representation of an audio visual session.
 * a session has-a Canvas to render images.  A session can play audio and 
 * display text.
 */
public abstract class AVSessionContext {
	/**
	 * display text in Area2.  
	 * 
	 * @param text -- text displayed
	 * @param append -- whether or not append text to existing text in Area2.  
	 * 
	 * @see #displayText(String)
	 */
	public abstract void displayText(String text, boolean append);
	/**
	 * display text in Area2.  This method call displayText(text, false)
	 * 
	 * @param text
	 * 
	 * @see #displayText(String, boolean)
	 */
	public void displayText(String text){
		// Always replaces the text in Area2; use the two-argument form to append.
		displayText(text, false);
	}
	/**
	 * Display input text. 
	 * @param text
	 */
	public abstract void displayInputText(String text);
	/**
	 * play Audio
	 * 
	 * @param path -- path to audio file
	 */
	public abstract void playAudio(String path);
	
	/**
	 * notify the caller Context that the command is finished
	 * @param theCommand
	 * @param status
	 */
	public abstract void commandCompleted(Command theCommand, boolean status);
	
	/**
	 * Show UI has the Canvas that do the rendering.
	 * 
	 * @param theCanvas
	 */
	public abstract void showUI(Canvas theCanvas);
	
	/**
	 * Command reaches its resource bundle and InputCommand its ICR context through this, so it
	 * must return a usable context once a command has started.
	 */
	protected abstract PenletContext getPenletContext();
}
