/*
 * Opens the customization of external tools through the application's shared external-tools
 * instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import unnamed.AbstractCommand;

public class CustomizeExternalToolCommand extends AbstractCommand {

    @Override
    public void execute() {
        AppContext.ExternalTools.getInstance().customize();
    }
}
