/*
 * Reads the first selected model in the current diagram view and checks that it is a unit with an
 * empty jude.sysml.unit.symbol tag. It then runs a model update, stops editing in the view and
 * runs a tagged-value change command. Any exception is shown in a message dialog.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeTaggedValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelUpdateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.AbstractCommand;

/**
 * Gives a selected unit with an empty symbol the symbol "NewSymbol".
 */
public class CreateUnitSymbolCommand extends AbstractCommand {

    @Override
    public void execute() {
        try {
            // Only the first selected model is looked at; a null or empty selection ends the
            // command.
            Object[] objs = AppContext.application.getCurrentDiagramView().getSelectedModels();
            if (objs == null || objs.length == 0) {
                return;
            }
            if (!(objs[0] instanceof PresentationHolder)) {
                return;
            }

            UClassifier classifier = null;
            // Anything other than a classifier leaves classifier null, and the unit check follows.
            if (((PresentationHolder) objs[0]).getElement() instanceof UClassifier) {
                classifier = (UClassifier) ((PresentationHolder) objs[0]).getElement();
            }
            if (!SysMLUtil.isUnit(classifier)) {
                return;
            }
            // A unit without this tag, or with a non-empty symbol, is left unchanged, so an
            // existing symbol is never overwritten.
            UTaggedValue tag = classifier.getTaggedValue("jude.sysml.unit.symbol");
            if (tag == null) {
                return;
            }
            if (!tag.getValue().getBody().equals("")) {
                return;
            }

            ModelUpdateCommand cmd = new ModelUpdateCommand();

            callCommand(cmd);

            if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.application != null) {
                // Editing in the view is stopped before the tag change command runs.
                JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getCurrentDiagramView().stopEditing();
            }

            ChangeTaggedValueCommand cmdChangeSymbol = new ChangeTaggedValueCommand();
            cmdChangeSymbol.setModelElement(classifier);
            cmdChangeSymbol.setTaggedValue(tag);
            // The tag name comes from the existing tag, so the same tagged value is updated.
            cmdChangeSymbol.setTagName(tag.getTag().body);
            cmdChangeSymbol.setTagValue("NewSymbol");

            callCommand(cmdChangeSymbol);

        } catch (Exception e) {
            MessageDialogs.showException(e);
        }

    }
}
