package JP.co.obnevio.caddies.jomt;

import java.io.ByteArrayOutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * The printer of the tests (the test machine has none): the JDK's PostScript stream printer,
 * writing into {@link #OUTPUT}; registered in META-INF/services so that printer jobs find it as
 * the default printer.
 */
public class TestPrinter extends PrintServiceLookup {

    /** What was printed (PostScript). */
    public static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();

    private static StreamPrintService service;

    private static synchronized PrintService service() {
        if (service == null) {
            service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(OUTPUT);
        }
        return service;
    }

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        PrintService printer = service();
        return flavor == null || printer.isDocFlavorSupported(flavor) ? new PrintService[] { printer } : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[] { service() };
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return service();
    }
}
