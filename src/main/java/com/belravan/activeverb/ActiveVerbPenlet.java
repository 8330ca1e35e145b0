/*
 * Runs a quick-command launcher driven by pen taps: it keeps a case-insensitive table of built-in
 * commands, a "define" command and plug-in commands from the quick-command context, registers page
 * regions for them, and launches the matching command when such a region is touched. A region's
 * area ID says what to launch: a built-in index shifted left four bits, a saved-command index
 * under bit 15, or a button under bits 15 and 14, and translateAreaID and getCommand decode it.
 * Each plug-in command placed on paper gets a persisted SavedCommand entry, written to a front
 * file and a backup file. Pen-downs reach launch through timers, with separate home-button single
 * and double taps and shortcut-button holds, while onRequest answers lookups and shortcut
 * assignments sent as byte requests. initApp fills the static tables and UI that every other
 * handler uses, so it must run first.
 */
package com.belravan.activeverb;

import com.belravan.activeverb.command.AudioCommand;
import com.belravan.activeverb.command.BatteryCommand;
import com.belravan.activeverb.command.CalcCommand;
import com.belravan.activeverb.command.DateCommand;
import com.belravan.activeverb.command.DefineCommand;
import com.belravan.activeverb.command.PlayCommand;
import com.belravan.activeverb.command.StorageCommand;
import com.belravan.activeverb.command.TimeCommand;
import com.belravan.activeverb.command.VersionCommand;
import com.belravan.afp.Document;
import com.belravan.afp.PageInstance;
import com.belravan.afp.PropertyCollection;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.BrowseList;
import com.belravan.display.Display;
import com.belravan.display.Image;
import com.belravan.display.Transition;
import com.belravan.event.MenuEvent;
import com.belravan.event.MenuEventListener;
import com.belravan.event.PaperListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.RequestListener;
import com.belravan.event.StrokeListener;
import com.belravan.geom.LineSegment;
import com.belravan.geom.Point;
import com.belravan.geom.Polygon;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;
import com.belravan.i18n.Locale;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.icr.ICRContext;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.PenletContext;
import com.belravan.penlet.PenletStateChangeException;
import com.belravan.penlet.Region;
import com.belravan.penlet.RegionCollection;
import com.belravan.penlet.verb.Command;
import com.belravan.quickcommand.CommandRef;
import com.belravan.quickcommand.QuickCommandContext;
import com.belravan.storage.PenletStorage;
import com.belravan.storage.StrokeStorage;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;
import com.belravan.util.TapAndHoldGesture;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//   Active Verb Class
//    
public class ActiveVerbPenlet extends Penlet implements PenTipListener, MenuEventListener, StrokeListener, PaperListener, RequestListener, LaunchLine.CancelHandler
{
   /**
    * Decodes a request as a UTF name followed by that request's fields, and answers with one UTF
    * string. It answers with an empty array when there is nothing to return or any step throws.
    * "cmdlist" writes its own binary reply and "assign" always answers with an empty array, and
    * both return early.
    */
   public byte[] onRequest(byte[] value)
   {
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(value));
      String rv_uString = null;

      try
      {
         String req = dis.readUTF();

         if (req.equals("lookup"))
         {
            String displayedText = dis.readUTF();
            int areaID = dis.readInt();

            // A launch line's areas carry saved-command indices, so the flag is set before
            // translation; without it an ID such as 3 would be read as built-in index 3.
            if (displayedText.equals("launchline"))
               areaID |= SAVED_COMMAND_FLAG;

            Command cmd = getCommand(translateAreaID(areaID));
                  // An unknown area gives no command, which leaves the string null and the answer
                  // empty; a built-in command answers "-1" because only plug-in commands have a
                  // ref ID.
                  if (cmd != null)
                  {
                     if (cmd instanceof AppCommand) {
                           rv_uString = String.valueOf(((QuickCommandContext) super.getContext()).getCommandRefId(((AppCommand)cmd).ref));
                     }
                     else {
                        rv_uString = "-1";
                     }
                  }
                  
         } else if (req.equals("group")) {	
        	 // Lists, comma-separated, the index of each saved command made from the given
        	 // instance; with instance IDs 7, 3, 7 and a sourceId of 7 the answer is "0,2", and no
        	 // match gives an empty string.
        	 int sourceId = dis.readInt();
        	 StringBuffer sb = new StringBuffer();
        	 for (int i = 0;  i < this.savedCommands.size(); i++) {
        		 
        		 SavedCommand sc = (SavedCommand) this.savedCommands.elementAt(i);
        		 if (sc.instanceId == sourceId) {
        			 if (sb.length() != 0) {
						sb.append(","); 
        			 }
        			 sb.append(i);
        		 }
        	 }
        	 rv_uString = sb.toString();
         } else if (req.equals("launch")){
        	 int areaID = dis.readInt();
        	 // The ID is always taken as a saved-command index: with the flag set, translateAreaID
        	 // returns it unchanged and getCommand looks it up in savedCommands.
        	 launch(translateAreaID(areaID | SAVED_COMMAND_FLAG));
         } else if (req.equals("reload")) {
        	 System.out.println("Reloading Quick Launch list");
        	 try {
            	 // Deletes every file ending in .cache from internal storage, ignoring any
            	 // failure, then rebuilds the verb tables; the reply is empty because no string is
            	 // set.
            	 PenletStorage         ps     = super.context.getInternalPenletStorage();        	 
            	 Enumeration e = ps.list("", "*.cache", true);
            	 while (e.hasMoreElements()) {
            		 String s = (String)e.nextElement();
    		         ps.delete(s);
    		         System.out.println("  QC: Deleted " + s);
            	 }
        	 } catch (Exception e) {
        	 }
        	 
             loadVerbs();                    
         } else if (req.equals("cmdlist")) {
        	 ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	 DataOutputStream dos = new DataOutputStream(baos);
        	 // The leading count covers only the verbList names; the dynamicVerbs names follow
        	 // after them with no count of their own.
        	 dos.writeInt(verbList.size());
        	 for (int i = 0; i < verbList.size(); i++) {
        		 dos.writeUTF((String)verbList.elementAt(i));
        	 }
        	 for (int i = 0; i < dynamicVerbs.size(); i ++) {
            	 dos.writeUTF((String)dynamicVerbs.elementAt(i));
        	 }
        	 dos.flush();
        	 return baos.toByteArray();
         } else if (req.equals("assign")) {	
        	 int areaID = dis.readInt();        	 
        	 String cmd = dis.readUTF();
        	 // Only the low 14 bits pick the shortcut slot, so home (0xC000) stores into slot 0
        	 // and shortcut button 2 (0xC002) into slot 2.
        	 saveShortcut(areaID & SHORTCUT_COMMAND_MASK, cmd);
        	 return new byte[0];
         }

      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      // Null also results from a request name that matches none of the cases above.
      if (rv_uString == null)
         return new byte[0];

      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      DataOutputStream rep = new DataOutputStream(reply);

      try
      {
         rep.writeUTF(rv_uString);
      }
      catch (Exception e)
      {}

	  return reply.toByteArray();
   }

   public void cancelLaunchLine()
   {
      super.context.notifyStateChange(false);
   }

   private static final String PAPER_REPLAY_CLASSNAME = "com.belravan.paperreplay.PaperReplay";
   private static final String VERB_CALC  = "qc.command.calc";
   private static final String VERB_POWER = "qc.command.battery";
   private static final String VERB_MEMORY = "qc.command.storage";
   private static final String VERB_DATE  = "qc.command.date";
   private static final String VERB_TIME  = "qc.command.time";
   private static final String VERB_VERSION = "qc.command.version";
   private static final String VERB_AUDIO = "qc.command.audio";
   private static final String VERB_PLAY = "qc.command.play";
   
   private static final String BUILT_IN_VERBS_PACKAGE = "com.belravan.activeverb.command.";
   private static final String TITLE_IMAGE   = "/images/SL_MainMenu_Title.arw";
   private static final String SELECT_AUDIO  = "/audio/SL_Select.wav";
   public static final int    HEIGHT_MAP_SHIFT = 5;
   public static final int HEIGHT_MAP_LEFT_BUFFER  = 32 - 6;
   public static final int HEIGHT_MAP_TOP_BUFFER = 32 - 6;
   public static final int HEIGHT_MAP_RIGHT_BUFFER = 32 - 6;


   /**
    * Plug-in area IDs start here: an ID of at least 1000 and below SAVED_COMMAND_FLAG names the
    * plug-in whose ref ID is the ID minus 1000, and registerArea uses this bound to pick out
    * saved-command IDs.
    */
   private static final int MAX_DEFAULT_VERBS = 1000;
   /**
    * Bit 15 alone marks a saved-command index held in the low 14 bits; bits 15 and 14 together
    * mark a button, with 0xC000 the home button and 0xC001 to 0xC003 the shortcut buttons.
    */
   private static final int SAVED_COMMAND_FLAG = 0x8000;
   private static final int SAVED_COMMAND_MASK = 0x3FFF;
   private static final int SHORTCUT_COMMAND_FLAG = 0xC000;
   private static final int SHORTCUT_COMMAND_MASK = 0x3FFF;
   private static final int HOME_BUTTON_ID			 = SHORTCUT_COMMAND_FLAG ; 			
   private static final int SHORTCUT1_BUTTON_ID	 = SHORTCUT_COMMAND_FLAG + 0x01;
   private static final int SHORTCUT2_BUTTON_ID	 = SHORTCUT_COMMAND_FLAG + 0x02;
   private static final int SHORTCUT3_BUTTON_ID 	 = SHORTCUT_COMMAND_FLAG + 0x03;
   /**
    * Every store writes both files; the backup is read only when the front file fails to load.
    */
   private static final String SAVED_COMMAND_FILE = "saved.bin";
   private static final String SAVED_COMMAND_FILE_BACKUP = "saved.backup.bin";
   private static final int SAVED_COMMAND_FILE_MAGIC = 0x67452301;
   private static final int SAVED_COMMAND_FILE_VERSION = 1;
   
   /**
    * Prompt texts read from the resource bundle in initApp; they stay null until then.
    */
   static String SETUP_SHORTCUT_TEXT;
   static String SHORTCUT_ASSIGN_PROMPT;
   static String SHORTCUT_ASSIGNED_CONFIRM;
   
   /**
    * DEFAULT_BUILT_IN_VERBS, builtinParents and DEFAULT_BUILT_IN_VERBS_CLASS share indices, which
    * are the built-in area IDs; slot 5 has an empty name and no command, and slot 8 an empty name.
    */
   private static String [] DEFAULT_BUILT_IN_VERBS = null;
   private static Command [] DEFAULT_BUILT_IN_VERBS_CLASS = null;
   /**
    * builtin is DEFAULT_BUILT_IN_VERBS without slot 5, so from index 5 on its indices are one
    * lower.
    */
   private static String [] builtin = null;
   private static String [] builtinParents = null;

   /**
    * Session currently showing output; each launch replaces it, and a touched command area or
    * deactivation stops it and sets it to null.
    */
   private Session        session     = null;
   /**
    * Created by the tap-and-hold tick and handed over to session at the next pen-up.
    */
   Session setupSession = null;
   ScrollLabel            textOutputUI = null;
   MediaPlayer            mediaPlayerUI = null;
   Display				display;
   /**
    * Maps lowercased verb names to commands; verbList keeps names as registered and in that order,
    * and dynamicVerbs holds the plug-in names.
    */
   Hashtable commandMap;
   Vector verbList;
   Vector dynamicVerbs;
   
   long commandWaitTime = 5000;
   long commandTETime = 2000;

   BrowseList readyUI;
   Vector readyModel;
   
   boolean playAudioForNumber = false;
   
   Locale locale = null;
   PageInstance pageInstance = null;
   /**
    * Guards tapAndHold between penDown and penUp.
    */
   private final Object tapAndHoldMutex = new Object();
   TapAndHoldGesture tapAndHold; 
   
   /**
    * Set by a home-button double tap; the next created stroke clears it and runs doDoubleTap.
    */
   boolean readyForDoubleTap = false;

   /**
    * True from a command-area pen-down until its scheduled launch runs, so further pen-downs in
    * those 500 ms are dropped.
    */
   boolean penDowning = false;
   Object penDowningMutex = new Object();
   /**
    * Pending home-button single tap, cancelled when a second press comes in time.
    */
   SingleTapTimerTask singleTapTimerTask;
   Timer timer;

   /**
    * Timer job that runs the home button's single-tap action once the double-tap window has
    * passed, then clears the penlet's pending reference.
    */
   private static class SingleTapTimerTask extends TimerTask {

	  private final ActiveVerbPenlet penlet;
	   
	  Region area;
	  /** Constructor */
	  public SingleTapTimerTask(ActiveVerbPenlet penlet, Region area)
	  {
		this.penlet = penlet;
	    this.area = area;
	  }

	  /**
	   * Run method invoked by schedule method.
	   */
	  public void run()
	  {
	    penlet.doSingleTap(area);
	    penlet.singleTapTimerTask = null;
	    
	  }
	}
   
   /**
    * SavedCommand entries; a saved-command area ID's low 14 bits index this vector, so entries are
    * appended and only replaced as a whole by a load from file.
    */
   Vector savedCommands = new Vector();
      
   // These are the different match types for commands
   static final byte NO_TEXT = 0;
   static final byte NO_MATCH = 1;
   static final byte PARTIAL_MATCH = 2;
   static final byte COMPLETE_MATCH = 3;

   /**
    * Builds empty verb tables and the timer; locale, UI and commands come later in initApp.
    */
   public ActiveVerbPenlet() 
   {	   
      Log.setLogger(super.logger);

      commandMap  = new Hashtable();
      verbList = new Vector();
      dynamicVerbs = new Vector();
      
      singleTapTimerTask = null;
      timer = new Timer();
   }

   /**
    * Ignores a null or empty name, a null command, or a name already in verbList with the same
    * exact spelling. The map key is lowercased, so registering "Calc" and then "calc" passes the
    * check twice and the second replaces the first in the map.
    */
   public void registerVerb(String command, Command cmd)
   {
	  if ((command == null) || (command.length() == 0)) {
		  return;
	  } else if ( cmd == null || verbList.contains(command) == true ) {
		  return;
	  }
	  commandMap.put(command.toLowerCase(), cmd);
      verbList.addElement(command);
   }

   /**
    * Time of the previous pen-down, used to detect a double tap.
    */
   long prePenDownTime = 0;
   
   /**
    * Only reason 2 acts. Two arguments, "launch" and an Integer, launch a saved command; otherwise
    * a new session starts, with a launch line when the four arguments are a region collection, an
    * instance offset, a line segment and a page instance.
    */
   public synchronized void activateApp(int reason, Object[] args) 
   {
	  Log.info("activateApp");
	  // Forgets the page until onNewPage reports one, so canProcessOpenPaperEvents does not
	  // compare against a stale page.
	  this.pageInstance = null;
      if (reason == 2) 
      {
    	 if ((args.length == 2) && 
    	     (args[0].equals("launch")) &&
    		 (args[1] instanceof Integer)) {
    		 int areaID = ((Integer)args[1]).intValue();    		 
    		 launch(this.translateAreaID(areaID | SAVED_COMMAND_FLAG));    
    	 }
    	 
    	 else {
          this.session = new Session(this,this.locale);
          LaunchLine ll = null;

          if ( (args.length == 4) && (args[0] instanceof RegionCollection) &&
               (args[1] instanceof Integer) && (args[2] instanceof LineSegment) &&
               (args[3] instanceof PageInstance) )
          {
              ll = new LaunchLine((LineSegment)args[2], this);
              ll.regionCollection = (RegionCollection)args[0];
              ll.instanceOffset = ((Integer)args[1]).intValue();
              ll.pageInstance = ((PageInstance)args[3]);
              ll.ss = new StrokeStorage(ll.pageInstance);
              this.mediaPlayerUI.play("/audio/SL_Num.wav");
          }

          // Starts with no command and slot -1; only the setup session in penUp passes a real
          // slot.
          this.session.start(null, ll, -1);
    	 }

      }
   }

   /**
    * Stops an open session and drops it, so later menu events report unhandled.
    */
   public synchronized void deactivateApp(int reason) 
   {
	  Log.info("deactivateApp");
      if (session != null && !session.isClosed()) {
         session.stop();
      }
      session = null;
   }

   public void destroyApp() throws PenletStateChangeException 
   {
      timer.cancel();
   }

   public boolean handleMenuEvent(MenuEvent menuEvent)
   {
      if(this.session != null)
      {
	      return session.handleMenuEvent(menuEvent);
      }
      else
      {
	      return false;
      }
   }
   
   /**
    * Rebuilds all three verb tables from scratch: built-ins first, then "define", then each
    * plug-in command. registerVerb skips a name already present, so a plug-in spelled exactly like
    * an earlier name stays out of the map, while dynamicVerbs still lists it.
    */
   private void loadVerbs() {
	   
	   commandMap  = new Hashtable();
	   verbList = new Vector();
	   dynamicVerbs = new Vector();
	   // All the verbs except the one at index 5
	   builtin = new String[DEFAULT_BUILT_IN_VERBS.length - 1];
	   int builtin_idx = 0;
	   for (int i = 0; i < DEFAULT_BUILT_IN_VERBS.length; ++i) {
		   if (i == 5) continue;
		   builtin[builtin_idx++] = DEFAULT_BUILT_IN_VERBS[i];
	   }
	   // Passes the built-in names and parent names to the quick-command context; each returned
	   // reference is registered below as a plug-in command.
	   CommandRef [] rv = ((QuickCommandContext)super.context).getAllPenletCommands(locale, builtin, builtinParents);
	   
	   
	   int cmd_idx = 0;
	   for (int i = 0; i < DEFAULT_BUILT_IN_VERBS.length; ++i) {
		   if (i == 5) continue;
		   // builtin and the class table are walked in step with slot 5 skipped in both, so
		   // builtin[5] pairs with class slot 6; the empty name from slot 8 is rejected, leaving
		   // PlayCommand reachable only by area ID 8.
		   this.registerVerb(builtin[cmd_idx++], DEFAULT_BUILT_IN_VERBS_CLASS[i]);
	   }
	   // Define's words, texts and clips are English only, so it has no resource key.
	   this.registerVerb("define", new DefineCommand());
	   
	   for (int i = 0; i < rv.length; ++i) {
		   this.registerVerb(rv[i].getCommandName(), new AppCommand(rv[i]));
		   this.dynamicVerbs.addElement(rv[i].getCommandName());		   
	   }
   }

   /**
    * Sets up, in order: the locale, the static name, parent and command tables, the prompt texts,
    * the UI, the verbs, the listeners, the saved commands and the tap-and-hold gesture.
    */
   public void initApp() 
      throws PenletStateChangeException 
   {
	  // Falls back to US English when ICRContext does not support the system locale.
	  if(ICRContext.isLocaleSupported(SystemConfig.getInstance().getLocale()))
	  {
		  locale = SystemConfig.getInstance().getLocale();
	  }
	  else
	  {
		  locale = Locale.EN_US;
	  }
	   
      ResourceBundle rb = super.context.getResourceBundle(locale);
      
      
      // If any lookup yields null, the chained getText throws NullPointerException and the fixed
      // English list below replaces every name.
      try { 
	      DEFAULT_BUILT_IN_VERBS = new String [] {
	      		rb.getTextResource(VERB_CALC).getText(),
	      		rb.getTextResource(VERB_DATE).getText(),
	      		rb.getTextResource(VERB_TIME).getText(),
	      		rb.getTextResource(VERB_POWER).getText(),
	      		rb.getTextResource(VERB_MEMORY).getText(),
	      		"",
	      		rb.getTextResource(VERB_VERSION).getText(),
	      		rb.getTextResource(VERB_AUDIO).getText(),
	      		"",
	      	};
      } catch (NullPointerException ex) {
    	  
          DEFAULT_BUILT_IN_VERBS = new String [] {
		      		"Calc",
		      		"date",
		      		"time",
		      		"battery",
		      		"storage",
		      		"",
		      		"version",
		      		"audio",
		      		"",
		      	};
          Log.error("Built in commands were not all defined for locale: " + this.locale);
      	
      }
      
       	
      // Parents default to "QuickCalc" for calc and "Status" for the rest; each default is
      // replaced by a "<key>.parent" resource when one exists.
      builtinParents = new String [DEFAULT_BUILT_IN_VERBS.length];
      builtinParents[0] = "QuickCalc";
      for(int i = 1; i < builtinParents.length; i++)
      {
    	  builtinParents[i] = "Status";
      }
      
      TextResource trCalc = rb.getTextResource(VERB_CALC + ".parent");
      if (trCalc != null) builtinParents[0] = trCalc.getText(); 
      TextResource trDate = rb.getTextResource(VERB_DATE + ".parent");
      if (trDate != null) builtinParents[1] = trDate.getText();
      TextResource trTime = rb.getTextResource(VERB_TIME + ".parent");
      if (trTime != null) builtinParents[2] = trTime.getText();
      TextResource trPower = rb.getTextResource(VERB_POWER + ".parent");
      if (trPower != null) builtinParents[3] = trPower.getText();
      TextResource trMemory = rb.getTextResource(VERB_MEMORY + ".parent");
      if (trMemory != null) builtinParents[4] = trMemory.getText();
      TextResource trVersion = rb.getTextResource(VERB_VERSION + ".parent");
      if (trVersion != null) builtinParents[6] = trVersion.getText();
      TextResource trAudio = rb.getTextResource(VERB_AUDIO + ".parent");
      if (trAudio != null) builtinParents[7] = trAudio.getText();
	  
      QuickCommandContext qcc = (QuickCommandContext)super.context;
      // The order must match DEFAULT_BUILT_IN_VERBS, since a built-in area ID indexes both arrays.
      DEFAULT_BUILT_IN_VERBS_CLASS = 
               new Command [] {
    		   		new CalcCommand(qcc),
    	      		new DateCommand(),
    	      		new TimeCommand(),
    	      		new BatteryCommand(),
    	      		new StorageCommand(),
    	      		null,
    	      		new VersionCommand(),
    	      		new AudioCommand(),
    	      		new PlayCommand(qcc),
    	      	};
      
      
      
      SETUP_SHORTCUT_TEXT = rb.getTextResource("qc.setup.shortcut.text").getText();
      SHORTCUT_ASSIGN_PROMPT = rb.getTextResource("qc.assign.shortcut.prompt").getText();
      SHORTCUT_ASSIGNED_CONFIRM = rb.getTextResource("qc.shortcut.assigned.confirm").getText();
      
      // Create static UI
      // ---------------------
      // Create the main list of available verbs
      readyModel = new Vector(1);
      readyModel.addElement(" ");

      // Create the main menu title
      Image           img   = BrowseList.Title.DEFAULT_TITLE_ICON;
      
      try {
         // If the image cannot be read, the default title icon stays.
         img = Image.createImage(getClass().getResourceAsStream(TITLE_IMAGE));
      } catch ( IOException e) {
    	  // don't propagate this
      }
      
      
      String dots = ((QuickCommandContext)super.context).getMainMenuText();
      
      
      BrowseList.Title title = new BrowseList.Title(dots + "     *", img);
      readyUI = new QCBrowseList(this, readyModel, title);	
      readyUI.enableFlickScrub(false);
      display = this.getContext().getDisplay();

      // Create text output UI
      // ---------------------
      textOutputUI = new ScrollLabel();
      mediaPlayerUI = MediaPlayer.newInstance(this);
      
      loadVerbs();
      
      this.playAudioForNumber = false;
      // ---------------------------------
      // Add listeners 
      // ---------------------------------
      super.context.addPenTipListener(this);
      super.context.addPaperListener(this);
      super.context.addStrokeListener(this);   

      loadSavedCommands();
    	// While the gesture is still active, its tick shows the setup prompt and prepares
    	// setupSession; the next pen-up starts that session for the held button's slot.
    	this.tapAndHold = new TapAndHoldGesture() {

         protected boolean handleTick(long time){
            if(isActive()) {
               try{
            	   ScrollLabel label = new ScrollLabel();
            	   label.draw(ActiveVerbPenlet.SETUP_SHORTCUT_TEXT, true);

            	   ActiveVerbPenlet.this.getContext().getDisplay().setCurrent(label);
                   setupSession = new Session(ActiveVerbPenlet.this ,ActiveVerbPenlet.this.locale);
                   setupSession.setShortcutSession(true);
                   mediaPlayerUI.play(SELECT_AUDIO);
            	   
               }catch (Exception ex){
                  ex.printStackTrace();
               }

            }
            return true;
         }

      }; 
   }

   /**
    * Sets the list only when another screen is current, so the same screen is not set again.
    */
   void showReadyUI() 
   {
	  if (display.getCurrent() != this.readyUI) {
		 display.setCurrent(this.readyUI);
	  }
   }

   // =====================================================================
   // Get All commands that start with the input string
   //   inputTokens = Tokens from command trace
   // Returns one of 
   //   NO_TEXT (inputTokens is empty)
   //   NO_MATCH (inputTokens does not match any verb)
   //   PARTIAL_MATCH (inputTokens matches inputToken[0] of a verb)
   //   COMPLETE_MATCH (input matches the complete verb)
   // =====================================================================
   byte getMatch(String args[])
   {
	   
	  // Find command or matching commands
	  // Right now just take the first token and match it up
	  String input  = args[0];

	  // args needs at least two slots: args[0] holds the input, and args[1] gets the first
	  // partially matching verb; it is cleared here so it is empty unless PARTIAL_MATCH is
	  // returned.
	  args[1] = "";
	  
	  if (input.length() == 0) {
          return NO_TEXT;
	  }

      String match = null;
	 
	   String search_string = input.toLowerCase();
	   
	   //loop through all verbs
	   for ( int i = 0; i < verbList.size(); i++) {		   
		   // verbList is scanned in order and the first exact or prefix hit decides, so with verbs
		   // "date" then "da", the input "da" gives PARTIAL_MATCH with "date", not COMPLETE_MATCH.
		   String cur_command = ((String)verbList.elementAt(i)).toLowerCase();
		   if (cur_command.equals(search_string)) {
			   // If we have a full match, then we are done
			   return COMPLETE_MATCH;
		   }
		   if ( cur_command.startsWith(search_string) ) {
			   // Report the first partially matching verb
			   if (args.length > 0) {	
				   // Stores the verb as registered, with its original case.
				   args[1] = (String)verbList.elementAt(i);
			   }
			   return PARTIAL_MATCH;
		   }
	   }
	   
	   // If no match is found, return
	   return NO_MATCH;
   }

   /**
    * Case-insensitive because registerVerb stores lowercased keys; gives null for an unknown name.
    */
   Command getCommand(String name)
   {
      return (Command) commandMap.get(name.toLowerCase());
   }
          
   /**
    * Null and empty arrays count as equal, so a saved command with null arguments, which reloads
    * from file as an empty array, still matches its ref; otherwise the elements are compared in
    * order, and a null element in args throws.
    */
   boolean equal(String[] args, String[] args2)
   {
      boolean nullargs = (args == null || args.length == 0);
      boolean nullargs2 = (args2 == null || args2.length == 0);
      
      if (nullargs && nullargs2)
         return true;
      
      if (nullargs)
         return false;
      
      if (nullargs2)
         return false;

      if (args.length != args2.length)
         return false;

      for (int i = 0; i < args.length; i++) {
         if (!args[i].equals(args2[i]))
            return false;
      }

      return true;
   }
   
   /**
    * Reads a saved-command file: magic, version and count, then that many entries in
    * SavedCommand's version 1 layout.
    */
   boolean internalLoadSavedCommands(String fileName) {
	   PenletStorage storage = this.context.getInternalPenletStorage();
	   DataInputStream dis = null;
       try {
           
           if (storage.exists(fileName)) {
               InputStream stream = storage.openInputStream(fileName);
               dis = new DataInputStream(stream);
               
               int magic = dis.readInt();      
               // A bad magic number is logged and returns false; the version is read but not
               // checked. Entries replace what an earlier, failed load appended. A missing file
               // or any exception returns false, and the file is closed on every path.
               if (magic != SAVED_COMMAND_FILE_MAGIC) {
                   Log.error("Saved Command file has bad magic: " + magic);
                   return false;
               }

               int version = dis.readInt();
               int size = dis.readInt();
               
               // An exception partway through the list leaves the entries read so far in place and
               // returns false.
               this.savedCommands.removeAllElements();
               for (int i = 0; i < size; i++) {
                   SavedCommand sc = SavedCommand.loadVersion1(dis);
                   this.savedCommands.addElement(sc);
               }
               
               dis.close();
               return true;
           } 
           Log.info("Could not find Saved Commands: " + fileName);
       } catch (Exception ex) {
           ex.printStackTrace();
       } finally {
           close(dis);
       }        
       return false;
   }
   
   /**
    * Reads one slot from shortcuts.xml; an unset slot or non-numeric text gives -1, for which
    * getCommand returns null.
    */
   int loadShortcut(long slot) {
	   PropertyCollection props = PropertyCollection.getInstance(super.context, "shortcuts.xml", true);
	   int rv = -1;
	   try {
		   rv = Integer.parseInt(props.getProperty(slot));
	   } catch (Exception e) {
		   
	   }
	   return rv;
   }
   
   void saveShortcut(long slot, String id) {
	   PropertyCollection props = PropertyCollection.getInstance(super.context, "shortcuts.xml", true);
	   // getAreaID maps built-in index 0 to 999; store it as 0
	   int areaId = this.getAreaID(id);
	   
	   if (areaId == 999) areaId = 0;
	   // The stored value is a built-in index, a saved-command area ID with bit 15 set, or -1 for
	   // an unknown name, and loadShortcut's caller passes it straight to getCommand.
	   props.setProperty(slot, "" + areaId);
   }
   
   /**
    * Tries the front file, then the backup; a backup that loads is written back to the front file
    * so it is read first next time. If both fail, savedCommands keeps whatever the failed loads
    * left.
    */
   void loadSavedCommands() {
       long startTime = SystemConfig.getInternalTime();
       
       // Try to load the front version
       if (!internalLoadSavedCommands(SAVED_COMMAND_FILE)) {
           // Failed so load back up version
           Log.info("Loading back up Saved Commands");
    	   
           if (internalLoadSavedCommands(SAVED_COMMAND_FILE_BACKUP)) {
               // We loaded the backup so we should store the new one
               internalStoreSavedCommands(SAVED_COMMAND_FILE);                       
           } 
       } 
	   Log.info("Loaded " + savedCommands.size() + " Saved Commands in " + (SystemConfig.getInternalTime() - startTime) + "ms");
   }
   
   /**
    * Writes the header and every entry; a failure is printed and not reported to the caller, and
    * storeSavedCommands writes the same data to both files.
    */
   void internalStoreSavedCommands(String fileName) {
	   PenletStorage storage = this.context.getInternalPenletStorage();
	   DataOutputStream dos = null;
       try {
           
           OutputStream stream = storage.openOutputStream(fileName);
           dos = new DataOutputStream(stream);

           dos.writeInt(SAVED_COMMAND_FILE_MAGIC);
           dos.writeInt(SAVED_COMMAND_FILE_VERSION);
           dos.writeInt(savedCommands.size());
           for (int i = 0; i < savedCommands.size(); i++) {
               SavedCommand sc = (SavedCommand) savedCommands.elementAt(i);
               sc.saveVersion1(dos);
           }
           
           dos.close();
       } catch (Exception ex) {
           ex.printStackTrace();
       } finally {
           close(dos);
       }
   }

   /** Closes a saved-command file's stream, also after a failed read or write. */
   private static void close(Closeable stream) {
       try {
           if (stream != null) stream.close();
       } catch (IOException ex) {
       }
   }

   void storeSavedCommands() {
       long startTime = SystemConfig.getInternalTime();
       
       // Store both the front and backup version
       internalStoreSavedCommands(SAVED_COMMAND_FILE);
       internalStoreSavedCommands(SAVED_COMMAND_FILE_BACKUP);
       
       Log.info("Stored " + savedCommands.size() + " Saved Commands in " + (SystemConfig.getInternalTime() - startTime) + "ms");
   }
   
   /**
    * Appends, writes both files at once and returns the new entry's index, which callers combine
    * with SAVED_COMMAND_FLAG.
    */
   int addSavedCommand(int instanceId, String []  commandArgs) {
	   this.savedCommands.addElement(new SavedCommand(instanceId, commandArgs));
	   storeSavedCommands();
	   return this.savedCommands.size() - 1;
   }   

   /**
    * Joins with commas, e.g. {"a","b"} gives "a,b"; null gives "null" and an empty array "".
    */
   String toString(String [] args) {

	   if (args == null) {
		   return "null";
	   }
	   
	   StringBuffer sb = new StringBuffer();
	   for (int i = 0; i < args.length; ++i) {
		   if (i != 0) {
			   sb.append(',');
		   }
		   sb.append(args[i]);
	   }
	   return sb.toString();
   }
   //=======================================================================================

   int translateAreaID(int areaID) {
	      // Turns a region's area ID into getCommand's form. IDs with bit 15 set pass unchanged. A
	      // non-zero low nibble is returned as is, e.g. 0x23 gives 3. A zero low nibble means a
	      // built-in index shifted left four bits, e.g. 16 gives 1.
	      int rv = areaID;
      if ((areaID & SAVED_COMMAND_FLAG) == 0) {
         rv = areaID & 0x0F;         
         if (rv == 0) {
            rv = areaID >> 4;
            // penDown treats area 0 as no command, so slot 0 is registered as 999 << 4 (15984) and
            // mapped back to 0 here.
            if (rv == 999)
               rv = 0;
         }
      } 
      return rv;
   }
   
   /**
    * Resolves an ID in translateAreaID's form. 0 to 8 index the built-in table, where slot 5 is
    * null; 1000 to 0x7FFF find the plug-in whose ref ID is the ID minus 1000; both top bits mean a
    * button; any other ID with bit 15 set indexes savedCommands. Negative IDs and 9 to 999 are
    * logged and give null.
    */
   Command getCommand(int areaID)
   {
	  Command cmd = null;
      if (areaID >= 0 && areaID < DEFAULT_BUILT_IN_VERBS_CLASS.length) {
         return DEFAULT_BUILT_IN_VERBS_CLASS[areaID];
      }
      else if (areaID < SAVED_COMMAND_FLAG) {
    	  
    	  int index = areaID - MAX_DEFAULT_VERBS;
    	  // Asked for plug-in command
    	  if (index >= 0) {

    		  for (Enumeration e = commandMap.elements() ; e.hasMoreElements() ;) {
    			  
    			  cmd =  (Command) e.nextElement();
    			  
    			  if (cmd instanceof AppCommand) {
    				  int refID = ((QuickCommandContext)super.context).getCommandRefId(((AppCommand)cmd).ref);
    				  if (refID == index) {
    					  return cmd;
    				  }
    			  }
    		  }
    	  }
      }
      else if ( (areaID & SHORTCUT_COMMAND_FLAG) == HOME_BUTTON_ID) {
    	  
    	  
    	  int index = loadShortcut(areaID & SHORTCUT_COMMAND_MASK);
    	  // A button always yields a wrapper; its inner command is null when the slot is unset,
    	  // and launch then runs the wrapper, which prompts for an assignment.
    	  return new ShortcutButtonCommand(this, this.getCommand(index));      	  
      }
      else {

    	  int index = areaID & SAVED_COMMAND_MASK;
    	  
    	  if (index < savedCommands.size()) {
    		  
    		  SavedCommand sc = (SavedCommand) this.savedCommands.elementAt(index);
        	  for (Enumeration e = commandMap.elements() ; e.hasMoreElements() ;) {
        		  
        		  cmd =  (Command) e.nextElement();
        		  
        		  if (cmd instanceof AppCommand) {
        			  
        			  int refID = ((QuickCommandContext)super.context).getCommandRefId(((AppCommand)cmd).ref);
        			  String [] args = ((QuickCommandContext)super.context).getCommandRefArgs(((AppCommand)cmd).ref);
        			  
        			  // A saved command matches the plug-in command with the same ref ID and equal
        			  // arguments; if none matches, the lookup ends in null.
        			  if (refID == sc.instanceId && equal(args, sc.args)) { 
        				  return cmd;
        			  } 
        		  }
        	  }
    	  } else {
    		  Log.error("Saved command index (" + index + ") does not exist");
    	  }
      }
      
      Log.error("Could not find areaId (" + areaID + ")");
      return null;
   }

   // Convert a verblet into an ID that we want to use
   int getAreaID(String word) {
	
	   // Built-in names match case-insensitively and return their slot, with slot 0 returned as
	   // 999 so its shifted region ID is not zero; the empty names in slots 5 and 8 match only an
	   // empty word, and slot 5 comes first.
	   for (int i = 0; i < DEFAULT_BUILT_IN_VERBS.length; ++i) {
		   if (DEFAULT_BUILT_IN_VERBS[i].equalsIgnoreCase(word)) {
			   return (i == 0) ? 999 : i;
		   }
	   }
	   // We have to check all the commands to get refIds
	   Command cmd = (Command) commandMap.get(word.toLowerCase());
	   // A plug-in command gets the index of the saved command with its ref ID and arguments, and
	   // one is added and persisted on first use, so each command keeps a single area ID. Unknown
	   // names, non-plug-in names such as "define" and a negative ref ID give -1.
	   if (cmd instanceof AppCommand) {
		   // Not a built-in verblet, so look it up as a plug-in verblet
		   int refID = ((QuickCommandContext)super.context).getCommandRefId(((AppCommand)cmd).ref);
		   String [] args = ((QuickCommandContext)super.context).getCommandRefArgs(((AppCommand)cmd).ref);
        	  
		   if (refID >= 0) {
			   for (int i = 0; i < this.savedCommands.size(); ++i) {
				   
				   
				   SavedCommand sc = (SavedCommand) this.savedCommands.elementAt(i);				   
				   if (sc.instanceId == refID && equal(args, sc.args )) {
		   			   return SAVED_COMMAND_FLAG | i;
				   }
			   }	
			   
			   int index = addSavedCommand(refID, args);
			   return SAVED_COMMAND_FLAG | index;
			   
		   }
	   }      
	   return -1;
   }

   /**
    * Remembers the pen's current page, which canProcessOpenPaperEvents compares with the launch
    * line's page.
    */
   public void onNewPage(PageInstance pageInstance) 
   {
      this.pageInstance = pageInstance;
   }

   
   public void onNewDocument(Document doc, int pageNum)
   {
   }

   /**
    * Sorts Integer elements ascending in place by swapping neighbours over repeated passes, e.g.
    * 3,1,2 becomes 1,2,3.
    */
   void sortInteger(Vector vec) {
	   
	   for (int i = 1; i < vec.size(); i++) {
		   
		   for (int j = 0; j < vec.size() - i; j++) {
			   
			   Integer left = (Integer)vec.elementAt(j);
			   Integer right = (Integer)vec.elementAt(j+1);
			   if (left.intValue() > right.intValue()) {
				   Object tmp = vec.elementAt(j);
				   vec.setElementAt(vec.elementAt(j+1), j);
				   vec.setElementAt(tmp, j+1);
			   }
		   }
	   }
   }   
   
   /**
    * With a launch line, a saved-command ID becomes the saved index plus the line's instance
    * offset and goes into the line's region collection; with a launch line the shape is a polygon
    * traced from the height map, otherwise the bounds rectangle.
    */
   void registerArea(PageInstance pageInstance, String verbLet, Rectangle bounds, LaunchLine ll, Hashtable heightMapHT) {
      
	   int regionId = this.getAreaID(verbLet);
	   RegionCollection rc;
       
       // Only saved-command IDs (bit 15 set, so at least 1000) take this branch; built-ins under a
       // launch line go to the page's collection below.
       if (ll != null && regionId >= MAX_DEFAULT_VERBS) {
    	   // Convert command and ref into areaID
    	   regionId = (regionId & SAVED_COMMAND_MASK) + ll.instanceOffset;
           rc = ll.regionCollection;
    	   
       } else {
           rc = super.getContext().getRegionCollection(pageInstance);          
            if ((regionId & SAVED_COMMAND_FLAG) == 0) {
               // Shifting leaves the low nibble zero, which translateAreaID reads as a built-in
               // index; date's slot 1 becomes 16.
               regionId = regionId << 4;
            }
       }
       
       if (ll != null) {
    	   Shape lineBB = ll.lineBB;
    	   Shape shape = new Polygon();
    	   Vector points = new Vector(); 
    	   int prevX = 0;
    	   
    	   Enumeration keys = heightMapHT.keys();
    	   
    	   Vector heightMapKeys = new Vector();
    	   while(keys.hasMoreElements()) { 
    		   heightMapKeys.addElement(keys.nextElement());
    	   }
    	   
    	   // In case it comes out an strange order
    	   sortInteger(heightMapKeys);

    	   for ( Enumeration e = heightMapKeys.elements() ; e.hasMoreElements() ;) {
    		   Integer binNum = (Integer)e.nextElement();
    		   Integer height =  (Integer) heightMapHT.get(binNum);
    		   
    		   if (height != null) {
    			   
    			   // x is (bin + 1) × 32; from the second bin on, a point at the previous x with
    			   // the new height comes first, so the outline steps between bins. Bins 0, 1, 2
    			   // with heights 10, 10, 20 give (32,10), (32,10), (64,10), (64,20), (96,20).
    			   int x = (binNum.intValue() * 32) + 32;
    			   int y = height.intValue();
    			   if (prevX != 0) {
    				   points.addElement(new Point(prevX, y));
    			   }
    			   points.addElement(new Point(x, y));
    			   prevX = x;    			   
    	       }		   
    	   }
    	   
    	   // Drop middle points that lie on the same horizontal line as their neighbours
    	   for (int i = 1; i + 1 <points.size(); ++i) {
    		   Point a = (Point) points.elementAt(i - 1);  
    		   Point b = (Point) points.elementAt(i);
    		   Point c = (Point) points.elementAt(i + 1);
    		   
    		   // In that example the repeated (32,10) is dropped, leaving (32,10), (64,10),
    		   // (64,20), (96,20).
    		   if (a.getY() == b.getY() && b.getY() == c.getY()) {
    			   points.removeElementAt(i);
    			   --i;
    		   }
    	   }
    	   
    	   // Close up the shape to linebb
    	   
    	   points.addElement(new Point(((Point) points.elementAt(points.size() - 1)).getX(), lineBB.getY(1)));
    	   // After this insert the list has shifted by one, so the next point copies the new first
    	   // point and the outline closes where it began; with lineBB.getY(1) as B the example
    	   // becomes (32,B), (32,10), (64,10), (64,20), (96,20), (96,B), (32,B).
    	   points.insertElementAt(new Point(((Point) points.elementAt(0)).getX(), lineBB.getY(1)), 0);
    	   points.addElement(new Point(((Point) points.elementAt(0)).getX(), lineBB.getY(1)));
    	   
    	   int [] ipoints = new int[points.size()];
    	   
    	   for (int i = 0; i < ipoints.length; ++i) {
    		   Point pt = (Point) points.elementAt(i);
    		   // Packs x into the low 16 bits and y into the high bits, e.g. (32,10) becomes 32 |
    		   // 10 << 16 = 655392.
    		   ipoints[i] = pt.getX() | (pt.getY() << 16);
    	   }
    	   
    	   shape.setVertexArray(ipoints);
    	   
           // Passes the bounds' horizontal middle to Region, e.g. x 100 and width 50 give 125.
           int midX = (bounds.getX() + (bounds.getWidth() >> 1));
           System.out.println("ActiveVerbPenlet.registerArea areaId=" + regionId);
           rc.addRegion(shape, new Region(regionId, midX, true, false), false);
       } else  {
           // A negative ID comes from a name getAreaID does not know; -1 shifted is -16 and still
           // fails this test, so it is logged and not registered.
           if (regionId >= 0) {
               int midX = (bounds.getX() + (bounds.getWidth() >> 1));
               System.out.println("ActiveVerbPenlet.registerArea areaId=" + regionId );
               rc.addRegion(bounds, new Region(regionId, midX, true, false), false);
           } else {
               Log.error("Failed to register verb: areaId=" + regionId + " for " + verbLet);
           }
       }
   }
   
   /**
    * Launches with acknowledgement audio; doDoubleTap calls the two-argument form with false.
    */
   final void launch(int areaID) {
	   launch(areaID, true);
   }
   
   /**
    * Resolves the ID, swaps a shortcut wrapper for its assigned command, replaces any running
    * session, shows the command's name for half a second when it has one, then starts the command.
    */
   private void launch(int areaID, boolean ackAudio) { 
	   Command cmd = this.getCommand(areaID);
	   
	   // Shortcut buttons with an assigned command launch that command directly
	   if (cmd instanceof ShortcutButtonCommand) {
		   ShortcutButtonCommand sbc = (ShortcutButtonCommand) cmd;
		   if (sbc.getCmd() != null) {
			   cmd = sbc.getCmd();
			   // The ID becomes the slot's stored value, so the name display below works as for a
			   // direct launch; a slot holding 1 shows date's name.
			   areaID = loadShortcut(areaID & SHORTCUT_COMMAND_MASK);
		   }
	   }
	   
	   // An unknown ID makes the main menu active instead.
	   if (cmd == null) {
		   Log.error("Could not find verblet for " + areaID);
		   ((QuickCommandContext) super.context).makeMainMenuActive(true);
		   return;
	   }
	   else {
		   cmd.setAckAudio(ackAudio);
		   if (session != null && !session.isClosed())
			   session.stop();
		   
		   // Held in a local too: a tap or deactivation while the name shows may stop this session
		   // and clear the field, and a stopped session is not started.
		   Session session = this.session = new Session(this, this.locale);
		   display.setTransition(Transition.DEFAULT);
		   
		   if (cmd instanceof AppCommand) {
			   
			   String verbLet = null;
			   // commandMap holds the lowercased name, so the key is matched against verbList to
			   // show the name as registered.
			   for ( Enumeration e = commandMap.keys() ; e.hasMoreElements() && verbLet == null; ) {
				   
				   String name =  (String) e.nextElement();
				   Command candidate = (Command) commandMap.get(name);
				   
				   if (candidate == cmd) {				
					   for (int i = 0; i < verbList.size(); ++i) {
						   if ( ((String)verbList.elementAt(i)).toLowerCase().equals(name)) {
							   verbLet = (String)verbList.elementAt(i);
							   break;
						   }
					   }
				   }
			   }
			   
			   if (verbLet != null) {
				   if (cmd instanceof AppCommand) {
					   int refID = ((QuickCommandContext)super.context).getCommandRefId(((AppCommand)cmd).ref);
					   if (refID >= 0) {
						   ((QuickCommandContext) super.context).addTapAround(refID);						   
					   }
				   }
				   session.displayText(verbLet, false);
				   
				   // Display this here so that we get a quick return
				   try {
					   Thread.sleep(500);
				   } catch (InterruptedException ex) { 
				   }
			   }	   
			   
		   } else if (areaID >= 0 && areaID < DEFAULT_BUILT_IN_VERBS.length) {
			   session.displayText(DEFAULT_BUILT_IN_VERBS[areaID], false);
			   
			   // Display this here so that we get a quick return
			   try {
				   Thread.sleep(500);
			   } catch (InterruptedException ex) { 
				   
			   }
		   } else if ( (areaID & SHORTCUT_COMMAND_FLAG) == HOME_BUTTON_ID) {
		   }
		   if (!session.isClosed())
			   session.start(cmd, null, -1);
	   }    
   }

   
   /**
    * A command area ends the current session; shortcut buttons start the hold timer, the home
    * button waits one second to tell a single from a double tap, and other areas launch 500 ms
    * later. A home press under 600 ms after any previous pen-down counts as a double tap.
    */
   public void penDown(long timestamp, Region area, PageInstance pageInstance)
   {
	   long since_last = timestamp - prePenDownTime;
	   
	   boolean doubleTapDetected = (since_last < 600);
	   int areaID = area.getAreaId();
	   
	   Log.info("penDown: " + area + " time=" + since_last);
	   
	   this.prePenDownTime = timestamp;
		  
	   if(areaID != 0){
		   // we have detected some sort of command here.  Get rid of the current session
		   if (session != null && !session.isClosed()) {
			   session.stop();
		   }
		   session = null;		   
	   }
	   
	   // Holding a shortcut button starts the tap and hold timer
	   synchronized (this.tapAndHoldMutex) {
		   // Both top bits and an ID of at least 0xC001 select the shortcut buttons, not home; the
		   // hold ticks after 1050 ms, and the launch or setup waits for penUp.
		   if ( (areaID & HOME_BUTTON_ID) == HOME_BUTTON_ID && areaID >= SHORTCUT1_BUTTON_ID) {
			   this.tapAndHold.activate(1000 + 50 );
			   return;
		   } else if (this.tapAndHold.isActive()) {
			   this.tapAndHold.deactivate();
		   }
	   }

	   if (areaID == 0) {
		   return;
	   } else if (areaID == HOME_BUTTON_ID) {

		   if (doubleTapDetected) {
			   // The double-tap action runs when the next stroke is created.
			   prepareDoubleTap();
			   
			   // cancel the pending single tap, if the first press was the home button's
			   if (singleTapTimerTask != null)
				   singleTapTimerTask.cancel();
			   singleTapTimerTask = null;
		   }
		   else { // set a timer for single Tap complete action
			   
			   singleTapTimerTask = new SingleTapTimerTask(this,area);
			   // If no second press arrives within 1000 ms, the timer runs doSingleTap.
			   timer.schedule(singleTapTimerTask, 1000); 
			   
		   }
		   
	   } else {
		   synchronized(penDowningMutex) {
			   if (penDowning)
				   return;
			   
			   penDowning = true;
		   }

		   this.scheduleLaunching(area.getAreaId());
	   }
   }
   
   /**
    * The flag clears before launch runs, so a pen-down during a slow launch can schedule another
    * one.
    */
   void scheduleLaunching(final int areaID) {

		timer.schedule(new TimerTask() {

			public void run() {
			synchronized(penDowningMutex) {
				penDowning = false;
			}

			launch(translateAreaID(areaID));

			} 
			
		}, 500);

   }
   
   /**
    * While the hold is still active, releasing counts as a tap and launches the button
    * (translateAreaID leaves button IDs unchanged). If the hold tick made setupSession, it
    * replaces the session and starts with the button's slot, e.g. 0xC002 gives 2.
    */
   public void penUp(long timestamp, Region area, PageInstance pageInstance)
   {
	   int areaID = area.getAreaId();
	   
	   synchronized (this.tapAndHoldMutex) {
		   if (this.tapAndHold.isActive()) {
			   this.tapAndHold.deactivate();
			   
			   launch(translateAreaID(areaID));

		   } 

	   }
	   if (this.setupSession != null) {
		   if (this.session != null) {
			   this.session.stop();
		   }
		   this.session = this.setupSession;
		   this.setupSession = null;
		   session.start(null, null, areaID & SHORTCUT_COMMAND_MASK);
	   }
   }

   public void onNewDocument(Document arg0) {
   }
   public void doubleTap(long timestamp, int x, int y) {
	   // Double tap events are identified by the prepareDoubleTap and doDoubleTap methods.
   }
   
   public void singleTap(long timestamp, int x, int y) {
	   // Single tap events are identified by the singleTap TimerTask scheduled
	   // in the ActiveVerbPenlet.penDown() method.
   }
   /**
    * Closes any session and starts one with a command that shows the default screen.
    */
   void doSingleTap(Region area) 
   {
      int areaID = area.getAreaId();
      
      if (session != null) {
         session.close();
      }
      
      session = new Session(this,locale);
      display.setTransition(Transition.DEFAULT);
      
      HomeButtonCommand hbc = new HomeButtonCommand(super.context, areaID);
      
       session.start(hbc, null, -1);
   }
   
   public void strokeCreated(long timestamp, Region region, PageInstance pageInstance)
   {
	   if (this.readyForDoubleTap) {
		   this.readyForDoubleTap = false;
		   //do Double Tap
		   this.doDoubleTap(region);
	   }
   }
   
   void prepareDoubleTap() {
	   this.readyForDoubleTap = true;
   }
   
   /**
    * Launches the home or shortcut slot's assigned command without acknowledgement audio; the home
    * button falls back to the single-tap action when its slot is unset, and an unset shortcut slot
    * does nothing.
    */
   void doDoubleTap(Region area) 
   {
	   int areaID = area.getAreaId();

	   int index = loadShortcut(areaID & SHORTCUT_COMMAND_MASK);
	   Command cmd = this.getCommand(index);

	   if (cmd != null) {
		   // Just do the launch
		   launch(translateAreaID(areaID), false);
	   } else if (areaID == HOME_BUTTON_ID) {
		   // fall to the same as single tap
		   doSingleTap(area);
	   }
   }

   public boolean canProcessOpenPaperEvents()
   {
	   // A pen on a page other than the launch line's ends paper events. eatNextStroke admits
	   // exactly one stroke and is then cleared.
	   // With no session, a tapped command or home press is still to start one: the penlet stays.
	   if (this.session == null) {
		   return true;
	   }
	   if ( this.session.launchLine != null && this.pageInstance != null 
			   && pageInstance.getPageAddress() != session.launchLine.pageInstance.getPageAddress()) {
		  System.out.println("Launch Line does not support changes pages.  Launch Line will now exit.");
		  return false;
	   }
	   
	   if ( this.session.eatNextStroke ) {
		   this.session.eatNextStroke = false;
		   return true;
	   } else {
		   return !this.session.isClosed();
	   }   

   }
   
   /**
    * Run by the home button's single tap to show the default screen; areaId is kept only for
    * toString.
    */
   static class HomeButtonCommand extends Command {
	   	int areaId;
	   	PenletContext ctx;
	   
	   public HomeButtonCommand(PenletContext ctx, int areaId) {
		   this.ctx = ctx;
		   this.areaId = areaId;
	   }
	   
       protected void perform() {
           ctx.getDisplay().showDefaultScreen();
 
       }
       
       public String toString() {
    	   return "HomeButtonCommand [" + this.areaId + "]";
       }
   }

   /**
    * Wraps a button's assigned command; launch unwraps it when one is set, so perform runs only
    * for an unassigned button and asks for an assignment.
    */
   static class ShortcutButtonCommand extends Command {

	   Command cmd;
	   ActiveVerbPenlet activeVerbPenlet;
	   
	   public ShortcutButtonCommand(ActiveVerbPenlet avp, Command cmd) {
		   activeVerbPenlet = avp;
		   this.cmd = cmd;
	   }
	   
	   public Command getCmd() {
		   return cmd;
	   }
	   
       protected void perform() {
           activeVerbPenlet.mediaPlayerUI.play("/audio/SL_NA.wav");
    	   
    	   ScrollLabel label = new ScrollLabel();
    	   label.draw(SHORTCUT_ASSIGN_PROMPT, true);
    	   activeVerbPenlet.getContext().getDisplay().setCurrent(label);
       }
       
       
   }
   
   /**
    * Runs a plug-in command through its CommandRef with a null argument; the ref also supplies the
    * ID and arguments behind area IDs and saved commands.
    */
   static class AppCommand extends Command {

      CommandRef ref;
      public AppCommand(CommandRef ref) {
         this.ref = ref;
      }
      
      protected void perform() {

         this.ref.execute(null);
      }
   }

   /**
    * Browse list for the ready screen, holding the penlet and using the default insets with the
    * second Insets value set to zero.
    */
   static class QCBrowseList extends BrowseList  {
	   private final ActiveVerbPenlet penlet; 

      QCBrowseList(ActiveVerbPenlet penlet, Vector elements, BrowseList.Title title) {
         super(elements, title);
         this.penlet = penlet;
         super.setInsets(new Insets(Insets.DEFAULT.left,
                                            0,
                                            Insets.DEFAULT.top,
                                            Insets.DEFAULT.bottom));
      }
   }
   
   
   /**
    * Pairs a plug-in ref ID with its arguments; its position in savedCommands is what a
    * saved-command area ID carries. Each entry is stored as the ID, an argument count and each
    * argument in UTF.
    */
   private static class SavedCommand {
       int instanceId;
       String [] args;
       
       public SavedCommand(int instanceId, String [] args) {
           this.instanceId = instanceId;
           this.args = args;
       }
       
       void saveVersion1(DataOutputStream dos) throws IOException {
           dos.writeInt(instanceId);
           // Null arguments are written as a zero count and read back as an empty array, which
           // equal treats as the same.
           if (args == null) {
               dos.writeInt(0); 
           } else {
               dos.writeInt(args.length);
               for (int i = 0; i < args.length; i++) {
                   dos.writeUTF(args[i]);
               }    
           }
       }
       
       static SavedCommand loadVersion1(DataInputStream dis) throws IOException {
           int instanceId = dis.readInt();
           int length = dis.readInt();
           // A negative count from a damaged file makes this throw, so the load fails.
           String [] args = new String[length];
           for (int i = 0; i < length; i++) {
               args[i] = dis.readUTF();
           }
           return new SavedCommand(instanceId, args);           
       }
   }
}
