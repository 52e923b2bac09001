/*
 * Converts a classifier's diagram shape into its part form and fills it with child shapes.
 * convertPresentation changes the class type and creates part shapes for the classifier's owned
 * attributes. It then resizes the shape and adds shapes for its own ports and for the ports of
 * each part's type. Every shape is created through createPartPresentations, which runs a
 * CreateModelPresentationCommand on the current diagram. Last, it deletes the shapes at the far
 * end of any path attached to the classifier, all in one delete command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * パートに変換するコマンドクラス
 */
public class ConvertToPartCommand extends ConvertClassifierCommand {

	/**
	 * 分類子の表示をパートの表示に変換します。
	 * 
	 * @param pres
	 *            IClassifierPresentation
	 */
	@Override
	protected void convertPresentation(IClassifierPresentation pres) {
		EntityStore.markModified(pres);
		pres.setClassType(1);

		// The attributes pass through a HashSet, so the creation command receives each model once,
		// in no set order.
		Set parts = new HashSet(
				((UClassifier) pres.getModel()).getOwnedAttributes());
		List list = createPartPresentations(parts, pres.getLocation(), pres);
		// Parts are placed at the location from before the resize. The ports below are offset from
		// the location after the resize.
		resizeToDefault(pres);
		List ports = ((UClassifier) pres.getModel()).getOwnedPorts();

		createPartPresentations(new HashSet(ports),
				offsetLocation(pres), pres);

		// The ports of each part's type are nested inside that part, at the part's location; a
		// part whose type has no ports gets nothing.
		for (int i = 0; i < list.size(); i++) {
			IPartPresentation part = (IPartPresentation) list.get(i);
			UClassifier classifier = ((UProperty) part.getModel()).getType();
			List ownedPorts = classifier.getOwnedPorts();
			if (ownedPorts.size() > 0) {

				createPartPresentations(new HashSet(ownedPorts),
						part.getLocation(), part);
			}
		}
		// パスでつながった相手側の表示を集めて図から削除する
		List path_list = new ArrayList();
		// Clients are walked from last to first. For each attached path, every server other than
		// this classifier is queued, so the shapes at the other end are collected.
		for (int i = pres.getClients().size() - 1; i >= 0; i--) {
			IUPresentation client_pres = (IUPresentation) pres.getClients().get(
					i);
			if (client_pres instanceof IPathPresentation) {
				for (int j = client_pres.getServers().size() - 1; j >= 0; j--) {
					IUPresentation server_pres = (IUPresentation) client_pres
							.getServers().get(j);
					if (server_pres != pres) {
						path_list.add(server_pres);
					}
				}
			}
		}

		if (path_list.size() > 0) {
			DeleteFromDgmCommand dcommand = new DeleteFromDgmCommand();
			// The delete command works within the current document work rather than opening a
			// transaction of its own.
			dcommand.setUseDocumentTransaction(false);
			dcommand.setPresentations((IUPresentation[]) path_list
					.toArray(new UPresentation[path_list.size()]));
			callCommand(dcommand);
		}

	}

	private List createPartPresentations(Set models, Pnt2d loc,
			IRectPresentation parent) {
		DiagramView dv = AppContext.application.getDiagramView();
		CreateModelPresentationCommand comm = new CreateModelPresentationCommand();
		comm.setModels(models);
		comm.setDiagram(dv.getDiagram());
		comm.setLocation(loc);
		comm.setContainer(parent);
		comm.setIsTransact(false);
		callCommand(comm);
		return comm.getPresentations();
	}

	/**
	 * Moves the location 7 units left and 7 up; for example, (100, 50) gives (93, 43).
	 */
	private Pnt2d offsetLocation(IJomtPresentation pres) {
		return new Pnt2d(pres.getLocation().x - 7, pres.getLocation().y - 7);
	}
}
