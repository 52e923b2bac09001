/*
 * Sets up an open-project command for one file and sends it on. The diagram name is optional. run
 * first makes the file's parent folder the application's current directory, then attaches the
 * argument as the diagram name only when it is not null.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.io.File;

import unnamed.CommandEvent;

/**
 * Builds an open-project command and sends it through the command dispatcher.
 */
class OpenProjectTask implements Runnable {
	final File file;
	final String argument;
	final Jude jude;
	
	OpenProjectTask(Jude jude, File file, String argument)
	{
		this.jude = jude;
		this.file = file;
		this.argument = argument;
	}

	public void run() {
		// For a file given without any folder, getParent returns null, and that null is what
		// reaches setCurrentDirectory.
		AppContext.setCurrentDirectory(file.getParent());
		OpenPrjCommand command = new OpenPrjCommand();
		command.setFile(file);
		if (argument != null) {
			command.setDiagramName(argument);
		}
		// Flagged RUN_LATER, unlike JudeOpenAPI.runCommandForState, which dispatches with flag 1.
		CommandEvent event = new CommandEvent(this, 0, "OpenPrj", command, 0, CommandEvent.RUN_LATER);
		unnamed.PopupPositioner.getInstance().dispatch(event);
	}
}
