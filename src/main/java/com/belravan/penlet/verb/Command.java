package com.belravan.penlet.verb;

import com.belravan.display.Canvas;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;

/**
 * Command defines something that can be started and stopped.
 */
public abstract class Command {

	/**
	 * The context to which this command belongs
	 */
	AVSessionContext session;
	
	/**
	 * Static, so localized text loaded by any command's start replaces this for every Command. It
	 * stays "Cancelling" when the bundle lacks the entry.
	 */
	private static String I18N_INPUT_INVALID_ERROR_TEXT = "Cancelling";
	final static String AUDIO_ACK = "/audio/SL_Ack.wav";
	
	/**
	 * When true, start plays AUDIO_ACK before init. Call setAckAudio(false) before start to skip
	 * it.
	 */
	boolean ackAudio = true;
	/**
	 * Constructs a new Command.
	 */
	protected Command() {
	}

	/**
	 * Starts the command. A Command may override the init() method
	 * which is called before the Command executes. <p>
	 * 
	 * start(AVSessionContext) will play a general acknowledgement
	 * sound (See AUDIO_ACK) on behalf of sub classes.  Then it initializes
	 * the Command by calling init().  After it's init'd it
	 * finally runs the command by calling perform().
	 * 
	 * @see #stop()
	 */
	public final void start(AVSessionContext theSession) {
		// Must be assigned first: getResourceBundle, the audio and display helpers and
		// notifyExecutionDone all go through session.
		session = theSession;
		TextResource tr = this.getResourceBundle().getTextResource("qc.input.invalid.error.text");
		if(tr!=null){
			I18N_INPUT_INVALID_ERROR_TEXT = tr.getText();
		}
		if(ackAudio){
			playAudio(AUDIO_ACK);
		}
		// init runs before perform so subclasses such as InputCommand can set up what perform
		// relies on.
		init();
		
		perform();
		
	}

	/**
	 * Stop the action and clean up.
	 */
	public final void stop() {
		close();
	}

	protected void init() {
		
	}
	
	protected void close() {
	}
	
	protected abstract void perform();
	
	/**
	 * On failure the error text is shown first. The session is then notified, and close releases
	 * the command's resources.
	 */
	protected final void notifyExecutionDone(boolean success){
		if (!success)
			displayErrorMessage();
			
		session.commandCompleted(this, success);
		close();
	}
	
	
	protected final void displayText(String text, boolean bAppend){
		session.displayText(text, bAppend);
	}

	protected final void displayInputText(String text){
		session.displayInputText(text);
	}
	
	protected final void playAudio(String path){
		session.playAudio(path);
	}
	
	public void setAckAudio(boolean bAck){
		ackAudio = bAck;
	}
	protected final void playAudio(int scoreToken){
		
	}
	
	protected final void showUI(Canvas theCanvas){
		session.showUI(theCanvas);
	}
	
	/**
	 * Handles an error that happens during the course of processing the user input. The
	 * default behaviour is to display a notice onscreen. <p>
	 * The user may override the behavior if desired.
	 */
	protected void displayErrorMessage(){
		session.displayText(I18N_INPUT_INVALID_ERROR_TEXT, false);
		
	}

	/**
	 * @return the resource bundle of the session's penlet context
	 */
	public ResourceBundle getResourceBundle(){
		return session.getPenletContext().getResourceBundle();
	}
}
