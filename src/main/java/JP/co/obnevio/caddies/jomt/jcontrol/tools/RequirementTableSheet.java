/*
 * Writes a requirement-table header block onto an Excel sheet through the HSSF API. setHeaders
 * must be called before build, which walks the header labels twice. The first pass writes a title
 * row for each system-name or table-name label it finds; the second writes a two-row band of
 * column titles and variables for the number, ID, name and text labels, in header order. build
 * then freezes the rows above the variable row when flag is set, and sets up the print layout.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/** ExcelのRequirementTable用シートを作成するクラスです。
 *
 *
 */
public class RequirementTableSheet extends ExcelSheetWriter {
	
	private List headers;
	
	/** コンストラクタ
	 * 
	 * @param wb HSSFWorkbook
	 * @param name String
	 */
	public RequirementTableSheet(HSSFWorkbook wb, String name) {
		super(wb, name);
	}
	
	public void setHeaders(List headers){
		this.headers = headers;
	}
	
	public void build() {
		_sheet.setDefaultColumnWidth((short)2);
		int row = 0;
		
		String sysName = localizeAlternate("ui.table.export.requirement_table.header.system_name.label");
		String rtName = localizeAlternate("ui.table.export.requirement_table.header.table_name.label");
		
		// Each title row gets bottom border 1 (thin in HSSF) when the other title label appears
		// later in the headers, and 5 (thick) otherwise; for example, with system name before
		// table name the first row is thin and the second thick, and a lone title row is thick.
		for(int i=0; i<headers.size(); i++){
			String val = (String)headers.get(i);
			if(val.equals(sysName)){
				short bottom = 5;
				if(headers.indexOf(rtName) > i){
					bottom = 1;
				}
				writeTitleRow(row, localize("title.system.name"), localize("variable.system.name"), bottom);
				row++;
			}else if(val.equals(rtName)){
				short bottom = 5;
				if(headers.indexOf(sysName) > i){
					bottom = 1;
				}
				writeTitleRow(row, localize("title.requirement_table.table_name"), localize("variable.each_requirement_table"), bottom);
				row++;
			}
		}
		
		// One empty row is left between the title rows and the column titles. With two title rows,
		// the titles go to row 3 and the variables to row 4, so the freeze pane at row+2 keeps the
		// variable row below the frozen part.
		writeRequirementColumns(row + 1);
		
		if (flag) {
			_sheet.createFreezePane(0, row + 2);
		}

		setupPrintLayout();
	}
	
	/**
	 * Each title row is a bold label merged over columns 0 to 3 and a wrapping value merged over
	 * columns 4 to 15, both with the given bottom border.
	 */
	private void writeTitleRow(int row, String title, String var, short bottom) {
		HSSFRow r = createRow(row);
		writeLeftColumns(r, title, bottom);
		writeRightColumns(r, var, bottom);
	}
	
	private void writeLeftColumns(HSSFRow r, String title, short bottom) {

		HSSFFont font = createFont(true, false, false);
		HSSFCellStyle s = createCellStyle(
				font,
				HSSFCellStyle.BORDER_THIN,
				HSSFCellStyle.ALIGN_LEFT,
				true);
		s.setBorderBottom(bottom);

		HSSFCell c = null;
		for (int i = 0; i < 4; i++) {
			c = createCell(r, i);
			if (i == 0) {
				setCellText(c, title);
			}
			c.setCellStyle(s);
		}

		c = createCell(r, 3);
		s.setBorderRight(HSSFCellStyle.BORDER_THIN);
		c.setCellStyle(s);
		addMergedRegion(r.getRowNum(), 0, r.getRowNum(), 3);
	}
	
	private void writeRightColumns(HSSFRow r, String var, short bottom) {

		HSSFFont font = createFont(false, false, false);
		HSSFCellStyle s = createCellStyle(
				font,
				HSSFCellStyle.BORDER_THIN,
				HSSFCellStyle.ALIGN_GENERAL,
				false);
		s.setBorderBottom(bottom);
		s.setWrapText(true);

		HSSFCell c = null;
		for (int i = 0; i < 12; i++) {
			c = createCell(r, i + 4);
			if (i == 0) {
				setCellText(c, var);
			}
			c.setCellStyle(s);
		}

		c = createCell(r, 15);
		s.setBorderRight(HSSFCellStyle.BORDER_THICK);
		c.setCellStyle(s);
		addMergedRegion(r.getRowNum(), 4, r.getRowNum(), 15);
	}
	
	private void writeRequirementColumns(int row) {

		// r1 holds the column titles and r2 the matching variables directly below; both start at
		// column idx, which advances by the merged width that writeMergedCells returns for r2.
		HSSFRow r1 = createRow(row++);
		HSSFRow r2 = createRow(row);

		HSSFCellStyle s2 = null;
		boolean right = false;

		int idx = 0;
		
		for(int i=0; i<headers.size(); i++){
			// right becomes true only for the last header, whatever label it holds.
			if(i == headers.size() -1){
				right = true;
			}
			String header = ((String)headers.get(i)).toString();
			
			if(header.equals(localizeAlternate("ui.table.export.requirement_table.header.no.label"))){
				writeMergedCells(r1, true, idx, 1, localize("title.row_number"), right);
				idx += writeMergedCells(r2, false, idx, 1, localize("variable.row_number"), right);
				// The row-number variable cell, the last one written so far, is aligned to the
				// right and to the top.
				s2 = r2.getCell((short)(idx-1)).getCellStyle();
				setAlignment(s2, HSSFCellStyle.ALIGN_RIGHT, HSSFCellStyle.VERTICAL_TOP);
			}else if(header.equals(localizeAlternate("ui.table.export.requirement_table.header.id.label"))){
				writeMergedCells(r1, true, idx, 5, localize("title.requirement_table.id"), right);
				idx += writeMergedCells(r2, false, idx, 5, localize("variable.each_requirement_id"), right);
			}else if(header.equals(localizeAlternate("ui.table.export.requirement_table.header.name.label"))){
				writeMergedCells(r1, true, idx, 10, localize("title.requirement_table.name"), right);
				idx += writeMergedCells(r2, false, idx, 10, localize("variable.each_requirement_name"), right);
			}else if(header.equals(localizeAlternate("ui.table.export.requirement_table.header.text.label"))){
				writeMergedCells(r1, true, idx, 20, localize("title.requirement_table.text"), right);
				idx += writeMergedCells(r2, false, idx, 20, localize("variable.each_requirement_text"), right);
			}
		}
	}
	
}
