/*
 * Creates a part from the classifier selected in the project view. execute reads the selection
 * through getSelectedClassifier, and SimpleAssociationEnd.createPart builds the part inside one
 * transaction, leaving the result in associationEnd. Nothing happens without a selected classifier
 * or a project store, and failures are shown and aborted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
 * プロジェクトビューで選択された分類子から部品を作成するClass
 * 
 */
public class CreatePropertyWithAssociationFromPrjCommand extends AbstractCommand
{
    /**
     * 新しく作成されたモデル
     */
    protected UAssociationEnd associationEnd = null;

    /**
     * 
     * コンストラクタです。
     * 
     * 
     */
    public CreatePropertyWithAssociationFromPrjCommand()
    {
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute()
    {

        EntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        if ((getSelectedClassifier() == null) || (entityStore == null))
        {

            return;
        }

        try
        {

            // The transaction is begun unconditionally; there is no useTransaction check here.
            entityStore.beginTransaction();
            SimpleAssociationEnd wae = new SimpleAssociationEnd(entityStore);
            // associationEnd keeps the new part for callers that read it after execute; it keeps
            // its previous value when creation fails.
            associationEnd = wae.createPart(getSelectedClassifier());
            entityStore.endTransaction();

        }
        catch (UMLSemanticsException umlex)
        {
            // Semantic errors show only their message text under the "uml" key, and then the
            // transaction is aborted.
            MessageDialogs.showMessage("uml", umlex.getMessage());
            entityStore.abortTransaction();
        }
        catch (BadTransactionException bex)
        {
            MessageDialogs.showException(bex);
            entityStore.abortTransaction();
        }
    }

    /**
     * 選択している分類子を取得するメソッドです。
     * 
     * @return 選択された分類子
     */
    protected UClassifier getSelectedClassifier()
    {
        UModelElement element = AppContext.application.getSelectedModelElementFromProjectView();

        if (element == null)
        {
            return null;
        }

        // A selected element that is not a classifier counts as no selection.
        if (element instanceof UClassifier)
        {
            return (UClassifier) element;
        }

        return null;
    }
}
