package unnamed;

import java.util.List;

/**
 * The elements shown in a model chooser tree: a root and the children of each container.
 */
public interface ElementTreeModel {

    Object getRoot();

    /** Whether the node can have children (a package or the root). */
    boolean isContainer(Object node);

    boolean isSubsystem(Object node);

    List getChildren(Object parent);
}
