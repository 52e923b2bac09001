/*
 * Command whose execute changes nothing, so running it leaves model and views as they are.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

public class SetLimitationForColumnCommand extends AbstractCommand {

    @Override
    public void execute() {
        // 何もしません
    }
}
