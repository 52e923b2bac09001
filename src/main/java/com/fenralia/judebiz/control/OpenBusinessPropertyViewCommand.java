/*
 * Opens a new property view for the business shown in the current model tab. findModelElement
 * gives the inherited open command that business, or null when the tab is not a business tab.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenNewPropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.BusinessTab;
import unnamed.ModelTab;

public class OpenBusinessPropertyViewCommand
    extends OpenNewPropertyViewCommand {

    public OpenBusinessPropertyViewCommand() {
        super();
    }

    @Override
    protected UModelElement findModelElement() {
        ModelTab tab = getCurrentModelTab();
        if (!(tab instanceof BusinessTab)) {
            return null;
        }
        return ((BusinessTab)tab).getBusiness();
    }

}
