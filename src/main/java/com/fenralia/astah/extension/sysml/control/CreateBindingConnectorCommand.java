/*
 * Creates connectors that become binding connectors. It also lets a constraint parameter count as
 * a port on a part when its first server is a constraint property presentation. The base command
 * builds the connector, then SysMLUtil.setBindingConnectorFeature marks it, using the same entity
 * store.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateConnectorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class CreateBindingConnectorCommand extends CreateConnectorCommand {

    @Override
    protected UConnector createConnector2(EntityStore doc, UConnectableElement[] conEles,
                    UClassifier nestingClassifier, List diagramPres) {
        UConnector connector = super.createConnector2(doc, conEles, nestingClassifier, diagramPres);
        // The marking happens after the base creation, so the connector already exists when its
        // binding feature is set.
        SysMLUtil.setBindingConnectorFeature(doc, connector);
        return connector;
    }

    @Override
    protected boolean isPortOnPart(IRectPresentation conEle) {
        // For a constraint parameter, the result depends only on whether server 0 is a constraint
        // property presentation; every other shape falls back to the base rule.
        if (conEle instanceof IConstraintParameterPresentation) {
            return (conEle.getServer(0) instanceof IConstraintPropertyPresentation);
        } else {
            return super.isPortOnPart(conEle);
        }
    }
}
