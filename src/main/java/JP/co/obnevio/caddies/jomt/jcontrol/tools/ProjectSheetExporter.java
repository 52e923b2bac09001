/*
 * Builds the header part of a worksheet whose column labels all come from domain resource keys. It
 * writes an optional system-name row at row 0 and a two-row column header at rows 2 and 3.
 * setItems must be called before exportSheet. Each item's toString is matched against localized
 * domain labels. Matching items, in list order, become merged header blocks side by side, each
 * with a fixed column span.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ProjectSheetExporter extends ExcelSheetWriter {
    /**
     * Selected labels, matched by toString; exportSheet calls size() on this list, so it must be
     * set first.
     */
    private List items;

    public ProjectSheetExporter(HSSFWorkbook wb, String sheetName) {
        super(wb, sheetName);
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void exportSheet() {
        // Two-character columns; field widths come from the spans of the merged regions.
        _sheet.setDefaultColumnWidth((short) 2);
        // The system-name row is written only if the domain project label occurs in the list;
        // break makes it happen at most once.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toString().equals(
                localizeAlternate("ui.table.export.domain.header.project.label"))) {
                writeProjectHeader(0);
                break;
            }
        }
        // Row 1 stays empty; the header's title row is 2 and its value row is 3.
        writeColumnHeaders(2);
        // The split at row 3 keeps rows 0 to 2 fixed when the inherited flag is set.
        if(flag) {
            _sheet.createFreezePane(0, 3);
        }
        setupPrintLayout();
    }

    /**
     * Writes the title merged over columns 0 to 3 and the value merged over columns 4 to 15, both
     * with a thick bottom border.
     */
    private void writeProjectHeader(int rowNum) {
        HSSFRow row = createRow(rowNum);
        writeTitleCells(row);
        writeVariableCells(row);
    }

    private void writeTitleCells(HSSFRow row) {
        HSSFCellStyle style = createCellStyle(createFont(true, false, false),
            (short) 1,
            (short) 1,
            true);
        style.setBorderBottom((short) 5);
        HSSFCell cell = null;
        // Text goes only into column 0, the cell the merged region displays.
        for (int i = 0; i < 4; i++) {
            cell = createCell(row, i);
            if (i == 0) {
                setCellText(cell, localize("title.system.name"));
            }
            cell.setCellStyle(style);
        }
        cell = createCell(row, 3);
        style.setBorderRight((short) 1);
        cell.setCellStyle(style);
        addMergedRegion(row.getRowNum(),
            0,
            row.getRowNum(),
            3);
    }

    private void writeVariableCells(HSSFRow row) {
        HSSFCellStyle style = createCellStyle(createFont(false, false, false),
            (short) 1,
            (short) 0,
            false);
        style.setBorderBottom((short) 5);
        style.setWrapText(true);
        HSSFCell cell = null;
        // Columns 4 to 15 share one wrapping value style; only column 4 holds the text.
        for (int i = 0; i < 12; i++) {
            cell = createCell(row, i + 4);
            if (i == 0) {
                setCellText(cell, localize("variable.system.name"));
            }
            cell.setCellStyle(style);
        }
        cell = createCell(row, 15);
        // The thick right border is set before column 15 takes the style, so the block's right
        // edge is drawn.
        style.setBorderRight((short) 5);
        cell.setCellStyle(style);
        addMergedRegion(row.getRowNum(),
            4,
            row.getRowNum(),
            15);
    }

    /**
     * Titles go on the first row and variables on the second. Both blocks for an item start at the
     * same columnIndex, and only the second row's writeMergedCells result advances it. Spans are 1
     * for row number and not-null; 5 for logical, physical, the two aliases and parent; 4 for type
     * and length/precision; and 12 for definition.
     */
    private void writeColumnHeaders(int rowNum) {
        HSSFRow row1 = createRow(rowNum++);
        HSSFRow row2 = createRow(rowNum++);

        HSSFCell cell = null;
        int columnIndex = 0;
        boolean last = false;

        // last is true only for the final item. Unmatched items write nothing and leave
        // columnIndex unchanged.
        for (int i = 0; i < items.size(); i++) {
            if(i == items.size() - 1) {
                last = true;
            }
            String item = items.get(i).toString();
            if (item.equals(localizeAlternate("ui.table.export.domain.header.row.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    1,
                    localize("title.row_number"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    1,
                    localize("variable.row_number"),
                    last);
                // columnIndex - 1 is the single row-number value cell just written; its style's
                // alignment is adjusted.
                cell = row2.getCell(columnIndex - 1);
                setAlignment(cell.getCellStyle(), (short) 3, (short) 0);
            } else if (item.equals(localizeAlternate("ui.table.export.domain.header.logical.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    5,
                    localize("title.domain.logical_name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    5,
                    localize("variable.each_domain.logical_name"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.domain.header.physical.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    5,
                    localize("title.domain.physical_name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    5,
                    localize("variable.each_domain.physical_name"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.domain.header.alias1.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    5,
                    localize("title.domain.alias1.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    5,
                    localize("variable.each_domain.alias1"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.domain.header.alias2.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    5,
                    localize("title.domain.alias2.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    5,
                    localize("variable.each_domain.alias2"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.domain.header.type.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    4,
                    localize("title.domain.type.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    4,
                    localize("variable.each_domain.type"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.domain.header.length_precision.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    4,
                    localize("title.domain.length_precision.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    4,
                    localize("variable.each_domain.length_precision"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.domain.header.notnull.label"))) {
                // The not-null block is one column wide like row number, but its value cell keeps
                // the alignment set by writeMergedCells.
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    1,
                    localize("title.domain.notnull.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    1,
                    localize("variable.each_domain.notnull"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.domain.header.parent.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    5,
                    localize("title.domain.parent.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    5,
                    localize("variable.each_domain.parent"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.domain.header.definition.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    12,
                    localize("title.domain.definition.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    12,
                    localize("variable.each_domain.definition"),
                    last);
            }
        }
    }
}
