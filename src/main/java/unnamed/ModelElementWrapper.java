package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The API view of a model element (named element): its name, full name, stereotypes and
 * presentations. Subclasses refine what may be edited through the hooks
 * {@link #isNameEditable()}, {@link #validateModelType()}, {@link #isClassifierSettable()},
 * {@link #isActionNode()} and {@link #acceptsDependency(UDependency)}.
 */
public class ModelElementWrapper extends ElementWrapper implements INamedElement {

    public ModelElementWrapper(UModelElement element) {
        super(element);
    }

    /** The wrapped model element. */
    public UModelElement getUmlModelElement() {
        return (UModelElement) element;
    }

    public String getName() {
        String name = getUmlModelElement().getNameString();
        return name == null ? "" : name;
    }

    /** Renames the element (in a transaction). */
    public void setName(String name) throws InvalidEditingException {
        checkValid();
        validateModelType();
        if (!isNameEditable()) {
            throw new InvalidEditingException(InvalidEditingException.ILLEGALMODELTYPE_ERROR_KEY,
                InvalidEditingException.ILLEGALMODELTYPE_ERROR_MESSAGE);
        }
        checkEditable();
        if (name == null || name.trim().length() == 0) {
            throw new InvalidEditingException(InvalidEditingException.NO_NAME_ERROR_KEY,
                InvalidEditingException.NO_NAME_ERROR_MESSAGE);
        }
        if (isInvalidString(name)) {
            throw new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                InvalidEditingException.PARAMETER_ERROR_MESSAGE);
        }
        new SimpleModelElement(getStore(), getUmlModelElement()).setName(name);
    }

    /** The name with the names of the namespaces (the project excluded) joined by the separator. */
    public String getFullName(String separator) {
        String name = getUmlModelElement().getFullNameWithoutRoot(separator);
        return name == null ? getName() : name;
    }

    /** The names of the stereotypes, in order. */
    public String[] getStereotypes() {
        List names = new ArrayList();
        for (Iterator it = getUmlModelElement().getStereotypes().iterator(); it.hasNext();) {
            UStereotype s = (UStereotype) it.next();
            names.add(s.getNameString());
        }
        return (String[]) names.toArray(new String[0]);
    }

    /** The presentations of the element on diagrams. */
    public IPresentation[] getPresentations() throws InvalidUsingException {
        List result = new ArrayList();
        for (Iterator it = getUmlModelElement().getPresentations().iterator(); it.hasNext();) {
            IPresentation p = ModelElementFactory.getInstance().toPresentation((IUPresentation) it.next());
            if (p != null) {
                result.add(p);
            }
        }
        return (IPresentation[]) result.toArray(new IPresentation[0]);
    }

    /** The value of the element's tagged value with the tag; "" when it has none. */
    public String getTaggedValue(String tag) {
        UTaggedValue tv = getUmlModelElement().getTaggedValue(tag);
        if (tv == null || tv.getValue() == null || tv.getValue().getBody() == null) {
            return "";
        }
        return tv.getValue().getBody();
    }

    // ---------------------------------------------------------------- hooks

    /** Whether the element's name may be set through the API; true by default. */
    protected boolean isNameEditable() {
        return true;
    }

    /** Throws when the kind of element cannot be edited through the API; nothing by default. */
    protected void validateModelType() throws InvalidEditingException {
        if (getUmlModelElement() == null) {
            throw new InvalidEditingException(InvalidEditingException.ILLEGALMODELTYPE_ERROR_KEY,
                InvalidEditingException.ILLEGALMODELTYPE_ERROR_MESSAGE);
        }
    }

    /** Whether the classifier of the element (an instance) may be set; false by default. */
    protected boolean isClassifierSettable() {
        return false;
    }

    /** Whether the element is an action node of an activity; false by default. */
    protected boolean isActionNode() {
        return false;
    }

    /** Whether a dependency of the element is shown through the API: all but hidden ones. */
    protected boolean acceptsDependency(UDependency dependency) {
        return !ClassifierTypes.isHideDependency(dependency);
    }
}
