/*
 * Chooses a support-site page from the product code and license state, stores its address in the
 * inherited url field and then calls the parent execute. Unknown product codes end the command at
 * once. In evaluation mode the evaluation-period page is used. Otherwise the license number is
 * read and checkLicensePeriod tests the support period, which selects either the license page for
 * that number or the no-license page. Failures on the license and evaluation paths are swallowed,
 * while a failure building the no-license page ends the command without calling the parent.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.LicenseIdEncoder;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * サポートサイトを開くコマンドです。
 */
public class OpenSupportSiteCommand extends OpenURLCommand {

	public OpenSupportSiteCommand() {
	}

    public void execute() {
    	String productCode = ResourceManager.getProductCode();
    	// Only the product codes U, P, Y and G proceed.
    	if (!productCode.equals("U") && !productCode.equals("P") && !productCode.equals("Y") && !productCode.equals("G")) return;

    	// 評価版時
	    if(AppContext.evaluationMode){
	        try {
	        	openEvaluationPeriodPage();
	        	super.execute();
	        } catch (Throwable io) {
	            // Do nothing.
	        }
	    }
		// 正規製品時
	    else{
	    	//ライセンス情報取得
	    	String productStr = "";
	    	if(productCode.equals("U") || productCode.equals("P") || productCode.equals("Y") || productCode.equals("G")){
	    		// U, Y and G each map to their own product key and P takes the last one; the key
	    		// selects which license properties are read below.
	    		if(productCode.equals("U")) productStr = "astah_UML";
	    		else if(productCode.equals("Y")) productStr = "astah_SysML";
	    		else if(productCode.equals("G")) productStr = "astah_GSN";
	    		else productStr = "astah_professional";
		    }else return;
	    	String licenseNo = AppContext.licenseManager.getLicenseProperty(productStr, "USER_LICENSE_NO");

	    	// ライセンス取得
	    	try {
			    // The license number is parsed only as a numeric check. A non-numeric or null
			    // value raises NumberFormatException and leads to the no-license page.
			    new Integer(licenseNo);
			    GregorianCalendar today = null;
			    GregorianCalendar product_release = null;
			    String run_from = null;
			    String run_to = null;
			    String supp_from = null;
			    String supp_to = null;

			    Date date = new Date();
				// Formatting today as yyyy/MM/dd and parsing it back drops the time of day, so the
				// equals tests in checkLicensePeriod can match a period boundary.
				String todayStr = new SimpleDateFormat("yyyy/MM/dd").format(date);
			    today = AppContext.licenseManager.parseDate(todayStr);
			    String rel = AppContext.licenseManager.getProductValue(productStr, "RELEASE");
			    product_release = AppContext.licenseManager.parseDate(rel);
			    run_from =AppContext.licenseManager.getLicenseProperty(productStr, "USER_RUN_FROM");
			    run_to = AppContext.licenseManager.getLicenseProperty(productStr, "USER_RUN_TO");
			    supp_from = AppContext.licenseManager.getLicenseProperty(productStr, "USER_SUPPORT_FROM");
			    supp_to = AppContext.licenseManager.getLicenseProperty(productStr, "USER_SUPPORT_TO");


				String ret = checkLicensePeriod(today, rel, product_release, run_from, run_to, supp_from, supp_to);
				// An empty result means the support period covers today; any other result selects
				// the no-license page.
				if("".equals(ret)){
				    try {
				        openLicensePage(licenseNo);
						super.execute();
				    } catch (Throwable io) {
				        // Do nothing.
				    }
				} else {
				    try {
				        openNoLicensePage();
					} catch (Throwable io) {
					    return;
					}
					// Reached only when the no-license page address was built without an
					// exception.
					super.execute();
				}
			} catch (NumberFormatException nfe) {
			    try {
			        openNoLicensePage();
				} catch (Throwable io) {
				    return;
				}
				super.execute();
			}
		}
    }

    /**
     * ライセンス期間をチェックする
     * @return 期間内なら空文字列、それ以外は"ERROR"
     */
    private String checkLicensePeriod(GregorianCalendar today, String product_rel, GregorianCalendar product_release, String runStart, String runEnd, String supStart, String supEnd){

    	// Any missing property, including the release value, fails the check outright.
    	if(product_rel==null
			|| runStart== null || runEnd==null || supStart== null || supEnd==null)
    		return "ERROR";

    	GregorianCalendar supp_from = null;
    	GregorianCalendar supp_to = null;

    	// すべて有効期間時
		if(!runStart.equals("-") && !runEnd.equals("-")
				&& !supStart.equals("-") && !supEnd.equals("-")){
			// With run and support dates both set, only the support dates are parsed and compared;
			// run dates only decide which branch applies.
			supp_from = AppContext.licenseManager.parseDate(supStart);
			supp_to = AppContext.licenseManager.parseDate(supEnd);

				// Today must lie strictly inside the support period or fall on exactly one of its
				// ends. For example, a support start equal to today with an end after today
				// passes.
				if((supp_from.before(today) && supp_to.after(today))
						|| (supp_from.equals(today) && supp_to.after(today))
						|| (supp_from.before(today) && supp_to.equals(today))) {

				}else {
					return "ERROR";
				}

	    }

		// 利用期間日付のみ有効期間時
	    else if(runStart.equals("-") && runEnd.equals("-")
				&& !supStart.equals("-") && !supEnd.equals("-")){
	        
		    // An unlimited run period with a support period uses the same support-date test.
		    supp_from = AppContext.licenseManager.parseDate(supStart);
			supp_to = AppContext.licenseManager.parseDate(supEnd);
			if((supp_from.before(today) && supp_to.after(today))
				|| (supp_from.equals(today) && supp_to.after(today))
				|| (supp_from.before(today) && supp_to.equals(today))) {
			}else {
			    return "ERROR";
			}
	    }
			
	    // サポート期日のみ有効期間時
		else if(!runStart.equals("-") && !runEnd.equals("-")
				&& supStart.equals("-") && supEnd.equals("-")){
			    // Without support dates the result is ERROR whatever the run dates are, as it is
			    // for every remaining combination below.
			    return "ERROR";
	    }

		// 無制限版時
	    else if(runStart.equals("-") && runEnd.equals("-")
				&& supStart.equals("-") && supEnd.equals("-")){
			    return "ERROR";
	    }

		// その他の組み合わせ
	    else {
			    return "ERROR";
	    }

		return "";
    }


    private void openLicensePage(
        String productCode) throws IOException, URISyntaxException {

        // The license number is encoded with LicenseIdEncoder and then URL-encoded as UTF-8 to
        // form the final path segment.
        final URI uri = new URI("https://members.vendor.example/entry/support/license/" 
		                        + URLEncoder.encode(LicenseIdEncoder.encode(productCode),"UTF-8")
		                        + ".xhtml");
        // The multi-argument URI constructor quotes any characters illegal in scheme, host, path
        // or fragment. This method only stores the address, and execute calls the parent
        // afterwards.
        url = new URI(
            uri.getScheme(),
            uri.getHost(),
            uri.getPath(),
            uri.getFragment()).toURL();
    }



    private void openEvaluationPeriodPage() throws IOException, URISyntaxException {
        // Builds the evaluation-period address the same way as openLicensePage, from a fixed
        // string.
        final URI uri = new URI("http://product.vendor.example/evaluation-period.var");
        url = new URI(
            uri.getScheme(),
            uri.getHost(),
            uri.getPath(),
            uri.getFragment()).toURL();
    }

    private void openNoLicensePage() throws IOException, URISyntaxException {
        // Builds the no-license address the same way; execute returns if this throws.
        final URI uri = new URI("http://product.vendor.example/no-license.var");
        url = new URI(
            uri.getScheme(),
            uri.getHost(),
            uri.getPath(),
            uri.getFragment()).toURL();
    }
}
