/*
 * Runs a save-as; the progress-bar setting decides both whether other menu items are locked during
 * the save and whether callCommand is given mode 2 instead of the plain call.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import unnamed.AbstractCommand;

public class SaveAsPrjByNewThreadCommand extends AbstractCommand {

    public void execute() {
        boolean progress
            = AppContext.ConfigSettings.getBoolean(
                "file.save_with_progress_bar");
        SaveAsPrjCommand command = new SaveAsPrjCommand();
        command.setLockOtherItems(progress);
        if (progress) {
            callCommand(command, 2);
        } else {
            callCommand(command);
        }
    }

}
