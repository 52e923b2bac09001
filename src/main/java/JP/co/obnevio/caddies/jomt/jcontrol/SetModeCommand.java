/*
 * Switches to a named mode in three steps: it runs a name-modification command, then the model
 * update command named by ValidationCommands, and finally notifies the mode name through Notifier.
 * The class of the name-modification command is read from the resource bundle and instantiated
 * reflectively. Subclasses can override createModifyNameCommand to supply their own instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class SetModeCommand extends AbstractCommand {
    /**
     * While this is null, execute returns at once and none of the three steps run.
     */
    protected String modeName = null;
    private static final Logger logger = LoggerFactory.getLogger(SetModeCommand.class);

    @Override
    public void setArgumentString(String argument) {
        modeName = argument;
    }

    @Override
    public void execute() {
    	if (modeName == null) return;
    	try {
    		// This may be null when the resource lookup or instantiation failed, and it is passed
    		// to callCommand as it is.
    		ModifyNameCommand modifyNameCommand = createModifyNameCommand();
    		callCommand(modifyNameCommand);
    		callCommand(ValidationCommands.getModelUpdateCommandName());
    		Notifier.notifyCommand(modeName);
    	} catch (Exception ex) {
    		MessageDialogs.showException(ex);
    	}
    }

    /**
     * Reads a class name under the key "jude.modify_name_manager" and creates it through its
     * no-argument constructor. A missing key, an unknown class or a class of the wrong type is
     * logged and yields null, as does a null ResourceManager.
     */
    protected ModifyNameCommand createModifyNameCommand() {
	    ModifyNameCommand command = null;
		PropertyCallback callback = ResourceManager.getInstance();
	        if (callback != null) {
		        try {
		            final String className = callback.getString("jude.modify_name_manager");
		            command = (ModifyNameCommand) Class.forName(className).newInstance();
		        } catch(Exception ex) {
		            logger.error("error has occurred.", ex);
		        }
	        }
		return command;
    }
}
