/*
 * Converts selected elements into UML classifiers inside one document transaction; the argument
 * string picks the kind (class, interface, actor or use case). execute gets the selection from
 * selectedElements and shows the dialog from createDialog. For each chosen object that
 * isConvertible accepts, it creates a classifier in the namespace picked in the dialog and links
 * it back to its source by hyperlink. A topic presentation is named from its text through
 * classifierForPresentation and findClassifier. Any other model element uses its own name through
 * classifierForElement. Subclasses decide what is selected, what may convert and which dialog
 * appears.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

/**
 * UMLモデルへの変換処理の基底です。
 */
abstract public class ConvertToUMLCommand extends AbstractCommand {
    /**
     * Sets the kind of classifier to create and is compared exactly with "Class", "Interface",
     * "Actor" or "UseCase"; any other value creates nothing.
     */
    protected String argumentString;

    @Override
    public void setArgumentString(String argument) {
        // A null argument is ignored, so any value set earlier stays.
        if (argument != null) {
            argumentString = argument;
        }
    }

    /**
     * 変換を実行します。
     */
    @Override
    public void execute() {
		// This outer try shows every exception that escapes, including those rethrown after the
		// transaction is aborted.
		try {

	        EntityStore doc = ProjectHolder.getCurrentProject().doc;
	        Object[] elements = selectedElements();
	
	        // This return comes before the transaction begins, so there is nothing to abort.
	        if (elements == null || elements.length == 0) {
	            return;
	        }
	
	        try {
	            doc.beginTransaction();
	
	            JFrame mainFrame =
	                (JFrame) ((FrameProvider) AppContext.application.getMainView().getComponent())
	                        .getComponent();
	
	            ConversionDialog dialog = createDialog(elements, mainFrame);
	            dialog.setLocationRelativeTo(mainFrame);
	            dialog.setVisible(true);
	
	            // Conversion happens only when the dialog reports result 1; otherwise the
	            // transaction ends with nothing converted.
	            if (dialog.getResult() == 1) {
	                List selectedList = dialog.getSelectedObjects();
	                for (int i = 0; i < selectedList.size(); i++) {
	                    Object element = selectedList.get(i);
	                    // Objects the subclass rejects are skipped without a message.
	                    if (!isConvertible(element)) {
	                        continue;
	                    }
	                    IExObservable predecessor = (IExObservable) element;
	                    if (predecessor instanceof IMMTopicPresentation) {
	                        UNamespace namespace =
	                            JomtUtilities.getNamespace(
	                                dialog,
	                                (IMMTopicPresentation) predecessor);
	                        UClassifier classifier =
	                            classifierForPresentation(
	                                (IMMTopicPresentation) predecessor,
	                                namespace);
	                        // No hyperlink is made when no classifier came back, for example when
	                        // the argument string names no known kind.
	                        if (classifier != null) {
	                            JomtUtilities.setHyperlinkRelation(
	                                dialog,
	                                (IMMTopicPresentation) predecessor,
	                                classifier);
	                        }
	                    } else {
	                        UNamespace namespace =
	                            JomtUtilities.getNamespace(
	                                dialog,
	                                (UModelElement) predecessor);
	                        UClassifier classifier =
	                            classifierForElement(
	                                (UModelElement) predecessor,
	                                namespace);
	                        if (classifier != null) {
	                            JomtUtilities.setHyperlinkRelation(
	                                dialog,
	                                (UModelElement) predecessor,
	                                classifier);
	                        }
	                    }
	                }
	            }
	
	            doc.endTransaction();
	
	        } catch (UMLSemanticsException ex1) {
	            doc.abortTransaction();
	            MessageDialogs.showError(
	                "uml",
	                "classifier_unique_name_error.message");
	        } catch (BadTransactionException ex2) {
	            // The error is shown first, then the transaction is aborted.
	            MessageDialogs.showException(ex2);
	            doc.abortTransaction();
	        } catch (Exception ex3) {
	            // Any other failure aborts the transaction and is rethrown to the outer handler,
	            // which shows it.
	            doc.abortTransaction();
	            throw ex3;
	        }
		} catch (Exception ex0) {
			MessageDialogs.showException(ex0);
		}
    }

    /**
     * 変換対象かどうかを判定します。 サブクラスは、変換可能となるエレメントを適切に判定してください。
     * 
     * @param obj
     *            オブジェクト
     * @return 変換対象ならtrue
     */
    abstract protected boolean isConvertible(Object obj);

    /**
     * モデル要素の名前から分類子を生成します。
     * 
     * @return 生成された分類子。種別が対象外の場合はnull
     */
    private UClassifier classifierForElement(UModelElement model_element, UNamespace namespace) {
        // Picks the factory from argumentString. For example, "Actor" with an element named
        // "Customer" creates an actor named "Customer" in namespace.
        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
        UClassifier classifier = null;
        String element_name = model_element.getNameString();

        if (argumentString.equals("Class")) {
        	classifier = ClassifierFactory.createClass(
                    doc,
                    namespace,
                    element_name);
        }
        else if (argumentString.equals("Interface")) {
        	classifier = ClassifierFactory.createInterface(doc, namespace, element_name);
        }
        else if (argumentString.equals("Actor")) {
        	classifier = ClassifierFactory.createActor(
                    doc,
                    namespace,
                    element_name);
        }
        else if (argumentString.equals("UseCase")) {
        	classifier = ClassifierFactory.createUseCase(
                    doc,
                    namespace,
                    element_name);
        }
        else {
			// An unknown kind returns here, before any well-formedness check or flag change.
			return null;
		}
        
        namespace.ensureWellFormed();
        // Both the namespace and the new classifier are checked, then the project-tree flag is
        // cleared.
        classifier.ensureWellFormed();
        JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.setIsFromPrjTree(false);
        return classifier;
    }

    /**
     * プレゼンテーションのテキストから分類子を生成します。
     * 
     * @param presentation
     *            変換元のプレゼンテーション
     * @param namespace
     *            生成先の名前空間。nullの場合は図の名前空間
     * @return 生成された分類子
     */
    protected UClassifier classifierForPresentation(
        IUPresentation presentation,
        UNamespace namespace) {
        // When namespace is null, the namespace of the presentation's diagram is used.
        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
        UClassifier classifier = null;
        String entityName = "";
        if (namespace == null) {
            namespace = presentation.getDiagram().getNamespace();
        }

        // Only a topic presentation supplies a name; for any other presentation, entityName keeps
        // its starting value.
        if (presentation instanceof IMMTopicPresentation) {
            entityName = ((IMMTopicPresentation) presentation).getText();
        }

        classifier = findClassifier(namespace, doc, entityName);
        // A null result skips the checks and the flag update.
        if (classifier == null) {
            return null;
        }
        namespace.ensureWellFormed();
        classifier.ensureWellFormed();
        JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.setIsFromPrjTree(false);
        return classifier;
    }
    
    /**
     * Uses the same dispatch by kind as classifierForElement but returns the factory result
     * directly. Interfaces go through findInterface so that a subclass can override how they are
     * obtained.
     */
    protected UClassifier findClassifier(UNamespace namespace, EntityStore doc, String entityName) {
        if (argumentString.equals("Class")) {
            return ClassifierFactory.createClass(
                    doc,
                    namespace,
                    entityName);
        }
        else if (argumentString.equals("Interface")) {
        	return findInterface(doc, namespace, entityName);
        }
        else if (argumentString.equals("Actor")) {
            return ClassifierFactory.createActor(
                    doc,
                    namespace,
                    entityName);
        }
        else if (argumentString.equals("UseCase")) {
        	return ClassifierFactory.createUseCase(
                    doc,
                    namespace,
                    entityName);
        }
        return null;
    }
    
    /**
     * By default a new interface with the given name is always created.
     */
    protected UClassifier findInterface(EntityStore doc, UNamespace namespace, String entityName) {
    	return ClassifierFactory.createInterface(doc, namespace, entityName);
    }
    
    /**
     * 
     * @return 選択されたエレメント
     */
    abstract protected Object[] selectedElements();

    /**
     * 
     * @param elements
     *            選択されたエレメント
     * @return 変換実行時に用いるモデル要素の集合
     */
    protected Set collectTopics(Object[] elements) {
        // Builds the set offered in the dialog. Only PresentationHolder entries count, and
        // repeated entries collapse because the result is a set.
        Set topics = new HashSet();
        for (int i = 0; i < elements.length; i++) {
            if (!(elements[i] instanceof PresentationHolder)) {
                continue;
            }
            IUPresentation present =
                ((PresentationHolder) elements[i]).getPresentation();
            UElement element = ((PresentationHolder) elements[i]).getElement();
            // A topic presentation is taken before its element; otherwise the element is kept only
            // when it is a state vertex.
            if (present instanceof IMMTopicPresentation) {
                topics.add(present);
            } else if (element instanceof UStateVertex) {
                topics.add(element);
            }
        }
        return topics;
    }

    /**
     * @param elements
     *            選択されたエレメント
     * @param mainFrame
     *            親となるフレーム
     * @return ConversionDialog
     */
    abstract protected ConversionDialog createDialog(
        Object[] elements,
        JFrame mainFrame);
}
