/*
 * Creates a new block and links it to a target block with an association that has no aggregation
 * on either end, making it a reference rather than a part.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateSysMLReferenceFromPrjCommand extends
        CreateAssociatedBlockFromPrjCommand {
    @Override
    protected void associateBlock(UClassifier target, UClassifier added) {
        // Both ends get NONE aggregation and unspecified navigability, with the target as the
        // source end. The association is made on this.diagram without its own transaction through
        // callCommand.
        CreateAssociationCommand cmd = new CreateAssociationCommand();

        cmd.setSourceNavigableType("unspecified navigable");
        cmd.setTargetNavigableType("unspecified navigable");

        cmd.setSourceAggregation(UAggregationKind.NONE);

        cmd.setTargetAggregation(UAggregationKind.NONE);

        cmd.setSourceElement(target);
        cmd.setTargetElement(added);
        
        cmd.setDiagram(this.diagram);
        cmd.setTransactional(false);
        callCommand(cmd);
    }

    @Override
    protected UClassifier createClassifier(EntityStore store,
            UNamespace namespace) {
        return SysMLUtil.createBlock(store, namespace, null);
    }
}
