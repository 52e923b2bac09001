/*
 * Builds the header part of an entity-list worksheet. It writes an optional system-name row at row
 * 0 and a two-row column header at rows 2 and 3. setEntities must be called before exportSheet,
 * because both steps walk that list. Each element's toString is compared with localized label
 * strings. The order in which elements match sets the left-to-right order of the header blocks.
 * Each block's width is a fixed count of the sheet's narrow columns, merged into one region.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class EntityListSheetExporter extends ExcelSheetWriter {
    
    /**
     * Resolved once, when the class loads, from the localized resources that localize reads.
     */
    public static final String SHEET_NAME =
        localize("ui.export_entity.entity_list.sheet.name");


    /**
     * Labels the user selected for export, matched by toString against localized header labels. It
     * must be set before exportSheet, which calls size() on it.
     */
    private List entities;

    public EntityListSheetExporter(HSSFWorkbook wb, String sheetName) {
        super(wb, sheetName);
    }


    public void setEntities(List entities) {
        this.entities = entities;
    }

    public void exportSheet() {
        // Columns are only two characters wide, so a field's visible width depends on how many
        // columns its merged region spans.
        _sheet.setDefaultColumnWidth((short) 2);
        // The project row is written only if the project label appears somewhere in the list;
        // break stops the search after the first match, so the row is written at most once.
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).toString().equals(
                localizeAlternate("ui.table.export.entity.header.project.label"))) {
                writeProjectHeader(0);
                break;
            }
        }
        // Row 1 is left empty as a gap; the title row of the header is row 2 and the value row is
        // row 3.
        writeColumnHeaders(2);
        // With the inherited flag set, the split at row 3 keeps rows 0 to 2 fixed on screen while
        // the rest scrolls.
        if(flag) {
            _sheet.createFreezePane(0, 3);
        }
        setupPrintLayout();
    }

    /**
     * Fills one row with two merged blocks: the title over columns 0 to 3 and the value over
     * columns 4 to 15.
     */
    private void writeProjectHeader(int rowIndex) {
        HSSFRow row = createRow(rowIndex);
        writeTitleCells(row);
        writeVariableCells(row);
    }

    private void writeTitleCells(HSSFRow row) {
        HSSFCellStyle style =
            createCellStyle(createFont(true, false, false), (short) 1, (short) 1, true);
        // A POI border code of 5 gives a thick bottom line under the title block.
        style.setBorderBottom((short) 5);
        
        HSSFCell cell = null;
        // Only column 0 gets text, because a merged region displays the content of its top-left
        // cell.
        for (int i = 0; i < 4; i++) {
            cell = createCell(row, i);
            if (i == 0){
                setCellText(cell, localize("title.system.name"));
            }
            cell.setCellStyle(style);
        }
        cell = createCell(row, 3);
        style.setBorderRight((short) 1);
        cell.setCellStyle(style);
        // The merge is added after all four cells exist and are styled, so the region covers cells
        // that already exist.
        addMergedRegion(row.getRowNum(), 0, row.getRowNum(), 3);
    }

    private void writeVariableCells(HSSFRow row) {
        HSSFCellStyle style =
            createCellStyle(createFont(false, false, false), (short) 1, (short) 0, false);
        style.setBorderBottom((short) 5);
        style.setWrapText(true);
        HSSFCell cell = null;
        // Twelve value cells fill columns 4 through 15 (i + 4 for i from 0 to 11), which is the
        // range merged below.
        for (int i = 0; i < 12; i++) {
            cell = createCell(row, i + 4);
            if (i == 0){
                setCellText(cell, localize("variable.system.name"));
            }
            cell.setCellStyle(style);
        }
        cell = createCell(row, 15);
        // A thick right border is set on the style before it is applied to column 15, the right
        // edge of the value block.
        style.setBorderRight((short) 5);
        cell.setCellStyle(style);
        addMergedRegion(row.getRowNum(), 4, row.getRowNum(), 15);
    }

    /**
     * The first row holds titles and the second holds variables. For each matched label, both rows
     * start a block at the same columnIndex, and only the second row's writeMergedCells result
     * advances columnIndex. The spans passed are 1 for row number, 5 for logical, physical and the
     * two aliases, 3 for type, and 12 for definition.
     */
    private void writeColumnHeaders(int rowIndex) {
        HSSFRow row1 = createRow(rowIndex++);
        HSSFRow row2 = createRow(rowIndex);

        HSSFCell cell = null;
        int columnIndex = 0;
        
        boolean last = false;
        // last becomes true only on the final list element, and is passed to every
        // writeMergedCells call for that element. An element that matches no label writes nothing
        // and adds no columns.
        for (int i = 0; i < entities.size(); i++) {
            if(i == entities.size() - 1) {
                last = true;
            }
            String item = entities.get(i).toString();
            if (item.equals(localizeAlternate("ui.table.export.entity.header.row.label"))) {
                writeMergedCells(row1, true, columnIndex, 1,
                    localize("title.row_number"), last);
                columnIndex += writeMergedCells(row2, false, columnIndex, 1,
                    localize("variable.row_number"), last);
                // columnIndex has already advanced, so columnIndex - 1 is the single row-number
                // cell just written on the value row; only its style's alignment is changed.
                cell = row2.getCell((short) (columnIndex - 1));
                setAlignment(cell.getCellStyle(), (short) 3, (short) 0);
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.logical.label"))) {
                writeMergedCells(row1, true, columnIndex, 5,
                    localize("title.entity.name"), last);
                columnIndex += writeMergedCells(row2, false, columnIndex, 5,
                    localize("variable.each_entity.logical_name"), last);
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.physical.label"))) {
                writeMergedCells(row1, true, columnIndex, 5,
                    localize("title.physical.name"), last);
                columnIndex += writeMergedCells(row2, false, columnIndex, 5,
                    localize("variable.each_entity.physical_name"), last);
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.alias1.label"))) {
                writeMergedCells(row1, true, columnIndex, 5,
                    localize("title.alias1.name"), last);
                columnIndex += writeMergedCells(row2, false, columnIndex, 5,
                    localize("variable.each_entity.alias1"), last);
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.alias2.label"))) {
                writeMergedCells(row1, true, columnIndex, 5,
                    localize("title.alias2.name"), last);
                columnIndex += writeMergedCells(row2, false, columnIndex, 5,
                    localize("variable.each_entity.alias2"), last);
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.type.label"))) {
                writeMergedCells(row1, true, columnIndex, 3,
                    localize("title.entity.kind.name"), last);
                columnIndex += writeMergedCells(row2, false, columnIndex, 3,
                    localize("variable.each_entity.kind"), last);
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.definition.label"))) {
                writeMergedCells(row1, true, columnIndex, 12,
                    localize("title.definition.name"), last);
                columnIndex += writeMergedCells(row2, false, columnIndex, 12,
                    localize("variable.each_entity.definition"), last);
            }
        }
    }
}
