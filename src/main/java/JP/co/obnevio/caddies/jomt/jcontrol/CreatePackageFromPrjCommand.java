/*
 * Creates a new package inside the package currently selected in the project view, in one
 * transaction. execute loads the selection when none is set, ends quietly unless it is a UPackage,
 * and calls createPackageIn with a generated name. A UMLSemanticsException rolls back and retries,
 * up to 100 times, and other failures show a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 *
 * プロジェクトからのパッケージ生成コマンドです。
 *
 */
public class CreatePackageFromPrjCommand extends AbstractCommand{

	/**
	 *
	 * 選択モデル要素です。
	 */
	protected UModelElement selectedElement;

	/**
	 *
	 * 生成パッケージです。
	 *
	 */
	protected UPackage createdPackage;

	/**
	 *
	 * コンストラクタです。
	 *
	 */
	public CreatePackageFromPrjCommand(){
	}

	public UPackage getCreatedPackage(){
		return createdPackage;
	}

	/**
	 *
	 * 選択したモデル要素からパッケージ生成を行います。
	 *
	 */
	@Override
	public void execute(){
		EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
		int retry = 100;
		while (retry-- > 0){
			try{

				if(selectedElement == null){
					loadSelectedElement();
				}

				if(needsSelection()) return;

				UPackage owner = (UPackage)selectedElement;

				try{
					// Unlike CreatePackageCommand, this command uses the transaction regardless of
					// useTransaction.
					doc.beginTransaction();

					createPackageIn(doc, owner, null);

					JomtUtilities.compareStereotypeAndsetTagValue(createdPackage);

					// The from-project-tree flag is on only while the commit runs; the
					// BadTransactionException handler resets it too, covering a failure during the
					// commit.
					AppContext.application.setIsFromPrjTree(true);
					doc.endTransaction();
					AppContext.application.setIsFromPrjTree(false);

					return;
				}
				catch(UMLSemanticsException uMLSemanticsException){
					// Rolls back; the loop then retries with the same selection.
					doc.abortTransaction();

				}
				catch(BadTransactionException badTransactionException){
					MessageDialogs.showException(badTransactionException);

					doc.abortTransaction();
					AppContext.application.setIsFromPrjTree(false);
					return;

				}
				catch(Exception e){
					doc.abortTransaction();
					// Rethrown to the catch inside the loop, which shows it and ends the
					// command.
					throw e;
				}

			}
			catch(Exception e){
				MessageDialogs.showException(e);
				return;
			}
		}
	}


	public void createPackageIn( EntityStore em, UPackage owner, String name ){

		SimplePackage sp = new SimplePackage(em);
		createdPackage = sp.createPackage(owner);
		// A null name is replaced by the uml.package.label resource plus packageNum, which is then
		// incremented.
		if(name == null){
			name = ResourceManager.getInstance().getString("uml.package.label")
					+ AppContext.ProjectHolder.getCurrentProject().packageNum++;
		}
		sp.setName(name);

		owner.ensureWellFormed();
		createdPackage.ensureWellFormed();

		JomtUtilities.compareStereotypeAndsetTagValue(createdPackage);

	}


	protected boolean needsSelection(){
		// True, meaning execute should stop, when nothing is selected or the selection is not a
		// package.
		return ((selectedElement == null ||
				 (selectedElement instanceof UPackage) == false)
				 ? true : false);
	}


	protected void loadSelectedElement(){
		selectedElement = AppContext.application
							.getSelectedModelElementFromProjectView();		
	}

}
