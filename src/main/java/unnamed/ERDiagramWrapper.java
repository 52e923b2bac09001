/*
 * Exposes an ER diagram to plugins through IERDiagram, reading display level, model type, notation
 * and attribute alignment directly from the wrapped UERDiagram. Each setter runs the same steps in
 * order: reject edition "J", call checkEditable, validate the argument against a fixed set of API
 * strings, then wrap the current project's entity store and the diagram in a SimpleERDiagram and
 * apply the change through it. Display levels are translated between API labels such as "Primary
 * Key" and stored lowercase keys such as "primarykey". Failures while applying are rethrown as
 * InvalidEditingException with the keys badTransaction or hasException.
 */
package unnamed;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERDiagram;

/**
 * ER図クラスへの参照を保持するクラス。<br>
 * Accessed by Plugins.
 *
 */
public class ERDiagramWrapper extends DiagramWrapper implements IERDiagram {

    /**
     * ER図クラスへの参照。
     */
    UERDiagram erDiagram;


    /**
     * コンストラクタ。
     *
     * @param elem ER図クラスへの参照
     */
    public ERDiagramWrapper(UERDiagram elem) {
        super(elem);
        // Kept as the concrete UERDiagram so the ER-specific getters and the SimpleERDiagram
        // setters can use it without casting the reference given to the superclass.
        erDiagram = elem;
    }


    /**
     * ファイルを開く際のレベルを取得。
     *
     * @return ファイルを開く際のレベル
     */
    @Override
    public String getInitialDisplayLevel() {
        String level = erDiagram.getDisplayLevel();
        String result;

        // Maps the stored key to an API label. Any value other than "entity" or "primarykey",
        // including null, falls back to "Attribute"; for example, a stored "attribute" returns
        // "Attribute".
        if ("entity".equals(level)) {
            result = "Entity";
        } else if ("primarykey".equals(level)) {
            result = "Primary Key";
        } else {
            result = "Attribute";
        }

        return result;
    }


    /**
     * モデルの種類を取得。
     *
     * @return モデルの種類
     */
    @Override
    public String getModelType() {
        return erDiagram.getModelType();
    }


    /**
     * 記法を取得。
     *
     * @return 記法
     */
    @Override
    public String getNotation() {
        return erDiagram.getNotation();
    }


    /**
     * 属性項目の開始位置を整列させるか否か。
     *
     * @return true：属性項目の開始位置を整列させる
     */
    @Override
    public boolean isAlignAttributeItems() {
        // The API's align-attribute-items flag is the diagram's align-start-position setting.
        return erDiagram.isAlignStartPos();
    }


    /**
     * 属性項目の開始位置の整列を設定。
     *
     * @param isAlign 開始位置の整列設定(true:整列)
     * @throws InvalidEditingException パラメータ不正など
     */
    @Override
    public void setAlignAttributeItems(boolean isAlign) throws InvalidEditingException {
        // エディション"J"では編集APIを使用できない
        if (ResourceManager.getEdition().equals("J")) {
            throw new InvalidEditingException(
                    "illegalVersionError",
                    "Editing API is not available in Astah community.");
        }

        // Runs after the edition check and before the store is touched, so if it throws, nothing
        // is applied.
        checkEditable();

        JomtEntityStore store;
        try {
            store = AppContext.application.getCurrentProject().doc;
            // The edit goes through a SimpleERDiagram built on the current project's store, not
            // through erDiagram directly; the catches below convert its failures.
            SimpleERDiagram diagram = new SimpleERDiagram(store, erDiagram);
            diagram.setAlignStartPosition(isAlign);
        } catch (BadTransactionException ex) {
            // BadTransactionException is caught before the generic Exception so it is reported as
            // badTransaction; any other failure is passed on under hasException with its own
            // message.
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException",
                    ex.getMessage());
        }
    }


    /**
     * ER図を開く時のレベルを設定。
     *
     * @param level 設定レベル
     * @throws InvalidEditingException パラメータ不正など
     */
    @Override
    public void setInitialDisplayLevel(String level) throws InvalidEditingException {
        if (ResourceManager.getEdition().equals("J")) {
            throw new InvalidEditingException(
                    "illegalVersionError",
                    "Editing API is not available in Astah community.");
        }

        checkEditable();

        // Only the three labels that getInitialDisplayLevel can return are accepted. A null level
        // also fails here, because equals on a literal is false for null.
        if (!"Entity".equals(level)
                && !"Primary Key".equals(level)
                && !"Attribute".equals(level)) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }

        try {
            JomtEntityStore store = AppContext.application.getCurrentProject().doc;
            SimpleERDiagram diagram = new SimpleERDiagram(store, erDiagram);
            String value;
            // Reverses getInitialDisplayLevel, so "Primary Key" becomes "primarykey". After the
            // check above, the else branch can only be "Attribute".
            if ("Entity".equals(level)) {
                value = "entity";
            } else if ("Primary Key".equals(level)) {
                value = "primarykey";
            } else {
                value = "attribute";
            }
            diagram.setDisplayLevel(value);

        } catch (BadTransactionException ex) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException",
                    ex.getMessage());
        }
    }


    /**
     * ER図のモデルの種類を設定する。
     *
     * @param modelType モデルの種類
     * @throws InvalidEditingException パラメータ不正など
     */
    @Override
    public void setModelType(String modelType) throws InvalidEditingException {
        if (ResourceManager.getEdition().equals("J")) {
            throw new InvalidEditingException(
                    "illegalVersionError",
                    "Editing API is not available in Astah community.");
        }

        checkEditable();

        // The string is passed to setModelType unchanged, so only these two exact spellings reach
        // the diagram; "logical model" in lower case is rejected.
        if (!"Logical Model".equals(modelType)
                && !"Physical Model".equals(modelType)) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }

        try {
            JomtEntityStore store = AppContext.application.getCurrentProject().doc;
            SimpleERDiagram diagram = new SimpleERDiagram(store, erDiagram);
            diagram.setModelType(modelType);

        } catch (BadTransactionException ex) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException",
                    ex.getMessage());
        }
    }


    /**
     * ER図の記法を設定する。
     *
     * @param notation 記法
     * @throws InvalidEditingException パラメータ不正など
     */
    @Override
    public void setNotation(String notation) throws InvalidEditingException {
        if (ResourceManager.getEdition().equals("J")) {
            throw new InvalidEditingException(
                    "illegalVersionError",
                    "Editing API is not available in Astah community.");
        }

        checkEditable();

        // Case-sensitive check. "IE" and "IDEF1X" are stored as given, with no translation.
        if (!"IDEF1X".equals(notation)
                && !"IE".equals(notation)) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }

        try {
            JomtEntityStore store = AppContext.application.getCurrentProject().doc;
            SimpleERDiagram diagram = new SimpleERDiagram(store, erDiagram);
            diagram.setNotation(notation);

        } catch (BadTransactionException ex) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException",
                    ex.getMessage());
        }
    }
}
