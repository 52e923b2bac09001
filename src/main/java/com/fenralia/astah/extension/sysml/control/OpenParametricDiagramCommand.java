/*
 * Finds the block or constraint block selected in the current diagram and lists its parametric
 * diagrams. It overrides the two lookup steps of OpenInternalBlockDiagramCommand.
 * getSelectedClassifier resolves the selection to a classifier, and getInternalBlockDiagrams
 * collects parametric diagrams from that classifier's direct ownerships.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenParametricDiagramCommand extends OpenInternalBlockDiagramCommand {
    @Override
    protected UClassifier getSelectedClassifier() {
        DiagramView diagramview = AppContext.application.getCurrentDiagramView();
        if (diagramview == null)
            return null;
        UModelElement umodelelement = null;
        // Only the first selected model counts, and a null or empty selection gives null.
        Object aobj[] = diagramview.getSelectedModels();
        if (aobj == null || aobj.length < 1)
            return null;
        PresentationHolder presentationholder = (PresentationHolder)aobj[0];
        // A selected classifier must itself be a block or constraint block, and a selected
        // association end stands for its type, which must pass the same test. An element that is
        // neither a classifier nor an association end leaves umodelelement null, so null is
        // returned.
        if (presentationholder.getElement() instanceof UClassifier) {
            umodelelement = (UModelElement)presentationholder.getElement();
            if (!SysMLUtil.isBlock(umodelelement) && !SysMLUtil.isConstraintBlock(umodelelement))
                return null;
        } else
        if (presentationholder.getElement() instanceof UAssociationEnd) {
            umodelelement = ((UAssociationEnd)presentationholder.getElement()).getType();
            if (!SysMLUtil.isBlock(umodelelement) && !SysMLUtil.isConstraintBlock(umodelelement))
                return null;
        }
        return (UClassifier)umodelelement;
    }

    @Override
    protected List getInternalBlockDiagrams(UClassifier uclassifier) {
        ArrayList arraylist = new ArrayList();
        // A null classifier gives an empty list rather than null.
        if (uclassifier == null)
            return arraylist;
        List list = uclassifier.getOwnedElementOwnerships();
        Iterator iterator = list.iterator();
        // Walks every ownership of the classifier and keeps only the owned elements that are
        // parametric diagrams, in ownership order; deeper elements are not searched.
        do {
            if (!iterator.hasNext())
                break;
            UElementOwnership uelementownership = (UElementOwnership)iterator.next();
            UModelElement umodelelement = uelementownership.getOwnedElement();
            if (SysMLUtil.isParametricDiagram(umodelelement))
                arraylist.add((UDiagram)umodelelement);
        } while (true);
        return arraylist;
    }
}
