/*
 * Declares a mind map topic as text placed in a tree. Each topic has one parent, a child list that
 * can be read whole or by side, and a position string for its side. A topic also carries its own
 * edge, boundary, optional image, icon ids kept by index, hyperlinks, and flags for folding and a
 * fixed horizontal position. Further queries walk up through all parents, walk down through all
 * children (with a count and the deepest level), and step between sibling topics.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
/**
 * The diagram-side view of a mind map topic: what commands and views read and change on it.
 */
public interface IMMTopicPresentation extends ITextPresentation, IMindMapElementPresentation {

    IMMTopicPresentation getParent();

    void setParent(IMMTopicPresentation parent);

    List getChildren();

    /**
     * The side is a plain String here, as in setPosition and in the three-argument addChildren.
     */
    List getChildren(String side);

    void addChildren(IMMTopicPresentation child);

    void addChildren(IMMTopicPresentation child, int index);

    void addChildren(IMMTopicPresentation child, int index, String side);

    void removeChildren(IMMTopicPresentation child);

    String getPosition();

    void setPosition(String side);

    boolean isPositionLeft();

    boolean isPositionRight();

    boolean isFolded();

    void setFolded(boolean folded);

    boolean getFixHorizontalPosition();

    void setFixHorizontalPosition(boolean fix);

    IMMEdgePresentation getEdge();

    void setEdge(IMMEdgePresentation edge);

    IMMBoundaryPresentation getBoundary();

    void setBoundary(IMMBoundaryPresentation boundary);

    IImagePresentation getImagePresentation();

    void setImagePresentation(IImagePresentation image);

    void removeImagePresentation();

    double getImageWidth();

    double getImageHeight();

    List getIcons();

    void addIcon(String iconId);

    /**
     * Icons are addressed by their int index, both for lookup here and for removeIconFromIndex.
     */
    String getIconIDFromIndex(int index);

    void removeIconFromIndex(int index);

    void removeAllIcons();

    void addHyperlink(Hyperlink link);

    void removeHyperlink(Hyperlink link);

    int getTopicIndex();

    void setTopicIndex(int index);

    boolean isRoot();

    boolean isTop();

    boolean isFloatingTopic();

    List getAllParents();

    List getAllChildren();

    int getAllChildrenTopicNumber();

    int getDeepestDescendantLevel();

    boolean isAllParentFolded();

    boolean isShowWithFolded();

    List getLeftChildrenTopics();

    List getRightChildrenTopics();

    IMMTopicPresentation getLeftFirstChild();

    IMMTopicPresentation getLeftLastChild();

    IMMTopicPresentation getRightFirstChild();

    IMMTopicPresentation getRightLastChild();

    IMMTopicPresentation getNextChildTopic();

    IMMTopicPresentation getPreChildTopic();

    void resizeWithAutoHeight();

    void updateLabelFontHeight();

    /**
     * Takes the level as an int, the same kind of value getDeepestDescendantLevel returns.
     */
    IMMTopicPresentation getFirstChildWithSameHierarchy(int level);

    IMMTopicPresentation getLastChildWithSameHierarchy(int level);
}
