/*
 * Lets the user drag the handles of a generalization or containment line that shares a bundled
 * trunk with sibling lines. It previews the change with temporary ArrowLine knobs and commits it
 * as one command. onPress reads the relation from the pressed node and builds the knobs: one for
 * the shared group (group source end, bundled point, bundled point) and, depending on the pressed
 * handle, one per group member or one for this relation only. mouseDragged edits knob vertices in
 * place, keeping shared coordinates in step across knobs and clamping ends to the parent or child
 * label. mouseReleased reads the final points back from the knobs, executes a ModSharedPntsCommand
 * and calls reset, which discards the knobs; the knobs list is the state shared by these steps and
 * must be filled by onPress first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ModSharedPntsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ArrowLine;
import unnamed.CommandEvent;

/**
 * 多重度関係の共有化Mode
 */
public class SharedStyleRelationMode extends RelationStrategy {
    
    private static final Logger logger = LoggerFactory.getLogger(
        JP.co.obnevio.caddies.jomt.jcontrol.mode.SharedStyleRelationMode.class);
    /**
     * 多重度関係
     */
    private IBinaryRelationPresentation presentation;

    /**
     * ノブ
     */
    private List knobs = new ArrayList();
    
    /**
     * 初期化処理を行います。<br>
     */
    @Override
    protected void onPress(){
        //インスタンス変数の設定
        presentation = (IBinaryRelationPresentation)((PresentationHolder)targetNode.getHolder()).getPresentation();
        //ノブ出力
        createKnobs();
    }
    
    /**
     * ノブを作成し、ドローイングレイヤ―に追加します。<br>
     */
    private void createKnobs(){
        // The pressed handle fixes the knob layout that mouseDragged and mouseReleased rely on:
        // the first knob added is the group knob for endpoint 0, 1, 2 and bend 0, 1, and this
        // relation's own knob for endpoint 3 and bend 2. endpointIndex is tested first, so the
        // bend branches run only when endpointIndex is none of 0 to 3.
        if(endpointIndex == 0){ //始点の場合
            //新規ノブ作成
            ArrowLine arrowLine = createSharedGroupKnob();
            knobs.add(arrowLine);
        }
        else if(endpointIndex == 1 || endpointIndex == 2){ //始点近位か終点近位の場合
            //共有グループのノブ作成
            ArrowLine arrowLine = createSharedGroupKnob();
            knobs.add(arrowLine);
            
            //共有グループに含まれる表記のノブ作成
            List list = createSharedPresentationKnobs();
            // Member knobs are appended after the group knob, so the drag loops that start at
            // index 1 touch only member knobs.
            knobs.addAll(list);
        }
        else if(endpointIndex == 3){ //終点位置の場合
            //新規ノブ作成
            ArrowLine arrowLine = createKnob(presentation);
            knobs.add(arrowLine);
        }
        else if(bendIndex == 0){ //始点近位の場合
            //新規ノブ作成
            ArrowLine arrowLine = createSharedGroupKnob();
            knobs.add(arrowLine);
        }
        else if(bendIndex == 1){ //中間点位置の場合
            //共有グループのノブ作成
            ArrowLine arrowLine = createSharedGroupKnob();
            knobs.add(arrowLine);
            
            //共有グループに含まれる表記のノブ作成
            List list = createSharedPresentationKnobs();
            knobs.addAll(list);
        }
        else if(bendIndex == 2){ //集約・合成近位の場合
            //新規ノブ作成
            ArrowLine arrowLine = createKnob(presentation);
            knobs.add(arrowLine);
        }
        
        //ノブをドローイングレイヤ―に追加
        for(int i = 0; i < knobs.size(); i++){
            //knobを取得
            ArrowLine knob = (ArrowLine)knobs.get(i);
            //Z値設定
            knob.setLayer(3);
            
            //ドローイングレイヤ―へ
            drawingLayer.addFigure(knob);
        }
    }
    
    /**
     * Commits the drag. It starts from the relation's current source end, target end and bundled
     * point and replaces only those the pressed handle controls with the matching knob vertices.
     * It then either stores both ends as ratios of the parent and child label rectangles or, when
     * an end handle was dropped on another classifier, reconnects that end to it.
     */
    @Override
	public void mouseReleased(MouseEvent e) {
		// -1 in both indexes means no handle was grabbed, so no knobs exist and nothing is
		// committed.
		if (targetNode == null || ((endpointIndex == -1) && (bendIndex == -1))) {
			return;
		}

		// 座標セット
		lastPoint.x = coordinateConverter.toModelX(e.getX()); // X座標
		lastPoint.y = coordinateConverter.toModelY(e.getY()); // Y座標

		Pnt2d sourceEndPnt = null;
		Pnt2d targetEndPnt = null;
		Pnt2d bundledPoint = null;
		IJomtPresentation targetPresentation = null;
		ILabelPresentation parent = getParentLabel(presentation);
		ILabelPresentation child = getChildLabel(presentation);
		Rectangle2d parentRect = parent.getRect();
		Rectangle2d childRect = child.getRect();
		sourceEndPnt = presentation.getSourceEndPnt();
		targetEndPnt = presentation.getTargetEndPnt();
		// Any of these three values not overwritten below keeps the relation's current geometry;
		// for example, releasing bend 1 changes only the bundled point.
		bundledPoint = getBundledPoint2(presentation);

		// リロケートノブがクリックされた場合
		if (endpointIndex != -1) {
			switch (endpointIndex) {
			case 0: // 始点
			{
				// On the group knob, vertex 0 is the shared source end and vertex 1 the bundled
				// point.
				Pnt2d[] points = ((ArrowLine) knobs.get(0)).getPoints();
				sourceEndPnt = points[0];
				bundledPoint = points[1];
				break;
			}
			case 1: // 始点近位
			{
				Pnt2d[] points = ((ArrowLine) knobs.get(0)).getPoints();
				sourceEndPnt = points[0];
				bundledPoint = points[1];
				break;
			}
			case 2: // 終点近位
				// The bundled point comes from the group knob and the target end from this
				// relation's own knob among the member knobs.
				bundledPoint = ((ArrowLine) knobs.get(0)).getPoints()[1];
				ArrowLine aline = null;
				for (int i = 0; i < knobs.size(); i++) {
					ArrowLine knob = (ArrowLine) knobs.get(i);
					// Member knobs carry their relation as holder, and vertex 0 of such a knob is
					// built from the relation's fourth vertex, which is read here as its target
					// end.
					if (presentation.equals(knob.getHolder())) {
						aline = knob;
						break;
					}
				}
				if (aline == null) { // 対応するノブがない場合、アイテムを移動させない
					return;
				}
				targetEndPnt = aline.getPoints()[0];
				break;
			case 3: // 終点位置
				aline = null;
				for (int i = 0; i < knobs.size(); i++) {
					ArrowLine knob = (ArrowLine) knobs.get(i);
					if (presentation.equals(knob.getHolder())) {
						aline = knob;
						break;
					}
				}
				if (aline == null) { // 対応するノブがない場合、アイテムを移動させない
					return;
				}
				// For endpoint 3 the bundled point keeps the shared group's current value, because
				// only the own knob was created.
				targetEndPnt = aline.getPoints()[0];
				break;
			default:
				ErrorUtil.reportUnexpected();
			}
		}
		// 中間点のノブがクリックされた場合
		else {
			switch (bendIndex) {
			case 0: // 始点近位
			{
				Pnt2d[] points = ((ArrowLine) knobs.get(0)).getPoints();
				sourceEndPnt = points[0];
				bundledPoint = points[1];
				break;
			}
			case 1: // 中点
				// Bend 1 moves only the shared bundled point; both ends keep their current
				// positions.
				bundledPoint = ((ArrowLine) knobs.get(0)).getPoints()[1];
				break;
			case 2: // 集約・合成近位
				ArrowLine aline = null;
				for (int i = 0; i < knobs.size(); i++) {
					ArrowLine knob = (ArrowLine) knobs.get(i);
					if (presentation.equals(knob.getHolder())) {
						aline = knob;
						break;
					}
				}
				if (aline == null) { // 対応するノブがない場合、アイテムを移動させない
					return;
				}
				targetEndPnt = aline.getPoints()[0];
				break;
			default:
				ErrorUtil.reportUnexpected();
			}
		}

		// 変更実行
		ModSharedPntsCommand command = new ModSharedPntsCommand();
		command.setRelationPresentation(presentation);
		command.setBundledPoint(bundledPoint);
		// Looks up the presentation under the release position; it is compared with the parent and
		// child labels by identity.
		targetPresentation = selectPresentation(findFigures(e, getSearchKind(), true));

		// The else branch runs for every non-end handle, and for an end handle dropped back on its
		// own parent (endpoint 0) or child (endpoint 3). The then-branch handles an end handle
		// dropped somewhere else.
		if (!((endpointIndex == 0 && targetPresentation == parent)
				|| (endpointIndex == 3 && targetPresentation == child) || (endpointIndex != 0 && endpointIndex != 3))) {
			// When reconnecting, only the moved end and its new owner are set on the command, as
			// ratios that the classifier computes from the model point; the other end is not set
			// here.
			if (endpointIndex == 0 && targetPresentation instanceof IClassifierPresentation) {
				IClassifierPresentation ip = (IClassifierPresentation) targetPresentation;
				command.setSourcePresentation(ip);
				command.setSourceEnd(ip.getRatioX(sourceEndPnt.x), ip.getRatioY(sourceEndPnt.y));
			} else if (endpointIndex == 3 && targetPresentation instanceof IClassifierPresentation) {
				IClassifierPresentation ip = (IClassifierPresentation) targetPresentation;
				command.setTargetPresentation(ip);
				command.setTargetEnd(ip.getRatioX(targetEndPnt.x), ip.getRatioY(targetEndPnt.y));
			} else {
				// Dropped on nothing or on a non-classifier: an error dialog is shown, the knobs
				// are discarded and no command is run.
				reportBadLocation();
				reset();
				e.consume();
				return;
			}
		} else {
			double parentWidth = parentRect.getWidth();
			double parentHeight = parentRect.getHeight();
			double parentX = parentRect.x;
			double parentY = parentRect.y;
			double childWidth = childRect.getWidth();
			double childHeight = childRect.getHeight();
			double childX = childRect.x;
			double childY = childRect.y;
			// Ends are stored as fractions of the label rectangle. For example, a parent at x=100,
			// y=50, 200 wide and 100 high, with the source end at (150, 150), gives (0.25, 1.0);
			// the target end is computed the same way against the child.
			command.setSourceEnd((sourceEndPnt.x - parentX) / parentWidth, (sourceEndPnt.y - parentY) / parentHeight);
			command.setTargetEnd((targetEndPnt.x - childX) / childWidth, (targetEndPnt.y - childY) / childHeight);
		}

		// The command is run through executeCommand under the name "ModSharedPnts", and reset then
		// discards the preview knobs.
		executeCommand(new CommandEvent(e.getSource(), e.getID(), "ModSharedPnts", command, e.getModifiers()));
		reset();
		e.consume();
	}

    
    /**
     * リセットを行います。<br>
     */
    @Override
    protected void reset(){
        //ドローイングレイヤから削除
        drawingLayer.clear();
        
        //フラグオフ
        dragging = false;
        
        //ノブの解除
        knobs.clear();

        // The knob list must be emptied because createKnobs only appends; leftover knobs would
        // change what knobs.get(0) and the index-1 loops refer to on the next press.
        super.reset();
    }
    
    /**
     * ビューがマウスドラッグのイベントを受け取ると実行されます。<br>
     */
    @Override
    public void mouseDragged(MouseEvent e){
        // During a drag only the knob vertices change; the model is written only in mouseReleased.
        // With no target node the event is left unconsumed.
        if(targetNode == null){
            return;
        }
        
        //座標変換
        double dx = coordinateConverter.toModelX(e.getX());
        double dy = coordinateConverter.toModelY(e.getY());
        //座標をMに変換してセット
        Pnt2d newPnt = new Pnt2d(dx, dy);

        //親Labelの座標を取得
        ILabelPresentation parent = getParentLabel(presentation);
        //子Labelの座標を取得
        ILabelPresentation child = getChildLabel(presentation);
        //座標の取得
        Rectangle2d parentRect = parent.getRect();
        // The parent and child rectangles serve as clamp bounds, so ends cannot leave their
        // labels.
        Rectangle2d childRect = child.getRect();

        //リロケートノブのドラッグ時
        if(endpointIndex == 0 || endpointIndex == 3){
            //始点ノブの座標を変更
            ArrowLine arrowLine = (ArrowLine)knobs.get(0);
            //座標を変更
            Pnt2d p[] = arrowLine.getPoints();
            
            // For an end handle, vertex 0 is replaced by the cursor point and vertex 1 copies one
            // of its coordinates. The first segment shares x when the group is aligned and shares
            // y otherwise.
            if( isSharedGroupAligned() ){
                p[0] = newPnt;
                p[1].x = newPnt.x;
            }
            else {
                p[0] = newPnt;
                p[1].y = newPnt.y;
            }
            //ノブに反映
            arrowLine.setPoints(p);
        }
        else if(endpointIndex == 1 && isSharedGroupAligned() ){
            //X座標を変更
            double xx = clampX(parentRect, newPnt.x);
            //Y座標を変更
            double yy = newPnt.y;
            //ノブを取得
            ArrowLine arrowLine = (ArrowLine)knobs.get(0);
            //座標変更
            Pnt2d p[] = arrowLine.getPoints();
            // For endpoint 1 with an aligned group, the source x is clamped to the parent's
            // horizontal span, so a parent at x=100 and 200 wide with the cursor at x=350 gives
            // 300. The bundled point becomes (xx, yy), and vertex 2 takes yy.
            p[0].x = xx;
            p[1].x = xx;
            p[1].y = yy;
            p[2].y = yy;
            //ノブに反映
            arrowLine.setPoints(p);
            
            //先頭ノブ以外の座標変更
            for(int i = 1; i < knobs.size(); i++){
                //ノブを取得
                arrowLine = (ArrowLine)knobs.get(i);
                //ノブの座標変更
                p = arrowLine.getPoints();
                // Each member knob's vertex 2 meets the new bundled point (xx, yy), and vertex 1
                // takes yy so the member's last segment stays on the shared level.
                p[1].y = yy;
                //中間点
                p[2].x = xx;
                p[2].y = yy;
                //座標を反映
                arrowLine.setPoints(p);
            }
        }
        else if(endpointIndex == 1 && (! isSharedGroupAligned()) ){
            //X座標を変更
            double xx = newPnt.x;
            //Y座標を変更
            double yy = clampY(parentRect, newPnt.y);
            //ノブを取得
            ArrowLine arrowLine = (ArrowLine)knobs.get(0);
            //座標変更
            Pnt2d p[] = arrowLine.getPoints();
            // This mirrors the aligned case with the axes swapped: y is clamped to the parent's
            // vertical span and x follows the cursor.
            p[0].y = yy;
            p[1].y = yy;
            p[1].x = xx;
            p[2].x = xx;
            //ノブに反映
            arrowLine.setPoints(p);
            
            //先頭ノブ以外の座標変更
            for(int i = 1; i < knobs.size(); i++){
                //ノブを取得
                arrowLine = (ArrowLine)knobs.get(i);
                //座標を取得
                p = arrowLine.getPoints();
                p[1].x = xx;
                //中間点
                p[2].y = yy;
                p[2].x = xx;
                //座標反映
                arrowLine.setPoints(p);
            }
        }
        else if(endpointIndex == 2 && isSharedGroupAligned() ){
            //X座標を変更
            double xx = clampX(childRect, newPnt.x);
            //Y座標を変更
            double yy = newPnt.y;
            //ノブを取得
            ArrowLine arrowLine = (ArrowLine)knobs.get(0);
            //座標変更
            Pnt2d p[] = arrowLine.getPoints();
            // For endpoint 2 with an aligned group, the shared level yy follows the cursor
            // unclamped, and xx is clamped within the child label. The group knob changes only its
            // y values.
            p[1].y = yy;
            p[2].y = yy;
            
            //ノブに反映
            arrowLine.setPoints(p);
            
            //先頭ノブ以外の座標変更
            for(int i = 1; i < knobs.size(); i++){
                //ノブを取得
                arrowLine = (ArrowLine)knobs.get(i);
                //座標を取得
                p = arrowLine.getPoints();
                // The holder identity test moves only the dragged relation's own knob sideways;
                // every member knob gets the new level on vertices 1 and 2.
                if(arrowLine.getHolder() == presentation){
                    p[0].x = xx;
                    p[1].x = xx;
                }
                //始点からの座標変更
                p[1].y = yy;
                p[2].y = yy;
                //座標反映
                arrowLine.setPoints(p);
            }
        }
        else if(endpointIndex == 2 && (! isSharedGroupAligned()) ){
            //X座標を変更
            double xx = newPnt.x;
            //Y座標を変更
            double yy = clampY(childRect, newPnt.y);
            //ノブを取得
            ArrowLine arrowLine = (ArrowLine)knobs.get(0);
            //座標変更
            Pnt2d p[] = arrowLine.getPoints();
            // This mirrors the aligned endpoint 2 case: x is the free shared level and y is
            // clamped to the child's vertical span.
            p[1].x = xx;
            p[2].x = xx;
            //ノブに反映
            arrowLine.setPoints(p);
            
            //先頭ノブ以外の座標変更
            for(int i = 1; i < knobs.size(); i++){
                //ノブを取得
                arrowLine = (ArrowLine)knobs.get(i);
                //座標を取得
                p = arrowLine.getPoints();
                if(arrowLine.getHolder() == presentation){
                    p[0].y = yy;
                    p[1].y = yy;
                }
                //始点からの座標変更
                p[1].x = xx;
                p[2].x = xx;
                //座標反映
                arrowLine.setPoints(p);
            }
        }
        //始点近位のノブドラッグ時
        else if(bendIndex == 0){
            //ノブを取得
            ArrowLine arrowLine = (ArrowLine)knobs.get(0);
            //座標を変更
            Pnt2d p[] = arrowLine.getPoints();
            // Bend 0 changes one coordinate of the group's source end, clamped to the parent rect,
            // and keeps vertices 0 and 1 equal in it.
            if( isSharedGroupAligned() ){
                double xx = clampX(parentRect, newPnt.x);
                //X座標変更
                p[0].x = xx;
                p[1].x = xx;
            }
            else {
                double yy = clampY(parentRect, newPnt.y);
                //Y座標変更
                p[0].y = yy;
                p[1].y = yy;
            }
            //ノブに反映
            arrowLine.setPoints(p);
        }
        //中間点のノブドラッグ時
        else if(bendIndex == 1){
            //先頭ノブの座標を変更
            ArrowLine arrowLine = (ArrowLine)knobs.get(0);
            //座標を変更
            Pnt2d p[] = arrowLine.getPoints();
            if( isSharedGroupAligned() ){
                //Y座標変更
                double yy = newPnt.y;
                // Bend 1 moves the shared level: vertices 1 and 2 of every knob get the same
                // unclamped y when the group is aligned, or the same x otherwise.
                p[1].y = yy;
                p[2].y = yy;
                //ノブに反映
                arrowLine.setPoints(p);
                
                //先頭ノブ以外の座標変更
                for(int i = 1; i < knobs.size(); i++){
                    //ノブを取得
                    arrowLine = (ArrowLine)knobs.get(i);
                    //座標を取得
                    p = arrowLine.getPoints();
                    p[1].y = yy;
                    p[2].y = yy;
                    //ノブに反映
                    arrowLine.setPoints(p);
                }
            }
            else {
                //X座標変更
                double xx = newPnt.x;
                p[1].x = xx;
                p[2].x = xx;
                //ノブに反映
                arrowLine.setPoints(p);
                
                //先頭ノブ以外の座標変更
                for(int i = 1; i < knobs.size(); i++){
                    //ノブを取得
                    arrowLine = (ArrowLine)knobs.get(i);
                    //座標を取得
                    p = arrowLine.getPoints();
                    p[1].x = xx;
                    p[2].x = xx;
                    //ノブに反映
                    arrowLine.setPoints(p);
                }
            }
        }
        //集約・合成近位のノブドラッグ時
        else if(bendIndex == 2){
            //ノブを取得
            ArrowLine arrowLine = (ArrowLine)knobs.get(0);
            //座標を変更
            Pnt2d p[] = arrowLine.getPoints();
            // Bend 2 edits this relation's own knob, the only knob made for that handle, with the
            // moved coordinate clamped to the child label.
            if( isSharedGroupAligned() ){
                double xx = clampX(childRect, newPnt.x);
                //X座標変更
                p[0].x = xx;
                p[1].x = xx;
            }
            else {
                double yy = clampY(childRect, newPnt.y);
                //Y座標変更
                p[0].y = yy;
                p[1].y = yy;
            }
            //ノブに反映
            arrowLine.setPoints(p);
        }
        //画面更新
        editStateManager.repaint();
        editStateManager.repaint();
        
        //イベント処理終了
        e.consume();
    }
    
    /**
     * 共有グループの方向を判定します。<br>
     * 
     * @return 共有グループのバンドル方向が0の場合:true
     *          それ以外の場合:false
     */
    private boolean isSharedGroupAligned(){
        // The result is true for bundled direction 0. It is also true when the relation is neither
        // a generalization nor a containment, which then gets the aligned axis handling.
        boolean result = true;
        
        if( presentation instanceof IGeneralizationPresentation ){
            //共有グループの始点を含む頂点方向
            int direction = ((IGeneralizationPresentation)presentation).getSharedGroup().getBundledDirection();
            
            result = ( direction == 0 ) ? true : false;
        }
        else if( presentation instanceof IContainmentPresentation ){
            //共有グループの始点を含む頂点方向
            int direction = ((IContainmentPresentation)presentation).getSharedGroup().getBundledDirection();
            
            result = ( direction == 0 ) ? true : false;
        }
        return result;
    }
    
    /**
     * エラーウィンドウを表示します。<br>
     */
    private void reportBadLocation(){
        MessageDialogs.showError("uml", "knob_bad_location.message");
    }
    
    /**
     * Label内に存在するように調整された終点位置の座標を返します。<br>
     * 
     * @param l     Label
     * @param x     終点位置のX座標
     * 
     * @return 終点位置の座標（調整後）
     */
    private double clampX(Rectangle2d l, double x){
        // Clamps x into [rx, rx + rw]; with rx=10 and rw=40, x=5 gives 10, x=60 gives 50 and x=30
        // is unchanged.
        double rx = l.getX();
        double rw = l.getWidth();
        
        //LabelのX座標 >調整後の座標の場合、LabelのX座標を返す
        if(rx > x){
            return rx;
        }
        //LabelのX座標 + 幅　＜ 調整後の座標の場合、LabelのX座標 + 幅を返す
        else if(rx + rw < x){
            return rx + rw;
        }
        return x;
    }
    
    /**
     * Label内に存在するように調整された終点位置の座標を返します。<br>
     * 
     * @param l     Label
     * @param y     終点位置のY座標
     * 
     * @return 終点位置の座標（調整後）
     */
    private double clampY(Rectangle2d l, double y){
        // Clamps y into [ry, ry + rh] in the same way; with ry=0 and rh=20, y=-3 gives 0 and y=25
        // gives 20.
        double ry = l.getY();
        double rh = l.getHeight();
        
        //LabelのY座標 >調整後の座標の場合、LabelのY座標を返す
        if(ry > y){
            return ry;
        }
        //LabelのY座標 + 高さ < 調整後の座標の場合、LabelのY座標 + 高さを返す
        else if(ry + rh < y){
            return ry + rh;
        }
        return y;
    }
    
    /**
     * 共有グループノブを作成して返します。<br>
     * 
     * <pre>
     * 以下の順序で座標を保持します。
     *      始点座標
     *          ↓バンドルポイント
     *          ↓バンドルポイント
     * </pre>
     * 
     * @return 共有グループノブ
     */
    private ArrowLine createSharedGroupKnob(){
        //ノブを作成
        ArrowLine arrowLine = new ArrowLine();
        
        //表記が汎化の場合
        if( (presentation instanceof IGeneralizationPresentation) ){
            //共有グループを取得
            IGeneralizationGroupPresentation sharedGroup = ((IGeneralizationPresentation)presentation).getSharedGroup();
            //座標の取得
            Pnt2d frontPnt = sharedGroup.getSourceEndPnt();
            // Each vertex is a new Pnt2d, so the in-place edits in mouseDragged change these
            // objects and not the ones the group returned. Vertices 1 and 2 both start at the
            // bundled point.
            Pnt2d middlePnt = sharedGroup.getBundledPoint();
            //頂点座標リストを作成
            Pnt2d p[] = new Pnt2d[3];
            p[0] = new Pnt2d(frontPnt);
            p[1] = new Pnt2d(middlePnt);
            p[2] = new Pnt2d(middlePnt);
            //頂点座標をセット
            arrowLine.setPoints(p);
            //共有グループをセット
            arrowLine.setHolder(sharedGroup);
        }
        //表記が関連集約の場合
        else if(presentation instanceof IContainmentPresentation){
            //共有グループを取得
            IContainmentGroupPresentation sharedGroup = ((IContainmentPresentation)presentation).getSharedGroup();
            //座標の取得
            Pnt2d frontPnt = sharedGroup.getSourceEndPnt();
            Pnt2d middlePnt = sharedGroup.getBundledPoint();
            //頂点座標リストを作成
            Pnt2d p[] = new Pnt2d[3];
            p[0] = new Pnt2d(frontPnt);
            p[1] = new Pnt2d(middlePnt);
            p[2] = new Pnt2d(middlePnt);
            //頂点座標をセット
            arrowLine.setPoints(p);
            //共有グループをセット
            arrowLine.setHolder(sharedGroup);
        }
        // For any other relation type the knob is returned with no points or holder set here.
        return arrowLine;
    }
    
    /**
     * 共有グループに含まれる表記を基にノブリストを作成して返します。<br>
     * 
     * @return ノブのリスト
     */
    private List createSharedPresentationKnobs(){
        //ノブリストを作成
        List knobs = new ArrayList();
        
        //共有グループに含まれる表記を保持するリストを作成
        List sharedPresentations = null;
        
        //表記が汎化の場合
        if( (presentation instanceof IGeneralizationPresentation) ){
            //共有グループに含まれる汎化を取得
            sharedPresentations = ((IGeneralizationPresentation)presentation).getSharedGroup().getSharedPresentations();
        }
        //表記が関連集約の場合
        else if( (presentation instanceof IContainmentPresentation) ){
            //共有グループに含まれる関連集約を取得
            sharedPresentations = ((IContainmentPresentation)presentation).getSharedGroup().getSharedPresentations();
        }
        //共有グループに含まれる表記をノブ化
        if(sharedPresentations != null){
            //ノブを作成、保持するリストの作成
            for(int i = 0; i < sharedPresentations.size(); i++){
                //ノブを作成
                ArrowLine arrowLine = createKnob((IBinaryRelationPresentation)sharedPresentations.get(i));
                //ノブを保持
                knobs.add(arrowLine);
            }
        }
        
        // The local list shadows the field, so nothing is added to the field here; createKnobs
        // appends the result. The list is empty when the relation is neither type.
        return knobs;
    }
    
    /**
     * ノブを作成して返します。<br>
     * 
     * <pre>
     * 表記の頂点座標のうち、4番目、3番目、2番目の順で座標を保持します。
     * </pre>
     * 
     * @param presentation 多重度関係
     * 
     * @return ノブ
     */
    private ArrowLine createKnob(IBinaryRelationPresentation presentation){
        //ノブを作成
        ArrowLine arrowLine = new ArrowLine();
        
        //座標の取得
        Pnt2d[] ps = presentation.getAllPoints();
        //座標リストの作成
        Pnt2d p[] = new Pnt2d[3];
        // Vertices are taken in reverse from the fourth to the second, so getAllPoints must return
        // at least four points. Vertex 0 is read as the target end on release, and vertex 2 is
        // moved onto the bundled point during drags.
        p[0] = new Pnt2d(ps[3]);
        p[1] = new Pnt2d(ps[2]);
        p[2] = new Pnt2d(ps[1]);
        
        //表記に座標を保持させる
        arrowLine.setPoints(p);
        //表記を保持する
        arrowLine.setHolder(presentation);
        
        return arrowLine;
    }
    
    /**
     * 親Labelを取得して返します。<br>
     * 
     * @param presentation  多重度関係
     * 
     * @return 親Label
     */
    private ILabelPresentation getParentLabel(IBinaryRelationPresentation presentation){
        //汎化の場合
        if(presentation instanceof IGeneralizationPresentation){
            return (ILabelPresentation)((IGeneralizationPresentation)presentation).getSuperPresentation();
        }
        //関連集約の場合
        else if(presentation instanceof IContainmentPresentation){
            return (ILabelPresentation)((IContainmentPresentation)presentation).getParentPresentation();
        }
        // Returns null for any relation that is neither a generalization nor a containment.
        return null;
    }
    
    /**
     * 子Labelを取得して返します。<br>
     * 
     * @param presentation  多重度関係
     * 
     * @return 子Label
     */
    private ILabelPresentation getChildLabel(IBinaryRelationPresentation presentation){
        //汎化の場合
        if(presentation instanceof IGeneralizationPresentation){
            return (ILabelPresentation)((IGeneralizationPresentation)presentation).getSubPresentation();
        }
        //関連集約の場合
        else if(presentation instanceof IContainmentPresentation){
            return (ILabelPresentation)((IContainmentPresentation)presentation).getChildPresentation();
        }
        // Returns null for any relation that is neither a generalization nor a containment.
        return null;
    }
    
    /**
     * 多重度関係が持つ共有グループのバンドルポイントを取得します。<br>
     * 
     * @param presentation  多重度関係
     * 
     * @return バンドルポイント
     */
    private Pnt2d getBundledPoint2(IBinaryRelationPresentation presentation){
        //汎化の場合
        if(presentation instanceof IGeneralizationPresentation){
            return ((IGeneralizationPresentation)presentation).getSharedGroup().getBundledPoint();
        }
        //関連集約の場合
        else if(presentation instanceof IContainmentPresentation){
            return ((IContainmentPresentation)presentation).getSharedGroup().getBundledPoint();
        }
        // Returns null for other relation types; mouseReleased uses this as the default bundled
        // point.
        return null;
    }
    
}
