package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertToUMLFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.ConvertDialog;

import javax.swing.JFrame;

/**
 * Converts diagram elements to SysML kinds, chosen by the kind name held in a.
 */
public class ConvertToSysMLFromDgmCommand
        extends ConvertToUMLFromDgmCommand {

    @Override
    protected UClassifier a(UNamespace namespace,
                            EntityStore store,
                            String name) {

        // The names are matched exactly and case-sensitively; any unrecognised name falls through
        // to the UML conversion in super.
        if (a.equals("Requirement")) {
            return JP.co.obnevio.caddies.jomt.jcontrol.b.p(store, namespace, name);
        } else if (a.equals("Testcase")) {
            return JP.co.obnevio.caddies.jomt.jcontrol.b.q(store, namespace, name);
        } else if (a.equals("Block")) {
            return SysMLUtil.createBlock(store, namespace, name);
        } else if (a.equals("Interfaceblock")) {
            return SysMLUtil.createInterfaceBlock(store, namespace, name);
        } else if (a.equals("Testcase")) {
            return JP.co.obnevio.caddies.jomt.jcontrol.b.q(store, namespace, name);
        } else if (a.equals("Constraintblock")) {
            return SysMLUtil.createConstraintBlock(store, namespace, name);
        } else if (a.equals("Valuetype")) {
            return SysMLUtil.createValueType(store, namespace, name);
        } else if (a.equals("Quantitykind")) {
            return SysMLUtil.createQuantityKind(store, namespace, name);
        } else if (a.equals("Unit")) {
            return SysMLUtil.createUnit(store, namespace, name);
        } else {
            return super.a(namespace, store, name);
        }
    }

    @Override
    protected ConversionDialog createDialog(Object[] element, JFrame parent) {
        // Uses the SysML ConvertDialog, so the SysML kinds are offered as choices.
        return new ConvertDialog(parent, a(element), null,
                a);
    }
}
