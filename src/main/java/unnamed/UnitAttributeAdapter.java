package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import com.fenralia.jude.api.inf.model.IValueTypeUnitProperty;

/**
 * The API view of the unit property of a value type (SysML).
 */
public class UnitAttributeAdapter extends AttributeWrapper implements IValueTypeUnitProperty {

    public UnitAttributeAdapter(UAttribute element) {
        super(element);
    }
}
