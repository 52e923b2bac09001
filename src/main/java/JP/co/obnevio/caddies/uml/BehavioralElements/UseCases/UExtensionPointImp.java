/*
 * Holds the owning use case and a list of extend relationships; each mutator calls modify() first,
 * and addExtendInv skips an extend already present.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UExtensionPoint.
 */
public class UExtensionPointImp extends UModelElementImp implements UExtensionPoint {

    private static final long serialVersionUID = 1L;

    private UUseCase useCase;
    /**
     * Kept apart from UExtendImp's location list, so the two sides of that link are updated by
     * separate calls.
     */
    private List extendInvList = newList();

    @Override
    public UUseCase getUseCase() {
        return useCase;
    }

    @Override
    public void setUseCase(UUseCase useCase) {
        modify();
        this.useCase = useCase;
    }

    @Override
    public List getExtendInv() {
        return extendInvList;
    }

    @Override
    public void addExtendInv(UExtend extend) {
        modify();
        if (!extendInvList.contains(extend)) {
            extendInvList.add(extend);
        }
    }

    @Override
    public void removeExtendInv(UExtend extend) {
        modify();
        extendInvList.remove(extend);
    }
}
