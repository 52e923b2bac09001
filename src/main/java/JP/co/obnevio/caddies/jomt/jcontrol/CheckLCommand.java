/*
 * Calls LicenseManager.checkLicense, then, when an application with a license-status component
 * exists, refreshes that component so it shows the new result.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.license.LicenseManager;

import unnamed.AbstractCommand;

/**
 * Lチェックコマンドです。
 * 
 */
public class CheckLCommand extends AbstractCommand {

	  /**
	   * コマンドの実行を行います。
	   */
	@Override
	public void execute() {
	  LicenseManager.checkLicense();
	    if(AppContext.application != null &&
	      AppContext.application.getLicenseStatus() != null){
	      AppContext.application.getLicenseStatus().refresh();
	    }
	}
}
