/*
 * Generates HTML documentation of the current project with a JudeDoc run that uses a UML doclet.
 * execute first checks that the javadoc classes can be loaded. It then asks for an output
 * directory and confirms overwriting it if it is not empty. Inside a transaction it renames
 * diagrams, packages and elements called index before starting JudeDoc with fixed options.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.tools.judedoc.JudeDoc;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.FileChooserDialog;

/**
 * 機能：Javadoc を作る
 **/
public class JudeToHtmlCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(JudeToHtmlCommand.class);
    /**
     * Static and public, so the last chosen directory is shared by every instance. It is
     * overwritten on each confirmed choice and read when building the JudeDoc options and the
     * index.html path.
     */
    public static String outputDirectory = "";

    /**
     * このコマンドを実行します。<br>
     */
    @Override
    public void execute() {

        if (!isJavadocAvailable()) {
            MessageDialogs.showError(
                    "app",
                    "not_found_tools_jar_error.message");
            return;
        }

        // Every return and exception after this point passes through the outer finally block,
        // which turns updates back on.
        UpdateSuspender.getInstance().setEnabled(false);
        JomtEntityStore doc = null;

        try {

            // With no current project, reading doc throws, and the outer catch shows that as an
            // exception dialog.
            doc = AppContext.ProjectHolder.getCurrentProject().doc;
            if (doc == null) {
                ErrorUtil.reportUnexpected();
                return;
            }

            String path = AppContext.getCurrentDirectory();

            FileChooserDialog chooser =
                    AppContext.ExternalTools.createFileChooser(path, "Save Dialog");
            chooser.setSelectionMode(chooser.getDirectoriesOnlyMode());
            chooser.setToolTip(
                    ResourceManager.getInstance().getString(
                            "ui.dialog.select_directory.tooltip"));

            boolean result = chooser.showDialog();

            if (!result) {
                return;
            } else {
                outputDirectory = chooser.getSelectedFile().getPath();
                AppContext.setCurrentDirectory(chooser.getSelectedFile().getPath());
                File folder = new File(outputDirectory);
                // The overwrite question is asked only when the chosen folder already holds at
                // least one entry; any answer but OK ends the command before anything is renamed
                // or written.
                if (folder.exists() && folder.isDirectory()) {
                    File[] files = folder.listFiles();
                    if (files != null
                            && files.length > 0
                            && MessageDialogs.showConfirmDialog(
                                    "app",
                                    "ask_overwrite_html.message")
                                    != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
            }

            try {
                // Renaming happens inside a transaction, and the finally block always rolls it
                // back, so the renames never stay in the model.
                doc.beginTransaction();
                renameDiagrams(doc);
                renamePackages(doc);
                renameIndexElements(doc);

                JudeDoc judeDoc = new JudeDoc();
                judeDoc.setEntityStore(doc);
                // The options select the UML doclet, write into outputDirectory, include private
                // members and use UTF-8 for source, output and charset. They also add a header
                // script that writes a "[UML]" link to "uml-" plus the current page's file name
                // when that name has no hyphen.
                String[] opts =
                        { "-doclet",
                                "JP.co.obnevio.caddies.doclets.UMLDoclet",
                                "-d", outputDirectory,
                                "-private",
                                "-header",
                                "<SCRIPT LANGUAGE=\"JavaScript\">  <!--\ns=document.URL;m=s.lastIndexOf('\\\\');n=s.lastIndexOf('/');if(m>n)n=m;if(n<0)n=0;else n++;c=s.substring(n);if(s.lastIndexOf('-')<n)document.write(\"<br><a href=uml-\"+c+\">[UML]</a>\");// -->"
                                        + " </SCRIPT>",
                                "-encoding", "utf-8",
                                "-docencoding", "utf-8",
                                "-charset", "utf-8",
                                "-version",
                                "JUDE" };
                judeDoc.start(opts);
            } catch (Exception e) {
                // A SecurityException from the run leads to the offer to open index.html in the
                // output directory; every other exception is shown in an exception dialog.
                if (e instanceof SecurityException) {
                    if (MessageDialogs.showQuestionDialog(
                            "app",
                            "open_exported_html.message",
                            new String[] { outputDirectory }) == JOptionPane.YES_OPTION) {
                        // ブラウザで開く
                        openInBrowser(
                                "file:"
                                        + outputDirectory
                                        + File.separator
                                        + "index.html");
                    }
                } else {
                    MessageDialogs.showException(e);
                }
            } finally {
                doc.abortTransaction();
            }

        } catch (Exception e) {
            MessageDialogs.showException(e);
        } finally {
            UpdateSuspender.getInstance().setEnabled(true);
        }
    }

    /**
     * Javadocが利用可能かどうか判断します。
     * 
     * @return 利用可能な場合は true
     */
    public boolean isJavadocAvailable() {
        try {
            Class<?> string = Class.forName("com.sun.javadoc.AnnotationTypeDoc");
            // Class.forName either returns a class or throws, so this returns true whenever the
            // class can be loaded.
            if (string != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            return false;
        }
        return false;
    }

    private void openInBrowser(String address) {
        OpenURLCommand command = new OpenURLCommand();
        command.setArgumentString(address);
        // The address is opened by a separate OpenURLCommand called from this command.
        callCommand(command, 1);
    }

    /**
     * 名前が「index」のクラスと図を、「_番号」を付加した名前にリネームします。
     * 
     * @param doc 対象のエンティティストア
     */
    private void renameIndexElements(JomtEntityStore doc) {
        // One counter runs across both loops, so every renamed element gets a different number: a
        // class "Index" and then a diagram "INDEX" become "Index_0" and "INDEX_1".
        int i = 0;
        for (Iterator iter = ModelAccess.getProjectModel(doc).getAllOwnedElements().iterator(); iter.hasNext();) {
            Object obj = iter.next();
            if (obj instanceof UClassifier) {
                UModelElement element = (UModelElement) obj;
                // Only classifiers among the owned elements are checked, and the name match
                // ignores case.
                if (element.getNameString().equalsIgnoreCase("index")) {
                    SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
                    simpleElement.setName(element.getNameString() + "_" + i++);
                }
            }
        }
        for (UModelElement element : (List<UModelElement>) ModelAccess.getDiagrams(doc)) {
            if (element.getNameString().equalsIgnoreCase("index")) {
                SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
                simpleElement.setName(element.getNameString() + "_" + i++);
            }
        }
    }

    /**
     * 操作に属する図を「操作名.図名」としてリネームし、図名をJavaDoc用の文字列に変換します。
     * 
     * @param doc 対象のエンティティストア
     */
    private void renameDiagrams(JomtEntityStore doc) {
        for (UDiagram diagram : (List<UDiagram>) ModelAccess.getDiagrams(doc)) {
            SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            UModelElement parent = simpleDiagram.getParent();
            if (parent instanceof UOperation) {
                simpleDiagram.setName(parent.getNameString() + "." + diagram.getNameString());
            }
            // This runs for every diagram, with or without an operation parent, and reads the name
            // back from the diagram after any prefixing above.
            simpleDiagram.setName(JudeDoc.covertToJavaDocString(diagram.getNameString().trim()));
        }
    }

    /**
     * パッケージ名をJavaDoc用の文字列に変換します。
     *
     * @param doc 対象のエンティティストア
     */
    private void renamePackages(JomtEntityStore doc) {
        for (UPackage umlPkg : (List<UPackage>) ModelAccess.getPackages(doc)) {
            SimpleModelElement simpleUmlPkg = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(umlPkg);
            // Names are trimmed before the JudeDoc conversion.
            String changedName = JudeDoc.covertToJavaDocString(umlPkg.getNameString().trim());
            simpleUmlPkg.setName(changedName);
        }
    }
}
