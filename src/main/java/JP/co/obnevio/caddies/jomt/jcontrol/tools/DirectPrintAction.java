/*
 * Prints the book built by the print tool in one of two ways, chosen by
 * CrudPrintCounter.getPrintMode(). Mode 0 hands the book to the tool's java.awt PrinterJob and its
 * print dialog. Mode 1 looks up javax.print services for pageable documents, shows ServiceUI's
 * dialog with the tool's attributes, and sends the job through sendToService. Failures are
 * reported with error dialogs, and doPrint returns true only when a job was handed over without
 * error; any other mode returns false.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CrudPrintCounter;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.print.Book;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 直接印刷を行うPrintActionクラスです。
 *
 *
 */
public class DirectPrintAction extends PrintAction{
	
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(DirectPrintAction.class);

    /** 直近の印刷依頼が失敗したかどうか */
    private boolean sendFailed;

	/** コンストラクタ
	 *
	 * @param printTool PrintTool
	 */
	public DirectPrintAction(PrintTool printTool){
		super(printTool);
	}

	/** 印刷を実行します。<p>
	 *
	 * 印刷方式に応じた印刷ダイアログを表示して印刷します。
	 */
	@Override
	public boolean doPrint(){
		Book superBook= printTool.createBook(false);

		// 印刷方式を取得
		int isPrint = CrudPrintCounter.getPrintMode();
		// Mode 0: a missing or empty book returns false before any dialog, and a cancelled dialog
		// also returns false.
		if(isPrint == 0){
			if(superBook == null || superBook.getNumberOfPages() == 0){
				return false;
			}
			PrinterJob pj = printTool.getPrinterJob();
			pj.setPageable(superBook);
			if (pj.printDialog()) {
				// The wait state is ended in finally, so it clears whether printing succeeds or
				// throws.
				AppContext.application.beginWait();
				try {
					pj.print();
				} catch (Exception e) {
					MessageDialogs.showError(
						"app",
						"tell_printer_err.message");
					MessageDialogs.showException(e);
					return false;
				} finally{
					AppContext.application.endWait();
				}
				return true;
			}
			else {
				return false;
			}
		}else if(isPrint == 1){
			DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
			PrintService[] services = lookupServices(flavor);
			// If no printer accepts pageable documents, an error dialog is shown and false is
			// returned.
			if(services.length<=0){
				MessageDialogs.showError(
					"app",
					"printer_not_available.message");
				return false;
			}

			PrintRequestAttributeSet set = printTool.getAttributes();
			if(set == null){
				return false;
			}

			if(superBook == null || superBook.getNumberOfPages() == 0){
				return false;
			}
			int maxPage = superBook.getNumberOfPages();
			// Preselects every page; for example, a 4-page book gives the range 1 to 4 in the
			// dialog.
			set.add(new PageRanges(1,maxPage));

			PrintService defaultPrinter = null;
			defaultPrinter =
				PrintServiceLookup.lookupDefaultPrintService();
			// ServiceUI returns null when the user cancels, which ends with false; otherwise the
			// attributes edited in the dialog are stored back into the tool.
			PrintService service = ServiceUI.printDialog(null,100,100,services,defaultPrinter,null,set);
			if(service == null){
				return false;
			}
			printTool.setAttributes(set);
			sendFailed = false;
			// sendFailed is cleared first because sendToService only sets it on a PrintException;
			// a fresh book is built for the job.
			sendToService(service,printTool.createBook(false),set,flavor);
			return !sendFailed;
		}
		return false;
	}

	/** 印刷先プリンタを検索します。
	 *
	 * @param docType DocFlavor
	 * @return PrintService[] プリンタの配列
	 */
	protected PrintService[] lookupServices(DocFlavor docType){
		return PrintServiceLookup.lookupPrintServices(docType,null);
	}

	/** サービスに印刷依頼を送ります。
	 *
	 * @param service PrintService
	 * @param book Book
	 * @param aset PrintRequestAttributeSet
	 * @param docType DocFlavor
	 */
	public void sendToService(
		PrintService service,
		Book book,
		PrintRequestAttributeSet aset,
		DocFlavor docType)
	{
		SimpleDoc doc = new SimpleDoc(book,docType,null);
		DocPrintJob pj = service.createPrintJob();
		try {
			pj.print(doc,aset);
		} catch (PrintException ex) {
			logger.error("error has occurred.", ex);
			sendFailed = true;
			MessageDialogs.showError(
				"app",
				"tell_printer_err.message");
			MessageDialogs.showException(ex);
		}
	}

}
