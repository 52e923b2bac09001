/*
 * ER-to-UML conversion command. It accepts only ER diagrams and ER entities, and supplies an
 * EntityConverter set up with its own logical-name and alias flags plus the parent's
 * useLogicalNames flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * ER→UML変換コマンド。
 *
 */
public class ConvertERToUMLCommand extends ConvertCommand {

    /**
     * This defaults to false until setLogicalName is called.
     */
    private boolean useLogicalName;
    private boolean useAlias = false;

    /**
     * 論理名を使用するかどうかを設定する。
     * @param useLogicalName    論理名を使用する場合はtrue、使用しない場合はfalse
     */
    public void setLogicalName(boolean useLogicalName) {
        this.useLogicalName = useLogicalName;
    }

    /**
     * 別名を使用するかどうかを設定する。
     * @param alias    別名を使用する場合はtrue
     */
    public void setAlias(boolean alias){
        useAlias = alias;
    }

    /**
     * コンバータオブジェクトを生成する。
     * @param   entityStore エンティティーストア
     * @param   namespace 名前空間
     * @param   isAlias 論理名使用フラグ
     * @return  コンバータオブジェクト
     */
    @Override
    protected ModelConverter createConverter(
        EntityStore entityStore,
        UNamespace namespace,
        boolean isAlias) {

        // The isAlias parameter receives the parent's useLogicalNames value. It is passed last,
        // after this command's own two flags.
        return new EntityConverter(entityStore,
                                   namespace,
                                   useLogicalName,
                                   useAlias,
                                   isAlias);
    }

    /**
     * オブジェクトが変換可能かどうかを調べる。
     * @param obj 変換可能かどうかを調べるオブジェクト
     */
    @Override
    protected boolean isConvertible(Object obj) {
        // The parent also requires a UClassifier or UDiagram, so an element must pass both tests
        // to be converted.
        if (obj instanceof UERDiagram) {
            return true;
        } else if (obj instanceof EREntity){
            return true;
        }
        return false;
    }
}
