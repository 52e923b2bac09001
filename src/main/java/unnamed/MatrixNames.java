package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The type names of the presentations on matrices (header and value cells); the others as on any diagram.
 */
public final class MatrixNames {

    private MatrixNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (presentation instanceof IHeaderCellPresentation) {
            return "HeaderCell";
        }
        if (presentation instanceof IValueCellPresentation) {
            return "ValueCell";
        }
        return GenericDiagramNames.getTypeName(presentation);
    }
}
