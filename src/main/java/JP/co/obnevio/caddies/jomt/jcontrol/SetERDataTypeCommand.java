/*
 * Opens the ER data type editing dialog, but only while a project model is loaded, and reports any
 * failure in a message dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.AbstractCommand;
import unnamed.ComponentUtil;
import unnamed.NamedComponent;

/**
 * データ型編集ダイアログを開くコマンドクラス。<br>
 * 
 * 
 */
public class SetERDataTypeCommand extends AbstractCommand {

    public SetERDataTypeCommand() {
    }

    @Override
    public void execute() {
        try{
            if(ModelAccess.getProjectModel() != null){
                // The active window's component becomes the dialog's owner, and finishEditing is
                // called on it before the dialog is created and shown.
                NamedComponent ac =
                    (NamedComponent) AppContext.application.getActiveWindow().getComponent();
                ComponentUtil.finishEditing(AppContext.application.getActiveWindow().getComponent());
                JomtWidgetFactory.getInstance().createERDataTypeDialog(ac).setVisible(true);
            }
        }catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

}
