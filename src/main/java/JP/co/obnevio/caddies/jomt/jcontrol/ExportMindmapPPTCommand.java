/*
 * Exports a mind map diagram as a Shift_JIS text file built from the string a copy command leaves
 * on the application clipboard. execute finds the diagram through the overridable
 * findMindmapDiagram. It loops over a save dialog until it gets a legal, writable path or a
 * cancel, and moves any existing target aside to a ".bak" name. It then calls writePptText, which
 * runs the overridable copyToPresentation and reads the clipboard back. The exported, outputFile
 * and cancelled fields carry the outcome of execute into openExportedFile, and the copy_all
 * setting is switched off for the whole run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PptSaveDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.CommandEvent;
import unnamed.PopupPositioner;

public class ExportMindmapPPTCommand extends AbstractCommand {

    private static final Logger logger =
            LoggerFactory.getLogger(ExportMindmapPPTCommand.class);

    /**
     * Set after writing, from whether the output file exists; openExportedFile needs it true.
     */
    private boolean exported = false;

    /**
     * Path chosen in the save dialog, read later by openExportedFile.
     */
    private File outputFile = null;

    /**
     * Set on a dialog cancel, a missing diagram or a caught exception; openExportedFile does
     * nothing while it is true.
     */
    private boolean cancelled = false;


    /**
     * Returns the current view's diagram only when it is a mind map other than a traceability map;
     * null makes execute warn and stop. Subclasses replace this lookup.
     */
    protected UMindMapDiagram findMindmapDiagram() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view != null) {
            UDiagram diagram = view.getDiagram();
            if (diagram instanceof UMindMapDiagram  && !ClassifierTypes.isTraceabilityMap(diagram)) {
                return (UMindMapDiagram)diagram;
            }
        }
        return null;
    }

    @Override
    public void execute() {
        // The user's value is saved here and written back in the finally block, which also runs on
        // every early return below.
        boolean bContibusCopyAll =
                AppContext.ConfigSettings.getBoolean("basic.transfer.copy_all");

        try {
            AppContext.ConfigSettings.setBoolean("basic.transfer.copy_all", false);

            Project project = AppContext.ProjectHolder.getCurrentProject();
            if (project == null) {
                return;
            }

            if (project.doc == null) {
                return;
            }

            UMindMapDiagram diagram = findMindmapDiagram();
            if (diagram == null) {
                cancelled = true;
                MessageDialogs.showWarning("app", getAskOpenMessage()
                        );
                return;
            }

            // The legal form of the diagram name is only the first suggestion; later passes of the
            // loop suggest the path the user last entered.
            String filename = JomtUtilities.getLegalFileName(diagram.getNameString());
            Frame frame = ((AppWindow) AppContext.application.getMainWindow()
                    .getComponent()).getFrame();
            // Each pass shows a fresh dialog; only a path that does not exist or a confirmed
            // overwrite leaves by break, and answering No to the overwrite question asks for a
            // path again.
            while (true) {
                PptSaveDialog dialog = new PptSaveDialog(frame, filename);

                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);

                // any result other than 1 means the dialog was not confirmed
                if (dialog.getResult() != 1) {
                    cancelled = true;
                    return;
                }

                filename = dialog.getFilePath();
                outputFile = new File(filename);

                // Only the last path element is checked, and an illegal name reopens the dialog
                // instead of failing the export.
                if (!JomtUtilities.isLegalFileName(outputFile.getName())) {
                    MessageDialogs.showError("app",
                            "tell_save_fail_illegal_file_name.message");
                    continue;
                }

                if (!outputFile.exists()) {
                    break;
                }

                if (!outputFile.canWrite()) {
                    MessageDialogs.showWarning("app", "read_only.message");
                    continue;
                }

                int result = MessageDialogs.askYesNoCancel("app",
                        "ask_overwrite_file.message");

                if (result == JOptionPane.YES_OPTION) {
                    break;
                } else if (result == JOptionPane.CANCEL_OPTION) {
                    cancelled = true;
                    return;
                }
            }

            // An existing target is renamed to "<path>.bak", replacing any older backup, so that
            // the old content can be restored if nothing new is written.
            if (outputFile.exists()) {
                String backupFileName = outputFile + ".bak";
                File backupFile = new File(backupFileName);

                if(backupFile.exists()) {
                    backupFile.delete();
                }

                outputFile.renameTo(backupFile);
            }else{
                // A new target first gets its missing parent directories and an empty file;
                // failures here reach the catch blocks below.
                if(outputFile.getParentFile() != null && !outputFile.getParentFile().exists())
                {
                    outputFile.getParentFile().mkdirs();
                }
                outputFile.createNewFile();
            }

            writePptText(diagram, outputFile);

            // When an existing file was moved to the backup and writePptText found no clipboard
            // string, the target is gone, so the backup is renamed back.
            exported = outputFile.exists();
            if (!exported) {
                new File(outputFile + ".bak").renameTo(outputFile);
            }
            openExportedFile();
        } catch (FileNotFoundException fnfe) {
            cancelled = true;
            MessageDialogs.showError("app",
                    "tell_create_ppt_fail_illegal_file_name.message");
        } catch (Exception e) {
            cancelled = true;
            MessageDialogs.showException(e);
        } finally {
            UpdateSuspender.getInstance().setEnabled(true);
            AppContext.ConfigSettings.setBoolean("basic.transfer.copy_all", bContibusCopyAll);
        }
    }

    protected String getAskOpenMessage() {
        return "ask_open_mindmap_diagram_to_export_ppt.message" ;
    }

    /**
     * If the clipboard yields no string, nothing is written.
     * Each "\n\t" separator is replaced by CRLF, so for example "a\n\tb" is written as
     * "a\r\nb".
     */
    private void writePptText(UMindMapDiagram diagram, File file) throws Exception
    {
        // Must run first: the next line reads whatever the dispatched copy left on the clipboard.
        copyToPresentation(diagram);
        String pptText = readClipboardText();

        if(pptText == null) return;

        logger.info("file: {}", file);
        FileOutputStream out = new FileOutputStream(file);
        // Closing the BufferedWriter in the finally block also closes this writer and the stream.
        OutputStreamWriter sw = new OutputStreamWriter(out, "Shift_JIS");
        BufferedWriter bw = new BufferedWriter(sw);
        try {
            // split drops trailing empty pieces, so "a\n\tb\n\t" gives ["a", "b"] and is written
            // as "a\r\nb" with no final CRLF.
            String[] texts = pptText.split("\n\t");
            for(int i = 0; i < texts.length; i++)
            {
                if(i != 0)
                    bw.write("\r\n");

                bw.write(texts[i]);
            }
        } finally {
            bw.close();
        }
    }

    /**
     * Returns null when there is no application clipboard, it has no contents, or they offer no
     * string flavor.
     */
    private String readClipboardText() throws UnsupportedFlavorException, IOException {
        String ptr = null;
        ClipboardTarget clipboard = AppContext.clipboard;
        if(clipboard != null) {
            Transferable contents = clipboard.getTransferable((Object) null);
            if(contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor))
            {
                ptr = (String) contents.getTransferData(DataFlavor.stringFlavor);
            }
        }
        return ptr;
    }

    /**
     * Copies every presentation of the diagram by dispatching a command event rather than calling
     * the copy command directly.
     */
    protected void copyToPresentation(UMindMapDiagram diagram) {
        CopyInProfessionalCommand copyCommand = new CopyInProfessionalCommand();
        copyCommand.setDiagram(diagram);

        copyCommand.setPresentations((IUPresentation[])(diagram.getPresentations().toArray(new IUPresentation[0])));
            CommandEvent cmdEvent = new CommandEvent(
                    new Integer(777),
                    1,
                    unnamed.CommandRegistry.getCommandName(copyCommand), copyCommand, 0);
            PopupPositioner.getInstance().dispatch(cmdEvent);
    }

    /**
     * Opens the written file by its file URL only after a successful, uncancelled export with the
     * open-after-export setting on.
     */
    public void openExportedFile() {
        boolean isOpen = AppContext.ConfigSettings.getBoolean("ui.export_ppt.group.basic.open_document_after_export");

        if(!(exported && isOpen && !cancelled)) return;

        OpenURLCommand command = new OpenURLCommand();
        try {
            command.setUrl(outputFile.toURI().toURL());
            command.execute();
        } catch (MalformedURLException e) {
            MessageDialogs.showWarning("app", "tell_open_fail.message"
                    );
        }
    }
}
