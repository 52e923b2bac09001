package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * DiagramImpl クラスです。<br>
 */
public class DiagramImpl extends DiagramWrapper implements ExtendedDiagram {

    /**
     * DiagramImpl クラスの新しいインスタンスを作成します。
     *
     * @param diagram 図
     */
    public DiagramImpl(UDiagram diagram) {
        // Adds nothing to DiagramWrapper; it exists to expose the ExtendedDiagram type.
        super(diagram);
    }
}
