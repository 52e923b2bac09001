/*
 * Lets a caller fix where an interface is drawn and narrow the dependency visibility map to a
 * single dependency before the command runs. Both setters only store state, which the two
 * overrides read later.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowInterfaceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;

import java.util.HashMap;
import java.util.Map;

public class ShowSysmlInterfaceCommand extends ShowInterfaceCommand {
	@Override
	protected Pnt2d getInterfaceLocation(IPortPresentation pres) {
		// Without an anchor, the interface sits at a fixed offset from the port; for example, a
		// port at (100, 200) gives (150, 170).
		if (anchorPoint != null) {
			return anchorPoint; 
		} else {
			return new Pnt2d(pres.getLocation().x + 50.0, pres.getLocation()
					.y - 30.0);
		}
	}
	
	@Override
	protected Map getDependencyVisibilityMap() {
		// With a stored dependency, the map holds only that dependency and its current visibility.
		if (dependency != null) {
			Map result = new HashMap();
			result.put(dependency, isDependencyVisible(dependency));
			return result;
		} else {
			return super.getDependencyVisibilityMap();
		}
	}
	
	/**
	 * Only stores the dependency here; it is used by getDependencyVisibilityMap() when the command runs.
	 */
	public void removeDependencyPresentations(UDependency dependency) {
		this.dependency = dependency;
	}
	
	public void setAnchorPoint(Pnt2d anchorPoint) {
		this.anchorPoint = anchorPoint;
	}
	
	private UDependency dependency;
	private Pnt2d anchorPoint;
}
