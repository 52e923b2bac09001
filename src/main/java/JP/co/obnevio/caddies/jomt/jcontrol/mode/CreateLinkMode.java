/*
 * Creates a link between two object presentations once the inherited relation flow has chosen both
 * endpoints. createRelation builds a LinkPresentation, sets its mouse-chosen intermediate points,
 * spreads each end against the opposite object and gives it a depth below every existing
 * presentation. It then issues a "CreateLink" command. If either endpoint is not an
 * ObjectPresentation, a message is shown and the mode's state is reset instead. canStartFrom and
 * canShowFeedback limit where a link may start and when feedback is drawn.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateLinkCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * リンク作成制御を行う。
 */
public class CreateLinkMode extends CreateRelationMode {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createRelation(MouseEvent event) {
		LinkPresentation pres = new LinkPresentation();

		// The test uses the concrete ObjectPresentation class, while canStartFrom accepts any
		// IObjectPresentation.
		if (endpoints[0] instanceof ObjectPresentation
			&& endpoints[1] instanceof ObjectPresentation) {

			ObjectPresentation srcObjPres =
				(ObjectPresentation) endpoints[0];
			ObjectPresentation tarObjPres =
				(ObjectPresentation) endpoints[1];

			// Set mouse point.
			setIntermediatePoints(pres);

			// Update coordinates.
			setSourceEndpointSpread(pres, srcObjPres, tarObjPres);
			// The argument order is swapped from the previous call, so each end is spread relative
			// to the object at the other end.
			setTargetEndpointSpread(pres, tarObjPres, srcObjPres);

			int top = PresentationUtil.getMinDepth(diagramContext.getDiagram());
			pres.setDepth(top - 1);

			// 処理完了
			editStateManager.stopEditing();

			// Prepare and issue.
			CreateLinkCommand lnk = new CreateLinkCommand();
			lnk.setSourcePresentation(srcObjPres);
			lnk.setTargetPresentation(tarObjPres);
			lnk.setRelationPresentation(pres);
			lnk.setDiagram(diagramContext.getDiagram());
			// Shift held on the final event decides whether the command notifies on commit.
			lnk.setNotifyOnCommit(event.isShiftDown());
			executeCommand(new CommandEvent(event.getSource(),
				event.getID(), "CreateLink", lnk, event.getModifiers()));
			event.consume();
		} else {
			MessageDialogs.showMessage("uml",
				"invalid_object.message");
			resetState();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean canShowFeedback() {
		if (endpoints[0] instanceof ObjectPresentation
			&& endpoints[1] instanceof ObjectPresentation) {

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
		if (presentation instanceof IObjectPresentation) {
			return true;
		}
		return false;
	}

}
