/*
 * Sets a stereotype, and with it the icon notation, on the action states selected in a flow chart.
 * execute needs at least one selected action state presentation and asks the user for a stereotype
 * in StereotypeDialog. Inside one transaction it may register a new stereotype definition in the
 * jude.profiles profile, then applies the choice to each selected action state. Selected
 * presentations of other kinds are skipped. When the dialog returns no stereotype, no transaction
 * is opened.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeDef;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.fenralia.judebiz.view.StereotypeDialog;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * 業務フローチャート上のアクティビティにステレオタイプアイコンを設定する。
 */
public class SetIconOnFlowChartCommand extends AbstractCommand {

	private String stereotype;
	/**
	 * The selection, read at the start of each execute.
	 */
	private IUPresentation[] presentations;

	public void execute() {
		EntityStore doc =
			AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			presentations = AppContext.application.getCurrentDiagramView().getSelectedPresentations();
			if (presentations == null || presentations.length == 0) {
				return;
			}
			if (!hasActionStatePresentation(presentations)) return;
			try {
	            AppWindow frame = (AppWindow)AppContext.application.getMainWindow().getComponent();
	            StereotypeDialog sd = new StereotypeDialog((JFrame)frame.getFrame());
	            sd.setVisible(true);
	            // A null choice from the dialog skips the whole change, including the transaction.
	            if (sd.getSelectedStereotype() != null) {
	            	UMLProfile profile = UMLProfileManager.instance().getProfile("jude.profiles");
	            	String stereotypeName = sd.getSelectedStereotype();
	            	StereotypeDefinition sdf = profile.getStereotypeDefinition(stereotypeName);
	            	doc.beginTransaction();
	            	// Points SimpleUmlUtil at the project's store before any stereotype is
	            	// changed.
	            	SimpleUmlUtil.setEntityStore(doc);
	            	// A name with no matching definition that contains a space is split into a new
	            	// definition. The text before the first space becomes its name, the text
	            	// between the first and last spaces its icon content, and the text after the
	            	// last space its stereotype. Example: "a b c" gives name a, icon content b and
	            	// stereotype c.
	            	if (sdf == null && stereotypeName.indexOf(" ") != -1) {
	            		sdf = new StereotypeDefinition(stereotypeName.substring(0,stereotypeName.indexOf(" ")));
	            		sdf.setIconContent(stereotypeName.substring(stereotypeName.indexOf(" ")+1, stereotypeName.lastIndexOf(" ")));
	            		sdf.setMetaModel(StereotypeDefinition.ACTION_STATE_INT);
	            		sdf.setDefinition("");
	            		sdf.setStereotype(stereotypeName.substring(stereotypeName.lastIndexOf(" ") + 1, stereotypeName.length()));
	            		profile.addStereotypeDefinition(sdf);
	            		// The profile is stored with the project and ModelAccess observers are
	            		// notified of the change.
	            		UMLProfileManager.instance().store(doc);
	            		ModelAccess.getInstance().setChanged();
	            		ModelAccess.getInstance().notifyObservers();
	            	}
	            	for (int i = 0; i < presentations.length; i++){
	            		if (presentations[i] instanceof IActionStatePresentation) {
	            			IActionStatePresentation pre = (IActionStatePresentation)presentations[i];
	            			// A non-empty preset stereotype name takes precedence over the
	            			// dialog's choice.
	            			if (this.stereotype != null && !"".equals(this.stereotype)) {
	            				applyStereotypeName(pre, this.stereotype);
	            			} else {
	            				// A definition that was found or newly made is applied as an icon.
	            				// Without one, the plain name from the dialog is applied through
	            				// StereotypeDef.
	            				if (sdf != null) {
	            					applyStereotypeDefinition(pre, sdf);
	            				} else {
	            					applyStereotypeName(pre,sd.getSelectedStereotype());
	            				}
	            			}
	            		}
	                }
	                doc.endTransaction();
	            }
			} catch (BadTransactionException ex) {
				MessageDialogs.showException(ex);
				doc.abortTransaction();
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
			doc.abortTransaction();
		}
	}

	/**
	 * Replaces all stereotypes of the model element. A name known to StereotypeDef is added and
	 * sets notation type 1, the definition's size and, if it has one, its body colour. An unknown
	 * name leaves the element with no stereotype and notation type 0.
	 */
	private void applyStereotypeName(IActionStatePresentation pre, String stereotypeName) {
		SimpleModelElement sModel = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(pre.getModel());
		sModel.removeAllStereotypes();
		StereotypeDef si = StereotypeDef.find(stereotypeName);
		if (si != null) {
			sModel.addStereotype(stereotypeName);
			pre.setNotationType(1);
			pre.setWidth(si.getSize().x);
			pre.setHeight(si.getSize().y);
			if (si.getBodyColor() != null) {
				pre.setBodyColor(si.getBodyColor());
			}
		} else {
			pre.setNotationType(0);
		}
	}

	/**
	 * Replaces all stereotypes with the definition's stereotype and links the presentation to the
	 * icon through the definition's UUID, with notation type 2. A null definition clears the
	 * stereotypes and sets notation type 0.
	 */
	private void applyStereotypeDefinition(IActionStatePresentation pre, StereotypeDefinition sdf) {
		SimpleModelElement sModel = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(pre.getModel());
		sModel.removeAllStereotypes();
		if (sdf != null) {
			sModel.addStereotype(sdf.getStereotype());
			pre.setIconID(sdf.getUuid());
			pre.setNotationType(2);
		} else {
			pre.setNotationType(0);
		}
	}

	/**
	 * Returns true as soon as one entry is an action state presentation; a null or empty array
	 * gives false.
	 */
	private boolean hasActionStatePresentation(IUPresentation[] targets) {
		if (targets == null || targets.length == 0) {
			return false;
		}
		for (int i = 0; i < targets.length; i++) {
			if (targets[i] instanceof IActionStatePresentation) return true;
		}
		return false;
	}
}
