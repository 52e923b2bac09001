/*
 * Declares an extension point's owning use case and a list of UExtend entries, with add and
 * remove.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UExtensionPoint.
 */
public interface UExtensionPoint extends UModelElement {

    UUseCase getUseCase();

    void setUseCase(UUseCase useCase);

    List getExtendInv();

    void addExtendInv(UExtend extend);

    void removeExtendInv(UExtend extend);
}
