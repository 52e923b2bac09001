/*
 * Creates one ER data type classifier inside a single transaction on the current project's entity
 * store. Callers set the name, length, precision, default length, definition and optional model
 * through the setters before calling execute. execute opens the transaction and hands the store to
 * SimpleUmlUtil. createDataType then chooses the namespace, builds the classifier, copies the
 * stored properties onto it, and checks both the namespace and the classifier for well-formedness.
 * Any exception aborts the whole transaction. getDataType returns the classifier built by the last
 * createDataType call.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * ERデータタイプを作成させるコマンドです。
 *
 */
public class CreateERDataTypeCommand extends unnamed.AbstractCommand {

    /**
	 * コンストラクタです。
	 */
	public CreateERDataTypeCommand() {}

	/**
	 * Passed unchanged to ClassifierFactory.createDataType as the new classifier's name.
	 */
	protected String name = null;
    private UClassifier dataType = null;
    /**
     * Length and precision start as ERUtilities.OPTIONAL, and default length and definition start
     * as empty strings, so applyProperties always has a non-null value to write when no setter was
     * called.
     */
    private String length = ERUtilities.OPTIONAL;
    private String precision = ERUtilities.OPTIONAL;
    private String defaultLength = "";
    private String definition = "";
    /**
     * When this is null, getTargetNamespace falls back to ModelAccess.getERDatatypeModel() instead
     * of the given model's ER data type namespace.
     */
    private UModel model;

    @Override
    public void execute() {
		// Does nothing when the current project has no entity store; no transaction is opened.
		EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
		if( null == doc ) return;

        try {
			doc.beginTransaction();
			// The store is given to SimpleUmlUtil before any element is built, because
			// applyProperties later gets the classifier's wrapper through
			// SimpleUmlUtil.getSimpleUml.
			SimpleUmlUtil.setEntityStore( doc );

            //ERデータタイプ作成
            createDataType( doc );

			doc.endTransaction();
		} catch ( UMLSemanticsException e ) {
			// A semantics failure aborts silently, without a dialog, unlike the other exception
			// types.
			doc.abortTransaction();
		} catch ( BadTransactionException e ) {
			MessageDialogs.showException( e );
			doc.abortTransaction();
		} catch ( ERException e ) {
			// ER errors are shown under the "er" message category with the exception's own
			// message.
			MessageDialogs.showErrorMessage( "er", e.getMessage() );
			doc.abortTransaction();
		} catch ( Exception e ) {
			doc.abortTransaction();
			MessageDialogs.showException( e );
		} finally {
		}
    }

    /**
     * ERデータタイプを作成します。
     *
	 * @param doc EntityStore
     */
	public void createDataType(EntityStore doc) {
        //ERデータタイプを配置するネームスペースを決定します。
        UNamespace namespace = getTargetNamespace();

        //ERデータタイプ作成
        dataType = createClassifier(doc, namespace);

        // プロパティを設定する
        applyProperties();

        //ネームスペースとERデータタイプが整形式か検査します。
        namespace.ensureWellFormed();
        // These checks run after the properties are applied, so a failure here throws out of
        // execute's try block and rolls back the classifier's creation as well.
        dataType.ensureWellFormed();
    }

    private UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return ClassifierFactory.createDataType(doc, namespace, name);
    }

    /**
	 * ERデータタイプを配置するネームスペースを決定して返します。
     *
     * @return ERデータタイプを配置するネームスペース
     */
    protected UNamespace getTargetNamespace() {
        // An explicit model wins; otherwise the project-wide ER data type model is used.
        return (null != model)
        	? ClassifierTypes.getERDatatype(model)
        	: ModelAccess.getERDatatypeModel();
    }

    /**
     * ERデータタイプの名前を設定します。
     *
     * @param name ERデータタイプの名前
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * ERデータタイプを取得します。
     */
    public UClassifier getDataType() {
        return this.dataType;
    }

    /**
     * ERデータタイプのプロパティを設定します。
     */
    private void applyProperties() {
		SimpleClassifier simpleUml =
			(SimpleClassifier) SimpleUmlUtil.getSimpleUml(dataType);
        // The wrapper's name is copied back from the classifier's own name string as
        // ClassifierFactory set it.
        simpleUml.setName(dataType.getNameString());
        simpleUml.setERDataTypeLength(length);
        simpleUml.setERDataTypePrcision(precision);
        simpleUml.setERDefaultLength(defaultLength);
        simpleUml.setDefinition(definition);
    }

    /**
     * ERデータタイプのデフォルト長を設定します。
     *
     * @param defaultLength ERデータタイプのデフォルト長
     */
    public void setDefaultLength(String defaultLength) {
        this.defaultLength = defaultLength;
    }

    /**
     * ERデータタイプの定義を設定します。
     *
     * @param definition ERデータタイプの定義
     */
    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * ERデータタイプの長さの設定を設定します。
     *
     * @param length ERデータタイプの長さの設定
     */
    public void setLength(String length) {
        this.length = length;
    }

    /**
     * ERデータタイプの精度の設定を設定します。
     *
     * @param precision ERデータタイプの精度の設定
     */
    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public void setModel(UModel model) {
		this.model = model;
	}

}
