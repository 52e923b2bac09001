/*
 * Builds the header part of an entity-definition worksheet. From row 0 it writes one labeled row
 * per recognized label in the entities list. After two empty rows it writes a two-row column
 * header for the labels in the attributes list. Both lists must be set before exportSheet. The
 * four name rows (logical, physical, two aliases) use a three-part layout, and their shared left
 * label is written afterwards by mergeNameCells. That step reads the rows back from the sheet, so
 * it must run once all entity rows exist. Every entity row ends at column 28, so the block has a
 * straight right edge.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class EntitySheetExporter extends ExcelSheetWriter {
    /**
     * Both public constants are resolved from localized resources once, when the class loads.
     */
    public static final String LOGICAL_NAME_VARIABLE =
        localize("variable.each_entity.logical_name");
    public static final String PHYSICAL_NAME_VARIABLE =
        localize("variable.each_entity.physical_name");
    /**
     * Ordered labels for the entity block at the top; each recognized label produces one row.
     */
    private List entities;
    /**
     * Ordered labels for the attribute column header below the entity block.
     */
    private List attributes;

    public void setEntities(List entities) {
        this.entities = entities;
    }

    public void setAttributes(List attributes) {
        this.attributes = attributes;
    }

    public EntitySheetExporter(HSSFWorkbook wb, String sheetName) {
        super(wb, sheetName);
    }

    public void exportSheet() {
        // Narrow columns, so each cell's width comes from how many columns its merged region
        // spans.
        _sheet.setDefaultColumnWidth((short) 2);
        // entityEnd is the first row after the entity block. For example, three recognized labels
        // fill rows 0 to 2 and return 3, so the attribute header goes to rows 6 and 7.
        int entityEnd = writeEntityBlock(0);
        // Rows entityEnd to entityEnd + 2 are left empty as a gap between the two blocks.
        writeAttributeHeaders(entityEnd + 3);
        if(flag) {
            // The split is at the header's second row, so with the example above, rows 0 to 6 stay
            // fixed while scrolling.
            _sheet.createFreezePane(0, entityEnd + 3 + 1);
        }
        setupPrintLayout();
    }

    /**
     * Returns the next free row number, as produced by writeEntityHeaders.
     */
    private int writeEntityBlock(int rowNum) {
        rowNum = writeEntityHeaders(rowNum);
        return rowNum;
    }

    private void writeTaggedValue(int rowNum) {
        writeKeyValueRow(rowNum,
            localize("variable.entity.each_tagged_value.key"),
            localize("variable.entity.each_tagged_value.value"));
    }

    /**
     * The key spans columns 0 to 3 and the value spans columns 4 to 28 (4 + 25 - 1). Only the
     * value block gets the thick right border. Text goes into the first cell of each region,
     * because the merge shows that cell.
     */
    private void writeKeyValueRow(int rowNum, String key, String value) {
        HSSFRow row = createRow(rowNum);

        styleCells(row, true, 0, 4, true, false);
        setCellText(row.getCell(0), key);

        styleCells(row, false, 4, 25, true, true);
        setCellText(row.getCell(4), value);
        // Column 4 is the cell that displays the merged value text, so wrapping is turned on in
        // its style.
        setWrapText(row.getCell(4).getCellStyle(), true);
    }

    private void writeDefinitionRow(int rowNum) {
        HSSFRow row = createRow(rowNum++);
        // The row is four times the height it reports at creation, which leaves room for wrapped
        // definition text.
        row.setHeight((short) (row.getHeight() * 4));
        styleCells(row, true, 0, 4, false, false);
        setCellText(row.getCell(0), localize("title.definition.name"));
        // Same column layout as writeLabeledRow: label at 0 to 3 and value at 4 to 28 with a thick
        // right edge.
        styleCells(row, false, 4, 25, false, true);
        setCellText(row.getCell(4), localize("variable.entity.definition"));
        setWrapText(row.getCell(4).getCellStyle(), true);
    }

    private void writeKindRow(int rowNum) {
        writeLabeledRow(rowNum,
            localize("title.entity.kind.name"),
            localize("variable.entity.kind"));
    }

    /**
     * Shared layout for single-label rows such as the kind row. It passes the title to columns 0
     * to 3 and the variable to columns 4 to 28.
     */
    private void writeLabeledRow(int rowNum, String title, String variable) {
        HSSFRow row = createRow(rowNum);
        styleCells(row, true, 0, 4, false, false);
        setCellText(row.getCell(0), title);
        styleCells(row, false, 4, 25, false, true);
        setCellText(row.getCell(4), variable);
        setWrapText(row.getCell(4).getCellStyle(), true);
    }

    /**
     * rowNum is incremented only for recognized labels, so unknown labels leave no empty rows.
     * Each name row is remembered for mergeNameCells. If a name label appears twice, only the
     * later row is kept. For example, the order logical, definition, physical puts them on rows 0,
     * 1 and 2, which leaves the name rows non-adjacent.
     */
    private int writeEntityHeaders(int rowNum) {
        HSSFRow logical = null;
        HSSFRow physical = null;
        HSSFRow alias1 = null;
        HSSFRow alias2 = null;

        for (int i = 0; i < entities.size(); i++) {
            String item = entities.get(i).toString();
            if (item.equals(localizeAlternate("ui.table.export.entity.header.logical.label"))) {
                logical = writeHeaderRow(logical, rowNum++, localize("title.logic.name"),
                    localize("variable.entity.logical_name"));
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.physical.label"))) {
                physical = writeHeaderRow(physical, rowNum++, localize("title.physical.name"),
                    localize("variable.entity.physical_name"));
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.alias1.label"))) {
                alias1 = writeHeaderRow(alias1, rowNum++, localize("title.alias1.name"),
                    localize("variable.entity.alias1"));
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.alias2.label"))) {
                alias2 = writeHeaderRow(alias2, rowNum++, localize("title.alias2.name"),
                    localize("variable.entity.alias2"));
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.type.label"))) {
                writeKindRow(rowNum++);
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.definition.label"))) {
                writeDefinitionRow(rowNum++);
            } else if (item.equals(localizeAlternate("ui.table.export.entity.header.taggedvalue.label"))) {
                writeTaggedValue(rowNum++);
            }
        }

        // Must run after all rows are written, because the merge check reads rows back from the
        // _sheet.
        mergeNameCells(logical, physical, alias1, alias2);

        // This is one past the last row written, or the starting row if nothing matched.
        return rowNum;
    }

    /**
     * The row argument is not read; a new row is always created and returned. Columns 0 to 3 get
     * an empty title-styled block for mergeNameCells to label, columns 4 to 6 hold this field's
     * title, and columns 7 to 28 hold its value.
     */
    private HSSFRow writeHeaderRow(HSSFRow row, int rowNum, String title, String variable) {
        int titleLen = 4;
        int valueIndex = titleLen + 3;
        row = createRow(rowNum);
        styleCells(row, true, 0, titleLen, false, false);

        // A second title-styled region of three columns (4 to 6) carries the specific name title,
        // next to the shared label block.
        styleCells(row, true, titleLen, 3, false, false);

        setCellText(row.getCell(titleLen), title);

        // The value starts at column 7 (titleLen + 3) and spans 22 columns, so it ends at column
        // 28 like the other entity rows.
        styleCells(row, false, valueIndex, 22, false, true);

        setCellText(row.getCell(valueIndex), variable);
        setWrapText(row.getCell(valueIndex).getCellStyle(), true);

        return row;
    }

    /**
     * Labels column 0 of the first present name row in order logical, physical, alias1, alias2,
     * and blanks it in the others. Columns 0 to 3 are merged down across them only when the
     * present rows are consecutive on the _sheet.
     */
    private void mergeNameCells(HSSFRow logical,
                               HSSFRow physical,
                               HSSFRow alias1,
                               HSSFRow alias2) {
        HSSFCell cell = null;

        // Holds the present name rows in fixed order. Both the adjacency check and the merge
        // height use its size.
        List nameValues = new ArrayList();
        // Becomes true once a row has received the shared label; every later present row gets an
        // empty string in column 0 instead.
        boolean occur = false;

        if(logical != null) {
            nameValues.add(logical);
            if(!occur) {
                cell = logical.getCell(0);
                setCellText(cell, localize("title.entity.name"));
                occur = true;
            } else {
                cell = logical.getCell(0);
                setCellText(cell, "");
            }
        }

        if(physical != null) {
            nameValues.add(physical);
            if(!occur) {
                cell = physical.getCell(0);
                setCellText(cell, localize("title.entity.name"));
                occur = true;
            } else {
                cell = physical.getCell(0);
                setCellText(cell, "");
            }
        }

        if(alias1 != null) {
            nameValues.add(alias1);
            if(!occur) {
                cell = alias1.getCell(0);
                setCellText(cell, localize("title.entity.name"));
                occur = true;
            } else {
                cell = alias1.getCell(0);
                setCellText(cell, "");
            }
        }

        if(alias2 != null) {
            nameValues.add(alias2);
            if(!occur) {
                cell = alias2.getCell(0);
                setCellText(cell, localize("title.entity.name"));
                occur = true;
            } else {
                cell = alias2.getCell(0);
                setCellText(cell, "");
            }
        }

        // The topmost name row anchors the merge. It is null when no name row was written, and the
        // size check below keeps that case from reaching the merge.
        HSSFRow topRow = findTopRow(nameValues);

        boolean series = true;

        // Checks that each row number from the top row down, one per name row, is itself a name
        // row. For example, name rows 0, 1 and 3 with a definition on row 2 fail at row 2, so no
        // merge is made.
        for (int i = 0; i < nameValues.size(); i++) {
            int rowNum = topRow.getRowNum() + i;

            if(!nameValues.contains(_sheet.getRow(rowNum))) {
                series = false;
            }
        }

        // With one name row the merge covers rows N to N, which simply spans columns 0 to 3 of
        // that row.
        if(nameValues.size() > 0 && series) {
            addMergedRegion(topRow.getRowNum(),
                0,
                topRow.getRowNum() + nameValues.size() - 1,
                3);
        }

    }

    /**
     * Returns the row with the smallest row number, or null for an empty list. The strict
     * comparison keeps the earlier row when two numbers are equal.
     */
    private HSSFRow findTopRow(List rows) {
        int topRowNum = Integer.MAX_VALUE;
        HSSFRow topRow = null;
        for (int i = 0; i < rows.size(); i++) {
            HSSFRow row = (HSSFRow) rows.get(i);
            if(row.getRowNum() < topRowNum) {
                topRowNum = row.getRowNum();
                topRow = row;
            }
        }

        return topRow;
    }

    /**
     * Same two-row scheme as the other header writers. Titles go on the first row, variables on
     * the second, and the second row's writeMergedCells result advances columnIndex. Spans are 1
     * for row number, PK, FK, AK, IE and not-null; 5 for names and aliases; 4 for domain, type,
     * length/precision and initial value; 6 for reference; and 12 for definition.
     */
    private void writeAttributeHeaders(int rowNum) {
        HSSFRow row1 = createRow(rowNum++);
        HSSFRow row2 = createRow(rowNum);

        HSSFCell cell = null;
        int columnIndex = 0;

        // last is true only while the final attribute label is processed. Labels that match
        // nothing add no columns.
        boolean last = false;
        for (int i = 0; i < attributes.size(); i++) {
            if(i == attributes.size() - 1) {
                last = true;
            }
            String item = attributes.get(i).toString();
            if (item.equals(localizeAlternate("ui.table.export.attribute.header.row.label"))) {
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
                // The value cell just written for the single-column row number is at columnIndex -
                // 1, because columnIndex has already advanced past it.
                cell = row2.getCell(columnIndex - 1);
                setAlignment(cell.getCellStyle(), (short) 3, (short) 0);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.logical.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    5,
                    localize("title.attribute.logic.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    5,
                    localize("variable.each_attribute.logical_name"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.physical.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    5,
                    localize("title.attribute.physical.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    5,
                    localize("variable.each_attribute.physical_name"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.alias1.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    5,
                    localize("title.alias1.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    5,
                    localize("variable.each_attribute.alias1"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.alias2.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    5,
                    localize("title.alias2.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    5,
                    localize("variable.each_attribute.alias2"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.domain.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    4,
                    localize("title.attribute.domain.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    4,
                    localize("variable.each_attribute.domain"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.pk.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    1,
                    localize("title.attribute.pk.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    1,
                    localize("variable.each_attribute.pk"),
                    last);
                // The PK, FK, AK, IE and not-null value cells each get the same alignment
                // arguments, which differ from those used for row number.
                cell = row2.getCell(columnIndex - 1);
                setAlignment(cell.getCellStyle(), (short) 2, (short) 0);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.fk.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    1,
                    localize("title.attribute.fk.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    1,
                    localize("variable.each_attribute.fk"),
                    last);
                cell = row2.getCell(columnIndex - 1);
                setAlignment(cell.getCellStyle(), (short) 2, (short) 0);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.ak.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    1,
                    localize("title.attribute.ak.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    1,
                    localize("variable.each_attribute.ak"),
                    last);
                cell = row2.getCell(columnIndex - 1);
                setAlignment(cell.getCellStyle(), (short) 2, (short) 0);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.ie.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    1,
                    localize("title.attribute.ie.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    1,
                    localize("variable.each_attribute.ie"),
                    last);
                cell = row2.getCell(columnIndex - 1);
                setAlignment(cell.getCellStyle(), (short) 2, (short) 0);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.nn.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    1,
                    localize("title.attribute.nn.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    1,
                    localize("variable.each_attribute.notnull"),
                    last);
                cell = row2.getCell(columnIndex - 1);
                setAlignment(cell.getCellStyle(), (short) 2, (short) 0);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.ref.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    6,
                    localize("title.attribute.ref.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    6,
                    localize("variable.each_attribute.reference"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.type.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    4,
                    localize("title.attribute.type.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    4,
                    localize("variable.each_attribute.type"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.length_Precision.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    4,
                    localize("title.attribute.length_presicion.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    4,
                    localize("variable.each_attribute.length_precision"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.initialvalue.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    4,
                    localize("title.attribute.initialvalue.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    4,
                    localize("variable.each_attribute.initial_value"),
                    last);
            } else if (item.equals(localizeAlternate("ui.table.export.attribute.header.definition.label"))) {
                writeMergedCells(row1,
                    true,
                    columnIndex,
                    12,
                    localize("title.definition.name"), 
                    last);
                columnIndex += writeMergedCells(row2,
                    false,
                    columnIndex,
                    12,
                    localize("variable.each_attribute.definition"),
                    last);
            }
        }
    }

    /**
     * Creates and merges length cells on the row, starting at startColIndex. It must run before
     * setCellText on getCell(startColIndex), because that cell is created here. For example, start
     * 0 and length 4 give cells 0 to 2 one shared style, cell 3 a separate style with the right
     * border, and a merge over columns 0 to 3.
     */
    private void styleCells(HSSFRow row,
                            boolean title,
                            int startColIndex,
                            int length,
                            boolean fixedWith,
                            boolean right) {
        HSSFCellStyle style = createCellStyle(title, fixedWith);
        HSSFCell cell = null;
        for (int i = 0; i < length - 1; i++) {
            cell = createCell(row, startColIndex + i);
            cell.setCellStyle(style);
        }
        // For lengths above one, the last cell is created separately so that it can get its own
        // style below.
        if(length != 1) {
            cell = createCell(row, startColIndex + length - 1);
        }

        // A fresh style is made for the last cell so that its right border does not reach the
        // cells that share the first style.
        style = createCellStyle(title, fixedWith);
        if(right) {
            // A POI border code of 5 is thick and 1 is thin; the thick edge marks the right end of
            // the whole row.
            style.setBorderRight((short) 5);
        } else {
            style.setBorderRight((short) 1);
        }
        style.setBorderBottom((short) 1);
        cell.setCellStyle(style);
        addMergedRegion(row.getRowNum(),
            startColIndex,
            row.getRowNum(),
            startColIndex + length - 1);
    }

    /**
     * Two-argument overload. title chooses which font and arguments are passed to the inherited
     * four-argument createCellStyle, and both results get thin top and bottom borders.
     */
    protected HSSFCellStyle createCellStyle(boolean title, boolean fixedWith) {
        HSSFCellStyle style = null;
        if (title) {
            style = createCellStyle(createFont(true, false, false), (short) 1, (short) 1, true);
        } else {
            style = createCellStyle(createFont(false, false, false), (short) 1, (short) 0, false);
        }
        style.setBorderBottom((short) 1);
        style.setBorderTop((short) 1);
        return style;
    }
}
