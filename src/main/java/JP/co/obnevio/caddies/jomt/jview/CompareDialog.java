package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportProjectDifferenceToTxtCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.FileChooserDialog;

/**
 * Shows the differences found by the project comparison; its Export button writes them to a
 * text file (ExportProjectDifferenceToTxtCommand).
 */
public class CompareDialog extends MergeDialog {

    public CompareDialog(JFrame owner, Object context, Object leftRoot, Object rightRoot,
            String rightName) {
        super(owner, context, leftRoot, rightRoot, rightName);
        JButton export = new JButton("Export...");
        export.addActionListener(e -> exportDifferences());
        // the button row MergeDialog put at the bottom
        Container content = getContentPane();
        JPanel buttons = (JPanel) content.getComponent(content.getComponentCount() - 1);
        buttons.add(export, 0);
    }

    /** Asks for the text file and writes the differences to it. */
    private void exportDifferences() {
        FileChooserDialog chooser = AppContext.ExternalTools.createFileChooser(
                AppContext.getCurrentDirectory(), FileChooserDialog.SAVE);
        chooser.addFilter("txt", "Text Files");
        if (!chooser.showDialog()) {
            return;
        }
        File file = chooser.getSelectedFile();
        AppContext.setCurrentDirectory(file.getParent());
        ExportProjectDifferenceToTxtCommand command = new ExportProjectDifferenceToTxtCommand();
        command.setFileName(file.getAbsolutePath());
        command.setDiffItems(getDifferences());
        command.execute();
    }
}
