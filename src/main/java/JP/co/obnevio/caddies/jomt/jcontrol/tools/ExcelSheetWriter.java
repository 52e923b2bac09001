/*
 * Builds one sheet of an HSSF (.xls) workbook. Subclasses pass in the workbook and sheet name,
 * then use the row, cell, font and style helpers to lay out bordered, optionally merged cells and
 * to set up printing. The sheet is created once in the constructor and kept in _sheet, which the
 * row, merge and print helpers all write to. Each style helper adds a new font and style to the
 * workbook on every call instead of reusing an earlier one. Labels can be looked up through
 * ResourceManager, with the key itself as the fallback.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.awt.Color;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

public abstract class ExcelSheetWriter {

    private static final Logger logger
            = LoggerFactory.getLogger(ExcelSheetWriter.class);

    private HSSFWorkbook _book = null;
    protected HSSFSheet _sheet = null;
    protected Color color;
    /**
     * Two fill color indexes; in the code here, createCellStyle reads only index 0, and only for
     * filled cells.
     */
    protected short[] fillColors = new short[2];
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * An array whose length is not exactly 2 is ignored silently, and the previous colors stay in
     * place.
     */
    public void setFillColors(short[] array) {
        if (array.length == 2) {
            this.fillColors = array;
        }
    }


    protected boolean flag;


    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public ExcelSheetWriter(HSSFWorkbook book, String sheetName) {
        super();
        // The workbook must be stored before createSheet runs, because createSheet reads _book.
        // With a null workbook the sheet stays null, and createRow then returns null.
        this._book = book;
        _sheet = createSheet(sheetName);
    }

    public HSSFSheet createSheet(String sheetName) {
        if (_book == null) {
            return null;
        }
        return _book.createSheet(sheetName);
    }


    public HSSFRow createRow(int num) {
        
        if (_sheet == null) {
            return null;
        }

        // The row number is narrowed to short, so it must not exceed 32767.
        return _sheet.createRow((short) num);
    }

    public HSSFFont createFont(boolean boldflag, boolean underline, boolean oblique) {
        HSSFFont font = _book.createFont();

        if (boldflag) {
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        } else {
            font.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
        }

        font.setColor(HSSFFont.COLOR_NORMAL);

        if (underline) {
            font.setUnderline(HSSFFont.U_SINGLE_ACCOUNTING);
        } else {
            font.setUnderline(HSSFFont.U_NONE);
        }

        font.setItalic(oblique);

        return font;
    }

    public HSSFCellStyle createCellStyle(HSSFFont font, short horizontalAlignment, short verticalAlignment, boolean fillflag) {
        HSSFCellStyle cellstyle = _book.createCellStyle();

        cellstyle.setFont(font);
        cellstyle.setAlignment(horizontalAlignment);
        cellstyle.setVerticalAlignment(verticalAlignment);

        // Filled cells get a solid pattern in fillColors[0]. Unfilled cells keep the workbook's
        // default fill.
        if (fillflag) {
            cellstyle.setFillForegroundColor(fillColors[0]);
            cellstyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }
        return cellstyle;
    }


    public HSSFCell createCell(HSSFRow row, int idx) {
        return row.createCell((short) idx);
    }

    public void addMergedRegion(int row1, int col1, int row2, int col2) {
        _sheet.addMergedRegion(new Region(row1, (short) col1, row2, (short) col2));
    }

    /**
     * Returns the resource text for the key, or the key itself when ResourceManager has none, so a
     * missing entry still shows readable text.
     */
    protected static String localize(String str) {
        String rep = ResourceManager.getInstance().getString(str);
        return rep == null ? str : rep;
    }
    protected static String localizeAlternate(String str) {
        String rep = ResourceManager.getInstance().getString(str);
        return rep == null ? str : rep;
    }

    /**
     * Writes str into the first of size adjacent cells, styles all of them and merges them, then
     * returns size so the caller can advance its column. Example: idx 2 and size 3 fill columns 2
     * to 4, put the text in column 2 and merge that row's columns 2..4. size must be at least 1.
     */
    protected int writeMergedCells(HSSFRow exrow, boolean boldFlag, int idx, int size, String str, boolean endFlag) {
        HSSFCellStyle cstyle = createBorderedStyle(boldFlag);
        HSSFCell cell = null;
        for (int i = 0; i < size; i++) {

            cell = createCell(exrow, idx + i);
            if (i == 0) {
                setCellText(cell, str);
            }
            cell.setCellStyle(cstyle);
        }

        if (size != 1) {
            cell = createCell(exrow, idx + size - 1);
        }
        // The last cell gets its own separate style, so changing its right border leaves the style
        // shared by the other cells in the span untouched.
        cstyle = createBorderedStyle(boldFlag);
        if (endFlag) {
            // When endFlag is set, the closing cell gets border code 0x5 on its right edge;
            // otherwise it gets a thin border.
            cstyle.setBorderRight((short) 0x5);
        } else {
            cstyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
        }
        cell.setCellStyle(cstyle);

        addMergedRegion(exrow.getRowNum(), idx, exrow.getRowNum(), (idx + size - 1));

        return size;
    }

    protected HSSFCellStyle createBorderedStyle(boolean boldFlag) {
        HSSFCellStyle cellstyle = null;
        HSSFFont font = null;
        // Bold cells are centered vertically, filled, and have a 0x5 top border. Normal cells are
        // top-aligned, unfilled and wrap long text.
        if (boldFlag) {

            font = createFont(true, false, false);
            cellstyle = createCellStyle(font, HSSFCellStyle.ALIGN_LEFT, HSSFCellStyle.VERTICAL_CENTER, true);
            cellstyle.setBorderTop((short) 0x5);
            cellstyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        } else {

            font = createFont(false, false, false);
            cellstyle = createCellStyle(font, HSSFCellStyle.ALIGN_LEFT, HSSFCellStyle.VERTICAL_TOP, false);
            cellstyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
            cellstyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
            cellstyle.setWrapText(true);
        }
        return cellstyle;
    }

    protected void setAlignment(HSSFCellStyle style, short horizontalAlignment, short verticalAlignment) {
        style.setAlignment(horizontalAlignment);
        style.setVerticalAlignment(verticalAlignment);
    }

    protected void setWrapText(HSSFCellStyle style, boolean flag) {
        style.setWrapText(flag);
    }

    protected void setCellText(HSSFCell cell, String str) {
        cell.setCellValue(new HSSFRichTextString(str));
    }


    /**
     * Scales the printout to one page wide, with no limit on how many pages tall (fit height 0),
     * on A4 paper in landscape.
     */
    protected void setupPrintLayout() {
        HSSFPrintSetup ps = _sheet.getPrintSetup();
        _sheet.setAutobreaks(true);

        ps.setFitHeight((short) 0);
        ps.setFitWidth((short) 1);
        ps.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
        ps.setLandscape(true);
    }


}
