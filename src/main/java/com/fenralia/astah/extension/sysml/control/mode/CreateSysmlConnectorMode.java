/*
 * Connector mode shared by the SysML connector tools. It tightens the container check on composite
 * structure and internal block diagrams and applies internal-block-diagram settings to new
 * connectors. On an internal block diagram, both the name-direction flag and the label visibility
 * are read from the config key "astah.sysml.ibd.connector.name_direction_visibility". On any other
 * diagram, both fall back to CreateConnectorMode.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateConnectorMode;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateSysmlConnectorMode extends CreateConnectorMode {

    @Override
    protected boolean isSameContainer(UDiagram diagram) {
        String diagramType = diagram.getDiagramType();
        if ("CompositeStructure Diagram".equals(diagramType) || "InternalBlock Diagram".equals(diagramType)) {
            // On composite structure and internal block diagrams both ends must give the same getContainerOf()
            // result.
            return getContainerOf(endpoints[0]) == getContainerOf(endpoints[1]);
        }
        // Every other diagram type passes this check whatever the containers of the two ends are.
        return true;
    }

    @Override
    protected void applyNameDirectionVisibility(ConnectorPresentation presentation) {
        if (SysMLUtil.isInternalBlockDiagram(diagramView.getDiagram())) {
            presentation.setNameDirectionVisible(AppContext.ConfigSettings.getBoolean(
                    "astah.sysml.ibd.connector.name_direction_visibility"));
        } else {
            super.applyNameDirectionVisibility(presentation);
        }
    }

    @Override
    protected void applyNameVisibility(ILabelPresentation label) {
        // A null label is skipped on every diagram type, so the parent method is never called with
        // null from here.
        if (label != null) {
            if (SysMLUtil.isInternalBlockDiagram(diagramView.getDiagram())) {
                label.setVisibility(AppContext.ConfigSettings.getBoolean(
                        "astah.sysml.ibd.connector.name_direction_visibility"));
            } else {
                super.applyNameVisibility(label);
            }
        }
    }
}
