/*
 * Makes the inherited connector command produce item flows. Its createConnector2 override passes
 * the connected elements, classifier and stereotypes to SysMLUtil.createItemFlow and returns that
 * connector instead of a plain one.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateConnectorCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class CreateItemFlowCommand extends CreateConnectorCommand {

    @Override
    protected UConnector createConnector2(EntityStore entityStore,
            UConnectableElement[] connects, UClassifier connector,
            @SuppressWarnings("rawtypes") List stereotypes) {
        return SysMLUtil.createItemFlow(entityStore, connector, connects, stereotypes);
    }
}
