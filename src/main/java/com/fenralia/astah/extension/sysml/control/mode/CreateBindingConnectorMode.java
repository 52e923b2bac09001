package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateConnectorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateConnectorMode;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.c;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;

import com.fenralia.astah.extension.sysml.control.CreateBindingConnectorCommand;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * Binding connector mode. On parametric diagrams it refuses to use constraint properties as ends,
 * and it reads label visibility from preferences.
 */
public class CreateBindingConnectorMode extends CreateConnectorMode {

    @Override
    protected boolean g() {
        // When both ends are connectable elements on a parametric diagram, a constraint property
        // as the second end is always rejected. Any other end is accepted only while k() is false.
        if (SysMLUtil.isParametricDiagram(s()) && k[0].getModel() instanceof UConnectableElement
                && k[1].getModel() instanceof UConnectableElement) {
            if (!(k[1] instanceof IConstraintPropertyPresentation)) {
                return !k();
            }
            return false;
        }
        return super.g();
    }

    @Override
    public boolean b(IJomtPresentation presentation) {
        // Constraint properties can never be picked as a connector end on a parametric diagram.
        // The same test guards c_ below.
        if (SysMLUtil.isParametricDiagram(s()) && presentation != null
                && presentation instanceof IConstraintPropertyPresentation) {
            return false;
        }
        return super.b(presentation);
    }

    @Override
    public boolean c_(IJomtPresentation presentation) {
        if (SysMLUtil.isParametricDiagram(s()) && presentation != null
                && presentation instanceof IConstraintPropertyPresentation) {
            return false;
        }
        return super.c_(presentation);
    }

    @Override
    protected CreateConnectorCommand l_() {
        return new CreateBindingConnectorCommand();
    }

    @Override
    protected boolean a(IRectPresentation rect) {
        if (rect instanceof IConstraintParameterPresentation) {
            // A constraint parameter is a valid end only when it sits on a constraint property
            // presentation.
            return rect.getServer(0) instanceof IConstraintPropertyPresentation;
        }
        return super.a(rect);
    }

    @Override
    protected void a(ConnectorPresentation presenatation) {
        // Name direction visibility comes from the parametric-diagram preference key rather than
        // the superclass default.
        presenatation.setNameDirectionVisible(c.m.o(
                "astah.sysml.parametric_dgm.binding_connector.name_direction_visibility"));
    }

    @Override
    protected void a(ILabelPresentation label) {
        // The label may be null, and in that case nothing is set.
        if (label != null) {
            label.setVisibility(c.m.o(
                    "astah.sysml.parametric_dgm.binding_connector.name_visibility"));
        }
    }

}
