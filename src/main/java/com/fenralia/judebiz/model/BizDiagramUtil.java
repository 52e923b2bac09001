package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;

/**
 * Contents of diagrams of the business edition.
 */
public class BizDiagramUtil {

    private BizDiagramUtil() {
    }

    /** Whether the element is a model element of the business edition (business, organization, role, employee, risk). */
    public static boolean isBizElement(Object element) {
        return element instanceof Business || element instanceof Organization || element instanceof Role
                || element instanceof Employee || element instanceof Risk || element instanceof RiskControlMatrix;
    }

    /** Whether the diagram is a business diagram or shows business elements. */
    public static boolean containsBizElement(UDiagram diagram) {
        if (diagram == null) {
            return false;
        }
        if (DiagramChecks.isBusinessDiagram(diagram)) {
            return true;
        }
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            UModelElement m = ((IUPresentation) it.next()).getModel();
            if (isBizElement(m)) {
                return true;
            }
        }
        return false;
    }
}
