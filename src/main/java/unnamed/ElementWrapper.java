package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.StateEditable;

/**
 * The API view of an element of the model: wraps the element (see ModelElementFactory, which
 * creates and caches the wrappers). Editing methods of subclasses check with
 * {@link #checkValid()}, {@link #checkEditable()} and {@link #checkModifiable()} that the element
 * is in the project, that a transaction is open and that the element is not read-only.
 */
public class ElementWrapper implements IElement {

    protected final UElement element;

    public ElementWrapper(UElement element) {
        this.element = element;
    }

    /** The wrapped model element. */
    public UElement getUmlElement() {
        return element;
    }

    public String getId() {
        return element.getId();
    }

    /**
     * The element that owns this one: the classifier of a feature, the operation of a parameter,
     * the association of an end, the element of a tagged value, else the namespace.
     */
    public IElement getOwner() {
        return ModelElementFactory.getInstance().toElement(getOwnerElement(element));
    }

    static UElement getOwnerElement(UElement e) {
        if (e instanceof UAssociationEnd) {
            return ((UAssociationEnd) e).getAssociation();
        }
        if (e instanceof UFeature) {
            return ((UFeature) e).getOwner();
        }
        if (e instanceof UParameter) {
            return ((UParameter) e).getBehavioralFeature();
        }
        if (e instanceof UTaggedValue) {
            return ((UTaggedValue) e).getInvTaggedValue();
        }
        if (e instanceof UModelElement) {
            return ((UModelElement) e).getNamespace();
        }
        return null;
    }

    public boolean isReadOnly() {
        return element.isReadOnly();
    }

    /** The element containing this one in the model tree (its owner). */
    public IElement getContainer() {
        return getOwner();
    }

    /** The containers from the nearest up to the project. */
    public IElement[] getContainers() {
        List result = new ArrayList();
        for (UElement e = getOwnerElement(element); e != null; e = getOwnerElement(e)) {
            IElement wrapper = ModelElementFactory.getInstance().toElement(e);
            if (wrapper == null || result.contains(wrapper)) {
                break;
            }
            result.add(wrapper);
        }
        return (IElement[]) result.toArray(new IElement[0]);
    }

    /** The type modifier ("*", "&amp;"...) of a typed element; "" when it has none. */
    public String getTypeModifier() {
        String modifier = null;
        if (element instanceof UStructuralFeature) {
            modifier = ((UStructuralFeature) element).getTypeModifier();
        } else if (element instanceof UParameter) {
            modifier = ((UParameter) element).getTypeModifier();
        } else if (element instanceof UOperation) {
            modifier = ((UOperation) element).getTypeModifier();
        } else if (element instanceof UTemplateParameter) {
            modifier = ((UTemplateParameter) element).getTypeModifier();
        } else if (element instanceof UTemplateParameterSubstition) {
            modifier = ((UTemplateParameterSubstition) element).getTypeModifier();
        }
        return modifier == null ? "" : modifier;
    }

    /** Sets the type modifier of a typed element (in a transaction). */
    public void setTypeModifier(String modifier) throws InvalidEditingException {
        checkValid();
        checkEditable();
        if (modifier == null) {
            throw new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                InvalidEditingException.PARAMETER_ERROR_MESSAGE);
        }
        if (element instanceof StateEditable) {
            EntityStore.markModified((StateEditable) element);
        }
        if (element instanceof UStructuralFeature) {
            ((UStructuralFeature) element).setTypeModifier(modifier);
        } else if (element instanceof UParameter) {
            ((UParameter) element).setTypeModifier(modifier);
        } else if (element instanceof UOperation) {
            ((UOperation) element).setTypeModifier(modifier);
        } else if (element instanceof UTemplateParameter) {
            ((UTemplateParameter) element).setTypeModifier(modifier);
        } else if (element instanceof UTemplateParameterSubstition) {
            ((UTemplateParameterSubstition) element).setTypeModifier(modifier);
        } else {
            throw new InvalidEditingException(InvalidEditingException.INVALID_TYPE_MODIFIER_MODEL_ERROR_KEY,
                InvalidEditingException.INVALID_TYPE_MODIFIER_MODEL_ERROR_MESSAGE);
        }
    }

    // ---------------------------------------------------------------- checks of editing methods

    /** The store of the current project, or null. */
    protected static EntityStore getStore() {
        Project project = ProjectHolder.getCurrentProject();
        return project == null ? null : project.doc;
    }

    /** Throws when the element is no longer in the current project (it was removed). */
    protected void checkValid() throws InvalidEditingException {
        EntityStore store = getStore();
        if (store == null || !store.containsEntity(element)) {
            throw new InvalidEditingException(InvalidEditingException.HAS_INVALID_MODEL_KEY,
                InvalidEditingException.HAS_INVALID_MODEL_MESSAGE);
        }
    }

    /** Throws when no transaction is open or the element is read-only. */
    protected void checkEditable() throws InvalidEditingException {
        EntityStore store = getStore();
        if (store == null || !store.isInTransaction()) {
            throw new InvalidEditingException(InvalidEditingException.BAD_TRANSACTION_KEY,
                InvalidEditingException.BAD_TRANSACTION_MESSAGE);
        }
        checkModifiable();
    }

    /** Throws when the element is read-only (in a referred model or locked). */
    protected void checkModifiable() throws InvalidEditingException {
        if (element.isReadOnly()) {
            throw new InvalidEditingException(InvalidEditingException.READ_ONLY_KEY,
                InvalidEditingException.READ_ONLY_MESSAGE);
        }
    }

    /** Whether a name or text given to an editing method is refused: empty or multi-line. */
    protected boolean isInvalidString(String text) {
        return text == null || text.trim().length() == 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0;
    }
}
