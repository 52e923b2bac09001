/*
 * Uploads the current project as a new project to the remote project service. execute refuses
 * stores that hold read-only reference data and resets every package to version 1. It renames the
 * file and project model to the requested name, writes the model as UTF-8 XMI into a temporary
 * file and sends that file, with the escaped project and folder names, through addProject2.
 * Failures are not shown here; they are stored and read back through getError. On every path the
 * finally block closes the writer, deletes the temporary file and closes the progress dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.StringUtil;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.rmi.RemoteException;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DBException;
import unnamed.DuplicateProjectException;
import unnamed.NeedReBootFault;
import unnamed.TraceLogger;
import unnamed.XmiWriter;
import unnamed.XmiWriterFactory;

/**
 * 新しくモデル情報を作成します。<br>
 * 
 */
public class AddNewProjectWSCommand extends ExportXMICommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(AddNewProjectWSCommand.class);

    /** プロジェクト名 */
    private String projectName = "";
    /** フォルダ名(パス) */
    private String folderName = "";
    /** 異常 */
    private Throwable error;

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Stays null unless a run records a failure: an Exception with the message "ContainReadOnly",
     * an export or service exception, or any Throwable caught around the whole run.
     */
    public Throwable getError() {
        return error;
    }

    private static final TraceLogger traceLogger = new TraceLogger(LOGGER);
    
    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {

        XmiWriter writer = null;
        File of = null;
        try {
            traceLogger.begin("[client]AddNewProjectWSCommand()");
            
            Project project = AppContext.ProjectHolder.getCurrentProject();
            if (project == null) return;
            EntityStore store = project.doc;
            if (store == null) return;
            // Old and new read-only reference data both stop the upload with the same marker error
            // before anything is modified.
            if (ReferModelUtil.isOldVersionReadOnlyData(store)) {
                error = new Exception("ContainReadOnly");
                return;
            }
            if (ReferModelUtil.isNewVersionReadOnlyData(store)) {
                error = new Exception("ContainReadOnly");
                return;
            }

            List packages = ModelAccess.getPackages(store);
            for (Object pobj : packages) {
            	UPackage pkg = (UPackage)pobj;
            	// Every package is reset to version 1 before export, so the uploaded model starts
            	// at version 1.
            	pkg.setVersion(1);
            }
            
            // With project name "Sales" the store's file name becomes "Sales" followed by
            // FILE_EXTENTION; after a successful upload it is set to "no_title".
            String pname = this.projectName + Project.FILE_EXTENTION;
            store.setFileName(pname);
            UPackage model = ModelAccess.getProjectModel(store);
            model.setNameString(this.projectName);
            of = File.createTempFile("JUDE-COLLABO-ADD-XMI", "tmp");
            LOGGER.info("save: {}", outputFile);
            FileOutputStream stream = new FileOutputStream(of);
            OutputStreamWriter out = new OutputStreamWriter(stream, "UTF-8");
            writer = XmiWriterFactory.create(out, false);
            
            // XMIに出力します。
            try {
                traceLogger.begin("[client]exportXMI()");
                project.doc.exportXmi(writer);
                traceLogger.end("[client]exportXMI()");
            } catch (IOException ex) {
                error = ex;
                return;
            }
            
            try {
            	// Closing here, before the file is wrapped for upload, lets the written XMI reach
            	// the temporary file before the DataHandler reads it.
            	writer.close();
            } catch (IOException e) {
            	error = e;
            	return;
            }

			DataHandler odh = new DataHandler(new FileDataSource(of));

            traceLogger.end("[client]AddNewProjectWSCommand()");
			try {
				// Names are escaped before sending; each service failure listed below is recorded
				// and ends the run, and the finally block still removes the temporary file.
				AppContext.lockManager.projectService.addProject2(
					StringUtil.escape(projectName),
					StringUtil.escape(folderName),
					odh);
			} catch (DuplicateProjectException ex) {
				error = ex;
				return;
			} catch (NeedReBootFault ex) {
				error = ex;
				return;
			} catch (DBException ex) {
				error = ex;
				return;
			} catch (RemoteException ex) {
				error = ex;
				return;
			}

			// The temporary file is deleted once the upload has finished.
			of.delete();
            
            store.setFileName("no_title");

            AppContext.application.getProjectManager().reset();
        } catch (Throwable ex) {
            this.error = ex;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
            writer = null;
            // Deleting here as well removes the temporary file after the early returns and
            // exceptions that skip the delete above.
            if (of != null) {
                of.delete();
            }
            closeProgressDialog();
        }
    }
}
