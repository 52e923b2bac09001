package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.PackageDoc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A package of the documentation (a package of the model), with its classes and diagrams. The
 * packages of a run are kept by name.
 */
public class PackageDocImpl extends DocImpl implements PackageDoc {

    private static final Map packages = new LinkedHashMap();

    private final List classes = new ArrayList();

    private final List diagrams = new ArrayList();

    private PackageDocImpl(String name) {
        super(name);
    }

    /**
     * Forgets the packages of the last run.
     */
    static void init() {
        packages.clear();
    }

    /**
     * @return the package of the name, made on first use ("" is the unnamed package)
     */
    static PackageDocImpl getPackageDocImpl(String name) {
        PackageDocImpl p = (PackageDocImpl) packages.get(name);
        if (p == null) {
            p = new PackageDocImpl(name);
            packages.put(name, p);
        }
        return p;
    }

    static Collection all() {
        return packages.values();
    }

    void addClass(ClassDocImpl c) {
        classes.add(c);
    }

    void addDiagram(DiagramDocImpl d) {
        diagrams.add(d);
    }

    /**
     * @return the diagrams of the package (DiagramDocImpl)
     */
    public List getDiagrams() {
        return diagrams;
    }

    @Override
    public ClassDoc[] allClasses() {
        return (ClassDoc[]) classes.toArray(new ClassDoc[classes.size()]);
    }

    @Override
    public ClassDoc[] interfaces() {
        List list = new ArrayList();
        for (int i = 0; i < classes.size(); i++) {
            ClassDoc c = (ClassDoc) classes.get(i);
            if (c.isInterface()) {
                list.add(c);
            }
        }
        return (ClassDoc[]) list.toArray(new ClassDoc[list.size()]);
    }
}
