/*
 * Starts in-place name editing in whichever view is current: a TreeUIView directly, or a
 * DiagramNameEditor after a cast to NameEditorView. Any other view is left untouched, and
 * exceptions are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramNameEditor;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.NameEditorView;
import JP.co.obnevio.caddies.jomt.jview.TreeUIView;

import unnamed.AbstractCommand;
import unnamed.UIView;

/**
 * テーブル選択時の名前編集
 * @see ツリービュー（jomt）が１）選択されているときに名前（見出し）を編集する処理
 *      ２）テーブルが選択されているときに、テーブル上で名前を編集する処理の振り分けをする
 */
public class EditingNameCommand extends AbstractCommand{
    /**
     * 実行する
     */
    @Override
    public void execute(){
        try{
            UIView view = AppContext.application.getCurrentUIView();
            // Views of any other type fall through both checks without effect.
            if(view instanceof TreeUIView){
                ((TreeUIView)view).startNameEditing();
            }else if(view instanceof DiagramNameEditor){
                ((NameEditorView)view).startNameEditing();
            }
        }catch(Exception ex){
            MessageDialogs.showException(ex);
        }
    }

}
