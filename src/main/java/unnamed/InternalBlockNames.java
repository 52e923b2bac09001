package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * The type names of the presentations on internal block diagrams (SysML parts, ports, item flows); the others as on any diagram.
 */
public final class InternalBlockNames {

    private InternalBlockNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (SysMLUtil.isBlock(model)) {
            return "Block";
        }
        if (SysMLUtil.isInterfaceBlock(model)) {
            return "InterfaceBlock";
        }
        if (SysMLUtil.isConstraintBlock(model)) {
            return "ConstraintBlock";
        }
        if (SysMLUtil.isValueType(model)) {
            return "ValueType";
        }
        if (SysMLUtil.isUnit(model)) {
            return "Unit";
        }
        if (SysMLUtil.isQuantityKind(model)) {
            return "QuantityKind";
        }
        if (SysMLUtil.isItemFlow(model)) {
            return "ItemFlow";
        }
        if (SysMLUtil.isBindingConnector(model)) {
            return "BindingConnector";
        }
        return GenericDiagramNames.getTypeName(presentation);
    }
}
