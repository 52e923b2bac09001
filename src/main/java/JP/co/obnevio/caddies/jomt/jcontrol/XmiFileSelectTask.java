/*
 * Task that asks the user for an XMI file on behalf of ImportXMICommand. compute shows a file
 * chooser opened at the given directory, with an "XMI Files" filter for .xmi and .xml preselected.
 * It is parented on the main window's component. The result is the chosen file, or null when the
 * dialog is not approved.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;
import JP.co.obnevio.caddies.jomt.jutil.ResultRunnable;
import JP.co.obnevio.caddies.jomt.jview.FileChooserFactory;

import java.io.File;

import javax.swing.JFileChooser;

import unnamed.FrameProvider;

/**
 * {@link JP.co.obnevio.caddies.jomt.jcontrol.ImportXMICommand} で使用される
 * ファイル選択ダイアログを表示するタスクのクラス。
 *
 */
class XmiFileSelectTask extends ResultRunnable {

    final String directory;

    /**
     * Stored but not read by this class.
     */
    final ImportXMICommand importCommand;

    XmiFileSelectTask(ImportXMICommand command, String directory) {
        importCommand = command;
        this.directory = directory;
    }

    public File chooseXmiFile() {
        JFileChooser fc =
                FileChooserFactory.createFileChooser(directory);
        String[] exts = new String[] {"xmi", "xml"};
        FileFilterSpec spec = new FileFilterSpec(exts,
                "XMI Files");
        fc.addChoosableFileFilter(spec);
        // Adding the filter makes it choosable and setting it makes it the active one, so only
        // .xmi and .xml files are listed at first.
        fc.setFileFilter(spec);
        // Any answer other than approve, such as cancel or a closed dialog, gives null, and
        // callers must treat null as no file chosen.
        if (fc.showOpenDialog(((FrameProvider) AppContext.application.getMainWindow()
                .getComponent()).getComponent()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return fc.getSelectedFile();
    }

    @Override
    public Object compute() {
        return chooseXmiFile();
    }

}
