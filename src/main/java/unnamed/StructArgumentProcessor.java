/*
 * Turns parsed command-line arguments into one XMI export command that writes to the file named by
 * the o option.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportXMICommand;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.util.List;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Turns the structure-export arguments into the XMI export command of the model.
 */
public class StructArgumentProcessor extends CommandLineCommand {

    @Override
    public List parse(Options opts, String[] args) throws ParseException, InvalidUsingException {
        super.parse(opts, args);
        checkApiAvailable();
        String output = getRequiredOptionValue("o");
        ExportXMICommand command = new ExportXMICommand();
        command.setOutputFile(new File(output));
        // The command is appended to the inherited list, so the list returned also holds anything
        // already in it.
        commands.add(command);
        return commands;
    }
}
