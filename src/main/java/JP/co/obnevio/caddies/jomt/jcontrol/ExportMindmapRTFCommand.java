/*
 * Exports a mind map diagram to a file through RTFConvertCommand. execute finds the diagram with
 * the overridable findMindmapDiagram and loops over a save dialog until it gets a legal, writable
 * path or a cancel. It renames an existing target to ".bak" or creates a new empty file, then
 * hands file and diagram to the conversion command. The chosen file lives in a local variable, so
 * no state survives between calls.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.RtfSaveDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.ExportUtil;

public class ExportMindmapRTFCommand extends AbstractCommand {

    /**
     * Returns the current view's diagram only when it is a mind map that is not a traceability
     * map, otherwise null.
     */
    protected UMindMapDiagram findMindmapDiagram() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view != null) {
            UDiagram diagram = view.getDiagram();
            if (diagram instanceof UMindMapDiagram && !ClassifierTypes
                    .isTraceabilityMap(diagram)) {
                return (UMindMapDiagram) diagram;
            }
        }
        return null;
    }

    @Override
    public void execute() {

        File outputFile = null;

        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            if (project == null) {
                return;
            }

            if (project.doc == null) {
                return;
            }

            UMindMapDiagram diagram = findMindmapDiagram();
            if (diagram == null) {
                MessageDialogs.showWarning("app", getAskOpenMessage()
);
                return;
            }


            String filename = null;

            Frame frame = ((AppWindow) AppContext.application.getMainWindow()
                    .getComponent()).getFrame();

            // The lookup is repeated here rather than reusing diagram, so an overriding lookup has
            // to give the same result on each call.
            if (findMindmapDiagram() != null) {
                filename = findMindmapDiagram().getNameString();
            }

            filename = JomtUtilities.getLegalFileName(filename);

            while (true) {
                RtfSaveDialog dialog = new RtfSaveDialog(frame, filename,
                    ClassifierTypes.isTraceabilityMap(findMindmapDiagram()));

                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);

                // any result other than 1 means the dialog was not confirmed
                if (dialog.getResult() != 1) {
                    return;
                }

                filename = dialog.getFilePath();

                // Reset on every confirmed pass of the dialog, before the entered path is checked.
                ExportUtil.resetState();
                outputFile = new File(filename);

                if (!JomtUtilities.isLegalFileName(outputFile.getName())) {
                    MessageDialogs.showError("app",
                            "tell_save_fail_illegal_file_name.message");

                    continue;
                }

                if (!outputFile.exists()) {
                    break;
                }

                if (!outputFile.canWrite()) {
                    MessageDialogs.showWarning("app", "read_only.message"
                            );

                    continue;
                }

                int result = MessageDialogs.askYesNoCancel("app",
                        "ask_overwrite_file.message"
                        );

                // Only Yes proceeds and Cancel ends the command; No reopens the dialog.
                if (result == JOptionPane.YES_OPTION) {
                    break;
                } else if (result == JOptionPane.CANCEL_OPTION) {
                    return;
                }
            }

            // An existing target is renamed to "<path>.bak", replacing an older backup; otherwise
            // missing parent folders and an empty file are created before conversion.
            if (outputFile.exists()) {
                String backupFileName = outputFile + ".bak";
                File backupFile = new File(backupFileName);

                if (backupFile.exists()) {
                    backupFile.delete();
                }

                outputFile.renameTo(backupFile);
            } else {
                if (outputFile.getParentFile() != null &&
                        !outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }
                outputFile.createNewFile();
            }

            RTFConvertCommand command = new RTFConvertCommand();
            command.setFile(outputFile);
            command.setMindMap(diagram);
            callCommand(command);

        } catch (IOException e) {
            MessageDialogs.showError("app",
                    "tell_mindmap_rtf_export_accesss_fail.message"
                    , new String[] { e.getMessage() });
        } catch (Exception e) {
            MessageDialogs.showException(e);
        } finally {
            // Runs on every exit, including the early returns for a missing project, document or
            // diagram.
            UpdateSuspender.getInstance().setEnabled(true);
        }
    }

    /**
     * Resource key of the warning shown when no suitable diagram is found.
     */
    protected String getAskOpenMessage() {
        return "ask_open_mindmap_diagram_to_export_rtf.message";
    }

}
