package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Options of the command-line difference (-diff): the project file and the file it is compared
 * with.
 */
public class DiffOptionsFactory {

    private DiffOptionsFactory() {
    }

    public static Options createOptions() {
        Options options = new Options();
        options.addOption(Option.builder("diff").numberOfArgs(2).argName("project file> <other file")
                .desc("compare two project files").build());
        return options;
    }
}
