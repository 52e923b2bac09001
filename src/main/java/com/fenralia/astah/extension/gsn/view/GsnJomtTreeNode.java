/*
 * Browser tree node that keeps, for each kind of child, a count of how many children of that kind
 * it holds, and turns those counts into the position where a new child goes so that children stay
 * grouped by kind. increaseModifyModelNum and decreaseModifyModelNum move the counter matching a
 * model-type string and pass every string they do not know to the SysML node they extend.
 * getAddIndex and getAddIndexWithSorting walk the kinds in a fixed order, adding up the counts of
 * the groups ahead of the requested kind. The string constants are the model types GsnTreeUtil
 * sets on new nodes, so both sides must use the same values.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import com.fenralia.astah.extension.sysml.view.SysmlJomtTreeNode;

public class GsnJomtTreeNode extends SysmlJomtTreeNode {

    /**
     * gsnDiagram
     */
    protected int gsnDgmNum = 0;

    /**
     * Goal
     */
    protected int goalNum = 0;

    /**
     * Strategy
     */
    protected int strategyNum = 0;

    /**
     * Solution
     */
    protected int solutionNum = 0;

    /**
     * Context
     */
    protected int contextNum = 0;

    /**
     * Justification
     */
    protected int justificationNum = 0;

    /**
     * Assumption
     */
    protected int assumptionNum = 0;

    /**
     * Module
     */
    protected int moduleNum = 0;
    
    /**
     * gsnDiagram
     */
    public static final String GSN_DIAGRAM = "gsn diagram";

    /**
     * Goal
     */
    public static final String GOAL = "goal";

    /**
     * Strategy
     */
    public static final String STRATEGY = "strategy";

    /**
     * Solution
     */
    public static final String SOLUTION = "solution";

    /**
     * Context
     */
    public static final String CONTEXT = "context";

    /**
     * Justification
     */
    public static final String JUSTIFICATION = "justification";

    /**
     * Assumption
     */
    public static final String ASSUMPTION = "assumption";

    /**
     * Module
     */
    public static final String MODULE = "module";

    /**
     * コンストラクタ
     * 
     * @param userObject ユーザオブジェクト
     */
    public GsnJomtTreeNode(PresentationHolder userObject) {
        // Wraps the holder of the element this node shows; every GSN counter starts at zero and
        // grows only through increaseModifyModelNum.
        super(userObject);
    }

    /**
     * コンストラクタ
     */
    public GsnJomtTreeNode() {
        // Node without a user object; its counters also start at zero.
        super();
    }

    /**
     * Unsorted insertion: GSN groups come first, in the order module, GSN diagram, goal, strategy,
     * solution, context, justification, assumption, and the superclass's groups follow them. Each
     * kind's own count is added before its check, so the result is the slot just after the last
     * child of that kind. Example: with 2 modules, 1 GSN diagram and 3 goals, a new goal gets 2 +
     * 1 + 3 = 6. modelType must not be null, since equals is called on it.
     */
    @Override
    public int getAddIndex(UElement uml, String modelType) {
        int index = 0;
        // index is the running total of the groups placed ahead; each step adds one group's count
        // and then tests whether the requested kind is that group.
        index += moduleNum;
        if (modelType.equals(MODULE)) {
            // A module is placed right after the existing modules, at the top of the list.
            return index;
        }
        index += gsnDgmNum;
        if (modelType.equals(GSN_DIAGRAM)) {
            return index;
        }
        index += goalNum;
        if (modelType.equals(GOAL)) {
            return index;
        }
        index += strategyNum;
        if (modelType.equals(STRATEGY)) {
            return index;
        }
        index += solutionNum;
        if (modelType.equals(SOLUTION)) {
            return index;
        }
        index += contextNum;
        if (modelType.equals(CONTEXT)) {
            return index;
        }
        index += justificationNum;
        if (modelType.equals(JUSTIFICATION)) {
            return index;
        }
        index += assumptionNum;
        if (modelType.equals(ASSUMPTION)) {
            return index;
        }
        // Any other kind gets the superclass's index shifted by the total of all eight GSN counts,
        // which keeps the superclass's groups after every GSN child.
        return index + super.getAddIndex(uml, modelType);
    }

    @Override
    public int getAddIndexWithSorting(UElement uml, String modelType, int capacity) {
        // Sorted insertion starting at capacity, which every result includes as a base offset. The
        // walk follows the inherited kinds with the GSN kinds placed among them: the GSN diagram
        // group sits after subsystems, and the GSN element groups sit after classes and before
        // components.
        int index = capacity;
        index += templateParameterNum;
        // The first five kinds checked return the end of their group without any sort offset, so a
        // new child of those kinds is appended after its siblings.
        if (modelType.equals("template parameter")) {
            return index;
        }
        index += attributeNum;
        if (modelType.equals("attribute")) {
            return index;
        }
        index += methodNum;
        if (modelType.equals("method")) {
            return index;
        }
        index += erPKNum;
        if (modelType.equals("er primerty key attribute")) {
            return index;
        }
        index += erAttributeNum;
        if (modelType.equals("erattribute")) {
            return index;
        }
        // From here on the check comes before the group's own count is added, so the result is the
        // start of the group plus the position getSortedIndex gives within it. Example: capacity
        // 0, 1 template parameter, 2 attributes and 3 association ends give a new part 1 + 2 + 3 =
        // 6 plus its sorted offset.
        if (modelType.equals("association end")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += associationendNum;
        if (modelType.equals("part")) {
            // Parts come right after association ends; the slot counts all association ends but
            // none of the parts before the sorted offset is added.
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += partNum;
        // Modules sort among the package-like groups, after parts and before packages.
        if (modelType.equals(MODULE)) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += moduleNum;
        if (modelType.equals("package")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += packageNum;
        if (modelType.equals("schema")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += schemaNum;
        if (modelType.equals("model")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += modelNum;
        if (modelType.equals("subsystem")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += subsystemNum;
        // GSN diagrams are grouped after subsystems and before traceability maps.
        if (modelType.equals(GSN_DIAGRAM)) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += gsnDgmNum;
        if (modelType.equals("traceability map")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += traceabilityMapNum;
        if (modelType.equals("mindmap")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += mindmapDgmNum;
        if (modelType.equals("matrix")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += matrixDgmNum;
        if (modelType.equals("requirement table")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += requirementTblNum;
        if (modelType.equals("usecase diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += useCaseDgmNum;
        if (modelType.equals("class diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += classDgmNum;
        if (modelType.equals("component diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += componentDgmNum;
        if (modelType.equals("deployment diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += deploymentDgmNum;
        if (modelType.equals("statechart diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += stateChartDgmNum;
        if (modelType.equals("activity diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += activityDgmNum;
        if (modelType.equals("sequence diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += sequenceDgmNum;
        if (modelType.equals("collaboration diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += collaborationDgmNum;
        if (modelType.equals("compositestructure diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += compositestructureDgmNum;
        if (modelType.equals("flowchart diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += flowchartDgmNum;
        if (modelType.equals("dataflow diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += dataFlowDgmNum;
        if (modelType.equals("requirement diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += requirementDgmNum;
        if (modelType.equals("er diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += erDgmNum;
        if (modelType.equals("blockdefinition diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += blockDefinitionDgmNum;
        if (modelType.equals("internalblock diagram")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += internalBlockDgmNum;
        if (modelType.equals(GSN_DIAGRAM)) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += parametricDgmNum;
        if (modelType.equals("actor")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += actorNum;
        if (modelType.equals("usecase")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += useCaseNum;
        if (modelType.equals("interface")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += interfaceNum;
        if (modelType.equals("class")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += classNum;
        // Goal opens the block of GSN element groups, which runs goal, strategy, solution,
        // context, justification, assumption and then continues with components.
        if (modelType.equals(GOAL)) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += goalNum;
        if (modelType.equals(STRATEGY)) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += strategyNum;
        if (modelType.equals(SOLUTION)) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += solutionNum;
        if (modelType.equals(CONTEXT)) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += contextNum;
        if (modelType.equals(JUSTIFICATION)) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += justificationNum;
        if (modelType.equals(ASSUMPTION)) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += assumptionNum;
        if (modelType.equals("component")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += componentNum;
        if (modelType.equals("node")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += nodeNum;
        if (modelType.equals("artifact")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += artifactNum;
        if (modelType.equals("object")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += objectNum;
        if (modelType.equals("parameter")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += parameterNum;
        if (modelType.equals("erentity")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += erEntityNum;
        if (modelType.equals("domain")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }

        index += erDomainNum;
        // The presentation kinds form their own groups after ER domains, one group per
        // presentation type.
        if (modelType.equals("usecase presentation")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }

        index += usecasePresentationNum;
        if (modelType.equals("erentity presentation")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += erENtityPresentationNum;
        if (modelType.equals("actionstate presentation")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += actionstatePresentationNum;
        if (modelType.equals("subactivity presentation")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += subactivitypresentationNum;
        if (modelType.equals("headercell presentation")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += headercellpresentationNum;
        if (modelType.equals("datastore")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += datastoreNum;
        if (modelType.equals("external entity")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += externalEntityNum;
        // Requirement and test case groups come next, then the block, interface block, value type,
        // unit and quantity kind groups, which close the walk.
        if (modelType.equals("requirement")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += requirementNum;
        if (modelType.equals("test case")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += testCaseNum;
        if (modelType.equals("block")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += blockNum;
        if (modelType.equals("interface block")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += interfaceBlockNum;
        if (modelType.equals("valuetype")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += valueTypeNum;
        if (modelType.equals("unit")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        index += unitNum;
        if (modelType.equals("quantitykind")) {
            index += getSortedIndex(uml, modelType);
            return index;
        }
        // A kind that matched none of the checks ends up after every counted group.
        index += quantityKindNum;
        // 末尾のノードがERモデルの場合、その前に追加する
        if (getChildCount() > 0 && getLastChild() instanceof JomtTreeNode) {
            // Only a JomtTreeNode last child is inspected; its user object is cast to
            // PresentationHolder, and the cast throws if it holds anything else.
            JomtTreeNode lastNode = (JomtTreeNode) getLastChild();
            PresentationHolder obj = (PresentationHolder) lastNode.getUserObject();
            UElement model = obj.getElement();
            if (model instanceof UModel && SimpleModel.isERModel((UModel) model)) {
                // Stepping back one slot puts the new child in front of that trailing ER model
                // node; only kinds that reached this point move, since every matched kind has
                // already returned.
                index--;
            }
        }
        // With no trailing ER model, an unmatched kind gets capacity plus the sum of every counter
        // added above.
        return index;
    }
    
    /**
     * Exactly one counter changes per call. Matching is by exact, case-sensitive equality with the
     * constants, so a string that differs in any way, such as "Goal", goes to the superclass
     * instead of goalNum.
     */
    @Override
    protected void increaseModifyModelNum(String modelType) {
        if (modelType.equals(GSN_DIAGRAM)) {
            gsnDgmNum++;
        }
        else if (modelType.equals(GOAL)) {
            goalNum++;
        }
        else if (modelType.equals(STRATEGY)) {
            strategyNum++;
        }
        else if (modelType.equals(SOLUTION)) {
            solutionNum++;
        }
        else if (modelType.equals(CONTEXT)) {
            contextNum++;
        }
        else if (modelType.equals(JUSTIFICATION)) {
            justificationNum++;
        }
        else if (modelType.equals(ASSUMPTION)) {
            assumptionNum++;
        }
        else if (modelType.equals(MODULE)) {
            moduleNum++;
        }
        else {
            super.increaseModifyModelNum(modelType);
        }
    }

    /**
     * Mirrors increaseModifyModelNum with the same routing. Each decrease must follow an increase
     * for the same string, or the counts, and every index computed from them, stop matching the
     * children actually present.
     */
    @Override
    protected void decreaseModifyModelNum(String modelType) {
        if (modelType.equals(GSN_DIAGRAM)) {
            gsnDgmNum--;
        }
        else if (modelType.equals(GOAL)) {
            goalNum--;
        }
        else if (modelType.equals(STRATEGY)) {
            strategyNum--;
        }
        else if (modelType.equals(SOLUTION)) {
            solutionNum--;
        }
        else if (modelType.equals(CONTEXT)) {
            contextNum--;
        }
        else if (modelType.equals(JUSTIFICATION)) {
            justificationNum--;
        }
        else if (modelType.equals(ASSUMPTION)) {
            assumptionNum--;
        }
        else if (modelType.equals(MODULE)) {
            moduleNum--;
        }
        else {
            super.decreaseModifyModelNum(modelType);
        }
    }
}
