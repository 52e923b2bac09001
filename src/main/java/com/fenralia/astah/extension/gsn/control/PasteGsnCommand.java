/*
 * Pastes copied elements into a diagram, adding GSN-specific handling on top of PasteSysmlCommand.
 * Presentations are sorted so binary-relation links come after nodes, which lets a copied
 * dependency find its already copied client and supplier in copiedModels. Each GSN model element
 * is copied by the copier for its kind, renamed by PasteModelUtil and given the source's styles.
 * It is then recorded in copiedModels in both directions before the presentation is pointed at the
 * copy. When a presentation is attached in another namespace, its element gets a numeric suffix
 * that is unique there.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.gsn.model.GsnModelNamer;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.control.PasteSysmlCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.ClassifierCopier;
import unnamed.DependencyCopier;
import unnamed.PackageCloner;
import unnamed.TaggedValueStyleCopier;

public class PasteGsnCommand extends PasteSysmlCommand {

    private final TaggedValueStyleCopier linker;
    private final ClassifierCopier classifierCopier;
    private final PackageCloner packageCopier;
    private final DependencyCopier dependencyCopier;
    private final PresentationOrderComparator presentationComparator;

    public PasteGsnCommand() {
        linker = new TaggedValueStyleCopier();
        classifierCopier = new ClassifierCopier();
        packageCopier = new PackageCloner();
        dependencyCopier = new DependencyCopier();
        presentationComparator = new PresentationOrderComparator(this);
    }

    @Override
    protected void moveForDiagramType(UDiagram diagram, IUPresentation[] styleMode) {
        // Only the "Gsn Diagram" type moves classifiers here; any other diagram type keeps the
        // superclass behavior.
        if (diagram.getDiagramType().equals("Gsn Diagram")) {
            moveClassifiers(styleMode);
        } else {
            super.moveForDiagramType(diagram, styleMode);
        }
    }

    @Override
    protected void copyPresentations(IUPresentation[] presentations, List table, IUPresentation[] styleMode)
            throws IllegalModelTypeException {

        // リンクを最後に並べる
        Arrays.sort(presentations, presentationComparator);
        // The sort above is stable and in place, so nodes and links each keep their relative
        // order, and the caller's array is reordered too.
        super.copyPresentations(presentations, table, styleMode);
    }

    @Override
    protected void copyModel(UDiagram diagram, IUPresentation pPre) throws IllegalModelTypeException {
        // Only elements that GsnProfile recognizes as GSN models take the GSN path; everything
        // else is copied by PasteSysmlCommand.
        if (GsnProfile.isGsnModel(pPre.getModel())) {
            pasteGsnPresentation(diagram, pPre);
        } else {
            super.copyModel(diagram, pPre);
        }
    }

    @SuppressWarnings("unchecked")
    private void pasteGsnPresentation(UDiagram diagram, IUPresentation pPre) throws IllegalModelTypeException {

        UModelElement me = pPre.getModel();
        UNamespace ns = me.getNamespace();
        // The copy goes into the pasted counterpart of the source namespace when that namespace
        // was itself pasted earlier; otherwise it goes into the target diagram's namespace.
        UNamespace newNs = null;
        if (copiedModels.containsKey(ns)) {
            newNs = (UNamespace) copiedModels.get(ns);
        } else {
            newNs = diagram.getNamespace();
        }

        UModelElement paste = null;
        if (me instanceof UDependency) {
            UDependency dependency = (UDependency) me;
            // Only the first client and the first supplier are read, and their copies are looked
            // up in copiedModels, which must already hold them; sorting links last is what lets
            // the nodes be copied first.
            UModelElement c = (UModelElement) dependency.getClient().get(0);
            UModelElement s = (UModelElement) dependency.getSupplier().get(0);
            UModelElement newClient = (UModelElement) copiedModels.get(c);
            UModelElement newSupplier = (UModelElement) copiedModels.get(s);
            UDependency newDependency = dependencyCopier.copyDependency(entityStore, dependency, newClient, newSupplier);
            // When a copier returns null, nothing more happens for this presentation: the styles,
            // map entries and model swap below are all skipped.
            if(newDependency == null){
                return;
            }
            // The client and supplier lists are copied out before incrementName and added back to
            // its result afterwards.
            List tempC = new ArrayList();
            List tempS = new ArrayList();
            collectDependencyEnds(newDependency, tempC, tempS);
            paste = JP.co.obnevio.caddies.jomt.jcontrol.PasteModelUtil.getInstance().incrementName(diagram,
                    newDependency);
            restoreDependencyEnds(paste, tempC, tempS);

        } else if (me instanceof UClassifier) {
            UModelElement copy = classifierCopier.copyClassifier(entityStore, newNs, me);
            if(copy == null){
                return;
            }
            paste = JP.co.obnevio.caddies.jomt.jcontrol.PasteModelUtil.getInstance().incrementName(diagram, copy);
        } else if (me instanceof UPackage) {
            UModelElement copy = packageCopier.clonePackage(entityStore, newNs, me);
            if(copy == null){
                return;
            }
            paste = JP.co.obnevio.caddies.jomt.jcontrol.PasteModelUtil.getInstance().incrementName(diagram, copy);
        }
        linker.copyStyles(me, paste, pPre);
        // Both directions are stored. Source to copy lets later links and namespaces find the
        // copy. Copy to source lets copyClassifier and copyPackage reach the source's name.
        copiedModels.put(paste, me);
        copiedModels.put(me, paste);
        pPre.setModel(paste);

        // The pasted element is added to the entity store only if the store does not already
        // contain it, so it is never added twice.
        if (!entityStore.containsEntity(paste)) {
            entityStore.addEntity(paste);
        }
    }

    @Override
    protected void attachPresentation(EntityStore entityStore, UDiagram diagram, IJomtPresentation temp, IJomtPresentation newPre,
            Pnt2d p) {
        // 別の名前空間へ貼り付ける場合は、貼り付け先で一意な名前を付け直す
        UModelElement temp_me = temp.getModel();
        UModelElement newPre_me = newPre.getModel();

        // Here temp's model serves as the destination namespace: it is cast to UNamespace,
        // compared with the pasted element's own namespace, and used for the uniqueness check.
        if (GsnProfile.isGsnModel(newPre_me) && isOtherNamespace(temp_me, newPre_me)) {
            relinkElement(temp_me, newPre_me);
        }
        super.attachPresentation(entityStore, diagram, temp, newPre, p);
    }

    private void relinkElement(UModelElement temp_me, UModelElement newPre_me) {
        if (newPre_me instanceof UClassifier) {
            copyClassifier(temp_me, newPre_me);

        } else if (newPre_me instanceof UPackage) {
            copyPackage(temp_me, newPre_me);
        }
    }

    private void copyClassifier(UModelElement temp_me, UModelElement newPre_me) {
        UNamespace ns = (UNamespace) temp_me;
        String newName = newPre_me.getNameString();
        if (copiedModels.containsKey(newPre_me)) {
            newName = ((UModelElement) copiedModels.get(newPre_me)).getNameString();
        }
        // The base name comes from the source element through copiedModels when an entry exists,
        // and from the pasted element itself otherwise.
        new SimpleClass(entityStore, (UClassifier) newPre_me).setName(uniqueClassifierName(ns, newName));
    }

    private String uniqueClassifierName(UNamespace ns, String newName) {
        // The loop has no bound and ends only when a unique name is found. With base G it tries
        // G_0, then G_1 and so on, so even a free G is never kept unchanged.
        for (int i = 0;; i++) {
            String name = newName + "_" + String.valueOf(i);
            if (GsnModelNamer.isUniqueClassifierName(ns, name)) {
                return name;
            }
        }
    }

    /**
     * This follows the same scheme as copyClassifier, but checks package-name uniqueness and sets
     * the name through SimplePackage.
     */
    private void copyPackage(UModelElement temp_me, UModelElement newPre_me) {
        UNamespace ns = (UNamespace) temp_me;
        String newName = newPre_me.getNameString();
        if (copiedModels.containsKey(newPre_me)) {
            newName = ((UModelElement) copiedModels.get(newPre_me)).getNameString();
        }
        new SimplePackage(entityStore, (UPackage) newPre_me).setName(uniquePackageName(ns, newName));
    }

    private String uniquePackageName(UNamespace ns, String newName) {
        for (int i = 0;; i++) {
            String name = newName + "_" + String.valueOf(i);
            if (GsnModelNamer.isUniquePackageName(ns, name)) {
                return name;
            }
        }
    }

    private boolean isOtherNamespace(UModelElement me, UModelElement newPre_me) {
        // Returns true when the pasted element's namespace differs from temp's model; a temp model
        // that is not a UNamespace fails the cast.
        return ((UNamespace) me).equals(newPre_me.getNamespace()) ? false : true;
    }

    /**
     * Appends every client and supplier of the dependency to the given lists without clearing them
     * first, so callers pass empty lists.
     */
    @SuppressWarnings("unchecked")
    private void collectDependencyEnds(UModelElement modelElement, List linkC, List linkS) {
        UDependency dependency = ((UDependency) modelElement);
        List temp = dependency.getClient();
        Iterator j = temp.iterator();
        while (j.hasNext()) {
            linkC.add((UModelElement) j.next());
        }
        temp = dependency.getSupplier();
        j = temp.iterator();
        while (j.hasNext()) {
            linkS.add((UModelElement) j.next());
        }
    }

    /**
     * Adds each saved element back as a client or supplier of the renamed dependency, in the order
     * it was collected.
     */
    @SuppressWarnings("unchecked")
    private void restoreDependencyEnds(UModelElement modelElement, List linkC, List linkS) {
        UDependency dependency = ((UDependency) modelElement);
        Iterator j = linkC.iterator();
        while (j.hasNext()) {
            dependency.addClient((UModelElement) j.next());
        }
        j = linkS.iterator();
        while (j.hasNext()) {
            dependency.addSupplier((UModelElement) j.next());
        }

    }
}
