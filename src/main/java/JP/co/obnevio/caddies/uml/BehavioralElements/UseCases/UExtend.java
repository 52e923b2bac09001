/*
 * Declares a relationship between a base and an extension use case, with a list of extension-point
 * locations and a condition expression.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import java.util.List;

/**
 * UExtend.
 */
public interface UExtend extends URelationship {

    UUseCase getBase();

    void setBase(UUseCase base);

    UUseCase getExtension();

    void setExtension(UUseCase extension);

    List getLocations();

    void addLocation(UExtensionPoint point);

    void removeLocation(UExtensionPoint point);

    UExpression getCondition();

    void setCondition(UExpression condition);
}
