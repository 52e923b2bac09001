/*
 * Runs twelve correction commands by name through callCommand, in the listed order. Include,
 * unused-model, invalid-model, use-case-ID and duplicate-ID corrections come before the
 * actual-argument, guard, effect, trigger, swimlane, scope and type steps. One name is fully
 * qualified; the others are short command names.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

/**
 * 全ての訂正を行うコマンド<BR>
 *
 */
public class CorrectAllCommand extends AbstractCommand{
    public CorrectAllCommand() {
    }
    
    /**
     * コマンドを実行します
     */
    @Override
    public void execute() {
        callCommand("CorrectModelForInclude");
        callCommand("CorrectModelForUnusedModel");
        callCommand("CorrectInvalidModel");
        callCommand("JP.co.obnevio.caddies.jomt.extension.sdd.control.CorrectModelForUseCaseID");
        callCommand("CorrectDuplicateID");
        callCommand("CorrectActuralArgument");
        callCommand("CorrectGuard");
        callCommand("CorrectEffect");
        callCommand("CorrectTrigger");
        callCommand("CorrectSwimlane");
        callCommand("CorrectTargetScope");
        callCommand("CorrectType");
    }
}
