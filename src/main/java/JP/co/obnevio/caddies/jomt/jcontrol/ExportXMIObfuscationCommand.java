/*
 * Sets a static XmiExporter flag in beginExport, inheriting everything else unchanged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.XmiExporter;

public class ExportXMIObfuscationCommand extends ExportXMICommand {

	@Override
	protected void beginExport() {
		XmiExporter.setObfuscatedExport(true);
	}

}
