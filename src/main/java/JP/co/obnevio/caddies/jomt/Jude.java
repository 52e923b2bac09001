/*
 * Starts the desktop application. main sets UI defaults on the event thread and loads resources.
 * It turns plugins on unless a property already holds a value, copies edition-specific property
 * and license files into the settings folder, and then starts either a Mac runner loaded by class
 * name or a new Jude. start builds preferences, runs the JVM vendor and version checks, runs the
 * init task on the event thread and queues the open-files task; runApplication calls initialize
 * and exits the process when it fails. Static flags carry state between these steps: a failed file
 * transfer clears moveSucceeded or copySucceeded, which stops main, and licenseFolderRedirected
 * makes start clear the configured license folder.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jcontrol.MacApplicationRunner;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.JavaChecker;
import JP.co.obnevio.caddies.jomt.jsystem.Preferences;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.LatestVersionChecker;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.ShutdownUtil;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jutil.UncaughtExceptionHandler;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.license.LicenseDescriptor;
import JP.co.obnevio.caddies.jomt.server.CollaborationProperties;
import JP.co.obnevio.caddies.uml.Foundation.Core.StyleSupportAccessor;

import com.fenralia.astah.extension.plugin.PluginManager;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.EarlyInitializer;
import unnamed.MacDesktopSupport;
import unnamed.RenderFlags;
import unnamed.ProjectViewAccessor;
import unnamed.TraceLogger;

public class Jude extends unnamed.Application {

	static {
		// Static initializers run in textual order, so this call happens when the class loads,
		// before main and before the logger and context fields below are set.
		EarlyInitializer.initialize();
	}

	/**
	 * Set in the finally block of runApplication. Because System.exit does not return, it becomes
	 * true only when initialize succeeded and no exit was called.
	 */
	private static boolean launchFinished = false;

	/**
	 * Cleared by copyFile when a move throws; main checks it after the property copy and returns
	 * without starting the application.
	 */
	private static boolean moveSucceeded = true;

	private static boolean copySucceeded = true;

	protected static boolean skipProjectOpen = false;

	/**
	 * Set during a copy for edition "P" once copyFile got past its checks for JudeP.properties;
	 * start then blanks the "license.folder" setting.
	 */
	private static boolean licenseFolderRedirected = false;
	private static Logger log = LoggerFactory.getLogger(Jude.class);
	private static final TraceLogger launchLogger = new TraceLogger(log);
	private static final SystemContext systemContext = SystemContext.getInstance();

	public static void main(String[] args) {
		launchLogger.begin("start astah.");
		try {
			// UI defaults must be in place before any Swing work. A failure here is rethrown
			// unchecked, so main ends before any file is copied.
			TaskDispatcher.runInEDTAndWait(new UiDefaultsInitializer());
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		ResourceManager.initialize();
		String isPlugin = System.getProperty("astah.plugin.enabled");
		// A missing or empty value becomes "true"; any other value, including "false", is kept.
		// isPluginEnabled later accepts only the exact string "true".
		if (isPlugin == null || isPlugin.equals("")) { // Default ON
			System.setProperty("astah.plugin.enabled", "true");
		}
		if (ResourceManager.isMac()) {
			PropertyCallback platformResource = ResourceManager
					.getInstance();
			// If no platform resource is available, the Mac branch does nothing and main ends
			// without starting the application.
			if (platformResource != null) {
				try {
					// Copy property files into the astah settings folder
					String edition = ResourceManager.getEdition();
					// For these six editions, files are copied from the Jude settings folder into
					// the astah settings folder, which createAstahPropFilesFolder creates before
					// the copy runs because arguments are evaluated first.
					if (edition.equals("J") || edition.equals("U")
							|| edition.equals("P") || edition.equals("T") || "Y".equals(edition)
							|| "G".equals(edition)) {
						String astahFolderPath = ResourceManager.getJudeSettingFolderPath();
						copyPropFiles(astahFolderPath,
								createAstahPropFilesFolder());
					}
					// copyFile has already shown an error dialog for the failure, so main only
					// needs to stop here.
					if (!(moveSucceeded && copySucceeded)) {
						return;
					}

					// The runner class name comes from the "jude.mac_application_runner" resource
					// key. Any reflection failure lands in the catch below and is only logged, so
					// launch ends quietly.
					MacApplicationRunner application = (MacApplicationRunner) Class
							.forName(
									platformResource
											.getString("jude.mac_application_runner"))
							.newInstance();
					AppContext.setEmbedded(false);
					if (!application.getApplication().start(args)) {
						return;
					}
				} catch (Exception e) {
					log.error("error has occurred.", e);
				}
			}
		} else {
			// Same edition test and copy as the Mac branch, then this class itself performs the
			// launch.
			String edition = ResourceManager.getEdition();
			if (edition.equals("J") || edition.equals("U")
					|| edition.equals("P") || edition.equals("T")
					|| edition.equals("Y") || "G".equals(edition)) {
				String astahFolderPath = ResourceManager.getJudeSettingFolderPath();
				copyPropFiles(astahFolderPath, createAstahPropFilesFolder());
			}
			if (!(moveSucceeded && copySucceeded)) {
				return;
			}
			AppContext.setEmbedded(false);
			if (!new Jude().start(args)) {
				return;
			}
		}
	}

	/**
	 * each propertyFiles move to destFolder
	 */
	public static void movePropFiles(String srcFolder, String destFolder) {
		movePropFiles(srcFolder, destFolder, true);
	}

	/**
	 * each propertyFiles copy to destFolder
	 */
	public static void copyPropFiles(String srcFolder, String destFolder) {
		movePropFiles(srcFolder, destFolder, false);
	}

	/**
	 * each file move (or copy)
	 */
	public static void movePropFiles(String srcFolder, String destFolder,
			boolean isMove) {
		// The edition picks which files are transferred. An edition not listed returns before the
		// edition-specific and license steps. Example: "T" transfers JudeT.properties and
		// MindMapPropT.properties, then copyLicenseFiles transfers .jtep, .jtbp and .jtls.
		String edition = ResourceManager.getEdition();
		if (edition.equals("J")) {
			copyFileToFolder(srcFolder + File.separator + "Jude.properties",
					destFolder, isMove);
		} else if (edition.equals("T")) {
			copyFileToFolder(srcFolder + File.separator + "JudeT.properties",
					destFolder, isMove);
			copyFileToFolder(srcFolder + File.separator + "MindMapPropT.properties",
					destFolder, isMove);
		} else if (edition.equals("U")) {
		} else if (edition.equals("P")) {
			boolean copyJudeProp = copyFileToFolder(srcFolder
					+ File.separator + "JudeP.properties", destFolder,
					isMove);
			// Only a copy sets the redirect flag, and only when copyFile passed its checks (source
			// present, target absent), even if the write then failed.
			if (copyJudeProp && !isMove) {
				// copy has been made
				licenseFolderRedirected = true;
			}
			copyFileToFolder(srcFolder + File.separator
					+ "MindMapPropP.properties", destFolder, isMove);
		} else if (edition.equals("N")) {
			copyFileToFolder(srcFolder + File.separator + "JudeN.properties",
					destFolder, isMove);
			copyFileToFolder(srcFolder + File.separator + "MindMapPropN.properties",
					destFolder, isMove);
		} else if (edition.equals("B")) {
			copyFileToFolder(srcFolder + File.separator + "JudeB.properties",
					destFolder, isMove);
			copyFileToFolder(srcFolder + File.separator + "MindMapPropB.properties",
					destFolder, isMove);
		} else if (edition.equals("E")) {
			copyFileToFolder(srcFolder + File.separator + "JudeE.properties",
					destFolder, isMove);
			copyFileToFolder(srcFolder + File.separator + "MindMapPropE.properties",
					destFolder, isMove);
		} else if (edition.equals("S")) {
			copyFileToFolder(srcFolder + File.separator + "JudeS.properties",
					destFolder, isMove);
		} else if (edition.equals("Y")) {

		} else if (edition.equals("G")) {

		} else {
			return;
		}
		// edition specific property files
		if (edition.equals("U")) {
			copyUseCaseProps(srcFolder, destFolder, isMove);
		} else if (edition.equals("P")) {
			copyProfessionalProps(srcFolder, destFolder, isMove);
		}
		// License files are transferred only for these four editions.
		if (edition.equals("P") || edition.equals("B") || edition.equals("N") || edition.equals("T")) {
			copyLicenseFiles(srcFolder, destFolder, isMove);
		}
	}

	/**
	 * Picks license files by edition. Missing sources and already existing targets are skipped by
	 * copyFile itself.
	 */
	private static void copyLicenseFiles(String srcFolder, String destFolder,
			boolean isMove) {
		String edition = ResourceManager.getEdition();
		if (edition.equals("J")) {
			copyFileToFolder(srcFolder + File.separator
					+ "JUDE_License_User_Community.xml", destFolder, isMove);
		} else if (edition.equals("T")) {
			copyFileToFolder(srcFolder + File.separator + ".jtep", destFolder, isMove);
			copyFileToFolder(srcFolder + File.separator + ".jtbp", destFolder, isMove);
			copyFileToFolder(srcFolder + File.separator + ".jtls", destFolder, isMove);
		} else if (edition.equals("B")) {
			copyFileToFolder(srcFolder + File.separator
					+ "JUDE_License_User_Biz.xml", destFolder, isMove);
		} else if (edition.equals("U")) {

		} else if (edition.equals("P")) {
			String licensePath = srcFolder + File.separator
					+ "JUDE_License_User_Professional.xml";
			// For "P" the old license file is copied under its own name, but only while
			// astah_professional_license.xml is absent from the destination and the source folder
			// is not the user's home. That home test is an exact string comparison, so a trailing
			// separator makes it fail.
			if (!new File(destFolder + File.separator
					+ "astah_professional_license.xml").exists()) {
				if (!System.getProperty("user.home").equals(srcFolder)) {
					copyFileToFolder(licensePath, destFolder, isMove);
				}
			}
		} else if (edition.equals("N")) {
			copyFileToFolder(srcFolder + File.separator
					+ "JUDE_License_User_Professional_for_MODEREA.xml", destFolder, isMove);
		} else if (edition.equals("E")) {
			copyFileToFolder(srcFolder + File.separator
					+ "JUDE_License_User_Enterprise.xml", destFolder, isMove);
		} else if (edition.equals("S")) {
			copyFileToFolder(srcFolder + File.separator
					+ "JUDE_License_User_Server.xml", destFolder, isMove);
		} else if (edition.equals("Y")) {
			String licensePath = srcFolder + File.separator
					+ "astah_sysml_license.xml";
			// Same guard as for "P", but here the checked name and the copied name are the same
			// file name.
			if (!new File(destFolder + File.separator
					+ "astah_sysml_license.xml").exists()) {
				if (!System.getProperty("user.home").equals(srcFolder)) {
					copyFileToFolder(licensePath, destFolder, isMove);
				}
			}
		} else if (edition.equals("G")) {
			String licensePath = srcFolder + File.separator
					+ "astah_gsn_license.xml";
			if (!new File(destFolder + File.separator
					+ "astah_gsn_license.xml").exists()) {
				if (!System.getProperty("user.home").equals(srcFolder)) {
					copyFileToFolder(licensePath, destFolder, isMove);
				}
			}
		}
	}

	/**
	 * UseCase props move
	 */
	private static void copyUseCaseProps(String srcFolder, String destFolder,
			boolean isMove) {
		// Keeps the source file name in the destination folder.
		copyFileToFolder(srcFolder + File.separator
				+ "UCDescriptionProp.properties", destFolder, isMove);
	}

	/**
	 * Professional props move
	 */
	private static void copyProfessionalProps(String srcFolder,
			String destFolder, boolean isMove) {
		copyFileToFolder(
				srcFolder + File.separator + "Collaboration.properties",
				destFolder, isMove);
		copyFileToFolder(srcFolder + File.separator
				+ "UCDescriptionProp.properties", destFolder, isMove);
		// This entry is renamed on the way, so jude_customproperty_def.properties arrives as
		// astah_customproperty_def.properties.
		copyFile(srcFolder + File.separator
				+ "jude_customproperty_def.properties", destFolder,
				"astah_customproperty_def.properties", isMove);
		copyFileToFolder(
				srcFolder + File.separator + "ActivityTemplatePropP.properties",
				destFolder, isMove);

	}

	/**
	 * file move (or copy).
	 *
	 * @param src
	 *            source file path
	 * @param dest
	 *            destination folder path.
	 * @param isMove
	 *            if it is true, do file move. otherwise, do file copy
	 * @return true if a copy was attempted
	 */
	private static boolean copyFile(String src, String dest, String afterName,
			boolean isMove) {
		File srcFile = new File(src);
		log.info("source: {}", src);
		File destFolder = new File(dest);
		log.info("dest: {}", dest);
		// An empty path or a missing source gives false with no side effect and no flag change.
		if (!(src.length() != 0 && srcFile.exists())) {
			return false;
		}
		if (srcFile.isDirectory()) {
			return false;
		}
		if (!(dest.length() != 0)) {
			return false;
		}
		// The destination must be a folder or not exist yet; an existing plain file there is
		// refused.
		if (destFolder.isFile() && destFolder.exists()) {
			return false;
		}
		// Example: dest "/home/u/.astah" and src ".../Jude.properties" give
		// "/home/u/.astah/Jude.properties"; the endsWith test avoids a doubled separator. With a
		// non-empty afterName, the target is dest joined with afterName instead.
		if (destFolder.isDirectory() && afterName.equals("")) {
			String fileName = srcFile.getName();
			String _destFolder;
			if (dest.endsWith(File.separator)) {
				_destFolder = dest + fileName;
			} else {
				_destFolder = dest + File.separator + fileName;
			}
			destFolder = new File(_destFolder);
		} else {
			destFolder = new File(dest + File.separator + afterName);
		}
		// An existing target is never overwritten, so files already in the settings folder keep
		// the user's content.
		if (destFolder.exists()) {
			return false;
		}
		try {
			// Try-with-resources closes both streams even when a read or write throws. Data moves
			// in 4096-byte chunks until read returns -1.
			try (FileInputStream in = new FileInputStream(srcFile);
					FileOutputStream out = new FileOutputStream(destFolder)) {
				int read;
				int bufferSize = 4096;
				byte[] buffer = new byte[bufferSize];
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				if (out != null) {
					out.close();
				}
				in.close();
			}
			// The source is deleted only after the whole copy finished without an exception.
			if (isMove) {
				srcFile.delete();
			}
		} catch (IOException ex) {
			// Transfers run from main before start has set up the widget factory, so the dialog
			// machinery is prepared here before showing the error.
			AppContext.ExternalTools = SwingJomtWidgetFactory.getInstance();
			MessageDialogs.initialize();
			MessageDialogs.showError("app", "tell_move_properties_fail.message",
					new String[] { ex.getMessage() });
			// The mode decides which of the two flags is cleared; main stops if either is false.
			if (isMove) {
				moveSucceeded = false;
			} else {
				copySucceeded = false;
			}
		} catch (Exception ex) {
			AppContext.ExternalTools = SwingJomtWidgetFactory.getInstance();
			MessageDialogs.initialize();
			MessageDialogs.showErrorText("app", ex.getMessage());
			if (isMove) {
				moveSucceeded = false;
			} else {
				copySucceeded = false;
			}
		}
		// True means a transfer was attempted, not that it succeeded; failures show up only in the
		// two flags.
		return true;
	}

	private static boolean copyFileToFolder(String src, String dest,
			boolean isMove) {
		// An empty afterName keeps the source file name.
		return copyFile(src, dest, "", isMove);
	}

	public static String createJUDEPropFilesFolder() {
		String settingFolderPath = ResourceManager.getJudeSettingFolderPath();
		// For edition "U" the folder is not created, but the path is still returned.
		if (!ResourceManager.getEdition().equals("U")) {
			File file = new File(settingFolderPath);
			file.mkdirs();
		}
		return settingFolderPath;
	}

	public static String createAstahPropFilesFolder() {
		String settingFolderPath = ResourceManager.getAstahSettingFolderPath();
		File file = new File(settingFolderPath);
		// The result of mkdirs is not checked; the path is returned whether or not the folder
		// exists.
		file.mkdirs();
		return settingFolderPath;
	}

	/**
	 * Checks the Java VM vendor. The warning can be hidden by configuration.
	 */
	private static boolean checkJavaVmVendor() {
		// Reads ConfigSettings, so start must create Preferences before calling this.
		if (AppContext.ConfigSettings
						.getBoolean("basic.hide_java_vm_vendor_warning")) {
			return true;
		}
		if (JavaChecker.isSupportedVendor()) {
			return true;
		}
		String message = JavaChecker.getVendorWarningMessage();
		// In batch or quiet mode the warning is only logged and launch continues as if the user
		// had answered yes.
		if (AppContext.isBatchMode()
				|| AppContext.quietMode) {
			log.info(message);
			log.info("YES");
		} else {
			int ans = JOptionPane.showConfirmDialog(null, message,
					"Java VM Vendor", JOptionPane.YES_NO_CANCEL_OPTION);
			// With the JOptionPane constants, 0 is YES and continues, and 1 is NO, which continues
			// and hides the warning on later launches. Cancel (2) or closing the dialog (-1)
			// returns false, and start aborts.
			if (ans == 0) {
				return true;
			} else if (ans == 1) {
				AppContext.ConfigSettings.setBoolean(
						"basic.hide_java_vm_vendor_warning", true);
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * java version check
	 */
	private static boolean checkJavaVersion() {
		// Unlike the vendor check, an unsupported version returns false in every mode, batch
		// included, so start returns false.
		if (JavaChecker.isSupportedVersion()) {
			return true;
		}
		String message = JavaChecker.getVersionWarningMessage();
		if (AppContext.isBatchMode()
				|| AppContext.quietMode) {
			log.info(message);
		} else {
			JOptionPane.showMessageDialog(null, message, "Java Version",
					JOptionPane.WARNING_MESSAGE);
		}
		return false;
	}

	private void startBackgroundCheck() {
		// The version check runs only in interactive sessions, on its own thread, so launch does
		// not wait for it.
		if (AppContext.isBatchMode()
				|| AppContext.quietMode) {
			return;
		}

		Thread t = new Thread(new LatestVersionChecker());
		t.start();
	}

	public boolean start(String[] args) {
		// Logging JVM arguments.
		logStartupInfo(args);

		// System initialization
		AppContext.initialized = false;
		// Preferences are created before the checks because checkJavaVmVendor reads and writes
		// them.
		AppContext.ConfigSettings = new Preferences();
		if (licenseFolderRedirected) {
			AppContext.ConfigSettings
					.setString("license.folder", "");
		}
		AppContext.ResourceLookup = new CollaborationProperties();

		// Perform some System property check
		if (Arrays.asList(args).contains("-nojvchk")) {
			System.setProperty("check_jvm_version", "false");
		}
		if (!checkJavaVmVendor()) {
			return false;
		}
		if (!checkJavaVersion()) {
			return false;
		}

		try {
			// Init runs on the event thread and this thread waits for it; any failure is rethrown
			// unchecked.
			TaskDispatcher.runInEDTAndWait(new JudeInitTask(this));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		// Desktop integration is installed only on Mac and only when a display is available.
		if (ResourceManager.isMac()
				&& (!GraphicsEnvironment.isHeadless())) {
			MacDesktopSupport.getInstance().install();
		}
		// Opening is queued on the event thread without waiting, so start returns true before any
		// files are opened.
		openApplication(args);

		return true;
	}

	private boolean isPluginEnabled() {
		String isPlugin = System.getProperty("astah.plugin.enabled");
		return (isPlugin != null && isPlugin.equals("true"));
	}

	private void logStartupInfo(String[] args) {
		log.info("start program args {}", Arrays.toString(args));
		List<String> inputArgs = ManagementFactory.getRuntimeMXBean()
				.getInputArguments();
		log.info("start vm args {}",
				Arrays.toString(inputArgs.toArray(new String[0])));
	}

	private void openApplication(String[] args) {
		// runInEDT queues the task and returns at once, unlike runInEDTAndWait used in start.
		TaskDispatcher.runInEDT(new JudeOpenFilesTask(this, args));
	}

	/**
	 * Installs the exception handler on the calling thread, then runs initialize. A false result
	 * leads to cleanup and exit code 0; any Throwable is logged, shown in dialogs when a display
	 * exists, and ends with cleanup and exit code -1.
	 */
	protected final void runApplication(String[] args) {
		try {
			UncaughtExceptionHandler eh = new UncaughtExceptionHandler();
			Thread.currentThread().setUncaughtExceptionHandler(eh);
			if (!initialize(args)) {
				ResourceManager.getEdition();
				if (AppContext.isBatchMode()) {
					log.warn("No license for astah. Please put astah license.");
				}
				ShutdownUtil.cleanup();
				System.exit(0);
			}
		} catch (Throwable e) {
			log.error("error has occurred.", e);
			if (!GraphicsEnvironment.isHeadless()) {
				MessageDialogs.showException(e);
				JOptionPane
						.showMessageDialog(
								null,
								"An exception has occurred when launching astah*. Automatically shutdown. \n"
										+ "Please send a bug report with the error log to support@vendor.example. \n",
								"ERROR", JOptionPane.ERROR_MESSAGE);
			}
			ShutdownUtil.cleanup();
			System.exit(-1);
		} finally {
			launchFinished = true;
		}
	}

	private void startPlugins(String[] args) {
		PluginManager manager = PluginManager.getInstance();
		// Without plugins no thread is created.
		if (manager.hasNotPlugin()) {
			return; // There is not a plugin
		}
		PluginStartTask startTask = new PluginStartTask(this, manager, args);
		// Plugins start on a separate named thread, so initialize continues to the license check
		// without waiting for them.
		Thread startTh = new Thread(startTask);
		startTh.setName("starting plugin");
		startTh.start();
	}

	/**
	 * Order matters: the license check returning false makes runApplication exit. The sample
	 * project is opened before first_run_flag is cleared further down, so the flag is read while
	 * still set.
	 */
	private boolean initialize(String[] args) {
		systemContext.initialize(args);

		if (isPluginEnabled()) {
			startPlugins(args);
		}
		applyAntiAliasing();
		// Now, ConfigSettings has created in start.(Jude::start)
		if (!AppContext.licenseManager.checkLicense()) {
			return false;
		}
		// Open sample file(Sample.asta)
		openSampleIfFirstRun();
		// Either setting triggers restoring the command log and starting the background version
		// check.
		if (AppContext.ConfigSettings
				.getBoolean("check_latest.at_launching")
				|| AppContext.ConfigSettings
						.getBoolean("jude.report_command_log")) {
			Map restoreCommnad = JomtUtilities2.restoreCommandLog();
			if (restoreCommnad != null
					) {
				AppContext.commandLog
						.putAll(restoreCommnad);
			}
			startBackgroundCheck();
		}
		boolean isAgreedToUse = AppContext
				.isRestrictedMode();
		// Restricted mode forces command-log reporting off. Otherwise the settings dialog appears
		// only when no value was ever stored and the show-dialog flag is on.
		if (isAgreedToUse) {
			AppContext.ConfigSettings
					.setBoolean("jude.report_command_log", false);
		} else {
			String arr = AppContext.ConfigSettings
					.getString("jude.report_command_log");
			boolean isSettingCheckbox = AppContext.ConfigSettings
					.getBoolean("jude.show_report_command_log_setting_dialog");
			if (arr == null && isSettingCheckbox) {
				AppContext.ExternalTools
						.createReportCommandLogSettingDialog().show();
			}
		}

		String edition = ResourceManager.getEdition();
		boolean isThinkEdition = edition.equals("T");
		// Outside edition "T", the first-run flag is cleared unless in restricted mode; this
		// method never clears it for "T".
		if (!isThinkEdition) {
			if (!AppContext
					.isRestrictedMode()
					&& AppContext.ConfigSettings
							.getBoolean("basic.first_run_flag")) {
				AppContext.ConfigSettings
						.setBoolean("basic.first_run_flag", false);
			}
		}

		// The view is refreshed only when both the application and its view exist.
		if (AppContext.application != null
				&& AppContext.application
						.getView() != null) {
			AppContext.application
					.getView().refresh();
		}

		StyleSupportAccessor.setSystemResource(ResourceManager
				.getInstance());

		// Opening is queued on the event thread, so the steps below run before the project is
		// loaded.
		openProjectFromArgs(args);

		// Log the license number
		logLicenseInfo();

		// ChangesPropagator setup
		ReflectionUtil.setupChangesPropagator();

		registerLicense();
		registerOptionLicense();
		preloadClasses();
		// Closes the timing span that main opened with the same label.
		launchLogger.end("start astah.");
		return true;
	}

	private void applyAntiAliasing() {
		// The flags are set only once ConfigSettings exists, although the values are read from
		// ResourceStrings.
		if (AppContext.ConfigSettings != null) {
			RenderFlags.debugging = ResourceStrings
					.getBoolean("diagram.editor.rect.anti-aliasing");
			RenderFlags.antialiasing = ResourceStrings
					.getBoolean("diagram.editor.text.anti-aliasing");
			RenderFlags.showGrid = ResourceStrings
					.getBoolean("diagram.editor.other.anti-aliasing");
		}
	}

	private void preloadClasses() {
		try {
			// Loads the named class ahead of use; a missing class is ignored.
			Class.forName("JP.co.obnevio.caddies.golf.util.B");
		} catch (ClassNotFoundException ignore) {
		}
	}

	private void registerLicense() {
		unnamed.GuideFactory guideFactory = LicenseDescriptor
				.getGuideFactory();
		// A null factory is skipped, so editions without a guide register nothing.
		if (guideFactory != null) {
			ProjectViewAccessor.getInstance().addGuideFactory(guideFactory);
		}
	}

	private void registerOptionLicense() {
		unnamed.GuideFactory guideFactory = LicenseDescriptor
				.getOptionGuideFactory();
		if (guideFactory != null) {
			ProjectViewAccessor.getInstance().addGuideFactory(guideFactory);
		}
	}

	protected void setLookAndFeel() {
		// In batch mode the look and feel is left unchanged.
		if (AppContext.isBatchMode()) {
			return;
		}
		// Without a display the cross-platform look is used. If that fails, the method falls
		// through to the configured value.
		if (GraphicsEnvironment.isHeadless()) {
			try {
				UIManager.setLookAndFeel(UIManager
						.getCrossPlatformLookAndFeelClassName());
				return;
			} catch (ClassNotFoundException | InstantiationException
					| IllegalAccessException | UnsupportedLookAndFeelException e) {
			}
		}
		String previousLookAndFeel = AppContext.ConfigSettings.getString(
				"ui.look_and_feel");
		// A configured look is applied only when it differs from the current one; a failure falls
		// back to the system look. With no stored value, the system look is used and then stored.
		if (previousLookAndFeel != null) {
			if (!previousLookAndFeel.equals(UIManager.getLookAndFeel()
					.getClass().getName())) {
				try {
					UIManager.setLookAndFeel(previousLookAndFeel);
				} catch (Exception e) {
					setSystemLookAndFeel();
				}
			}
		} else { // if no look and feel is configured, use the system look and feel.
			setSystemLookAndFeel();
		}
	}

	/**
	 * If the look and feel could not be changed, use the system look and feel.
	 */
	private void setSystemLookAndFeel() {
		String systemLookAndFeel = UIManager.getSystemLookAndFeelClassName();
		try {
			UIManager.setLookAndFeel(systemLookAndFeel);
		} catch (Exception e) {
			// if set default is fail....then launch okay.
		}
		// The name stored is whatever look is active after the attempt, so on failure the previous
		// look is recorded for the next launch.
		AppContext.ConfigSettings.setString("ui.look_and_feel",
				UIManager.getLookAndFeel().getClass().getName());
	}

	private void logLicenseInfo() {
		// Astah License Information
		String licenseString = null;
		String edition = ResourceManager.getEdition();
		// An edition not listed leaves licenseString null, and null is passed to the license
		// lookup.
		if (edition.equals("J")) {
			licenseString = "astah_community";
		} else if (edition.equals("T")) {
			licenseString = "astah_think";
		} else if (edition.equals("U")) {
			licenseString = "astah_UML";
		} else if (edition.equals("P")) {
			licenseString = "astah_professional";
		} else if (edition.equals("N")) {
			licenseString = "JUDE_Professional_for_MODEREA";
		} else if (edition.equals("B")) {
			licenseString = "JUDE_Biz";
		} else if (edition.equals("E")) {
			licenseString = "JUDE_Enterprise";
		} else if (edition.equals("S")) {
			licenseString = "JUDE_Server";
		} else if (edition.equals("Y")) {
			licenseString = "astah_SysML";
		} else if (edition.equals("G")) {
			licenseString = "astah_GSN";
		}
		String ln = AppContext.licenseManager.getLicenseProperty(
				licenseString, "USER_LICENSE_NO");
		String lineSep = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		// Writes a three-line block between dashed rules, for example "LN = " followed by the
		// number.
		sb.append(lineSep + "----------------------------------------------------------" + lineSep);
		sb.append("LN = " + ln + lineSep);
		sb.append("----------------------------------------------------------" + lineSep);
		JP.co.obnevio.caddies.golf.util.ErrorUtil.writeLog(sb.toString());
	}

	protected void openProjectFromArgs(String[] args) {
		File projectFile = findProjectFile(args);
		// Without a project argument nothing is opened.
		if (projectFile == null) {
			if (skipProjectOpen) {
				return;
			}
			return;
		}

		String showArgument = getShowArgument(args);

		TaskDispatcher.runInEDT(new OpenProjectTask(this, projectFile,
				showArgument));
	}

	/**
	 * Returns the value of the "-show" argument or null, if there is no such
	 * argument.
	 */
	private String getShowArgument(String[] args) {
		// The match ignores case and needs a following value. For ["a.asta","-show","Main"] the
		// result is "Main"; a trailing "-show" yields null, and the first match wins.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-show") && i < args.length - 1) {
				return args[i + 1];
			}
		}
		return null;
	}

	private static File findProjectFile(String[] args) {
		// With no arguments nothing is opened, and the edition is not read.
		if (args.length == 0) {
			return null;
		}
		File projectFile = null;
		String edition = ResourceManager.getEdition();
		boolean isThinkEdition = edition.equals("T");
		// Each extension is searched across all arguments before the next is tried, so for
		// editions other than "T" an .asta argument anywhere wins over an earlier argument with
		// another extension.
		if (isThinkEdition) {
			projectFile = findFileWithExtension(args, Project.FILE_EXTENTION_JUTH);
			if (projectFile == null) {
				projectFile = findFileWithExtension(args, Project.FILE_EXTENTION);
			}
		} else {
			// project is a '.asta' file.
			projectFile = findFileWithExtension(args, Project.FILE_EXTENTION_ASTA);
			if (projectFile == null) {
				projectFile = findFileWithExtension(args, Project.FILE_EXTENTION);
				if (projectFile == null) {
					projectFile = findFileWithExtension(args,
							Project.FILE_EXTENTION_JUTH);
				}
			}
		}
		return projectFile;
	}

	/**
	 * Returns the first argument that ends with the given extension or its
	 * first five characters.
	 */
	private static File findFileWithExtension(String[] args, String extension) {
		// matcher for both short name and long name
		String extension5 = extension.substring(0, 5);
		for (int i = 0; i < args.length; i++) {
			if (args[i].endsWith(extension) || args[i].endsWith(extension5)) {
				// if short name, convert to long name
				File f = new File(args[i]);
				if (args[i].endsWith(extension5)) {
					try {
						f = new File(f.getCanonicalPath());
					} catch (IOException e) {
						continue;
					}
				}
				return f;
			}
		}
		return null;
	}

	/**
	 * False until runApplication finishes without exiting.
	 */
	protected static boolean isLaunchFinished() {
		return launchFinished;
	}

	/**
	 * if first run, open the Sample.asta.
	 */
	private void openSampleIfFirstRun() {
		boolean isFirstRun = AppContext.ConfigSettings
				.getBoolean("basic.first_run_flag");
		if (isFirstRun) {
			// Path parts are joined with no separator, so getInstalledPath must end with one.
			// Example: installed path "/opt/app/" gives "/opt/app/Sample" plus the .asta
			// extension.
			String sampleProjectpath = JomtUtilities2
					.getInstalledPath()
					+ "Sample" + Project.FILE_EXTENTION_ASTA;
			File file = new File(sampleProjectpath);
			sampleProjectpath = file.getAbsolutePath();
			AppContext.ProjectHolder.open(sampleProjectpath,
					"");
		}
	}
}
