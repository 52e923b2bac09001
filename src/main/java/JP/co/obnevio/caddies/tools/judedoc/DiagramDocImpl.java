package JP.co.obnevio.caddies.tools.judedoc;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A diagram of the documentation, in its package. The diagrams of a run are kept by full name and
 * by diagram.
 */
public class DiagramDocImpl extends DocImpl {

    private static final Map byName = new LinkedHashMap();

    private static final Map byDiagram = new HashMap();

    private final PackageDocImpl pkg;

    private final UDiagram diagram;

    DiagramDocImpl(String name, PackageDocImpl pkg, UDiagram diagram) {
        super(name);
        this.pkg = pkg;
        this.diagram = diagram;
        String pkgName = pkg == null ? "" : pkg.name();
        byName.put(pkgName.length() == 0 ? name : pkgName + "." + name, this);
        byDiagram.put(diagram, this);
        if (pkg != null) {
            pkg.addDiagram(this);
        }
    }

    static void init() {
        byName.clear();
        byDiagram.clear();
    }

    /**
     * @return the diagram doc of the full name, or null
     */
    static DiagramDocImpl getDiagramDocImpl(String fullName) {
        return (DiagramDocImpl) byName.get(fullName);
    }

    /**
     * @return the diagram doc made for the diagram in this run, or null
     */
    public static DiagramDocImpl forDiagram(UDiagram diagram) {
        return (DiagramDocImpl) byDiagram.get(diagram);
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public PackageDocImpl containingPackage() {
        return pkg;
    }
}
