/*
 * Serves as the EditorRefreshable callback. In order, it refreshes the current model tab's panel,
 * pushes an update to each presentation of each open diagram editor, and shows the read-only error
 * dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EditorRefreshable;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.ModelEditor;

/**
 * ReadOnly の View をリフレッシュします。
 */
public class ReadOnlyViewRefresher implements EditorRefreshable {

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        // 現在のModel上のView更新
        updateCurrentPanel();

        // キャンバス上のプレゼンテーション更新
        updatePresentations();

        // エラー発行
        showReadOnlyError();
    }

    private void updatePresentations() {
        Iterator it = AppContext.application.getOpenEditors().iterator();
        while (it.hasNext()) {
            DiagramView editor = (DiagramView) it.next();
            UDiagram d = editor.getDiagram();

            // Each presentation receives update with a null Observable and a null argument, which
            // makes it refresh without naming any particular change.
            for (IUPresentation up : (List<IUPresentation>) d.getPresentations()) {
                up.update((Observable) null, null);
            }
        }
    }

    /**
     * 読み取り専用エラーを表示します。
     */
    private void showReadOnlyError() {
        MessageDialogs.showError("app", "read_only_error.message");
    }

    /**
     * 現在のモデルタブのパネルを更新します。
     */
    private void updateCurrentPanel() {
        EditSession session = AppContext.application.getEditSession();
        // With no edit session nothing is refreshed; a session whose model editor is null is
        // skipped too.
        if (session == null) {
            return;
        }
        ModelEditor editor = session.getMainFrame().getModelEditor();
        if (editor != null) {
            editor.getCurrentModelTab().updatePanel();
        }
    }
}
