/*
 * Runs one quick-command session: it collects handwriting written in area 0, matches the
 * recognized text against the controller's verb list, and either starts the matching Command or,
 * when a shortcut id is given, saves the verb under that id. start registers the session as stroke
 * and pen-tip listener and, when no command is passed in, opens a recognition context and an
 * inactivity timer. Strokes pass through the tap filter into processStroke, which feeds the
 * recognizer and a per-column height map. Recognizer output comes back through hwrResult and
 * hwrUserPause into displayTextInput and processVerb, and a double tap acts as a terminate event.
 * close releases everything once, while verbInput, lastHWRBox and textHeightMap carry state
 * between these callbacks.
 */
package com.belravan.activeverb;

import com.belravan.afp.Document;
import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.AttributedText;
import com.belravan.display.Canvas;
import com.belravan.display.Font;
import com.belravan.display.Transition;
import com.belravan.event.HWRListener;
import com.belravan.event.MenuEvent;
import com.belravan.event.PenTipListener;
import com.belravan.event.StrokeListener;
import com.belravan.geom.Point;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;
import com.belravan.i18n.Locale;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.icr.ICRContext;
import com.belravan.icr.LKDynamicResource;
import com.belravan.icr.Resource;
import com.belravan.icr.WritingStyle;
import com.belravan.penlet.PenletContext;
import com.belravan.penlet.Region;
import com.belravan.penlet.verb.AVSessionContext;
import com.belravan.penlet.verb.Command;
import com.belravan.penlet.verb.InputCommand;
import com.belravan.quickcommand.QuickCommandContext;
import com.belravan.storage.StrokeStorage;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;
import com.belravan.util.InactivityTimer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Session extends AVSessionContext implements StrokeListener, PenTipListener, HWRListener, CommandListAccept {
	public static final String AUDIO_READY = "/audio/AVReady.wv";
	public static final String ACK_AUDIO = "/audio/SL_Ack.wav";
	public static final String CANCEL_AUDIO = "/audio/SL_Cancel.wav";
	
	/**
	 * Default prompt texts; the constructor replaces each one with the resource bundle entry for
	 * its key when that entry exists.
	 */
	private String COMMAND_TEXT = "Command ?";
	private String INVALID_COMMAND_TEXT = "Command not recognized";
	private String NAME_NOT_RECOGNIZED_TEXT = "Name not recognized. Try again";

	private ScrollLabel textOutputUI;
	private MediaPlayer mediaPlayerUI;

	private Command command;
	ActiveVerbPenlet controller = null;	// The Controller Penlet that created this Session
	
	private boolean closed = false;
	private InactivityTimer verbInputTimer = null;
	/**
	 * Two slots: index 0 holds the text recognized so far, index 1 is read as the best-matching
	 * verb after controller.getMatch. It is null while a Command was passed to start, so the
	 * callbacks that index it are meant for sessions started without a command.
	 */
	private String[] verbInput = null;
	PageInstance pageInstance = null;
	private ICRContext hwrEngine = null;					/* Used for Handwriting recognition. */
	private CommandList commandList = null;
	private TapStrokeFilter tapFilter = null;  // Used to differentiate between a double-tap and two, single taps
	private Rectangle lastHWRBox = null;	   // The HWR text bounding box stored when a menu event was handled
	/**
	 * Region of the latest pen-up; singleTap and doubleTap forward to the tap filter only when
	 * that region is area 0.
	 */
	private Region regionOnPenup;
	public boolean eatNextStroke = false;
	private Locale locale = null;
	public LaunchLine launchLine = null;
	/**
	 * Selects the extra app resource in the recognizer resource set and the retry path in
	 * hwrUserPause.
	 */
	private boolean shortcutSession = false;
	/**
	 * Negative for a normal session; zero or more means an accepted verb is saved under this id
	 * instead of being run.
	 */
	private int shortcutId;
	public String dynamicCache;
	
	/** Highest stroke point per x-column, passed along when registering the verb area. */
	private Hashtable textHeightMap = new Hashtable();
	
	private StrokeStorage ss = null;	// Used to get the x, y points for a stroke
	
	/**
	 * Bold marks what the user has written, normal marks the suggested rest of the verb.
	 */
	private static final Font normalFont = Font.getFont(0, 0, 0);
	private static final Font boldFont   = Font.getFont(0, 1, 0);

	/**
	 * Sorts a Vector of Strings in place, case-insensitively, with adjacent swaps; each pass fixes
	 * the last unsorted slot and the loop ends early after a pass with no swap. Example: ["b",
	 * "A"] swaps on the first pass to ["A", "b"], and the second pass compares nothing and ends.
	 * Empty and one-element vectors make no comparisons.
	 */
	static void bubbleSort(Vector v)
	{

		int unsortedElements = v.size();

		boolean sorted = false;

		while (!sorted && --unsortedElements >= 0)
		{

			sorted = true;

			for (int i = 0; i < unsortedElements; ++i)
			{

				// Strings that differ only in case compare equal and are not swapped, so they keep
				// their relative order.
				if (((String)v.elementAt(i)).toLowerCase().compareTo(((String)v.elementAt(i + 1)).toLowerCase()) > 0)
				{

					Object temp = v.elementAt(i);

					v.setElementAt(v.elementAt(i + 1), i);

					v.setElementAt(temp, i + 1);

					sorted = false;

				}

			}

		}

	}

	/** Constructs a Session for the given controller penlet */
	public Session(ActiveVerbPenlet controller, Locale locale) {
		// The cache name includes the locale's string form, so each locale keeps its own
		// vocabulary file built in openTextInput.
		dynamicCache = "dynamic-" + locale + ".cache";
		
		textOutputUI = controller.textOutputUI;
		textOutputUI.enableFlickScrub(false);
		mediaPlayerUI = controller.mediaPlayerUI;
		this.controller = controller;
		
		
		long startTime = System.currentTimeMillis();
		// Sorts the controller's shared verb list in place, so the CommandList built next receives
		// it already in order.
		bubbleSort(controller.verbList);
		
		long stopTime = System.currentTimeMillis();
		long elapsedTime = stopTime - startTime;
		
		System.out.println("QC List Sort: " + elapsedTime);
		
		commandList = new CommandList(controller.display, this, controller.verbList);

		// getPenletContext goes through controller, which is why the field is assigned before this
		// lookup.
		ResourceBundle rBundle = getPenletContext().getResourceBundle();
		TextResource textResource = rBundle.getTextResource("qc.command.text");
		if (textResource != null) {
			COMMAND_TEXT = textResource.getText();
		}
		textResource = rBundle.getTextResource("qc.invalid.command.text");
		if (textResource != null) {
			INVALID_COMMAND_TEXT = textResource.getText();
		}
		textResource = rBundle.getTextResource("qc.name.not.recognized");
		if (textResource != null) {
			NAME_NOT_RECOGNIZED_TEXT = textResource.getText();
		}
		this.locale = locale;
	}

	/** Starts the given Command, or waits for verb input if there is none */
	public void start(Command command, LaunchLine launchLine, int shortcutId) {
		Log.info("Active Verb Session STARTED");
		
		this.command = command;
		pageInstance = null;
		this.launchLine = launchLine;
		this.shortcutId = shortcutId;
		// Strokes that might be taps are held by the filter; once it decides, processTapStroke
		// hands the held stroke to processStroke as if it had come straight from strokeCreated.
		tapFilter = new TapStrokeFilter() {
			protected void processTapStroke(long strokeId, PageInstance pi) {
				Session.this.processStroke(strokeId, pi);
			}
		};
		controller.getContext().addStrokeListener(this); // Listen to all strokes - we'll filter as needed
		controller.getContext().addPenTipListener(this);
		Log.info("start.command = " + command);
		// With a command no recognizer is opened: verbInput stays null and an InputCommand gets
		// the text output screen before it starts.
		if (this.command != null) {
			verbInput = null;
			if (this.command instanceof InputCommand) {
				controller.display.setCurrent(textOutputUI);
			}
			this.command.start(this);
		} else {
			// Without a command a ready screen appears only in normal sessions (shortcutId < 0):
			// the controller's ready UI, or a label with the command prompt when started from a
			// launch line.
			verbInput = new String[2];
			Log.info("start.this.launchLine = " + this.launchLine);
			if (shortcutId < 0) {
				if (this.launchLine == null) {
					controller.showReadyUI();
				} else {
					ScrollLabel readyUI = new ScrollLabel();
					readyUI.draw(COMMAND_TEXT);
					controller.display.setTransition(Transition.DEFAULT);
					controller.display.setCurrent(readyUI);
				}
			}
			// Fires only if no area-0 pen-down comes first, because penDown stops and drops this
			// timer. A normal session then returns to the main menu or cancels its launch line; a
			// shortcut session does nothing.
			verbInputTimer = new InactivityTimer() {
				protected void notifyNoActivity() {
					Log.info("start.Session.this.launchLine = " + Session.this.launchLine + " setup = " + shortcutId);
					if (shortcutId < 0) {
						if (Session.this.launchLine == null) {
							switchToMainMenu();
						} else {
							controller.cancelLaunchLine();
						}
					}
				}
			};
			Log.info("start.this.controller.commandWaitTime = " + controller.commandWaitTime);
			// Launch-line sessions wait a fixed 7000 instead of the controller's commandWaitTime.
			verbInputTimer.startTimer(launchLine == null ? controller.commandWaitTime : 7000);
			openTextInput();
		}
	}

	/**
	 * stop runs first so the command, recognizer and listeners are released before the main menu
	 * becomes active.
	 */
	final void switchToMainMenu() {
		stop();
		((QuickCommandContext) controller.getContext()).makeMainMenuActive(true);
	}

	/** Matches the text to a verb and starts its Command, or saves it as a shortcut */
	void processVerb(String text) {
		// A null text becomes empty, and since every string starts with "", it then falls back to
		// the best-match verb when one is set.
		if (text == null) {
			text = "";
		}
		text = text.toLowerCase();
		String verbMatch = text;
		// Tries the text as written first; if that fails and the best-match verb begins with it,
		// the full verb is tried. Example: text "cal" with verbInput[1] "calculator" retries with
		// "calculator", which also becomes verbMatch.
		command = acceptVerb(text);
		Log.info("processVerb : text=" + text + ", match verb=" + verbInput[1]);
		/* Check if hwr matches the verb to start */
		if (command == null && verbInput[1] != null) {
			if (verbInput[1].startsWith(text)) {
				command = acceptVerb(verbInput[1]);
				verbMatch = verbInput[1];
			}
		}
		if (command == null) {	/* No match */
			closeOnInvalidVerb();
		} else {
			// Cleared only after acceptVerb has registered the area with the launch line.
			launchLine = null;
			// In a shortcut session the verb is saved, the acknowledgement plays and the
			// confirmation text has both placeholders filled; the command itself is not started.
			if (shortcutId >= 0) {
				controller.saveShortcut(shortcutId, verbMatch);
				mediaPlayerUI.play(ACK_AUDIO);
				ScrollLabel detectedVerb = new ScrollLabel();
				detectedVerb.draw(replace(replace(ActiveVerbPenlet.SHORTCUT_ASSIGNED_CONFIRM, "$shortcutId", "" + shortcutId), "$detectedVerb", verbMatch), true);
				controller.getContext().getDisplay().setCurrent(detectedVerb);
			} else {
				command.start(this);
			}
		}
	}

	/** Stops the Session. */
	public synchronized void stop() {
		// Stops any running command, then closes without notifying a state change, unlike close().
		Log.info("Active Verb Session ENDED");
		if (command != null) {
			command.stop();
			command = null;
		}
		close(false);
	}

	/**
	 * Both branches show the same message; shortcut sessions also play the cancel sound. The
	 * session closes without a state change.
	 */
	private void closeOnInvalidVerb() {
		getPenletContext().notifyDataOnDisplay(true);
		if (shortcutId >= 0) {
			displayText(INVALID_COMMAND_TEXT, true);
        	playAudio(CANCEL_AUDIO);
		} else {
			displayText(INVALID_COMMAND_TEXT, true);
		}
		close(false);
	}

	public void setShortcutSession(boolean shortcutSession) {
		this.shortcutSession = shortcutSession;
	}
	
	/**
	 * Disposes any earlier recognizer and opens a new one. When the cache file is absent it builds
	 * a vocabulary of every prefix of every dynamic and listed verb, lowercased, so partly written
	 * verbs can be recognized, and saves it to dynamicCache. The file is then loaded as a local
	 * resource and added with the alphabet resource, plus the app resource in shortcut sessions.
	 * lastHWRBox is reset so the next menu event stores a fresh box.
	 */
	private void openTextInput() {
		closeTextInput();
		Log.info("openTextInput start");
		hwrEngine = controller.getContext().getICRContext((int)controller.commandTETime, this, locale, WritingStyle.DEFAULT);
		lastHWRBox = null;
		Log.info("openTextInput building resources");
		long startTime = SystemConfig.getInternalTime();
		Resource dynamicResource = null;
		try {
			if (!controller.getContext().getInternalPenletStorage().exists(dynamicCache)) {
				LKDynamicResource resource = hwrEngine.createLKDynamicResource();
				// Used as a set: keys are prefixes, so "cat" and "car" add only c, ca, cat and
				// car.
				Hashtable hashtable = new Hashtable();
				for (int i = 0; i < controller.dynamicVerbs.size(); ++i) {
					String word = ((String) controller.dynamicVerbs.elementAt(i)).toLowerCase();
					// The bound is inclusive, so the whole word is added along with its shorter
					// prefixes.
					for (int ii = 1; ii <= word.length(); ++ii) {
						hashtable.put(word.substring(0, ii), "");
					}
				}
				for (int i = 0; i < controller.verbList.size(); ++i) {
					String word = ((String) controller.verbList.elementAt(i)).toLowerCase();
					for (int ii = 1; ii <= word.length(); ++ii) {
						hashtable.put(word.substring(0, ii), "");
					}
				}
				Enumeration keys = hashtable.keys();
				while (keys.hasMoreElements()) {
					resource.addWord((String) keys.nextElement());
				}
				System.out.println("QC built dynamic resources in " + (SystemConfig.getInternalTime() - startTime) + " milliseconds");
				/** Add a resource set with the default alphabet knowledge resource and the quick commands vocabulary */
				if (shortcutSession) {
					hwrEngine.addResourceSet(new Resource[]{hwrEngine.getDefaultAlphabetKnowledgeResource(),
						resource, hwrEngine.createAppResource("/icr/LUDEF_qc.res")});
				} else {
					hwrEngine.addResourceSet(new Resource[]{hwrEngine.getDefaultAlphabetKnowledgeResource(), resource});
				}
				resource.save(dynamicCache);
			}
			// Reached after a first build or, in later sessions, straight away; if the file is
			// still missing a message is printed and dynamicResource stays null.
			if (controller.getContext().getInternalPenletStorage().exists(dynamicCache)) {
				dynamicResource = hwrEngine.createLocalResource(dynamicCache);
			} else {
				System.out.println("QC failed to build dynamic resources cache");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		
		Resource[] res = null;
		Log.info("openTextInput creating resources");
		if (shortcutSession) {
			res = new Resource[]{
				hwrEngine.getDefaultAlphabetKnowledgeResource(),
				dynamicResource,
				hwrEngine.createAppResource("/icr/LUDEF_qc.res")
			};
		} else {
			res = new Resource[]{hwrEngine.getDefaultAlphabetKnowledgeResource(), dynamicResource};
		}
		Log.info("openTextInput adding resources");
		hwrEngine.addResourceSet(res);
		Log.info("openTextInput finished");
	}

	private void closeTextInput() {
		Log.info("closeTextInput");
		// Nulling the field makes repeated calls no-ops and lets the hwrEngine checks elsewhere
		// skip recognizer work after close.
		if (hwrEngine != null) {
			Log.info("closeTextInput.dispose");
			hwrEngine.dispose();
			hwrEngine = null;
		}
	}

	/** Specifies whether or not the Session is closed */
	public boolean isClosed() {
		return closed;
	}

	/** Closes the session and notifies the state change */
	synchronized void close() {
		close(true);
	}

	private synchronized void close(boolean stateChange) {
		// close is idempotent: the second and later calls do nothing. A session stopped before
		// start has no tapFilter yet.
		if (!closed) {
			Log.info("Session closed");
			closed = true;
			if (tapFilter != null)
				tapFilter.clear();
			if (verbInputTimer != null) {
				verbInputTimer.stopTimer();
			}
			PenletContext context = controller.getContext();
			closeTextInput();
			context.removeStrokeListener(this);
			context.removePentipListener(this);
			if (stateChange) {
				context.notifyStateChange(false);
			}
		}
	}

	/**
	 * Passes the command's paper-ownership flag to the context and closes without a state change.
	 */
	public void commandCompleted(Command command, boolean paperOwnership) {
		getPenletContext().notifyDataOnDisplay(paperOwnership);
		close(false);
	}

	/** Implements StrokeListener.strokeCreated() */
	public void strokeCreated(long strokeId, Region region, PageInstance pageInstance) {
		// Only strokes in area 0 belong to the session; the first page instance seen is kept for
		// StrokeStorage and area registration.
		if (region.getAreaId() != 0) {
			return;
		} else {
			if (this.pageInstance == null) {
				this.pageInstance = pageInstance;
			}
			// tapFilter is set because start creates it before adding this listener.
			if (tapFilter.onStroke(strokeId, pageInstance)) {
				// A penup has been cached by the tapFilter so we'll wait until we know what kind of tap we have before processing the stroke
				return;
			}
			processStroke(strokeId, pageInstance);
		}
	}

	/**
	 * Records the stroke for doubleTap's distance check and passes it to any launch line. Without
	 * a command it feeds the recognizer and the height map; with an InputCommand it forwards the
	 * stroke. The closed check sits inside the lock that close also holds, so a stroke cannot
	 * reach a recognizer that close has just disposed.
	 */
	final void processStroke(long strokeId, PageInstance pageInstance) {
		lastStroke1 = strokeId;
		if (launchLine != null) {
			launchLine.processStroke(strokeId);
		}
		if (command == null) {
			synchronized(this) {
				if (!closed && command == null) {
					hwrEngine.addStroke(pageInstance, strokeId);
					if (ss == null) {
						// Built from the session's first page instance, not from the parameter.
						ss = new StrokeStorage(this.pageInstance);
					}
					Shape stroke = ss.getStroke(strokeId);
					int vertexCount = stroke.getNumberOfVertices();
					for (int v=0; v<vertexCount;v++) {
						int xp = stroke.getX(v);
						int yp = stroke.getY(v);
						// Each vertex is raised by the top buffer before being stored.
						yp = yp - ActiveVerbPenlet.HEIGHT_MAP_TOP_BUFFER;
						
						{
							// Each vertex updates three columns, at x, at x minus the left buffer
							// and at x plus the right buffer, keeping the smallest y in each. With
							// a shift of 4, for instance, x = 100 falls in column 6, and a later
							// point in that column replaces the entry only if its y is smaller.
							Integer xx = new Integer(xp >> ActiveVerbPenlet.HEIGHT_MAP_SHIFT);
							Integer prevValue = (Integer)textHeightMap.get(xx);
							if (prevValue == null || prevValue.intValue() > yp) {
								textHeightMap.put(xx, new Integer(yp));
							}
						}
						
						{
							Integer xx = new Integer((xp - ActiveVerbPenlet.HEIGHT_MAP_LEFT_BUFFER) >> ActiveVerbPenlet.HEIGHT_MAP_SHIFT);
							Integer prevValue = (Integer)textHeightMap.get(xx);
							if (prevValue == null || prevValue.intValue() > yp) {
								textHeightMap.put(xx, new Integer(yp));
							}
						}

						{
							Integer xx = new Integer((xp + ActiveVerbPenlet.HEIGHT_MAP_RIGHT_BUFFER) >> ActiveVerbPenlet.HEIGHT_MAP_SHIFT);
							Integer prevValue = (Integer)textHeightMap.get(xx);
							if (prevValue == null || prevValue.intValue() > yp) {
								textHeightMap.put(xx, new Integer(yp));
							}
						}
					}
				}
			}
		} else {
			if (command instanceof InputCommand) {
				((InputCommand) command).strokeCreated(strokeId, pageInstance);
			}
		}
	}

	/** Forwards menu events to the command list while it is shown */
	public boolean handleMenuEvent(MenuEvent menuEvent) {
		// Menu events go to the command list only while it is on screen. The first handled one
		// stores the recognizer's text box, so acceptVerb registers where the word was written,
		// and hwrUserPause stops acting on pauses.
		if (controller.display.getCurrent() == commandList) {
			boolean event = commandList.handleMenuEvent(menuEvent);
			if (event && lastHWRBox == null && hwrEngine != null) {
				lastHWRBox = hwrEngine.getTextBoundingBox();
				Log.info("Storing HWR bounding box: " + lastHWRBox);
			}
			return event;
		}
		return false;
	}
	
	/** Return the number of verbs that partially match the user input so far */
	private int getMatchPartialMatchCount(String text) {
		// Case-insensitive prefix count over the controller's verbs; an empty text matches every
		// verb.
		int matchCount = 0;
		String lowerCase = text.toLowerCase();
		
		int verbCount = controller.verbList.size(); 

		for (int i = 0; i < verbCount; ++i) {
			String verb = ((String)controller.verbList.elementAt(i)).toLowerCase();
			
			if (verb.startsWith(lowerCase)) {
				matchCount++;
			}
		}
		
		return matchCount;
	}

	/** Displays text (user input) received by the HWR engine. */
	public void displayTextInput(final String text) {
		if (commandList.isInputEnabled()) {
			if (controller.display.getCurrent() != commandList) {
				controller.display.setCurrent(commandList);
			}
			Log.info("displayText " + text);
			verbInput[0] = text; /* Keep what the user has input so far */
			// The match kind decides how the input is drawn and whether the verb starts at once.
			int match = controller.getMatch(verbInput);
			switch (match) {
				// Partial
				case ActiveVerbPenlet.PARTIAL_MATCH:
					// Example: text "cal" with best match "calculator" draws bold "cal" followed
					// by normal "culator"; this needs verbInput[1] to be at least as long as text.
					AttributedText w = new AttributedText();
					w.addText(boldFont, text);
					w.addText(normalFont, verbInput[1].substring(text.length()));
					commandList.draw(w, verbInput[0], false);
					break;
				case ActiveVerbPenlet.COMPLETE_MATCH:
					w = new AttributedText();
					w.addText(boldFont, text);
					commandList.draw(w, verbInput[0], false);
					// If only one verb starts with the user input string,
					// then send the entire verb in and start the command.
					if (getMatchPartialMatchCount(text) == 1) {
						processVerb(text);
					}
					break;
				default:
					// Blank input resets both slots and shows the prompt again.
					if (text.trim().length() == 0) {
						verbInput = new String[2];
						w = new AttributedText();
						w.addText(normalFont, COMMAND_TEXT);
						commandList.draw(w, COMMAND_TEXT, false);
					} else {
						w = new AttributedText();
						w.addText(normalFont, text);
						commandList.draw(w, text, false);
					}
			}
		}
	}

	/** Display output text. */
	public void displayText(String text, boolean containsComplexCharacter) {
		// Draws first, then switches screens only if the output label is not already current.
		textOutputUI.draw(text, 0, 2, containsComplexCharacter);
		if (controller.display.getCurrent() != textOutputUI) {
			controller.display.setCurrent(textOutputUI);
		}
	}

	/** Display input text. */
	public void displayInputText(String text) {
		if (controller.display.getCurrent() != textOutputUI) {
			controller.display.setCurrent(textOutputUI);
		}
		textOutputUI.drawRightJustified(text);
	}

	/** Plays an AUI. */
	public void playAUI(String auiName) {
		mediaPlayerUI.play(auiName);
	}

	/** Plays the audio file resource denoted by the audioFile parameter. */
	public void playAudio(String audioFile) {
		mediaPlayerUI.play(audioFile);
	}

	/** Plays the audio for the given number. */
	public void playAudio(int number) {
		// Number audio plays only when the controller's flag is set; otherwise nothing happens.
		if (controller.playAudioForNumber) {
			mediaPlayerUI.playAudioForNumber(number);
		}
	}

	/** Looks up the Command for the given user command input and registers the verb area. */
	private Command acceptVerb(String text) {
		Command command = controller.getCommand(text);
		if (command == null) {
			return null;
		}
		Rectangle boundingBox = lastHWRBox;
		if (boundingBox == null) {
			boundingBox = hwrEngine.getTextBoundingBox();
		}
if (boundingBox != null) {
	/** Note that we're registering the bounding box even when the verb is detected as a partial verb. */
	controller.registerArea(pageInstance, text, boundingBox, this.launchLine, textHeightMap);
} else {
	Log.error("Failed to register verb: Bounding box was null");
}
		closeTextInput();
		return command;
	}

	/**
	 * Shows the given Canvas.
	 * @param canvas is the Canvas to show.
	 */
	public void showUI(Canvas canvas) {
		// A null canvas leaves the current screen unchanged.
		if (canvas != null) {
			controller.display.setCurrent(canvas);
		}
	}

	public void onNewPage(PageInstance pageInstance) {
	}

	private long lastStroke1 = 0;
	
	
	/** Implements PenTipListener.doubleTap(). */
	public void doubleTap(long strokeId, int x, int y) {
		// Without a command, a double tap near the last stroke's end is taken as part of the
		// writing: the distance is Euclidean, so a pen-up at (1000, 1000) and a tap at (1200,
		// 1100) give 223, under 338, and the recognizer's double-tap filter is turned off and on
		// before returning. Otherwise it ends verb input with the best match, the raw input, or
		// the command list's focus item when input is disabled. With an InputCommand it sends a
		// terminate event instead.
		Log.info("doubleTap " + strokeId);
		if (regionOnPenup != null && regionOnPenup.getAreaId() == 0) { 
			tapFilter.onDoubleTap();
		}
		if (command == null) {
			if (hwrEngine != null) {
				if (lastStroke1 != 0) {
					if (ss == null) {
						ss = new StrokeStorage(pageInstance);
					}
					Shape stroke = ss.getStroke(lastStroke1);
					if (stroke != null) {
						int stroke1VertexCount = stroke.getNumberOfVertices();
						Point penup = new Point(stroke.getX(stroke1VertexCount-1), stroke.getY(stroke1VertexCount-1));
						Point penup2 =  new Point(x, y);
						int distance = (int)Math.sqrt( ((penup.getX()-x)*(penup.getX()-x)) + ((penup.getY()-y)*(penup.getY()-y)) );
						/** If the double tap is close to the last stroke's penup, don't treat it as a terminate event */
						if (distance < 338) {
System.out.println("Double tap within 1/2 of last word penup, so not treating as TE: " + "penup[-2]=" + penup + " " + "penup[0]=" + penup2 + " Distance=" + distance);						
							hwrEngine.enableDoubleTapFilter(false);
							hwrEngine.enableDoubleTapFilter(true);
							return;
						} else {
System.out.println("Double tap not within 1/2 of last word penup, so treating as TE: " + "penup[-2]=" + penup + " " + "penup[0]=" + penup2 + " Distance=" + distance);
						}
					}
				}
				String text;
				if (commandList.isInputEnabled()) {
					text = verbInput[1];
					if (text == null || text.length() == 0) {
						text = verbInput[0];
					}
				} else {
					text = (String)commandList.getFocusItem();
				}
				if (text == null) {
					return;
				}
				processVerb(text);
				// Has no effect when acceptVerb has already closed the recognizer.
				closeTextInput();
			}
		} else if (command instanceof InputCommand) {
			/* If we have a valid Command and a listener is
			 * waiting for a terminate event, call handleTerminateEvent. */
			((InputCommand) command).handleTerminateEvent();
		}
		// Set after every double tap that did not return early.
		eatNextStroke = true;
	}

	/** Implements PenTipListener.penDown() */
	public void penDown(long strokeId, Region region, PageInstance pageInstance) {
		// Only area-0 pen-downs reach the recognizer. The first one also cancels and drops the
		// inactivity timer and shows the command prompt, so later pen-downs skip that block.
		int areaId = region.getAreaId();
		if (areaId == 0 && hwrEngine != null) {
			hwrEngine.notifyPenDown(strokeId);
		}
		if (verbInputTimer != null && areaId == 0) {
			verbInputTimer.stopTimer();
			verbInputTimer = null;
			controller.display.setCurrent(textOutputUI);
			displayText(COMMAND_TEXT, false);
		}
	}

	public void penUp(long strokeId, Region region, PageInstance pageInstance) {
		regionOnPenup = region;
	}

	/** Implements PenTipListener.singleTap() */
	public void singleTap(long strokeId, int x, int y) {
		// Single taps count only when the last pen-up was in area 0, the same rule doubleTap uses.
		if (regionOnPenup != null && regionOnPenup.getAreaId() == 0) {
			tapFilter.onSingleTap();
		}
	}

	public void onNewDocument(Document document) {
	}

	public void hwrError(long time, String message) {
	}

	public void hwrResult(long time, String text) {
		displayTextInput(text);
	}

	/**
	 * When one verb matches the text it runs the best match or, failing that, the raw input. In a
	 * shortcut session with no single match it plays an error, shows a retry message and reopens
	 * the recognizer with a fresh box; a normal session with several matches keeps waiting.
	 */
	public void hwrUserPause(long time, String text) {
		/* Only handle pauses while no menu bounding box has been stored. */
		if (verbInput[0] != null && lastHWRBox == null) {
	    	/** Nothing to do until the command list shows some text. */
			if (commandList.text == null) {
				return;
			}
			if (!text.toLowerCase().equals(verbInput[0].toLowerCase())) {
				displayTextInput(text);
			}
			if (getMatchPartialMatchCount(text) == 1) {
				String verb = verbInput[1];
				if (verb == null || verb.length() == 0) {
					verb = verbInput[0];
				}
				processVerb(verb);
			} else if (shortcutSession) {
				mediaPlayerUI.play("/audio/SL_Error.wav");
				displayText(NAME_NOT_RECOGNIZED_TEXT, true);
				openTextInput();
    		}
		}
	}

	public PenletContext getPenletContext() {
		return controller.getContext();
	}

	/**
	 * A crossing-out gesture abandons the session and returns to the main menu.
	 */
	public void hwrCrossingOut(long time, String word) {
		switchToMainMenu();
	}
	
	/**
	 * Empty bodies: recognition goes through hwrEngine, and this getTextBoundingBox always returns
	 * null.
	 */
	public void addStroke(PageInstance page, long strokeID) {}
	public void clearStrokes() {}
	public void addResource(String path) {}
	
	public Rectangle getTextBoundingBox() {
		return null;
	}
	
	/**
	 * Picks from the command list take the same path as a handwritten verb.
	 */
	public void accept(String verb) {
		processVerb(verb);
	}
	
	/**
	 * Replaces every non-overlapping occurrence, left to right. Example: replace("a$xb$x", "$x",
	 * "7") appends "a7", moves offset to 3, appends "b7", moves to 6, finds no more and appends
	 * the empty tail, giving "a7b7".
	 */
	static String replace(String input, String oldText, String newText)
	{
		StringBuffer sb = new StringBuffer();
		int i = input.indexOf(oldText);
		int offset = 0;
		int oldTextLength = oldText.length();

		while (i != -1)
		{
			sb.append(input.substring(offset, i)).append(newText);

			offset = i + oldTextLength;

			i = input.indexOf(oldText, offset);
		}

		sb.append(input.substring(offset, input.length()));

		return sb.toString();
	}

}
