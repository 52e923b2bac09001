/*
 * Connector-drawing mode for binding connectors that adds parametric-diagram rules on top of
 * CreateConnectorMode. On a parametric diagram, canStartFrom and canEndAt refuse constraint
 * property presentations as ends, and isValidConnection applies a further check once both ends are
 * chosen. Outside parametric diagrams all three defer to the parent. The connector is built by
 * CreateBindingConnectorCommand. The name visibility and name-direction visibility of each new
 * connector are read from application config settings under the parametric binding-connector keys.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateConnectorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateConnectorMode;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;

import com.fenralia.astah.extension.sysml.control.CreateBindingConnectorCommand;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateBindingConnectorMode extends CreateConnectorMode {

    @Override
    protected boolean isValidConnection() {
        // When both ends are connectable elements on a parametric diagram, a constraint property
        // as the second end is always rejected. Any other end is accepted only while isSameEndpoint() is false.
        if (SysMLUtil.isParametricDiagram(getDiagram()) && endpoints[0].getModel() instanceof UConnectableElement
                && endpoints[1].getModel() instanceof UConnectableElement) {
            if (!(endpoints[1] instanceof IConstraintPropertyPresentation)) {
                return !isSameEndpoint();
            }
            return false;
        }
        return super.isValidConnection();
    }

    @Override
    public boolean canStartFrom(IJomtPresentation presentation) {
        // Constraint properties can never be picked as a connector end on a parametric diagram.
        // The same test guards canEndAt below.
        if (SysMLUtil.isParametricDiagram(getDiagram()) && presentation != null
                && presentation instanceof IConstraintPropertyPresentation) {
            return false;
        }
        return super.canStartFrom(presentation);
    }

    @Override
    public boolean canEndAt(IJomtPresentation presentation) {
        if (SysMLUtil.isParametricDiagram(getDiagram()) && presentation != null
                && presentation instanceof IConstraintPropertyPresentation) {
            return false;
        }
        return super.canEndAt(presentation);
    }

    @Override
    protected CreateConnectorCommand createCommand() {
        return new CreateBindingConnectorCommand();
    }

    @Override
    protected boolean isPathInside(IRectPresentation rect) {
        // A constraint parameter counts as inside the path only when its first server is a
        // constraint property presentation. Every other rect uses the parent's rule.
        if (rect instanceof IConstraintParameterPresentation) {
            return rect.getServer(0) instanceof IConstraintPropertyPresentation;
        }
        return super.isPathInside(rect);
    }

    @Override
    protected void applyNameDirectionVisibility(ConnectorPresentation presenatation) {
        // The boolean comes straight from the config setting, so changing that key changes the
        // default for every new binding connector.
        presenatation.setNameDirectionVisible(AppContext.ConfigSettings.getBoolean(
                "astah.sysml.parametric_dgm.binding_connector.name_direction_visibility"));
    }

    @Override
    protected void applyNameVisibility(ILabelPresentation label) {
        // A null label is skipped, so no setting is applied to it.
        if (label != null) {
            label.setVisibility(AppContext.ConfigSettings.getBoolean(
                    "astah.sysml.parametric_dgm.binding_connector.name_visibility"));
        }
    }

}
