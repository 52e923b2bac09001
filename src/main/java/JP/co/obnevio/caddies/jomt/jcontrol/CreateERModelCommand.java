/*
 * Builds a project's ER model tree. It creates an ER model tagged as such, then a domain model and
 * a data type model under it, each filled with classifiers read from the current ER domain and
 * data type templates, and finally a default schema. execute wraps this in the document's
 * transaction and stops silently when there is no project, no document, or an ER model already
 * exists; createSchemaFromModel does the same under a given parent and name, without a
 * transaction. The helpers share the erModel field, so createErModelWithName must run before
 * anything that builds submodels or the schema.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.er.ERDomainProperty;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
ERモデルを生成するコマンドです。
*/
public class CreateERModelCommand extends AbstractCommand{

	/** ERモデル */
	private UModel erModel;

	/**
	 * Create ERModelCommandの実行
	 */
	public void execute() {
        // Each missing precondition below ends the command without any dialog.
        Project project =
			AppContext.ProjectHolder.getCurrentProject();
		if(project == null) {
			return;
		}
        EntityStore doc =
			project.doc;
		if(doc == null){
			return;
		}
		// ERモデルが既にある場合は生成しません。
		if(ModelAccess.getERModel() != null){
			return;
		}
		try {
			try {
				// The transaction is begun and ended only when the inherited useTransaction flag
				// is set.
				if(useTransaction)
					doc.beginTransaction();
				// createErModel also stores the new model in the erModel field, which
				// createDomainAndDataTypeModels reads, so these two calls must stay in this order.
				erModel = createErModel();
				createDomainAndDataTypeModels();
				
				// The schema command targets the new ER model, is flagged as the default schema,
				// and runs through callCommand.
				CreateSchemaFromPrjCommand command =
					new CreateSchemaFromPrjCommand();
				command.setDefaultSchema(true);
				command.setModel(erModel);
				callCommand(command);
				if(useTransaction)
					doc.endTransaction();
			} catch (UMLSemanticsException e) {
					// Semantic errors, such as a name the model rejects, are shown with their
					// message text and roll back every model created so far.
					MessageDialogs.showError("uml", e.getMessage());
					doc.abortTransaction();
			} catch (BadTransactionException bte) {
				MessageDialogs.showException(bte);
				doc.abortTransaction();
			} catch (Exception e) {
				// Any other failure rolls back first and is then passed to the outer handler,
				// which shows it as an exception dialog.
				doc.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

	/**
	 * ERモデルを生成します。
	 * @return ERモデル
	 */
	private UModel createErModel(){
		// A null parent and name select the project model and the resource label, and true makes a
		// rejected name retry with numbered names.
		return createErModelWithName(null, null, true);
	}
	
	/**
	 * Unlike execute, this uses the given parent and name and does not retry a rejected name, so a
	 * UMLSemanticsException reaches the caller. It opens no transaction and builds the schema
	 * directly with createSchema on the current document. Returns the model stored in the erModel
	 * field.
	 */
	public UModel createSchemaFromModel(UModel uModel, String string){
		createErModelWithName(uModel, string, false);
		createDomainAndDataTypeModels();
		JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
		CreateSchemaFromPrjCommand command =
					new CreateSchemaFromPrjCommand();
		command.setDefaultSchema(true);
		command.createSchema(doc, this.erModel);
		return this.erModel;
	}
	
	/**
	 * Both submodels are created under the erModel field, so it must already be set; the domain
	 * model is filled before the data type model is created.
	 */
	private void createDomainAndDataTypeModels(){
		UModel domainModel = createDomainModel(erModel);
		createDomains(domainModel);
		UModel datatypeModel = createDataTypeModel(erModel);
		createDataTypes(datatypeModel);
	}
	
	/**
	 * ERモデルを生成します。
	 * @return ERモデル
	 * @param superModel 
	 * 				ERモデルをどのモデルの下に作るかを指定します。
	 * 				これがnullの時にはデフォルトのモデルの下に作ります。
	 */
	private UModel createErModelWithName(UModel superModel, String modelName, boolean retry) {
		// ERモデルを生成します。
        JomtEntityStore
			doc = AppContext.ProjectHolder.getCurrentProject().doc;
		// A null superModel falls back to the project model.
		UModel parentModel = superModel != null ? superModel : ModelAccess.getProjectModel();
        SimpleModel erModel = new SimpleModel(doc);
		// The field is set before naming, so it refers to the new model even when a later
		// well-formedness check throws.
		this.erModel = erModel.createModel(parentModel);
		// The tagged value jude.er.model=true marks this model as an ER model.
		erModel.setTaggedValue("jude.er.model", "true");

		String aliasModelName = modelName != null
								? modelName
								: ResourceManager.getInstance().getString("uml.ermodel.label");
		// With retry, each rejected name is replaced by the label plus the next project counter
		// value and checked again, looping until both models are well formed. A modelName passed
		// in is tried only once before numbered label names take over.
		if(retry){
			while(true){
				try{
					erModel.setName(aliasModelName);
					this.erModel.ensureWellFormed();
					parentModel.ensureWellFormed();
					break; // while
				} catch(UMLSemanticsException e){
					// For a label L with erModelNum at 2, the next attempt is L2 and the counter
					// moves to 3.
					aliasModelName = nextErModelName();
				}
			}
		} else {
			erModel.setName(aliasModelName);
			this.erModel.ensureWellFormed();
			parentModel.ensureWellFormed();
		}
		return this.erModel;
	}

	private UModel createDataTypeModel(UModel erModel){
		// データ型モデルを生成します。
        JomtEntityStore
			doc = AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleModel datatypeModel = new SimpleModel(doc);
        // The data type model is a child of the given ER model and is tagged
        // jude.er.datatype.model=true.
        UModel dataTypeModel = datatypeModel.createModel(erModel);
		datatypeModel.setTaggedValue("jude.er.datatype.model", "true");
        String dataTypeModelName =
			ResourceManager.getInstance().getString("uml.er_datatype_model.label");
		// Unlike the ER and domain models, no numbered name is tried here, and the model is
		// returned even when the check fails.
		try{
			datatypeModel.setName(dataTypeModelName);
			dataTypeModel.ensureWellFormed();
			erModel.ensureWellFormed();
		} catch(UMLSemanticsException e){
			// 名前のエラーは無視します
		}
		return dataTypeModel;
	}

	private UModel createDomainModel(UModel erModel){
		// ドメインモデルを生成します。
        JomtEntityStore
			doc = AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleModel domainModel = new SimpleModel(doc);
        UModel domainUModel = domainModel.createModel(erModel);
		// Tagged jude.er.domain.model=true so the domain model can be told apart from its sibling
		// data type model.
		domainModel.setTaggedValue("jude.er.domain.model", "true");
        String domainModelName =
			ResourceManager.getInstance().getString("uml.domain_model.label");
		// Same retry loop as the ER model: each rejected name is replaced by the domain label plus
		// the next erDomainNum value.
		while(true){
			try{
				domainModel.setName(domainModelName);
				domainUModel.ensureWellFormed();
				erModel.ensureWellFormed();
				break; // while
			} catch(UMLSemanticsException e){
				domainModelName = nextDomainModelName();
			}
		}
		return domainUModel;
	}
	
	/**
	 * 次に使うべきERモデル名を返します。
	 */
	private String nextErModelName(){
		String retName = ResourceManager.getInstance().getString("uml.ermodel.label");
		Project project = AppContext.ProjectHolder.getCurrentProject();
		// Post-increment appends the current value and advances the project counter, so every call
		// yields a new suffix; for a label L and erModelNum 1 this returns L1 and leaves the
		// counter at 2.
		int modelNum = project.erModelNum++;
		retName += modelNum;
		return retName;
	}
	
	/**
	 * 次に使うべきドメインモデル名を返します
	 */
	private String nextDomainModelName(){
		String retName = ResourceManager.getInstance().getString("uml.domain_model.label");
		Project project = AppContext.ProjectHolder.getCurrentProject();
		// Works like nextErModelName but uses its own counter, erDomainNum, so ER and domain
		// suffixes advance independently.
		int modelNum = project.erDomainNum ++;
		retName += modelNum;
		return retName;
	}

	/**
	 * ドメインを生成します
	 */
	private void createDomains(UModel domainModel) {
		// Each item of the active domain template becomes one classifier under the domain model.
		// The classifier carries the item's id, type, length and precision, default value,
		// explanation, and a not-null constraint when the item asks for one.
		ERDomainProperty prop = ERDomainProperty.getInstance();
		String templateName = prop.getTemplateName();
		String[] ids = prop.getDataTypeItems(templateName);
		for(int i = 0; i < ids.length; i ++) {
			String id = prop.getId(ids[i]);
			String name = prop.getLabel(ids[i]);
			String type = prop.getType(ids[i]);
			String lnp = prop.getLengthAndPrecision(ids[i]);
			String len = prop.getDomainDefaultValue(ids[i]);
			boolean notNull = prop.getNotNull(ids[i]);
			String exp = prop.getExplanation(ids[i]);
			UClassifier domainClassifier =
				createDataTypeClassifier(name, ids[i], domainModel);
						
			// タグ付き値の設定
			SimpleClassifier simpleDClassifier =
				(SimpleClassifier) SimpleUmlUtil.getSimpleUml(domainClassifier);
			domainClassifier.setId(id);
			simpleDClassifier.setERDomainType(type);
			simpleDClassifier.setERDomainLengthAndPrecision(lnp);
			simpleDClassifier.setERDefaultLength(len);
			if(notNull){
				simpleDClassifier.addNotNullConstraint();
			}
			simpleDClassifier.setDefinition(exp);
		}
	}
	
	/**
	 * データ型を生成します
	 */
	private void createDataTypes(UModel datatypeModel) {
		// Each item of the active data type template becomes one classifier under the data type
		// model, carrying its length, precision, default length, default value and explanation.
		ERDataTypeProperty prop = ERDataTypeProperty.getInstance();
		String templateName = prop.getTemplateName();
		String ids[] = prop.getDataTypeItems(templateName);
		for(int i = 0; i < ids.length; i ++) {
			String label = prop.getLabel(ids[i]);
			String length = prop.getLength(ids[i]);
			String prec = prop.getPrecision(ids[i]);
			String len = prop.getDefaultLength(ids[i]);
			String definition = prop.getExplanation(ids[i]);
			String dflt = prop.getDefault(ids[i]);
			UClassifier dataTypeClassifier =
				createDomainClassifier(label, datatypeModel);

			// タグ付き値の設定
			SimpleClassifier simpleDClassifier =
				(SimpleClassifier) SimpleUmlUtil.getSimpleUml(dataTypeClassifier);
			simpleDClassifier.setERDataTypeLength(length);
			simpleDClassifier.setERDataTypePrcision(prec);
			simpleDClassifier.setERDefaultLength(len);
			simpleDClassifier.setERDefault(dflt);
			simpleDClassifier.setDefinition(definition);
		}
	}
	
	/**
	 * 指定モデルの下にクラス素子を生成します
	 * @param domainName 名前
	 * @return クラス素子
	 */
	private UClassifier createDomainClassifier(String domainName,
											   UModel domainModel) {
		// Builds the classifier in the current project's document under the given model, with the
		// given name.
		return ClassifierFactory.createDataType(
			AppContext.ProjectHolder.getCurrentProject().doc,
			domainModel, domainName);
	}

	private UClassifier createDataTypeClassifier(String dataTypeName,
											   	 String dataType,
											   	 UModel dataTypeModel) {
		return ClassifierFactory.createDomain(
			AppContext.ProjectHolder.getCurrentProject().doc,
			dataTypeModel, dataTypeName);
	}

	/**
	 * 生成したモデルを返します
	 */
	public UModel getErModel(){
		// Null until one of the creation paths has run.
		return erModel;
	}

}
