/*
 * Creates a new block and links it to a target block with a composite association, making the new
 * block a part of that target.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateSysMLPartFromPrjCommand extends
        CreateAssociatedBlockFromPrjCommand {

    @Override
    protected void associateBlock(UClassifier target, UClassifier added) {
        // The target classifier is the source end and carries composite aggregation, so it owns
        // the added block; the other end has none. Both ends are unspecified navigable, and the
        // association is made on this.diagram without its own transaction through callCommand.
        CreateAssociationCommand cmd = new CreateAssociationCommand();

        cmd.setSourceNavigableType("unspecified navigable");
        cmd.setTargetNavigableType("unspecified navigable");

        cmd.setSourceAggregation(UAggregationKind.COMPOSITE);

        cmd.setTargetAggregation(UAggregationKind.NONE);

        cmd.setSourceElement(target);
        cmd.setTargetElement(added);

        cmd.setDiagram(this.diagram);
        cmd.setTransactional(false);
        callCommand(cmd);
    }

    /**
     * Each new classifier is a block made through SysMLUtil in the given namespace.
     */
    @Override
    protected UClassifier createClassifier(EntityStore store,
            UNamespace namespace) {
        return SysMLUtil.createBlock(store, namespace, null);
    }

}
