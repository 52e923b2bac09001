/*
 * Base for commands that open a property view dialog for a model element. execute uses the element
 * given to setModelElement, or else the one from findModelElement, and stops when that is null. It
 * then runs a PropertyViewTask built with this command on the Swing event thread and waits for it.
 * openPropertyView creates the edit session and PropertyView, titles, sizes and positions the
 * dialog, and binds the session to the element. It also registers the view and the session with
 * the application and shows the dialog only when shouldShowView allows. Subclasses adjust this
 * through the protected hooks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.jomt.jview.PropertyView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.AwtColorValue;
import unnamed.ModelTab;
import unnamed.NamedComponent;

/**
 * プロパティビュー（新規）表示コマンドクラス。
 */
public abstract class OpenNewPropertyViewCommand
    extends AbstractCommand {

// staticフィールド //////////////////////////////////////////////////

    /** ロガー。 */
    private static final Logger logger =
        LoggerFactory.getLogger(OpenNewPropertyViewCommand.class);

// インスタンス変数 //////////////////////////////////////////////////

    /**
     * 選択されているモデル要素。
     */
    protected UModelElement modelElement;

    /** プロパティビュー */
    protected PropertyView propertyView;

// コンストラクタ ////////////////////////////////////////////////////////////////////

    // なし

// アクセス ////////////////////////////////////////////////////////////////////////

    //====================================
    //  設定
    //====================================

    /**
     * モデル要素を設定する。<br>
     * このメソッドが呼び出されない場合、処理時に取得する。
     * @param element モデル要素
     */
    public void setModelElement(UModelElement element) {
        // Once set, execute skips findModelElement; execute also stores a found element here, so a
        // reused command keeps its element.
        modelElement = element;
    }

    //====================================
    //  処理
    //====================================

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        try {
            // With no preset element, the selection is resolved; a null result ends execution
            // silently.
            if (modelElement == null) {
                // 現在選択されているモデル要素を取得。
                modelElement = findModelElement();

                // 選択されている要素がモデル要素以外の場合はreturn。
                if (modelElement == null) {
                    return;
                }
            }

            try {
                // Blocks until the task finishes on the event thread. Interruption is only logged,
                // while an exception thrown inside the task arrives wrapped in
                // InvocationTargetException and is both logged and shown.
                TaskDispatcher.runInEDTAndWait(new PropertyViewTask(this));
            } catch (InterruptedException ex) {
                logger.info("interrupted.");
            } catch (InvocationTargetException e) {
                logger.error("error has occurred.", e);
                MessageDialogs.showException(e);
            }
        } catch (Exception ex) {
            // Any other exception, including one from findModelElement, is shown in a dialog
            // instead of being thrown on.
            MessageDialogs.showException(ex);
        }
    }

    /**
     * コマンド実行後に View を表示するかを設定します。
     */
    protected boolean shouldShowView() {
        return true;
    }

    /**
     * ターゲットとなるモデル要素を特定します。
     */
    protected abstract UModelElement findModelElement();

    /**
     * EditorContextを構築する。
     *
     * @param project プロジェクト
     * @return エディタコンテキスト
     */
    protected EditSession createEditContext(Project project) {
        // Each call makes a new session for the project through the external tools factory.
        return new EditSession(
            AppContext.ExternalTools.createSession(project));
    }

    /**
     * プロパティビューを表示する。
     */
    protected void openPropertyView() {
        // Projectを取得
        Project project = ProjectHolder.getCurrentProject();

        // アクティブなウィンドウを取得。
        // a table or other editor that is no diagram frame: its window
        // with no diagram or table open (a new project's tree only): the main window
        NamedComponent parent = AppContext.application.getActiveFrame() == null ? AppContext.application.getActiveView() == null
            ? (NamedComponent) AppContext.application.getMainWindow().getComponent() : AppContext.application.getActiveView().getFrame()
            : (NamedComponent) AppContext.application.getActiveFrame().getComponent();

        // The parent is the active frame if there is one, otherwise the active view's frame,
        // otherwise the main window.
        EditSession context
            = createEditContext(project);

        // プロパティビューを生成。
        propertyView
            = createPropertyView(context, parent, true);

        // 要素分類名を取得
        String name = getElementTypeName();

        // ダイアログタイトル設定
        propertyView.getDialog().setTitle(name);
        // The fixed position is overridden by setLocationRelativeTo, which is called after sizing
        // so the centring on the parent uses the final size.
        propertyView.getDialog().setLocation(new Point(200, 200));

        sizePropertyView(context);
        propertyView.getDialog().setLocationRelativeTo(parent.getComponent());

        // The cast requires the model element to be a UElement.
        context.setElement((UElement) modelElement);

        // 生成したプロパティビューと編集セッションを保持しておく。
        AppContext.application.setPropertyView(propertyView);
        // The view and session are registered in AppContext.application even when shouldShowView returns false.
        AppContext.application.setEditSession(context);

        // ダイアログを表示。
        if (shouldShowView()) {
            // The onViewShown hook is called before setVisible(true).
            onViewShown();
            propertyView.getDialog().setVisible(true);
        }
    }

    /**
     * 要素分類名を取得する
     * @return 要素分類名
     */
    protected String getElementTypeName() {
        return ObjectTypeNameFactory.getTypeOfElement(
            modelElement, false);
    }

    /**
     * プロパティビューのサイズを設定する
     * @param context 編集セッション
     */
    protected void sizePropertyView(EditSession context) {
        // With colour enabled the dialog is 400 by 450 with a light grey background, otherwise 300
        // by 350; either way the session's view is moved to (100, 100).
        if (ColorParser.isColorEnabled()) {
            propertyView.getDialog().setSize(400, 450);
            propertyView.setBackground(
                new AwtColorValue(Color.LIGHT_GRAY));
        } else {
            propertyView.getDialog().setSize(300, 350);
        }
        context.getView().setLocation(100, 100);
    }

    /**
     * View が表示された後に行う処理を定義します。
     */
    protected void onViewShown() {
        // do nothing
    }

    /**
     * PropertyView オブジェクトを生成します
     * @param context EditSession オブジェクト
     * @param parent 親コンポーネント
     * @param b 未使用（常に true で生成する）
     * @return PropertyView オブジェクト
     */
    protected PropertyView createPropertyView(EditSession context,
        NamedComponent parent, boolean b) {
        return new PropertyView(context, parent, true);
    }

    /**
     * ModelTab を返す。
     */
    protected ModelTab getCurrentModelTab() {
        // Reads the property view registered with the application, which openPropertyView replaces
        // with the one it creates.
        return AppContext.application.getPropertyView().getCurrentModelTab();
    }
}
