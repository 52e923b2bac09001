/*
 * Opens the multiplicity popup menu when a click lands on a button figure. mouseClicked gathers
 * figures at the click and keeps only ButtonBase views that contain the click in model
 * coordinates. If the top remaining element is a button, it shows the menu at the click and then
 * disables AppContext.Notifier.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ButtonBase;
import unnamed.ElementView;
import unnamed.PopupMenu;
import unnamed.PopupPositioner;

/**
 * 
 * <P>
 * 多重度設定処理を行う.
 */
public class SetMultiplicityMode extends DiagramMode {

	public void mouseClicked(MouseEvent event) {
		List results = findFigures(event, 2048, false);
		results = filterMultiplicities(event, results);
		// Clicks with no button under them do nothing.
		if (results == null || results.size() < 1) {
			return;
		}
		ElementView selected = getTopElement(results);
		if ((selected instanceof ButtonBase)) {
			// The positioner gets the click in component pixels before the menu is built and shown
			// at the same point.
			PopupPositioner.getInstance().setLocation(new Point(event.getX(), event.getY()));
			PopupMenu menu = diagramContext.createMenu("diagramview.popupmenu.multiplicity");
			diagramContext.preparePopupMenu(menu, event);
			menu.showAt(event.getComponent(), event.getX(), event.getY());
			AppContext.Notifier.setEnabled(false);
		}
	}

	/**
	 * Keeps each matching button once, testing containment in model units after converting the
	 * click.
	 */
	private List filterMultiplicities(MouseEvent event, List views) {
		List results = new ArrayList();
		double x = coordinateConverter.toModelX(event.getX());
		double y = coordinateConverter.toModelY(event.getY());
		for (Iterator iter = views.iterator(); iter.hasNext();) {
			ElementView view = (ElementView) iter.next();
			if ((view instanceof ButtonBase)) {
				ButtonBase button = (ButtonBase) view;
				if (button.contains(x, y) && !results.contains(button)) {
					results.add(button);
				}
			}
		}
		return results;
	}
}
