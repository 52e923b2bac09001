/*
 * Adds a termination point to a lifeline in a sequence diagram. Callers set the diagram, the
 * classifier role presentation and the termination's presentation, then call execute. It refuses a
 * second termination on the same role. Otherwise, optionally inside a transaction, it creates a
 * terminate action and a message in the diagram's first interaction whose sender and receiver are
 * both that role, names it from a resource label and a per-project counter, and attaches the
 * presentation to the role. Failures roll back and show a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

import java.util.Iterator;
import java.util.List;

/**
 * 終了点作成コマンド。
 * 
 */

public class CreateTerminationCommand extends AbstractCommand {

    /** 新規終了点 */
    private IUPresentation presentation;

    /** クラスロールのプレゼンテーション */
    IClassifierRolePresentation classifierRolePresentation = null;

    /** 終了点を作成するダイアグラム */
    private UDiagram diagram;

    private String messageName = null;

    /** コマンド実行後、プロパティ表示を更新するかどうか */
    private boolean updateView = false;

    /**
     * 作成する終了点のプレゼンテーションを設定します。
     * @param p 終了点のプレゼンテーション
     */
    public void setPresentation(IUPresentation p) {
        presentation = p;
    }

    /**
     * ダイアグラムを設定します。
     * @param d ダイアグラム
     */
    public void setDiagram(UDiagram d) {
        diagram = d;
    }

    /**
     * プロパティ表示の更新を外部から指定します。
     * @param update プロパティ表示の更新
     */
    public void setUpdateView(boolean update) {
        // The flag is passed to the notifier refresh after a successful commit.
        updateView = update;
    }

    /**
     * 終了点を作成します。
     */
    @Override
    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore es = project.doc;

        UMessage message = null;
        // A null diagram also fails this check.
        if (diagram instanceof USequenceDiagram == false) {
            return;
        }
        if (classifierRolePresentation == null) {
            return;
        }

        // 既に終了点が存在している場合、指定のクラスロールプレゼンテーションに対して、
        // ただ一つの終了点しか持てないので終了点が既にあり場合、実行しない。
        SimpleSequenceDiagram sd = new SimpleSequenceDiagram(es, diagram);
        USequenceDiagram usd = (USequenceDiagram) diagram;
        List presentations = usd.getPresentations();

        // Terminations are messages sent and received by one role, so a termination presentation
        // whose message is received by this role means one already exists.
        for (Iterator ite = presentations.iterator(); ite.hasNext();) {
            IUPresentation obj = (IUPresentation) ite.next();
            // オブジェクトが終了点プレゼンテーションの場合
            if (obj instanceof ITerminationPresentation) {
                // This scan runs outside the try below, so an exception here reaches the caller
                // instead of a dialog.
                message = (UMessage) ((ITerminationPresentation) obj).getModel();
                if (message.getReceiver() != null
                        && message.getReceiver().equals(
                                classifierRolePresentation.getModel())) {
                    MessageDialogs.showError("uml", "termination_exists.message");
                    return;
                }
            }
        }

        try {
            if (presentation == null) {
                return;
            }

            if (es == null) {
                return;
            }
            if (diagram == null) {
                return;
            }

            try {
                if (useTransaction) {
                    es.beginTransaction();
                }
                SimpleAction sa = new SimpleAction(es);
                UAction action = sa.createTerminateAction(null);
                sa.setName("message");
                // The diagram's collaboration must hold at least one interaction; otherwise get(0)
                // throws, and the generic handler rolls back and reports it.
                UInteraction interaction = (UInteraction) usd.getCollaboration()
                    .getInteractions().get(0);
                SimpleMessage sm = new SimpleMessage(es);
                message = sm.createMessage(
                        interaction,
                        action);

                // If terminationNum is 5, the name is the label followed by 5 and the counter
                // becomes 6.
                sm.setName(ResourceManager.getInstance().getString("uml.termination.label")
                        + project.terminationNum++);

                // 送信側と受信側のクラスロールを設定
                setSenderAndReceiver(message);
                // The presentation is registered with the store before it is tied to the message
                // and to the role's lifeline at index 0.
                es.addEntity(presentation);
                sd.addPresentation(presentation, message);
                presentation.addServer(classifierRolePresentation, 0);
                // The message is normalized before commit, while a rollback is still possible.
                message.ensureWellFormed();
                if (useTransaction) {
                    es.endTransaction();
                }
                // The refresh happens only on success; failure paths only show a dialog.
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(updateView);
                }
            } catch (UMLSemanticsException ex) {
                MessageDialogs.showError("uml", ex.getMessage());
                if (useTransaction) {
                    // Rollback is skipped when the caller owns the transaction.
                    es.abortTransaction();
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    es.abortTransaction();
                }
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    es.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    es.abortTransaction();
                }
                // The exception is rolled back and rethrown to the outer catch, which shows it.
                throw ex;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * 終了点を作成した時、始まりクラスロールと結束クラスロールを設定する。
     * 
     * @param um 終了点を表すメッセージ
     */
    private void setSenderAndReceiver(UMessage um) {
        SimpleMessage Message = (SimpleMessage) SimpleUmlUtil.getSimpleUml(um);
        // Both ends are set to the same role, which is what the duplicate check in execute relies
        // on through getReceiver; the role's model must be a UClassifierRole.
        Message.setSender((UClassifierRole) classifierRolePresentation.getModel());
        Message.setReceiver((UClassifierRole) classifierRolePresentation.getModel());
    }

    /**
     * @param presentation The presentation to set.
     */
    public void setClassifierRolePresentation(
        IClassifierRolePresentation presentation) {
        // This is required, because execute does nothing while it is null.
        classifierRolePresentation = presentation;
    }
}
