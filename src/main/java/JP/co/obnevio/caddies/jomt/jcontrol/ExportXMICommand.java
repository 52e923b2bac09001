/*
 * Saves the current project as an XMI file with a .xml extension. A normal export writes UTF-8;
 * Rose mode uses the exporter's alternate export with Shift_JIS for a Japanese locale and
 * ISO-8859-1 otherwise. execute checks that a project and model exist, and if outputFile is unset
 * it asks for a file through ChooseXmiFileTask on the event thread. It then validates the name,
 * confirms any overwrite and renames an existing file to .bak before writing. Progress is hidden
 * around each dialog and the progress dialog is closed in finally.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FileChooserDialog;
import unnamed.LegacyFileOutputStream;
import unnamed.XmiExporter;

/**
 * named Save as 'XMI Files'
 */
public class ExportXMICommand extends ServerLongCommand {

	private final static Logger logger = LoggerFactory.getLogger(ExportXMICommand.class);

    /**
     * Becomes false when the chosen file name is rejected as illegal.
     */
    protected boolean ready = true;

    /** Output File */
    protected File outputFile;

    /**
     * Output Fileを設定する。
     * ファイル選択ダイアログを表示しない場合にはコマンドを呼び出す前に設定する必要がある。
     * @param file 出力ファイル
     */
    public void setOutputFile(File file) {
        this.outputFile = file;
    }

    
    protected boolean roseMode = false;

    @Override
    public void setArgumentString(String str){
    	// Only the argument forRose, in any letter case, turns Rose mode on; null or any other
    	// value turns it off.
    	if(str!=null && str.equalsIgnoreCase("forRose")){
        	roseMode = true;
    	}else{
    		roseMode = false;
    	}
    }
    
    /**
     * Export実行前にObfuscatedExport用の設定をリセットする。
     */
    protected void beginExport() {
        XmiExporter.resetObfuscatedExport();
    }

    /**
     * Exportを実行する。
     */
    @Override
    public void execute() {
    	boolean isCompatibleMode = false;
        try {
            // The exporter's static mode is reset before it is read, so isCompatibleMode reflects
            // its state just after the reset.
            beginExport();

        	isCompatibleMode = XmiExporter.obfuscatedExport;
            if(!roseMode){
	            if (XmiExporter.obfuscatedExport) {
	                super.setProgressVisible(false);
	                int flag = MessageDialogs.askOkCancel("app", "ask_obfuscated_data_file.message");
	                // Only OK_OPTION or DEFAULT_OPTION lets the export continue; any other answer
	                // returns without writing anything.
	                if (flag != JOptionPane.OK_OPTION && flag != JOptionPane.DEFAULT_OPTION) {
	                    return;
	                }
	                super.setProgressVisible(true);
	            }
            }
            final Project proj = AppContext.ProjectHolder.getCurrentProject();
            if (proj == null) {
                return;
            }
            // モデルが存在しない場合、終了
            if (proj.doc == null) {
                return;
            }

            // ファイル選択ダイアログを表示するか
            if (outputFile == null) {
                super.setProgressVisible(false);
                // The chooser runs on the event dispatch thread while this thread waits for its
                // result, and a null result ends the command.
                outputFile = (File) TaskDispatcher.runInEDTAndWaitResult(new ChooseXmiFileTask(this));

                if (outputFile == null) {
                    return;
                }
                super.setProgressVisible(true);
            }

            if (!JomtUtilities.isLegalFileName(outputFile.getName())) {
                MessageDialogs.showMessage("app", "tell_save_fail_illegal_file_name.message");
                // Clearing outputFile makes a later execute show the file dialog again.
                outputFile = null;
                ready = false;
                return;
            }

            String path = outputFile.getAbsolutePath();
            // The directory is remembered before the extension is added. For example, choosing
            // model in /work gives /work/model.xml.
            AppContext.setCurrentDirectory(outputFile.getParent());
            if (!path.endsWith(".xml")) { //NOI18N
                path += ".xml"; //NOI18N
            }

            logger.info("file: {}", path);
            File file = new File(path);
            if (file.exists()) {
                super.setProgressVisible(false);
                int flag = MessageDialogs.askYesNoCancel("app", "ask_overwrite_file.message");
                if (flag != JOptionPane.OK_OPTION && flag != JOptionPane.DEFAULT_OPTION) {
                    // Answering NO clears outputFile and calls execute again so another name can
                    // be chosen; cancel just returns.
                    if (flag == JOptionPane.NO_OPTION) {
                        // 「いいえ」の場合は先に戻ってリトライ
                        outputFile = null;
                        execute();
                    }
                    return;
                }
                super.setProgressVisible(true);
            }
            // backupfile is the target path itself. An existing writable file is renamed to
            // name.xml.bak, replacing any older .bak, and the new content is then written to the
            // freed path.
            File backupfile = new File(file.getAbsolutePath());
            if (backupfile.exists()) {
                if (!backupfile.canWrite()) {
                    MessageDialogs.showMessage("app", "read_only.message");
                    return;
                }
                // バックアップ
                String backfile = backupfile + ".bak"; //NOI18N
                File backFile = new File(backfile);
                if (backFile.exists()) {
                    backFile.delete();
                }
                backupfile.renameTo(backFile);
            }

            if(roseMode){
                // The encoding follows the JVM's user.language property: ja gives Shift_JIS and
                // every other language gives ISO-8859-1. Only the Japanese branch checks
                // legacyStreamEnabled.
                String lang = System.getProperty("user.language").toLowerCase();
                String encoding = null;
                OutputStreamWriter writer = null;
        		if (lang.equals("ja")) {
	    			encoding = "Shift_JIS";
        			FileOutputStream backfos = null;
        			if (AppContext.legacyStreamEnabled) {
        				backfos = new LegacyFileOutputStream(backupfile);
        			} else {
        				backfos = new FileOutputStream(backupfile);
        			}
        			writer = new OutputStreamWriter(backfos, encoding);
        		}else{
	    			encoding = "ISO-8859-1";
        			FileOutputStream backfos = new FileOutputStream(backupfile);
        			writer = new OutputStreamWriter(backfos, encoding);
        		}
        		XmiExporter.exportObfuscatedProject(proj, writer);
        	}else{
        		FileOutputStream backfos = new FileOutputStream(backupfile);
            	OutputStreamWriter writer = new OutputStreamWriter(backfos, "UTF-8"); //NOI18N
                try {
                    // The exporter mode is reset again right before the normal export and once
                    // more in finally.
                    beginExport();
                	XmiExporter.exportProject(proj, writer);
                } finally {
                	XmiExporter.resetObfuscatedExport();
                }
        	}

            AppContext.application.getApplication().refresh();
            
        } catch (IOException io) {
            super.setProgressVisible(false);
            MessageDialogs.showError("app", "tell_save_fail.message");

        } catch (Exception ex) {
            super.setProgressVisible(false);
            MessageDialogs.showException(ex);

        } finally {
            super.closeProgressDialog();
        }
        
        // Reached only when the try block finishes without returning. For example, saving
        // model.xml triggers a second Rose-mode run to model_rose, which becomes model_rose.xml.
        if(!roseMode && AppContext.roseCopyEnabled && !isCompatibleMode) {
        	roseMode = true;
        	String path = outputFile.getParent();
        	String name = outputFile.getName();
        	setOutputFile(new File(path, name + "_rose"));
        	execute();
        }
    }

    /**
     * 保存ダイアログの作成
     *
     * @return dialog ファイル保存ダイアログ
     */
    protected FileChooserDialog createSaveDialog() {
        String dir = AppContext.getCurrentDirectory();
        FileChooserDialog dialog =
                AppContext.ExternalTools.createFileChooser(dir, "Save Dialog");
        dialog.addFilter("xml", "XMI Files ");

        String dialogName;
        UModel model = ModelAccess.getProjectModel();
        String modelname = model.getNameString();
        // For an untitled model named no_title, the suggested name comes from the package's
        // diagram. Failing that, it comes from the diagram of the first behavior when that
        // behavior is an activity graph or a state machine. If the model has no behaviors, the
        // name is left empty.
        if ("no_title".equals(modelname)) { //NOI18N
            UDiagram d = ModelAccess.getDiagram((UPackage) model);
            if (d != null) {
                dialogName = d.getNameString();

            } else {
                List list = model.getBehavior();
                if (list.size() > 0) {
                    Object e = list.get(0);
                    if (e instanceof UActivityGraph) {
                        d = ((UActivityGraph) e).getDiagram();
                    } else if (e instanceof UStateMachine) {
                        d = ((UStateMachine) e).getDiagram();
                    }
                    dialogName = d.getNameString();
                } else {
                    dialogName = ""; //NOI18N
                }
            }
        } else {
            dialogName = modelname;
        }
        // An empty name leaves the dialog without a preselected file; otherwise the name is made
        // legal for the file system and placed in the current directory.
        if (!"".equals(dialogName)) { //NOI18N
            dialogName = JomtUtilities.getLegalFileName(dialogName);
            dialog.setSelectedFile(new File(AppContext.getCurrentDirectory() + File.separator + dialogName));
        }
        return dialog;
    }
}
