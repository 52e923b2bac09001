/*
 * Parses the presentation-export command line, makes the output folder path end with the platform
 * separator, and adds one ExportPresentationInfoCommand to the inherited command list, which parse
 * returns.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportPresentationInfoCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.util.List;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Turns the presentation-export arguments into the command that writes the presentations of
 * each diagram as CSV into the output folder.
 */
public class PresentationArgumentProcessor extends CommandLineCommand {

    @Override
    public List parse(Options opts, String[] args) throws ParseException, InvalidUsingException {
        super.parse(opts, args);
        checkApiAvailable();
        String output = getRequiredOptionValue("o");
        output = JomtUtilities.convertForAllOsString(output);
        // The command gets a folder path; for example "out" becomes "out/" on Unix-like systems,
        // while "out/" is left unchanged.
        if (!output.endsWith(File.separator)) {
            output += File.separator;
        }
        ExportPresentationInfoCommand command = new ExportPresentationInfoCommand();
        command.setOutputDirectory(output);
        // The command is appended, so the returned list also keeps any commands the list already
        // held.
        commands.add(command);
        return commands;
    }
}
