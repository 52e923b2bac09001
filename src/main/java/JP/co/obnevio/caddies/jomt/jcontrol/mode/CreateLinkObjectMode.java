/*
 * Creates a link object between two instances, either two objects or two node instances, once the
 * inherited relation flow has chosen both endpoints. The endpoint models are checked by canLink,
 * which createRelation and canShowFeedback share, so feedback and commit accept the same pairs. On
 * success, createRelation lays out the ObjectLinkPresentation and gives it a depth below every
 * existing presentation. It then issues a "CreateLinkObject" command that carries source and
 * target navigability and aggregation as its first and second ends. On failure it shows a message
 * and resets the mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateLinkObjectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * オブジェクトリンク作成制御を行う。
 */
public class CreateLinkObjectMode extends CreateRelationMode {

	/**
	 * ソース側ナビゲータビリティー。
	 */
	String sourceNavigability = "";

	/**
	 * ターゲット側ナビゲータビリティー。
	 */
	String targetNavigability = "";

	/**
	 * ソース側集合。
	 */
	UAggregationKind sourceAggregation = UAggregationKind.NONE;

	/**
	 * ターゲット側集合。
	 */
	UAggregationKind targetAggregation = UAggregationKind.NONE;

	/**
	 * コンストラクタ。
	 */
	public CreateLinkObjectMode() {
		super();
		// Both ends start as "unspecified navigable"; subclasses can call the protected setters to
		// choose other kinds.
		setSourceNavigability("unspecified navigable");
		setTargetNavigability("unspecified navigable");
	}

	/**
	 * @param string
	 *            set source navigability
	 */
	protected void setSourceNavigability(String string) {
		sourceNavigability = string;
	}

	/**
	 * @param string
	 *            set target navigability
	 */
	protected void setTargetNavigability(String string) {
		targetNavigability = string;
	}

	/**
	 * リンクオブジェクトを作成する。
	 */
	@Override
	public void createRelation(MouseEvent event) {
		ObjectLinkPresentation pres = new ObjectLinkPresentation();

		// Validation runs before the casts below, and on failure the prepared presentation is
		// simply dropped.
		if (!canLink(endpoints[0].getModel(), endpoints[1].getModel())) {
			MessageDialogs.showMessage("uml", "invalid_object.message");
			resetState();
			return;
		} 
		
		// canLink checks only the models, so these casts rely on both endpoint presentations being
		// InstancePresentation.
		InstancePresentation sourceObjPres =
			(InstancePresentation) endpoints[0];
		InstancePresentation targetObjPres =
			(InstancePresentation) endpoints[1];

		// Set mouse point.
		setIntermediatePoints(pres);

		// Update coordinates.
		setSourceEndpointSpread(pres, sourceObjPres, targetObjPres);
		// The argument order is swapped from the previous call, so each end is spread against the
		// opposite instance.
		setTargetEndpointSpread(pres, targetObjPres, sourceObjPres);

		int top = PresentationUtil.getMinDepth(diagramContext.getDiagram());
		pres.setDepth(top - 1);

		// 処理完了
		editStateManager.stopEditing();

		// Prepare and issue.
		CreateLinkObjectCommand lnk = new CreateLinkObjectCommand();
		lnk.setSourcePresentation(sourceObjPres);
		lnk.setTargetPresentation(targetObjPres);
		lnk.setRelationPresentation(pres);
		lnk.setDiagram(diagramContext.getDiagram());
		// The source end maps to "first" and the target end to "second" throughout these four
		// settings.
		lnk.setFirstNavigableType(sourceNavigability);
		lnk.setSecondNavigableType(targetNavigability);
		lnk.setFirstAggregation(sourceAggregation);
		lnk.setSecondAggregation(targetAggregation);
		lnk.setNotifyOnCommit(event.isShiftDown());
		executeCommand(new CommandEvent(event.getSource(),
			event.getID(), "CreateLinkObject", lnk, event.getModifiers()));
		event.consume();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean canShowFeedback() {
		return canLink(endpoints[0].getModel(), endpoints[1].getModel());
	}

	/**
	 * A pair is accepted only when both models are UObject or both are UNodeInstance, so a UObject
	 * paired with a UNodeInstance is refused.
	 */
	private boolean canLink(UModelElement source, UModelElement target) {
		if (source instanceof UObject && target instanceof UObject) {
			return true;
		}
		if (source instanceof UNodeInstance && target instanceof UNodeInstance) {
			return true;
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getHitKind() {
		return 4;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canStartFrom(IJomtPresentation presentation) {
		// A link may start from an object-class presentation or a node-instance presentation.
		if (presentation instanceof IObjectClassPresentation
			|| presentation instanceof INodeInstancePresentation) {
			return true;
		}
		return false;
	}
}
