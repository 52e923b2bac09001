/*
 * Supplies the ER entity creation mode with a command whose entity type is read from the resource
 * string er.entity.type.name.7.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEREntityCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;

public class CreateEREntity7Mode extends CreateEREntityMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        CreateEREntityCommand command = new CreateEREntityCommand();
        String name = ResourceStrings.getString(
                "er.entity.type.name.7");
        // An empty lookup result leaves the command's default entity type in place.
        if (!"".equals(name)) {
            command.setEntityType(name);
        }
        return command;
    }
}
