/*
 * Makes sure the document has a project model and names it after the document's file. When none
 * exists, a root model is created through SimpleModel and registered under "ProjectModel"; the
 * model's name is then set from the file path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.io.File;

/**
 * プロジェクトモデルの不整合を訂正します。
 *
 */
public class CorrectModelForProjectModelCommand extends CorrectModelCommand {

    public CorrectModelForProjectModelCommand() {
    }

    /**
     * コマンドを実行します。
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }

        JomtEntityStore doc = project.doc;

        if (ModelAccess.getProjectModel(doc) == null) {
            SimpleModel uml = new SimpleModel(doc);
            UModel newModel = uml.createRootModel();
            doc.addRootModel("ProjectModel", newModel);
        }
        // The name keeps only the text after the last separator; for "/home/models/sample" with
        // separator "/", it is "sample". With no separator, lastIndexOf gives -1, so the whole
        // path is used.
        String filePath = doc.getFilePath();
        String newName =
            filePath.substring(doc.getFilePath().lastIndexOf(File.separator) + 1);
        ModelAccess.getProjectModel(doc).setNameString(newName);
    }

}
