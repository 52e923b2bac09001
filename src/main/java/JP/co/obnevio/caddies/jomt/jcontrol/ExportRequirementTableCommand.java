/*
 * Fills an Excel template workbook through Apache POI, giving each requirement table its own
 * sheet, and writes the result to a file. execute checks that there is a template and at least one
 * table, then prepares the output file. exportWorkbook then loads the template, cloneSheets copies
 * the first sheet once per table, and exportSheet walks the rows of each copy. processRow replaces
 * project-name and table-name placeholders in place. It hands a row holding per-element
 * placeholders to expandRows, which repeats the row once per sorted presentation and fills each
 * copy through fillRow. Row heights are estimated from line breaks and text width, and the file
 * can be opened afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.contrib.view.SVTableUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class ExportRequirementTableCommand extends AbstractCommand {


    private static final Logger logger = LoggerFactory.getLogger(ExportRequirementTableCommand.class);

    /**
     * Template path; it is read only when no workbook was set.
     */
    private String inputPath = "";

    /**
     * When this is null or empty at write time, exportWorkbook stores a default in the home
     * directory here, and openExportedFile then opens that path.
     */
    private String outputPath = "";

    /**
     * UModelElementTable entries, one filled sheet each, in list order.
     */
    private List tables = null;


    /**
     * When set, this template is filled and written in place of reading inputPath.
     */
    private HSSFWorkbook workbook = null;

    @Override
    public void execute() {

        // Without a template source or at least one table, nothing is exported and no dialog is
        // shown.
        if ( ( inputPath.equals( "" ) && this.workbook == null ) ||
                this.tables == null ||
                this.tables.isEmpty() ) {
            return;
        }

        try {
            File output = new File( this.outputPath == null ? "" : this.outputPath );
            if ( ! output.getPath().equals( "" ) && ! output.exists() ) {
                if ( output.getParentFile() != null &&
                        ! output.getParentFile().exists() ) {
                    // Parent directories are created first, since createNewFile throws an
                    // IOException when the directory is missing.
                    output.getParentFile().mkdirs();
                }

                output.createNewFile();
            }

            exportWorkbook( this.inputPath );
            openExportedFile();
        } catch ( FileNotFoundException e ) {
            // A template or output file that cannot be opened ends up here.
            MessageDialogs.showError( "app", "fail_to_export_requirement.message" );
        } catch ( Exception e ) {
            MessageDialogs.showException( e );
        }
    }

    public void setInputPath( String path ) {
        this.inputPath = path;
    }

    /**
     * Always returns true, and failures reach execute as exceptions. The stream is closed in
     * finally, even when the write fails.
     */
    private boolean exportWorkbook( String inputPath ) throws IOException, FileNotFoundException {

        HSSFWorkbook book = this.loadWorkbook( inputPath );

        this.cloneSheets( book, 0 );

        if ( this.outputPath == null || this.outputPath.equals( "" ) ) {
            this.outputPath =
                System.getProperty( "user.home" ) + File.separator +
                ResourceManager.getRequirementTableFileName();
        }
        logger.info( "file: {}", this.outputPath );
        FileOutputStream output = new FileOutputStream( this.outputPath );
        try {
            book.write( output );
        } finally {
            output.close();
        }
        return true;
    }

    /**
     * Before the sheet at sheetIndex is filled, an unfilled copy of it is appended and moved right
     * after it, so the next table again starts from the template. The last table gets no copy, so
     * no spare template sheet is left. For three tables from index 0: copy to 1 and fill 0, then
     * copy to 2 and fill 1, then fill 2. The last table is recognized by identity, not by equals.
     */
    private void cloneSheets( HSSFWorkbook book, int startIndex ) {

        int sheetIndex = startIndex;
        for ( Iterator it = this.tables.iterator(); it.hasNext(); ) {
            UModelElementTable table = ( UModelElementTable ) it.next();

            if ( table != this.tables.get( this.tables.size() - 1 ) ) {
                book.cloneSheet( sheetIndex );

                book.setSheetOrder(
                    book.getSheetName( book.getNumberOfSheets() - 1 ),
                    sheetIndex + 1 );
            }

            this.setUniqueSheetName(
                book,
                sheetIndex,
                table.getNameString() );

            exportSheet( book, book.getSheetAt( sheetIndex++ ), table );
        }
    }

    private HSSFWorkbook loadWorkbook( String inputPath )
        throws IOException, FileNotFoundException {

        HSSFWorkbook book = null;
        if ( this.workbook != null ) {
            book = this.workbook;
        } else {
            POIFSFileSystem fs = new POIFSFileSystem(
                new FileInputStream( inputPath ) );

            book = new HSSFWorkbook( fs );
        }

        return book;
    }

    /**
     * The table name is cut to 31 characters, the Excel limit, and made legal. POI rejects a
     * duplicate sheet name with IllegalArgumentException, so the name is retried as workName plus
     * "(0)", then "(1)", and so on. Each retry starts from the unsuffixed workName, so suffixes
     * never pile up, and truncateWithSuffix keeps each attempt within 31 characters.
     */
    private String setUniqueSheetName( HSSFWorkbook book, int index, String nameText ) {

        String workName = JomtUtilities.getLegalFileName(
            nameText.substring( 0, Math.min( nameText.length(), 31 ) ) );
        String calcName = workName;


        int dupCount = 0;
        while ( true ) {
            try {
                book.setSheetName( index, calcName );
                return calcName;
            } catch ( IllegalArgumentException e ) {
                calcName = this.truncateWithSuffix(
                    workName,
                    31,
                    "(" + String.valueOf( dupCount ) + ")" );
                ++dupCount;
            }
        }

    }

    /**
     * The loop bound is read again on each pass because expandRows adds and removes rows. Rows
     * never created in the template are null and are skipped.
     */
    private void exportSheet( HSSFWorkbook book, HSSFSheet sheet, UModelElementTable target ) {

        for ( int i = 0; i <= sheet.getLastRowNum(); ++i ) {
            HSSFRow row = sheet.getRow( i );
            if ( row == null ) { continue; }

            // continue after the last row written for this template row
            i = this.processRow( book, sheet, row, target );

        }
    }

    /**
     * Project-name and table-name cells are replaced in place and the scan goes on. The first cell
     * holding a model-id, name or text placeholder turns the row into a per-element row:
     * expandRows then handles every cell of it and returns the last row written. Otherwise the
     * row's own number is returned, so exportSheet moves on to the next row.
     */
    private int processRow( HSSFWorkbook book, HSSFSheet sheet, HSSFRow row, UModelElementTable target ) {

        for ( Iterator it = row.cellIterator(); it.hasNext(); ) {
            HSSFCell cell = ( HSSFCell ) it.next();

            String text = this.cellText( cell );
            if ( ResourceManager.getProjectNamePlaceholder().equals( text ) ) {
                this.setCellText(
                    cell,
                    ModelAccess.getProjectModel().getNameString() );
                continue;
            }

            if ( ResourceManager.getTableNamePlaceholder().equals( text ) ) {
                this.setCellText( cell, target.getNameString() );
                continue;
            }

            if ( ResourceManager.getModelIdPlaceholder().equals( text ) ||
                    ResourceManager.getNamePlaceholder().equals( text ) ||
                    ResourceManager.getTextPlaceholder().equals( text ) ) {

                return this.expandRows( book, sheet, row, target, this.countEachDepth( text ) );
            }
        }

        return row.getRowNum();
    }

    /**
     * Skips the first character, splits the rest on dots and counts the segments equal to "each".
     * A text such as "$each.each.name" gives 2, and "$name" gives 0. Null and empty text give 0.
     * This count is the depth that expandRows and fillRow compare against.
     */
    private int countEachDepth( String text ) {

        if ( text == null ) {
            return 0;
        }

        if ( text.length() < 1 ) {
            return 0;
        }

        String[] eachs = text.substring( 1 ).split( "\\." );

        int count = 0;
        for ( int i = 0; i < eachs.length; ++i ) {
            if ( "each".equals( eachs[i] ) ) { ++count; }
        }

        return count;
    }

    /**
     * Inserts a copy of the current row below it before filling the row, so the next presentation
     * still finds unfilled placeholders; the last presentation gets no copy. With three
     * presentations at row 5: copy to 6 and fill 5, then copy to 7 and fill 6, then fill 7. The
     * method returns 7.
     */
    private int expandRows( HSSFWorkbook book, HSSFSheet sheet, HSSFRow origin, UModelElementTable target, int depth ) {

        int row = origin.getRowNum();
        // A top-level row with no presentations is deleted and the rows below move up. The
        // returned row is decremented so that exportSheet's increment lands on the row that moved
        // into its place.
        if ( target.getPresentations().isEmpty() && depth == 1 ) {
            sheet.removeRow( origin );
            this.shiftRowsBelow( sheet, origin, -1 );
            --row;
        }

        List pres = this.sortedPresentations( target );
        for ( int i = 0; i < pres.size(); ++i ) {
            ITableRowPresentation curr = ( ITableRowPresentation ) pres.get( i );

            if ( i != pres.size() - 1 ) {
                this.insertRowBelow( sheet, origin, 1 );
            }

            row = this.fillRow( book, sheet, origin, curr, i, depth );
            origin = sheet.getRow( row + 1 );

            if (origin == null) {
                break;
            }
        }

        return row;
    }

    /**
     * A copy is sorted, so the table's own list keeps its order. The sort order comes from the
     * table's "table.order" style entry.
     */
    private List sortedPresentations( UModelElementTable target ) {
        String order = target.getStyleMapFromKey( "table.order" );

        List result = new ArrayList();
        result.addAll( target.getPresentations() );
        Collections.sort( result, this.tableOrderComparator( order ) );

        return result;
    }

    private Comparator tableOrderComparator( final String order ) {

        return new TableOrderComparator( this, order );
    }

    /**
     * Fills only cells whose each-depth is at least depth. With depth 1, cells of depth 0 keep
     * their copied content and do not count toward the height. The index placeholder gets the
     * 1-based position, so index 0 writes "1". The row takes the largest computed cell height, and
     * its row number is returned unchanged.
     */
    private int fillRow(
        HSSFWorkbook book,
        HSSFSheet sheet,
        HSSFRow origin,
        ITableRowPresentation target,
        int index,
        int depth ) {

        int nextRow = origin.getRowNum();

        float maxHeight = (float) 0;
        for ( Iterator it = origin.cellIterator(); it.hasNext(); ) {
            HSSFCell cell = ( HSSFCell ) it.next();

            String text = this.cellText( cell );
            if ( this.countEachDepth( text ) < depth ) {
                continue;
            }

            if ( ResourceManager.getIndexPlaceholder().equals( text ) ) {
                cell.setCellValue( new HSSFRichTextString( String.valueOf( index + 1 ) ) );
            } else if ( ResourceManager.getModelIdPlaceholder().equals( text ) ) {
                cell.setCellValue( new HSSFRichTextString( target.getModelId() ) );
            } else if ( ResourceManager.getNamePlaceholder().equals( text ) ) {
                cell.setCellValue( new HSSFRichTextString( target.getName() ) );
            } else if ( ResourceManager.getTextPlaceholder().equals( text ) ) {
                cell.setCellValue( new HSSFRichTextString( target.getText() ) );
            }

            maxHeight = Math.max( maxHeight, this.computeCellHeight( book, sheet, origin, cell ) );
        }

        origin.setHeightInPoints( maxHeight );

        return nextRow;
    }

    /**
     * Each line feed adds a line, except a trailing one. The whole string's measured width divided
     * by the available width adds its integer part, so a ratio of 2.5 adds 2 lines. A single line
     * keeps the row's current height. Otherwise the height is the font size times 1.5 per line, so
     * 3 lines in a 10-point font give 45 points.
     */
    private float computeCellHeight( HSSFWorkbook book, HSSFSheet sheet, HSSFRow row, HSSFCell cell ) {

        int lineCount = 1;

        HSSFRichTextString richStringValue = new HSSFRichTextString( this.cellText( cell ) );
        for ( int charIndex = 0,
            endIndex = richStringValue.length(); charIndex < endIndex; ++charIndex ) {
            if ( richStringValue.getString().charAt( charIndex ) == 10 && charIndex != endIndex - 1 ) {
                ++lineCount;
            }
        }

        HSSFFont font = book.getFontAt( cell.getCellStyle().getFontIndex() );
        double usedWidth = UnitUtil.getStringWidth( SVTableUtils.makeFont( font ), richStringValue.getString() );

        double cellWidth = 0;
        Region region = this.findMergedRegion( sheet, row, cell );
        if ( region != null ) {
            for ( short i = region.getColumnFrom(); i <= region.getColumnTo(); ++i ) {
                cellWidth += sheet.getColumnWidth( i ) * 8;
            }
        } else {
            cellWidth = sheet.getColumnWidth( cell.getCellNum() );
        }

        double colWidth = usedWidth / cellWidth;
        if ( colWidth > 1 ) { lineCount += ( int ) colWidth; }
        if ( lineCount == 1 ) { return row.getHeightInPoints(); }

        return ( float ) ( font.getFontHeightInPoints() * 1.5 * lineCount );
    }

    /**
     * Matches only merged regions that cover exactly this one row and contain the cell's column.
     * Regions spanning several rows are never returned, and the first match wins.
     */
    private Region findMergedRegion( HSSFSheet sheet, HSSFRow row, HSSFCell cell ) {

        for ( int i = 0; i < sheet.getNumMergedRegions(); ++i ) {
            Region region = sheet.getMergedRegionAt( i );
            if ( region.getColumnFrom() <= cell.getCellNum() &&
                    cell.getCellNum() <= region.getColumnTo() &&
                    row.getRowNum() == region.getRowFrom() &&
                    row.getRowNum() == region.getRowTo() ) {
                return region;
            }
        }

        return null;
    }

    /**
     * Opens room below next by the given count, then copies next into the row directly beneath it.
     */
    private void insertRowBelow( HSSFSheet sheet, HSSFRow next, int row ) {

        this.shiftRowsBelow( sheet, next, row );
        this.copyRowBelow( sheet, next );
    }

    /**
     * Moves every row after next by the given count; a negative count moves them up. Nothing moves
     * when next is the last row.
     */
    private void shiftRowsBelow( HSSFSheet sheet, HSSFRow next, int row ) {

        int nextRow = next.getRowNum();
        int lastRow = sheet.getLastRowNum();

        if ( nextRow < lastRow ) {
            sheet.shiftRows( nextRow + 1, lastRow, row );
        }
    }

    /**
     * Copies each cell, with its style and value, into a new row directly below origin. It then
     * repeats origin's one-row merged regions on that new row. Regions added inside the loop start
     * on the new row, so they never match origin again, even though the loop bound grows.
     */
    private void copyRowBelow( HSSFSheet sheet, HSSFRow origin ) {

        HSSFRow copying = sheet.createRow( origin.getRowNum() + 1 );
        for ( Iterator it = origin.cellIterator(); it.hasNext(); ) {
            HSSFCell cell = ( HSSFCell ) it.next();
            HSSFCell newer = null;

            newer = copying.createCell( cell.getCellNum() );

            this.copyCell( cell, newer );
        }

        for ( int i = 0; i < sheet.getNumMergedRegions(); ++i ) {
            Region region = sheet.getMergedRegionAt( i );

            if ( region.getRowFrom() == origin.getRowNum() &&
                    region.getRowTo() == origin.getRowNum() ) {
                sheet.addMergedRegion(
                    new Region(
                        origin.getRowNum() + 1,
                        region.getColumnFrom(),
                        ( short ) ( origin.getRowNum() + 1 ),
                        region.getColumnTo() ) );
            }
        }
    }

    /**
     * Copies the style and a value of the same type. A blank cell is given an empty string,
     * date-formatted numbers are copied as dates, and a formula is copied as its formula text.
     */
    private void copyCell( HSSFCell origin, HSSFCell target ) {
        target.setCellStyle( origin.getCellStyle() );

        if ( origin.getCellType() == HSSFCell.CELL_TYPE_BLANK ) {
            target.setCellValue( new HSSFRichTextString( "" ) );
        } else if ( origin.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN ) {
            target.setCellValue( origin.getBooleanCellValue() );
        } else if ( origin.getCellType() == HSSFCell.CELL_TYPE_NUMERIC ) {
            if ( HSSFDateUtil.isCellDateFormatted( origin ) ) {
                target.setCellValue( origin.getDateCellValue() );
            } else {
                target.setCellValue( origin.getNumericCellValue() );
            }
        } else if ( origin.getCellType() == HSSFCell.CELL_TYPE_STRING ) {
            target.setCellValue( origin.getRichStringCellValue() );
        } else if ( origin.getCellType() == HSSFCell.CELL_TYPE_ERROR ) {
            target.setCellErrorValue( origin.getErrorCellValue() );
        } else if ( origin.getCellType() == HSSFCell.CELL_TYPE_FORMULA ) {
            target.setCellFormula( origin.getCellFormula() );
        }
    }

    /**
     * Gives the text that placeholders are compared against. Numbers come back in Java double
     * form, so 3 reads "3.0". Formula cells return the formula text, and unknown types return an
     * empty string.
     */
    private String cellText( HSSFCell cell ) {

        if ( cell.getCellType() == HSSFCell.CELL_TYPE_BLANK ) {
            return "";
        } else if ( cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN ) {
            return String.valueOf( cell.getBooleanCellValue() );
        } else if ( cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC ) {
            if ( HSSFDateUtil.isCellDateFormatted( cell ) ) {
                return cell.getDateCellValue().toString();
            } else {
                return String.valueOf( cell.getNumericCellValue() );
            }
        } else if ( cell.getCellType() == HSSFCell.CELL_TYPE_STRING ) {
            return cell.getRichStringCellValue().getString();
        } else if ( cell.getCellType() == HSSFCell.CELL_TYPE_ERROR ) {
            return String.valueOf( cell.getErrorCellValue() );
        } else if ( cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA ) {
            return cell.getCellFormula();
        } else {
            return "";
        }
    }

    private void setCellText( HSSFCell cell, String text ) {
        cell.setCellValue( new HSSFRichTextString( text ) );
    }

    /**
     * Only a target longer than limit minus the suffix length is cut before the suffix is added; a
     * shorter one is returned whole, with the suffix. With limit 31 and "(0)", 30
     * characters become the first 28 plus "(0)".
     */
    private String truncateWithSuffix( String target, int limit, String suffix ) {

        String result = target + suffix;
        int maxCharCount = limit - suffix.length();
        if ( target.length() > maxCharCount ) {
            String unappend = target.substring(
                0,
                Math.min( target.length(), maxCharCount ) );
            result = unappend + suffix;
        }

        return result;
    }

    public void setTables( List tables ) {
        this.tables = tables;
    }

    /**
     * Runs only when the config setting is on, and opens the written file as a file URL through
     * OpenURLCommand.
     */
    private void openExportedFile() {
        if ( ! AppContext.ConfigSettings.getBoolean( "ui.export_requirement_table_report.open_document_after_export" ) ) {
            return;
        }

        OpenURLCommand open = new OpenURLCommand();
        URL url;
        try {
            url = new File( outputPath ).toURI().toURL();
            open.setUrl( url );
            open.execute();
        } catch ( MalformedURLException e ) {
            MessageDialogs.showError( "app", "tell_open_fail.message" );
        }
    }

    public void setOutputPath( String outputPath ) {
        this.outputPath = outputPath;
    }

    public void setWorkbook( HSSFWorkbook workbook ) {
        this.workbook = workbook;
    }
}
