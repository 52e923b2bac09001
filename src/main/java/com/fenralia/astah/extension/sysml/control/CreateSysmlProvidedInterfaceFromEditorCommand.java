/*
 * Creates a provided interface from the editor by reusing the whole required-interface flow and
 * swapping only the sub-command. Because createRequiredInterfaceCommand returns it,
 * CreateProvidedInterfaceFromEditorCommand is a subtype of the required-interface command.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateProvidedInterfaceFromEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequiredInterfaceFromEditorCommand;

public class CreateSysmlProvidedInterfaceFromEditorCommand extends CreateSysmlRequiredInterfaceFromEditorCommand {

    protected CreateProvidedInterfaceFromEditorCommand createProvidedInterfaceCommand() {
        return new CreateProvidedInterfaceFromEditorCommand();
    }

    @Override
    protected CreateRequiredInterfaceFromEditorCommand createRequiredInterfaceCommand() {
        return createProvidedInterfaceCommand();
    }
}
