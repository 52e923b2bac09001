/*
 * Moves state vertices between composite states and reassigns activity-diagram vertices to
 * partitions. moveVertex skips stub states and moves to the current container, then removes the
 * vertex from its container before adding it to the target, each step going through a
 * SimpleCompositeState wrapper over the store. placeVertex handles the horizontal and vertical
 * partitions separately, so both may change in one call. For each changed axis the vertex leaves
 * the old partition and joins the new one, or, when no partition was found, the first or last
 * swimlane chosen by the sign of the coordinate.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;

import java.util.List;

/**
 * 状態頂点の配置のための機能を提供するクラスです。
 */
public class VertexPlacement{
    
    /**
     * 状態頂点を移動します。
     * @param store  使用するモデルエリア
     * @param target 新しいコンテナ
     * @param vertex 状態頂点
     */
    public static void moveVertex( EntityStore store,
                                   UCompositeState target,
                                   UStateVertex vertex ) {
        // スタブ状態の場合は何もしない
        if( vertex instanceof UStubState ) {
            // A stub state is left where it is, with neither its container nor its presentation
            // changed.
            return;
        }
        // 現在の状態とターゲットが同一の場合は何もしない
        UCompositeState current = vertex.getContainer();
        // Identity comparison, so detaching and re-attaching to the same container is never
        // attempted.
        if( target == current ) {
            return;
        }
        // 現在の状態から分離する
        detachFromState( store, vertex, current );
        // ターゲットに付加する
        attachToState( store, vertex, target );
    }
    
    /**
     * すでに存在する階層との関連を解除します。
     * @param store  使用するモデルエリア
     * @param vertex 状態頂点
     * @param state  すでに存在する階層
     * @return 意味はないです。
     */
    private static boolean detachFromState( EntityStore store,
                                            UStateVertex vertex,
                                            UCompositeState state ) {
        // The wrapper edits the current container inside the given store; detaching must come
        // before attaching so the vertex is never held by two containers.
        SimpleCompositeState s = new SimpleCompositeState( store, state );
        s.removeSubvertex( vertex );

        // The result is always true and moveVertex ignores it.
        return true;
    }
    
    /**
     * 新しい階層へ関連付けます。
     * @param store  使用するモデルエリア
     * @param vertex 状態頂点
     * @param target 新しい階層（コンテナ）
     * @return 意味はないです。
     */
    private static boolean attachToState( EntityStore store,
                                          UStateVertex vertex,
                                          UCompositeState target ) {
        SimpleCompositeState s = new SimpleCompositeState( store, target );
        s.addSubvertex( vertex );
        
        // A target with no container of its own gets the vertex as a subvertex but no depth
        // change, so a composite state presentation is only looked up for nested targets.
        if( target.getContainer() == null ) {
            return true;
        }
        
        ICompositeStatePresentation presentation = StateVertexUtil.getCompositeStatePresentation( target );
        
        // Assumes the vertex has at least one presentation and that its first one is a state
        // vertex presentation.
        IStateVertexPresentation vertexPresentation = (IStateVertexPresentation)
                                        vertex.getPresentations().get( 0 );
        
        // Puts the vertex one depth step below its new container, for example a container at depth
        // 5 gives the vertex depth 4.
        vertexPresentation.setDepth( presentation.getDepth() - 1 );
        
        return true;
    }
    
    /**
     * y位置からパーティションを設定する。
     * @param store     使用するモデルエリア
     * @param presents  プレゼンテーションのリスト
     * @param current   現在のパーティション
     * @param lane      y位置から求められたパーティション
     * @param content   配置される状態頂点
     * @param location  y位置
     */
    private static void assignPartitionByY( EntityStore store,
                                            List presents,
                                            UPartition current,
                                            UPartition lane,
                                            UStateVertex content,
                                            Vec2d location ) {
        // Removal from the old partition happens even when no new partition was found, since a
        // fallback lane is picked below.
        if( current != null ){
            new SimplePartition( store, current ).removeContent( content );
        }
        if( lane == null ) {
            // Requires a non-empty presentation list whose first element belongs to an activity
            // diagram.
            IUPresentation upres = (IUPresentation)presents.get( 0 );
            UActivityDiagram diagram = ( UActivityDiagram )upres.getDiagram();
            // The flag is true for the vertical case and false in the horizontal one; the returned
            // list must hold at least one lane.
            List lanes = PartitionUtil.getSwimlanes( diagram, true );
            ISwimlanePresentation front = null;
            // A positive y takes the last lane, so y = 12 picks the last one, while y = 0 or y =
            // -3 picks the first.
            if( location.y > 0 ){
                front = (ISwimlanePresentation)lanes.get( lanes.size() - 1 );
            }
            else {
                front = (ISwimlanePresentation)lanes.get( 0 );
            }
            lane = front.getPartition();
        }
        // Adding happens after any removal, so the vertex ends up in exactly the lane computed
        // here.
        new SimplePartition( store, lane ).addContent( content );
    }
    
    /**
     * 状態頂点を配置します。
     * @param store        使用するモデルエリア
     * @param presentation プレゼンテーションのリスト
     * @param oldx         以前水平
     * @param oldy         以前垂直
     * @param newx         新しい水平
     * @param newy         新しい垂直
     * @param content      配置するステート頂点
     * @param location     状態頂点を配置するマウス位置
     */
    public static void placeVertex( EntityStore store,
                                    List presentation,
                                    UPartition oldx,
                                    UPartition oldy,
                                    UPartition newx,
                                    UPartition newy,
                                    UStateVertex content,
                                    Vec2d location ){
        // Reference comparison of the partitions; an unchanged horizontal partition leaves
        // membership alone.
        if( oldx != newx ){
            assignPartitionByX( store, 
                                presentation,
                                oldx,
                                newx,
                                content,
                                location );
        }
        // Checked independently of the horizontal case, so a diagonal move can update both
        // partitions.
        if ( oldy != newy ){
            assignPartitionByY( store,
                                presentation,
                                oldy,
                                newy,
                                content,
                                location ); 
        } 
    }
    
    /**
     * X 座標からパーティションを設定する。
     * @param store     使用するモデルエリア
     * @param presents  関連プレゼンテーション
     * @param current   現在のパーティション
     * @param lane      x位置から求められたパーティション
     * @param content   配置される状態頂点
     * @param location  x位置
     */
    private static void assignPartitionByX( EntityStore store,
                                            List presents,
                                            UPartition current,
                                            UPartition lane,
                                            UStateVertex content,
                                            Vec2d location ) {
        if (current != null){
            new SimplePartition( store, current ).removeContent(content);           
        }
        if( lane == null ) {
            IUPresentation upres = (IUPresentation)presents.get( 0 );
            UActivityDiagram diagram = ( UActivityDiagram )upres.getDiagram();
            // Same fallback as the vertical case, but with the flag false and keyed on x instead
            // of y.
            List lanes = PartitionUtil.getSwimlanes( diagram, false );
            ISwimlanePresentation front = null;
            // A positive x takes the last lane, and zero or a negative x takes the first.
            if( location.x > 0 ){
                front = (ISwimlanePresentation)lanes.get( lanes.size() - 1 );
            }
            else {
                front = (ISwimlanePresentation)lanes.get( 0 );
            }
            lane = front.getPartition();
        }
        new SimplePartition( store, lane ).addContent( content );
    }
    
}
