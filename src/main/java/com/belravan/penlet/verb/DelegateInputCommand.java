package com.belravan.penlet.verb;

import com.belravan.penlet.PenletContext;
import com.belravan.quickcommand.CommandRef;
import com.belravan.quickcommand.QuickCommandContext;

/**
 * An InputCommand that hands recognized text to a CommandRef resolved from the QuickCommandContext
 * at construction.
 */
public abstract class DelegateInputCommand extends InputCommand {
	protected PenletContext context;
	protected String className;
	protected String commandName;
	private CommandRef delegate;

	public DelegateInputCommand(QuickCommandContext context,
			String theCommand, String theClass, int theTimeoutTEMillis) {
		super(theTimeoutTEMillis);
		this.className = theClass;
		this.commandName = theCommand;
		delegate = context.getCommand(theClass, theCommand);
	}
	
	/**
	 * Delegates to the Command specified by the className and commandName
	 * 
	 * @param theInput -- the recognized input text.
	 */
	@Override
	protected void perform(String theInput) {
		// pass the input text and its bounding box as the problem
		Object[] args = new Object[] { commandName, theInput, getProblemBoundingBox()};
		// Argument order is command name, recognized text, text bounding box. The box is read from
		// the live ICR engine, so this must run before close.
		delegateProblem(args);
	}
	
	void delegateProblem(Object [] args){
		delegate.execute(args);
	}
}
