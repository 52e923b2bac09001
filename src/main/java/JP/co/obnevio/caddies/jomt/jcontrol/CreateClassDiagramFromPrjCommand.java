package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.Iterator;
import java.util.List;

/**
 * Creates a class diagram in the package or classifier selected in the structure tree (in the
 * project model when the selection cannot own one).
 */
public class CreateClassDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    @Override
    protected boolean isAllowedTarget(Object target) {
        if (!super.isAllowedTarget(target)) {
            return false;
        }
        return target instanceof UClassifier || target instanceof UPackage;
    }

    @Override
    protected UModelElement createElement() {
        return ModelAccess.getProjectModel();
    }

    @Override
    protected UDiagram newDiagram(EntityStore doc, UModelElement namespace) {
        SimpleDiagram sdgm = new SimpleDiagram(doc);
        UDiagram dgm = sdgm.createDiagram((UNamespace) namespace);
        sdgm.setDiagramType("Class Diagram");
        return dgm;
    }

    /** The label followed by the first number no other diagram of the project uses. */
    @Override
    protected String getDiagramName() {
        return unusedDiagramName("uml.class_diagram.label", "ClassDiagram");
    }

    /**
     * The label of the resource key (the fallback when it has none) followed by the first number
     * no other diagram of the project uses.
     */
    static String unusedDiagramName(String labelKey, String fallback) {
        String label = ResourceManager.getInstance().getString(labelKey);
        if (label == null) {
            label = fallback;
        }
        List diagrams = ModelAccess.getAllDiagrams();
        for (int i = 0;; i++) {
            String name = label + i;
            boolean used = false;
            for (Iterator it = diagrams.iterator(); it.hasNext() && !used;) {
                used = name.equals(((UDiagram) it.next()).getNameString());
            }
            if (!used) {
                return name;
            }
        }
    }
}
