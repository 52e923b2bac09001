/*
 * Base command for converting between ER and UML models. A caller sets the elements, target
 * namespace and logical-name flag, then runs execute. The elements are split into classifiers and
 * diagrams that pass the subclass's isConvertible test. Inside one transaction the ModelConverter
 * from createConverter converts the classifiers into a map, links notes, converts diagrams and
 * completes relations, all using that map. It then lists any elements that could not be converted.
 * getDiagrams and getConvertedMap expose what the last run worked on, for callers that read the
 * results afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ElementPresenter;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import unnamed.AbstractCommand;

/**
 * ER・UML間コンバートの基底コマンド。
 * 
 */
public abstract class ConvertCommand extends AbstractCommand {

    /** 変換対象のモデル要素のリスト */
    private Collection elements;

    /** 名前空間 */
    private UNamespace namespace;

    /** 論理名使用フラグ(デフォルトはtrue) */
    private boolean useLogicalNames = true;

    /** エンティティーストア */
    private EntityStore entityStore;

    /** コンバータ */
    private ModelConverter converter;

    /** 変換対象のダイアグラム */
    private Collection diagrams;

    /** コンバートされたモデル */
    private Map convertedMap;

    /**
     * コンストラクタ。ER・UML間コンバートの基底コマンドを構築する。
     */
    public ConvertCommand() {
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {

        // 現在のプロジェクトを取得する
        Project project = ProjectHolder.getCurrentProject();

        // 現在のプロジェクトがnullの場合は処理を行わない
        if (project == null) {
            // With no open project nothing happens, and the diagrams and convertedMap fields keep
            // their earlier values.
            return;
        }

        // The store is kept in a field for the rest of execute, and the converter is built on it.
        entityStore = project.doc;
        if (entityStore == null) {
            return;
        }

        // クラスとダイアグラムを抽出する
        Collection classifiers = collectClassifiers(elements);
        // The filtered diagrams are stored in the field here, so getDiagrams reflects this run
        // even when it stops at the empty check below.
        diagrams = collectDiagrams(elements);

        // 変換対象がない場合は処理を行わない
        if (classifiers.isEmpty() && diagrams.isEmpty()) {
            // An empty, null or fully filtered element list ends the command before any
            // transaction starts.
            return;
        }

        // SimpleUMLのエンティティストアを設定する
        SimpleUmlUtil.setEntityStore(entityStore);

        // The inner catch for other exceptions rolls back and rethrows. This outer catch then
        // shows the error, so every failure is both undone and reported.
        try {
            try {
                // トランザクションを開始
                entityStore.beginTransaction();

                // コンバータを生成する
                converter =
                        createConverter(entityStore, namespace, useLogicalNames);

                // クラスをコンバートする
                convertedMap = converter.convertClassifiers(classifiers);

                // ノートをリンクする
                converter.linkNotes(convertedMap);

                // ダイアグラムを変換する
                converter.convertDiagrams(diagrams, convertedMap);

                // リレーションを補完する
                converter.completeRelations(convertedMap);

                // 変換できなかったモデルを表示する。
                Collection n = converter.getUnconvertedElements(convertedMap);
                // The message is shown while the transaction is still open. A null or empty
                // collection means everything converted, and no dialog appears.
                if (n != null && !n.isEmpty()) {
                    MessageDialogs.showMessage("app",  //$NON-NLS-1$
                            "tell_not_convert_element_in_er_uml_convert.message", //$NON-NLS-1$
                            formatElementList(n));
                }

                // コミットする
                entityStore.endTransaction();

            } catch (UMLSemanticsException e) {

                // Semantic errors show only their message text under the uml resource. Other
                // failures go through showError.
                MessageDialogs.showErrorMessage("uml", e.getMessage()); //$NON-NLS-1$

                // ロールバック
                entityStore.abortTransaction();

            } catch (BadTransactionException e) {

                // A transaction failure is reported first, then the store is rolled back.
                MessageDialogs.showError(e);

                // ロールバック
                entityStore.abortTransaction();

            } catch (Exception e) {

                // ロールバック
                entityStore.abortTransaction();

                // 再スローする
                throw e;
            }
        } catch (Exception e) {
            // This catches the exception rethrown above, after the rollback has already run.
            MessageDialogs.showError(e);
        }
    }

    /**
     * 要素リストの内容を文字列にする。
     * 
     * @param elements
     *            要素リスト
     * @return 要素リストの内容文字列
     */
    private String formatElementList(Collection elements) {
        // Each element is prefixed with a newline rather than followed by one. For example, two
        // elements A and B give "\nA\nB", which starts on a new line after the message text.
        StringBuilder list = new StringBuilder();
        for (Object obj : elements) {
            list.append("\n"); //$NON-NLS-1$
            list.append(ElementPresenter.getDisplayText(obj, false));
        }
        return list.toString();
    }

    /**
     * コンバータオブジェクトを生成する。
     * 
     * @param entityStore
     *            エンティティーストア
     * @param namespace
     *            名前空間
     * @param useLogicalNames
     *            論理名使用フラグ
     * @return コンバータオブジェクト
     */
    protected abstract ModelConverter createConverter(
            EntityStore entityStore,
            UNamespace namespace,
            boolean useLogicalNames);

    /**
     * コレクションからクラスを抽出する。
     * 
     * @param elements
     *            モデル要素のコレクション
     * @return クラスのコレクション
     */
    private Collection collectClassifiers(Collection elements) {

        // クラスのコレクションを初期化する
        Collection classifiers = new HashSet();

        // nullの場合は以降の処理を行わない
        if (elements == null) {
            // A null element list yields an empty set. With both sets empty, execute then returns
            // without converting.
            return classifiers;
        }

        // コレクションからクラスを検索する
        for (Object obj : elements) {
            // The result is a HashSet, so an element listed twice is converted once.
            if (obj instanceof UClassifier && isConvertible(obj)) {
                classifiers.add(obj);
            }
        }

        return classifiers;
    }

    /**
     * コレクションからダイアグラムを抽出する。
     * 
     * @param elements
     *            モデル要素のコレクション
     * @return ダイアグラムのコレクション
     */
    private Collection collectDiagrams(Collection elements) {

        // ダイアグラムのコレクションを初期化する
        Collection diagrams = new HashSet();

        // nullの場合は以降の処理を行わない
        if (elements == null) {
            return diagrams;
        }

        // コレクションからダイアグラムを検索する
        for (Object obj : elements) {
            // Diagrams pass the same isConvertible test as classifiers, so a subclass controls
            // both kinds with one method.
            if (obj instanceof UDiagram && isConvertible(obj)) {
                diagrams.add(obj);
            }
        }

        return diagrams;
    }

    /**
     * オブジェクトが変換可能かどうかを調べる。
     * 
     * @param obj
     *            オブジェクト
     * @return 変換可能の場合はtrue、変換不可能の場合はfalse
     */
    protected abstract boolean isConvertible(Object obj);

    /**
     * 変換対象のモデル要素のリストを設定する。
     * 
     * @param elements
     *            変換対象のモデル要素のリスト
     */
    public void setElements(Collection elements) {
        // The collection is stored as given and read only when execute runs.
        this.elements = elements;
    }

    /**
     * コンバート先の名前空間を設定する。
     * 
     * @param namespace
     *            名前空間
     */
    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
    }

    /**
     * 論理名を使用するかどうかを設定する。
     * 
     * @param useLogicalNames
     *            論理名を使用する場合はtrue、使用しない場合はfalse
     */
    public void setUseLogicalNames(boolean useLogicalNames) {
        // If the setter is never called, logical names are used, because the field starts as true.
        this.useLogicalNames = useLogicalNames;
    }

    /**
     * 変換対象のダイアグラムを戻す。
     * 
     * @return 変換対象のダイアグラム
     */
    public Collection getDiagrams() {
        // This is null until an execute call has reached the diagram filtering step.
        return diagrams;
    }

    /**
     * 
     * @return the convertedMap
     */
    public Map getConvertedMap() {
        // This stays null until convertClassifiers has returned during an execute call.
        return convertedMap;
    }
}
