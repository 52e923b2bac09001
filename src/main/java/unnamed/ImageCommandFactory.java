/*
 * Chooses the image-export command for a format name. The formats emf, swf and svg first pass an
 * edition check that throws InvalidUsingException in the edition that does not offer them, while
 * png and jpg are always allowed.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.JudeToEmfCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToJpegCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToSvgCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToSwfCommand;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

class ImageCommandFactory {

	JudeToImageCommand createImageCommand(String format_) throws InvalidUsingException {
		JudeToImageCommand command = null;
		// Matching is exact and case-sensitive, so "PNG", an unknown name or null all fall through
		// and return null instead of throwing.
		if ("png".equals(format_)) {
			command = new JudeToPngCommand();
		} else if ("jpg".equals(format_)) {
			command = new JudeToJpegCommand();
		} else if ("emf".equals(format_)) {
			// The edition check runs before the command is constructed, so a refused format never
			// creates a command.
			assertNotCommunity();
			command = new JudeToEmfCommand();
		} else if ("swf".equals(format_)) {
			assertNotCommunity();
			command = new JudeToSwfCommand();
		} else if ("svg".equals(format_)) {
			assertNotCommunity();
			command = new JudeToSvgCommand();
		}
		return command;
	}

	private void assertNotCommunity() throws InvalidUsingException {
		// The edition string is compared with a single value. Any other edition passes without an
		// exception.
		String pre = ResourceManager.getEdition();
		// product type "J" is the community edition
		if (pre.equals("J")) {
			throw new InvalidUsingException("illegalUseError",
					"The API is not available in astah* community.");
		}
	}

}
