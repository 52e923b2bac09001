/*
 * Renders each row of the scope-selection tree as a panel holding this renderer, which shows the
 * node text and package icon, and a separate label for the lock icon. A node gets the blue lock
 * when it is found in the selected list and the red lock when it is found in the pending list. The
 * owning panel supplies both lists through the setters. Which LockManager connection is present
 * decides whether a node is matched by its package id or by its full path string.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 有効範囲選択のためのツリーのセルレンダラです。
 */
class PathCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Row container returned to the tree; it holds this renderer first and the lock label second.
     */
    private JPanel panel;

    /**
     * ノードラベルです。
     */
    private JLabel label;

    /**
     * 他から変更操作が行われている要素の一覧です。
     */
    private List pendingPaths;

    /** * 自身が変更操作を行っている要素の一覧です。  */
    private List selectedPaths;

    final PathSelectionPanel owner;

    /**
     * 既定のコンストラクタです。
     */
    public PathCellRenderer( PathSelectionPanel mptp ) {
        super();

        owner = mptp;

        label = new JLabel();
        // The lists start empty until the owning panel installs real ones, so no lock icons show
        // before then.
        pendingPaths = new ArrayList( 0 );
        selectedPaths = new ArrayList( 0 );

        FlowLayout fl = new FlowLayout( FlowLayout.LEFT, 0, 0 );
        panel = new JPanel( fl );

        panel.setOpaque( false );
        this.setOpaque( false );
        label.setOpaque( false );

        // The renderer is itself a label, so adding it first puts the node text and package icon
        // to the left of the lock label.
        panel.add( this );
        panel.add( label );
    }

    /**
     * {@inheritDoc}
     */
    public Component getTreeCellRendererComponent( JTree tree,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean isExpanded,
                                                   boolean isLeaf,
                                                   int row,
                                                   boolean hasFocus ) {

        // 1. ラベルを設定します。
        String nodeText = tree.convertValueToText( value,
                isSelected,
                isExpanded,
                isLeaf,
                row,
                hasFocus );

        // The text comes from the tree's own conversion of the node, which for these nodes is the
        // user object's string.
        this.setEnabled( tree.isEnabled() );
        this.setText( nodeText );

        // 選択時のテキスト色
        if ( isSelected ) {
            // The renderer is painted inside a panel, so the selection colour is set by hand on
            // each call.
            setForeground( getTextSelectionColor() );
        } else {
            setForeground( getTextNonSelectionColor() );
        }

        // ノードアイコンを指定します。
        // ロックされていれば、専用のアイコンを設定する

        label.setIcon( null );

        // Only tree nodes get icons: the root gets the project package icon and every other node
        // the plain package icon.
        if ( value instanceof DefaultMutableTreeNode ) {
            if ( ( (DefaultMutableTreeNode) value ).isRoot() ) {
                setIcon( Icons.getProjectPackageIcon() );
            } else {
                setIcon( Icons.getPackageIcon() );
            }
            if ( value instanceof JomtTreeNode ) {
                // The node's full path is the key checked against both lists; for example, root
                // Proj with child A and grandchild B gives "Proj::A::B". When a path is in both
                // lists, selected wins.
                String fullName = getPathString( (JomtTreeNode) value );
                if ( isInList( fullName, selectedPaths ) ) {
                    label.setIcon( Icons.getLockBlueIcon() );
                    label.setEnabled( tree.isEnabled() );
                } else if ( isInList( fullName, pendingPaths ) ) {
                    label.setIcon( Icons.getLockRedIcon() );
                    label.setEnabled( tree.isEnabled() );
                }
            }
        }
        // Keeps the inherited selected field in step with the row being drawn.
        this.selected = isSelected;

        // 3. レイアウトします。
        panel.doLayout();

        return panel;
    }

    /**
     * Prepends each ancestor's user object, followed by "::", all the way up to the root; the
     * node's own user object must be a String.
     */
    private String getPathString( JomtTreeNode node ) {
        StringBuilder sb = new StringBuilder( (String) node.getUserObject() );
        JomtTreeNode parent = (JomtTreeNode) node.getParent();
        while ( parent != null ) {
            sb.insert( 0, "::" );
            sb.insert( 0, parent.getUserObject() );
            parent = (JomtTreeNode) parent.getParent();
        }
        return sb.toString();
    }

    /**
     * Resolves a full name against the current project's root model only when a server client
     * exists; in every other case it returns null.
     */
    private UPackage findPackage( String fullName ) {

        UPackage model = null;
        if ( LockManager.serverClient != null ) {
            model = ModelAccess.getPackageByFullName( ProjectHolder.getCurrentProject().doc.getRootModel(),
                    fullName );
        } else if ( LockManager.projectService != null ) {

        }
        return model;
    }

    /**
     * With a server client the lists hold package ids, so the path is first resolved to its
     * package. With a project service they hold full names and are compared directly. With neither
     * connection, nothing matches.
     */
    private boolean isInList( String fullName, List elementIds ) {
        if ( LockManager.serverClient != null ) {
            UPackage model = findPackage( fullName );
            return elementIds.contains( model.getId() );
        } else if ( LockManager.projectService != null ) {
            return elementIds.contains( fullName );
        }
        return false;
    }

    /**
     * Stores the caller's list as is, so later changes to it show on the next repaint.
     */
    public void setPendingPaths( List strings ) {
        pendingPaths = strings;
    }

    public void setSelectedPaths( List strings ) {
        selectedPaths = strings;
    }
}
