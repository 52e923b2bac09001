package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Presentation of an item flow: a connector whose name label shows the item property
 * ("name : Type") or else the conveyed classifiers ("A, B").
 */
public class ItemFlowPresentation extends ConnectorPresentation implements IItemFlowPresentation {

    private static final long serialVersionUID = 1L;

    /** The item property of the item flow, or null. */
    public UProperty getItemProperty() {
        UModelElement m = getModel();
        return m instanceof UConnector ? SysMLUtil.getItemProperty((UConnector) m) : null;
    }

    /** The conveyed classifiers of the item flow. */
    public List getConveyedClassifiers() {
        UModelElement m = getModel();
        return m instanceof UConnector ? SysMLUtil.getItemFlowConveys((UConnector) m) : new java.util.ArrayList();
    }

    /** The name label can be edited (it is the name of the item property) when there is an item property. */
    public boolean isNameEditable() {
        return getItemProperty() != null;
    }

    @Override
    protected String getNameLabel() {
        UProperty property = getItemProperty();
        if (property != null) {
            String name = property.getNameString() == null ? "" : property.getNameString();
            UClassifier type = property.getType();
            return type == null ? name : name + " : " + type.getNameString();
        }
        StringBuilder sb = new StringBuilder();
        for (Iterator it = getConveyedClassifiers().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof UModelElement) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(((UModelElement) c).getNameString());
            }
        }
        return sb.toString();
    }
}
