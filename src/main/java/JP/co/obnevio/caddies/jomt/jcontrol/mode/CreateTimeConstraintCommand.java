/*
 * Command that attaches a new time constraint to a message. Callers fill in the message, the
 * presentation and the notify flag through the setters before execute. execute does nothing if
 * either object is null and refuses a message that already has a time-constraint client.
 * Otherwise, inside a transaction when useTransaction is set, it creates a UML time constraint
 * named "t" for the message and pairs the presentation with it on the message's diagram. It places
 * the constraint at the message's target end and links it to the message. Failures abort the
 * transaction and show a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTimeConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

public class CreateTimeConstraintCommand extends AbstractCommand {

	// タイムコントレイント
	private ITimeConstraintPresentation timeConstraint;

	// メッセージ
	private IMessagePresentation message;

	// UI更新フラグ
	private boolean notifyListeners;

	@Override
	public void execute() {
		// Without both a message and a presentation there is nothing to link, so the command
		// returns silently.
		if (message == null || timeConstraint == null) {
			return;
		}

		// A message gets at most one time constraint; a second attempt only shows the
		// "has_time_constraint_already.message" error.
		if (hasTimeConstraint(message)) {
			MessageDialogs.showError("uml",
					"has_time_constraint_already.message");
			return;
		}

		// The current project's document serves as both the entity store and the transaction
		// boundary.
		EntityStore trx = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			try {
				if (useTransaction) {
					trx.beginTransaction();
				}
				// The presentation is added to the store before the model is created, so the
				// diagram can pair the two afterwards.
				trx.addEntity(timeConstraint);
				SimpleTimeConstraint simple = new SimpleTimeConstraint(trx);
				UTimeConstraint model = simple.createTimeConstraint(message.getMessage());
	            simple.setName("t");
				SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil
						.getSimpleUml(message.getDiagram());
				// Registers the presentation on the message's own diagram, paired with the new
				// model element.
				sd.addPresentation(timeConstraint, model);
				timeConstraint.setLocation(message.getTargetEndPnt());
				// The constraint is placed at the message's target end point, one depth below the
				// message. For example, a message at depth 3 gives depth 2.
				timeConstraint.setDepth(message.getDepth() - 1);
				// Links the constraint to the message, and hasTimeConstraint looks among the
				// message's clients for a time-constraint presentation.
				timeConstraint.addServer(message);
				// Anything thrown here is caught before endTransaction runs, so the open
				// transaction is aborted rather than committed.
				model.ensureWellFormed();
				if (useTransaction) {
					trx.endTransaction();
				}
				// The refresh runs only after the transaction has ended, and only when a notifier
				// exists; notifyListeners is passed through unchanged.
				if (AppContext.Notifier != null) {
					AppContext.Notifier.refresh(notifyListeners);
				}
			} catch (UMLSemanticsException e) {
				// The semantic exception's message is shown through the "uml" error dialog, then
				// the transaction is aborted.
				MessageDialogs.showError("uml", e.getMessage());
				if (useTransaction) {
					trx.abortTransaction();
				}
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				if (useTransaction) {
					trx.abortTransaction();
				}
			} catch (IllegalModelTypeException e) {
				MessageDialogs.showException(e);
				if (useTransaction) {
					trx.abortTransaction();
				}
			} catch (Exception e) {
				// Any other exception aborts the transaction first and is then rethrown, so the
				// outer catch reports it in an exception dialog.
				if (useTransaction) {
					trx.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

	/**
	 * Scans the message's clients and returns true at the first ITimeConstraintPresentation; a
	 * message with no clients gives false.
	 */
	private boolean hasTimeConstraint(IMessagePresentation message) {
		for (Object client : message.getClients()) {
			if (client instanceof ITimeConstraintPresentation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * メッセージを設定します。
	 * 
	 * @param message
	 *            メッセージ
	 */
	public void setMessage(IMessagePresentation message) {
		this.message = message;
	}

	/**
	 * UI更新するかを設定します。
	 * 
	 * @param notifyListeners
	 *            UI更新
	 */
	public void setNotifyListeners(boolean notifyListeners) {
		// This value is passed to the notifier's refresh call after a successful commit.
		this.notifyListeners = notifyListeners;
	}

	/**
	 * タイムコントレイントを設定します。
	 * 
	 * @param timeConstraint
	 *            タイムコントレイント
	 */
	public void setTimeConstraint(ITimeConstraintPresentation timeConstraint) {
		this.timeConstraint = timeConstraint;
	}

}
