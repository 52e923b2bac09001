/*
 * Declares a use case's five lists (extension points, includes, include back references, extends
 * and extend-base back references), each with add and remove; only the include back references
 * have a remove-all method.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import java.util.List;

/**
 * UUseCase.
 */
public interface UUseCase extends UClassifier {

    List getExtensionPoints();

    void addExtensionPoint(UExtensionPoint point);

    void removeExtensionPoint(UExtensionPoint point);

    List getInclude();

    void addInclude(UInclude include);

    void removeInclude(UInclude include);

    List getAdditionInvs();

    void addAdditionInv(UInclude include);

    void removeAdditionInv(UInclude include);

    void removeAllAdditionInvs();

    List getExtend();

    void addExtend(UExtend extend);

    void removeExtend(UExtend extend);

    List getExtendBaseInv();

    void addExtendBaseInv(UExtend extend);

    void removeExtendBaseInv(UExtend extend);
}
