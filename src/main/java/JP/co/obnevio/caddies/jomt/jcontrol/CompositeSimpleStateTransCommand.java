/*
 * Moves the selected state vertices into the state found under a drop point, reshaping the state
 * hierarchy as it goes. execute first picks the innermost state at the point that is not itself
 * being moved. If that state is simple, it is swapped for a composite state with the same size,
 * location and depth. Each moved vertex is then detached from its old container and attached to
 * the target one depth below it, and a container left empty is swapped back into a simple state.
 * Swaps are done by firing delete and create command events to the shared listener list, and the
 * target's auto-resize is re-applied at the end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol; import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;
import unnamed.CommandEvent;
import unnamed.CommandListener;

public class CompositeSimpleStateTransCommand extends AbstractCommand {
    
    /**
     * Drop location; findVertexAt uses it to choose the new parent state.
     */
    private Pnt2d point;
    
    /**
     * Elements being moved: execute ignores entries that are not vertices, and findVertexAt never
     * picks one of them as the target.
     */
    private List models;
    
    /**
     * Static, so every instance sends its delete and create events to the same listeners.
     */
    private static List listeners = new ArrayList();
    
    /**
     * source, id and mode are only passed on into each CommandEvent built for fireEvent.
     */
    private Object source;

    private int id;

    private int mode;
     
    /**
     * 処理を実行します。
     */
    @Override
    public void execute() {
        
        // Null when no unmoved state lies under the point; the vertices then leave their
        // containers and keep their old depths.
        UStateVertex tree = findVertexAt(point);
        
        if (tree instanceof USimpleState) {
            // From here on tree is a composite state or null, which the UCompositeState casts
            // below rely on.
            tree = replaceWithCompositeState(
                (USimpleState) tree);
        }
        
        for (Iterator itr = models.iterator(); itr.hasNext();) {
            Object element = itr.next();
            if (! (element instanceof UStateVertex)) {
                continue;
            }
            UStateVertex vertex = (UStateVertex) element;
            
            // Assumes each moved vertex has at least one presentation and that the first one is
            // the one on this diagram.
            IStateVertexPresentation pre2 =
                (IStateVertexPresentation) vertex
                .getPresentations().get(0);
            // Read before any detaching, so it can be given back unchanged when there is no new
            // parent.
            int depth = pre2.getDepth();
            
            UCompositeState container = vertex.getContainer();
            
            // 移動対象は複合状態の深さが変化する像か?
            if (tree != container) {
                
                // 元の親から削除
                if (container != null) {
                    // Detaching comes first, so an emptied old container is turned into a simple
                    // state before the vertex joins its new parent; a vertex already inside tree
                    // is left where it is.
                    detachVertex((UStateVertex) element, container);
                }
            }
            // 移動対象は複合状態の深さが変化する像か?
            if (tree != container) {
                
                // 新しい親に追加
                if (tree != null) {
                    attachVertex(vertex, (UCompositeState) tree, depth);
                } else {
                    attachVertex(vertex, null, depth);
                }
            }
        }
        
        // 移動後に自動サイズ調整をかける:-/
        if (tree != null) {
            ICompositeStatePresentation treePre = (ICompositeStatePresentation) tree
                .getPresentations().get(0);
            // Turning it off and then on leaves auto-resize enabled whatever it was before, now
            // that the children have moved.
            treePre.setAutoResize(false);
            treePre.setAutoResize(true);
        }
    }
    
    /**
     * Clears the link on both sides, child and parent; always returns true.
     */
    private boolean detachVertex(UStateVertex vertex, UCompositeState container) {
    
        vertex.setContainer(null);
        container.removeSubvertex(vertex);
    
        // 子がゼロになったら単純状態に変換する
        if (container.getSubvertexes().size() < 1) {
            // Example: moving out the only child leaves size 0, so the composite is replaced by a
            // simple state that keeps its place in its own parent.
            replaceWithSimpleState(container);
        }
        
        return true;
    }

    /**
     * With a null tree the vertex becomes top-level and gets back vertexDepth; otherwise it is
     * linked to tree in both directions. Always returns true.
     */
    private boolean attachVertex(
        UStateVertex vertex,
        UCompositeState tree,
        int vertexDepth) {

        IStateVertexPresentation pre1 =
            (IStateVertexPresentation) vertex
            .getPresentations().get(0);

        // 新しい親が無い場合 (= もとに戻す)
        if (tree == null) {
            // 旧Depthをそのまま利用する:-/
            vertex.setContainer(null);
            pre1.setDepth(vertexDepth);
            return true;
        } 
        
        vertex.setContainer(tree);
        tree.addSubvertex(vertex);

        // One below the parent's depth: a parent at depth 5 gives its child 4, so nested states
        // get ever smaller depths.
        pre1.setDepth(((ICompositeStatePresentation) tree
            .getPresentations().get(0)).getDepth() - 1);
        
        return true;
    }
    
    
    /**
     * 状態オブジェクトを取得する
     * 
     * @param point
     * @return UStateVertex 状態オブジェクト
     */
    private UStateVertex findVertexAt(Pnt2d point) {

        MainFrame context = AppContext.application;
        UDiagram dgm = context.getCurrentDiagram();
        Object pres;
        UStateVertex elected = null;
        // Starts at the largest int so the first state containing the point is taken. After that
        // only a strictly smaller depth wins, so the innermost state is chosen and ties keep the
        // one met first. Example: a composite at depth 5 and its child at depth 4 both contain the
        // point, so the child is returned.
        int depth = Integer.MAX_VALUE;
        for (Iterator i = dgm.getPresentations().iterator(); i.hasNext();) {
            pres = i.next();
            if (!(pres instanceof ISimpleStatePresentation)
                && !(pres instanceof ICompositeStatePresentation)) {
                continue;
            }
            
            // 対象に選択されている場合
            if (pres instanceof ISimpleStatePresentation) {
                ISimpleStatePresentation spres = (ISimpleStatePresentation) pres;
                // Moved elements are excluded so a vertex can never be dropped into itself.
                if (models.contains(spres.getModel())) {
                    continue;
                }
                
                if (spres.getRect().contains(point)
                    && depth > spres.getDepth()) {
                    elected = (UStateVertex) spres.getModel();
                    depth = spres.getDepth();
                }
            } else {
                ICompositeStatePresentation spres = (ICompositeStatePresentation) pres;
                if (models.contains(spres.getModel())) {
                    continue;
                }
                
                if (spres.getRect().contains(point)
                    && depth > spres.getDepth()) {
                    elected = (UStateVertex) spres.getModel();
                    depth = spres.getDepth();
                }
            }
        }
        return elected;
    }

    /**
     * 複合状態を単純状態に変換する
     *
     * @param composite
     * @return 変換後の単純状態
     */
    private USimpleState replaceWithSimpleState(UCompositeState composite) {
        // Name, bounds, parent and depth are captured before the delete event, because the old
        // composite is gone afterwards.
        String name = composite.getNameString();
        ICompositeStatePresentation compositePresentation =
            (ICompositeStatePresentation) composite
            .getPresentations().get(0);
        Pnt2d location = compositePresentation.getLocation();
        Rectangle2d rect = compositePresentation.getRect();
        UCompositeState parent = composite.getContainer();
        int depth = compositePresentation.getDepth();
        if (parent != null) {
            parent.removeSubvertex(composite);
        }
        
        // Modelのみ削除する
        DeleteFromModelCommand command =
            JomtUtilities.getDeleteFromModelCommand();
        Set modeles = new HashSet();
        modeles.add(composite);
        command.setElements(modeles);
        fireEvent(new CommandEvent(source, id, "DeleteFromModel",
            command, mode));
        
        CreateSimpleStateCommand command2 =
            new CreateSimpleStateCommand();
        // Example: a composite named "Idle" is replaced by a simple state named "IdleS".
        command2.setName(name + "S");
        ISimpleStatePresentation simple = new SimpleStatePresentation();
        simple.setWidth(rect.getWidth());
        simple.setHeight(rect.getHeight());
        simple.setLocation(location);
        simple.setDepth(depth);
        command2.setPresentation(simple);
        command2.setDiagram(AppContext.application.getCurrentDiagram());
        command2.setRefreshTree(false);
        fireEvent(new CommandEvent(source, id, "CreateSimpleState",
            command2, mode));
        // getModel() is read right after the create event, so the new simple state must already
        // exist when fireEvent returns.
        if (parent != null) {
            parent.addSubvertex((UStateVertex) simple.getModel());
            ((UStateVertex) simple.getModel()).setContainer(parent);
        }
        
        return (USimpleState) simple.getModel();
    }
    
    /**
     * Mirror of replaceWithSimpleState: for example, "Idle" becomes a composite named "IdleC" with
     * the same size, location, depth and parent.
     */
    private UCompositeState replaceWithCompositeState(USimpleState simple) {
        String name = simple.getNameString();
        
        ISimpleStatePresentation simplePresentation =
            (ISimpleStatePresentation) simple
            .getPresentations().get(0);
        Pnt2d location = simplePresentation.getLocation();
        Rectangle2d rect = simplePresentation.getRect();
        UCompositeState parent = simple.getContainer();
        int depth = simplePresentation.getDepth();
        if (parent != null) {
            parent.removeSubvertex(simple);
        }
        
        DeleteFromModelCommand command =
            JomtUtilities.getDeleteFromModelCommand();
        Set models = new HashSet();
        models.add(simple);
        command.setElements(models);
        fireEvent(new CommandEvent(source, id, "DeleteFromModel",
            command, mode));
        
        CreateCompositeStateCommand command2 =
            new CreateCompositeStateCommand();
        command2.setStateName(name + "C");
        ICompositeStatePresentation composite =
            new CompositeStatePresentation();
        composite.setWidth(rect.getWidth());
        composite.setHeight(rect.getHeight());
        composite.setLocation(location);
        composite.setLocation(location);
        // 深さは影響なし:-)
        composite.setDepth(depth);
        command2.setPresentation(composite);
        command2.setDiagram(AppContext.application.getCurrentDiagram());
        command2.setRefreshRequested(false);
        fireEvent(new CommandEvent(source, id, "CreateCompositeState",
            command2, mode));
        if (parent != null) {
            parent.addSubvertex((UStateVertex) composite.getModel());
            ((UStateVertex) composite.getModel()).setContainer(parent);
        }
        
        return (UCompositeState) composite.getModel();
    }
    
    protected void fireEvent(CommandEvent event) {
        // Passes the same event to each registered listener in list order.
        for (Iterator exe = listeners.iterator(); exe.hasNext();) {
            ((CommandListener) exe.next()).commandExecuted(event);
        }
    }
}
