package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingTreePeer;

import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * A tab of the project view that shows a tree. Mouse and key events of the tree go to the view's
 * modes (the project view modes).
 */
public class TreeUIView extends UIView implements DiagramNameEditor, ViewController {

    protected JTree tree;

    protected JPanel panel;

    private int leftMargin = 0;

    private int columnWidth = 0;

    public TreeUIView(JTree tree) {
        super();
        this.tree = tree;
        tree.setEditable(false);
        // The name editor of the nodes: the project view modes listen to it (a JTree has none
        // of its own until it is made editable).
        if (tree.getCellEditor() == null) {
            javax.swing.tree.TreeCellRenderer renderer = tree.getCellRenderer();
            tree.setCellEditor(new javax.swing.tree.DefaultTreeCellEditor(tree,
                    renderer instanceof javax.swing.tree.DefaultTreeCellRenderer
                            ? (javax.swing.tree.DefaultTreeCellRenderer) renderer
                            : new javax.swing.tree.DefaultTreeCellRenderer()));
        }
        panel = new JPanel(new java.awt.BorderLayout());
        if (tree.getParent() == null) {
            panel.add(new JScrollPane(tree), java.awt.BorderLayout.CENTER);
        }
        final MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // the right button too: the popup's commands work on the view with the focus
                tree.requestFocusInWindow();
                TreeUIView.this.mousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                TreeUIView.this.mouseReleased(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                TreeUIView.this.mouseClicked(e);
            }
        };
        final MouseMotionAdapter motion = new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                TreeUIView.this.mouseDragged(e);
            }
        };
        tree.addMouseListener(mouse);
        tree.addMouseMotionListener(motion);
        // The modes see the mouse after the tree's UI has selected the node (they may consume
        // the event): after a new UI (the modes renew it after an edit) they come last again.
        tree.addPropertyChangeListener("UI", e -> {
            tree.removeMouseListener(mouse);
            tree.addMouseListener(mouse);
            tree.removeMouseMotionListener(motion);
            tree.addMouseMotionListener(motion);
        });
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                TreeUIView.this.keyPressed(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                TreeUIView.this.keyReleased(e);
            }
        });
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
        if (getUiViewPeer() instanceof SwingTreePeer) {
            ((SwingTreePeer) getUiViewPeer()).setComponent(tree);
        }
    }

    /** The peer gives the commands access to the tree component. */
    @Override
    protected UIViewPeer createUiViewPeer() {
        return new SwingTreePeer();
    }

    public JTree getTree() {
        return tree;
    }

    private unnamed.TreeViewAccess treeAccess;

    /** The tree seen as a TreeEditSupport (the project view modes edit the tree through it). */
    public unnamed.TreeViewAccess getTreeAccess() {
        if (treeAccess == null) {
            treeAccess = new unnamed.TreeViewAccess(tree);
        }
        return treeAccess;
    }

    /** Starts editing the name of the selected node. */
    @Override
    public void startNameEditing() {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return;
        }
        tree.setEditable(true);
        tree.startEditingAtPath(path);
    }

    /** The elements of the selected nodes (of a mind map topic's node, the topic). */
    public List getSelectedElements() {
        List result = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            Object node = paths[i].getLastPathComponent();
            if (node instanceof JomtTreeNode
                    && ((JomtTreeNode) node).getUserObject() instanceof PresentationHolder) {
                PresentationHolder holder = (PresentationHolder) ((JomtTreeNode) node).getUserObject();
                result.add(holder.getElement() != null ? holder.getElement() : holder.getPresentation());
            }
        }
        return result;
    }

    /** Selects the node showing the element. */
    public void selectElement(UModelElement element) {
        TreePath path = findPath(element);
        if (path != null) {
            tree.addSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    public void deselectElement(UModelElement element) {
        TreePath path = findPath(element);
        if (path != null) {
            tree.removeSelectionPath(path);
        }
    }

    /** The path of the node showing the element, or null. */
    protected TreePath findPath(UModelElement element) {
        Object root = tree.getModel().getRoot();
        if (!(root instanceof JomtTreeNode) || element == null) {
            return null;
        }
        Enumeration e = ((JomtTreeNode) root).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object node = e.nextElement();
            if (node instanceof JomtTreeNode
                    && ((JomtTreeNode) node).getUserObject() instanceof PresentationHolder
                    && ((PresentationHolder) ((JomtTreeNode) node).getUserObject()).getElement() == element) {
                return new TreePath(((JomtTreeNode) node).getPath());
            }
        }
        return null;
    }

    public void refresh() {
        tree.repaint();
    }

    // ------------------------------------------------------------------ ViewController

    @Override
    public int getRowHeight() {
        return tree.getRowHeight();
    }

    @Override
    public void setRowHeight(int height) {
        tree.setRowHeight(height);
    }

    @Override
    public int getLeftMargin() {
        return leftMargin;
    }

    @Override
    public void setLeftMargin(int margin) {
        leftMargin = margin;
        tree.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, margin, 0, 0));
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    @Override
    public void setColumnWidth(int width) {
        columnWidth = width;
    }

    /** The expanded paths of the tree. */
    @Override
    public Object getInitialState() {
        List expanded = new ArrayList();
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (tree.isExpanded(row)) {
                expanded.add(tree.getPathForRow(row));
            }
        }
        return expanded;
    }

    @Override
    public void applyState(Object state) {
        if (!(state instanceof List)) {
            tree.expandRow(0);
            return;
        }
        List paths = (List) state;
        for (int i = 0; i < paths.size(); i++) {
            tree.expandPath((TreePath) paths.get(i));
        }
    }
}
