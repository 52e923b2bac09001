/*
 * Narrows the font colour command's targets to the role labels of selected object links. For each
 * selected holder whose element is a ULink, the link end nearest the command's click point is
 * found. The role A or role B label matching that end is picked, and the pair becomes one target.
 * Selections that are not holders or not links are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import unnamed.CoordinateConverter;

public class SetObjectLinkRoleFontColorCommand extends SetFontColorCommand {
	
	@Override
	protected List collectTargets() {
		List elements = new ArrayList();
		DiagramView view = AppContext.application.getDiagramView();
		Object[] selection = view.getSelectedModels();
		for (int i = 0; i < selection.length; i++) {
			Object sobj = selection[i];
			if (!(sobj instanceof PresentationHolder)) {
				continue;
			}
			UElement me = ((PresentationHolder)sobj).getElement(); 
			if (!(me instanceof ULink)) {
				continue;
			}
			// The cast requires every ULink holder here to carry an ObjectLinkPresentation.
			ObjectLinkPresentation olp =
				(ObjectLinkPresentation) ((PresentationHolder)sobj).getPresentation();
			// The same screen point is converted again for each link; it is the same for every
			// iteration.
			Point point = this.getPoint();
			CoordinateConverter converter = view.getCoordinateConverter();
			double x = converter.toModelX(point.x);
			double y = converter.toModelY(point.y);
			Pnt2d clickPoint = new Pnt2d(x, y);
			// Without outer points, every point of the link line is used to find the nearest end.
			Pnt2d[] outerPoints = olp.getOuterPoints();
			if (outerPoints == null) {
				outerPoints = olp.getAllPoints();
			}
			ULinkEnd linkEnd = JomtUtilities.getLinkEnd((ULink)me, clickPoint, outerPoints);
			ILabelPresentation role = null;
			// The first connection maps to role A and any other end to role B. For example, with
			// ends [e0, e1] and a click near e1, role B is chosen.
			if (linkEnd.equals(((ULink)me).getConnections().get(0))) {
				role = olp.getRoleAPresentation();
			} else {
				role = olp.getRoleBPresentation();
			}
			// The chosen link end is paired with its role label, and that pair is wrapped as the
			// target.
			PresentationHolder entry = new PresentationHolder(linkEnd, role);
			elements.add(AppContext.ExternalTools.createTarget(entry));
		}
		return elements;
	}
}
