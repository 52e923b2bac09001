/*
 * Connects two mind map topics with a link. createRelation first checks that both endpoints are
 * topics, showing a message and resetting the mode if not. It then sets each link end, gives the
 * link a depth below every existing presentation and issues the command. In center-point mode the
 * ends come from the link presentation's own helpers. Otherwise each end is stored as a fraction
 * of its topic's width and height, taken from the first or last collected point. The presentation,
 * command, command name and message key come from overridable methods. onPointAdded and the
 * feedback configuration shape how the preview is drawn.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMLinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;

/**
 * Link作成制御を行う。
 */
public class CreateMMLinkMode extends CreateRelationMode {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createRelation(MouseEvent event) {
		// Created before validation and discarded if the endpoints are rejected.
		IBinaryRelationPresentation pres = createPresentation();

		// 制御
		if (!canShowFeedback()) {
			MessageDialogs.showMessage("uml", getInvalidMessageKey());
			resetState();
			return;
		}

		// The casts rely on topic presentations implementing both ILabelPresentation and
		// IMMTopicPresentation, as canShowFeedback has already checked the latter.
		ILabelPresentation sourceObjPres = (ILabelPresentation) endpoints[0];
		ILabelPresentation targetObjPres = (ILabelPresentation) endpoints[1];

		// 座標位置セット
		IMMLinkPresentation mmLinkPres = (IMMLinkPresentation) pres;
		IMMTopicPresentation sourceTopic = 
			(IMMTopicPresentation) sourceObjPres;
		IMMTopicPresentation targetTopic = 
			(IMMTopicPresentation) targetObjPres;
		placeSourceEnd(mmLinkPres, sourceTopic, targetTopic);
		placeTargetEnd(mmLinkPres, sourceTopic, targetTopic);

		// 処理完了
		editStateManager.stopEditing();

		int top = PresentationUtil.getMinDepth(diagramContext.getDiagram());
		pres.setDepth(top - 1);

		CreateRelationCommand dep = createCommand();
		dep.setRelationPresentation(pres);
		dep.setTargetPresentation(targetObjPres);
		dep.setSourcePresentation(sourceObjPres);
		dep.setDiagram(diagramContext.getDiagram());
		dep.setNotifyOnCommit(event.isShiftDown());
		executeCommand(new CommandEvent(event.getSource(),
			event.getID(), getCommandName(), dep, event.getModifiers()));

	}

	protected void placeSourceEnd(
		IMMLinkPresentation pres,
		IMMTopicPresentation sourceTopic,
		IMMTopicPresentation targetTopic) {

		if (isCenterPointMode()) {
			pres.setSourceEnd(pres.getNewSourceEndPoint(sourceTopic,
				targetTopic));
		} else {
			// The first collected point gives the source end; topic at (100,50), size 80x20 and
			// point (140,60) give ((140-100)/80, (60-50)/20) = (0.5, 0.5).
			Pnt2d sp1 = (Pnt2d) getPoints().get(0);
			double srcWid = sourceTopic.getWidth();
			double srcHi = sourceTopic.getHeight();
			Pnt2d srcPos = endpoints[0].getLocation();
			pres.setSourceEnd((sp1.x - srcPos.x) / srcWid, (sp1.y - srcPos.y)
				/ srcHi);
		}
	}

	protected void placeTargetEnd(
		IMMLinkPresentation pres,
		IMMTopicPresentation sourceTopic,
		IMMTopicPresentation targetTopic) {
		if (isCenterPointMode()) {
			pres.setTargetEnd(pres.getNewTargetEndPoint(sourceTopic,
				targetTopic));
		} else {
			// The last collected point gives the target end, using the same fraction rule against
			// the target topic.
			List pt = getPoints();
			Pnt2d tp = (Pnt2d) pt.get(pt.size() - 1);
			double tarWid = targetTopic.getWidth();
			double tarHi = targetTopic.getHeight();
			Pnt2d tarPos = endpoints[1].getLocation();
			pres.setTargetEnd((tp.x - tarPos.x) / tarWid, (tp.y - tarPos.y)
				/ tarHi);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean canShowFeedback() {
		if (endpoints[0] instanceof IMMTopicPresentation
			&& endpoints[1] instanceof IMMTopicPresentation) {

			return true;
		}
		return false;
	}

	/**
	 * 不正時のメッセージキーを返します。
	 */
	protected String getInvalidMessageKey() {
		return "MMLinkInvalid";
	}


	/**
	 * プレゼンテーションを作成します。
	 * ファクトリーメソッドです。
	 * 
	 * @return プレゼンテーション
	 */
	protected IBinaryRelationPresentation createPresentation() {
		return new MMLinkPresentation();
	}

	/**
	 * コマンドを作成します。
	 * ファクトリーメソッドです。
	 * 
	 * @return コマンド
	 */
	protected CreateRelationCommand createCommand() {
		return new CreateMMLinkCommand();
	}

	protected String getCommandName() {
		return "CreateMMLink";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getHitKind() {
		return 4;
	}

	/**
	 * フィードバックライン設定。
	 */
	@Override
	protected void configureFeedbackLine() {
		// Styles the inherited straight feedback line.
		previewLine.setLineWidth(1);
		previewLine.setLineColor(5);
	}

	/**
	 * パスコネクタフィードバック設定。
	 */
	@Override
	protected void configurePathFeedback(boolean first, boolean hasTarget) {

		// Styles the inherited path feedback; the arrow-head call depends on whether this is the
		// first segment and whether a target exists.
		previewPath.setLineStyle(4);
		previewPath.setFillStyle(0);
		previewPath.setLineWidth(1);
		previewPath.setLineColor(5);
		// A first segment with no target gets no arrow-head call here.
		if (first) {
			if (hasTarget) {
				previewPath.setArrowHead(0, 1);
			}
		} else {
			previewPath.setArrowHead(1, 1);
		}
	}

	/**
	 * 中点を指定された時のフィードバック補正。
	 */
	@Override
	protected void onPointAdded() {
		// The point list is reversed and both endpoints swapped together, so the first point still
		// belongs to endpoints[0]; for example [A,B,C] becomes [C,B,A].
		List pt = new ArrayList();
		for (int i = points.size() - 1; i >= 0; --i) {
			pt.add(points.get(i));
		}
		points = pt;

		IJomtPresentation pres = endpoints[1];
		endpoints[1] = endpoints[0];
		endpoints[0] = pres;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canStartFrom(IJomtPresentation presentation) {
		// A link may start only from a mind map topic.
		if (presentation instanceof IMMTopicPresentation) {
			return true;
		}
		return false;
	}
}
