/*
 * Writes a text, a stereotype and an alias, given through its setters, onto the element behind one
 * PresentationHolder, within a single transaction. A text presentation receives the text directly.
 * For any other presentation, the values go to the underlying model element, and every
 * presentation of that element is then updated. setTarget must be called before execute; the three
 * strings may stay null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.LabelAliasAccessor;

public class SetMultiAliasCommand extends AbstractCommand {
	
	/**
	 * Required. If it is null, the NullPointerException is caught by the outer handler and shown.
	 */
	private PresentationHolder target;
	private String text;
	private String stereotype;
	private String alias;
	
	@Override
	public void execute() {
		try {
			EntityStore store = ProjectHolder.getCurrentProject().doc;
			try {
				store.beginTransaction();
				IUPresentation presentation = target.getPresentation();
				// Text presentations carry their own text, so the model element is not touched in
				// this branch.
				if (presentation instanceof ITextPresentation) {
					((ITextPresentation) presentation).setText(text);
					LabelAliasAccessor.setStereotype(presentation, stereotype);
					LabelAliasAccessor.setAlias(presentation, alias);
				} else {
					UModelElement modelElement = (UModelElement) target.getElement();
					// A comment stores its text as a body; every other element stores it as its
					// name.
					if (modelElement instanceof UComment) {
						((UComment) modelElement).setBody(text);
					} else {
						modelElement.setNameString(text);
					}
					LabelAliasAccessor.setStereotype(modelElement, stereotype);
					LabelAliasAccessor.setAlias(modelElement, alias);
					// The model element changed, so each of its presentations is updated to
					// reflect the new name, stereotype and alias.
					List presentationList = modelElement.getPresentations();
					for (int i = 0, n = presentationList.size(); i < n; i++) {
						IUPresentation p = (IUPresentation) presentationList.get(i);
						p.update(null, null);
					}
				}
				store.endTransaction();
			} catch (BadTransactionException ex) {
				MessageDialogs.showException(ex);
				store.abortTransaction();
			} catch (Exception ex) {
				store.abortTransaction();
				throw ex;
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

	public void setTarget(PresentationHolder target) {
		this.target = target;
	}

	/**
	 * Sets the text that execute writes as label text, comment body or element name, depending on
	 * the target.
	 */
	public void setText2(String text) {
		this.text = text;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
