/*
 * Stores the base and addition use cases as fields, each setter calling modify() before assigning.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationshipImp;

/**
 * Implementation of UInclude.
 */
public class UIncludeImp extends URelationshipImp implements UInclude {

    private static final long serialVersionUID = 1L;

    private UUseCase base;
    private UUseCase addition;

    @Override
    public UUseCase getBase() {
        return base;
    }

    @Override
    public void setBase(UUseCase base) {
        modify();
        this.base = base;
    }

    @Override
    public UUseCase getAddition() {
        return addition;
    }

    /**
     * Does not register this include in the addition use case's additionInvs list;
     * UUseCase.addAdditionInv does that separately.
     */
    @Override
    public void setAddition(UUseCase addition) {
        modify();
        this.addition = addition;
    }
}
