package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Static queries over the model of a project: its root model, lookups by id, name and path, the
 * diagrams and packages, the special packages (profiles, libraries...) and the ER model (its
 * schema, domains and data types, found by their "jude.er.*" tagged values).
 */
public class ModelAccess {

    /** Separator of the names in a full name. */
    public static final String SEPARATOR = "::";

    /** Tells the views that the model changed in a way no entity reports (icons, profiles...). */
    private static final ModelObservable MODEL_OBSERVABLE = new ModelObservable();

    /**
     * The observable of the model as a whole; commands mark it changed (setChanged is public)
     * and notify its observers after changing icons, profiles or stereotype definitions.
     */
    public static class ModelObservable extends Observable {
        @Override
        public synchronized void setChanged() {
            super.setChanged();
        }
    }

    private ModelAccess() {
    }

    /** The observable that reports changes of the model as a whole. */
    public static ModelObservable getInstance() {
        return MODEL_OBSERVABLE;
    }

    // ---- the root model ----

    /** The root model of the current project, or null without a project. */
    public static UModel getProjectModel() {
        Project project = ProjectHolder.getCurrentProject();
        return project == null ? null : getProjectModel(project.doc);
    }

    /** The root model of the store. */
    public static UModel getProjectModel(EntityStore store) {
        if (store == null) {
            return null;
        }
        Object model = store.getEntity(JomtEntityStore.PROJECT_MODEL);
        if (model instanceof UModel) {
            return (UModel) model;
        }
        return getProjectModel(store.getRoot());
    }

    /** The root model of the entities: the registered one, else the model that has no namespace. */
    public static UModel getProjectModel(EntityRoot root) {
        if (root == null) {
            return null;
        }
        Object model = root.getNamedEntity(JomtEntityStore.PROJECT_MODEL);
        if (model instanceof UModel) {
            return (UModel) model;
        }
        for (Iterator it = root.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModel && ((UModel) o).getNamespace() == null) {
                return (UModel) o;
            }
        }
        return null;
    }

    /** The element of the first presentation selected in the current diagram, else the root model. */
    public static UModelElement getSelectedModelElement() {
        if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.application != null
                && JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getCurrentDiagramView() != null) {
            Object[] selected = JP.co.obnevio.caddies.jomt.jsystem.AppContext.application
                    .getCurrentDiagramView().getSelectedPresentations();
            if (selected != null && selected.length > 0 && selected[0] instanceof IUPresentation) {
                return ((IUPresentation) selected[0]).getModel();
            }
        }
        return getProjectModel();
    }

    // ---- lookups ----

    /** The entity with the id, or null. */
    public static IExObservable findById(EntityRoot root, String id) {
        IExObservable found = findObservable(root, id);
        return found instanceof UElement ? found : null;
    }

    /** The entity of the current project with the id, or null. */
    public static IExObservable findById(String id) {
        Project project = ProjectHolder.getCurrentProject();
        return project == null ? null : findById(project.doc.getRoot(), id);
    }

    /** The element or presentation with the id, or null. */
    public static IExObservable findObservable(EntityRoot root, String id) {
        if (root == null || id == null) {
            return null;
        }
        for (Iterator it = root.iterator(); it.hasNext();) {
            Object o = it.next();
            if ((o instanceof UElement && id.equals(((UElement) o).getId()))
                    || (o instanceof IUPresentation && id.equals(((IUPresentation) o).getId()))) {
                return (IExObservable) o;
            }
        }
        return null;
    }

    /** The element or presentation of the current project with the id, or null. */
    public static IExObservable findObservable(String id) {
        Project project = ProjectHolder.getCurrentProject();
        return project == null ? null : findObservable(project.doc.getRoot(), id);
    }

    /** The full name of the element: the names of its namespaces below the root, joined by "::". */
    public static String getFullName(UModelElement element) {
        StringBuilder sb = new StringBuilder(element.getNameString() == null ? "" : element.getNameString());
        UNamespace ns = element.getNamespace();
        while (ns != null && ns.getNamespace() != null) {
            sb.insert(0, SEPARATOR);
            sb.insert(0, ns.getNameString() == null ? "" : ns.getNameString());
            ns = ns.getNamespace();
        }
        return sb.toString();
    }

    /**
     * The model element with the full name (see {@link #getFullName}), or the presentation with the
     * id (OpenModelFromPrjCommand opens a presentation, such as a linked topic, by its id), or null.
     */
    public static IExObservable findByPath(EntityRoot root, String path) {
        for (Iterator it = root.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElement && !(o instanceof IUPresentation)
                    && path.equals(getFullName((UModelElement) o))) {
                return (IExObservable) o;
            }
            if (o instanceof IUPresentation && path.equals(((IUPresentation) o).getId())) {
                return (IExObservable) o;
            }
        }
        return null;
    }

    /** The element owned by the namespace with the name, or null. */
    public static UModelElement findByName(UNamespace namespace, String name) {
        for (Iterator it = namespace.getAllOwnedElements().iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (name.equals(e.getNameString())) {
                return e;
            }
        }
        return null;
    }

    /** The classifier owned by the namespace with the name, or null. */
    public static UClassifier findClassifier(UNamespace namespace, String name) {
        for (Iterator it = namespace.getAllOwnedElements().iterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof UClassifier && name.equals(((UClassifier) e).getNameString())) {
                return (UClassifier) e;
            }
        }
        return null;
    }

    /** The classifier of the current project with the full name (or simple name), or null. */
    public static UClassifier findClassifier(String name) {
        Project project = ProjectHolder.getCurrentProject();
        if (project == null) {
            return null;
        }
        UClassifier bySimpleName = null;
        for (Iterator it = project.doc.getRoot().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier) {
                UClassifier c = (UClassifier) o;
                if (name.equals(getFullName(c))) {
                    return c;
                }
                if (bySimpleName == null && name.equals(c.getNameString())) {
                    bySimpleName = c;
                }
            }
        }
        return bySimpleName;
    }

    /** The element under the root that has the id of the given element (its counterpart), or null. */
    public static UElement findElement(UNamespace root, UElement element) {
        if (root == null || element == null) {
            return null;
        }
        if (element.getId() != null && element.getId().equals(root.getId())) {
            return root;
        }
        for (Iterator it = root.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UElement && element.getId() != null
                    && element.getId().equals(((UElement) o).getId())) {
                return (UElement) o;
            }
            if (o instanceof UNamespace) {
                UElement found = findElement((UNamespace) o, element);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The namespace of the store that has the id of the given namespace, or the namespace itself. */
    public static UNamespace findOwnerNamespace(EntityRoot root, UNamespace namespace) {
        IExObservable found = findById(root, namespace.getId());
        return found instanceof UNamespace ? (UNamespace) found : namespace;
    }

    /**
     * The namespace of the store that owns the diagram (the store's own instance of it); the
     * project model when the diagram has no namespace.
     */
    public static UNamespace getOwnerNamespace(EntityRoot root, UDiagram diagram) {
        UNamespace namespace = diagram.getNamespace();
        if (namespace == null) {
            return getProjectModel(root);
        }
        return findOwnerNamespace(root, namespace);
    }

    /** The package of the list that owns the classifier (directly or through packages), or null. */
    public static UPackage findPackage(List packages, UClassifier classifier) {
        for (UNamespace ns = classifier.getNamespace(); ns != null; ns = ns.getNamespace()) {
            if (packages.contains(ns)) {
                return (UPackage) ns;
            }
        }
        return null;
    }

    /** The package of the store with the full name, or null. */
    public static UPackage findPackage(EntityRoot root, String fullName) {
        for (Iterator it = root.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage && fullName.equals(getFullName((UPackage) o))) {
                return (UPackage) o;
            }
        }
        return null;
    }

    /** The package owned by the namespace with the (simple) name, or null. */
    public static UPackage findPackage(UNamespace owner, String name) {
        for (Iterator it = owner.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage && name.equals(((UPackage) o).getNameString())) {
                return (UPackage) o;
            }
        }
        return null;
    }

    /** Whether the store holds the object. */
    public static boolean containsObject(EntityStore store, Object object) {
        return store.containsEntity(object);
    }

    /** The model elements of the entities (presentations left out). */
    public static List collectElements(EntityRoot root) {
        List result = new ArrayList();
        for (Iterator it = root.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElement && !(o instanceof IUPresentation)) {
                result.add(o);
            }
        }
        return result;
    }

    /** The entities of the store by their id. */
    public static HashMap createIdMap(EntityStore store) {
        return createIdMap(store.getRoot());
    }

    /** The entities of the root by their id. */
    public static HashMap createIdMap(EntityRoot root) {
        HashMap map = new HashMap();
        for (Iterator it = root.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UElement && ((UElement) o).getId() != null) {
                map.put(((UElement) o).getId(), o);
            }
        }
        return map;
    }

    /** The model elements of the entities by their name (each name to the list of its elements). */
    public static Map getObjectsByName(EntityRoot root) {
        Map map = new HashMap();
        for (Iterator it = collectElements(root).iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            List list = (List) map.get(e.getNameString());
            if (list == null) {
                list = new ArrayList();
                map.put(e.getNameString(), list);
            }
            list.add(e);
        }
        return map;
    }

    /** The classifiers of the store. */
    public static List getAllClassifiers(EntityStore store) {
        List result = new ArrayList();
        for (Iterator it = store.getRoot().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier) {
                result.add(o);
            }
        }
        return result;
    }

    /** The packages of the store. */
    public static List getPackages(EntityStore store) {
        return getPackages(store.getRoot());
    }

    /** The packages among the entities of the root. */
    public static List getPackages(EntityRoot root) {
        List result = new ArrayList();
        for (Iterator it = root.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage) {
                result.add(o);
            }
        }
        return result;
    }

    /** The packages of the store with the given ids, in the order of the ids (ids without a package are left out). */
    public static List getPackages(EntityRoot root, String[] ids) {
        List result = new ArrayList();
        if (ids == null) {
            return result;
        }
        for (int i = 0; i < ids.length; i++) {
            IExObservable found = findById(root, ids[i]);
            if (found instanceof UPackage && !result.contains(found)) {
                result.add(found);
            }
        }
        return result;
    }

    /** The element as a package: itself if it is one, else its nearest package namespace. */
    public static UPackage getPackage(UModelElement element) {
        if (element == null || element instanceof UPackage) {
            return (UPackage) element;
        }
        for (UNamespace ns = element.getNamespace(); ns != null; ns = ns.getNamespace()) {
            if (ns instanceof UPackage) {
                return (UPackage) ns;
            }
        }
        return null;
    }

    /** The package under the root with the full name below the root ("a::b"), or null. */
    public static UPackage getPackageByFullName(UNamespace root, String fullName) {
        UNamespace current = root;
        String[] names = fullName.split(SEPARATOR);
        for (int i = 0; i < names.length; i++) {
            UModelElement next = findByName(current, names[i]);
            if (!(next instanceof UPackage)) {
                return null;
            }
            current = (UPackage) next;
        }
        return current instanceof UPackage ? (UPackage) current : null;
    }

    /** The package that owns the element (directly or through its namespaces), or null. */
    public static UPackage getOwnerPackage(EntityRoot root, UModelElement element) {
        for (UNamespace ns = element.getNamespace(); ns != null; ns = ns.getNamespace()) {
            if (ns instanceof UPackage && root.containsEntity(ns)) {
                return (UPackage) ns;
            }
        }
        return null;
    }

    // ---- diagrams ----

    /** The diagrams of the store. */
    public static List getDiagrams(EntityStore store) {
        return getDiagrams(store.getRoot(), null);
    }

    /**
     * The diagrams of the entities of the given type (all diagrams when the type is null). Data
     * flow diagrams (activity diagrams marked as such) are of the type "DataFlow Diagram", not
     * "Activity Diagram".
     */
    public static List getDiagrams(EntityRoot root, String diagramType) {
        List result = new ArrayList();
        for (Iterator it = root.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram
                    && (diagramType == null || diagramType.equals(kindOf((UDiagram) o)))) {
                result.add(o);
            }
        }
        return result;
    }

    private static String kindOf(UDiagram diagram) {
        return ObjectFlowStateUtil.isDataFlowDiagram(diagram) ? ObjectFlowStateUtil.DATA_FLOW_DIAGRAM
                : diagram.getDiagramType();
    }

    /** The diagrams of the current project. */
    public static List getAllDiagrams() {
        Project project = ProjectHolder.getCurrentProject();
        return project == null ? new ArrayList() : getDiagrams(project.doc);
    }

    /** The first diagram owned by the package, or null. */
    public static UDiagram getDiagram(UPackage pkg) {
        for (Iterator it = pkg.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram) {
                return (UDiagram) o;
            }
        }
        return null;
    }

    /** The diagrams of the entities by their full name. */
    public static Map getDiagramMap(EntityRoot root) {
        Map map = new LinkedHashMap();
        for (Iterator it = getDiagrams(root, null).iterator(); it.hasNext();) {
            UDiagram d = (UDiagram) it.next();
            map.put(getFullName(d), d);
        }
        return map;
    }

    /**
     * The model elements visible at the root of the diagrams: the top states of the state machines
     * and activity graphs, which no diagram draws, so that their subvertices are the first level.
     */
    public static Collection getVisibleElements(EntityRoot root) {
        List result = new ArrayList();
        for (Iterator it = root.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UStateMachine) {
                result.add(((UStateMachine) o).getTop());
            }
        }
        return result;
    }

    // ---- packages of the collaboration server ----

    /** The ids of the elements. */
    public static String[] getIds(List elements) {
        String[] result = new String[elements.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((UElement) elements.get(i)).getId();
        }
        return result;
    }

    /** The full names of the packages. */
    public static String[] getPackagePaths(List packages) {
        String[] result = new String[packages.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getFullName((UModelElement) packages.get(i));
        }
        return result;
    }

    /** The names of the packages. */
    public static String[] toNameArray(List packages) {
        String[] result = new String[packages.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((UModelElement) packages.get(i)).getNameString();
        }
        return result;
    }

    /** The versions of the packages (the version each element was checked out or in with). */
    public static int[] getVersions(List packages) {
        int[] result = new int[packages.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((UElement) packages.get(i)).getVersion();
        }
        return result;
    }

    /** The packages to check in for the elements: the packages that own them. */
    public static List collectCheckInTargets(List elements) {
        List result = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            UPackage p = getPackage((UModelElement) it.next());
            if (p != null && !result.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    /** The package and the packages it owns, directly or through other packages. */
    public static List getRelatedPackages(UPackage pkg) {
        List packages = new ArrayList();
        packages.add(pkg);
        return getRelatedPackages(packages);
    }

    /** The packages and the packages they own, directly or through other packages. */
    public static List getRelatedPackages(List packages) {
        List result = new ArrayList(packages);
        for (int i = 0; i < result.size(); i++) {
            UPackage p = (UPackage) result.get(i);
            for (Iterator it = p.getAllOwnedElements().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UPackage && !result.contains(o)) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    // ---- special packages ----

    /** The package of the root model with the name, or null. */
    private static UPackage rootPackage(String name) {
        UModel root = getProjectModel();
        if (root == null) {
            return null;
        }
        UModelElement e = findByName(root, name);
        return e instanceof UPackage ? (UPackage) e : null;
    }

    /** The package that holds the system profile. */
    public static UPackage getSystemPackage() {
        return rootPackage("system");
    }

    /** The package that holds elements created while converting. */
    public static UPackage getTempPackage() {
        return rootPackage("temp");
    }

    /** The package that holds the profiles. */
    public static UPackage getProfilePackage() {
        return rootPackage("profile");
    }

    /** The package that holds the language libraries (java, c#...). */
    public static UPackage getLibraryPackage() {
        return rootPackage("library");
    }

    /** The package that holds the elements of referred models. */
    public static UPackage getExternalPackage() {
        return rootPackage("external");
    }

    // ---- ER model ----

    /** The first element of the store (or under the root model) with the tagged value. */
    private static UModelElement findTagged(String tag) {
        Project project = ProjectHolder.getCurrentProject();
        if (project == null) {
            return null;
        }
        for (Iterator it = project.doc.getRoot().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElement && !(o instanceof IUPresentation)
                    && ((UModelElement) o).getTaggedValue(tag) != null) {
                return (UModelElement) o;
            }
        }
        return null;
    }

    /** The ER model of the current project ("jude.er.model"), or null. */
    public static UModel getERModel() {
        UModelElement e = findTagged("jude.er.model");
        return e instanceof UModel ? (UModel) e : null;
    }

    /** Whether the namespace lies in an ER model. */
    public static boolean isInERModel(UNamespace namespace) {
        for (UNamespace ns = namespace; ns != null; ns = ns.getNamespace()) {
            if (ns.getTaggedValue("jude.er.model") != null) {
                return true;
            }
        }
        return false;
    }

    /** The (default) schema package of the ER model ("jude.er.schema"), or the ER model itself. */
    public static UPackage getSchemaPackage(UModel erModel) {
        if (erModel == null) {
            return null;
        }
        UPackage firstSchema = null;
        for (Iterator it = erModel.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage && ((UPackage) o).getTaggedValue("jude.er.schema") != null) {
                if (((UPackage) o).getTaggedValue("jude.er.default_schema") != null) {
                    return (UPackage) o;
                }
                if (firstSchema == null) {
                    firstSchema = (UPackage) o;
                }
            }
        }
        return firstSchema != null ? firstSchema : erModel;
    }

    /** The schema package of the ER model of the current project. */
    public static UPackage getERSchemaPackage() {
        return getSchemaPackage(getERModel());
    }

    /** The package of the ER model with the tagged value, or null. */
    private static UPackage erPackage(String tag) {
        UModel er = getERModel();
        if (er == null) {
            return null;
        }
        for (Iterator it = er.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage && ((UPackage) o).getTaggedValue(tag) != null) {
                return (UPackage) o;
            }
        }
        return null;
    }

    /** The package of the ER domains ("jude.er.domain.model"). */
    public static UPackage getERDomainModel() {
        return erPackage("jude.er.domain.model");
    }

    /** The package of the ER data types ("jude.er.datatype.model"). */
    public static UPackage getERDatatypeModel() {
        return erPackage("jude.er.datatype.model");
    }

    /** The domains of the ER model. */
    public static List getERDomains() {
        UPackage p = getERDomainModel();
        return p == null ? new ArrayList() : new ArrayList(p.getAllOwnedElements());
    }

    /** The entities of the ER model. */
    public static List getEREntities() {
        List result = new ArrayList();
        UModel er = getERModel();
        if (er == null) {
            return result;
        }
        for (Iterator it = er.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof JP.co.obnevio.caddies.er.EREntity) {
                result.add(o);
            }
        }
        return result;
    }

    /** The data type of the ER model with the name, or null. */
    public static UClassifier findDataType(String name) {
        UPackage p = getERDatatypeModel();
        return p == null ? null : findClassifier(p, name);
    }

    /**
     * The default ER data type (the one named by "jude.er.default.data.type" of the project
     * model, where SetERDefaultDataTypeCommand keeps it); while none is named, the standard
     * default: the first data type of the ER model.
     */
    public static UClassifier getDefaultERDataType() {
        UModelElement model = getProjectModel();
        if (model == null) {
            return null;
        }
        UTaggedValue tv = model.getTaggedValue("jude.er.default.data.type");
        if (tv == null || tv.getValue() == null) {
            UPackage types = getERDatatypeModel();
            return types == null || types.getAllOwnedElements().isEmpty() ? null
                    : (UClassifier) types.getAllOwnedElements().get(0);
        }
        IExObservable found = findById(String.valueOf(tv.getValue().getBody()));
        return found instanceof UClassifier ? (UClassifier) found : null;
    }

    /** The default ER domain: the first domain of the ER model, or null. */
    public static UClassifier getDefaultDomain() {
        List domains = getERDomains();
        for (Iterator it = domains.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier) {
                return (UClassifier) o;
            }
        }
        return null;
    }

    /** The object as a model element, or null. */
    public static UModelElement toModelElement(Object object) {
        return object instanceof UModelElement ? (UModelElement) object : null;
    }

    /** The package of the list that owns the diagram (directly or through packages), or null. */
    public static UPackage findPresentation(List packages, UDiagram diagram) {
        for (UNamespace ns = diagram.getNamespace(); ns != null; ns = ns.getNamespace()) {
            if (packages.contains(ns)) {
                return (UPackage) ns;
            }
        }
        return null;
    }

    /** The classifiers the element and its owned elements use as types and supertypes. */
    private static void collectReferences(UModelElement element, List result) {
        List parts = new ArrayList();
        parts.add(element);
        if (element instanceof UNamespace) {
            parts.addAll(((UNamespace) element).getAllOwnedElements());
        }
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute) {
                UClassifier type = ((JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute) o).getType();
                if (type != null && !result.contains(type)) {
                    result.add(type);
                }
            }
            if (o instanceof UClassifier) {
                for (Iterator g = ((UClassifier) o).getGeneralizations().iterator(); g.hasNext();) {
                    Object sup = ((JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization) g.next()).getSupertype();
                    if (sup != null && !result.contains(sup)) {
                        result.add(sup);
                    }
                }
            }
        }
    }

    /**
     * The elements the selected elements refer to (types, supertypes) that are not in the export
     * list; they are added to the export list too. First the contents of the selected namespaces
     * (every entity of the project that lies inside one: owned elements at any depth, their
     * ownerships, features, parameters, association ends, tagged values, diagrams and the
     * presentations on them) are added to the export list, in the order of the project's store;
     * the stereotypes they use are references.
     */
    public static List getAllReferences(Project project, List selected, List exportElements) {
        List namespaces = new ArrayList();
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UNamespace) {
                namespaces.add(o);
            }
        }
        List contents = new ArrayList();
        if (!namespaces.isEmpty()) {
            for (Iterator it = project.doc.entityIterator(); it.hasNext();) {
                Object e = it.next();
                if (!exportElements.contains(e) && isInside(e, namespaces)) {
                    contents.add(e);
                }
            }
        }
        exportElements.addAll(contents);
        List refs = new ArrayList();
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElement) {
                collectReferences((UModelElement) o, refs);
            }
        }
        for (Iterator it = contents.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElement) {
                collectReferences((UModelElement) o, refs);
                // the stereotypes of the contents (they belong to the profiles)
                for (Iterator s = ((UModelElement) o).getStereotypes().iterator(); s.hasNext();) {
                    Object stereotype = s.next();
                    if (stereotype != null && !refs.contains(stereotype)) {
                        refs.add(stereotype);
                    }
                }
            }
        }
        List result = new ArrayList();
        for (Iterator it = refs.iterator(); it.hasNext();) {
            Object r = it.next();
            if (!exportElements.contains(r) && project.doc.containsEntity(r)) {
                result.add(r);
                exportElements.add(r);
            }
        }
        return result;
    }

    /** Whether the entity lies (at any depth) inside one of the namespaces. */
    private static boolean isInside(Object entity, List namespaces) {
        Object container = containerOf(entity);
        for (int depth = 0; container != null && depth < 1000; depth++) {
            if (namespaces.contains(container)) {
                return true;
            }
            container = containerOf(container);
        }
        return false;
    }

    /**
     * The entity that holds the entity: a presentation's diagram, an ownership's namespace, a
     * tagged value's element, a parameter's operation, an association end's association, a
     * generalization's subtype, a constraint's first constrained element, else the namespace (for
     * a feature, its classifier).
     */
    private static Object containerOf(Object entity) {
        if (entity instanceof IUPresentation) {
            return ((IUPresentation) entity).getDiagram();
        }
        if (entity instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership) {
            return ((JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership) entity).getNamespace();
        }
        if (!(entity instanceof UModelElement)) {
            return null;
        }
        UModelElement element = (UModelElement) entity;
        if (element.getNamespace() != null) {
            return element.getNamespace();
        }
        if (entity instanceof UTaggedValue) {
            return ((UTaggedValue) entity).getInvTaggedValue();
        }
        if (entity instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UParameter) {
            return ((JP.co.obnevio.caddies.uml.Foundation.Core.UParameter) entity).getBehavioralFeature();
        }
        if (entity instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd) {
            return ((JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd) entity).getAssociation();
        }
        if (entity instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization) {
            return ((JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization) entity).getSubtype();
        }
        if (entity instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint) {
            List constrained = ((JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint) entity).getConstrainedElements();
            return constrained.isEmpty() ? null : constrained.get(0);
        }
        return null;
    }

    /**
     * The packages that hold the elements the target packages refer to and that are not in the
     * flagged list yet; they are added to the flagged list.
     */
    public static List collectRelatedElements(Project project, List targets, List flagged) {
        List refs = new ArrayList();
        for (Iterator it = targets.iterator(); it.hasNext();) {
            collectReferences((UModelElement) it.next(), refs);
        }
        List result = new ArrayList();
        for (Iterator it = refs.iterator(); it.hasNext();) {
            UPackage p = getPackage((UModelElement) it.next());
            if (p != null && !flagged.contains(p) && project.doc.containsEntity(p)) {
                result.add(p);
                flagged.add(p);
            }
        }
        return result;
    }
}
