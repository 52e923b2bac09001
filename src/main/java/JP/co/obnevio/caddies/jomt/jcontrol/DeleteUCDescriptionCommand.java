/*
 * Clears the use case description attached to a use case. The use case is found as the owner of
 * the tagged value selected in the project view. First, every open description view of that use
 * case has its editing stopped and is collected. Then, inside one transaction, a fixed set of
 * description tagged values is removed and the collected views are closed. Any exception aborts
 * the transaction, so either all the removals are kept or none are.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.UseCaseDescriptionView;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * ユースケース記述/シーケンス記述の内容を削除するコマンドクラスです。
 */
public class DeleteUCDescriptionCommand extends AbstractCommand {

    /**
     * コンストラクタ
     */
    public DeleteUCDescriptionCommand() {
    }

    /**
     * プロジェクトビューで選択されたタグ付き値を持つユースケースを取得します。
     * 
     * @return ユースケース
     */
    public UUseCase getSelectedUseCase() {
        // A null here means nothing is selected. The method then returns null, which makes execute
        // stop without opening a transaction.
        UTaggedValue key = AppContext.application.getSelectedTaggedValueFromProjectView();
        if (key == null) {
            return null;
        }
        // Assumes the owner of the selected tagged value is a use case.
        return (UUseCase) key.getInvTaggedValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        UUseCase uuc = getSelectedUseCase();
        if (getSelectedUseCase() == null) {
            return;
        }
        // Views are gathered, and their editing is stopped, before the transaction begins.
        List targets = collectDescriptionItems(getSelectedUseCase());
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            SimpleUseCase sUc = new SimpleUseCase(doc, uuc);
            // Twelve keys are removed in total, one of them the create_description marker.
            sUc.removeTaggedValue("create_description");
            sUc.removeTaggedValue("uc.description.branch_sequence");
            sUc.removeTaggedValue("uc.description.level");
            sUc.removeTaggedValue("uc.description.basicinsurance");
            sUc.removeTaggedValue("uc.description.note");
            sUc.removeTaggedValue("uc.description.precondition");
            sUc.removeTaggedValue("uc.description.benefit");
            sUc.removeTaggedValue("uc.description.successinsurance");
            sUc.removeTaggedValue("uc.description.base_sequence");
            sUc.removeTaggedValue("uc.description.trigger");
            sUc.removeTaggedValue("uc.description.scope");
            sUc.removeTaggedValue("uc.description.context");

            // The views are closed after the tagged values are gone and before the commit.
            Object[] obj = targets.toArray();
            for (int i = 0; i < obj.length; i++) {
                ActiveView av = (ActiveView) obj[i];
                JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.closeView(av);
            }

            doc.endTransaction();
        } catch (Exception e) {
            // The abort rolls back every tagged value removed so far. The views that were already
            // closed stay closed.
            doc.abortTransaction();
            MessageDialogs.showError(e);
        }
    }

    /**
     * 依存するユースケース記述/シーケンス記述を収集します。
     * 
     * @param uc
     *            ユースケース
     * @return List 依存するユースケース記述/シーケンス記述リスト
     */
    private List collectDescriptionItems(final UUseCase uc) {
        List allViews = JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getAllViews();
        // Stays empty when no matching description view is open, in which case no view is closed.
        List targets = new ArrayList(0);
        for (int i = 0; i < allViews.size(); i++) {
            ActiveView view = (ActiveView) allViews.get(i);
            if (view instanceof UseCaseDescriptionView) {
                // Views are matched by object identity with the use case, not by equals.
                if (((UseCaseDescriptionView) view).getUseCase() == uc) {
                    ((UseCaseDescriptionView) view).stopEditing();
                    targets.add(view);
                }
            }
        }
        return targets;
    }
}
