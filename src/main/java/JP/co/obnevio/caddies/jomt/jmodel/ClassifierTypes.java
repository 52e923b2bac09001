package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;

import java.util.Iterator;

/**
 * Tells the kinds of model elements apart that UML has no class for: requirements, test cases, the
 * elements of data flow diagrams, the packages of ER models, matrix values... They are marked by
 * stereotypes and "jude.*" tagged values, whose keys are named here.
 */
public class ClassifierTypes {

    public static final String TAG_REQUIREMENT_ID = "jude.require.id";
    public static final String TAG_REQUIREMENT_TEXT = "jude.require.text";
    public static final String TAG_TESTCASE_ID = "jude.testcase.id";
    public static final String TAG_TRACEABILITY_MAP = "jude.traceability_map";
    public static final String TAG_DFD = "jude.dfd";
    public static final String TAG_DFD_DATASTORE = "jude.dfd.kind.datastore";
    public static final String TAG_DFD_EXTERNAL_ENTITY = "jude.dfd.kind.external_entity";
    public static final String TAG_DFD_PROCESSBOX = "jude.dfd.kind.processbox";
    public static final String TAG_DFD_ANCHOR = "jude.dfd.kind.anchor";
    public static final String TAG_DFD_DATAFLOW = "jude.dfd.kind.dataflow";
    public static final String TAG_ER_MODEL = "jude.er.model";
    public static final String TAG_ER_SCHEMA = "jude.er.schema";
    public static final String TAG_ER_DOMAIN = "jude.er.domain";
    public static final String TAG_ER_DATATYPE = "jude.er.datatype";
    public static final String TAG_ER_DOMAIN_MODEL = "jude.er.domain.model";
    public static final String TAG_ER_DATATYPE_MODEL = "jude.er.datatype.model";
    public static final String TAG_HIDE = "jude.hide";
    public static final String TAG_ANNOTATED = "jude.annotated";
    public static final String TAG_PIN_KIND = "jude.pin.kind";
    public static final String TAG_PROFILES = "jude.profiles";

    protected ClassifierTypes() {
    }

    /** The tagged value of the element with the key, or null. */
    public static UTaggedValue getTaggedValue(UModelElement element, String key) {
        return element == null ? null : element.getTaggedValue(key);
    }

    /** The value of the tagged value of the element with the key, or null. */
    protected static String getTaggedValueString(UModelElement element, String key) {
        UTaggedValue tv = getTaggedValue(element, key);
        if (tv == null || tv.getValue() == null || tv.getValue().getBody() == null) {
            return null;
        }
        return String.valueOf(tv.getValue().getBody());
    }

    private static boolean hasTag(UModelElement element, String key) {
        return getTaggedValue(element, key) != null;
    }

    /** Whether the element has a stereotype of the name (in any case). */
    static boolean hasStereotype(UModelElement element, String name) {
        if (element == null) {
            return false;
        }
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            if (name.equalsIgnoreCase(((UStereotype) it.next()).getNameString())) {
                return true;
            }
        }
        return false;
    }

    // ---- requirements and tests ----

    public static boolean isRequirement(UClassifier c) {
        return hasTag(c, TAG_REQUIREMENT_ID) || hasStereotype(c, "requirement");
    }

    public static boolean isTestCase(UClassifier c) {
        return hasTag(c, TAG_TESTCASE_ID) || hasStereotype(c, "testcase");
    }

    public static boolean isTraceabilityMap(UDiagram diagram) {
        return hasTag(diagram, TAG_TRACEABILITY_MAP);
    }

    /**
     * Whether the holder shows a tagged value of a requirement (id, text): its element is such a
     * tagged value, or its part name is such a tag (the edit then creates the tagged value).
     */
    public static boolean isRequirementTaggedValueCreated(PresentationHolder holder) {
        if (holder.getElement() instanceof UTaggedValue) {
            return String.valueOf(((UTaggedValue) holder.getElement()).getTag()).startsWith("jude.require.");
        }
        // a row of a tagged value not created yet: its part name is the tag
        return holder.getPartName() != null && holder.getPartName().startsWith("jude.require.");
    }

    // ---- data flow diagrams ----

    public static boolean isDataStore(UClassifier c) {
        return hasTag(c, TAG_DFD_DATASTORE);
    }

    public static boolean isExternalEntity(UClassifier c) {
        return hasTag(c, TAG_DFD_EXTERNAL_ENTITY);
    }

    public static boolean isProcessBox(UModelElement e) {
        return hasTag(e, TAG_DFD_PROCESSBOX);
    }

    public static boolean isAnchor(UModelElement e) {
        return hasTag(e, TAG_DFD_ANCHOR);
    }

    public static boolean isDataFlow(UModelElement e) {
        return hasTag(e, TAG_DFD_DATAFLOW);
    }

    /** The classifier an object flow state is typed by, or null. */
    private static UClassifier typeOf(UModelElement e) {
        if (!(e instanceof UObjectFlowState)) {
            return null;
        }
        UClassifier type = ((UObjectFlowState) e).getType();
        if (type instanceof UClassifierInState) {
            type = ((UClassifierInState) type).getType();
        }
        return type;
    }

    public static boolean isDataStoreObjectFlowState(UModelElement e) {
        UClassifier type = typeOf(e);
        return type != null && isDataStore(type);
    }

    public static boolean isExternalEntityObjectFlowState(UModelElement e) {
        UClassifier type = typeOf(e);
        return type != null && isExternalEntity(type);
    }

    public static boolean isTaggedValue(UElement e) {
        return e instanceof UTaggedValue;
    }

    /** Whether the tagged value is one that data flow diagrams keep. */
    public static boolean isTaggedValueForDFD(UTaggedValue tv) {
        return String.valueOf(tv.getTag()).startsWith(TAG_DFD);
    }

    /**
     * Whether the holder shows a tagged value that data flow diagrams keep: its element is such a
     * tagged value, or its part name is such a tag (the edit then creates the tagged value).
     */
    public static boolean isDFDTaggedValueCreated(PresentationHolder holder) {
        if (holder.getElement() instanceof UTaggedValue) {
            return isTaggedValueForDFD((UTaggedValue) holder.getElement());
        }
        // a label of a tagged value not created yet: its part name is the tag
        return holder.getPartName() != null && holder.getPartName().startsWith(TAG_DFD);
    }

    // ---- activity pins ----

    public static boolean isInputPin(UObjectFlowState state) {
        return "input".equals(getTaggedValueString(state, TAG_PIN_KIND));
    }

    public static boolean isOutputPin(UObjectFlowState state) {
        return "output".equals(getTaggedValueString(state, TAG_PIN_KIND));
    }

    // ---- types ----

    /** Whether the attribute or association end has no type (or an unnamed one). */
    public static boolean isTypeUndefined(UModelElement e) {
        UClassifier type = null;
        if (e instanceof UAttribute) {
            type = ((UAttribute) e).getType();
        } else if (e instanceof UAssociationEnd) {
            type = ((UAssociationEnd) e).getType();
        }
        return type == null || type.getNameString() == null || type.getNameString().length() == 0;
    }

    // ---- ER model ----

    public static boolean isDomain(UClassifier c) {
        return hasTag(c, TAG_ER_DOMAIN);
    }

    public static boolean isERDataType(UClassifier c) {
        return hasTag(c, TAG_ER_DATATYPE);
    }

    public static boolean isERModel(UModel m) {
        return SimpleModel.isERModel(m);
    }

    public static boolean isSchema(UPackage p) {
        return hasTag(p, TAG_ER_SCHEMA);
    }

    /** Whether the package is one of the packages of an ER model (schema, domains, data types). */
    public static boolean isERSubPackage(UPackage p) {
        return isSchema(p) || hasTag(p, TAG_ER_DOMAIN_MODEL) || hasTag(p, TAG_ER_DATATYPE_MODEL);
    }

    private static UPackage ownedPackage(UModel model, String tag) {
        for (Iterator it = model.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage && hasTag((UPackage) o, tag)) {
                return (UPackage) o;
            }
        }
        return null;
    }

    /** The package of the data types of the ER model. */
    public static UPackage getERDatatype(UModel erModel) {
        return ownedPackage(erModel, TAG_ER_DATATYPE_MODEL);
    }

    /** The package of the domains of the ER model. */
    public static UPackage getERDomain(UModel erModel) {
        return ownedPackage(erModel, TAG_ER_DOMAIN_MODEL);
    }

    // ---- dependencies ----

    public static boolean isMatrixValue(UDependency d) {
        return MatrixUtilities.isMatrixValue(d);
    }

    public static String getMatrixValue(UDependency d) {
        return MatrixUtilities.getMatrixValue(d);
    }

    public static boolean isHideDependency(UDependency d) {
        return SimpleDependency.isHideDependency(d);
    }

    /** Whether the dependency is owned by a namespace (and so shown in the model tree). */
    public static boolean isOwnedElement(UDependency d) {
        return d.getNamespace() != null;
    }

    /** Whether the element has the tagged value of the tag with the given value. */
    public static boolean isTaggedValue(UModelElement e, String tag, String value) {
        String v = getTaggedValueString(e, tag);
        return v != null && v.equals(value);
    }

    /** The value of the annotation kept on the element, or null. */
    public static String getAnnotatedValue(UModelElement e) {
        return getTaggedValueString(e, TAG_ANNOTATED);
    }

    // ---- language profiles of the project ----

    private static boolean projectHasProfile(String name) {
        UModel root = ModelAccess.getProjectModel();
        String profiles = root == null ? null : getTaggedValueString(root, TAG_PROFILES);
        return profiles != null && profiles.toLowerCase().indexOf(name) >= 0;
    }

    public static boolean isJavaProfileProject() {
        return projectHasProfile("java");
    }

    public static boolean isCSharpProfileProject() {
        return projectHasProfile("csharp");
    }

    public static boolean isCPlusProfileProject() {
        return projectHasProfile("cplus");
    }

    public static boolean isIDLProfileProject() {
        return projectHasProfile("idl");
    }

    // ---- templates ----

    /** Whether the classifier is bound to a template (it has a template binding). */
    public static boolean isBoundElement(UClassifier c) {
        return c != null && c.getTemplateBinding() != null && !c.getTemplateBinding().isEmpty();
    }

    /** Whether the classifier is the anonymous (unnamed) class a template binding creates. */
    public static boolean isAnonymousBound(UClassifier c) {
        return isBoundElement(c) && (c.getNameString() == null || c.getNameString().length() == 0);
    }

    /** Adds the anonymous bound classes of the template to the list and returns it. */
    public static java.util.List collectAnonymousBound(UClassifier template, java.util.List result) {
        for (Iterator it = ModelAccess.getAllClassifiers(JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder
                .getCurrentProject().doc).iterator(); it.hasNext();) {
            UClassifier c = (UClassifier) it.next();
            if (isAnonymousBound(c) && !result.contains(c)) {
                for (Iterator b = c.getTemplateBinding().iterator(); b.hasNext();) {
                    JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding binding =
                            (JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding) b.next();
                    if (binding.getSignature() != null && binding.getSignature().getTemplate() == template) {
                        result.add(c);
                    }
                }
            }
        }
        return result;
    }

    /** The classifiers the subclasses are searched in: the classifiers of the current project. */
    public static java.util.List getSearchScope(UClassifier c) {
        return ModelAccess.getAllClassifiers(JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder.getCurrentProject().doc);
    }

    /** Adds the classifiers of the scope that specialize the classifier (directly or not) to the list. */
    public static java.util.List collectSubclasses(UClassifier c, java.util.List result, java.util.Collection scope) {
        for (Iterator it = scope.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UClassifier) || result.contains(o)) {
                continue;
            }
            for (Iterator g = ((UClassifier) o).getGeneralizations().iterator(); g.hasNext();) {
                if (((JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization) g.next()).getSupertype() == c) {
                    result.add(o);
                    collectSubclasses((UClassifier) o, result, scope);
                    break;
                }
            }
        }
        return result;
    }
}
