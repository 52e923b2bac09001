/*
 * Shows a modal preview of the book a print tool builds. Each page is drawn to an image, and the
 * images are stacked in one scrolling column. A Print button sends the same book to the tool's
 * printer job through the printer dialog. The printed flag is reset for each preview and set only
 * after a print that succeeded. doPrint returns it once the dialog closes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the print preview of a print tool: the pages of its book, drawn as they would be
 * printed, with a button that prints them.
 */
public class PreviewAction extends PrintAction {

    /**
     * Set by the Print button's listener while the modal dialog is open, and read by doPrint after
     * it returns.
     */
    private boolean printed = false;

    public PreviewAction(PrintTool printTool) {
        super(printTool);
    }

    /**
     * Shows the preview (modal).
     *
     * @return whether the user printed the pages from the preview
     */
    @Override
    public boolean doPrint() {
        // createBook(true) asks for the pages in their preview form. A null or empty book shows
        // nothing and counts as not printed.
        final Book book = printTool.createBook(true);
        if (book == null || book.getNumberOfPages() == 0) {
            return false;
        }
        printed = false;
        // With no application frame the dialog has no owner, and setLocationRelativeTo(null)
        // centres it on the screen.
        Frame owner = AppContext.application != null && AppContext.application.getFrame() != null
                ? AppContext.application.getFrame().getFrame() : null;
        final JDialog dialog = new JDialog(owner, true);
        dialog.setTitle("Print Preview");
        // One column with any number of rows, the pages 8 pixels apart.
        JPanel pages = new JPanel(new GridLayout(0, 1, 8, 8));
        pages.setBackground(Color.gray);
        for (int i = 0; i < book.getNumberOfPages(); i++) {
            JLabel page = new JLabel(new ImageIcon(renderPage(book, i)));
            page.setBorder(BorderFactory.createLineBorder(Color.darkGray));
            pages.add(page);
        }
        JButton print = new JButton("Print");
        // The preview closes only after a successful print. A cancelled printer dialog or a
        // printer error leaves it open.
        print.addActionListener(e -> {
            if (print(book)) {
                printed = true;
                dialog.setVisible(false);
            }
        });
        JButton close = new JButton("Close");
        close.addActionListener(e -> dialog.setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(print);
        buttons.add(close);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(700, 800);
        dialog.setLocationRelativeTo(owner);
        // Since the dialog is modal, this blocks until Print or Close hides it. dispose then frees
        // its resources before the flag is returned.
        dialog.setVisible(true);
        dialog.dispose();
        return printed;
    }

    /** Draws one page of the book (white paper, printed area) at screen resolution. */
    private BufferedImage renderPage(Book book, int index) {
        PageFormat format = book.getPageFormat(index);
        // Page sizes are rounded up to whole pixels, so a page 595.3 wide gives a 596 pixel image.
        // Math.max keeps each side at least 1, because BufferedImage rejects a zero size.
        int width = (int) Math.ceil(format.getWidth());
        int height = (int) Math.ceil(format.getHeight());
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.white);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.black);
            // On a PrinterException the error is logged, and the image is returned as far as it
            // was drawn.
            book.getPrintable(index).print(g, format, index);
        } catch (PrinterException e) {
            MessageDialogs.logException(e);
        } finally {
            g.dispose();
        }
        return image;
    }

    /** Prints the book with the printer dialog. */
    private boolean print(Book book) {
        PrinterJob job = printTool.getPrinterJob();
        job.setPageable(book);
        // Cancelling the printer dialog returns false without printing.
        if (!job.printDialog()) {
            return false;
        }
        // endWait in the finally block undoes beginWait whether the print succeeds or throws.
        AppContext.application.beginWait();
        try {
            job.print();
            return true;
        } catch (PrinterException e) {
            MessageDialogs.showError("app", "tell_printer_err.message");
            MessageDialogs.logException(e);
            return false;
        } finally {
            AppContext.application.endWait();
        }
    }
}
