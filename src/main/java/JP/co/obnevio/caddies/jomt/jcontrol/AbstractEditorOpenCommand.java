package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

/**
 * エディタ－を開くコマンドの抽象基盤
 */
public abstract class AbstractEditorOpenCommand extends AbstractCommand {
    /**
     * エディタ－を開く
     *
     *@param target 対象オブジェクト
     */
    public abstract void openEditor(Object target);
}
