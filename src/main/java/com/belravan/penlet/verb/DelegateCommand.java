package com.belravan.penlet.verb;

import com.belravan.quickcommand.CommandRef;
import com.belravan.quickcommand.QuickCommandContext;

/**
 * A Command which delegates to a CommandRef.
 */
public class DelegateCommand extends Command {
	protected String className;
	protected String commandName;
	private CommandRef delegate;
	
	/**
	 * Construct a DelegateCommand with the specified context and component and command
	 * attributes.
	 *  
	 * The context provides the CommandRef delegate.<p>
	 * 
	 * className is the class of the command binding to theCommand 
	 * 
	 * theCommand defines the delegate to which this DelegateCommand will defer to 
	 * when asked to perform.
	 * 
	 * @param context -- QuickCommandContext that the DelegateCommand will use to retrieve the 
	 * CommandRef delegate.
	 * @param theCommand  -- Command name of the delegate
	 * @param theClass -- Class name of the penlet to which the command binds.
	 */
	protected DelegateCommand(QuickCommandContext context, String theCommand,
			String theClass) {
		this.className = theClass;
		this.commandName = theCommand;
		// The delegate is resolved once here, not on each perform.
		delegate = context.getCommand(theClass, theCommand);
	}
	
	
	/**
	 * Perform delegates to delegate which is the CommandRef representation of theCommand.  
	 */
		protected void perform() {
			// The delegate receives only the command name as its argument array;
			// DelegateInputCommand also passes the input and its bounding box.
			delegate.execute(new Object [] { commandName});
		}
		


}
