package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * The options shared by the command-line exports of images: the project file, the kinds of
 * diagrams, the output folder, the image type, the ids and the resizing.
 */
public final class CommonCommandOptions {

    private CommonCommandOptions() {
    }

    /** A new set of the common options. */
    public static Options getOptions() {
        Options options = new Options();
        options.addOption(OptionsFactory.fileOption());
        options.addOption(Option.builder("image").hasArgs().optionalArg(true).valueSeparator(',')
                .argName("kinds").desc("kinds of the diagrams to export (all when none is given)").build());
        options.addOption(Option.builder("o").hasArg().argName("folder").desc("output folder").build());
        options.addOption(Option.builder("t").hasArg().argName("type").desc("image type (png when none is given)").build());
        options.addOption(Option.builder("id").hasArgs().valueSeparator(',').argName("ids")
                .desc("export only the diagrams of these ids; name the files by id").build());
        options.addOption(Option.builder("resized").desc("shrink images that are too large").build());
        return options;
    }
}
