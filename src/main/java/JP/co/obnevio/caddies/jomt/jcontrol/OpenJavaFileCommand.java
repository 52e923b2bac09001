/*
 * Imports Java source files by running javadoc with a custom doclet that appends to the current
 * document. execute checks the static allowImport flag, marks the system not ready and lets the
 * user pick files. It then builds the javadoc arguments, clears the flag, and runs javadoc with
 * the project view in batch mode. Afterwards it restores the default mode and reports completion.
 * The ready state is set back in the outer finally on every path, including cancel and early
 * return.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.SystemState;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;

import com.sun.tools.javadoc.Main;

import java.awt.Point;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.ExtensionFilter;
import unnamed.FileChooserDialog;
import unnamed.FrameProvider;

/**
 * Javaのソースコードをインポートするコマンド<br>
 * A command for importing Java files.
 * 
 */
public class OpenJavaFileCommand extends AbstractCommand {

    /**
     * インポート許可フラグ<br>
     * flag for preventing a second import
     */
    private static boolean allowImport = true;
    

    /**
     * Creates an instance for importing Java file.
     */
    public OpenJavaFileCommand() {
    }

    /**
     * Executes importing Java file.
     */
    @Override
    public void execute() {
        // The owner frame is taken outside the try block, so a failing cast here escapes execute
        // without a dialog.
        JFrame owner = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();

        try {
            // allowImport is static, so it is shared by every instance of this command.
            if (!allowImport) {
                //重複インポート抑制
                //properties(key="app.tell_ume_restrict.message")
                MessageDialogs.showMessage("app", "tell_ume_restrict.message");
                
                return;

            } else {
                // The system is marked not ready before the chooser opens; the outer finally marks
                // it ready again.
                SystemState.getInstance().setReady(false);
            }
            
            FileChooserDialog chooser = new FileChooserDialog(owner,
                    "\\", false);
            chooser.addFilter(new ExtensionFilter("Java files", "java"));
            chooser.setLocation(new Point(150, 150));
            chooser.setTitle("Select Java File");
            chooser.setSize(600, 450);
            chooser.setVisible(true);

            // Cancelling the chooser returns, and the flag stays set, so a later attempt can still
            // import.
            if (!chooser.isApproved()) {
                return;
            }
            List tmpFiles = chooser.getSelectedFiles();
            File[] files = new File[tmpFiles.size()];
            tmpFiles.toArray(files);

            // An approved but empty selection also returns before the flag is cleared.
            if (files.length <= 0) {
                return;
            }
            
            String ps = System.getProperty("path.separator");
            String fs = System.getProperty("file.separator");
            
            // Six fixed option slots come first, then one absolute path per file; with two files
            // the array has 8 entries, and the paths sit at indexes 6 and 7.
            String[] args = new String[6 + files.length];
            args[0] = "-private";
            // The class path value is the JDK's lib/tools.jar joined by the path separator to the
            // running java.class.path.
            args[1] = "-classpath";
            //tool.jar の取得
            args[2] = System.getProperty("java.home")
                    + fs
                    + "lib"
                    + fs
                    + "tools.jar"
                    + ps
                    + System.getProperty("java.class.path");
            
            //doclet
            args[3] = "-doclet";
            args[4] = "JP.co.obnevio.caddies.doclets.JavaToJudeDoclet";
            
            // This is not a standard javadoc option; javadoc hands unknown options to the doclet
            // named in args[4].
            args[5] = "-appendToCurrentDoc";

            for (int i = 0; i < files.length; i++) {
                args[6 + i] = files[i].getAbsolutePath();
            }

            // constraints of double shot
            allowImport = false;
            ProjectView projectView = AppContext.application.getProjectView();
            try {
                if (projectView != null) {
                    // switch the project view mode while importing
                    projectView.getController().setMode(
                            projectView.getController().getBatchMode());
                }
                // The project view is switched to batch mode for the duration of this call, and
                // the default mode is restored in the inner finally.
                Main.main(args);

            } catch (SecurityException ex) {
                // The not-imported message appears only when SystemState reports a non-zero
                // status; the completion message in the inner finally still follows it.
                if (SystemState.getInstance().getStatus() != 0) {
                    // properties(key="app.tell_not_imported.message")
                    MessageDialogs.showMessage("app", "tell_not_imported.message");
                }
            } finally {
                // The project view mode is restored however the run ends, also on a
                // SecurityException at its exit.
                if (projectView != null) {
                    // restore the project view mode
                    projectView.getController().setMode(
                            projectView.getController().getDefaultMode());
                }
                //完了通知
                // properties(key="app.tell_imported.message")
                MessageDialogs.showInfo("app", "tell_imported.message");
            }
        } catch (Exception ex) {
            // Any other exception, including one from the chooser, is shown; the ready state is
            // still restored by the finally below.
            MessageDialogs.showException(ex);
            
        } finally {
            SystemState.getInstance().setReady(true);
        }
    }
}
