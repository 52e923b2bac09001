/*
 * Builds a non-identifying relationship command from two API entities and the editor that converts
 * them. The source and target are resolved through `getUElement` and cast to `EREntity` each time
 * the command asks for them.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNonIdentifyingERRelationshipCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.model.IEREntity;

/**
 * The fields are final and set once in the constructor, so a command instance always links the
 * same pair of entities.
 */
class NonIdentifyingERRelationshipAltCommand extends
		CreateNonIdentifyingERRelationshipCommand {

	final IEREntity fromEntity;

	final IEREntity toEntity;

	final AstahERModelEditor converter;

	NonIdentifyingERRelationshipAltCommand(AstahERModelEditor converter,
			IEREntity fromEntity, IEREntity toEntity) {
		this.converter = converter;
		this.fromEntity = fromEntity;
		this.toEntity = toEntity;
	}

	@Override
	public UModelElement getSourceModel() {
		return (EREntity) converter.getUElement(fromEntity);
	}

	@Override
	public UModelElement getTargetModel() {
		return (EREntity) converter.getUElement(toEntity);
	}

}
