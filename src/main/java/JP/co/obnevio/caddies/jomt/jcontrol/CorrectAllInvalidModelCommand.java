/*
 * Runs the full batch of model corrections, optionally after asking the user to confirm, then
 * rebuilds the current project's views when a UI is present. setArgumentString sets doAsk, and
 * execute wraps every sub-command between CommandState beginCorrection and endCorrection. Each
 * sub-command name gets the suffix '%' plus doAsk, so the same ask flag reaches every step. Some
 * names are looked up from ResourceManager keys instead of being written literally.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jutil.CommandState;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;

/**
 * 無効モデルを一括で訂正するためのコマンドクラス<BR>
 *
 */

public class CorrectAllInvalidModelCommand extends AbstractCommand {

    private boolean doAsk = true;

    @Override
    public void setArgumentString(String argument) {
        // Only the text "false", in any letter case, turns the prompt off; null or any other
        // argument leaves doAsk true.
        if (argument != null && argument.equalsIgnoreCase("false")) {
            doAsk = false;
        }
    }

    public CorrectAllInvalidModelCommand() {
    }

    /**
     * コマンドを実行します
     */
    @Override
    public void execute() {
        if (doAsk) {
            int answer = MessageDialogs.showConfirmDialog("app", "ask_correct_model.message");
            // Any answer other than OK cancels the whole batch before beginCorrection is called,
            // so no correction state is opened.
            if (answer != JOptionPane.OK_OPTION) {
                return;
            }
        }

        CommandState.getInstance().beginCorrection();

        // With doAsk true the suffix is "%true", giving names such as "CorrectDuplicateID%true";
        // with the prompt off it is "%false".
        String suffix = '%' + Boolean.toString(doAsk);
        callCommand(ResourceManager.getInstance().getString("jude.correct_model_for_project_model_command") +
                    suffix);
        callCommand(ResourceManager.getInstance().getString("jude.correct_model_for_unused_model_command") +
                    suffix);
        callCommand("CorrectInvalidModel" + suffix);
        callCommand("CorrectDuplicateReference" + suffix);
        callCommand("CorrectDuplicateID" + suffix);
        callCommand(ResourceManager.getInstance().getString("jude.correct_presentation_command") +
                    suffix);        
        callCommand("CorrectActuralArgument" + suffix);
        callCommand("CorrectTransitionCommand" + suffix);
        callCommand("CorrectSwimlane" + suffix);
        callCommand("CorrectTargetScope" + suffix);
        callCommand("CorrectType" + suffix);
        callCommand("CorrectModelForConstraint" + suffix);
        callCommand("CorrectActivationPresentation" + suffix);
        callCommand("CorrectNestedActivation" + suffix);
        callCommand(ResourceManager.getInstance().getString("jude.correct_stereotype_command") +
        suffix);  


        callCommand("CorrectTailPresentationOrder" + suffix);


        callCommand("CorrectGuard" + suffix);
        callCommand("CorrectEffect" + suffix);
        callCommand("CorrectTrigger" + suffix);
        

        // 現在のプロジェクトのビューを作り直す
        if( ! AppContext.isHeadless()) {
        	// In headless mode no views exist, so the rebuild is skipped. Otherwise the view
        	// manager of the current project is torn down and the application reset before a
        	// sequence command recreates views for that same project.
        	Project targetProject = AppContext.ProjectHolder.getCurrentProject();
        	AppContext.application.unInitializeViewManager(targetProject);
        	AppContext.application.reset();
            CreateViewSeqCommand command = new CreateViewSeqCommand();
            command.setProject(targetProject);
            callCommand(command);
        }
        
        // Closes the correction phase opened by beginCorrection above, after the views have been
        // rebuilt.
        CommandState.getInstance().endCorrection();
    }
}
