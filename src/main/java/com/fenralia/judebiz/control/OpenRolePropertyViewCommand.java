/*
 * Opens a new property view for the element of the current model tab. findModelElement checks for
 * a role, actor or use case tab, in that order, and returns that tab's element to the inherited
 * command. Any other tab gives null.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenNewPropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ActorTab;
import unnamed.ModelTab;
import unnamed.RoleTab;
import unnamed.UseCaseTab;

public class OpenRolePropertyViewCommand
    extends OpenNewPropertyViewCommand {

    public OpenRolePropertyViewCommand() {
        super();
    }

    @Override
    protected UModelElement findModelElement() {
        ModelTab tab = getCurrentModelTab();
        if (tab instanceof RoleTab) {
            return ((RoleTab)tab).getRole();
        } else if (tab instanceof ActorTab) {
            return ((ActorTab)tab).getActor();
        } else if (tab instanceof UseCaseTab) {
            return ((UseCaseTab)tab).getUseCase();
        }
        return null;
    }

}
