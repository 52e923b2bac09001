/*
 * Parses a text model file into the current project. execute opens the file, derives the project
 * file name, makes the project current in the editor, starts a transaction and creates a root
 * model named after the file. The reader and five object headers go to PtlLineFilter, and
 * PtlParser reads the resulting text. On success the project is marked unmodified, the transaction
 * ends, undo history is cleared, and views, title and recent files are refreshed; a parse
 * exception aborts the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.PtlLineFilter;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.XmiImportHandler;
import JP.co.obnevio.caddies.jomt.jview.EditorWindow;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.StringReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.PtlParser;
import unnamed.PtlTokenError;

/**
 * ファイルを解析してプロジェクトとして開くコマンド。
 *
 */
public class OpenPtlCommand extends AbstractCommand {
    /**
     * 開くファイル。
     */
    File file;
	private static final Logger log = LoggerFactory.getLogger(OpenPtlCommand.class);

    /**
     * 読み込むファイルの名前（拡張子を除く）を返します。ルートモデルの名前になります。
     */
    private String getName() {
        String name = file.getName();
        // Only a dot after the first character splits off the extension: model.ptl gives model,
        // while .ptl or a name with no dot is returned whole.
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * コマンド本体を実行します。
     *
     */
    @Override
    public void execute() {
        // The current project must exist, because every later step and the outer catch use it
        // directly.
        Project p = AppContext.ProjectHolder.getCurrentProject();

        try {
            BufferedReader reader = null;
            try {
                // A missing file returns here, before the project has been changed.
                reader = new BufferedReader(new FileReader(file));
            } catch (FileNotFoundException ex) {
                MessageDialogs.showMessage("app", "tell_open_fail.message");
                return;
            }

            String path = file.getAbsolutePath();
            String extension = Project.FILE_EXTENTION_ASTA.substring(1);
            // The last three characters of the path are replaced by the asta extension minus its
            // first character: /d/m.xyz becomes /d/m. followed by that text.
            p.doc.setFileName(path.substring(0, path.length() - 3) + extension);
            p.doc.setImportHandler(new XmiImportHandler());
            AppContext.ProjectHolder.setCurrentProject(p);
            AppContext.application.getEditorWindow().setProject(p);
            p.doc.beginTransaction();

            UModel rootModel = new SimpleModel(p.doc)
                    .createRootModel();
            rootModel.setNameString(getName());
            // The root model is registered as ProjectModel inside the transaction, so a parse
            // failure below can abort it along with everything else.
            p.doc.putNamedEntity("ProjectModel", rootModel);

            // These five headers go to PtlLineFilter together with the reader; the parser reads
            // only the text it returns.
            String[] lines = new String[] { "object UseCaseDiagram",
                    "object UseCase", "object InteractionDiagram",
                    "object Mechanism", "object ObjectDiagram" };
            String input = PtlLineFilter.removeParseRelatedLine(reader, lines);
            StringReader inputsr = new StringReader(input);

            try {
                PtlParser parser = new PtlParser(inputsr);
                parser.parse();

            } catch (Exception ex) {
                log.error("error has occurred.", ex);
                MessageDialogs.showMessage("app", "tell_bad_content.message");
                p.doc.abortTransaction();
                return;

            } catch (PtlTokenError err) {
                MessageDialogs.showError("app", "token_mgr_error.message");
            }

            // The modified flag is cleared, so the import itself does not count as an unsaved
            // change.
            if (p.doc.isModified()) {
                p.doc.setModified(false);
            }
            p.doc.endTransaction();
            p.syncProperty();
            // Undo history is cleared, so the import steps cannot be undone.
            p.clearAllUndoableEdit();

            CreateViewSeqCommand cmd = new CreateViewSeqCommand();
            cmd.setProject(p);
            callCommand(cmd);
            EditorWindow editor = AppContext.application.getEditorWindow();
            editor.updateTitle();
            String projectId = AppContext.application.getProjectId();
            AppContext.ProjectHolder.updateRecentFile(p.doc.getProjectName(), projectId);
            p.doc.addListener(AppContext.application);

        } catch (Exception e) {
            // Any later failure aborts the transaction and shows the exception.
            p.doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
}
