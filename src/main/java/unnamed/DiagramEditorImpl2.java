/*
 * Creates use-case model elements in the current project's entity store and returns them as API
 * wrappers: actors, use cases, extension points, extends and includes. Each method follows one
 * path. It rejects null arguments, normalizes or validates the name, and checks that arguments are
 * ModelElementWrapper instances; for extension points and relationships it also checks that they
 * are not read-only. It then runs a creation command against the store and converts the created
 * UML element through ModelElementFactory. Failures become InvalidEditingException with a key such
 * as "noNameError" or "badTransaction". Transaction errors and unexpected exceptions are also
 * shown in a dialog, and the store's transaction is aborted.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActorFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtendCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtensionPointCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.UseCaseModelEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IExtentionPoint;
import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IUseCase;

public class DiagramEditorImpl2 implements UseCaseModelEditor {
	@Override
	public IClass createActor(IPackage parent_, String name_)
		throws InvalidEditingException {
		// Nulls are rejected before any model access, so the name handling and casts below never
		// see a null argument.
		if ((parent_ == null) || (name_ == null)) {
			throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
		}

		name_ = NameValidator.normalizeName(name_, 1);
		checkModelType((IElement) parent_);
		// The store is fetched from the project that is current at call time, and the command
		// below writes into it.
		EntityStore store = ProjectHolder.getCurrentProject().doc;
		CreateActorFromPrjCommand command = null;

		try {
			// The casts assume the argument is a ModelElementWrapper around a UPackage;
			// checkModelType above rejects other element implementations first.
			UPackage parent = (UPackage) ((ModelElementWrapper) parent_).getUmlElement();
			// Runs before the command is built, so anything it throws stops this method before the
			// command touches the store.
			NameValidator.assertUniquePackageElementName(parent, name_);
			command = new CreateActorFromPrjCommand();
			command.setName(name_);
			command.createIn(store, parent);
			IElement element1 = ModelElementFactory.getInstance().toElement((UElement) command.getClassifier());
			return (IClass) element1;
		} catch (UMLSemanticsException sex) {
			// Only the no-name message is told apart. Any other semantics error from this block,
			// whatever its cause, is reported as a duplicate name.
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(
					sex.getMessage())) {
				throw new InvalidEditingException("noNameError",
					"Name of the element should be input.");
			}

			throw new InvalidEditingException("nameDoubleError",
				"An element with the same name already exists.");
		} catch (BadTransactionException be) {
			// Here and in the generic catch below, the failure is shown to the user and the
			// store's transaction is aborted before rethrowing. Only the message of the original
			// exception is carried over, in the generic case, not the exception itself.
			MessageDialogs.showException(be);
			store.abortTransaction();
			throw new InvalidEditingException("badTransaction",
				"Transaction should be set.");
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
			store.abortTransaction();
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
	}

	@Override
	public IUseCase createUseCase(IPackage parent_, String name_)
		throws InvalidEditingException {
		if ((parent_ == null) || (name_ == null)) {
			throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
		}

		name_ = NameValidator.normalizeName(name_, 1);
		checkModelType((IElement) parent_);
		EntityStore store = ProjectHolder.getCurrentProject().doc;
		CreateUseCaseFromPrjCommand command = null;

		try {
			UPackage parent = (UPackage) ((ModelElementWrapper) parent_).getUmlElement();
			// Uniqueness here goes through assertUniqueNestedPackageName instead of the
			// package-element check used for actors. Otherwise the flow matches createActor.
			NameValidator.assertUniqueNestedPackageName(parent, name_);
			command = new CreateUseCaseFromPrjCommand();
			command.setName(name_);
			command.createIn(store, parent);
			IElement element1 = ModelElementFactory.getInstance().toElement((UElement) command.getClassifier());
			return (IUseCase) element1;
		} catch (UMLSemanticsException sex) {
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(
					sex.getMessage())) {
				throw new InvalidEditingException("noNameError",
					"Name of the element should be input.");
			}

			// Same mapping as createActor: any semantics error other than a missing name becomes
			// "nameDoubleError".
			throw new InvalidEditingException("nameDoubleError",
				"An element with the same name already exists.");
		} catch (BadTransactionException be) {
			MessageDialogs.showException(be);
			store.abortTransaction();
			throw new InvalidEditingException("badTransaction",
				"Transaction should be set.");
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
			store.abortTransaction();
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
	}

	@Override
	public IExtentionPoint createExtensionPoint(IUseCase parent_, String name_)
		throws InvalidEditingException {
		if ((parent_ == null) || (name_ == null)) {
			throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
		}

		name_ = NameValidator.normalizeName(name_, 1);
		checkModelType((IElement) parent_);

		// Unlike actor and use-case creation, an extension point is refused on a read-only use
		// case before any command is made.
		if (isTargetReadOnly((IElement) parent_)) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}

		CreateExtensionPointCommand command = new CreateExtensionPointCommand();
		EntityStore store = ProjectHolder.getCurrentProject().doc;
		// Requires parent_ to be a UseCase wrapper. This cast sits outside the try, so a failed
		// cast is not turned into an InvalidEditingException.
		UUseCase parent = (UUseCase) ((UseCase) parent_).getUmlElement();

		try {
			// One command call creates the extension point under the use case with the given name
			// and returns the new UML element for conversion.
			IElement element1 = ModelElementFactory.getInstance().toElement(
					(UElement) command.createExtensionPoint2(store, parent, name_));
			return (IExtentionPoint) element1;
		} catch (UMLSemanticsException sex) {
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(
					sex.getMessage())) {
				throw new InvalidEditingException("noNameError",
					"Name of the element should be input.");
			}

			// Unlike actor and use-case creation, other semantics errors keep their own message
			// here under "hasException".
			throw new InvalidEditingException("hasException", sex.getMessage());
		} catch (BadTransactionException be) {
			MessageDialogs.showException(be);
			store.abortTransaction();
			throw new InvalidEditingException("badTransaction",
				"Transaction should be set.");
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
			store.abortTransaction();
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
	}

	@Override
	public IExtend createExtend(IUseCase source_, IUseCase target_, String name_)
		throws InvalidEditingException {
		if ((source_ == null) || (target_ == null) || (name_ == null)) {
			throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
		}

		// Relationship names go through validateText rather than normalizeName. Both ends must be
		// wrapper instances and writable.
		name_ = NameValidator.validateText(name_, 1);
		checkModelType((IElement) source_);
		checkModelType((IElement) target_);

		// Either end being read-only blocks the edit, so no relationship is made between a
		// writable and a read-only use case.
		if (isTargetReadOnly((IElement) source_) ||
				isTargetReadOnly((IElement) target_)) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}

		EntityStore store = ProjectHolder.getCurrentProject().doc;
		CreateExtendCommand cmd = null;

		try {
			// The subclass gives the command its two use cases through its source and target model
			// overrides. setRelationName is called before createAndInit builds the relation in the
			// store.
			cmd =
					new SourceTargetExtendCommand(this, source_, target_);
			cmd.setRelationName(name_);
			cmd.createAndInit(store);
			// getCreatedElement returns the relation built by createAndInit, which the factory
			// then wraps as an IExtend.
			IElement element1 = ModelElementFactory.getInstance().toElement((UElement) cmd.getCreatedElement());
			return (IExtend) element1;
		} catch (UMLSemanticsException sex) {
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(
					sex.getMessage())) {
				throw new InvalidEditingException("noNameError",
					"Name of the element should be input.");
			}

			throw new InvalidEditingException("hasException", sex.getMessage());
		} catch (BadTransactionException be) {
			MessageDialogs.showException(be);
			store.abortTransaction();
			throw new InvalidEditingException("badTransaction",
				"Transaction should be set.");
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
			store.abortTransaction();
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
	}

	@Override
	public IInclude createInclude(IUseCase source_, IUseCase target_, String name_)
		throws InvalidEditingException {
		if ((source_ == null) || (target_ == null) || (name_ == null)) {
			throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
		}

		name_ = NameValidator.validateText(name_, 1);
		checkModelType((IElement) source_);
		checkModelType((IElement) target_);

		if (isTargetReadOnly((IElement) source_) ||
				isTargetReadOnly((IElement) target_)) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}

		EntityStore store = ProjectHolder.getCurrentProject().doc;
		CreateIncludeCommand cmd = null;

		try {
			cmd =
					new SourceTargetIncludeCommand(this, source_, target_);
			cmd.setRelationName(name_);
			cmd.createAndInit(store);
			IElement element1 = ModelElementFactory.getInstance().toElement((UElement) cmd.getCreatedElement());
			return (IInclude) element1;
		} catch (UMLSemanticsException sex) {
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(
					sex.getMessage())) {
				throw new InvalidEditingException("noNameError",
					"Name of the element should be input.");
			}

			throw new InvalidEditingException("hasException", sex.getMessage());
		} catch (BadTransactionException be) {
			MessageDialogs.showException(be);
			store.abortTransaction();
			throw new InvalidEditingException("badTransaction",
				"Transaction should be set.");
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
			store.abortTransaction();
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
	}

	/**
	 * Any IElement that is not a ModelElementWrapper is rejected; null passes, since instanceof
	 * is false for null.
	 */
	private void checkModelType(IElement model_) throws InvalidEditingException {
		if ((model_ instanceof IElement) &&
				!(model_ instanceof ModelElementWrapper)) {
			throw new InvalidEditingException("illegalModelType",
				"Please check the model type.");
		}
	}

	/**
	 * Returns the element's own isReadOnly answer. target_ must not be null, which every caller
	 * ensures with its earlier null check.
	 */
	private boolean isTargetReadOnly(IElement target_) {
		if (!target_.isReadOnly()) {
			return false;
		}

		return true;
	}
}
