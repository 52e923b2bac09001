/*
 * Creates a property with an association from a connector's property view, turns it into that
 * connector's item property, and opens its property view. getCurrentConnector supplies both the
 * owner used as the selected classifier and the connector that receives the item property.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyWithAssociationFromPrjCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class OpenNewSysmlItemPropertyViewCommand extends CreatePropertyWithAssociationFromPrjCommand {
    @Override
    public void execute() {
        super.execute();
        // associationEnd stays null when the inherited creation produced nothing, and the
        // item-property step and the new view are then skipped.
        if (associationEnd == null)
            return;
        EntityStore entitystore = AppContext.ProjectHolder.getCurrentProject().doc;
        // Brackets the addItemProperty change between beginTransaction() and endTransaction() on the shared store.
        entitystore.beginTransaction();
        SysMLUtil.addItemProperty(getCurrentConnector(), associationEnd);
        entitystore.endTransaction();
        OpenSysmlItemPropertyViewCommand opensysmlitempropertyviewcommand = new OpenSysmlItemPropertyViewCommand();
        opensysmlitempropertyviewcommand.setModelElement(associationEnd);
        callCommand(opensysmlitempropertyviewcommand);
    }

    @Override
    protected UClassifier getSelectedClassifier() {
        return getCurrentConnector().getOwner();
    }

    protected UConnector getCurrentConnector() {
        // Requires the current tab's model to be a UConnector, because the cast throws
        // ClassCastException otherwise.
        return (UConnector)JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getPropertyView().getCurrentModelTab().getModel();
    }
}
