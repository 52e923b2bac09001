package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PrintSettingsDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * Prints or previews the current diagram or table: builds the book of pages to print, with the
 * page format of the print settings (orientation of the diagram or the default), and keeps the
 * printer job and the print attributes the user chose.
 */
public abstract class PrintTool {

    /** Whether the tool prints directly (true) or shows a preview (false). */
    protected final boolean direct;

    protected PrinterJob printerJob;

    /** The page format of the page being laid out. */
    protected PageFormat printFormat;

    protected PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();

    protected PrintTool(boolean direct) {
        this.direct = direct;
    }

    /**
     * Whether there is a printer and something to print (subclasses may ask the user what to
     * print).
     */
    public boolean canPrint() {
        if (getPrinterJob().getPrintService() == null) {
            MessageDialogs.showMessage("app", "system_no_printer.message");
            return false;
        }
        return hasTargets();
    }

    /** Whether there is something to print. */
    protected abstract boolean hasTargets();

    /** Prepares the printer job and the page format. */
    public void setUp() {
        printerJob = PrinterJob.getPrinterJob();
        printFormat = getPrintFormat();
    }

    /** Releases what was made for printing. */
    public void cleanUp() {
        printerJob = null;
    }

    /**
     * The pages to print.
     *
     * @param preview whether the book is shown in a preview
     * @return the book, or null when there is nothing to print
     */
    public abstract Book createBook(boolean preview);

    public PrinterJob getPrinterJob() {
        if (printerJob == null) {
            printerJob = PrinterJob.getPrinterJob();
        }
        return printerJob;
    }

    public PrintRequestAttributeSet getAttributes() {
        return attributes;
    }

    public void setAttributes(PrintRequestAttributeSet attributes) {
        this.attributes = attributes;
    }

    /** The page format for the diagram being printed: the printer's page in its orientation. */
    public PageFormat getPrintFormat() {
        PageFormat format = getPrinterJob().defaultPage();
        String orientation = PrintSettingsDialog.getSetting(getPrintDiagram(),
                PrintSettingsDialog.ORIENTATION);
        format.setOrientation("landscape".equals(orientation) ? PageFormat.LANDSCAPE
                : PageFormat.PORTRAIT);
        return format;
    }

    /** The diagram whose print settings apply (null for the default settings). */
    protected UDiagram getPrintDiagram() {
        return null;
    }
}
