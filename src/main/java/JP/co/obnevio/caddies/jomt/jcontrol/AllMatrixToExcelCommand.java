package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MatrixWorkbookWriter;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.AbstractCommand;

/**
 * {@.ja 相関図図面群をエクセルファイルにエクスポートするコマンド}
 * {@.en Export dependency diagrams to excel file command}
 *
 */
public class AllMatrixToExcelCommand extends AbstractCommand {

    private String filePath = "";

    private List rows = null;

    private List columns = null;

    private static final Logger logger = LoggerFactory.getLogger(AllMatrixToExcelCommand.class);

    /**
     * {@.ja 実行処理を行います}
     * {@.en Execute}
     */
    @Override
    public void execute() {
        // Rows and columns must be set before execute. If either is empty, nothing is written and
        // no file is created.
        if (rows.isEmpty() || columns.isEmpty()) {
            return;
        }

        try {
            HSSFWorkbook wb = new HSSFWorkbook();
            // The writer fills wb in its constructor; the instance itself is not kept.
            new MatrixWorkbookWriter(wb, rows,
                    columns);

            File outFile = new File(filePath);
            // Missing parent directories are created. An existing file is overwritten by the
            // stream below.
            if (!outFile.exists()) {
                if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
                    outFile.getParentFile().mkdirs();
                }

                outFile.createNewFile();
            }

            logger.info("save: {}", filePath);
            FileOutputStream stream = null;
            // finally closes the stream even when the write fails.
            try {
                stream = new FileOutputStream(filePath);
                wb.write(stream);
            } finally {
                if (null != stream) {
                    stream.close();
                }
            }

            // The file is opened only after a successful write.
            openExportedFile();
        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before IOException, its superclass. Other I/O
            // failures are only logged and show no dialog.
            MessageDialogs.showError("app", "fail_to_matrix_to_export.message");
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * {@.ja 一覧の行(テーブルの縦軸)の項目リストを設定します}
     * {@.en Set list of row(vertical axis item)}
     * 
     * @param newRows
     *            {@.ja テーブルの縦軸の項目リスト}
     *            {@.en List of items that becomes vertical axis}
     */
    public void setRows(List newRows) {
        this.rows = newRows;
    }

    /**
     * {@.ja 一覧の列(テーブルの横軸)の項目リストを設定します}
     * {@.en Set list of column(horizontal axis item)}
     * 
     * @param newColumns
     *            {@.ja テーブルの横軸の項目リスト}
     *            {@.en List of items that becomes horizontal axis}
     */
    public void setColumns(List newColumns) {
        this.columns = newColumns;
    }

    /**
     * {@.ja ファイル出力先のパスを設定します}
     * {@.en Set path of output file}
     * 
     * @param newPath
     *            ファイル出力先のパス
     */
    public void setFilePath(String newPath) {
        this.filePath = newPath;
    }

    /**
     * {@.ja エクスポートしたファイルを開きます。
     * 設定で指定されていない場合は何もしません}
     * {@.en Open exported file.
     * If specified not to open, it is nothing}
     */
    private void openExportedFile() {
        // The config setting decides whether the exported workbook is opened afterwards.
        boolean isOpen = ConfigSettings
                .getBoolean("ui.export_all_matrix_excel.open_document_after_export");
        if (!isOpen) {
            return;
        }

        OpenURLCommand comm = new OpenURLCommand();
        try {
            comm.setUrl(new File(filePath).toURI().toURL());
            comm.execute();
        } catch (MalformedURLException e) {
            MessageDialogs.showError("app", "tell_open_fail.message");
        }
    }
}
