package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * Adds presentations of existing model elements to a diagram (the elements dropped from the
 * structure tree, or those another command wants shown). Each model is first passed through
 * {@link #setupModel} (subclasses may create another element for it, such as a lifeline for a
 * classifier), then gets a presentation from {@link #createPresentationFor}, is placed at the
 * location (one after another) and, with a container, inside the container. A classifier dropped
 * on a classifier container may become a part of the container's classifier.
 * The work is one transaction of the project's store unless {@link #setIsTransact} turns it off.
 */
public class CreateModelPresentationCommand extends AbstractCommand {

    /** Offset between the presentations of several models placed at one location. */
    protected static final double PLACEMENT_STEP = 20.0;

    /** The models to show. */
    protected Collection models;

    /** The diagram that gets the presentations. */
    protected UDiagram dgm;

    /** Where the next presentation goes; moved on after each one. */
    protected Pnt2d loc;

    /** The presentation the new presentations are put in, or null. */
    protected IRectPresentation container;

    /** The presentations created by the last execution. */
    protected List presentations = new ArrayList();

    /** The model being processed. */
    protected UModelElement model;

    /** Set by subclasses when a part was made (read by their {@link #postCreateModelPresentations}). */
    protected boolean needPostCreate = false;

    /** Whether Ctrl was held on the drop: then classifiers dropped on a container become parts. */
    protected boolean ctrlPressed = false;

    /** The class type given to new classifier presentations (see IClassifierPresentation), or -1. */
    protected int classType = -1;

    /** Whether presentations of the relations between the new and the shown elements are added. */
    protected boolean needCreateRelationPs = true;

    /** Whether data stores made from ER entities take the entities' logical names (see below). */
    protected boolean isUsePhysicalName = false;

    /**
     * The name the caller gives the created element (null: none); subclasses that make a new
     * element from a chosen model (sub-activity states, DFD process boxes) name it with it.
     */
    protected String modelName = null;

    public void setModels(Collection models) {
        this.models = models;
    }

    public void setDiagram(UDiagram diagram) {
        this.dgm = diagram;
    }

    public void setLocation(Pnt2d location) {
        this.loc = location == null ? null : new Pnt2d(location.x, location.y);
    }

    public void setContainer(IRectPresentation container) {
        this.container = container;
    }

    /** Whether the command runs its own transaction (the inherited {@link #useTransaction}). */
    public void setIsTransact(boolean isTransact) {
        setUseTransaction(isTransact);
    }

    public void setCtrlPressedState(boolean ctrlPressed) {
        this.ctrlPressed = ctrlPressed;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setNeedCreateRelationPs(boolean needCreateRelationPs) {
        this.needCreateRelationPs = needCreateRelationPs;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /** The presentations created by the last execution, in the order of the models. */
    public List getPresentations() {
        return presentations;
    }

    @Override
    public void execute() {
        presentations = new ArrayList();
        if (models == null || models.isEmpty() || dgm == null) {
            return;
        }
        if (!isValidParameter()) {
            return;
        }
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            if (useTransaction) {
                store.beginTransaction();
            }
            createModelPresentations(store, models);
            // always: the subclasses' hooks decide themselves (CreatePartFromDiagramCommand reads
            // needPostCreate, the SysML one shows ports and constraint parameters of what it made)
            postCreateModelPresentations();
            if (useTransaction) {
                store.endTransaction();
                postOperation();
            }
        } catch (BadTransactionException e) {
            if (useTransaction) {
                store.abortTransaction();
            }
            MessageDialogs.showException(e);
        } catch (Exception e) {
            if (useTransaction) {
                store.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /** Whether the command can run with its parameters; by default any diagram will do. */
    protected boolean isValidParameter() {
        return true;
    }

    /**
     * Adds a presentation of each model to the diagram and collects them in
     * {@link #presentations}.
     */
    public void createModelPresentations(EntityStore store, Collection models)
            throws IllegalModelTypeException {
        SimpleUmlUtil.setEntityStore(store);
        if (loc == null) {
            loc = new Pnt2d(20.0, 20.0);
        }
        isUsePhysicalName = isUsePhysicalName(new HashSet(models));
        SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(dgm);
        List shown = new ArrayList();
        for (Iterator it = new ArrayList(models).iterator(); it.hasNext();) {
            model = (UModelElement) it.next();
            UModelElement element = model;
            if (container instanceof IClassifierPresentation && model instanceof UClassifier
                    && !(model instanceof UAssociationEnd)
                    && showChoosePartTypeDialog((IClassifierPresentation) container) == 1) {
                element = createInternalPart(store, model);
            }
            element = setupModel(element);
            if (element == null) {
                continue;
            }
            IJomtPresentation p = createPresentationFor(dgm, element, true);
            if (p == null) {
                continue;
            }
            store.addEntity(p);
            simpleDiagram.addPresentation(p, element);
            ClassifierFactory.initPresentation(dgm, p);
            if (classType >= 0 && p instanceof IClassifierPresentation) {
                ((IClassifierPresentation) p).setClassType(classType);
            }
            if (p instanceof ILabelPresentation) {
                setSize((ILabelPresentation) p);
            }
            setPrefferedLocation(p);
            if (container != null && p != container) {
                p.setContainer(container);
                if (container instanceof ContainerPresentation) {
                    ((ContainerPresentation) container).addSubElement(p);
                }
            }
            presentations.add(p);
            shown.add(element);
        }
        if (needCreateRelationPs && !shown.isEmpty()) {
            addRelationPresentations(shown);
        }
    }

    /**
     * Shows the relations between the new presentations and the container (ends of parts; the
     * SysML command also links constraint parameters to their constraint property or block).
     */
    private void addRelationPresentations(List shown) {
        if (container == null) {
            return;
        }
        for (int i = 0; i < shown.size(); i++) {
            Object element = shown.get(i);
            if (i < presentations.size()) {
                addRelation((UModelElement) element, container, (IJomtPresentation) presentations.get(i));
            }
        }
    }

    /**
     * The model element to show for a model; subclasses may create another element for it
     * (null: the model is skipped).
     */
    protected UModelElement setupModel(UModelElement element) {
        return element;
    }

    /** A new presentation for the element on the diagram, or null when it cannot be shown. */
    protected IJomtPresentation createPresentationFor(UDiagram diagram, UModelElement element) {
        return createPresentation(diagram, element, false);
    }

    /** Like {@link #createPresentationFor(UDiagram, UModelElement)}. */
    protected IJomtPresentation createPresentationFor(UDiagram diagram, UModelElement element,
            boolean isUndoable) {
        return createPresentationFor(diagram, element);
    }

    /**
     * Places a new presentation at the location and moves the location on, so several models
     * dropped together do not cover each other.
     */
    protected void setPrefferedLocation(IJomtPresentation presentation) {
        presentation.setLocation(new Pnt2d(loc.x, loc.y));
        loc.x += PLACEMENT_STEP;
        loc.y += PLACEMENT_STEP;
    }

    /** Sizes a new label presentation: the default size of its kind. */
    protected void setSize(ILabelPresentation presentation) {
        ClassifierFactory.applyDefaultSize(presentation);
    }

    /**
     * Work after the command's own transaction was committed: by default the views are refreshed
     * (the project tree too, since new elements appear in it). Not called when the command runs
     * inside the caller's transaction.
     */
    protected void postOperation() {
        AppContext.Notifier.refresh(true);
    }

    /** Work after all presentations are created (see {@link #needPostCreate}). */
    protected void postCreateModelPresentations() {
    }

    /**
     * Whether the data stores made of the given entities take their logical names (the answer 1,
     * "Logical Name", of the data flow diagram's question); by default no.
     */
    protected boolean isUsePhysicalName(Set latestEntities) {
        return false;
    }

    /** The namespace of a model element, or null. */
    protected UNamespace getNamespace(UModelElement element) {
        return element == null ? null : element.getNamespace();
    }

    /**
     * Whether a classifier dropped on the classifier presentation becomes a part of it (1) or is
     * shown as it is (0): with Ctrl held on a classifier container it becomes a part.
     */
    protected int showChoosePartTypeDialog(IClassifierPresentation pres) {
        return ctrlPressed ? 1 : 0;
    }

    /** The composite parts of the container's classifier typed by the selected classifier. */
    protected List getInternalPartSameTypeCompositeProp(UModelElement selected,
            IClassifierPresentation container) {
        return container.getSameTypeCompositeProp(selected);
    }

    /** Creates a part typed by the selected classifier in the container's classifier. */
    protected UModelElement createInternalPart(EntityStore store, UModelElement selected) {
        UClassifier context = (UClassifier) container.getModel();
        SimpleAssociationEnd end = new SimpleAssociationEnd(store);
        return end.createPart(context.getNamespace(), (UClassifier) selected, context);
    }

    /**
     * Links the presentation of a part end to its container (the container holds the part); a
     * port becomes a client of the container, on whose border it sits and with which it moves.
     */
    protected void addRelation(UModelElement associationEnd, IRectPresentation source,
            IJomtPresentation target) {
        if (target instanceof IPortPresentation) {
            target.addServer(source, 0);
        }
        if (target != null && target.getContainer() == null) {
            target.setContainer(source);
        }
    }

    /**
     * The label presentation made for a property on a diagram: a port presentation for a port, a
     * part presentation for an association end or a composite attribute (a part), null for other
     * properties. The presentation is not added to the store or the diagram.
     */
    protected static ILabelPresentation setupPropertyPresentation(UDiagram diagram,
            UModelElement property) {
        ILabelPresentation p = null;
        if (property instanceof UPort) {
            p = new PortPresentation();
        } else if (property instanceof UAssociationEnd
                || (property instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute
                    && ((JP.co.obnevio.caddies.uml.Foundation.Core.UProperty) property).isComposite())) {
            p = new PartPresentation();
        }
        if (p != null) {
            p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        }
        return p;
    }

    /**
     * A new presentation for a model element on a diagram of the kind of the diagram, or null
     * when the element has no presentation of its own there. The presentation is not added to
     * the store or the diagram.
     */
    public static IJomtPresentation createPresentation(UDiagram diagram, UModelElement model,
            boolean isUndoable) {
        if (model == null || diagram == null || model instanceof UDiagram) {
            return null;
        }
        IJomtPresentation p = null;
        if (model instanceof UClassifierRole) {
            p = diagram instanceof UCollaborationDiagram ? (IJomtPresentation) new ObjectPresentation()
                    : new ClassifierRolePresentation();
        } else if (model instanceof UComponentInstance) {
            p = new ComponentInstancePresentation();
        } else if (model instanceof UNodeInstance) {
            p = new NodeInstancePresentation();
        } else if (model instanceof UInstance) {
            p = new ObjectPresentation();
        } else if (model instanceof UPort) {
            p = new PortPresentation();
        } else if (model instanceof UAssociationEnd
                || model instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute) {
            // a property shown on its own is a part (in its classifier's structure)
            p = new PartPresentation();
        } else if (model instanceof USubsystem) {
            p = new SubsystemPresentation();
        } else if (model instanceof UPackage) {
            p = new PackagePresentation();
        } else if (model instanceof UComment) {
            p = new NotePresentation();
        } else if (model instanceof UUseCase) {
            p = new UseCasePresentation();
        } else if (model instanceof UComponent) {
            p = new ComponentPresentation();
        } else if (model instanceof UNode) {
            p = new NodePresentation();
        } else if (model instanceof UArtifact) {
            p = new ArtifactPresentation();
        } else if (model instanceof EREntity) {
            p = new EREntityPresentation();
        } else if (model instanceof UClassifier) {
            UClassifier c = (UClassifier) model;
            if (ClassifierTypes.isRequirement(c)) {
                p = new RequirementPresentation();
            } else if (ClassifierTypes.isTestCase(c)) {
                p = new TestCasePresentation();
            } else {
                p = new ClassifierPresentation();
            }
        }
        if (p != null) {
            p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        }
        return p;
    }
}
