/*
 * Sets or clears the discriminator attribute of the ER subtype relationship selected first in the
 * diagram view. The argument names the attribute by its position in the supertype's structural
 * features. That position is resolved to an ERAttribute before any transaction opens. Inside one
 * transaction the attribute is written to the relationship's simple wrapper: for every
 * presentation in the shared group when the selection is shared, or for the selection alone
 * otherwise.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.AbstractCommand;

/**
 * サブタイプの判別属性を設定するコマンドクラス。<br>
 *
 *
 */
public class SetDiscriminatorAttributeCommand extends AbstractCommand {

	/**
	 * 判別属性の識別子
	 */
	protected String attributeSpec = null;

    public SetDiscriminatorAttributeCommand() {
    }

    /**
     * パラメータ textValue を設定します：<br>
     *  パラメータ表現：識別子
     *
     * @param textValue String
     */
    @Override
    public void setArgumentString(String textValue){
    	attributeSpec = textValue;
    }

    @Override
    public void execute(){
        try{
            EntityStore g =
                AppContext.ProjectHolder.getCurrentProject().doc;

            if(g==null)return;

            IUPresentation p = getSelectedPresentation();

            // A missing selection, or one that is not a subtype relationship, ends the command
            // with no transaction opened.
            if(!(p instanceof IERSubtypeRelationshipPresentation)){
                return;
            }
            IERSubtypeRelationshipPresentation presentation = (IERSubtypeRelationshipPresentation)p;
            ERAttribute newAttribute = getDiscriminatorAttribute(presentation);

            try{
                g.beginTransaction();

                if(presentation.isShared()){

                    List sharedPresentations = presentation.getSharedGroup().getSharedPresentations();
                    // Every presentation in the shared group is given the same attribute within
                    // this one transaction.
                    for(int i = 0; i < sharedPresentations.size(); i++){
                        applyDiscriminator(newAttribute, (IERSubtypeRelationshipPresentation)sharedPresentations.get(i));
                    }
                }else{
                    applyDiscriminator(newAttribute, presentation);
                }

                g.endTransaction();
            }catch(UMLSemanticsException e){
                // Semantic errors are rolled back silently, transaction errors are shown and then
                // rolled back, and anything else is rolled back and rethrown to the outer catch,
                // which shows it.
                g.abortTransaction();
            } catch(BadTransactionException e){
                MessageDialogs.showException(e);
                g.abortTransaction();
            }
            catch(Exception e){
                g.abortTransaction();
                throw e;
            }
        }catch(Exception e){
            MessageDialogs.showException(e);
        }
    }

    private IUPresentation getSelectedPresentation(){
        DiagramView diagram = AppContext.application.getDiagramView();

        if(diagram==null)return null;

        Object[] selected = diagram.getSelectedModels();
        if(selected==null||selected.length==0)return null;

        // The first selected item is cast to PresentationHolder directly, so any other item type
        // raises a ClassCastException, which execute's outer catch reports.
        PresentationHolder p = (PresentationHolder)selected[0];
        return p.getPresentation();
    }

    private ERAttribute getDiscriminatorAttribute(IERSubtypeRelationshipPresentation presentation){

        ERAttribute attribute = null;

        // The index is one-based: attribute0 gives 0 and clears the discriminator, while
        // attribute3 gives 3 and picks the supertype's third structural feature, at list position
        // 2.
        int index = parseIndex(attributeSpec,"attribute");

        if (index == 0){

        	attribute = null;

        }else{

        	ERSubtypeRelationship relation =
        		(ERSubtypeRelationship)presentation.getModel();
        	EREntity supertype = (EREntity)relation.getSupertype();

        	// An index past the end of the feature list makes get throw; because this runs before
        	// the transaction, execute's outer catch shows the error and nothing is aborted.
        	attribute =
        		(ERAttribute)supertype.getStructuralFeatures().
					get(index - 1);
        }

        return attribute;
    }

    private void applyDiscriminator(
			ERAttribute attribute,
			IERSubtypeRelationshipPresentation presentation)
	{
    	SimpleERSubtypeRelationship simpleRelation =
			(SimpleERSubtypeRelationship) SimpleUmlUtil.getSimpleUml(presentation.getModel());

    	simpleRelation.setDiscriminatorAttribute(attribute);
	}

    private int parseIndex(String specString, String patternString){
        // パターンが含まれない場合は -1 を返す
        if(specString.indexOf(patternString)!=-1){
            // The number is taken from everything after the first patternString.length()
            // characters, so the spec must begin with the pattern, as in attribute2 giving 2.
            return Integer.parseInt(specString.substring(patternString.length()));
        }
        return -1;
    }

}
