package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Options of the command-line presentation export (-presentation): a CSV file per diagram with
 * the position, size and label of its presentations, in the output folder.
 */
public class PresentationOptionsFactory {

    private PresentationOptionsFactory() {
    }

    public static Options createOptions() {
        Options options = new Options();
        options.addOption(OptionsFactory.fileOption());
        options.addOption(Option.builder("presentation").desc("export the presentations of the diagrams").build());
        options.addOption(Option.builder("o").hasArg().argName("folder").desc("output folder").build());
        return options;
    }
}
