/*
 * Switches the application's look and feel to the installed one whose display name matches the
 * name set through setLookAndFeelName or setArgumentString. When no installed name matches,
 * nothing is applied, yet the lock update below still runs. A missing look and feel class shows a
 * warning dialog, other reflective or unsupported look and feel failures are only logged, and
 * anything else is shown as an exception.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class ChangeLookAndFeelCommand extends AbstractCommand {

	private static final Logger logger = LoggerFactory
			.getLogger(ChangeLookAndFeelCommand.class);

	/** 変更先のLookAndFeel名 */
	private String lookAndFeelName;

	/**
	 * lookAndFeelNameを設定します。
	 * 
	 * @param lookAndFeelName
	 *            lookAndFeelName
	 */
	public void setLookAndFeelName(final String lookAndFeelName) {
		this.lookAndFeelName = lookAndFeelName;
	}

	@Override
	public void setArgumentString(final String param) {
		this.setLookAndFeelName(param);
	}

	@Override
	public void execute() {
		try {
			if (lookAndFeelName == null) {
				return;
			}
			String className = null;
			UIManager.LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
			for (int i = 0; i < laf.length; i++) {
				UIManager.LookAndFeelInfo info = laf[i];
				// Names are compared exactly and case-sensitively against each installed display
				// name; the first match wins.
				if (info.getName().equals(lookAndFeelName)) {
					className = info.getClassName();
					break;
				}
			}
			if (className != null) {
				AppContext.application.setLookAndFeel(className);
			}
			String type = ResourceManager.getEdition();
			// Only for the edition codes "P" and "E" is the UpdataLock command called after the
			// change.
			if (type.equals("P") || type.equals("E")) {
				this.updateLock();
			}
		} catch (final ClassNotFoundException e) {
			this.reportUnsupportedLookAndFeel();
		} catch (final InstantiationException e) {
			logger.warn(e.getLocalizedMessage());
		} catch (final IllegalAccessException e) {
			logger.warn(e.getLocalizedMessage());
		} catch (final UnsupportedLookAndFeelException e) {
			logger.warn(e.getLocalizedMessage());
		} catch (final Exception e) {
			MessageDialogs.showException(e);
		}
	}

	private void reportUnsupportedLookAndFeel() {
		MessageDialogs.showWarning("app", "unsupported_look_and_feel.message");
	}

	/**
	 * AppContextでLookAndFeelを変更したことによりロック状況を更新します。
	 */
	private void updateLock() {
		this.callCommand("UpdataLock");
	}
}
