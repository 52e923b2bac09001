package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateMachine;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

import com.fenralia.judebiz.model.Role;

import unnamed.FileChooserDialog;

/**
 * Finds and loads a diagram template file of a kind: a project file whose first diagram of the
 * kind is the template. The template's diagram, with the presentations and model elements of the
 * template, is brought into the project under new ids.
 */
public class TemplateLoader {

    /** The diagram type of the templates ("MindMap", "Activity Diagram"...). */
    protected final String diagramType;

    /** The store the last template was read into. */
    protected JomtEntityStore templateStore;

    private boolean templateApplied = false;

    public TemplateLoader(String diagramType) {
        this.diagramType = diagramType;
    }

    /**
     * The template file: the given one when it exists, else the one the user chooses (in the
     * template folder of the user settings).
     *
     * @return the file, or null when the user cancels
     */
    public File selectTemplateFile(File file) {
        if (file != null && file.exists()) {
            return file;
        }
        File folder = new File(ResourceManager.getAstahSettingFolderPath(), "template");
        String dir = folder.isDirectory() ? folder.getAbsolutePath() : AppContext.getCurrentDirectory();
        FileChooserDialog dialog = AppContext.ExternalTools.createFileChooser(dir,
                FileChooserDialog.OPEN);
        dialog.addFilter(new String[] { Project.FILE_EXTENTION_ASTA.substring(1),
                Project.FILE_EXTENTION.substring(1) }, "Template Files");
        if (!dialog.showDialog()) {
            return null;
        }
        return dialog.getSelectedFile();
    }

    /**
     * Reads the template file.
     *
     * @return its first diagram of the kind, or null when it has none or cannot be read
     */
    public UDiagram loadDiagram(File file) {
        templateApplied = false;
        templateStore = new JomtEntityStore();
        try {
            if (!templateStore.load(file.getAbsolutePath())) {
                return null;
            }
        } catch (Exception e) {
            MessageDialogs.logException(e);
            return null;
        }
        for (Iterator it = templateStore.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram && accepts((UDiagram) o)) {
                return (UDiagram) o;
            }
        }
        return null;
    }

    /** Whether a diagram of the template is of the kind. */
    protected boolean accepts(UDiagram diagram) {
        return diagramType.equals(diagram.getDiagramType());
    }

    /**
     * Brings the template diagram into the project under the namespace: what lies beside the
     * diagram in its namespace is dropped from the template but the diagram's own graph, the roles,
     * the dependencies between what is kept (a process's tie to its role) and what its
     * presentations link to or type (a converted topic's class, an object node's class, and the
     * package holding it without what else that holds; a linked package with what it holds; also
     * when it lies beside the diagram's namespace or a package holding that, and a linked diagram);
     * what else the template holds goes, its other diagrams with their views and the comments of
     * notes on no diagram that comes; a graph whose context
     * does not come takes the namespace; the diagram, its presentations and the template's model
     * elements, with their ownerships, tagged values and stereotypes, get new ids (the links follow
     * them) and are added to the store; the diagram and those elements go under the namespace (a
     * flowchart in a business brings the business's roles, not the business and its organization),
     * a name taken there counted up as pastes do. Runs in the caller's transaction of the store.
     *
     * @return the diagram, now in the project
     */
    public UDiagram createDiagram(EntityStore store, UModelElement namespace, UDiagram diagram) {
        templateApplied = false;
        if (templateStore == null || diagram == null || !(namespace instanceof UNamespace)) {
            return null;
        }
        EntityRoot root = templateStore.getRoot();
        UModel templateModel = ModelAccess.getProjectModel(root);
        UNamespace top = diagram.getNamespace();
        SimpleUmlUtil.setEntityStore(templateStore);
        if (top.getNamespace() != null) {
            // out of the packages holding it: these come as any beside it (a linked one with what else it holds)
            moveUnder(top, templateModel);
        }
        for (UNamespace n = top; n != templateModel && n.getNamespace() != null; n = n.getNamespace()) {
            for (Iterator it = new ArrayList(n.getNamespace().getAllOwnedElements()).iterator(); it.hasNext();) {
                UModelElement o = (UModelElement) it.next();
                // what is linked to beside the diagram's namespace (a class at the template's top) comes too, as import brings it
                if (o != n && shows(diagram, o)) {
                    moveUnder(o, top);
                } else if (o != n && templateStore.containsEntity(o)) {
                    // what else lies there goes, with its views on a diagram that comes, as import removes it
                    ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(o)).remove();
                }
            }
        }
        List owned = new ArrayList(top.getAllOwnedElements());
        for (int i = 0; i < owned.size(); i++) {
            UModelElement o = (UModelElement) owned.get(i);
            // a dependency is dropped with a dropped end (a process's tie to a role lies in the business)
            if (o != diagram && !(o instanceof Role) && !(o instanceof UDependency) && !shows(diagram, o)
                    && !(diagram instanceof UStateChartDiagram && ((UStateChartDiagram) diagram).getStateMachine() == o)) {
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(o)).remove();
            } else if (o instanceof UPackage) {
                owned.addAll(((UPackage) o).getAllOwnedElements());
            }
        }
        for (Iterator it = AbstractMergeCommand.collect(root).iterator(); it.hasNext();) {
            Object o = it.next();
            // other diagrams go but one a topic links to, their views off what comes (a class at the
            // top), as import removes them; so do the comments of notes on no diagram that comes
            if ((o instanceof UDiagram && o != diagram && !shows(diagram, (UDiagram) o)
                    || o instanceof UComment && !drawn(diagram, (UComment) o)) && templateStore.containsEntity(o)) {
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml((UModelElement) o)).remove();
            }
        }
        List entities = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o == templateModel || outside(o, top, templateModel)) {
                continue;
            }
            entities.add(o);
        }
        SimpleUmlUtil.setEntityStore(store);
        HashMap ids = new HashMap();
        for (Iterator it = entities.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UElement) {
                ids.put(((UElement) o).getId(), IdGenerator.generateId());
                ((UElement) o).setId((String) ids.get(((UElement) o).getId()));
            } else if (o instanceof IUPresentation) {
                ids.put(((IUPresentation) o).getId(), IdGenerator.generateId());
                ((IUPresentation) o).setId((String) ids.get(((IUPresentation) o).getId()));
            }
            if (o instanceof IPathPresentation) {
                // the labels a path is saved with are no entities of the store: new ids for them too
                List labels = new ArrayList(((IPathPresentation) o).getStereotypePresentations());
                labels.add(((IPathPresentation) o).getNamePresentation());
                for (Iterator l = labels.iterator(); l.hasNext();) {
                    ((IUPresentation) l.next()).setId(IdGenerator.generateId());
                }
            }
            if (!store.containsEntity(o)) {
                store.addEntity((StateEditable) o);
            }
        }
        moveUnder(diagram, (UNamespace) namespace);
        for (Iterator it = new ArrayList(top.getAnnotatedElementInv()).iterator(); it.hasNext();) {
            // a note's comment is annotated to the diagram's parent (the template's business): now to the namespace
            SimpleComment note = new SimpleComment(store, (UComment) it.next());
            note.removeAnnotatedElement(top);
            note.addAnnotatedElement(namespace);
        }
        if (diagram instanceof UStateChartDiagram && !entities.contains(((UStateChartDiagram) diagram).getStateMachine().getContext())) {
            // the graph's context, the template's model or business, does not come: the namespace is it
            new SimpleStateMachine(store, ((UStateChartDiagram) diagram).getStateMachine()).setContext(namespace);
        }
        for (Iterator it = entities.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElement && ((UModelElement) o).getNamespace() == top) {
                moveUnder((UModelElement) o, (UNamespace) namespace);
                PasteModelUtil.getInstance().incrementName(diagram, (UModelElement) o);
            }
        }
        for (Iterator it = entities.iterator(); it.hasNext();) {
            Object o = it.next();
            // a topic keeps its links, a model element (a converted topic's class) in tagged values
            List links = o instanceof IExObservable ? HyperlinkUtil.getHyperlinks((IExObservable) o) : new ArrayList();
            for (int i = 0; i < links.size(); i++) {
                Hyperlink link = (Hyperlink) links.get(i);
                if (ids.containsKey(link.getName())) {
                    link.setName((String) ids.get(link.getName()));
                    HyperlinkUtil.update(link, i);
                }
            }
        }
        templateApplied = true;
        return diagram;
    }

    /** Whether a note of the comment lies on the diagram or on a diagram it links to: those come. */
    private static boolean drawn(UDiagram diagram, UComment comment) {
        for (Iterator it = comment.getPresentations().iterator(); it.hasNext();) {
            UDiagram on = ((IUPresentation) it.next()).getDiagram();
            if (on == diagram || on != null && shows(diagram, on)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a presentation of the diagram links to the element, what it lies in or what it
     * holds, as a converted topic to its class (and the package of the class), or shows an object
     * node the element (a class) types.
     */
    static boolean shows(UDiagram diagram, UModelElement element) {
        if (element instanceof UPackage) {
            for (Iterator it = ((UPackage) element).getAllOwnedElements().iterator(); it.hasNext();) {
                if (shows(diagram, (UModelElement) it.next())) {
                    return true;
                }
            }
        }
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            // an object node's class (its UClassifierInState's type) comes with the node as a linked element does
            if (p.getModel() instanceof UObjectFlowState
                    && ((UObjectFlowState) p.getModel()).getType() instanceof UClassifierInState
                    && ((UClassifierInState) ((UObjectFlowState) p.getModel()).getType()).getType() == element) {
                return true;
            }
            for (Iterator l = p.getHyperlinks().iterator(); l.hasNext();) {
                String name = ((Hyperlink) l.next()).getName();
                for (UModelElement e = element; e != null; e = e.getNamespace()) {
                    if (e.getId().equals(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether the element is the namespace or lies in the model but not inside the namespace; a
     * tagged value, an ownership or a stereotype is where what it is of lies.
     */
    private static boolean outside(Object o, UNamespace top, UModel model) {
        Object of = o instanceof UTaggedValue ? ((UTaggedValue) o).getInvTaggedValue()
                : o instanceof UElementOwnership ? ((UElementOwnership) o).getOwnedElement()
                : o instanceof UStereotype && !((UStereotype) o).getExtendedElements().isEmpty()
                        ? ((UStereotype) o).getExtendedElements().get(0) : o;
        for (UModelElement e = of instanceof UModelElement ? (UModelElement) of : null; e != null; e = e.getNamespace()) {
            if (e == top) {
                return e == of;
            }
            if (e == model) {
                return true;
            }
        }
        return false;
    }

    private void moveUnder(UModelElement element, UNamespace namespace) {
        SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);
        if (simple instanceof SimpleModelElement) {
            ((SimpleModelElement) simple).setNamespace(namespace, element);
        }
    }

    /** Whether the last createDiagram brought a template in. */
    public boolean isTemplateApplied() {
        return templateApplied;
    }
}
