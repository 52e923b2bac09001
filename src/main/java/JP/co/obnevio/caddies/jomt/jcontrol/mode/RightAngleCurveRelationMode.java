/*
 * Adds a curve preview to right-angle relation editing. Entering the mode draws a FixedSegment
 * whose control points are the first two and last two outer points of the relation. Each accepted
 * drag first lets the parent mode move its drag line. It then computes outer points on a clone of
 * the relation, set to the dragged points with adjusted ends, and moves the curve's control points
 * to match. exitMode takes the curve off the drawing layer before the parent's own cleanup.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;

import java.awt.event.MouseEvent;

import lombok.SneakyThrows;

import unnamed.FixedSegment;

/**
 * <P>
 * 行末角度が直交する二次元ジュニアスプラインを利用して 関連線の接線方向を調整する Controllerクラス.<br>
 * <li>二次元スプライン曲線を利用して，直交する方向に 関連線の始端から出る線と，関連線の終端に入る線を引くことで，<br>
 * 関連線の始端，終端の切り替わりを表現する．<br>
 * 
 */
public class RightAngleCurveRelationMode extends RightAngleRelationMode {

	/**
	 * 曲線を表す二次元スプライン曲線オブジェクト.<br>
	 */
	private FixedSegment curve = null;

	/**
	 * <P>
	 * RightAngleCurveRelationMode固有の初期化処理を行う.<br>
	 * <li>線種と位置調整線種を設定し，曲線オブジェクトを作成して描画する．<br>
	 */
	@Override
	protected void initMode() {

		// Runs before dragLine and relation are read below.
		super.initMode();

		// 線の種類を設定
		dragLine.setLineStyle(5);
		// 位置調整線種を設定
		dragLine.setLineWidth(1);
		// 曲線オブジェクト作成
		curve = new FixedSegment();
		Pnt2d nodes[] = relation.getOuterPoints();
		// Needs at least two outer points. With four points p0 to p3 the controls are p0, p1, p2
		// and p3; with only two, both pairs repeat the same two points.
		curve.setControlPoints(nodes[0].x, nodes[0].y,
				nodes[1].x, nodes[1].y,
				nodes[nodes.length - 2].x, nodes[nodes.length - 2].y,
				nodes[nodes.length - 1].x, nodes[nodes.length - 1].y);
		// 強調状態を設定
		curve.setLineStyle(3);

		// 曲線オブジェクトを描画
		drawingLayer.addFigure(curve);
	}

	/**
	 * <P>
	 * RightAngleCurveRelationModeに固有な後処理を行う. <br>
	 * <ol style="font-size: 10pt; font-family: Arial;">
	 * <li>曲線オブジェクトを描画レイヤから削除.</li>
	 * </ol>
	 * </P>
	 * 
	 */
	@Override
	protected void exitMode() {

		// 曲線オブジェクトを描画の対象外に
		if (curve != null) {
			drawingLayer.removeFigure(curve);
			curve = null;
		}

		// Called after the curve is removed, so the parent's cleanup runs with no curve left on
		// the layer.
		super.exitMode();
	}

	/**
	 * <P>
	 * マウスドラッグ時の処理．<br>
	 * <li>親クラスのドラッグ処理の後，曲線オブジェクトを更新する．
	 */
	public void mouseDragged(MouseEvent e) {
		// 対象エンティティでなければ処理しない.
		if (!isTarget(e)) {
			return;
		}

		// The parent's drag runs first, so dragLine already holds this event's points when
		// computeCurvePoints reads them.
		super.mouseDragged(e);

		// 曲線の点列を計算
		Pnt2d rightAnglePoints[] = computeCurvePoints(relation);
		// 曲線オブジェクトを更新
		curve.setControlPoints(rightAnglePoints[0].x, rightAnglePoints[0].y,
				rightAnglePoints[1].x, rightAnglePoints[1].y,
				rightAnglePoints[rightAnglePoints.length - 2].x,
				rightAnglePoints[rightAnglePoints.length - 2].y,
				rightAnglePoints[rightAnglePoints.length - 1].x,
				rightAnglePoints[rightAnglePoints.length - 1].y);
	}

	/**
	 * <P>
	 * 関連線の仮想コピーから曲線の点列を計算する.<br>
	 * 
	 */
	@SneakyThrows
	private Pnt2d[] computeCurvePoints(IBinaryRelationPresentation p) {
		// 仮想的IBinaryRelationPresentationコピーを作成
		IBinaryRelationPresentation clone = (IBinaryRelationPresentation) p.clone();
		// コピーの頂点を設定
		clone.setPoints(createPoints());
		// Point 1 is used on the source side, and point 2 or 3 on the target side. dragLine
		// therefore needs at least four points when branchIndex is set and three otherwise.
		Pnt2d nodes[] = dragLine.getPoints();
		// インデックスの有無で終端側に使う点を切り替える
		if (branchIndex != -1) {
			// 仮想コピーの始端，終端を合わせる.
			adjustEndpoints(clone, nodes[1], nodes[3]);
		} else {
			adjustEndpoints(clone, nodes[1], nodes[2]);
		}

		// The outer points are read from the clone after its ends were adjusted. SneakyThrows lets
		// a checked exception from clone propagate without a throws clause.
		return clone.getOuterPoints();
	}

	/**
	 * <P>
	 * 仮想コピーとの接合している部分を補正する.
	 * 
	 * @param p
	 *            仮想IBinaryRelationPresentation作成用コピー
	 * @param sStart
	 *            始端側の点
	 * @param sEnd
	 *            終端側の点
	 */
	private void adjustEndpoints(IBinaryRelationPresentation p, Pnt2d sStart,
			Pnt2d sEnd) {
		// 仮想的に作成されたコピーのsourceEndをあわせる.
		double sourceX = p.getSourceEndX();
		// Each end keeps its current position unless its point lies inside that end's rectangle;
		// in that case RelationPresentationUtil derives the new end from the rectangle and the
		// point.
		double sourceY = p.getSourceEndY();
		double targetX = p.getTargetEndX();
		double targetY = p.getTargetEndY();
		// 始端
		Rectangle2d sRect = p.getSourceRect();
		if (sRect.contains(sStart)) {
			sourceX = RelationPresentationUtil.getEndX(sRect, sStart);
			sourceY = RelationPresentationUtil.getEndY(sRect, sStart);
		}
		// 終端
		Rectangle2d tRect = p.getTargetRect();
		if (tRect.contains(sEnd)) {
			targetX = RelationPresentationUtil.getEndX(tRect, sEnd);
			targetY = RelationPresentationUtil.getEndY(tRect, sEnd);
		}
		// 補正した位置でコピーの仮想pをセットする．
		p.setSourceEnd(sourceX, sourceY);
		p.setTargetEnd(targetX, targetY);
	}
}
