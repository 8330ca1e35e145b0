package com.belravan.penlet.verb;

import com.belravan.afp.PageInstance;
import com.belravan.event.HWRListener;
import com.belravan.geom.Rectangle;
import com.belravan.icr.ICRContext;
import com.belravan.icr.Language;
import com.belravan.icr.WritingStyle;
import com.belravan.penlet.PenletContext;

/**
 * A Command that has an associated handwriting Input.  An InputCommand handles
 * recognition results, pauses and the terminator event.
 * 
 * InputCommand has an associated ICRContext
 */
public abstract class InputCommand extends Command implements
		HWRListener {
	/**
	 * Null unless recognition is active; init creates it and close disposes it.
	 */
	ICRContext hwrEngine = null;
	private String textEntered = null;
	private int timeoutTEMillis = 0;
	protected String teventString = null;
	
	/**
	 * Constructs a new InputCommand with the given recognition timeout.
	 */
	protected InputCommand(int theTimeoutTEMillis) {
		timeoutTEMillis = theTimeoutTEMillis;
	}

	@Override
	protected void init() {
		PenletContext context = this.session.getPenletContext();
		// Any engine left from an earlier start is disposed first, so only one ICRContext is held.
		// This also runs subclass close overrides.
		if (hwrEngine != null) {
			close();
		}
		hwrEngine = context.getICRContext(timeoutTEMillis, this, Language.DEFAULT, getWritingStyle());
		// Must follow the assignment, because addResources adds to hwrEngine rather than to its
		// argument.
		addResources(hwrEngine);
		super.init();
	}

	protected WritingStyle getWritingStyle(){
		return WritingStyle.DEFAULT;
	}
	@Override
	protected void close() {
		if (hwrEngine != null) {
			hwrEngine.clearStrokes();
			hwrEngine.dispose();
			hwrEngine = null;
		}
		super.close();
	}

	protected void addResources(ICRContext context) {
		hwrEngine.addResource(context.getDefaultAlphabetKnowledgeResource());
	}

	/**
	 * Final and empty: work happens in perform(String), driven by recognition events rather than
	 * by start.
	 */
	protected final void perform() {
	}


	/**
	 * A stroke was created; it is passed to the recognition engine.
	 * 
	 * @param strokeId
	 * @param page
	 */
	public void strokeCreated(long strokeId, PageInstance page) {
		hwrEngine.addStroke(page, strokeId);
	}

	/**
	 * An error has occurred in communicating with the Text Engine.
	 * 
	 * @param time
	 *            - time the error was detected
	 * @param message
	 *            - a message describing the error
	 */
	public void hwrError(long time, String message) {
		// ignored
	}

	/**
	 * Text recognition result
	 * 
	 * @param time
	 *            when the result was received
	 * @param txt
	 *            recognized text
	 */
	public void hwrResult(long time, String txt) {
		// The trimmed text is kept for handleTerminateEvent; the untrimmed text is what gets
		// displayed.
		textEntered = txt.trim();
		displayInputText(txt);
	}

	/**
	 * A Pause has been detected.
	 * 
	 * @param time
	 *            -- when the user pause was detected
	 * @param txt
	 *            -- currently recognized text.
	 */
	public void hwrUserPause(long time, String txt) {
		// Without a terminator, every pause performs with the current text. With one, only a pause
		// ending in it performs, using the last hwrResult text.
		if (teventString != null) {
			if (txt.endsWith(teventString)) {
				handleTerminateEvent();
			}
		} else {
			perform(txt);
		}
	}

	public void hwrCrossingOut(long time, String txt) {
		// Reset the recognition engine to take new input.
		textEntered = null;
		close();
		// Replaces the engine, dropping earlier strokes. Until the next result, a terminator
		// performs with null.
		init();
	}

	public void handleTerminateEvent() {
		// Null if no result has arrived since start or the last crossing out.
		perform(textEntered);

	}

	/**
	 * Only valid while the engine is live; after close hwrEngine is null.
	 */
	protected final Rectangle getProblemBoundingBox() {
		return hwrEngine.getTextBoundingBox();
	}
	
	protected abstract void perform(String theInput);


	// No-ops
	public void addStroke(PageInstance thePage, long theStrokeId) {
		
	}

	/**
	 * These listener methods share names with ICRContext methods but do nothing.
	 */
	public void addResource(String theResourceName) {
		
	}

	public void clearStrokes() {
		
	}

	public Rectangle getTextBoundingBox() {
		return null;
	}
}
