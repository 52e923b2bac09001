/*
 * Creates a new block or interface block from a port's property view and makes it that port's
 * type. The open tab, read through getCurrentModelTab, is the state all three overrides share.
 * getSelectedNamespace picks the package from the port's owner, and createClassifier chooses the
 * kind of classifier from the port. afterCreate then sets the new classifier as the port's type
 * and opens its own property view. When the current tab is not a port property view,
 * getSelectedNamespace returns null and afterCreate does nothing.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.PortPropertyView;

import unnamed.ModelTab;

public class OpenNewBlockPropertyViewCommand extends CreateClassifierFromPrjCommand {
    @Override
    protected UClassifier createClassifier(EntityStore entitystore, UNamespace unamespace) {
        // Requires the current tab to be a PortPropertyView holding a UPort, because the casts
        // throw ClassCastException otherwise; name is the inherited name field.
        UClassifier uclassifier;
        // A proxy port is typed by an interface block, any other port by a block.
        if (SysMLUtil.isProxyPort((UPort)((PortPropertyView)getCurrentModelTab()).getModel()))
            uclassifier = SysMLUtil.createInterfaceBlock(entitystore, unamespace, name);
        else
            uclassifier = SysMLUtil.createBlock(entitystore, unamespace, name);
        JomtUtilities.compareStereotypeAndsetTagValue(uclassifier);
        return uclassifier;
    }

    @Override
    protected UNamespace getSelectedNamespace() {
        // Returns null unless the current tab is a port property view with a model; a port without
        // an owner falls back to ModelAccess.getProjectModel().
        ModelTab modeltab = getCurrentModelTab();
        if (modeltab instanceof PortPropertyView) {
            UPort uport = (UPort)modeltab.getModel();
            if (uport != null) {
                UClassifier uclassifier = uport.getOwner();
                // An owned port's classifier goes into the parent package of the port's owner, so
                // a port on a block inside package P yields P.
                if (uclassifier != null)
                    return SimpleModelElement.getParentPackage(uclassifier);
                else
                    return ModelAccess.getProjectModel();
            }
        }
        return null;
    }

    protected ModelTab getCurrentModelTab() {
        return JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getPropertyView().getCurrentModelTab();
    }

    @Override
    protected void afterCreate() {
        // classifier is null when nothing was created, and the port is then left untouched.
        if (classifier == null)
            return;
        ModelTab modeltab = getCurrentModelTab();
        if (modeltab instanceof PortPropertyView) {
            PortPropertyView portpropertyview = (PortPropertyView)modeltab;
            // The type combo is rebuilt with updating switched off, and updating is switched back
            // on before setType, so the combo is rebuilt after the classifier exists and before it
            // is selected.
            portpropertyview.setUpdating(false);
            portpropertyview.updateTypeCombo();
            portpropertyview.setUpdating(true);
            portpropertyview.setType(classifier);
            // Opens the new classifier's own property view through a nested command run by
            // callCommand.
            OpenBlockPropertyViewCommand openblockpropertyviewcommand = new OpenBlockPropertyViewCommand();
            openblockpropertyviewcommand.setModelElement(classifier);
            callCommand(openblockpropertyviewcommand);
        }
    }
}
