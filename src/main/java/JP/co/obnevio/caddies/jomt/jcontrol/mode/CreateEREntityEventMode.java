package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEREntityCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;

/**
 * Event entity mode; note that it reads key er.entity.type.name.1, not a key named after the
 * class.
 */
public class CreateEREntityEventMode extends CreateEREntityMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        CreateEREntityCommand command = new CreateEREntityCommand();
        String name = ResourceStrings.getString(
                "er.entity.type.name.1");
        // The type is set only when the lookup result is not an empty string; otherwise the
        // command keeps its default type.
        if (!"".equals(name)) {
            command.setEntityType(name);
        }
        return command;
    }
}
