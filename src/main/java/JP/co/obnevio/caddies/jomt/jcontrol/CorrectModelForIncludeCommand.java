/*
 * Merges duplicate include relationships on each use case. doCorrect visits every use case in the
 * document. mergeDuplicateIncludes walks that use case's getAdditionInvs list and keeps the first
 * include for each base. It passes each later include with the same base to redirectInclude, which
 * moves its presentations onto the kept include and then deletes it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CorrectModelForIncludeCommand extends CorrectModelCommand {
    public CorrectModelForIncludeCommand() {
        super();
    }

    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        // With no project there are no use cases to scan.
        if (project == null) {
            return;
        }

        JomtEntityStore es = project.doc;
        Collection useCases = es.getUseCaseElements();
        for (Iterator i = useCases.iterator(); i.hasNext(); ) {
            UUseCase useCase = (UUseCase)i.next();
            mergeDuplicateIncludes(useCase);
        }
    }

    /**
     * 指定したユースケースの重複include関係を取得し、重複している場合は１つにまとめる。
     */
    private void mergeDuplicateIncludes(UUseCase base) throws IllegalModelTypeException {
        // Holds the first include seen for each distinct base; later includes are compared against
        // these.
        List bases = new ArrayList();
        Object[] inclusions = base.getAdditionInvs().toArray();
        for (int i = 0; i < inclusions.length; i++) {
            UInclude inclusion = (UInclude)inclusions[i];
            UInclude equivalent = null;
            // For includes I1, I2 and I3 with bases A, A and B, I1 is kept, I2 is redirected to
            // I1, and I3 is kept.
            if ((equivalent = findEquivalentInclude(bases, inclusion)) == null) {
                bases.add(inclusion);
            } else {
                redirectInclude(inclusion, equivalent);
            }
        }
    }

    /**
     * 重複includeを削除し、図要素を本物のincludeに接続するようにする。
     */
    private void redirectInclude(UInclude source,
    UInclude target) throws IllegalModelTypeException {

        JomtEntityStore es = project.doc;
        // The presentations are copied because removePresentation shrinks the source's list inside
        // the loop.
        Object[] ps = source.getPresentations().toArray();
        for (int i = 0; i < ps.length; i++) {
            IIncludePresentation includePresentation =
                (IIncludePresentation)ps[i];
            // Each presentation is relinked on both sides, so the source holds no presentations by
            // the time it is removed.
            includePresentation.setModel(target);
            target.addPresentation(includePresentation);
            source.removePresentation(includePresentation);
        }
        // SimpleUmlUtil is bound to this document right before remove, because doCorrect here does
        // not set it itself.
        SimpleUmlUtil.setEntityStore(es);
        SimpleUmlUtil.getSimpleUml(source).remove();
    }

    /**
     * 指定したincludeと等価なincludeをlistから返す。
     */
    private static UInclude findEquivalentInclude(List includes, UInclude inc) {
        for (Iterator it = includes.iterator(); it.hasNext(); ) {
            UInclude include = (UInclude) it.next();
            // Bases are compared by identity, not by equals.
            if (include.getBase() == inc.getBase()) {
                return include;
            }
        }
        return null;
    }
}
