/*
 * Shows a single-selection tree of scope paths under a root named after the project, and passes
 * each selection as a "::"-joined path to the owning lock or permission dialog. The constructor
 * builds the root and copies the path strings, and then initTree builds the tree. initTree turns
 * the strings into nested nodes, installs a PathCellRenderer and fills its lock lists from
 * whichever LockManager connection exists. It then expands rows and preselects the row that
 * matches the entry named in the options. Listed remote errors are swallowed and leave the lock
 * lists empty.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.DBException;
import unnamed.LockInfo;
import unnamed.ModelInfo;
import unnamed.NeedReBootFault;
import unnamed.NoProjectException;
import unnamed.ProjectInfo;

/**
 * 有効範囲の選択を行うためのツリーを提供するパネルです。
 */
public class PathSelectionPanel extends JPanel implements TreeSelectionListener {

    private JTree tree;

    /**
     * パスアイテムのリストです。
     */
    private List items;

    private JomtTreeNode rootNode;

    private JDialog dialog;

    /**
     * コンストラクタです。
     * @param name ルートノード名
     * @param paths 有効範囲のパス群
     * @param mdiag ダイアログ（{@link ProjectLockDialog}, {@link ProjectPermissionDialog}）
     * @param opt オプション
     */
    public PathSelectionPanel( String name, String[] paths, JDialog mdiag, Object opt ) {
        dialog = mdiag;
        // ルートノード
        rootNode = createRootNode( name );

        // パスリスト
        setItems( paths );

        // The entry name is the full name from a ModelInfo option and is empty for any other
        // option; when no row matches it, row 0 is selected.
        initTree( getEntryName( name, opt ) );
    }

    private String getEntryName( String name, Object opt ) {
        if ( opt instanceof ModelInfo ) {
            ModelInfo info = (ModelInfo) opt;
            return info.getFullName();
        }
        return "";
    }

    /**
     * Copies the path strings in order into a new list.
     */
    private void setItems( String[] paths ) {
        items = new ArrayList();
        for ( int i = 0; i < paths.length; i++ ) {
            items.add( i, paths[i] );
        }
    }

    /**
     * All nodes exist before the model and tree are created, so no insertion events are needed.
     */
    private void initTree( String selected ) {
        int loaded = addPathNodes( rootNode, items );

        DefaultTreeModel model = new DefaultTreeModel( rootNode );
        tree = new JTree( model );

        // ツリーのセルレンダラーを設定する
        PathCellRenderer renderer = new PathCellRenderer( this );
        tree.setCellRenderer( renderer );

        populateRenderer( renderer );

        //initialize expanded nodes
        for ( int i = 0; i < loaded; i++ ) {
            // Expands rows 0 to loaded-1 in their current visible order; each expansion adds its
            // children as new rows below, so the tree opens from the top down as far as this count
            // reaches.
            tree.expandRow( i );
        }

        TreeSelectionModel tsm = new DefaultTreeSelectionModel();
        // Single selection, so each change reports exactly one path to the dialog.
        tsm.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        tree.setSelectionModel( tsm );

        //initialize selection
        int initial = 0;
        // Compares each visible row's "::"-joined path, root name included, with the entry name;
        // the first match wins.
        for ( int i = 0; i < tree.getRowCount(); i++ ) {
            if ( pathToString( tree.getPathForRow( i ) ).equals( selected ) ) {
                initial = i;
                break;
            }
        }
        tree.setSelectionRow( initial );

        // The listener is added after the initial selection, so preselecting a row does not call
        // the dialog's selectTarget.
        tree.addTreeSelectionListener( this );

        setLayout( new BorderLayout() );
        add( tree, BorderLayout.CENTER );
    }

    /**
     * 引数にあるレンダラーへ変更・ロックされているパスのリストを設定します。
     */
    private void populateRenderer( PathCellRenderer rnder ) {

        List selectedPaths = new ArrayList();
        List pendings = new ArrayList();

        // With a server client, the member list for the client id feeds both lists: pending in
        // array order and selected in reverse order.
        if ( LockManager.serverClient != null ) {
            String projectId = LockManager.serverClient.getClientId();
            String[] paths = fetchItemNames( projectId );
            pendings = toList( paths );
            selectedPaths = toReversedList( paths );
        } else if ( LockManager.projectService != null ) {
            String userId = LockManager.projectService.getUserName();
            String rootName = (String) rootNode.getUserObject();
            ModelInfo[] mis = loadEntries( rootName );

            for ( int i = 0; mis != null && i < mis.length; i++ ) {
                LockInfo li = mis[i].getLockInfo();
                if ( li != null ) {
                    // Entries without lock info go into neither list. A lock held by the current
                    // user makes the path selected (blue lock), and a lock held by anyone else
                    // makes it pending (red lock).
                    if ( li.getUserId().equals( userId ) ) {
                        selectedPaths.add( mis[i].getFullName() );
                    } else {
                        pendings.add( mis[i].getFullName() );
                    }
                }
            }
        }
        rnder.setPendingPaths( pendings );
        rnder.setSelectedPaths( selectedPaths );
    }

    /**
     * Returns null on any of the listed service errors, and the caller's loop guard treats null as
     * no entries.
     */
    private ModelInfo[] loadEntries( String projectName ) {
        try {
            ProjectInfo info = LockManager.projectService.getProject( projectName );
            return new ServerProjectAccess( info ).getModelInfos();
        } catch ( NoProjectException npe ) {
        } catch ( DBException dbe ) {
        } catch ( NeedReBootFault nrbf ) {
        } catch ( RemoteException e ) {
        }
        return null;
    }

    /**
     * Returns null on any of the listed errors, which toList and toReversedList turn into an empty
     * list.
     */
    private String[] fetchItemNames( String projectId ) {
        try {
            return LockManager.serverClient.getMembersOf( projectId );
        } catch ( NoProjectException npe ) {
        } catch ( DBException dbe ) {
        } catch ( NeedReBootFault nrbf ) {
        } catch ( RemoteException e ) {
        }
        return null;
    }

    /**
     * Copies entries in order until it meets a null element, so the array needs a null after the
     * last wanted entry.
     */
    private List toList( String[] paths ) {
        List list = new ArrayList();
        if ( paths != null ) {
            for ( int i = 0; paths[i] != null; i++ ) {
                list.add( paths[i] );
            }
        }
        return list;
    }

    /**
     * Walks from the last element toward the front and stops at the first null; if the last
     * element is null, the list stays empty.
     */
    private List toReversedList( String[] paths ) {
        List list = new ArrayList();
        if ( paths != null ) {
            for ( int i = paths.length - 1; paths[i] != null; i-- ) {
                list.add( paths[i] );
            }
        }
        return list;
    }

    /**
     * Used for every node, not only the root. It strips a trailing project file extension, matched
     * in any letter case while the rest keeps its case, and marks the node as a package.
     */
    private JomtTreeNode createRootNode( String name ) {

        String tmpName = name.toLowerCase();
        if ( tmpName.endsWith( Project.FILE_EXTENTION ) ) {
            name = name.substring( 0, tmpName.lastIndexOf( Project.FILE_EXTENTION ) );
        } else if ( tmpName.endsWith( Project.FILE_EXTENTION_ASTA ) ) {
            name = name.substring( 0, tmpName.lastIndexOf( Project.FILE_EXTENTION_ASTA ) );
        }

        JomtTreeNode node = new JomtTreeNode( name );
        node.setModelType( "package" );

        return node;
    }

    /**
     * The segments of each path after the first become a chain under rNode, and an existing child
     * with the same name is reused. For example, "P::A::B" and "P::A::C" add A, B and C, so the
     * count is 3.
     */
    private int addPathNodes( JomtTreeNode rNode, List paths ) {
        int count = 0;
        for ( int i = 0; i < paths.size(); i++ ) {
            JomtTreeNode node = rNode;
            List list = splitPath( (String) paths.get( i ) );
            for ( int j = 0; j < list.size(); j++ ) {
                JomtTreeNode each = createRootNode( (String) list.get( j ) );
                if ( !hasChildNamed( node, each ) ) {
                    node.add( each );
                    count++;
                }
                // Moves down into the child just added, or into the existing child with that name.
                node = findChildNamed( node, each );
            }
        }
        return count;
    }

    /**
     * Children are matched by comparing their String user objects for equality.
     */
    private boolean hasChildNamed( JomtTreeNode parent, JomtTreeNode child ) {
        Enumeration e = parent.children();
        while ( e.hasMoreElements() ) {
            JomtTreeNode tmp = (JomtTreeNode) e.nextElement();
            if ( ( (String) tmp.getUserObject() ).equals( (String) child.getUserObject() ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first child whose String user object equals the target's.
     */
    private JomtTreeNode findChildNamed( JomtTreeNode parent, JomtTreeNode target ) {
        JomtTreeNode tmp = null;
        Enumeration e = parent.children();
        while ( e.hasMoreElements() ) {
            tmp = (JomtTreeNode) e.nextElement();
            if ( ( (String) tmp.getUserObject() ).equals( (String) target.getUserObject() ) ) {
                return tmp;
            }
        }
        return tmp;
    }

    private List splitPath( String path ) {
        List result = new ArrayList();
        // StringTokenizer treats each ':' as a delimiter and drops empty tokens, so "P::A::B"
        // gives P, A and B; the first token is then discarded, leaving A and B.
        StringTokenizer st = new StringTokenizer( path, "::" );
        st.nextToken(); // skip the first segment
        while ( st.hasMoreTokens() ) {
            result.add( st.nextToken() );
        }
        return result;
    }

    /**
     * Rebuilds the path from the tree root downward using each node's toString joined by "::"; for
     * example, root Proj, then A, then B gives "Proj::A::B".
     */
    private String pathToString( TreePath path ) {
        String name = path.getLastPathComponent().toString();
        while ( path.getParentPath() != null ) {
            path = path.getParentPath();
            name = path.getLastPathComponent().toString() + "::" + name;
        }
        return name;
    }

    ///==== methods of javax.swing.event.TreeSelectionListener ====
    public void valueChanged( TreeSelectionEvent tse ) {
        // Passes the newly selected path to the owning dialog; dialogs of any other type receive
        // nothing.
        String path = pathToString( tse.getPath() );
        if ( dialog instanceof ProjectPermissionDialog ) {
            ProjectPermissionDialog ppd = (ProjectPermissionDialog) dialog;
            ppd.selectTarget( path );
        } else if ( dialog instanceof ProjectLockDialog ) {
            ProjectLockDialog pld = (ProjectLockDialog) dialog;
            pld.selectTarget( path );
        }
    }
}
