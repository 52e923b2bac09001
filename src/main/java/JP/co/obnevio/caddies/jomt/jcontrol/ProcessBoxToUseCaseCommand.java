package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

/**
 * Converts flow elements (process boxes, actions, swimlanes) to use cases and actors: one new
 * element per chosen source, named as the user entered (else as the source), with the source's
 * definition; optionally a realization from the source to it, and a use case diagram that shows
 * the new use cases and actors. All in one transaction of the project's store.
 */
public class ProcessBoxToUseCaseCommand extends unnamed.AbstractCommand {

    private static final double GAP = 40;

    /** The model elements of the chosen sources. */
    protected List models = new ArrayList();

    /** The chosen source presentations. */
    protected List sources = new ArrayList();

    /** The names of the elements to create, one per source. */
    protected List targetNames = new ArrayList();

    /** Whether the created use cases are shown on a new use case diagram. */
    protected boolean useCaseOnDiagram;

    /** Whether that diagram is opened after the conversion. */
    protected boolean openDiagram;

    /** Whether each source realizes the element made of it. */
    protected boolean createRealize;

    /** The diagram of the sources; its owner namespace takes the new elements. */
    protected UDiagram sourceDiagram;

    /** The namespace of the new elements, when given (else the source diagram's owner). */
    protected UNamespace namespace;

    /** Where the first new presentation is put on the new diagram, when given. */
    protected Pnt2d location;

    /** Whether the created actors are shown on the new use case diagram. */
    protected boolean actorOnDiagram;

    /** The elements created by the last run. */
    protected final List created = new ArrayList();

    public void configure(List models, List sources, List targetNames, boolean useCaseOnDiagram,
            boolean openDiagram, boolean createRealize, UDiagram sourceDiagram,
            UNamespace namespace, Pnt2d location, boolean actorOnDiagram) {
        this.models = models != null ? models : new ArrayList();
        this.sources = sources != null ? sources : new ArrayList();
        this.targetNames = targetNames != null ? targetNames : new ArrayList();
        this.useCaseOnDiagram = useCaseOnDiagram;
        this.openDiagram = openDiagram;
        this.createRealize = createRealize;
        this.sourceDiagram = sourceDiagram;
        this.namespace = namespace;
        this.location = location;
        this.actorOnDiagram = actorOnDiagram;
    }

    /** Makes the element of one source: a use case. */
    protected UClassifier createElement(EntityStore store, UNamespace ns, String name) {
        return ClassifierFactory.createUseCase(store, ns, name);
    }

    /** Whether the created elements of this command are shown on the diagram. */
    protected boolean isShownOnDiagram() {
        return useCaseOnDiagram;
    }

    @Override
    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null || models.isEmpty()) {
            return;
        }
        EntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        created.clear();
        try {
            store.beginTransaction();
            UNamespace ns = resolveNamespace(project);
            for (int i = 0; i < models.size(); i++) {
                UModelElement source = (UModelElement) models.get(i);
                String name = i < targetNames.size() ? (String) targetNames.get(i) : null;
                if (name == null || name.length() == 0) {
                    name = source.getNameString();
                }
                UClassifier element = createElement(store, ns, name);
                ensureUniqueName(element, ns);
                String definition = source.getDefinitionString();
                if (definition != null && definition.length() > 0) {
                    ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(element))
                            .setDefinition(definition);
                }
                if (createRealize) {
                    new SimpleUsage(store).createRealization(source, element);
                }
                created.add(element);
            }
            UDiagram diagram = null;
            if (isShownOnDiagram() && !created.isEmpty()) {
                diagram = showOnDiagram(store, ns);
            }
            store.endTransaction();
            if (diagram != null && openDiagram) {
                OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
                open.openEditor(diagram);
                callCommand(open);
            }
        } catch (UMLSemanticsException e) {
            store.abortTransaction();
            MessageDialogs.showErrorMessage("uml", e.getMessage());
        } catch (Exception e) {
            store.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    private UNamespace resolveNamespace(Project project) {
        if (namespace != null) {
            return namespace;
        }
        if (sourceDiagram != null) {
            return ModelAccess.getOwnerNamespace(project.doc.getRoot(), sourceDiagram);
        }
        if (!sources.isEmpty() && sources.get(0) instanceof IJomtPresentation
                && ((IJomtPresentation) sources.get(0)).getDiagram() != null) {
            return ModelAccess.getOwnerNamespace(project.doc.getRoot(),
                    ((IJomtPresentation) sources.get(0)).getDiagram());
        }
        return ModelAccess.getProjectModel(project.doc.getRoot());
    }

    private static void ensureUniqueName(UModelElement element, UNamespace ns) {
        String name = element.getNameString();
        for (int i = 0; i < 100 && ns != null; i++) {
            try {
                ns.ensureWellFormed();
                return;
            } catch (UMLSemanticsException e) {
                element.setNameString(name + "_" + i);
            }
        }
    }

    /** A new use case diagram with the created elements in a row. */
    private UDiagram showOnDiagram(EntityStore store, UNamespace ns) {
        SimpleDiagram simple = new SimpleDiagram(store);
        UDiagram diagram = simple.createDiagram(ns);
        simple.setDiagramType("UseCase Diagram");
        diagram.setNameString(ns.getNameString() == null ? "UseCaseDiagram"
                : "UseCaseDiagram_" + ns.getNameString());
        ensureUniqueName(diagram, ns);
        double x = location != null ? location.x : 50;
        double y = location != null ? location.y : 50;
        for (Iterator it = created.iterator(); it.hasNext();) {
            UModelElement element = (UModelElement) it.next();
            IJomtPresentation p = CreateModelPresentationCommand.createPresentation(diagram,
                    element, false);
            if (p == null) {
                continue;
            }
            store.addEntity((StateEditable) p);
            new SimpleDiagram(store, diagram).addPresentation(p, element);
            ClassifierFactory.initPresentation(diagram, p);
            p.setLocation(new Pnt2d(x, y));
            ClassifierFactory.applyDefaultSize(p);
            x += GAP + (p instanceof IRectPresentation
                    ? ((IRectPresentation) p).getWidth() : 100);
        }
        return diagram;
    }
}
