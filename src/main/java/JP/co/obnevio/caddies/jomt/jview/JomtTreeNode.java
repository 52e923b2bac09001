/*
 * Keeps a tree node's children grouped by model type in the fixed order of GROUPS, and tracks each
 * group's size in one int counter per group. Callers choose an insertion point with getAddIndex or
 * getAddIndexWithSorting, which add up the counters of the groups before the type's group and then
 * either append or find a name position. addChildNode does both steps. Within this class the
 * counters change only through increaseModifyModelNum and decreaseModifyModelNum, which the insert
 * and remove overrides call, so children added or removed by index stay in step with the counts.
 * The node also holds the check, lock and emphasis flags of TreeNodeState.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A node of the structure tree. Its user object is the PresentationHolder of a model element (or
 * a plain name). The children are kept in groups by model type ("attribute", "class diagram",
 * "package", ...) in a fixed order, each group sorted by name; the counters hold the size of each
 * group.
 */
public class JomtTreeNode extends DefaultMutableTreeNode implements TreeNodeState {

    /** The kind of element this node shows, such as "class" or "class diagram". */
    protected String modelType = "";

    /**
     * Sizes of the child groups, one per GROUPS entry in the same order; count and add map a group
     * index to its field, and insert and remove keep them in step with the real children.
     */
    protected int templateParameterNum = 0;
    protected int attributeNum = 0;
    protected int methodNum = 0;
    protected int erPKNum = 0;
    protected int erAttributeNum = 0;
    protected int associationendNum = 0;
    protected int partNum = 0;
    protected int packageNum = 0;
    protected int schemaNum = 0;
    protected int modelNum = 0;
    protected int subsystemNum = 0;
    protected int traceabilityMapNum = 0;
    protected int mindmapDgmNum = 0;
    protected int matrixDgmNum = 0;
    protected int requirementTblNum = 0;
    protected int useCaseDgmNum = 0;
    protected int classDgmNum = 0;
    protected int componentDgmNum = 0;
    protected int deploymentDgmNum = 0;
    protected int stateChartDgmNum = 0;
    protected int activityDgmNum = 0;
    protected int sequenceDgmNum = 0;
    protected int collaborationDgmNum = 0;
    protected int compositestructureDgmNum = 0;
    protected int flowchartDgmNum = 0;
    protected int dataFlowDgmNum = 0;
    protected int requirementDgmNum = 0;
    protected int erDgmNum = 0;
    protected int actorNum = 0;
    protected int useCaseNum = 0;
    protected int interfaceNum = 0;
    protected int classNum = 0;
    protected int componentNum = 0;
    protected int nodeNum = 0;
    protected int artifactNum = 0;
    protected int objectNum = 0;
    protected int parameterNum = 0;
    protected int erEntityNum = 0;
    protected int erDomainNum = 0;
    protected int usecasePresentationNum = 0;
    protected int erENtityPresentationNum = 0;
    protected int actionstatePresentationNum = 0;
    protected int subactivitypresentationNum = 0;
    protected int headercellpresentationNum = 0;
    protected int datastoreNum = 0;
    protected int externalEntityNum = 0;
    protected int requirementNum = 0;
    protected int testCaseNum = 0;

    /**
     * The group order: groups that are sorted by name inside have a counter; the order is the order
     * of the children.
     */
    private static final String[] GROUPS = {
        "template parameter", "attribute", "method", "er primerty key attribute", "erattribute",
        "association end", "part", "package", "schema", "model", "subsystem",
        "traceability map", "mindmap", "matrix", "requirement table", "usecase diagram",
        "class diagram", "component diagram", "deployment diagram", "statechart diagram",
        "activity diagram", "sequence diagram", "collaboration diagram",
        "compositestructure diagram", "flowchart diagram", "dataflow diagram",
        "requirement diagram", "er diagram", "actor", "usecase", "interface", "class",
        "component", "node", "artifact", "object", "parameter", "erentity", "domain",
        "usecase presentation", "erentity presentation", "actionstate presentation",
        "subactivity presentation", "headercell presentation", "datastore", "external entity",
        "requirement", "test case",
    };

    /** The groups at the front whose members are not sorted by name. */
    private static final int UNSORTED_GROUPS = 5;

    public JomtTreeNode() {
        super();
    }

    public JomtTreeNode(PresentationHolder holder) {
        super(holder);
    }

    public JomtTreeNode(Object userObject) {
        super(userObject);
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        // Null is stored as the empty string, which matches no group, so such a node is placed
        // after all groups and is not counted.
        this.modelType = modelType != null ? modelType : "";
    }

    /** The element of the node, or null. */
    protected UElement getElementOf(Object node) {
        // Only a JomtTreeNode whose user object is a PresentationHolder yields an element;
        // plain-name nodes and other tree nodes give null, which nameOf turns into an empty name.
        if (node instanceof JomtTreeNode
                && ((JomtTreeNode) node).getUserObject() instanceof PresentationHolder) {
            return ((PresentationHolder) ((JomtTreeNode) node).getUserObject()).getElement();
        }
        return null;
    }

    /**
     * Maps a GROUPS index to its counter; any index past 46 falls to the default and reads the
     * test case counter, so every caller here passes only non-negative indexes from groupOf or a
     * loop bounded by GROUPS.length.
     */
    private int count(int group) {
        switch (group) {
            case 0: return templateParameterNum;
            case 1: return attributeNum;
            case 2: return methodNum;
            case 3: return erPKNum;
            case 4: return erAttributeNum;
            case 5: return associationendNum;
            case 6: return partNum;
            case 7: return packageNum;
            case 8: return schemaNum;
            case 9: return modelNum;
            case 10: return subsystemNum;
            case 11: return traceabilityMapNum;
            case 12: return mindmapDgmNum;
            case 13: return matrixDgmNum;
            case 14: return requirementTblNum;
            case 15: return useCaseDgmNum;
            case 16: return classDgmNum;
            case 17: return componentDgmNum;
            case 18: return deploymentDgmNum;
            case 19: return stateChartDgmNum;
            case 20: return activityDgmNum;
            case 21: return sequenceDgmNum;
            case 22: return collaborationDgmNum;
            case 23: return compositestructureDgmNum;
            case 24: return flowchartDgmNum;
            case 25: return dataFlowDgmNum;
            case 26: return requirementDgmNum;
            case 27: return erDgmNum;
            case 28: return actorNum;
            case 29: return useCaseNum;
            case 30: return interfaceNum;
            case 31: return classNum;
            case 32: return componentNum;
            case 33: return nodeNum;
            case 34: return artifactNum;
            case 35: return objectNum;
            case 36: return parameterNum;
            case 37: return erEntityNum;
            case 38: return erDomainNum;
            case 39: return usecasePresentationNum;
            case 40: return erENtityPresentationNum;
            case 41: return actionstatePresentationNum;
            case 42: return subactivitypresentationNum;
            case 43: return headercellpresentationNum;
            case 44: return datastoreNum;
            case 45: return externalEntityNum;
            case 46: return requirementNum;
            default: return testCaseNum;
        }
    }

    /**
     * Unlike count, an index that is no group, such as the -1 that groupOf returns for an unknown
     * type, changes nothing, so children of unknown types are never counted.
     */
    private void add(int group, int delta) {
        switch (group) {
            case 0: templateParameterNum += delta; break;
            case 1: attributeNum += delta; break;
            case 2: methodNum += delta; break;
            case 3: erPKNum += delta; break;
            case 4: erAttributeNum += delta; break;
            case 5: associationendNum += delta; break;
            case 6: partNum += delta; break;
            case 7: packageNum += delta; break;
            case 8: schemaNum += delta; break;
            case 9: modelNum += delta; break;
            case 10: subsystemNum += delta; break;
            case 11: traceabilityMapNum += delta; break;
            case 12: mindmapDgmNum += delta; break;
            case 13: matrixDgmNum += delta; break;
            case 14: requirementTblNum += delta; break;
            case 15: useCaseDgmNum += delta; break;
            case 16: classDgmNum += delta; break;
            case 17: componentDgmNum += delta; break;
            case 18: deploymentDgmNum += delta; break;
            case 19: stateChartDgmNum += delta; break;
            case 20: activityDgmNum += delta; break;
            case 21: sequenceDgmNum += delta; break;
            case 22: collaborationDgmNum += delta; break;
            case 23: compositestructureDgmNum += delta; break;
            case 24: flowchartDgmNum += delta; break;
            case 25: dataFlowDgmNum += delta; break;
            case 26: requirementDgmNum += delta; break;
            case 27: erDgmNum += delta; break;
            case 28: actorNum += delta; break;
            case 29: useCaseNum += delta; break;
            case 30: interfaceNum += delta; break;
            case 31: classNum += delta; break;
            case 32: componentNum += delta; break;
            case 33: nodeNum += delta; break;
            case 34: artifactNum += delta; break;
            case 35: objectNum += delta; break;
            case 36: parameterNum += delta; break;
            case 37: erEntityNum += delta; break;
            case 38: erDomainNum += delta; break;
            case 39: usecasePresentationNum += delta; break;
            case 40: erENtityPresentationNum += delta; break;
            case 41: actionstatePresentationNum += delta; break;
            case 42: subactivitypresentationNum += delta; break;
            case 43: headercellpresentationNum += delta; break;
            case 44: datastoreNum += delta; break;
            case 45: externalEntityNum += delta; break;
            case 46: requirementNum += delta; break;
            case 47: testCaseNum += delta; break;
            default: break;
        }
    }

    /**
     * Linear search with exact, case-sensitive matching; -1 means the type belongs to no group.
     */
    private static int groupOf(String type) {
        for (int i = 0; i < GROUPS.length; i++) {
            if (GROUPS[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts only the children recorded in groups; unknown types and nodes that are not
     * JomtTreeNode are left out, so the sum can be lower than getChildCount.
     */
    private int total() {
        int sum = 0;
        for (int i = 0; i < GROUPS.length; i++) {
            sum += count(i);
        }
        return sum;
    }

    /**
     * The index at which a new child of the given type goes: at the end of its group. A type of no
     * group goes after all groups (before a trailing ER model).
     */
    public int getAddIndex(UElement element, String type) {
        int group = groupOf(type);
        if (group < 0) {
            return endIndex();
        }
        // Sums the counters up to and including the type's group, which gives the slot right after
        // its last member; with 1 template parameter, 2 attributes and 3 methods, a new method
        // goes to 1 + 2 + 3 = 6.
        int index = 0;
        for (int i = 0; i <= group; i++) {
            index += count(i);
        }
        return index;
    }

    /**
     * The index at which a new child of the given type goes, keeping its group sorted by name;
     * index is added to the result.
     */
    public int getAddIndexWithSorting(UElement element, String type, int index) {
        int group = groupOf(type);
        if (group < 0) {
            return index + endIndex();
        }
        // The caller's offset grows by the sizes of all earlier groups, which gives the first slot
        // of the type's group.
        for (int i = 0; i < group; i++) {
            index += count(i);
        }
        // The first five groups keep insertion order, so a new member goes after the existing
        // ones, as in getAddIndex.
        if (group < UNSORTED_GROUPS) {
            return index + count(group);
        }
        // Other groups add the name position; a group starting at 4 that holds "alpha" and "Delta"
        // places "beta" at 4 + 1 = 5, since only "alpha" compares as not greater.
        return index + getSortedIndex(element, type);
    }

    public int getAddIndexWithSorting(UElement element, String type) {
        return getAddIndexWithSorting(element, type, 0);
    }

    private int endIndex() {
        int index = total();
        // When every child is counted and the last one holds a UModel, the index steps back one so
        // the new child lands before that model; the final min keeps the result within the child
        // count.
        if (getChildCount() > 0 && index == getChildCount()) {
            UElement last = getElementOf(getLastChild());
            if (last instanceof UModel && index > 0) {
                index--;
            }
        }
        return Math.min(index, getChildCount());
    }

    /**
     * The position of the element within the children of its type, by name (ignoring case).
     */
    protected int getSortedIndex(UElement element, String type) {
        String name = nameOf(element);
        int position = 0;
        // Scans all children and counts those of exactly the same model type whose name is equal
        // or earlier, ignoring case, so a duplicate name goes after the existing ones.
        for (int i = 0; i < getChildCount(); i++) {
            Object child = getChildAt(i);
            if (child instanceof JomtTreeNode && type.equals(((JomtTreeNode) child).getModelType())) {
                String other = nameOf(getElementOf(child));
                if (other.compareToIgnoreCase(name) <= 0) {
                    position++;
                }
            }
        }
        return position;
    }

    private static String nameOf(UElement element) {
        // Null names and non-model elements read as an empty string, so sorting and toString need
        // no null checks; such entries sort before any named one.
        if (element instanceof UModelElement) {
            String name = ((UModelElement) element).getNameString();
            return name != null ? name : "";
        }
        return "";
    }

    /** Counts a child of the given type that was added. */
    protected void increaseModifyModelNum(String type) {
        add(groupOf(type), 1);
    }

    /** Counts a child of the given type that was removed. */
    protected void decreaseModifyModelNum(String type) {
        add(groupOf(type), -1);
    }

    /**
     * Adds a child node at the position of its type and counts it.
     */
    public void addChildNode(JomtTreeNode child) {
        // The element is null for a plain-name child, which then sorts with an empty name; the
        // index is clamped to 0..getChildCount() because the counters can disagree with the real
        // children, and insert then counts the child.
        int index = getAddIndexWithSorting(getElementOf(child), child.getModelType(), 0);
        insert(child, Math.max(0, Math.min(index, getChildCount())));
    }

    @Override
    public void insert(MutableTreeNode child, int index) {
        // The child is inserted before it is counted, so an insert that throws, for example on an
        // out-of-range index, leaves the counters unchanged.
        super.insert(child, index);
        if (child instanceof JomtTreeNode) {
            increaseModifyModelNum(((JomtTreeNode) child).getModelType());
        }
    }

    @Override
    public void remove(int index) {
        // The child is read before removal because afterwards the index refers to the next child;
        // its type then decrements the counter of its group.
        Object child = getChildAt(index);
        super.remove(index);
        if (child instanceof JomtTreeNode) {
            decreaseModifyModelNum(((JomtTreeNode) child).getModelType());
        }
    }

    @Override
    public String toString() {
        Object user = getUserObject();
        UElement element = getElementOf(this);
        // Model elements show their name even when it is empty; only nodes without a model element
        // fall back to a label presentation or to the user object's text.
        if (element instanceof UModelElement) {
            return nameOf(element);
        }
        if (user instanceof PresentationHolder && ((PresentationHolder) user).getPresentation() instanceof ILabelPresentation) {
            return ((ILabelPresentation) ((PresentationHolder) user).getPresentation()).getLabel(); // a mind map topic
        }
        return user != null ? user.toString() : "";
    }

    // ------------------------------------------------------------------ TreeNodeState

    /** Check box state of the node (in trees that show check boxes). */
    private boolean checked = false;

    /** Whether the element of the node is locked (lock trees). */
    private boolean locked = false;

    /** Whether the node is shown highlighted. */
    private boolean emphasized = false;

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void toggleChecked() {
        checked = !checked;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    /**
     * Only records the flag for rendering and queries; nothing in this class acts on it.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isEmphasized() {
        return emphasized;
    }

    public void setEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
    }
}
