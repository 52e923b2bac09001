/*
 * Provides the shared execute flow for commands that show property presentations inside a selected
 * class or part presentation. execute suspends diagram redraw and gathers property presentations.
 * They come either from a PresentationSelector dialog that the subclass builds and configures, or
 * from getDefaultTargets. It then calls applyToPresentations with the first selected presentation
 * inside a transaction and restores redraw at the end. The view captured at construction and the
 * skipViewRefresh flag decide whether redraw is toggled at all. findVisiblePresentation and
 * localize are helpers for subclasses.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationSelector;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.NamedComponent;

/**
 * プロパティの表現をクラスまたは部品の表現に表示するコマンドの抽象クラスです。
 *
 */
public abstract class ShowPropertyPresentationsCommand extends AbstractCommand {
    ////////////////////////////////////////////////////////////////////////////
    // フィールド

    /**
     * 図ビューです。
     */
    protected DiagramView view;

    /**
     * 図要素のリフレッシュを抑制するフラグです。
     */
    private boolean skipViewRefresh;

    ////////////////////////////////////////////////////////////////////////////
    // コンストラクタ

    /**
     * インスタンスを生成します。
     */
    public ShowPropertyPresentationsCommand() {
        // The current diagram view is captured once at construction and execute uses it for redraw
        // control. getSelectedPresentation asks the application again at call time, so the two can
        // differ if the current view changes in between.
        this.view = AppContext.application.getCurrentDiagramView();
        // The flag is private and only assigned here, so whenever a view exists execute disables
        // and later re-enables redraw.
        this.skipViewRefresh = false;
    }

    ////////////////////////////////////////////////////////////////////////////
    // メソッド

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        // Stays null when redraw was not suspended; the early return and the finally block test
        // this null to know nothing needs restoring.
        DiagramViewElement viewElement = null;
        if ((view == null) || skipViewRefresh) {
            // 図ビューが無い、またはリフレッシュ抑制フラグが true ならば···
            // 処理無し
        } else {
            // 図ビューが有り、かつリフレッシュ抑制フラグが false ならば···
            // 具象の書き込みを一時的に無効にします
            viewElement = this.view.getDiagramPanel().getDiagramViewElement();
            // Drawing is switched off while the subclass changes presentations, so intermediate
            // states are not drawn; it is turned back on after the work or on cancellation.
            viewElement.setRedrawEnabled(false);
        }

        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        // Registers the current project's store with SimpleUmlUtil before any model edits are
        // made.
        SimpleUmlUtil.setEntityStore(doc);

        // プロパティの表現の追加先リストを取得します。
        List presentations = new ArrayList();


        // コンポーネント取得
        NamedComponent component = (NamedComponent)AppContext.application.getMainWindow().getComponent();
        // With the selector, a result other than 1 returns before the try block; drawing was
        // already disabled above and the finally block is not reached, so it is re-enabled
        // before returning in that case.
        if (useSelectFlag()) {
            // createSelector receives the main window's component, configureSelector fills the
            // selector in, and only after both does the dialog open.
            PresentationSelector selector = createSelector(component);
            configureSelector(selector);

            // getResult is read directly after showDialog returns, and a result of 1 is the only
            // one that proceeds.
            selector.showDialog();
            // 承認以外で閉じられた場合は中止します
            if (selector.getResult() != 1) {
                if (viewElement != null) {
                    viewElement.setRedrawEnabled(true);
                }
                return;
            }

            // ユーザーが選択したすべてのプロパティの表現を追加します。
            presentations.addAll(selector.getSelectedPresentations());
        } else {
            // 自動判断のすべてのプロパティの表現を追加します。
            presentations.addAll(getDefaultTargets());
        }

        // Records whether this call opened the transaction. When execute runs inside an existing
        // transaction, it then neither ends nor aborts the outer one.
        boolean beganTransaction = false;
        try {
            // トランザクション開始をします
            if (!doc.isInTransaction()) {
                doc.beginTransaction();
                beganTransaction = true;
            }

            // プロパティの表現を選択されている表現に表示します。
            // Undo/Redo はこのコマンド単位とします。
            applyToPresentations(presentations, (JomtPresentation)getSelectedPresentation());


            // トランザクション終了をします
            if (beganTransaction) {
                // When beganTransaction is false, the edits stay in the caller's open transaction
                // and are not committed here.
                doc.endTransaction();
            }

        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            // The abort runs only when the transaction was begun here, so a caller's outer
            // transaction is left to the caller.
            if (beganTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception ex) {
            // Other failures roll back before the dialog is shown, while the
            // BadTransactionException branch shows the dialog first; both roll back only a
            // transaction this call began.
            if (beganTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(ex);
        } finally {
            // Runs after success and after either catch, so redraw comes back even when
            // applyToPresentations throws; it is skipped when viewElement stayed null.
            if ((viewElement == null) || skipViewRefresh) {
                // ＊処理無し
            } else {
                // 具象の書き込みを有効にして、最新の状態の表示を要求します
                viewElement.setRedrawEnabled(true);
            }
        }
    }

    /**
     * セレクタを使用しないときに選択範囲内の表現を選択します（デフォルトの実装です）。
     * @return 選択範囲
     */
    protected List getDefaultTargets() {
        // （デフォルトの実装です）

        return new ArrayList();
    }

    /**
     * セレクタにこのクラスでしか決められないオブジェクトをセットします。
     * （ターゲットに差し込むコンポーネントはこのクラス以外ではわからないため）
     * @param component     ターゲットに差し込むコンポーネント
     * @return  プロパティの表現セレクタ
     */
    protected abstract PresentationSelector createSelector(NamedComponent component);

    /**
     * コマンド名を取得する
     */
    protected abstract String getCommandName();

    /**
     * セレクタを設定します。
     * @param selector      プロパティの表現セレクタ
     */
    protected abstract void configureSelector(PresentationSelector selector);

    /**
     * プロパティの表現を選択されている表現に表示します。
     * 派生クラスで実装する必要があります。（抽象メソッド）
     * @param properties プロパティの表現の追加先のリスト
     * @param targetPresentation ターゲットにする表現
     */
    protected abstract void applyToPresentations(
            List properties,
            JomtPresentation targetPresentation);


    /**
     * 選択されている表現を取得します。
     * @return 選択されている表現
     */
    protected IJomtPresentation getSelectedPresentation() {

        // Reads the selection from the view that is current at call time, not from the view field.
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        if (diagramView != null) {

            Object[] selectedObjects = diagramView.getSelectedModels();
            if ((selectedObjects == null) || (selectedObjects.length == 0)) {
                return null;
            }

            // Only the first selected model is examined, so a multi-selection resolves to its
            // first element, and a first element that is not a PresentationHolder gives null.
            if (selectedObjects[0] instanceof PresentationHolder)
                return (IJomtPresentation)((PresentationHolder) selectedObjects[0]).getPresentation();

        }
        return null;
    }

    /**
     * プロパティの表現が、選択された表現の中に可視状態で表示されているかを調べます。
     * @param uproperty             プロパティ
     * @param selectedPresentation  選択された表現
     * @return 表示されていれば Boolean.TRUE、そうでなければ Boolean.FALSE
     */
    protected Object findVisiblePresentation(
            UProperty uproperty,
            JomtPresentation selectedPresentation) {

        // Walks every presentation of the property and returns TRUE at the first one that is
        // visible and attached to the selected presentation. The return type is Object, but the
        // only values returned are Boolean.TRUE and Boolean.FALSE.
        Iterator liter = uproperty.getPresentations().iterator();
        while (liter.hasNext()) {
            Object viewPresentation = liter.next();
            // クラスの表示
            if (selectedPresentation instanceof IClassifierPresentation) {
                IClassifierPresentation presentation = (IClassifierPresentation) selectedPresentation;
                // サブの部品として、原因は部品の中でその部品を表す
                if (viewPresentation instanceof IPartPresentation) {
                    IPartPresentation partPresentation =
                        (IPartPresentation) viewPresentation;
                    // For a classifier target, a part presentation counts only when it is among
                    // the classifier's sub-elements and is visible.
                    if (presentation.getAllSubElements().contains(partPresentation)) {
                        if (partPresentation.getVisibility()) {
                            return Boolean.TRUE;
                        }
                    }
                } else if (viewPresentation instanceof IPortPresentation) {
                    // クライアントとして、原因はポート所属のクラスがポートを表現している
                    IPortPresentation portPresentation =
                        (IPortPresentation) viewPresentation;
                    // For a classifier target, a port presentation counts when it is one of the
                    // classifier's clients and is visible.
                    if (presentation.getClients().contains(portPresentation)) {
                        if (portPresentation.getVisibility()) {
                            return Boolean.TRUE;
                        }
                    }
                }
            }
            // 部品の表示
            if (selectedPresentation instanceof IPartPresentation) {
                // This check is a separate if, not an else, so a target that is both a classifier
                // and a part presentation is tested both ways. For a part target only port
                // presentations among its clients are considered.
                IPartPresentation presentation = (IPartPresentation) selectedPresentation;
                // クライアントとして、原因はポート所属のクラスがポートを表現している
                if (viewPresentation instanceof IPortPresentation) {
                    IPortPresentation portPresentation =
                        (IPortPresentation) viewPresentation;
                    if (presentation.getClients().contains(portPresentation)) {
                        if (portPresentation.getVisibility()) {
                            return Boolean.TRUE;
                        }
                    }
                }
            }
        }
        // Reached when the property has no presentations or none match, including when
        // selectedPresentation is null or neither a classifier nor a part presentation.
        return Boolean.FALSE;
    }


    protected String localize(String aKey) {
        String text = ResourceManager.getInstance().getString(aKey);
        // Falls back to the key itself when the resource has no text, so a missing entry shows the
        // raw key instead of null.
        return text == null ? aKey : text;
    }

    /**
     * セレクタを使うか
     * @return true の時、selector を使う。
     */
    public boolean useSelectFlag(){
        // Subclasses can return false to skip the dialog and use getDefaultTargets, whose default
        // implementation returns an empty list.
        return true;
    }
}
