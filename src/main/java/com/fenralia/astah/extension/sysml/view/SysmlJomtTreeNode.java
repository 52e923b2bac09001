/*
 * Extends the project tree node so SysML diagrams and elements get their own sorted groups among a
 * node's children. The node keeps one child count per SysML kind; increaseModifyModelNum and
 * decreaseModifyModelNum keep the counts in step as children of that kind are added or removed.
 * getAddIndex and getAddIndexWithSorting turn a kind name into an insertion index by adding the
 * counts of every group that comes earlier. The kind strings must match exactly in all four
 * methods, since the literals are repeated rather than shared.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

/**
 * ProjectTreeの各ノードに対する拡張用クラス
 */
public class SysmlJomtTreeNode extends JomtTreeNode {
    private static final long serialVersionUID = 5597663987773341075L;

    /**
     * Per-kind child counts; each is changed only by the increase and decrease methods below and
     * read to offset later groups.
     */
    protected int blockDefinitionDgmNum = 0;
    protected int internalBlockDgmNum = 0;
    protected int parametricDgmNum = 0;
    protected int blockNum = 0;
    protected int interfaceBlockNum = 0;
    protected int valueTypeNum = 0;
    protected int unitNum = 0;
    protected int quantityKindNum = 0;

    /**
     * These values equal the literals used in the counting methods and in getAddIndexWithSorting;
     * changing one without the others breaks the match.
     */
    public static final String BLOCK_DEFINITION_DIAGRAM = "blockdefinition diagram";
    public static final String INTERNAL_BLOCK_DIAGRAM = "internalblock diagram";
    public static final String PARAMETRIC_DIAGRAM = "parametric diagram";
    public static final String BLOCK = "block";
    public static final String INTERFACE_BLOCK = "interface block";
    public static final String VALUETYPE = "valuetype";
    public static final String UNIT = "unit";
    public static final String QUANTITYKIND = "quantitykind";
    public static final String CONSTRAINT_BLOCK = "constraint block";

    /**
     * コンストラクタ PresentationHolder指定、このノードを構成する。
     * @param aPresentationHolder プレゼンテーションホルダ
     */
    public SysmlJomtTreeNode(PresentationHolder aPresentationHolder) {
        super(aPresentationHolder);
    }

    /**
     * コンストラクタ
     */
    public SysmlJomtTreeNode() {
        super();
    }

    /**
     * 要素タイプ (diagramType, className)を持つ場合、さらにそれに加えSysMLが
     * 追加する追加アイコンのIndex値を返す。
     * 
     * @param aElement
     *            要素
     * @param diagramTypeClassName
     *            タイプ名
     * @return Index値
     */
    @Override
    public int getAddIndex(UElement aElement, String diagramTypeClassName) {
        // Adds group sizes in a fixed order and stops after the requested kind's own count, so the
        // result is the end of that group. Example: with 2 block definition, 1 internal block and
        // 3 parametric diagrams, "parametric diagram" gives 2+1+3=6 and "block" gives 6 plus
        // blockNum.
        int index = 0;
        index = index + blockDefinitionDgmNum;
        if (diagramTypeClassName.equals(BLOCK_DEFINITION_DIAGRAM)) {
            return index;
        }

        index = index + internalBlockDgmNum;
        if (diagramTypeClassName.equals(INTERNAL_BLOCK_DIAGRAM)) {
            return index;
        }

        index = index + parametricDgmNum;
        if (diagramTypeClassName.equals(PARAMETRIC_DIAGRAM)) {
            return index;
        }

        index = index + blockNum;
        if (diagramTypeClassName.equals(BLOCK)) {
            return index;
        }

        index = index + interfaceBlockNum;
        if (diagramTypeClassName.equals(INTERFACE_BLOCK)) {
            return index;
        }

        index = index + valueTypeNum;
        if (diagramTypeClassName.equals(VALUETYPE)) {
            return index;
        }

        index = index + unitNum;
        if (diagramTypeClassName.equals(UNIT)) {
            return index;
        }

        // No constant is checked for constraint blocks here, so that kind reaches the base class
        // offset below like any non-SysML kind.
        index = index + quantityKindNum;
        if (diagramTypeClassName.equals(QUANTITYKIND)) {
            return index;
        }

        // Any other kind is placed after all eight SysML groups, with the base class offset added
        // on top.
        index = index + super.getAddIndex(aElement, diagramTypeClassName);
        return index;
    }

    /**
     * 要素タイプ (diagramType, className)を持つ場合、SysMLが追加する追加アイコンの
     * Index値を元々の（SysML拡張前のAstahの）UMLでのソートロジックに挿入して
     * 返す。
     * 
     * @param aElement
     *            要素
     * @param diagramTypeClassName
     *            タイプ名
     * @param index
     *            基準となるIndex値
     * @return Index値
     */
    @Override
    public int getAddIndexWithSorting(UElement aElement,
            String diagramTypeClassName, int index) {
        // Walks the groups in display order from the given base index. The first five kinds return
        // the end of their group; from association end on, the group's start is returned plus
        // getSortedIndex for the element. The fields ending in Num come from JomtTreeNode, apart
        // from the SysML ones declared here.
        index = index + templateParameterNum;
        if (diagramTypeClassName.equals("template parameter")) {
            return index;
        }

        index = index + attributeNum;
        if (diagramTypeClassName.equals("attribute")) {
            return index;
        }
        index = index + methodNum;
        if (diagramTypeClassName.equals("method")) {
            return index;
        }
        int s = 0;
        index = index + erPKNum;
        if (diagramTypeClassName.equals("er primerty key attribute")) {
            return index;
        }

        index = index + erAttributeNum;
        if (diagramTypeClassName.equals("erattribute")) {
            return index;
        }

        // The test comes before associationendNum is added, so index is still the group's start.
        // Example: base 0 with 1 template parameter, 3 attributes and 2 methods (no ER keys or
        // attributes) gives 6 plus the sorted offset.
        if (diagramTypeClassName.equals("association end")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        // From here on each group's count is added only after the previous kind's test fails, so
        // every later match also starts at its own group's first slot.
        index = index + associationendNum;
        if (diagramTypeClassName.equals("part")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + partNum;
        if (diagramTypeClassName.equals("package")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + packageNum;
        if (diagramTypeClassName.equals("schema")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + schemaNum;
        if (diagramTypeClassName.equals("model")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + modelNum;
        if (diagramTypeClassName.equals("subsystem")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + subsystemNum;
        if (diagramTypeClassName.equals("traceability map")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + traceabilityMapNum;
        if (diagramTypeClassName.equals("mindmap")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + mindmapDgmNum;
        if (diagramTypeClassName.equals("matrix")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + matrixDgmNum;
        if (diagramTypeClassName.equals("requirement table")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + requirementTblNum;
        if (diagramTypeClassName.equals("usecase diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + useCaseDgmNum;
        if (diagramTypeClassName.equals("class diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + classDgmNum;
        if (diagramTypeClassName.equals("component diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + componentDgmNum;
        if (diagramTypeClassName.equals("deployment diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + deploymentDgmNum;
        if (diagramTypeClassName.equals("statechart diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + stateChartDgmNum;
        if (diagramTypeClassName.equals("activity diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + activityDgmNum;
        if (diagramTypeClassName.equals("sequence diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + sequenceDgmNum;
        if (diagramTypeClassName.equals("collaboration diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + collaborationDgmNum;
        if (diagramTypeClassName.equals("compositestructure diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + compositestructureDgmNum;
        if (diagramTypeClassName.equals("flowchart diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + flowchartDgmNum;
        if (diagramTypeClassName.equals("dataflow diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + dataFlowDgmNum;
        if (diagramTypeClassName.equals("requirement diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + requirementDgmNum;
        if (diagramTypeClassName.equals("er diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + erDgmNum;
        // The three SysML diagram groups are placed right after ER diagrams and before actors.
        if (diagramTypeClassName.equals("blockdefinition diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + blockDefinitionDgmNum;
        if (diagramTypeClassName.equals("internalblock diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + internalBlockDgmNum;
        if (diagramTypeClassName.equals("parametric diagram")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + parametricDgmNum;
        if (diagramTypeClassName.equals("actor")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + actorNum;
        if (diagramTypeClassName.equals("usecase")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + useCaseNum;
        if (diagramTypeClassName.equals("interface")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + interfaceNum;
        if (diagramTypeClassName.equals("class")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + classNum;
        if (diagramTypeClassName.equals("component")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + componentNum;
        if (diagramTypeClassName.equals("node")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + nodeNum;
        if (diagramTypeClassName.equals("artifact")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + artifactNum;
        if (diagramTypeClassName.equals("object")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + objectNum;
        if (diagramTypeClassName.equals("parameter")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + parameterNum;
        if (diagramTypeClassName.equals("erentity")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + erEntityNum;
        if (diagramTypeClassName.equals("domain")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + erDomainNum;
        if (diagramTypeClassName.equals("usecase presentation")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + usecasePresentationNum;
        if (diagramTypeClassName.equals("erentity presentation")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + erENtityPresentationNum;
        if (diagramTypeClassName.equals("actionstate presentation")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + actionstatePresentationNum;
        if (diagramTypeClassName.equals("subactivity presentation")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + subactivitypresentationNum;
        if (diagramTypeClassName.equals("headercell presentation")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + headercellpresentationNum;
        if (diagramTypeClassName.equals("datastore")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + datastoreNum;
        if (diagramTypeClassName.equals("external entity")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + externalEntityNum;
        if (diagramTypeClassName.equals("requirement")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + requirementNum;
        if (diagramTypeClassName.equals("test case")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + testCaseNum;
        // The SysML element groups follow test cases and end the ordering; quantity kinds are the
        // last group counted.
        if (diagramTypeClassName.equals("block")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + blockNum;
        if (diagramTypeClassName.equals("interface block")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + interfaceBlockNum;
        if (diagramTypeClassName.equals("valuetype")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + valueTypeNum;
        if (diagramTypeClassName.equals("unit")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        index = index + unitNum;
        if (diagramTypeClassName.equals("quantitykind")) {
            s = getSortedIndex(aElement, diagramTypeClassName);
            return index + s;
        }

        // A kind matching none of the names ends up after every counted group.
        index = index + quantityKindNum;

        // The last child is checked through its user object, which is cast to PresentationHolder;
        // aElement is overwritten here and no longer refers to the element being placed.
        if (getChildCount() > 0) {
            Object object = getLastChild();
            if (object instanceof JomtTreeNode) {
                aElement = ((PresentationHolder) ((JomtTreeNode) object)
                        .getUserObject()).getElement();
                if (aElement instanceof UModel) {
                    if (SimpleModel.isERModel((UModel) aElement)) {
                        // When the last child is an ER model, the index moves back by one so the
                        // new node goes in before that trailing model node.
                        index--;
                    }
                }
            }
        }
        return index;
    }

    @Override
    protected void increaseModifyModelNum(String diagramTypeClassName) {
        // Only the eight SysML kinds are counted here; any other name, constraint blocks included,
        // goes to the base class counter.
        if (diagramTypeClassName.equals("blockdefinition diagram")) {
            blockDefinitionDgmNum++;
        } else if (diagramTypeClassName.equals("internalblock diagram")) {
            internalBlockDgmNum++;
        } else if (diagramTypeClassName.equals("parametric diagram")) {
            parametricDgmNum++;
        } else if (diagramTypeClassName.equals("block")) {
            blockNum++;
        } else if (diagramTypeClassName.equals("interface block")) {
            interfaceBlockNum++;
        } else if (diagramTypeClassName.equals("valuetype")) {
            valueTypeNum++;
        } else if (diagramTypeClassName.equals("unit")) {
            unitNum++;
        } else if (diagramTypeClassName.equals("quantitykind")) {
            quantityKindNum++;
        } else {
            super.increaseModifyModelNum(diagramTypeClassName);
        }
    }

    @Override
    protected void decreaseModifyModelNum(String diagramTypeClassName) {
        // Mirrors the increase method name for name; a kind removed must use the same string it
        // was added with, or the wrong counter changes.
        if (diagramTypeClassName.equals("blockdefinition diagram")) {
            blockDefinitionDgmNum--;
        } else if (diagramTypeClassName.equals("internalblock diagram")) {
            internalBlockDgmNum--;
        } else if (diagramTypeClassName.equals("parametric diagram")) {
            parametricDgmNum--;
        } else if (diagramTypeClassName.equals("block")) {
            blockNum--;
        } else if (diagramTypeClassName.equals("interface block")) {
            interfaceBlockNum--;
        } else if (diagramTypeClassName.equals("valuetype")) {
            valueTypeNum--;
        } else if (diagramTypeClassName.equals("unit")) {
            unitNum--;
        } else if (diagramTypeClassName.equals("quantitykind")) {
            quantityKindNum--;
        } else {
            super.decreaseModifyModelNum(diagramTypeClassName);
        }
    }

}
