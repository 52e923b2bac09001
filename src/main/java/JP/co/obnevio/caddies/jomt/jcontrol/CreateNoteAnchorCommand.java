/*
 * Links a comment to an annotated element when a note anchor is drawn between two presentations.
 * The end whose presentation is a note supplies the comment, and the other end supplies the
 * annotated element unless one was set beforehand. The link is recorded on the anchor presentation
 * and on the comment model. createElement returns null because it creates no new model element.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 *
 * 注釈アンカーを生成する操作クラス。<BR>
 **/
public class CreateNoteAnchorCommand extends CreateRelationCommand {
    
    /** 注釈付与要素 */
    private UModelElement annotatedElement;
    
    /**
     * 注釈付与要素を設定するためのメソッドです。<BR>
     * 
     * <BR>[機能説明]<BR>
     * 注釈付与要素を設定します。
     * コメントとモデル要素との間の注釈アンカー関係を表わします。<BR>
     * 
     * <BR>[引数]<BR>
     * @param ne UModelElement
     *           注釈付与要素
     */
    public void setAnnotatedElement(UModelElement ne) {
        annotatedElement = ne;
    }
    
    /**
     * 注釈付与要素を設定します。<BR>
     * 
     * <BR>[機能説明]<BR>
     * 注釈付与要素を設定します。
     * コメントとモデル要素との間の注釈アンカー関係を表わします。<BR>
     * 
     * <BR>[引数]<BR>
     * @param store EntityStore
     *        エンティティストア
     * @return 常にnull
     */
    @Override
    protected UModelElement createElement(EntityStore store) {
        UComment comment = null;
        // When the source is not a note, the target is taken as the comment, so the target's model
        // must then be a UComment.
        if (sourcePresentation instanceof INotePresentation) {
            comment = (UComment)sourcePresentation.getModel();
            // A value given through setAnnotatedElement takes precedence over the opposite
            // presentation's model.
            if (annotatedElement == null) {
                annotatedElement = targetPresentation.getModel();
            }
        } else { /* in case of attaching the note to the end of a note anchor */
            comment = (UComment)targetPresentation.getModel();
            if (annotatedElement == null) {
                annotatedElement = sourcePresentation.getModel();
            }
        }
        ((INoteAnchorPresentation)relationPresentation).setAnnotatedElement(
            annotatedElement);
        ((SimpleComment)
         SimpleUmlUtil.getSimpleUml(comment)).addAnnotatedElement(
             annotatedElement);
        return null;
    }
}
