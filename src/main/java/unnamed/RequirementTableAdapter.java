package unnamed;

import JP.co.obnevio.caddies.table.UModelElementTable;

import com.fenralia.jude.api.inf.model.IRequirementTable;

/**
 * The API view of a requirement table.
 */
public class RequirementTableAdapter extends DiagramWrapper implements IRequirementTable {

    public RequirementTableAdapter(UModelElementTable element) {
        super(element);
    }
}
