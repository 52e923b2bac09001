/*
 * Adds new reference model files to the current project on top of the flow of the update command.
 * isExecutable adds two checks to the parent's: no chosen file may be the project's own file, and
 * none may already be referenced. addReferTaggedValues records each new file as a numbered group
 * of tagged values on the project model, while getReferedModels returns an empty set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * 参照モデルファイルを追加するコマンドです。
 */
public class AddReferedModelsCommand extends UpdateReferedModelsCommand {

    /**
     * コンストラクタ
     */
    public AddReferedModelsCommand() {
        super();
    }

    /**
     * コマンドを実行可能か判定します。<br>
     * 
     * @return コマンドを実行可順ならばtrue
     */
    @Override
    protected boolean isExecutable() {
        if (!super.isExecutable()) {
            return false;
        }

        if (hasSelfReference()) {
            if (!AppContext.quietMode) {
                MessageDialogs.showWarning("app",
                        "tell_no_self_refer.message");
            }
            return false;
        }

        // Chosen paths are converted to absolute form before they are compared with the already
        // referenced absolute paths; the first duplicate fails the check and is named in the error
        // unless quiet mode is on.
        String[] refPaths = ReferModelUtil
                .getAllReferedAbsoluteFilePaths();
        for (int i = 0; i < referedFilePaths.length; i++) {
            String path = ReferModelUtil.convertRelativeToAbsolute(referedFilePaths[i]);
            if (Arrays.asList(refPaths).contains(path)) {
                if (!AppContext.quietMode) {
                    MessageDialogs
                            .showErrorWithDetail("app", "refer_file_duplicate.message",
                                            "\n" + referedFilePaths[i]);
                }
                return false;
            }
        }

        return true;
    }

    private boolean hasSelfReference() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore store = project.doc;
        
        // The project's own path is converted with convertForAllOsString before the equality test
        // against each absolute reference path.
        String filePathInProject = JomtUtilities.convertForAllOsString(store.getFilePath());

        for (int i = 0; i < referedFilePaths.length; i++) {

            String path = ReferModelUtil.convertRelativeToAbsolute(referedFilePaths[i]);
            if (path.equals(filePathInProject)) {
                return true;
            }

        }

        return false;
    }

    @Override
    protected Collection getReferedModels(String path) {
        return new HashSet();
    }

    /**
     * 参照ファイルの情報をタグ付き値に追加します。<br>
     * @param path  参照ファイルのパス名
     * @param models  参照するモデル
     */
    @Override
    protected void addReferTaggedValues(String path, String models) {
        SimpleModelElement uml = (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(ModelAccess.getProjectModel());
        
        // The current count is the index of the new entry, and the count tag goes up by one: if
        // getReferFileNumber returns 2, the path, timestamp and models tags are written with
        // suffix 2 and "jude.ref_prj.num" becomes "3".
        int fileNum = ReferModelUtil.getReferFileNumber();
        uml.setTaggedValue("jude.ref_prj.num",
                String.valueOf(fileNum + 1));

        String pathTag = "jude.ref_prj.path." + fileNum;
        uml.setTaggedValue(pathTag, path);
        
        String dateTag = "jude.ref_prj.timestamp." + fileNum;
        uml.setTaggedValue(dateTag, getTimestamp(path));
        
        String modelsTag = "jude.ref_prj.models." + fileNum;
        uml.setTaggedValue(modelsTag, models);
    }
}
