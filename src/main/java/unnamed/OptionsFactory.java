/*
 * Builds the Apache Commons CLI option set for the image-export command line. createOptions
 * returns a fresh Options on each call, starting with the project-file option that fileOption also
 * builds alone.
 */
package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Options of the command-line image export (-image): the project file, the kinds of diagrams,
 * the output folder, the image type and size.
 */
public class OptionsFactory {

    /**
     * Private so that no instances are made; every member is static.
     */
    private OptionsFactory() {
    }

    public static Options createOptions() {
        Options options = new Options();
        options.addOption(fileOption());
        // Because of optionalArg(true), -image may be given with no values (meaning all kinds),
        // and the comma separator splits values, so "-image cl,uc" yields cl and uc.
        options.addOption(Option.builder("image").hasArgs().optionalArg(true).valueSeparator(',')
                .argName("all|cl|uc|sc|act|seq|com|cmp|dep|cs|fc|dfd|er|mm|crud|ucd|rqd|rqt|tm|bbd|ibd|par|ignore-ref")
                .desc("kinds of the diagrams to export (all when none is given)").build());
        // Marked required, so parsing fails with a MissingOptionException when -o is absent.
        options.addOption(Option.builder("o").hasArg().required().argName("folder").desc("output folder").build());
        options.addOption(Option.builder("t").hasArg().argName("png|jpg|emf|svg|swf|thumb")
                .desc("image type (png when none is given)").build());
        options.addOption(Option.builder("w").hasArg().argName("width").desc("width of thumbnails").build());
        options.addOption(Option.builder("dpi").hasArg().argName("dpi").desc("resolution of the images").build());
        // Comma-separated like -image, but without optionalArg, so -id needs at least one id.
        options.addOption(Option.builder("id").hasArgs().valueSeparator(',').argName("ids")
                .desc("export only the diagrams of these ids; name the files by id").build());
        // Takes no argument; it is a plain flag.
        options.addOption(Option.builder("resized").desc("shrink images that are too large").build());
        return options;
    }

    /**
     * @return the option of the project file (-f, --file)
     */
    static Option fileOption() {
        // Accepts -f or --file, each followed by exactly one argument.
        return Option.builder("f").longOpt("file").hasArg().argName("project file").desc("project file").build();
    }
}
