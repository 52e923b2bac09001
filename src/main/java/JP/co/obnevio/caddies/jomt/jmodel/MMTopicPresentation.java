/*
 * Keeps a mind map topic's place in its tree: its parent, its ordered children, its side (left or
 * right), its fold state and its level (topic index), along with an attached edge, boundary,
 * image, icons and hyperlinks. Adding a child copies the children list, sets the child's parent
 * and side, then renumbers the levels of the child's whole subtree. Changing the image, the icons
 * or the font first records the current size, then fits the topic to its contents through
 * resizeWithAutoHeight, and starts a new layout of a mind map diagram only when the size actually
 * changed. The navigation helpers walk the tree by side and by fold state.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
/**
 * Presentation of a mind map topic on a diagram.
 */
public class MMTopicPresentation extends TextPresentation implements IMMTopicPresentation {

    private static final long serialVersionUID = 1L;

    /** Position of a topic on the left of its parent. */
    public static final String LEFT = "left";
    /** Position of a topic on the right of its parent. */
    public static final String RIGHT = "right";

    protected IMMTopicPresentation parent = null;

    /**
     * Each add or remove replaces this list with a new copy, so a list obtained earlier from
     * getChildren keeps its old contents.
     */
    protected List children = new ArrayList();

    /**
     * Any value other than LEFT counts as right for isPositionRight.
     */
    protected String position = RIGHT;

    protected boolean folded = false;

    protected boolean fixHorizontalPosition = false;

    protected IMMEdgePresentation edge = null;

    protected IMMBoundaryPresentation boundary = null;

    protected IImagePresentation imagePresentation = null;

    /**
     * Holds icon ids as Strings and is replaced with a copy on every change, like children.
     */
    protected List icons = new ArrayList();

    /**
     * Level in the tree: addChildren gives a child this topic's index plus one, so a topic left at
     * the default 0 acts as the top level.
     */
    protected int topicIndex = 0;

    public IMMTopicPresentation getParent() {
        return parent;
    }

    public void setParent(IMMTopicPresentation parent) {
        modify();
        this.parent = parent;
    }

    public List getChildren() {
        return children;
    }

    /**
     * A null side returns all children; either way the result is a new list in child order.
     */
    public List getChildren(String side) {
        List result = new ArrayList();
        for (Iterator it = children.iterator(); it.hasNext();) {
            IMMTopicPresentation c = (IMMTopicPresentation) it.next();
            if (side == null || side.equals(c.getPosition())) {
                result.add(c);
            }
        }
        return result;
    }

    public void addChildren(IMMTopicPresentation child) {
        addChildren(child, children.size());
    }

    public void addChildren(IMMTopicPresentation child, int index) {
        // A root passes the child's own side, so it can keep children on both sides; any other
        // topic imposes its own side, so a child added under a left topic becomes left.
        addChildren(child, index, isRoot() ? child.getPosition() : getPosition());
    }

    public void addChildren(IMMTopicPresentation child, int index, String side) {
        modify();
        // Removing the child first means that re-adding an existing child moves it instead of
        // duplicating it.
        List list = new ArrayList(children);
        list.remove(child);
        // The index is clamped after the removal: with 3 other children, index 10 puts the child
        // last (at 3), and -1 puts it first.
        list.add(Math.max(0, Math.min(index, list.size())), child);
        children = list;
        child.setParent(this);
        if (side != null && !side.equals(child.getPosition())) {
            child.setPosition(side);
        }
        // Renumbers the whole subtree: a child added under a level-2 topic gets 3, and its own
        // children get 4.
        setLevel(child, topicIndex + 1);
    }

    /** Gives the topic the level (its topic index: the number of its parents) and its subtree theirs. */
    private static void setLevel(IMMTopicPresentation topic, int level) {
        // Topics already at the right level skip setTopicIndex, while the recursion still visits
        // their children.
        if (topic.getTopicIndex() != level) {
            topic.setTopicIndex(level);
        }
        for (Iterator it = topic.getChildren().iterator(); it.hasNext();) {
            setLevel((IMMTopicPresentation) it.next(), level + 1);
        }
    }

    /**
     * The topic reached from this one by going down to its first shown child until the level
     * (topic index) is reached: the topic below this one at the same level as another topic.
     */
    public IMMTopicPresentation getFirstChildWithSameHierarchy(int level) {
        IMMTopicPresentation current = this;
        // Stops at the level, at a folded topic (its children are hidden) or at a leaf, so the
        // result can sit above the requested level; from level 1 asking for 3, it goes to the
        // first child (2), then to that child's first child (3).
        while (current.getTopicIndex() < level && !current.isFolded() && !current.getChildren().isEmpty()) {
            current = (IMMTopicPresentation) current.getChildren().get(0);
        }
        return current;
    }

    /** As getFirstChildWithSameHierarchy, going down to the last shown child. */
    public IMMTopicPresentation getLastChildWithSameHierarchy(int level) {
        IMMTopicPresentation current = this;
        while (current.getTopicIndex() < level && !current.isFolded() && !current.getChildren().isEmpty()) {
            List list = current.getChildren();
            current = (IMMTopicPresentation) list.get(list.size() - 1);
        }
        return current;
    }

    public void removeChildren(IMMTopicPresentation child) {
        // A topic that is not a child leaves the list unchanged and does not call modify().
        if (!children.contains(child)) {
            return;
        }
        modify();
        List list = new ArrayList(children);
        list.remove(child);
        children = list;
        // The parent link is cleared only if the child still points here, so a child already
        // attached elsewhere keeps its new parent.
        if (child.getParent() == this) {
            child.setParent(null);
        }
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String side) {
        modify();
        this.position = side;
        // Pushes the side down the tree; a child already on that side is not visited, and neither
        // is its subtree. side must not be null while there are children.
        for (Iterator it = children.iterator(); it.hasNext();) {
            IMMTopicPresentation c = (IMMTopicPresentation) it.next();
            if (!side.equals(c.getPosition())) {
                c.setPosition(side);
            }
        }
    }

    public boolean isPositionLeft() {
        return LEFT.equals(position);
    }

    public boolean isPositionRight() {
        return !isPositionLeft();
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        modify();
        this.folded = folded;
    }

    public boolean getFixHorizontalPosition() {
        return fixHorizontalPosition;
    }

    public void setFixHorizontalPosition(boolean fix) {
        modify();
        this.fixHorizontalPosition = fix;
    }

    public IMMEdgePresentation getEdge() {
        return edge;
    }

    public void setEdge(IMMEdgePresentation edge) {
        modify();
        this.edge = edge;
    }

    public IMMBoundaryPresentation getBoundary() {
        return boundary;
    }

    public void setBoundary(IMMBoundaryPresentation boundary) {
        modify();
        this.boundary = boundary;
    }

    public IImagePresentation getImagePresentation() {
        return imagePresentation;
    }

    public void setImagePresentation(IImagePresentation image) {
        modify();
        // The size is taken before the change so that refit can tell whether a new layout is
        // needed.
        double w = getWidth();
        double h = getHeight();
        this.imagePresentation = image;
        if (image != null) {
            // The image becomes a part of this topic; removeImagePresentation detaches it again.
            image.setCompositeParent(this);
        }
        refit(w, h);
    }

    public void removeImagePresentation() {
        if (imagePresentation != null) {
            modify();
            double w = getWidth();
            double h = getHeight();
            imagePresentation.setCompositeParent(null);
            imagePresentation = null;
            refit(w, h);
        }
    }

    public double getImageWidth() {
        return imagePresentation == null ? 0.0 : imagePresentation.getWidth();
    }

    public double getImageHeight() {
        return imagePresentation == null ? 0.0 : imagePresentation.getHeight();
    }

    public List getIcons() {
        return icons;
    }

    public void addIcon(String iconId) {
        modify();
        double w = getWidth();
        double h = getHeight();
        List list = new ArrayList(icons);
        list.add(iconId);
        icons = list;
        refit(w, h);
    }

    public String getIconIDFromIndex(int index) {
        // Out-of-range indexes return null instead of throwing.
        return index >= 0 && index < icons.size() ? (String) icons.get(index) : null;
    }

    public void removeIconFromIndex(int index) {
        // Out-of-range indexes change nothing and do not call modify().
        if (index < 0 || index >= icons.size()) {
            return;
        }
        modify();
        double w = getWidth();
        double h = getHeight();
        List list = new ArrayList(icons);
        list.remove(index);
        icons = list;
        refit(w, h);
    }

    public void removeAllIcons() {
        // An empty icon list leaves the size and the modified state alone.
        if (!icons.isEmpty()) {
            modify();
            double w = getWidth();
            double h = getHeight();
            icons = new ArrayList();
            refit(w, h);
        }
    }

    /**
     * hyperlinks comes from the superclass; it is copied on every change, like the icons.
     */
    public void addHyperlink(Hyperlink link) {
        modify();
        List list = new ArrayList(hyperlinks);
        list.add(link);
        hyperlinks = list;
    }

    public void removeHyperlink(Hyperlink link) {
        if (!hyperlinks.contains(link)) {
            return;
        }
        modify();
        List list = new ArrayList(hyperlinks);
        list.remove(link);
        hyperlinks = list;
    }

    /** The hyperlinks of the topic. */
    public List getHyperlinks() {
        return hyperlinks;
    }

    public int getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(int index) {
        modify();
        this.topicIndex = index;
    }

    public boolean isRoot() {
        // A root needs no parent and must be the root of a UMindMapDiagram; isTop only checks for
        // a missing parent, and a floating topic is a parentless topic that is not the root.
        return parent == null && getDiagram() instanceof UMindMapDiagram && ((UMindMapDiagram) getDiagram()).getRoot() == this;
    }

    public boolean isTop() {
        return parent == null;
    }

    public boolean isFloatingTopic() {
        return parent == null && !isRoot();
    }

    public List getAllParents() {
        List result = new ArrayList();
        // Nearest parent first; the loop also ends at a topic already collected, so a cycle of
        // parent links cannot loop forever.
        for (IMMTopicPresentation p = parent; p != null && !result.contains(p); p = p.getParent()) {
            result.add(p);
        }
        return result;
    }

    public List getAllChildren() {
        List result = new ArrayList();
        // Depth-first pre-order: each child is followed by all of its descendants.
        for (Iterator it = children.iterator(); it.hasNext();) {
            IMMTopicPresentation c = (IMMTopicPresentation) it.next();
            result.add(c);
            result.addAll(c.getAllChildren());
        }
        return result;
    }

    public int getAllChildrenTopicNumber() {
        return getAllChildren().size();
    }

    public int getDeepestDescendantLevel() {
        // A leaf gives 0; a topic whose child has a child gives 2.
        int level = 0;
        for (Iterator it = children.iterator(); it.hasNext();) {
            level = Math.max(level, 1 + ((IMMTopicPresentation) it.next()).getDeepestDescendantLevel());
        }
        return level;
    }

    public boolean isAllParentFolded() {
        // True when any ancestor is folded, which hides this topic; isShowWithFolded is the
        // negation.
        for (Iterator it = getAllParents().iterator(); it.hasNext();) {
            if (((IMMTopicPresentation) it.next()).isFolded()) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowWithFolded() {
        return !isAllParentFolded();
    }

    public List getLeftChildrenTopics() {
        return getChildren(LEFT);
    }

    public List getRightChildrenTopics() {
        return getChildren(RIGHT);
    }

    public IMMTopicPresentation getLeftFirstChild() {
        List l = getLeftChildrenTopics();
        return l.isEmpty() ? null : (IMMTopicPresentation) l.get(0);
    }

    public IMMTopicPresentation getLeftLastChild() {
        List l = getLeftChildrenTopics();
        return l.isEmpty() ? null : (IMMTopicPresentation) l.get(l.size() - 1);
    }

    public IMMTopicPresentation getRightFirstChild() {
        List l = getRightChildrenTopics();
        return l.isEmpty() ? null : (IMMTopicPresentation) l.get(0);
    }

    public IMMTopicPresentation getRightLastChild() {
        List l = getRightChildrenTopics();
        return l.isEmpty() ? null : (IMMTopicPresentation) l.get(l.size() - 1);
    }

    public IMMTopicPresentation getNextChildTopic() {
        if (parent == null) {
            return null;
        }
        // Only siblings on this topic's side count, so the last topic on its side, or one missing
        // from the parent's list, gives null.
        List siblings = parent.getChildren(getPosition());
        int i = siblings.indexOf(this);
        return i >= 0 && i + 1 < siblings.size() ? (IMMTopicPresentation) siblings.get(i + 1) : null;
    }

    public IMMTopicPresentation getPreChildTopic() {
        if (parent == null) {
            return null;
        }
        List siblings = parent.getChildren(getPosition());
        int i = siblings.indexOf(this);
        // i > 0 returns null both for the first sibling and when this topic is not found (-1).
        return i > 0 ? (IMMTopicPresentation) siblings.get(i - 1) : null;
    }

    /** A new text refits the topic while its size follows the contents (the map layout needs it). */
    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        // Refits only while auto-resize is on; unlike refit, this does not start a layout.
        if (getAutoResize()) {
            resizeWithAutoHeight();
        }
    }

    /** A new font refits the topic while its size follows the contents; the map is laid out again. */
    @Override
    public void addStyleMap(String key, String value) {
        double w = getWidth();
        double h = getHeight();
        super.addStyleMap(key, value);
        // Only font keys refit the topic. The size is saved before super so that a change can be
        // detected.
        if ("font.name".equals(key) || "font.style".equals(key) || "font.size".equals(key)) {
            refit(w, h);
        }
    }

    /**
     * Fits the topic to its text, image and icons again while its size follows its contents; when
     * its size differs from the given one the map is laid out again.
     */
    private void refit(double w, double h) {
        // A topic with a fixed size neither refits nor starts a layout.
        if (!getAutoResize()) {
            return;
        }
        resizeWithAutoHeight();
        // A layout starts only on a mind map diagram, and only when the width or height really
        // changed.
        if ((w != getWidth() || h != getHeight()) && getDiagram() instanceof UMindMapDiagram) {
            ((UMindMapDiagram) getDiagram()).startLayout();
        }
    }

    public void resizeWithAutoHeight() {
        // Height is the larger of the default height and the text height plus two vertical margins
        // plus the image height; width follows the default only under auto-resize.
        double w = getAutoResize() ? getDefaultWidth() : getWidth();
        double h = Math.max(getDefaultHeight(), getStringHeight(getFont(), getLabel()) + V_MARGIN * 2 + getImageHeight());
        // setSize is skipped when nothing changed.
        if (w != getWidth() || h != getHeight()) {
            setSize(w, h);
        }
    }

    public void updateLabelFontHeight() {
        resizeWithAutoHeight();
    }

    @Override
    public double getDefaultWidth() {
        // Each icon adds 16 after the maximum is taken, so three icons widen the topic by 48.
        return Math.max(super.getDefaultWidth(), getImageWidth() + H_MARGIN * 2) + icons.size() * 16.0;
    }

    @Override
    public double getDefaultHeight() {
        // The image height is added on top of the base default height.
        return super.getDefaultHeight() + getImageHeight();
    }

    /** Style keys: topics take a shape style. */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return "shape".equals(key) || super.isSupportedStyleKey(key);
    }
}
