/*
 * Note-creation tool that keeps all of CreateNoteMode's behaviour and substitutes a
 * CreateRationalNoteCommand for the command it runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRationalNoteCommand;

public class CreateRationalNoteMode extends CreateNoteMode {

    @Override
    protected CreateNoteCommand createCommand() {
        return new CreateRationalNoteCommand();
    }
}
