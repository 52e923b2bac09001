/*
 * Opens the bundled sample project by building its file path and handing it to the inherited
 * project-opening execute through targetFile. The file extension depends on the edition, and
 * SampleProjectInfo.opening is set before the open starts.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ProductInfo;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.license.SampleProjectInfo;

import java.io.File;

/**
 * welcomeファイルを開くコマンド。
 *
 */
public class OpenWelcomeCommand extends OpenPrjSeqCommand {

	/**
	 * welcomeファイルを開く。
	 */
	@Override
	public void execute() {
		String welcomeFileName = "";
		// Edition "T" uses the JUTH extension; every other edition uses the ASTA extension.
		if (ResourceManager.getEdition().equals("T")) {
			welcomeFileName = Project.FILE_EXTENTION_JUTH;
		} else {
			welcomeFileName = Project.FILE_EXTENTION_ASTA;
		}

		SampleProjectInfo.opening = true;

		// プロジェクトファイルを取得
		this.targetFile =
				new File(
						JomtUtilities2.getInstalledPath()
						+ SampleProjectInfo.fileName
						+ welcomeFileName);

		super.execute();
	}

}
