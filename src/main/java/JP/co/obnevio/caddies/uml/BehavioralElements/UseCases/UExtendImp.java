/*
 * Keeps the base and extension use cases, the location list and the condition in fields. Mutators
 * call modify() first, and addLocation skips a point already in the list.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationshipImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import java.util.List;

/**
 * Implementation of UExtend.
 */
public class UExtendImp extends URelationshipImp implements UExtend {

    private static final long serialVersionUID = 1L;

    private UUseCase base;
    private UUseCase extension;
    private List locationsList = newList();
    private UExpression condition;

    @Override
    public UUseCase getBase() {
        return base;
    }

    /**
     * Does not add this extend to the use case's own extend lists; those are updated through
     * UUseCase.
     */
    @Override
    public void setBase(UUseCase base) {
        modify();
        this.base = base;
    }

    @Override
    public UUseCase getExtension() {
        return extension;
    }

    @Override
    public void setExtension(UUseCase extension) {
        modify();
        this.extension = extension;
    }

    @Override
    public List getLocations() {
        return locationsList;
    }

    /**
     * Adding a location does not register this extend on the point's extendInv list; that link is
     * made through UExtensionPoint.addExtendInv.
     */
    @Override
    public void addLocation(UExtensionPoint point) {
        modify();
        if (!locationsList.contains(point)) {
            locationsList.add(point);
        }
    }

    @Override
    public void removeLocation(UExtensionPoint point) {
        modify();
        locationsList.remove(point);
    }

    @Override
    public UExpression getCondition() {
        return condition;
    }

    @Override
    public void setCondition(UExpression condition) {
        modify();
        this.condition = condition;
    }
}
