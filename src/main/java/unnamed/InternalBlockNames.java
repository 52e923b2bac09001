package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The type names of the presentations on internal block diagrams (SysML parts, ports, item flows); the others as on any diagram.
 */
public final class InternalBlockNames {

    private InternalBlockNames() {
    }

    /** The same names as on block definition diagrams. */
    public static String getTypeName(IUPresentation presentation) {
        return BlockDefinitionNames.getTypeName(presentation);
    }
}
