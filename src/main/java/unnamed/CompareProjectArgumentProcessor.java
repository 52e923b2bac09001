package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.CompareProjectCommand;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.util.List;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Parses the compare command and rejects the community, SysML and GSN editions before building
 * anything.
 */
public class CompareProjectArgumentProcessor extends CommandLineCommand {
	@Override
	public List parse(Options opts, String args[]) throws ParseException,
			InvalidUsingException {
		super.parse(opts, args);
		if (isCommunity()) {
			throw new InvalidUsingException("illegalUseError",
					"The API is not available in astah* community."); //$NON-NLS-1$
		}
		if(isSysML()){
			throw new InvalidUsingException("illegalUseErrorSysML", //$NON-NLS-1$
					"The API is not available in astah* SysML."); //$NON-NLS-1$
		}
		if(isGSN()){
			throw new InvalidUsingException("illegalUseErrorGSN",
                    "The API is not available in astah* GSN.");
		}
		CompareProjectCommand cpc = new CompareProjectCommand();
		// The file to compare is taken from position 2 of the raw arguments, not from a parsed
		// option (the parse refuses -diff with fewer than two files).
		cpc.setTargetFile(new File(args[2]));
		commands.add(cpc);
		return commands;
	}
}
