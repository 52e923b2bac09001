package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Options of the command-line script mode (-js): a script run on the project file through the
 * API.
 */
public class JsOptionsFactory {

    private JsOptionsFactory() {
    }

    public static Options createOptions() {
        Options options = new Options();
        options.addOption(OptionsFactory.fileOption());
        options.addOption(Option.builder("js").hasArg().argName("script file").desc("script to run").build());
        return options;
    }
}
