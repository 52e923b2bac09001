/*
 * Exports classifiers of the current project as source files into a directory the user chooses.
 * execute reads the current project's store, opens a directories-only chooser preselected to the
 * current directory, checks the chosen path, and stores it as the new current directory. It then
 * asks the subclass's createExporter for an exporter and lists that exporter's exportable
 * classifiers in an export dialog. Before anything is written, collectUnwritableFiles predicts
 * each target path with buildFilePath and buildPackagePath, and the command aborts if any existing
 * target is read-only. Subclasses supply the dialog title and the exporter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.JavaSourceExporter;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.FileChooserFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ExportDialog;
import unnamed.FrameProvider;
import unnamed.ProgressContext;

/**
 * 図: JUDE→各種ソースファイル変換コマンドの抽象クラスです。
 */
public abstract class JudeToLanguageCommand extends AbstractCommand {
    /**
     * Package-private, so other classes in this package can log under this class's name.
     */
    static final Logger logger = LoggerFactory.getLogger(
            JudeToLanguageCommand.class);

    /**
     * ダイアログのタイトルを取得します。
     * @return ダイアログのタイトル
     */
    protected abstract String getDialogTitle();

    /**
     * 実処理を行います。
     */
    @Override
    public void execute() {
        // Any exception in the flow, including reflective ones from the Aqua branch, ends in
        // showException, except FileNotFoundException, which gets the write-failure message.
        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            JomtEntityStore doc = project.doc;
            // With no open model only a trace is logged and the user sees nothing.
            if (doc == null) {
                logger.trace(" Displays Message ");
                return;
            }
            JFrame frame = null;
            ProgressContext comp = AppContext.application.getMainView().getComponent();
            // The main view's component is used as the dialog owner only when it is a
            // FrameProvider; otherwise frame stays null and the chooser and export dialog have no
            // owner.
            if (comp instanceof FrameProvider) {
                frame = (JFrame) ((FrameProvider) comp).getComponent();
            }
            String dir = AppContext.getCurrentDirectory();
            JFileChooser chooser = FileChooserFactory.create(dir);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            FileChooserUI ui = chooser.getUI();
            
            // The chooser is preselected to the current directory itself, so that directory's name
            // appears in the file-name field.
            File file = new File(dir);
            Class<?> clazz = ui.getClass();
            String className = clazz.getName();
            // The Aqua UI is reached by reflection; getMethod throws NoSuchMethodException if
            // setFileName is absent, which ends in the generic handler.
            if (className.equals("com.apple.laf.AquaFileChooserUI")) {
                // Aqua の UI はリフレクションでファイル名を設定する
                chooser.setSelectedFile(file);
                Method method = clazz.getMethod("setFileName", new Class[]{String.class});
                method.invoke(ui, new Object[]{file.getName()});
            }else{
                // Any other UI gets the file-name preselection only if it extends
                // BasicFileChooserUI.
                if(ui instanceof BasicFileChooserUI){
                    chooser.setSelectedFile(file);
                    ((BasicFileChooserUI)ui).setFileName(file.getName());
                }
            }

            // Aqua の UI ではプロパティ変更を処理するリスナーを登録する
            if (className.equals("com.apple.laf.AquaFileChooserUI")) {
                chooser.addPropertyChangeListener(new DirectoryChangeListener(this, clazz, ui));
            }
            chooser.setApproveButtonToolTipText(ResourceManager.getInstance()
                    .getString("ui.dialog.select_directory.tooltip"));
            // Every result other than APPROVE_OPTION, such as cancel, close or error, ends the
            // command silently.
            if (chooser.showDialog(frame,
                    ResourceManager.getInstance()
                    .getString("ui.button.select.label"))
                    != JFileChooser.APPROVE_OPTION) {
                return;
            }
            // The path is checked before it is stored, so a rejected path never becomes the
            // current directory.
            if (!JomtUtilities.isLegalPathName(
                    chooser.getSelectedFile().getPath())) {
                MessageDialogs.showError("app",
                        "tell_save_fail_illegal_path_name.message");
                return;
            }
            AppContext.setCurrentDirectory(
                    chooser.getSelectedFile().getPath());
            // One exporter supplies the dialog's candidate list and later performs the export.
            JavaSourceExporter exporter = createExporter(doc);
            ExportDialog dialog = createExportDialog(doc, frame,
                    exporter.getExportableClassifiers());
            dialog.setTitle(getDialogTitle());
            // The dialog has a fixed size of 550 by 400 pixels and is centred on the frame, or on
            // the screen when frame is null.
            dialog.setSize(550, 400);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
            if (!dialog.isApproved()) {
                return;
            }
            // Only UClassifier entries are checked for writability, but the whole selected list is
            // passed to export.
            List elements = dialog.getSelectedElements();
            String path = chooser.getSelectedFile().getPath();
            // The check runs before any file is written, so a single read-only target cancels the
            // whole export and leaves no partial output.
            List unwritable = collectUnwritableFiles(path, elements);
            if (!unwritable.isEmpty()) {
                MessageDialogs.showError("app",
                        "cannot_write_export_file.message");
                return;
            }
            exporter.export(path, elements);
            MessageDialogs.showInformation("app", "tell_exported.message");
        } catch (FileNotFoundException ex) {
            MessageDialogs.showError("app", "cannot_write_export_file.message");
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Wraps the candidate classifiers and the store in a ConversionTargets model for the dialog.
     * It is package-private, so a class in this package can override it to supply another dialog.
     */
    ExportDialog createExportDialog(JomtEntityStore doc, JFrame frame,
            List elements) {
        return new ExportDialog(frame, new ConversionTargets(elements,
                doc), true);
    }

    /**
     * Returns the targets that already exist but cannot be written. Missing files are not
     * reported, and the list is empty when nothing blocks. Each path passes through
     * JavaSourceExporter.toLegalPathName before the check.
     */
    private List collectUnwritableFiles(String dir, List elements) {
        List files = new ArrayList();
        for (Object element : elements) {
            if (element instanceof UClassifier) {
                String path = JavaSourceExporter.toLegalPathName(
                        buildFilePath((UClassifier) element, dir));
                File file = new File(path);
                if (file.exists() && file.canWrite() == false) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Builds dir, "/", package path, "/", name, ".java". For dir "/out" and class Foo in package b
     * inside a inside the project model, the result is "/out/a\b/Foo.java". A class directly in
     * the project model gives "/out//Foo.java". A null classifier gives "".
     */
    private String buildFilePath(UClassifier classifier, String dir) {
        if (classifier == null) {
            return "";
        }
        UNamespace packg = classifier.getNamespace();
        StringBuilder buff = new StringBuilder(dir);
        // A dir that already ends in "/" gets no second separator.
        if (!dir.endsWith("/")) {
            buff.append("/");
        }
        // A namespace that is not a UPackage adds no segment.
        if (packg instanceof UPackage) {
            buff.append(buildPackagePath((UPackage) packg));
        }
        buff.append("/");
        buff.append(classifier.getNameString());
        buff.append(".java");
        return buff.toString();
    }

    /**
     * Walks from the package up through its enclosing namespaces and prepends each name with a
     * backslash until it reaches null or the project model root. For root > a > b it starts with
     * "b", then gives "a\b", then stops at the root. It returns "" when there is no open model or
     * the package is the root itself.
     */
    private String buildPackagePath(UPackage packg) {
        String ret = "";
        Project project = AppContext.ProjectHolder.getCurrentProject();
        JomtEntityStore doc = project.doc;
        if (doc == null) {
            return ret;
        }
        if (packg == ModelAccess.getProjectModel(doc)) {
            return ret;
        }
        StringBuilder buff = new StringBuilder(packg.getName().getName());
        while (true) {
            // Each enclosing namespace is cast to UPackage, so a non-package owner throws
            // ClassCastException, which execute reports through showException.
            packg = (UPackage) packg.getNamespace();
            if (packg != null && packg != ModelAccess.getProjectModel(doc)) {
                buff.insert(0, '\\');
                buff.insert(0, packg.getName().getName());
                continue;
            }
            break;
        }
        return buff.toString();
    }

    /**
     * サポートしているJavaSourceExporterインスタンスを生成します。
     * @param doc  JuDEプロジェクト
     * @return    JavaSourceExporterインスタンス
     */
    protected abstract JavaSourceExporter createExporter(JomtEntityStore doc);
}
