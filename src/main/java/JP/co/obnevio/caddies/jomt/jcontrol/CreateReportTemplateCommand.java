/*
 * Lets the user choose a file, then writes an Excel workbook containing an entity list sheet and
 * an entity sheet, keeping any existing file as a .bak copy. The dialog starts in the
 * application's current directory, which is then updated to the chosen file's folder. Write
 * failures and other errors are shown in message dialogs, and the output stream is closed in
 * finally.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.EntityListSheetExporter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.EntitySheetExporter;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.FileChooserDialog;

public class CreateReportTemplateCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(CreateReportTemplateCommand.class);

    public CreateReportTemplateCommand() {
    }

    @Override
    public void execute() {
        FileOutputStream fout = null;
        try {
            final FileChooserDialog dialog = createFileDialog();

            // Cancelling the dialog does nothing, and a confirmed dialog with no selected file
            // also writes nothing.
            if (!dialog.showDialog()) {
            } else {
                final File fl = dialog.getSelectedFile();
                if (null != fl) {
                    String filePath = fl.getAbsolutePath();

                    // The directory is remembered before the extension check, so the next dialog
                    // opens in the same folder even if writing fails.
                    AppContext.setCurrentDirectory(fl.getParent());

                    // The extension check is case-sensitive: report.XLS becomes report.XLS.xls.
                    if (!filePath.endsWith(".xls")) {
                        filePath = filePath + ".xls";
                    }

                    // keep the previous file as a backup
                    final File excelfile = new File(filePath);
                    // For report.xls, an earlier report.xls.bak is deleted and the current
                    // report.xls is renamed to it, so only one backup generation is kept.
                    if (excelfile.exists()) {
                        final File oldfile = new File(filePath + ".bak");
                        if (oldfile.exists()) {
                            oldfile.delete();
                        }
                        excelfile.renameTo(oldfile);
                    }

                    final HSSFWorkbook xlsBook = new HSSFWorkbook();

                    // Both exporters add sheets to the same in-memory workbook; nothing reaches
                    // the disk until xlsBook.write.
                    final EntityListSheetExporter listExporter =
                            new EntityListSheetExporter(xlsBook, ResourceManager.getEntities());
                    listExporter.exportSheet();

                    final EntitySheetExporter ese = new EntitySheetExporter(xlsBook, "Entity");
                    ese.exportSheet();

                    logger.info("file: {}", filePath);
                    // A FileNotFoundException from this constructor is shown with the export-file
                    // error message rather than as a raw exception.
                    fout = new FileOutputStream(filePath);
                    xlsBook.write(fout);
                }
            }
        } catch (final FileNotFoundException fnf) {
            MessageDialogs.showError("app", "cannot_write_export_file.message");
        } catch (final Exception e) {
            MessageDialogs.showException(e);
        } finally {
            if (null != fout) {
                try {
                    // A failure to close is reported on its own, after any earlier error has
                    // already been shown.
                    fout.close();
                } catch (final IOException e) {
                    MessageDialogs.showException(e);
                }
            }
        }
    }

    private FileChooserDialog createFileDialog() {
        final String path = AppContext.getCurrentDirectory();
        final FileChooserDialog dialog =
                AppContext.ExternalTools.createFileChooser(
                        path,
                        "Save Dialog");
        dialog.addFilter("xls", "Excel of Microsoft Office 1997-2002 ");
        return dialog;
    }
}
