/*
 * Switches the main window and every diagram view to the wait cursor and back. Nested calls are
 * counted, so only the outermost beginWait and endWait touch the cursors. The class also listens
 * to selection in each tree of the secondary view; when the selected node holds a model element,
 * it asks the ViewFacade service to select it. The service must be a ViewFacade, and
 * registerListeners must run before tree selections are forwarded.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.ServiceAdapter;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.AliasViewTree;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.SelectableTree;
import JP.co.obnevio.caddies.jomt.jview.ViewFacade;
import JP.co.obnevio.caddies.jomt.jview.WaitCursorService;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.CursorWrapper;
import unnamed.FrameProvider;

/**
 * ダイアグラムエディタの待機状態コントローラを実現するアダプタクラスです。
 */
public class WaitCursorTreeController
        extends ServiceAdapter implements WaitCursorService, TreeSelectionListener {

    /**
     * Main window cursor, saved at the outermost beginWait and put back at the matching endWait.
     */
    private Cursor savedCursor;

    /**
     * A single field covers all diagram views. After the loop it holds the cursor of the last view
     * whose cursor was non-null, and endWait gives that cursor to every view.
     */
    private Cursor childCursor;

    /**
     * Nesting count. For example, begin, begin, end, end changes the cursors only on the first
     * begin and the last end.
     */
    private int waitDepth = 0;

    /**
     * カーソルを待機状態にします。
     */
    @Override
    public void beginWait() {
        if (waitDepth == 0) {
            FrameProvider wrappable =
                    (FrameProvider) getContext().getMainView().getComponent();
            savedCursor = ((CursorWrapper) wrappable.getCursor()).getCursor();
            wrappable.setCursor(new CursorWrapper(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
            
            // Reads the context's diagram view list again on each pass, so the loop follows the
            // current list.
            for(int i=0; i < getContext().getDiagramViews().size(); i++){
        	FrameProvider wrappable2 = 
            	(FrameProvider) ((DiagramView)(getContext().getDiagramViews().get(i))).getComponent();
                // Views whose unwrapped cursor is null keep their cursor.
                if (((CursorWrapper) wrappable2.getCursor()).getCursor() != null) {
                    childCursor = ((CursorWrapper) wrappable2.getCursor()).getCursor();
                    wrappable2.setCursor(new CursorWrapper(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
                }
            }
            
        }
        ++waitDepth;
    }

    /** カーソルを元に戻します。 */
    @Override
    public void endWait() {
        // Restores cursors only when leaving the outermost wait. Views fall back to the main
        // window's saved cursor when no view cursor was recorded.
        if (waitDepth == 1) {
            Component component = ((FrameProvider) getContext().getMainView()
                    .getComponent()).getComponent();
            component.setCursor(savedCursor);
            for(int i=0; i < getContext().getDiagramViews().size(); i++){
        	component = ((FrameProvider) ((DiagramView)(getContext().getDiagramViews().get(i))).getComponent()).getComponent();
                if (childCursor != null) {
                    component.setCursor(childCursor);
                } else {
                    component.setCursor(savedCursor);
                }
            }
        }
        --waitDepth;
    }

    /**
     * コントローラとして受け持つサービスを返します。
     * @return ViewFacade
     */
    private ViewFacade getContext() {
        return (ViewFacade) service;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Uses the new lead path, so an event whose lead path is null is ignored.
        TreePath treePath = e.getNewLeadSelectionPath();
        if (treePath == null) {
            return;
        }

        Object node = treePath.getLastPathComponent();
        if (node instanceof DefaultMutableTreeNode) {
            Object nodeObj = ((DefaultMutableTreeNode) node).getUserObject();
            if (nodeObj instanceof PresentationHolder) {
	            // Takes the holder's element, or failing that the model of its presentation.
	            // Anything that is not a UModelElement is not forwarded.
	            UElement e1 = ((PresentationHolder) nodeObj).getElement();
	            if (e1 == null) {
	                IUPresentation ip = ((PresentationHolder) nodeObj).getPresentation();
	                if (ip != null) {
	                    e1 = ip.getModel();
	                }
	            }
	            if (e1 instanceof UModelElement) {	
	            	getContext().selectModelElement((UModelElement) e1, e);
                }else if (e1 instanceof DiagramViewInfo) {
                }
            }
        }
    }

    /**
     * ツリーの選択に応じてダイアグラム表示を変えるためのリスナーを登録します。
     */
    @Override
    public void registerListeners() {
        addSelectionListener(this);
    }

    /**
     * 各ツリーの選択モデルにリスナーを追加します。
     * @param listener 追加するイベントリスナー
     */
    private void addSelectionListener(TreeSelectionListener listener) {
        // The main tree always gets the listener. The alias and extra trees get it only when
        // present, the selectable tree when its peer is non-null, and the optional tree when
        // AppContext.optionalTreeEnabled is set.
        DiagramView2 view = getContext().getSecondaryView();
        ((JTree) ((TreePeer) view.getMainTreePeer()).getComponent())
                .getSelectionModel()
                .addTreeSelectionListener(listener);
        // The alias peer's component wraps its JTree, which is reached through getTree.
        if (view.hasAliasTree()) {
            ((AliasViewTree) ((AliasTreePeer) view.getAliasTreePeer()).getComponent())
                    .getTree()
                            .getSelectionModel()
                            .addTreeSelectionListener(listener);
        }
        if (view.hasExtraTree()) {
            ((JTree) ((TreePeer) view.getExtraTreePeer()).getComponent())
                    .getSelectionModel()
                    .addTreeSelectionListener(listener);
        }
        SelectableTreePeer view2 = (SelectableTreePeer) view.getSelectableTreePeer();
        if (view2 != null) {
            ((SelectableTree) view2.getComponent())
                    .getSelectionModel()
                    .addTreeSelectionListener(listener);
        }
        if (AppContext.optionalTreeEnabled) {
	        ((JTree) ((TreePeer) view.getOptionalTreePeer()).getComponent())
	                .getSelectionModel()
	                .addTreeSelectionListener(listener);
        }
    }
}
