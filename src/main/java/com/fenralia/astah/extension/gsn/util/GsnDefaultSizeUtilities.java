/*
 * Picks the default-size key for presentations, with GSN rules first and the inherited SysML rules
 * for everything else. isClassifierDiagram marks every "Gsn Diagram" as a classifier diagram.
 * setPackageSizeKey and setClassifierSizeKey write the inherited sizeKey field according to which
 * GsnProfile check matches the presentation's model. The private getters return null for the wrong
 * presentation or model kind, and that null is passed straight to the GsnProfile checks.
 */
package com.fenralia.astah.extension.gsn.util;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.sysml.util.SysmlDefaultSizeUtilities;

public class GsnDefaultSizeUtilities extends SysmlDefaultSizeUtilities {
	/**
	 * Constructor.
	 * 
	 * @param iup
	 *            A presentation instance for which we want to get its default
	 *            size.
	 */
	public GsnDefaultSizeUtilities(IUPresentation iup) {
		super(iup);
	}

	@Override
	protected boolean isClassifierDiagram(IUPresentation target) {
		boolean change = false;
		// gsn model
		UDiagram diagramModel = target.getDiagram();
		String type = diagramModel.getDiagramType();
		// The type must match exactly; any other diagram type is decided by the parent.
		if (type.equals("Gsn Diagram")) {
			change = true;
		} else {
			change = super.isClassifierDiagram(target);
		}
		return change;
	}

	@Override
	protected void setPackageSizeKey(IUPresentation target) {
			// module
			if (GsnProfile.isModule(getPackage(target))){
				sizeKey = "default_size.module";
			} else {
				super.setPackageSizeKey(target);
			}
	}

	@Override
	protected void setClassifierSizeKey(IUPresentation target) {
		UClassifier element = getClassifier(target);
		// Checks run in order and the first match wins, so an element matching both goal and
		// strategy gets the goal key.
		if (GsnProfile.isGoal(element)) {
			sizeKey = "default_size.goal";
		} else if (GsnProfile.isStrategy(element)) {
			sizeKey = "default_size.strategy";
		} else if (GsnProfile.isSolution(element)) {
			sizeKey = "default_size.solution";
		} else if (GsnProfile.isContext(element)) {
			sizeKey = "default_size.context";
		} else if (GsnProfile.isJustification(element)) {
			sizeKey = "default_size.justification";
		} else if (GsnProfile.isAssumption(element)) {
			sizeKey = "default_size.assumption";
		} else {
			super.setClassifierSizeKey(target);
		}
	}

	
	/**
	 * Returns null unless the presentation is a classifier presentation whose model is a
	 * UClassifier.
	 */
	private UClassifier getClassifier(IUPresentation target){
		if (!(target instanceof IClassifierPresentation)){
			return null;
		}
		UModelElement uModel = ((IClassifierPresentation)target).getModel();
		
		if (!(uModel instanceof UClassifier)){
			return null;
		}
		return (UClassifier)uModel;	
	}
	
	/**
	 * Only module presentations whose model is a UPackage yield a package; anything else gives
	 * null.
	 */
	private UPackage getPackage(IUPresentation target){
		if (!(target instanceof IModulePresentation)){
			return null;
		}
		UModelElement uModel = ((IModulePresentation)target).getModel();
		
		if (!(uModel instanceof UPackage)){
			return null;
		}
		return (UPackage)uModel;	
	}

}
