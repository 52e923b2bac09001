/*
 * Abstract base for conversion commands; its own execute does nothing, and subclasses use its
 * helpers. The constructor captures the current project's entity store and the active view's
 * diagram, so an open project and an open diagram view are needed when the command is built.
 * getDiagramNamespace resolves the namespace the diagram belongs to. isNameAvailable checks a name
 * against classifiers, subsystems and models in that namespace. rebindTemplate moves a template
 * signature and its parameters from one classifier to another.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateSignature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * <p>
 * クラス変換コマンドの各サブクラスの基底となるクラスです。
 * </p>
 * 
 */
public abstract class ClassConvertCommand extends AbstractCommand {
    
    
    /** エンティティストア */
    private EntityStore store;
    
    /** 図 */
    private UDiagram diagram;
    
    
    /**
     * コマンドを構築します。<br>
     * 
     */
    public ClassConvertCommand() {
        
        // Both values are captured once, so later changes to the active view do not affect this
        // instance.
        store = AppContext.ProjectHolder.getCurrentProject().doc;
        Object obj = AppContext.application.getCurrentDiagramView().getDiagram();
        // The cast assumes the active view shows a UDiagram.
        diagram = (UDiagram) obj;
    }
    
    
    /**
     * コマンドを実行します。<br>
     */
    @Override
    public void execute() {
    }
    
    
    /**
     * ダイアグラムが属するネームスペースを返します。<br>
     * 
     * @return ダイアグラムが属するネームスペース
     */
    protected UNamespace getDiagramNamespace() {
        
        // An interaction diagram's direct namespace is returned as it is. Any other diagram climbs
        // the getNamespace chain to the first UPackage, so a namespace nested inside package P
        // resolves to P, and the result is null when there is no package above.
        SimpleDiagram sDgm = (SimpleDiagram) SimpleUmlUtil
            .getSimpleUml(diagram);
        UNamespace space = sDgm.getNamespace();
        if (!(diagram instanceof UInteractionDiagram)) {
            while (space != null && !(space instanceof UPackage)) {
                space = space.getNamespace();
            }
        }
        return space;
    }
    
    
    /**
     * 名前が利用可能か否かを返します。<br>
     * 
     * @param name 名前
     * @return 名前利用可能の場合 true,名前利用不可の場合 false
     */
    protected boolean isNameAvailable(String name) {
        
        UNamespace namespace = getDiagramNamespace();
        // Every entity in the store is scanned, so the cost grows with the size of the model.
        for (Iterator i = store.entityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (!(obj instanceof UModelElement)) {
                continue;
            }
            UModelElement element = (UModelElement) obj;
            // Only classifiers, subsystems and models whose direct namespace equals the diagram's
            // compete for the name. Elements of other kinds, or in nested namespaces, are skipped.
            if ((!(element instanceof UClassifier)
                && !(element instanceof USubsystem) && !(element instanceof UModel))
                || element.getNamespace() == null
                || !element.getNamespace().equals(namespace)) {
                continue;
            }
            // The match is exact and case-sensitive, and name must not be null because equals is
            // called on it.
            if (name.equals(element.getNameString())) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * テンプレートを指定したテンプレートに置き換えます。<br>
     * 
     * @param oldTemp 置き換え前のテンプレート
     * @param newTemp 置き換え後のテンプレート
     */
    protected void rebindTemplate(UClassifier oldTemp, UClassifier newTemp) {
        
        // A classifier with no owned signature has nothing to move, so the method returns with no
        // change.
        UTemplateSignature sig = oldTemp.getOwnedTemplateSignature();
        if (sig == null) {
            return;
        }
        SimpleTemplateSignature sigSim = (SimpleTemplateSignature) SimpleUmlUtil
            .getSimpleUml(sig);
        // The signature is attached to newTemp first. Then each parameter's owned element is moved
        // into newTemp's namespace, so the parameters follow their signature.
        sigSim.setTemplate(newTemp);
        for (Iterator j = sig.getOwnedParameters().iterator(); j.hasNext();) {
            UTemplateParameter param = (UTemplateParameter) j.next();
            SimpleClassifier tempSim = (SimpleClassifier) SimpleUmlUtil
                .getSimpleUml(param.getOwnedParameteredElement());
            tempSim.setNamespace(newTemp, param.getOwnedParameteredElement());
        }
    }
    
}
