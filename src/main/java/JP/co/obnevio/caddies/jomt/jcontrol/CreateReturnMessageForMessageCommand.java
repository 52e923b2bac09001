/*
 * Creates the return for an existing message by running CreateReturnMessageCommand with the
 * message's target as source and its source as target, a new MessagePresentation and the message's
 * diagram. When no message has been stored, it takes the first message presentation in the diagram
 * view. canCreateReturn rejects null, return messages, messages that already have a return,
 * asynchronous actions and messages missing either end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 選択されたメッセージを基に、リターンメッセージを作成するコマンドです。
 * 
 */
public class CreateReturnMessageForMessageCommand extends AbstractCommand {

	/**
	 * Filled by execute; once set, later executions reuse it without another lookup.
	 */
	private IMessagePresentation selectedMessage;

	/** 
	 * コンストラクタです。
	 */
	public CreateReturnMessageForMessageCommand() {
		super();
	}

	/** 
	 * リターンメッセージを作成して関連付けます。
	 */
	@Override
	public void execute() {
		if (selectedMessage == null) {
			selectedMessage = getSelectedMessagePresentation();
		}
		if (!canCreateReturn(selectedMessage)) {
			return;
		}
		CreateReturnMessageCommand cmd = new CreateReturnMessageCommand();
		// Swaps the ends so the return runs from the called side back to the caller.
		cmd.setSourcePresentation(selectedMessage.getTargetPresentation());
		cmd.setTargetPresentation(selectedMessage.getSourcePresentation());
		cmd.setMessagePresentation(new MessagePresentation());
		cmd.setDiagram(selectedMessage.getDiagram());
		callCommand(cmd);

	}

	/**
	 * 選択されたメッセージを取得します。
	 * @return IMessagePresentation
	 */
	private IMessagePresentation getSelectedMessagePresentation() {
		DiagramView dia = AppContext.application.getDiagramView();
		if (dia != null) {
			// Walks every presentation in the view, not only selected ones, and returns the first
			// message presentation in array order.
			List pres = java.util.Arrays.asList(dia.getPresentations());
			Iterator it = pres.iterator();
			while (it.hasNext()) {
				UPresentation pre = (UPresentation) it.next();
				if (pre instanceof IMessagePresentation) {
					return (IMessagePresentation) pre;
				}
			}
		}
		return null;
	}

	/**
	 * メッセージがからリターンを作成できるものかを判断します。
	 * @param message IMessagePresentation
	 * @return boolean
	 */
	private boolean canCreateReturn(IMessagePresentation message) {
		// Short-circuit order matters: the null check comes first, and getMessage().getAction() is
		// reached only for messages that are not returns and have no return yet.
		if (message == null
			|| message.isReturnMsgPresentation()
			|| message.getReturnMsg() != null
			|| message.getMessage().getAction().isAsynchronous()
			|| message.getSourcePresentation() == null
			|| message.getTargetPresentation() == null) {
			return false;
		}

		return true;
	}
	

}
