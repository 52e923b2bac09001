/*
 * Opens the reference-model management dialog on the application's main frame. When the project
 * model carries the "jude.referenceModels" tagged value, the user must first confirm an update of
 * the referenced models. execute collects the referenced file paths that are missing on disk. It
 * then shows either a plain confirmation or one listing those paths, and any answer other than 0
 * ends the command with no dialog shown. On confirmation it runs the "UpdateOldReferedModel"
 * command before the dialog opens.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ReferModelManagementDialog;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * 参照モデル管理ウィンドウを開きます。
 */
public class OpenReferModelManagementDialogCommand extends AbstractCommand{

    /**
     * コンストラクタです。
     */
    public OpenReferModelManagementDialogCommand() {
        super();
    }

    public void execute(){
        if(hasReferenceModels()) {
            // An empty array means every referenced file exists, which selects the plain
            // confirmation below.
            String[] erroredfiles = getMissingReferModelPaths();
            if(erroredfiles.length == 0){
                int result = MessageDialogs.confirm(
                    "app",
                    "tell_need_update_all_refer_model.message");
                if(result != 0)  return;
            } else {
                int result = MessageDialogs.confirmWithDetail(
                    "app",
                    "tell_no_exist_refer_file.message",
                    formatPaths(erroredfiles));
                if(result != 0)  return;
            }
            // Reached only after the user answered 0 to whichever confirmation was shown.
            this.callCommand("UpdateOldReferedModel");
        }
        JFrame frame = (JFrame) ((AppWindow) AppContext.application.getMainWindow().getComponent()).getFrame();
        showManagementDialog(frame);
    }

    protected void showManagementDialog(JFrame frame) {
        ReferModelManagementDialog dialog = new ReferModelManagementDialog(frame);
        dialog.setVisible(true);
    }

    private boolean hasReferenceModels() {
        Object models = SimpleModelElement.getTaggedValue(
                ModelAccess.getProjectModel(),
                "jude.referenceModels"
            );
        // Only the presence of the tagged value matters; its content is not examined.
        return (models != null);
    }

    private String[] getMissingReferModelPaths() {
        List list = new ArrayList();
        String[] paths = ReferModelUtil.getAllReferedFilePaths();
        for(int i = 0;i < paths.length;i++) {
            // Each path is resolved through checkAbsolutePath before the existence test; paths
            // whose file is absent are kept in their original order.
            if(!ReferModelUtil.checkAbsolutePath(paths[i]).exists()) {
                list.add(paths[i]);
            }
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    private String formatPaths(String[] paths) {
        StringBuilder str = new StringBuilder();
        for(int i = 0;i < paths.length;i++) {
            // Each path is preceded by a newline, so {"a","b"} gives "\na\nb" and an empty array
            // gives "".
            str.append("\n");
            str.append(paths[i]);
        }
        return str.toString();
    }
}
