/*
 * A command built on AbstractCommand whose execute performs no action.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

public class CreateMMCloudCommand extends AbstractCommand {

    @Override
    public void execute() {

    }
}
