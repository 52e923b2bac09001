/*
 * Exports a list of matrix diagrams into one Excel workbook, one sheet per diagram, and saves it
 * to the configured file. Callers set the diagram list and the file name, then call execute.
 * Execute picks a legal, unique sheet name for each diagram and writes each sheet through
 * MatrixSheetWriter. It then shows a dialog about names that had to change, saves the workbook
 * and, if configured, opens the result. Failures are reported through message dialogs rather than
 * thrown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MatrixSheetWriter;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class MatrixToExcelCommand extends AbstractCommand {

    /**
     * ファイル名です。
     */
    private String fileName = "";

    /**
     * マトリクス図のリストです。
     */
    private List matrixDiagrams = null;

    /**
     * 無効文字.
     */
    private static final char[] INVALID_SHEET_NAME_CHARS = new char[] {
        '/', '\\', '?', '*', '[', ']', ':' };

    /**
     * ロガーです。
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(MatrixToExcelCommand.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // setMatrixDiagrams must be called first because the field starts as null; an empty list
        // ends the command without creating or touching the output file.
        if (matrixDiagrams.isEmpty()) {
            return;
        }

        FileOutputStream out = null;
        try {
            HSSFWorkbook workbook = new HSSFWorkbook();
            JP.co.obnevio.caddies.jomt.jcontrol.tools.ExportSettings.mode = 10;
            // Names already chosen in this run, in diagram order; uniqueSheetName compares each
            // new name against them.
            List sheetNames = new ArrayList();
            for (int i = 0; i < matrixDiagrams.size(); i++) {
                UMatrixDiagram matrixDiagram = (UMatrixDiagram) matrixDiagrams
                        .get(i);
                String sheetName = uniqueSheetName(workbook, sheetNames,
                        matrixDiagram.getNameString());
                sheetNames.add(sheetName);
                new MatrixSheetWriter(workbook, matrixDiagram, sheetName);
            }
            // The dialog text is built from the diagrams' original names, so it lists each diagram
            // whose sheet name was shortened or had characters replaced.
            String msg = buildLongNameMessage(workbook);
            if (!(msg.equals(""))) {
                MessageDialogs.showMessage("app",
                        "ask_export_part_of_crud_name.message", msg);
            }
            // A missing file is created, together with any missing parent directories, before the
            // stream is opened.
            File file = new File(fileName);
            if (!(file.exists())) {
                if (file.getParentFile() != null) {
                    if (!(file.getParentFile().exists())) {
                        file.getParentFile().mkdirs();
                    }
                }
                file.createNewFile();
            }
            LOGGER.info("file: {}", fileName);
            out = new FileOutputStream(fileName);
            workbook.write(out);
            JP.co.obnevio.caddies.jomt.jcontrol.tools.ExportSettings.mode = 10;
            openExportedFile();
        } catch (FileNotFoundException e) {

            // Reached when the path cannot be opened for writing, for example when it names a
            // directory; this case is shown to the user without being logged.
            MessageDialogs.showError("app", "fail_to_matrix_to_export.message");
        } catch (IOException e) {
            LOGGER.error("error has occurred.", e);
            MessageDialogs.showError("app", "fail_to_matrix_to_export.message");
        } catch (Exception e) {

            MessageDialogs.showException(e);
        } finally {
            // Once opened, the stream is closed on every path, including after a failed write.
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {

                    MessageDialogs.showException(e);
                }
            }
        }
    }

    /**
     * シート名を31文字までに切り詰めて無効文字を置換し、既存のシート名と重複する場合は番号を付けます。
     */
    private String uniqueSheetName(HSSFWorkbook workbook, List sheetNames,
            String rawSheetName) {
        // Excel limits sheet names to 31 characters, so the name is cut first: a 40-character name
        // keeps its first 31 characters, and then each of '/', '\', '?', '*', '[', ']' and ':'
        // becomes '_'.
        String sheetName = rawSheetName.substring(0, Math.min(
                rawSheetName.length(), 31));
        sheetName = replaceChars(sheetName, INVALID_SHEET_NAME_CHARS, '_');
        // Each earlier name is checked once, in order. While the candidate equals it, "(n)" is
        // prepended and the result is cut back to 31 characters. For example, two diagrams named
        // "Sales" give "Sales" and then "(0)Sales".
        for (int i = 0; i < sheetNames.size(); i++) {
            int count = 0;
            String addedString = "";
            String beforeSheetName = (String) sheetNames.get(i);
            while (sheetName.equals(beforeSheetName)) {
                addedString = "(" + String.valueOf(count) + ")" + sheetName;
                sheetName = addedString.substring(0, Math.min(addedString
                        .length(), 31));
                count++;
            }
        }
        return sheetName;
    }

    private String replaceChars(String target, char[] targetChars, char newChar) {
        String result = target;
        for (int i = 0; i < targetChars.length; i++) {
            char invalidChar = targetChars[i];
            result = result.replace(invalidChar, newChar);
        }
        return result;
    }

    private String buildLongNameMessage(HSSFWorkbook workbook) {
        StringBuilder msg = new StringBuilder();
        String longSheetMsg = collectInvalidSheetNames();
        if (!(longSheetMsg.equals(""))) {
            msg.append(localize("export.crud.long_text.dialog.long_sheet_name.label"));
            msg.append(longSheetMsg);
        }
        return msg.toString();
    }

    private String collectInvalidSheetNames() {
        StringBuilder msg = new StringBuilder();
        for (Iterator iter = matrixDiagrams.iterator(); iter.hasNext();) {
            UMatrixDiagram matrixDiagram = (UMatrixDiagram) iter.next();
            String sheetName = matrixDiagram.getNameString();
            // A name is listed when it contains any invalid character or is longer than 31
            // characters; each listed name goes on its own line, indented by four spaces.
            if (!(isValidSheetName(sheetName))) {
                msg.append("    ");
                msg.append(sheetName);
                msg.append("\n");
            }
        }
        return msg.toString();
    }

    private boolean isValidSheetName(String sheetName) {
        for (int i = 0; i < INVALID_SHEET_NAME_CHARS.length; i++) {
            char invalidSheetNameChar = INVALID_SHEET_NAME_CHARS[i];
            if (sheetName.indexOf(invalidSheetNameChar) != -1) {
                return false;
            }
        }
        return sheetName.length() <= 31;
    }

    /**
     * Returns the key itself when the resource lookup gives null, so the dialog still shows some
     * text.
     */
    private static String localize(String key) {
        ResourceManager resource = ResourceManager.getInstance();
        String string = resource.getString(key);
        return string == null ? key : string;
    }

    /**
     * マトリクス図リストを設定します。
     * 
     * @param matrixDiagrams
     *            マトリクス図リスト
     */
    public void setMatrixDiagrams(List matrixDiagrams) {
        this.matrixDiagrams = matrixDiagrams;
    }

    /**
     * 出力ファイル名を設定します。
     * 
     * @param fileName
     *            ファイル名
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private void openExportedFile() {

        // Opening is skipped unless this configuration flag is true; otherwise the saved path is
        // turned into a file URL and passed to OpenURLCommand.
        if (!AppContext.ConfigSettings
                .getBoolean("ui.export_matrix_excel.open_document_after_export")) {
            return;
        }

        OpenURLCommand cmd = new OpenURLCommand();

        try {
            cmd.setUrl(new File(fileName).toURI().toURL());
            cmd.execute();
        } catch (MalformedURLException e) {

            MessageDialogs.showError("app", "tell_open_fail.message");
        }

    }

}
