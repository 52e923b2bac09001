/*
 * Resizes, and usually moves, one diagram presentation. Callers set the target, new size, new
 * location, movement, line points and enclosed presentations through the setters, then call
 * execute. When no target was set, execute takes the single selected rectangle or line of the
 * current diagram view. After checking size and points, it resizes the element by the rules for
 * its presentation kind and diagram kind, inside one transaction when useTransaction is set. It
 * then moves the element and refreshes attached clients, sequence-diagram message order and
 * lifelines, combined-fragment operands and line geometry. Errors are logged and shown in a
 * dialog, and only a transaction error sets the flag read by hasFailed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCombinedFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * 矩形のリサイズ情報を保持するコマンドクラス
 * ロケーションを変更する場合はこのクラスが使用される。
 * 
 */
public class ResizeCommand extends AbstractCommand{
    /**
     * Shared by all instances; both error paths in execute write to it before the dialog is shown.
     */
    private static final Logger logger = LoggerFactory.getLogger(ResizeCommand.class);
    
    ////////////////////////////////////////////////////////
    // メンバ変数
    ////////////////////////////////////////////////////////
    
    /**
     * 対象となるRectPresentation
     */
    protected IRectPresentation rectPresentation = null;
    
    /**
     * 対象となるLinePresentation
     */
    protected ILinePresentation linePresentation = null;
    
    /**
     * 変更後の幅
     */
    protected double newWidth = 0.0;
    
    /**
     * 変更後の高さ
     */
    protected double newHeight = 0.0;
    
    /**
     * 変更後の位置
     */
    protected Pnt2d newLocation = null;
    
    /**
     * LinePresentationがある場合の再計算用ポイント配列
     */
    protected Pnt2d[] points = null;
    
    /**
     * 再計算用startIndex
     */
    protected int startIndex = 0;
    
    /**
     * 再計算用endIndex
     */
    protected int endIndex = 0;
    
    /**
     * 移動量
     */
    private Vec2d movement;
    
    /**
     * 包括する要素のリスト
     */
    private List presentations = new ArrayList(0);

    /**
     * リサイズに失敗したかを示すフラグ
     */
    private boolean failed = false;
    
    ////////////////////////////////////////////////////////
    // メンバメソッド
    ////////////////////////////////////////////////////////
    
    ////////////////////////////////////
    // セッタ
    ////////////////////////////////////
    
    /**
     * {@link IUPresentation}をセットする。
     *
     * @param pre IUPresentation
     */
    public void setPresentation(final IUPresentation pre){
        // Each call fills at most one of the two target fields and ignores any other presentation
        // type. A second call with the other kind leaves both fields set, and execute then resizes
        // both the rectangle and the line.
        if(pre instanceof IRectPresentation){
            rectPresentation = (IRectPresentation)pre;
        }else if(pre instanceof ILinePresentation){
            linePresentation = (ILinePresentation)pre;
        }
    }
    
    /**
     * 情報を元に新しいサイズをセットする。
     *
     * @param newWidth サイズ変更後の幅
     * @param newHeight サイズ変更後の高さ
     */
    public void setNewSize(final double newWidth, final double newHeight) {
        // execute treats a zero in either dimension as no size given. A polyline with a zero
        // dimension is skipped entirely. A rectangle with a zero dimension still goes through the
        // resize steps if a non-polyline line with points is also set.
        this.newWidth = newWidth;
        this.newHeight = newHeight;
    }
    
    /**
     * LinePresentationの場合の再計算用のポイントをセットする。
     *
     * @param points ポイントの配列
     * @param start 始点のインデックス
     * @param end 終点のインデックス
     */
    public void setPoints(final Pnt2d[] points, final int start, final int end) {
        // The array reference is stored as given. execute reads only points[startIndex] and
        // points[endIndex] and passes them to reSize for a non-polyline line, so both indices must
        // lie inside the array.
        this.points = points;
        this.startIndex = start;
        this.endIndex = end;
    }
    
    /**
     * 新しい位置をセットする。 
     *
     * @param p 変更後の位置情報を持つ点
     */
    public void setNewLocation(final Pnt2d p) {
        // Polylines need this value because their bounds are built from it. So do state vertices
        // that sit in a partition of an activity diagram, because its x and y are read there
        // without a check. For other rectangles a null location only skips the move step.
        newLocation = p;
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
	public void execute() {
        // The store comes from the current project and is handed to SimpleUmlUtil before the null
        // check. Without a store nothing is resized, and failed stays false.
        final EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleUmlUtil.setEntityStore(doc);
        if(doc == null){
            return;
        }
        
        // Every Exception, including those rethrown from the transaction block below, ends in a
        // log entry and an error dialog, so no Exception leaves execute.
        try{
            //まず対象となるPresentationがあるかどうか調べる
            if(rectPresentation == null && linePresentation == null){
                //最新のスクリーンを取得する
                final DiagramView view = AppContext.application.getCurrentDiagramView();
                // With no explicit target the command uses the live selection of the current view.
                // If there is no view, both targets stay null and the size guard further down
                // returns.
                if(view != null){
                    final UPresentation[] pres = view.getSelectedPresentations();
                    //対象となるUPresentationがないか二つ以上存在する場合は
                    //処理を行わない。
                    if(pres == null ||
                       pres.length != 1 ||
                       ((pres[0] instanceof IRectPresentation) == false &&
                       (pres[0] instanceof ILinePresentation) == false)){
                        return;
                    }
                    
                    //LineかRectangleに当てはまるPresentationをキャストして取得する
                    if((pres[0] instanceof IRectPresentation)){
                        // A presentation that implements both interfaces is taken as a rectangle,
                        // the same order setPresentation uses.
                        rectPresentation = (IRectPresentation)pres[0];
                    }else if((pres[0] instanceof ILinePresentation)){
                        linePresentation = (ILinePresentation)pres[0];
                    }
                }
            }
            
            //LinePresentationの場合のポイントの数を比較する
            if(linePresentation instanceof IPolyLinePresentation){
                // A polyline needs both dimensions because its new bounds come from newLocation,
                // newWidth and newHeight rather than from the points array.
                if(newWidth == 0.0 || newHeight == 0.0){
                    return;
                }
            }else if((rectPresentation == null || newWidth == 0.0 || newHeight == 0.0) &&
                    (linePresentation == null || points.length == 0)){
                // Example: a rectangle with newWidth 0 and no line returns here. A non-polyline
                // line with three points passes even with no size set, and so does a zero-size
                // rectangle when such a line is also present.
                return;
            }
            // Whatever the transaction block lets through is passed on unchanged, so only the
            // outer catch handles it.
            try{
            //ここまでで問題がなければリサイズを実行する
                try{
                    // useTransaction comes from AbstractCommand. When it is set, all model changes
                    // below form one transaction, which is ended after the line step or aborted in
                    // either catch.
                    if(useTransaction){
                        doc.beginTransaction();
                    }
                    
                    // The bounds are captured before any change so that the later
                    // adjustAttachedClients calls can compare the old rectangle with the resized
                    // one. In a line-only resize this stays null and is never read.
                    Rectangle2d oldBounds = null;
                    if (rectPresentation != null) {
                        oldBounds = rectPresentation.getBoundsRect();
                    }
                    
                    //RectPresentationの場合
                    if(rectPresentation instanceof IStateVertexPresentation){
                        //Activity Diagram用の処理(Presentationをキャストする)
                        final IStateVertexPresentation svp =
                            (IStateVertexPresentation)rectPresentation;                       
                        
                        //現在のダイアグラムを取得する
                        final UDiagram diagram = getCurrentDiagram();
                        // Only activity diagrams get the partition checks. In any other diagram
                        // the state-vertex kind alone chooses the sizing rule.
                        if(diagram instanceof UActivityDiagram){
                            //Activity Diagramの場合(Diagramをキャストする)
                            final UActivityDiagram ad =  (UActivityDiagram)diagram;
                            
                            //Partitionを取得する
                            final UPartition partition  = PartitionUtil.getPartition(ad,rectPresentation.getModel(),false);
                            // The two lookups differ only in the boolean flag passed to
                            // PartitionUtil. Each partition found is checked on its own, so both
                            // blocks can run for one resize and call setSize twice, possibly with
                            // different flags.
                            final UPartition partition2 = PartitionUtil.getPartition(ad,rectPresentation.getModel(),true);
                            
                            //Partitionが存在する場合
                            if(partition != null){
                                // The partition's first presentation serves as its swimlane, and
                                // that swimlane's getMaxX and getMaxY bound the new right and
                                // bottom edges.
                                final ISwimlanePresentation swimm =
                                    (ISwimlanePresentation)partition.getPresentations().get(0);
                                //Diagram全体のなかで最大の値を取得する
                                final double maxWidth = swimm.getMaxX();
                                //変更後の位置がはみ出さないかをチェックする。
                                final double datX = newLocation.x+newWidth;
                                final double maxHeight = swimm.getMaxY();
                                final double datY = newLocation.y + newHeight;
                                // Example: newLocation.x 300 and newWidth 120 give datX 420. With
                                // getMaxX at 400 the element overflows, so it is moved first and
                                // resized with the flag true, unless it reports itself
                                // swimlane-independent, in which case it is resized with false.
                                if((datX > maxWidth || datY > maxHeight)
                                        && !(rectPresentation instanceof SwimlaneIndependentPresentation
                                                && ((SwimlaneIndependentPresentation)rectPresentation).isSwimlaneIndependent())){ //Diagramからはみ出す場合
                                    //PresentationをPartitionから取り除く
                                    rectPresentation.setLocation(newLocation);
                                    //サイズも変更する
                                    svp.setSize(newWidth,newHeight,true);
                                }else{ //Diagramからはみ出さない場合
                                    //サイズも変更する
                                    svp.setSize(newWidth,newHeight,false);
                                }
                            }
                            
                            //Partitionが存在する場合
                            if(partition2 != null){
                                final ISwimlanePresentation swimm =
                                    (ISwimlanePresentation)partition2.getPresentations().get(0);
                                //Diagram全体のなかで最大の値を取得する
                                final double maxWidth = swimm.getMaxX();
                                //変更後の位置がはみ出さないかをチェックする。
                                final double datX = newLocation.x+newWidth;
                                final double maxHeight = swimm.getMaxY();
                                final double datY = newLocation.y + newHeight;
                                // This is the same bounds test as for the first partition, but
                                // only the setSize flag depends on it. No location is set here;
                                // the general location step further down applies it.
                                if((datX > maxWidth || datY > maxHeight)
                                        && !(rectPresentation instanceof SwimlaneIndependentPresentation
                                                && ((SwimlaneIndependentPresentation)rectPresentation).isSwimlaneIndependent())){ //Diagramからはみ出す場合
                                    //サイズも変更する
                                    svp.setSize(newWidth,newHeight,true);
                                }else{ //Diagramからはみ出さない場合
                                    //サイズも変更する
                                    svp.setSize(newWidth,newHeight,false);
                                }
                            }
                            
                            //Partitionが存在しない場合
                            if(partition == null && partition2 == null){
                                // When there is no partition, an object flow state in a data flow
                                // diagram gets a lower width bound if it carries the data-store
                                // tagged value. Every other state vertex takes the requested size
                                // directly.
                                if(svp instanceof IObjectFlowStatePresentation
                                        && ObjectFlowStateUtil.isDataFlowDiagram(
                                                getCurrentDiagram())){
                                    IObjectFlowStatePresentation ofsp = (IObjectFlowStatePresentation)svp;
                                    if(ofsp.getIDTaggedValueForDataStore() != null){
                                        // Example: newWidth 60 with getMinWidth 80 becomes 80. The
                                        // field itself is overwritten, so any later read of
                                        // newWidth in this run, such as the polyline bounds, sees
                                        // 80.
                                        newWidth = Math.max(newWidth, svp.getMinWidth());
                                        svp.setSize(newWidth, newHeight, false);
                                    }else{
                                        //サイズも変更する
                                        svp.setSize(newWidth,newHeight,false);
                                    }
                                }else{
                                    //サイズも変更する
                                    svp.setSize(newWidth,newHeight,false);
                                }
                            }
                        }else
                        if(svp instanceof IInitialStatePresentation ||
                                svp instanceof IFinalStatePresentation  ||
                                svp instanceof IShallowHistoryPresentation ||
                                svp instanceof IDeepHistoryPresentation ||
                                svp instanceof IJunctionPointPresentation ||
                                svp instanceof IChoicePresentation){
                            //状態に付随するアイコンの場合
                            //四角であることを確定するため、widthとheightのうち
                            //小さいほうに合わせる。
                            double aline = 0.0;
                            // Example: a request of 40 by 30 becomes 30 by 30. When both sides are
                            // equal, the width is taken, which is the same value.
                            if(newWidth > newHeight){
                                aline = newHeight;
                            }else{
                                aline = newWidth;
                            }
                            
                            svp.setSize(aline,aline,false);
                        }else if(svp instanceof IEntryPointPresentation || 
                                svp instanceof IExitPointPresentation){
                            //状態に付随するアイコンの場合はサイズを変更しない
                        }else{
                            //アクティビティ図以外の場合
                            if(rectPresentation instanceof ICompositeStatePresentation){
                                // Orthogonal composite states keep region divider offsets. These
                                // are shifted before setSize below, so getHeight and getWidth
                                // still return the size from before this resize.
                                final ICompositeStatePresentation cState =
                                    (ICompositeStatePresentation)rectPresentation;
                                if(cState.getCompositeState().isOrthogonal()){
                                    //Regionのリサイズが行われた場合
                                    if(cState.getHorizontalRegionSize() > 1){
                                        // The offsets are shifted in a copy, and
                                        // setHorizontalRegionOffsets receives that copy.
                                        final double[] orig = cState.getHorizontalRegionOffsets();
                                        final double[] tempOrig = new double[orig.length];
                                        System.arraycopy(orig,0,tempOrig,0,orig.length);
                                        // Horizontal region offsets change only when
                                        // crossesVertically reports that the top edge moved.
                                        // Changing the height while keeping the same y leaves them
                                        // as they are.
                                        if(crossesVertically(cState)){
                                            //水平方向のりージョンを垂直方向の移動にあわせて
                                            //リサイズする。
                                            for(int i=0;i<tempOrig.length;i++){
                                                // Example: the height going from 50 to 70 while the
                                                // top edge moves up adds 20 to every offset.
                                                tempOrig[i] += newHeight - rectPresentation.getHeight();
                                                cState.setHorizontalRegionOffsets(tempOrig);
                                            }
                                        }
                                    }else if(cState.getVerticalRegionSize() > 1){
                                        //垂直方向のりージョンを水平方向の移動量にあわせて
                                        //リサイズする
                                        final double[] orig = cState.getVerticalRegionOffsets();
                                        final double[] tempOrig = new double[orig.length];
                                        System.arraycopy(orig,0,tempOrig,0,orig.length);
                                        // Vertical regions follow the same rule on the x axis.
                                        // They are shifted only when crossesHorizontally reports
                                        // that the left edge moved.
                                        if(crossesHorizontally(cState)){
                                            for(int i=0;i<tempOrig.length;i++){
                                                // Example: the width going from 200 to 160 while the
                                                // left edge moves right adds -40 to each offset.
                                                tempOrig[i] += newWidth - rectPresentation.getWidth();
                                                cState.setVerticalRegionOffsets(tempOrig);
                                            }
                                        }
                                    }
                                }
                            }
                            //サイズを変更する
                            svp.setSize(newWidth,newHeight,false);
                        }
                    }else if(rectPresentation != null){
                        //指定されたサイズが、マインドマップトピックの場合
                        if (rectPresentation instanceof IMMTopicPresentation) {
                            // Mind-map topics cannot shrink below the minimal width and height
                            // that DiagramFilter reports. Example: with a minimal width of 90, a
                            // requested 60 becomes 90, while a requested 120 is kept.
                            IMMTopicPresentation topic = (IMMTopicPresentation) rectPresentation;
                            double minimalWidth = DiagramFilter.getMinimalWidth(topic);
                            rectPresentation.setWidth(Math.max(minimalWidth, newWidth));

                            double minimalHeight = DiagramFilter.getMinimalHeight(topic);
                            rectPresentation.setHeight(Math.max(minimalHeight, newHeight));

                            // リサイズしたトピックは、オートリサイズを解除する
                            ((ILabelPresentation) rectPresentation).setAutoResize(false);

                        } else if (rectPresentation instanceof IImagePresentation
                                && ((IImagePresentation) rectPresentation).getCompositeParent() instanceof IMMTopicPresentation) {

                            // An image inside a mind-map topic is detached from its parent topic,
                            // resized and attached again, so setImagePresentation already sees the
                            // new size.
                            final IMMTopicPresentation parentTopic = (IMMTopicPresentation) ((IImagePresentation) rectPresentation)
                                    .getCompositeParent();
                            parentTopic.removeImagePresentation();
                            rectPresentation.setSize(newWidth, newHeight);
                            parentTopic.setImagePresentation((IImagePresentation) rectPresentation);
                        } else if(rectPresentation instanceof IInteractionUsePresentation){
                            //カバーする要素を更新する
                            ((SimpleInteractionUse)SimpleUmlUtil.getSimpleUml(((IInteractionUsePresentation)rectPresentation).getInteractionUse())).setNewCovered(presentations);
                        } else if (rectPresentation instanceof ICombinedFragmentPresentation) {
                            // Operand offsets are corrected only in two cases: movement.y is
                            // negative while the height grows, or movement.y is positive while the
                            // height shrinks. Other combinations keep the offsets unchanged.
                            ICombinedFragmentPresentation comb = (ICombinedFragmentPresentation) rectPresentation;
                            // 新旧の値に合わせて、オペランド間距離を修正する
                            if ((movement.y < 0 && comb.getHeight() < newHeight) || (movement.y > 0  && comb.getHeight() > newHeight)) {
                                // Operand offsets are numbered from 1, so the loop covers offsets
                                // 1 through size(). Example: a movement.y of -15 adds 15 to each
                                // of them before the new size is set.
                                for (int i = 0; i < comb.getOperandOffsets().size(); i++) {
                                    comb.setOperandOffset(i + 1, comb.getOperandOffset(i + 1) - movement.y);
                                }
                            }
                            // リサイズを実施する
                            comb.setSize(newWidth, newHeight);
                        }else if(rectPresentation instanceof IStateInvariantPresentation){
                            // The state invariant receives the size first and is then asked to
                            // resize itself from it.
                            rectPresentation.setSize(newWidth, newHeight);
                            ((IStateInvariantPresentation)rectPresentation).resize();
                        }else if (rectPresentation instanceof ILabelPresentation
                                && (((ILabelPresentation) rectPresentation).getCompositeParent() instanceof ITransitionPresentation
                                || ((ILabelPresentation) rectPresentation).getCompositeParent() instanceof ITemplateBindingPresentation)) {
                            // 遷移・テンプレートバインディングの名前ラベルの場合
                            ILabelPresentation label = (ILabelPresentation) rectPresentation;
                            label.setAutoResize(false);
                            Vec2d locMov = label.getLocalMovement();
                            // The label's local movement shifts by half the movement. Example: a
                            // movement of (10, 4) adds (5, 2). The location step further down does
                            // not move these labels.
                            label.setLocalMovement(new Vec2d(locMov.x + (movement.x / 2), locMov.y + (movement.y / 2)));
                            
                            // リサイズを実施する
                            rectPresentation.setSize(newWidth, newHeight);
                            // After the resize, the owning path refreshes its name presentation,
                            // and a template binding also refreshes its bound-info presentation.
                            IPathPresentation path = (IPathPresentation) label.getCompositeParent();
                            path.updateNamePresentation();
                            if (((ILabelPresentation) rectPresentation).getCompositeParent() instanceof ITemplateBindingPresentation) {
                                ITemplateBindingPresentation temp = (ITemplateBindingPresentation) ((ILabelPresentation) rectPresentation)
                                        .getCompositeParent();
                                temp.updateBoundInfoPresentation();
                            }
                        } else if(rectPresentation instanceof ILabelPresentation
                                && (((ILabelPresentation)rectPresentation).getCompositeParent() instanceof IMMLinkPresentation)) {
                            // リンクトピック	
                            ILabelPresentation label = (ILabelPresentation) rectPresentation;
                            // Unlike transition labels, link name labels keep their local
                            // movement, and the location step below does move them.
                            label.setAutoResize(false);
                            rectPresentation.setSize(newWidth, newHeight);
                            IMMLinkPresentation path = (IMMLinkPresentation) label.getCompositeParent();
                            path.updateNamePresentation();
                        } else {
                            // Any other rectangle just takes the requested size; follow-up work
                            // for specific kinds happens in the chain after the location step.
                            rectPresentation.setSize(newWidth, newHeight);
                        }
                    }
                    
                    // The location is applied after sizing and only when one was supplied. A root
                    // mind-map topic and transition or template-binding labels keep their place.
                    if (newLocation != null && rectPresentation != null) {
                        // ロケーションをセット
                        if (rectPresentation instanceof IMMTopicPresentation) {
                            if (!((IMMTopicPresentation) rectPresentation).isRoot()) {
                                rectPresentation.setLocation(newLocation);
                            }
                        } else if (rectPresentation instanceof ILabelPresentation
                                && (((ILabelPresentation) rectPresentation).getCompositeParent() instanceof ITransitionPresentation
                                || ((ILabelPresentation) rectPresentation).getCompositeParent() instanceof ITemplateBindingPresentation)) {
                            // 遷移の名前ラベルは、移動させない
                        } else if (rectPresentation instanceof ILabelPresentation
                                && (((ILabelPresentation) rectPresentation).getCompositeParent() instanceof IMMLinkPresentation)) {
                            // リンクの名前ラベル	
                            rectPresentation.setLocation(newLocation);
                        } else {
                            rectPresentation.setLocation(newLocation);
                        }
                    }
                    
                    // Mind-map topics start a layout of their diagram instead of the label
                    // follow-up. Every other label loses auto resize here, even when a branch
                    // above already turned it off.
                    if (rectPresentation instanceof IMMTopicPresentation) {
                        ((UMindMapDiagram) rectPresentation.getDiagram()).startLayout();
                    } else if(rectPresentation instanceof ILabelPresentation){
                        // オートリサイズを解除する
                        ((ILabelPresentation)rectPresentation).setAutoResize(false);
                        // For a combined fragment, the enclosing operand is refreshed first, and
                        // then its operands are rebuilt from the list given to setPresentations.
                        if (rectPresentation instanceof ICombinedFragmentPresentation) {
                            // 操作情報の更新を行う
                            updateEnclosingFragments((ILabelPresentation) rectPresentation);
                            // プレゼンテーションの情報を元に含有情報を更新する
                            rebuildOperandContents((ICombinedFragmentPresentation) rectPresentation);
                        } else if (rectPresentation instanceof IInteractionUsePresentation) {
                            // An interaction use is sized a second time here, after its enclosing
                            // fragments are updated. Its gates are then shifted by movement.x, so
                            // movement must be set for this kind.
                            updateEnclosingFragments((IInteractionUsePresentation)rectPresentation);
                            // サイズを変更する
                            rectPresentation.setSize(newWidth, newHeight);
                            IInteractionUsePresentation iuPres = (IInteractionUsePresentation)rectPresentation;
                            // 接続しているゲートを水平方向に調整する
                            iuPres.updateGatesHorizontally(movement.x);
                        } else if(rectPresentation instanceof IFramePresentation) {
                            // フレームを水平移動させた場合子要素の水平位置移動させる
                            if (movement != null) {
                                ((FramePresentation)rectPresentation).updateGatesHorizontally(movement.x);
                            }
                            ((IFramePresentation) rectPresentation).adjustAttachedClients(oldBounds,
                                    rectPresentation.getBoundsRect());
                        }
                    }
                    
                    // Only the first matching kind runs, and order matters when a type implements
                    // several of these interfaces. For example, a requirement is caught inside the
                    // classifier branch and only resized.
                    if (rectPresentation instanceof IActivationPresentation) {
                        ((IActivationPresentation)rectPresentation).resize();
                    }else if(rectPresentation instanceof ITerminationPresentation) {
                        ((ITerminationPresentation)rectPresentation).adjustLifeline();
                    }else if(rectPresentation instanceof IClassifierPresentation) {
                        if(rectPresentation instanceof IRequirementPresentation){
                            ((ILabelPresentation)rectPresentation).resize();
                        }else{
                            ((IClassifierPresentation)rectPresentation).adjustAttachedClients(oldBounds, rectPresentation.getBoundsRect());
                            // This subclass hook runs after attached clients are adjusted and does
                            // nothing in this class.
                            onClassifierResized((IClassifierPresentation)rectPresentation);
                        }
                    }else if(rectPresentation instanceof IPartPresentation) {
                        ((IPartPresentation)rectPresentation).adjustAttachedClients(oldBounds, rectPresentation.getBoundsRect());
                        ((ILabelPresentation)rectPresentation).resize();
                    }else if(rectPresentation instanceof IActionStatePresentation || 
                            rectPresentation instanceof ISubactivityStatePresentation) {
                        ((ILabelPresentation)rectPresentation).adjustAttachedClients(oldBounds, rectPresentation.getBoundsRect());
                        ((ILabelPresentation)rectPresentation).resize();
                    }else if(rectPresentation instanceof ICompositeStatePresentation) {
                        ((ICompositeStatePresentation)rectPresentation).adjustAttachedClients(oldBounds, rectPresentation.getBoundsRect());
                        ((ICompositeStatePresentation)rectPresentation).resize();
                    } else if(rectPresentation instanceof INotePresentation || 
                              rectPresentation instanceof IUseCasePresentation || 
                              rectPresentation instanceof IObjectClassPresentation || 
                              (rectPresentation instanceof ITextPresentation && (rectPresentation instanceof IMMTopicPresentation) == false) ||
                              rectPresentation instanceof IObjectPresentation ||
                              rectPresentation instanceof IObjectFlowStatePresentation){
                        ((ILabelPresentation)rectPresentation).resize();
                    } else {
                        // This hook is also reached with null when only a line is resized, because
                        // no instanceof test matches null.
                        this.onRectResized(rectPresentation);
                    }
                    
                    //シーケンス図の場合はメッセージの前後関係を更新する
                    if(getCurrentDiagram() instanceof USequenceDiagram){
                        // This runs for any target in a sequence diagram, not only activations, so
                        // lifelines are adjusted after every resize there.
                        updateActivationMessages(doc);
                    }
                    
                    //LinePresentationがあればそれに合わせてリサイズする
                    if(linePresentation instanceof IPolyLinePresentation){
                        // A polyline is fitted to the rectangle built from newLocation and the new
                        // size, so newLocation must be set. Other lines are rebuilt from the two
                        // chosen points.
                        final IPolyLinePresentation poly = (IPolyLinePresentation)linePresentation;
                        poly.setBoundRect(newLocation.x,newLocation.y,newWidth,newHeight);
                    }else if(linePresentation != null){
                        linePresentation.reSize(points[startIndex],points[endIndex]);
                    }
                    // This is reached only when every step succeeded. Any exception skips it and
                    // lands in a catch that aborts instead.
                    if(useTransaction){
                        doc.endTransaction();
                    }
                    
                } catch(final BadTransactionException bte){
                    // A transaction error stops here. It is logged, shown, the transaction is
                    // aborted if one was begun, and failed is set so callers can check hasFailed,
                    // after which execute returns normally.
                    logger.error("error has occurred", bte);
                    MessageDialogs.showException(bte);
                    if(useTransaction){
                        doc.abortTransaction();
                    }
                    failed  = true;
                } catch(final Exception ee){
                    // Other exceptions abort the transaction and are rethrown to the outer
                    // handler, which logs and shows them but leaves failed false.
                    if(useTransaction){
                        doc.abortTransaction();
                    }
                    throw ee;
                }
            }catch(Throwable e){
                throw e;
            }
        }catch(final Exception e){
            logger.error("error has occurred", e);
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * クラスパッケージがリサイズされたときに呼び出されるメソッド。
     * @param classifierPre IClassifierPresentation
     */
    protected void onClassifierResized(final IClassifierPresentation classifierPre) {
    }
    
    /**
     * {@link IRectPresentation}がリサイズされたときに呼び出されるメソッド。
     * @param rect IRectPresentation
     */
    protected void onRectResized(final IRectPresentation rect) {
    }
    
    ////////////////////////////////////////////////////////
    // 垂直方向にまたがっているかを調べるメソッド
    ////////////////////////////////////////////////////////
    private boolean crossesVertically(final IRectPresentation rect){
        // Returns true when the top edge moved up while growing or down while shrinking. Example:
        // minY 100 and height 50 against new y 80 and new height 70 give true. A new y of 100
        // gives false whatever the height, and a null newLocation gives false.
        if(newLocation != null &&
                (((newLocation.y < rect.getMinY()) && (newHeight > rect.getHeight())) ||
                ((newLocation.y > rect.getMinY()) && (newHeight < rect.getHeight())))) {
            return true;
        }else{
            return false;
        }
    }
    
    ////////////////////////////////////////////////////////
    // 水平方向にまたがっているかを調べるメソッド
    ////////////////////////////////////////////////////////
    private boolean crossesHorizontally(final IRectPresentation rect){
        // Applies the same test on the x axis. Example: minX 40 and width 200 against new x 60 and
        // new width 180 give true, since the left edge moved right while the rectangle narrowed.
        if(newLocation != null &&
                (((newLocation.x < rect.getMinX()) && (newWidth > rect.getWidth())) ||
                ((newLocation.x > rect.getMinX()) && (newWidth < rect.getWidth())))) {
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 操作情報を更新する
     * @param lp 操作
     */
    private void updateEnclosingFragments(ILabelPresentation lp) {
        // Callers pass only interaction uses and combined fragments. For any other label, cfp and
        // oldOpe would stay null.
        ICombinedFragmentPresentation cfp = null;
        UInteractionOperand oldOpe = null;
        if (lp instanceof IInteractionUsePresentation) {
            cfp = ((IInteractionUsePresentation) lp).getParentCombinedFragment();
            // The enclosing operand is read before the child command runs, so the command receives
            // the operand from before the change.
            oldOpe = ((UInteractionUse) lp.getModel()).getEnclosingOperand();
        } else if (lp instanceof ICombinedFragmentPresentation) {
            cfp = ((ICombinedFragmentPresentation) lp).getParentCombinedFragment();
            oldOpe = ((UCombinedFragment) lp.getModel()).getEnclosingOperand();
        }
        // The fragment is always set. Operand and parent presentation are added only when the
        // element lies in a parent combined fragment; otherwise the command gets just the
        // fragment.
        SetEnclosingCombinedFragmentsCommand cmd = new SetEnclosingCombinedFragmentsCommand();
        cmd.setFragment((UInteractionFragment) lp.getModel());
        if (cfp != null) {
            cmd.setOperand(oldOpe);
            cmd.setPresentation(cfp);
        }
        // The child command is handed to callCommand, inherited from AbstractCommand, rather than
        // executed directly here.
        callCommand(cmd);
    }
    
    /**
     * オペランドに含まれる要素をプレゼンテーション情報に従い更新する.
     * @param cfp フラグメント
     * @see ResizeCommand#execute()
     */
    private void rebuildOperandContents(ICombinedFragmentPresentation cfp) {
        // Membership is rebuilt from scratch. The operands' child elements, the covered classifier
        // roles and the presentation's sub-elements are all cleared before the list is walked.
        SimpleCombinedFragment sCombFrag = (SimpleCombinedFragment) SimpleUmlUtil.getSimpleUml((UCombinedFragment) cfp.getModel());
        sCombFrag.removeAllChildElementsInOperands();
        sCombFrag.removeAllCovered();
        cfp.removeAllSubElements();
        // Each element is placed by its y position. Messages and interaction fragments go into the
        // operand chosen by findOperandAt and become sub-elements, classifier roles become covered
        // by the whole fragment, and anything else is dropped. An empty list leaves the fragment
        // empty.
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation iup = (IUPresentation) presentations.get(i);
            // The operand is looked up for every element, but the result is not used for a
            // classifier role.
            UInteractionOperand uOperand = this.findOperandAt(cfp, iup);
            if (iup instanceof IMessagePresentation) {
                UMessage ucm = (UMessage) iup.getModel();
                ((SimpleInteractionOperand) SimpleUmlUtil.getSimpleUml(uOperand)).addMessage(ucm);
                cfp.addSubElement((IMessagePresentation) iup);
            } else if (iup.getModel() instanceof UInteractionFragment) {
                UInteractionFragment frag = (UInteractionFragment) iup.getModel();
                ((SimpleInteractionOperand) SimpleUmlUtil.getSimpleUml(uOperand)).addFragment(frag);
                cfp.addSubElement((ILabelPresentation) iup);
            } else if (iup instanceof IClassifierRolePresentation) {
                sCombFrag.addCovered((UClassifierRole) iup.getModel());
            }
        }
    }
    
    /**
     * IUPresentationの位置にあるCombinedFragmentのオペランドを返す.
     * @param cfp IUPresentation所属のCombinedFragment
     * @param iup オペランドを返したいIUPresentation
     * @return 引数iupの位置にあるオペランド
     * @see ResizeCommand#rebuildOperandContents(ICombinedFragmentPresentation)
     */
    private UInteractionOperand findOperandAt(ICombinedFragmentPresentation cfp, IUPresentation iup) {
        // y is the first judge point of a message or the top of a fragment label; any other kind
        // keeps y at 0.
        Pnt2d pnt = cfp.getLocation();
        double y = 0d;
        int operandNum = 0;
        if (iup instanceof IMessagePresentation) {
            y = ((IMessagePresentation) iup).getPointsForJudge()[0].y;
        } else if (iup.getModel() instanceof UInteractionFragment) {
            y = ((ILabelPresentation) iup).getLocation().y;
        }
        // Offsets are relative to the fragment's top, and band i runs from offset i+1 to offset
        // i+2, with a zero end offset treated as open-ended. Example: with top 100 and offsets 20,
        // 60 and then 0, y 150 lies in 120 to 160 and gives operand 1, while y 170 falls in the
        // open band above 160 and gives operand 2.
        for (int i = 0; i < cfp.getOperandOffsets().size(); i++) {
            double startY = cfp.getOperandOffset(i + 1);
            double endY = cfp.getOperandOffset(i + 2);
            if (y > pnt.y + startY && (endY == 0 || y < pnt.y + endY)) {
                operandNum = i + 1;
                break;
            }
        }
        // When y matches no band, including a y exactly on a boundary, operandNum stays 0 and the
        // first operand is returned.
        return (UInteractionOperand) ((UCombinedFragment) cfp.getModel()).getOperands().get(operandNum);
    }
    
    ////////////////////////////////////////////////////////
    // ダイアグラムからモデルの参照を取得するメソッド
    ////////////////////////////////////////////////////////
    private UDiagram getCurrentDiagram(){
        //現在のViewからダイアグラムを取得する
        if(AppContext.application != null){
            // Returns null when there is no application or no open view, so instanceof tests on
            // the result are simply false.
            final DiagramView dView = AppContext.application.getCurrentDiagramView();
            if(dView != null){
                return dView.getDiagram();
            }
        }
        return null;
    }
    
    //シーケンス図でのリサイズ後にメッセージの前後関係を更新する
    private void updateActivationMessages(final EntityStore doc){
        // Only an activation that has an activator message re-links messages, and that message's
        // first presentation is used as its presentation.
        if(rectPresentation instanceof IActivationPresentation){
            final UMessage activator =
                ((IActivationPresentation)rectPresentation).getActivator();
            if(activator != null){
                //起動メッセージのプレゼンテーションを取得する
                final IMessagePresentation messagePre =
                    (IMessagePresentation)activator.getPresentations().get(0);
                //分岐メッセージの場合は前後関係を更新しない
                if(!messagePre.isBranchMessage()){
                    // Branch messages are skipped. For any other message, the neighbours are
                    // looked up on the activation the message starts from, around the y of its
                    // first point.
                    final IActivationPresentation activation =
                        (IActivationPresentation)messagePre.getSourcePresentation();
                    
                    //メッセージの始点のY座標
                    final double y = messagePre.getAllPoints()[0].y;
                    
                    //上に配置されたプレゼンテーションを検知する
                    final IMessagePresentation topPre =
                        activation.getTopOutMessage(y);
                    
                    //下側に配置されたプレゼンテーションを検知する
                    final IMessagePresentation bottomPre =
                        activation.getBottomOutMessage(y);
                    
                    //前後のメッセージを再設定する
                    final SimpleMessage sm =
                        new SimpleMessage(doc,activator);
                    // The activator's predecessor and successor are reset to the nearest outgoing
                    // messages above and below, with null where there is none.
                    sm.resetPredecessorAndSuccessor(
                            topPre != null ? topPre.getMessage():null,
                            bottomPre != null ? bottomPre.getMessage() : null);
                }
            }
        }
        // Lifelines are adjusted after every resize in a sequence diagram, whatever kind of
        // element was resized.
        LifelineUtil.adjustLifelines((USequenceDiagram)getCurrentDiagram());
    }
    
    /**
     * ダイアグラムにサイズ変更時の包括要素がある場合に、移動量をセットします。
     * @param vec 移動量
     */
    public void setMovement(Vec2d vec) {
        // Combined fragments use its y to correct operand offsets, and transition labels shift
        // their local movement by half of it. Interaction uses and frames shift their gates by its
        // x, and only the frame path checks it for null.
        this.movement = vec;
    }
    
    /**
     * ダイアグラムにサイズ変更時の包括要素がある場合に、包括する要素のリストをセットします。
     * @param list 包括要素のリスト
     */
    public void setPresentations(List list) {
        // The list replaces the empty default and is read as given for interaction-use coverage
        // and combined-fragment rebuilding, where every element is cast to IUPresentation.
        this.presentations = list;
    }

    /**
     * リサイズ処理中に例外が発生し、リサイズに失敗した場合にtrueを返す。
     * @return リサイズに失敗した場合true
     */
    public boolean hasFailed() {
        // Returns true only after a BadTransactionException. An early return or any other
        // exception leaves it false.
        return failed;
    }
}
