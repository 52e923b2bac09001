/*
 * Converts diagram elements into SysML classifiers during the base UML conversion. findClassifier
 * picks a creation call from the inherited argumentString and otherwise leaves the choice to the
 * base command. createDialog supplies this extension's ConvertDialog.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertToUMLFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.ConvertDialog;

import javax.swing.JFrame;

public class ConvertToSysMLFromDgmCommand
        extends ConvertToUMLFromDgmCommand {

    @Override
    protected UClassifier findClassifier(UNamespace namespace,
                            EntityStore store,
                            String name) {

        // The value is matched exactly, case included. For example, "Block" calls
        // SysMLUtil.createBlock, while "block" or any unlisted value falls through to the base
        // findClassifier. Because equals is called on argumentString, it must not be null here.
        if (argumentString.equals("Requirement")) {
            return JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory.createRequirement(store, namespace, name);
        } else if (argumentString.equals("Testcase")) {
            return JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory.createTestCase(store, namespace, name);
        } else if (argumentString.equals("Block")) {
            return SysMLUtil.createBlock(store, namespace, name);
        } else if (argumentString.equals("Interfaceblock")) {
            return SysMLUtil.createInterfaceBlock(store, namespace, name);
        } else if (argumentString.equals("Testcase")) {
            return JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory.createTestCase(store, namespace, name);
        } else if (argumentString.equals("Constraintblock")) {
            return SysMLUtil.createConstraintBlock(store, namespace, name);
        } else if (argumentString.equals("Valuetype")) {
            return SysMLUtil.createValueType(store, namespace, name);
        } else if (argumentString.equals("Quantitykind")) {
            return SysMLUtil.createQuantityKind(store, namespace, name);
        } else if (argumentString.equals("Unit")) {
            return SysMLUtil.createUnit(store, namespace, name);
        } else {
            return super.findClassifier(namespace, store, name);
        }
    }

    @Override
    protected ConversionDialog createDialog(Object[] element, JFrame parent) {
        // The dialog is built from the topics collected from the selected elements and from the
        // same argumentString, with null passed as its third argument.
        return new ConvertDialog(parent, collectTopics(element), null,
                argumentString);
    }
}
