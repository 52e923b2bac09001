package JP.co.obnevio.caddies.jomt.jview;

/**
 * The page numbers of the print job in progress, read by the page headers and footers.
 */
public class CrudPrintCounter {

    /** 0 prints directly; other values show a preview. */
    private static int printMode = 0;

    private static int currentPage = 0;

    private static int pageNumber = 0;

    private static int totalPages = 0;

    private CrudPrintCounter() {
    }

    public static synchronized int getPrintMode() {
        return printMode;
    }

    public static synchronized void setCurrentPage(int page) {
        currentPage = page;
    }

    public static synchronized int getCurrentPage() {
        return currentPage;
    }

    public static synchronized void setPageNumber(int number) {
        pageNumber = number;
    }

    public static synchronized int getPageNumber() {
        return pageNumber;
    }

    public static synchronized void setTotalPages(int total) {
        totalPages = total;
    }

    public static synchronized int getTotalPages() {
        return totalPages;
    }
}
