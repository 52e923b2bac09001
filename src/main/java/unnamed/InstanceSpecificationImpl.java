/*
 * Adapts a UML instance to the API instance specification, covering its classifier, link ends,
 * slots, and how instances are nested on diagrams. Reading the classifier takes the first of the
 * instance's classifiers. Setting it passes a kind check and then goes through an editing wrapper
 * on the current project's document. Nesting comes only from the instance's first presentation:
 * residents are the instance presentations inside it when it is a container, and the container is
 * the instance presentation that encloses it.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IArtifact;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IComponent;
import com.fenralia.jude.api.inf.model.IInstanceSpecification;
import com.fenralia.jude.api.inf.model.ILinkEnd;
import com.fenralia.jude.api.inf.model.INode;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ISlot;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * InstanceSpecificationImpl クラスです。
 */
public class InstanceSpecificationImpl extends ModelElementWrapper implements IInstanceSpecification {
    UInstance instance;

    /**
     * InstanceSpecificationImpl クラスの新しいインスタンスを作成します。
     *
     * @param aInstance インスタンス要素
     */
    public InstanceSpecificationImpl(UInstance aInstance) {
        super(aInstance);
        instance = aInstance;
    }

    @Override
    public IClass getClassifier() {
        // An instance with no classifiers yields null; otherwise the first one listed is returned,
        // however many there are.
        if (instance.getAllClassifiers().isEmpty()) {
            return null;
        } else {
            return (IClass) ModelElementFactory.getInstance().toElement((UClassifier) instance.getAllClassifiers().get(0));
        }
    }

    @Override
    public void setClassifier(IClass clazz) throws InvalidEditingException {
        checkEditable();
        checkModifiable();
        // The kind check runs before the document is touched, so an unsuitable classifier fails
        // with invalidTypeModifierModelError and nothing changes.
        if (!isValidClassifier(clazz)) {
            throw new InvalidEditingException(
                    "invalidTypeModifierModelError", "Type Modifier can not be set to the model.");
        }
        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            // A null class is passed on as null rather than cast; isValidClassifier allows this
            // case.
            new SimpleInstance(doc, instance).addClassifier(clazz == null ? null : (UClassifier) ((ClassifierWrapper) clazz).getUmlModelElement());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Null is always accepted. A node instance accepts only an INode, and a component instance
     * accepts only an IComponent. Any other instance rejects artifacts, requirements, test cases
     * and use cases, and accepts the rest. For example, a plain instance given an IUseCase returns
     * false, and a node instance given an IUseCase also fails because it is not an INode.
     */
    private boolean isValidClassifier(IClass classifier) {
        if (classifier == null) {
            return true;
        }
        if (instance instanceof UNodeInstance) {
            return classifier instanceof INode;
        } else if (instance instanceof UComponentInstance) {
            return classifier instanceof IComponent;
        } else if (classifier instanceof IArtifact
                || classifier instanceof IRequirement
                || classifier instanceof ITestCase
                || classifier instanceof IUseCase) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean isClassifierSettable() {
        return true;
    }

    @Override
    public ILinkEnd[] getLinkEnds() {
        return (ILinkEnd[]) ModelElementFactory.getInstance().toElements(instance.getAllLinkEnds()).toArray(new ILinkEnd[0]);
    }

    @Override
    public ISlot[] getAllSlots() {
        List<?> slots = instance.getAllSlots();
        List<ISlot> slotList = new ArrayList<ISlot>();
        // Every slot is converted and cast, in the order the instance lists them.
        for (Object obj : slots) {
            slotList.add((ISlot) ModelElementFactory.getInstance().toElement((UElement) obj));
        }
        return slotList.toArray(new ISlot[0]);
    }

    @Override
    public ISlot getSlot(String attrName) {
        for (Object slotObj : instance.getAllSlots()) {
            // Only attribute-link slots are considered; the first one whose attribute name equals
            // attrName wins, and a null or unmatched name yields null.
            if (slotObj instanceof UAttributeLink) {
                UAttributeLink link = (UAttributeLink) slotObj;
                if (link.getAttribute().getNameString().equals(attrName)) {
                    return (ISlot) ModelElementFactory.getInstance().toElement(link);
                }
            }
        }
        return null;
    }

    @Override
    public IInstanceSpecification[] getAllResidents() {
        List<UInstance> ins = new ArrayList<UInstance>();
        // An instance shown on no diagram has no residents and gets an empty array.
        if (!instance.getPresentations().isEmpty()) {
            // Only the first presentation is examined; if it is not a container, the result is
            // empty.
            if (instance.getPresentations().get(0) instanceof ContainerPresentation) {
                for (Object obj : ((ContainerPresentation) instance.getPresentations().get(0)).getAllSubElements()) {
                    // Only nested instance presentations count; other shapes inside the container
                    // are skipped.
                    if (obj instanceof IInstancePresentation) {
                        ins.add((UInstance) ((IInstancePresentation) obj).getModel());
                    }
                }
            }
        }
        return (IInstanceSpecification[]) ModelElementFactory.getInstance().toElements(ins).toArray(new IInstanceSpecification[0]);
    }

    @Override
    public IInstanceSpecification getContainer() {
        if (!instance.getPresentations().isEmpty()) {
            // The first presentation is treated as an instance presentation, and its enclosing
            // shape counts only when that shape also shows an instance.
            IRectPresentation container = ((IInstancePresentation) instance.getPresentations().get(0)).getContainer();
            if (container instanceof IInstancePresentation) {
                return (IInstanceSpecification) ModelElementFactory.getInstance().toElement((UElement) container.getModel());
            }
        }
        return null;
    }

    @Override
    public IInstanceSpecification[] getContainers() {
        // Reuses getContainer, so the array always has zero or one element.
        IInstanceSpecification container = getContainer();
        if (container == null) {
            return new IInstanceSpecification[]{};
        } else {
            return new IInstanceSpecification[]{container};
        }
    }
}
