package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 * Holds the lazily built options for image export: the common options plus width and dpi.
 */
public class CommandOptions {
	private static CommandOptions instance = null;
	private static Options options = null;

	private CommandOptions() {
		// do nothing but protected from initializing.
	}

	/**
	 * Get command line options. Singleton pattern.
	 * 
	 * @return Options
	 */
	public static Options getOptions() {
		// Not synchronized, so concurrent first calls could each build the options.
		if (instance == null)
			instance = new CommandOptions();
		if (options == null)
			options = instance.createOptions();
		return options;
	}

	/**
	 * Create command line options.
	 * 
	 * @return Options
	 */
	@SuppressWarnings("static-access")
	private Options createOptions() {
		// Adds to the Options instance returned by CommonCommandOptions; the width and dpi options
		// are added there.
		options = CommonCommandOptions.getOptions();

		Option wOpt = createWidthOption();
		Option dpiOpt = createDpiOption();

		options.addOption(wOpt);
		options.addOption(dpiOpt);
		return options;
	}

	/**
	 * Create option of image size;(width and height share same settings).
	 * 
	 * @return Option
	 */
	@SuppressWarnings("static-access")
	private Option createWidthOption() {
		// OptionBuilder keeps its state in static fields, so these calls must stay together and
		// end with create.
		OptionBuilder.withLongOpt("width");
		OptionBuilder.withArgName("width/height");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("thumbnail width/height(px)");

		return OptionBuilder.create("w");
	}

	/**
	 * Create option of image dpi.
	 * 
	 * @return Option
	 */
	@SuppressWarnings("static-access")
	private Option createDpiOption() {
		OptionBuilder.withLongOpt("dpi");
		OptionBuilder.withArgName("image dpi");
		OptionBuilder.hasArg();
		// The zoom is dpi/72, so 144 dpi doubles the size.
		OptionBuilder
				.withDescription("DPI 72-1440. default=92. Scale of zoom is dpi/72. If you would like to export image with the normal scale, you should use 72dpi.");
		return OptionBuilder.create("dpi");
	}
}
