/*
 * Note-creation tool that keeps all of CreateNoteMode's behaviour and only runs a
 * CreateProblemNoteCommand instead.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateProblemNoteCommand;

public class CreateProblemNoteMode extends CreateNoteMode {

    @Override
    protected CreateNoteCommand createCommand() {
        return new CreateProblemNoteCommand();
    }
}
