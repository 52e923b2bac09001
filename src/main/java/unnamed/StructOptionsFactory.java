package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Options of the command-line structure export (-struct): the model of the project file written
 * as XMI to the output file.
 */
public class StructOptionsFactory {

    private StructOptionsFactory() {
    }

    public static Options createOptions() {
        Options options = new Options();
        options.addOption(OptionsFactory.fileOption());
        options.addOption(Option.builder("struct").desc("export the structure of the model").build());
        options.addOption(Option.builder("o").hasArg().argName("file").desc("output file").build());
        return options;
    }
}
