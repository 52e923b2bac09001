/*
 * Builds a many-to-many relationship command that holds the source and target API entities. It
 * turns them into internal ER entities through the editor's `getUElement` only when the command
 * requests its source or target. If the editor resolves an entity to anything other than an
 * `EREntity`, the cast fails at that request.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMultiToMultiERRelationshipCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.model.IEREntity;

/**
 * 多対多のリレーションシップで接続するクラスです。
 */
class MultiToMultiERRelationshipCommandImpl extends
		CreateMultiToMultiERRelationshipCommand {

	final IEREntity fromEntity;

	final IEREntity toEntity;

	final AstahERModelEditor converter;

	/**
	 * コンストラクタ
	 * @param converter Converter
	 * @param fromEntity リレーションシップの接続元のEntity
	 * @param toEntity リレーションシップの接続先のEntity
	 */
	MultiToMultiERRelationshipCommandImpl(AstahERModelEditor converter,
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
