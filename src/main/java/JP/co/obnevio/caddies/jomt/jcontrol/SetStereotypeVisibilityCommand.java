package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StereotypeVisibilityChooser;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

/**
 * ステレオタイプの表示非表示を変更するコマンド
 */
public class SetStereotypeVisibilityCommand extends AbstractCommand {

	/**
	 * 対象のプレゼンテーション
	 */
	protected IUPresentation[] presentations = null;

	/**
	 * コマンドのメイン処理
	 */
	@Override
	public void execute() {
		EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

		try {
			DiagramView view = AppContext.application.getCurrentDiagramView();
			// Unlike the sibling commands, a missing view aborts even when presentations were
			// preset, because the view's selection must be cleared and restored.
			if (view == null) {
				return;
			}

			if (presentations == null) {
				presentations = view.getSelectedPresentations();
			}

			if (presentations == null || presentations.length == 0) {
				return;
			}

			// Only the first presentation is edited; the dialog is also built from it.
			IUPresentation projection = presentations[0];
			List selections = view.getSelectionManager().getSelectedElements();
			// The selection is cleared while the modal chooser is open and restored after the
			// refresh. On cancel or no change it is restored before the early return.
			view.getSelectionManager().clearSelection();
			try {

				JFrame frame =
					(JFrame)((FrameProvider)AppContext.application
							     .getMainFrame()
								 .getComponent()).getComponent();


				// Bring up the dialog
				StereotypeVisibilityChooser chooser = createChooser(frame, presentations[0]);
				chooser.setSize(500, 400);
				chooser.setLocationRelativeTo(frame);
				chooser.setVisible(true);

				// Extract result
				if (!chooser.isApproved()) {
					// Cancel button was pressed.
					view.getSelectionManager().select(selections);
					return;
				}
				List selectedStereotypes = chooser.getSelectedStereotypes();
								
				// With no change, no transaction is opened, so no empty undo step is recorded.
				if (!hasVisibilityChange(projection, selectedStereotypes)) {
					view.getSelectionManager().select(selections);
					return;
				}

				doc.beginTransaction();

				// Go through all the stereotypes of the model and set
				// their visibility to true/false depending on their presence
				// in the list of selected stereotypes; a presentation that hid its
				// stereotypes shows them again when any is selected.
				if (!selectedStereotypes.isEmpty()) {
					projection.setStereotypeVisibility(true);
				}
				for (UStereotype st : (List<UStereotype>) projection.getModel().getStereotypes()) {
					projection.setStereotypeVisibility(st, selectedStereotypes.contains(st));
				}
				doc.endTransaction();
			} catch (BadTransactionException ex) {
				MessageDialogs.showError(ex);
				doc.abortTransaction();
			} catch (Exception ex) {
				doc.abortTransaction();
				throw ex;
			}

			view.refresh();
			view.getSelectionManager().select(selections);

		} catch (Exception ex) {
			MessageDialogs.showError(ex);
		}
	}

	/**
	 * This returns true if any chosen stereotype is hidden, or any unchosen one is shown.
	 */
	protected boolean hasVisibilityChange(IUPresentation projection, List stereotypes) {
		for (int i = 0; i < stereotypes.size(); ++i) {
			if (!projection.isStereotypeVisible((UStereotype)stereotypes.get(i)))
				return true;
		}
		for (UStereotype st : (List<UStereotype>) projection.getVisibleStereotypes()) {
			if (!stereotypes.contains(st) && projection.isStereotypeVisible(st))
				return true;
		}
		return false;
	}

	protected StereotypeVisibilityChooser createChooser(JFrame frame, IUPresentation pres) {
		StereotypeVisibilityChooser chooser = new StereotypeVisibilityChooser(frame, pres);
		chooser.setTitle(getLocalizedString("ui.dialog.multi_stereotype_visibility_chooser.title"));
		return chooser;
	}

	protected String getLocalizedString(String key) {
		String str = ResourceManager.getInstance().getString(key);
		if (str == null) {
			// A missing resource falls back to the key itself, so the title is never null.
			return key;
		}
		return str;
	}
}
