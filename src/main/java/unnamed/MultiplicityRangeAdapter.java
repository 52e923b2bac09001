package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import com.fenralia.jude.api.inf.model.IMultiplicityRange;

/**
 * The API view of one range of a multiplicity ("0..1", "*"...).
 */
public class MultiplicityRangeAdapter implements IMultiplicityRange {

    private final UMultiplicityRange range;

    public MultiplicityRangeAdapter(UMultiplicityRange range) {
        this.range = range;
    }

    /** The text of the range. */
    @Override
    public String toString() {
        return range.toString();
    }
}
