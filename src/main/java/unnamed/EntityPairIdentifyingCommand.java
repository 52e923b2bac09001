/*
 * Identifying-relationship command bound to one parent and one child. It resolves them through the
 * editor's getUElement, so the base command sees the parent as source and the child as target.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateIdentifyingERRelationshipCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.model.IEREntity;

class EntityPairIdentifyingCommand extends CreateIdentifyingERRelationshipCommand {
    final IEREntity sourceEntity;
    final IEREntity targetEntity;
    final AstahERModelEditor editor;

    EntityPairIdentifyingCommand(final AstahERModelEditor intf, final IEREntity parent, final IEREntity child) {
        this.editor = intf;
        this.sourceEntity = parent;
        this.targetEntity = child;
    }

    /**
     * Each call unwraps the element again; nothing is cached at construction.
     */
    @Override
    public UModelElement getSourceModel() {
        return (EREntity) this.editor.getUElement(this.sourceEntity);
    }

    @Override
    public UModelElement getTargetModel() {
        return (EREntity) this.editor.getUElement(this.targetEntity);
    }
}
