/*
 * Checks the whole model and repairs it after the user confirms. A ModelValidationCommand runs
 * first with AppContext.validating forced true, and if the model is valid the user is told so and
 * nothing else happens. Otherwise, after a second confirmation, a fixed chain of correction
 * commands runs in order, each given autoCorrect as its argument string. The chain stops at the
 * first command whose end state is nonzero and calls handleFailure. The busy indicator is shown
 * while the chain runs, and the model is validated again before success is reported. The prior
 * value of AppContext.validating is saved in a field and restored on each return path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class CheckAllInvalidModelCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(CheckAllInvalidModelCommand.class);

	
	/**
	 * Starts as true. Only the argument "false", in any letter case, turns it off, and any other
	 * argument, including null, leaves the current value unchanged.
	 */
	private boolean autoCorrect = true;

	/**
	 * Holds the prior AppContext.validating value so that the success path and handleFailure can
	 * put it back.
	 */
	private boolean previousValidating = false;

	@Override
	public void setArgumentString(String args){
		if(args != null &&
		   args.equalsIgnoreCase("false")){
			autoCorrect = false;
		}
	}

	@Override
	public void execute() {
		// Any answer other than 0 cancels before anything is touched.
		if (MessageDialogs.showConfirmDialog("app", 
				"ask_check_model.message") != 0){
			return;
		}

		// The validating flag is forced on only around this first check and restored right after
		// it.
		previousValidating = AppContext.validating;
		AppContext.validating = true;
		ModelValidationCommand preCommand = ValidationCommands.getModelValidationCommand();
		callCommand(preCommand);
		AppContext.validating = previousValidating;
		// A model that is already valid gets an information message, and no corrector runs.
		if(preCommand.isValid()){
			MessageDialogs.showInformation("app", "quit_check_model.message");
			return;
		}

		if (MessageDialogs.showConfirmDialog("app", 
				"ask_continue_check_model.message") != 0){
			return;
		}

		// From here on, each failure path calls endBusy before handleFailure, so the busy
		// indicator is cleared before the failure dialog opens.
		AppContext.application.beginBusy();

		previousValidating = AppContext.validating;
		AppContext.validating = true;

		try{
			// The first corrector's class name is a resource string with "Command" appended. It is
			// created through its no-arg constructor, cast to CorrectModelCommand, and its
			// setArgumentString is called reflectively with the autoCorrect flag.
			Class commandClass = Class.forName(ResourceManager.getInstance().getString("jude.correct_model_for_project_model_command")+"Command");
			CorrectModelCommand command = (CorrectModelCommand)commandClass.newInstance();
			java.lang.reflect.Method m = commandClass.getMethod("setArgumentString", new Class[]{String.class});
			m.invoke(command, new Object[]{Boolean.toString(autoCorrect)});
			callCommand(command);
			// A nonzero end state means the corrector failed, and the chain ends here.
			if (command.getEndState() != 0){
				AppContext.application.endBusy();
				handleFailure();
				return;
			}
		}
		catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		}
		catch (SecurityException e) {
			logger.error("error has occurred.", e);
		}
		catch (NoSuchMethodException e) {
			logger.error("error has occurred.", e);
		}
		catch (IllegalArgumentException e) {
			logger.error("error has occurred.", e);
		}
		catch (IllegalAccessException e) {
			logger.error("error has occurred.", e);
		}
		catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		}
		catch (InstantiationException e) {
			logger.error("error has occurred.", e);
		}


		// Every remaining corrector follows the same pattern: pass the flag as a string, run it
		// through callCommand, and stop at the first nonzero end state. The order of the steps is
		// fixed.
		CorrectModelForUnusedModelCommand unusedModel = new CorrectModelForUnusedModelCommand();
		unusedModel.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(unusedModel);
		if (unusedModel.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}

		CorrectInvalidModelCommand model = new CorrectInvalidModelCommand();
		model.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(model);
		if (model.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}

		CorrectDuplicateIDCommand duplicate = new CorrectDuplicateIDCommand();
		duplicate.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(duplicate);
		if (duplicate.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}

			// This corrector is obtained from ReflectionUtil rather than built directly, but it is
			// run and checked the same way.
			CorrectPresentationCommand presentation = ReflectionUtil.getCorrectPresentationCommand();
			presentation.setArgumentString(Boolean.toString(autoCorrect));
			callCommand(presentation);
			if (presentation.getEndState() != 0){
				AppContext.application.endBusy();
				handleFailure();
				return;
			}

		CorrectActuralArgumentCommand actural = new CorrectActuralArgumentCommand();
		actural.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(actural);
		if (actural.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}

		CorrectTransitionCommand transition = new CorrectTransitionCommand();
		transition.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(transition);
		if (transition.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}
		
		
		CorrectSwimlaneCommand correctSwimlane = new CorrectSwimlaneCommand();
		correctSwimlane.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(correctSwimlane);
		if (correctSwimlane.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}
		
		CorrectTargetScopeCommand correctTargetScope = new CorrectTargetScopeCommand();
		correctTargetScope.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(correctTargetScope);
		if (correctTargetScope.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}
		
		CorrectTypeCommand correctType = new CorrectTypeCommand();
		correctType.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(correctType);
		if (correctType.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}

		CorrectModelForConstraintCommand constraint = new CorrectModelForConstraintCommand();
		constraint.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(constraint);
		if (constraint.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}

		CorrectActivationPresentationCommand activationPresentation = new CorrectActivationPresentationCommand();
		activationPresentation.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(activationPresentation);
		if (activationPresentation.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}

		CorrectNestedActivationCommand nestedActivation = new CorrectNestedActivationCommand();
		nestedActivation.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(nestedActivation);
		if (nestedActivation.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}

		CorrectModelStereotypeCommand correctModelStereotypeCommand = new CorrectModelStereotypeCommand();
		correctModelStereotypeCommand.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(correctModelStereotypeCommand);
		if(correctModelStereotypeCommand.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}
		
		CorrectTailPresentationOrderCommand correctTailPresentationOrderCommand = new CorrectTailPresentationOrderCommand();
		correctTailPresentationOrderCommand.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(correctTailPresentationOrderCommand);
		if(correctTailPresentationOrderCommand.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}
		
		CorrectGuardCommand correctGuardCommand = new CorrectGuardCommand();
		correctGuardCommand.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(correctGuardCommand);
		if(correctGuardCommand.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}
		
		CorrectEffectCommand correctEffectCommand = new CorrectEffectCommand();
		correctEffectCommand.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(correctEffectCommand);
		if(correctEffectCommand.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}
		
		CorrectTriggerCommand correctTriggerCommand = new CorrectTriggerCommand();
		correctTriggerCommand.setArgumentString(Boolean.toString(autoCorrect));
		callCommand(correctTriggerCommand);
		if(correctTriggerCommand.getEndState() != 0){
			AppContext.application.endBusy();
			handleFailure();
			return;
		}

		// The busy indicator ends before the re-check, so the final validation runs without it.
		AppContext.application.endBusy();

		// 修正後のモデルを再検証
		preCommand = ValidationCommands.getModelValidationCommand();
		// A fresh validation command re-checks the corrected model. AppContext.validating is still
		// true here, as set before the chain.
		callCommand(preCommand);
		// If the model is still invalid after every corrector succeeded, it is treated as a
		// failure too.
		if(!preCommand.isValid()){
			handleFailure();
			return;
		}

		// The flag is restored here only on the success path; failure paths restore it inside
		// handleFailure.
		AppContext.validating = previousValidating;		
		MessageDialogs.showMessage("app", 
				"success_correct_model.message", (Object[])null);
	}

	/**
	 * Shared end for every failure after the second confirmation: it restores the validating flag,
	 * shows the failure message, and then runs OpenSupportSiteCommand.
	 */
	private void handleFailure() {
		AppContext.validating = previousValidating;
		MessageDialogs.showMessage("app", "failed_correct_model.message");
		callCommand(new OpenSupportSiteCommand());
	}
}
