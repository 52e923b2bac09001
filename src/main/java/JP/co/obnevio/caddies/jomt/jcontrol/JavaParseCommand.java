/*
 * Imports Java source files into the UML model inside one transaction on the entity store, and
 * setFileList must be called before execute. execute parses each file through JavaModelBuilder and
 * resolves references. It then makes operations with a return parameter public and abstract when
 * they belong to interfaces, and clears association ends that no attribute of their classifier
 * claims. A chooser then runs on the UI thread: attributes in its first list become or reuse
 * associations, while ends matched to attributes in the second list are cleared. A canceled
 * chooser and every exception or error caught in execute abort the transaction, and finally always
 * sets progress to 100 and clears the running flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.ProcessValidator;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.JavaChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FrameProvider;
import unnamed.JavaModelBuilder;
import unnamed.ImportException;
import unnamed.ReferenceResolver;
import unnamed.ParseFailureException;
import unnamed.TraceLogger;

/**
 * Javaファイルをインポートするコマンドです。
 */
public class JavaParseCommand extends unnamed.AbstractCommand {
    /**
     * Each entry is converted with toString, and the resulting string is passed to
     * JavaModelBuilder.parse in list order. execute reads its size without a null check, so it
     * must be set first.
     */
    private List fileList;
    /**
     * This store receives all parsed model elements. It is also registered with SimpleUmlUtil and
     * holds the single transaction that execute begins and then either ends or aborts.
     */
    private JomtEntityStore entityStore;

    private static final Logger logger = LoggerFactory.getLogger(JavaParseCommand.class);
    /**
     * Shared by all instances. execute calls begin, calls lap after each phase, calls printSummary
     * on success and calls end in finally.
     */
    private static final TraceLogger perfTracer = new TraceLogger(logger);

    /**
     * このコマンドのインスタンスを生成します。
     */
    public JavaParseCommand(JomtEntityStore ePoseidonUML) {
        // modal, ownerFrame and setTitle belong to the base command. The owner is the frame taken
        // from the application component through FrameProvider.
        entityStore = ePoseidonUML;
        modal = true;
        ownerFrame = (Frame) ((FrameProvider) AppContext.application.getInstance().getComponent()).getComponent();
        setTitle(translate("ui.dialog.java_parse.title"));
    }

    /**
     * インポートの対象となるファイルのリストをセットします。
     * 
     * @param fileList
     */
    public void setFileList(List fileList) {
        this.fileList = fileList;
    }

    /**
     * Factory for the chooser dialog. showFileChooser casts the result to JavaChooserDialog, so an
     * override must still return that type or the cast fails.
     */
    protected AbstractProjectDialog createChooser(JFrame owner) {
        AbstractProjectDialog d = new JavaChooserDialog(owner);
        d.setTitle(translate("ui.dialog.java_parse_chooser.title"));
        return d;
    }

    /**
     * Looks up a resource string and falls back to the key itself. A missing entry such as
     * ui.dialog.java_parse.title therefore shows the key text instead of null.
     */
    protected String translate(String key) {
        String string = ResourceManager.getInstance().getString(key);
        if (string == null) {
            string = key;
        }
        return string;
    }

    @Override
    public void execute() {
        try {
            perfTracer.begin("JavaParseCommand");

            // Marks a process as running. The flag is cleared in finally on every exit, including
            // the cancel returns.
            ProcessValidator.getInstance().setRunning(true);

            // Registers the store with SimpleUmlUtil and opens the transaction before
            // JavaModelBuilder is initialized on it. As a result, the builder's changes and all
            // later changes are made while the transaction is open.
            SimpleUmlUtil.setEntityStore(entityStore);
            entityStore.beginTransaction();
            unnamed.JavaModelBuilder.initialize(entityStore);

            progressView.setProgress(0);

            // parse
            int count = fileList.size();
            logger.debug("import fileNum = {}", count);
            perfTracer.resetLap();
            for (int i = 0; i < count; i++) {
                String str = fileList.get(i).toString();
                logger.info("parsing {}", str);
                String message = "Parsing: " + str + "\n";
                progressView.appendMessage(message);
                unnamed.JavaModelBuilder.parse(str);
                // Parsing fills 0 to 70 percent. With 10 files, after index 3 the bar shows
                // 3*70/10 = 21. With no files the loop body never runs, so nothing divides by
                // zero.
                progressView.setProgress(i * 70 / count);
            }
            progressView.setProgress(70);
            perfTracer.lap("parse");

            progressView.appendMessage("Resolving reference...\n");
            // reference
            count = unnamed.JavaModelBuilder.getModelCount();
            logger.debug("resolve reference model size = {}", count);
            for (int i = 0; i < count; i++) {
                unnamed.JavaModelBuilder.resolveReference(i);
                // Reference resolution fills 70 to 85 percent. With 5 models, index 2 gives 70 +
                // 2*15/5 = 76.
                progressView.setProgress(70 + i * 15 / count);
            }
            progressView.setProgress(85);
            perfTracer.lap("resolve reference");

            // 全てのリファレンスを解決。
            unnamed.ReferenceResolver.resolveAll();

            List attributeList = new ArrayList();
            for (int i = 0; i < count; i++) {
                Object obj = unnamed.JavaModelBuilder.getModel(i);
                attributeList.add(obj);
            }

            // 戻り値を持つ操作のうち、アノテーション型等に属するものを public かつ abstract とする。
            markReturnOperationsPublic();
            perfTracer.lap("adjust visibility");

            // Unlike the loops above, this loop reads getModelCount on every pass. For each
            // classifier, association ends whose opposite end no attribute of that classifier
            // claims are cleared, or their association is removed.
            for (int i = 0; i < unnamed.JavaModelBuilder.getModelCount(); i++) {
                UModelElement uElement = unnamed.JavaModelBuilder.getModel(i);
                if (uElement instanceof UClassifier) {
                    UClassifier uClassifier = (UClassifier) uElement;
                    adjustClassifierAssociations(uClassifier);
                }
            }

            // Both lists reach the chooser task empty. Attributes in attrList are turned into
            // associations, while those in opList only have their matched end cleared.
            List attrList = new ArrayList();
            List opList = new ArrayList();

            int modelSize = count;
            // The chooser runs synchronously on the UI thread and fills attrList and opList.
            // Cancelling it sets canceled, and the method returns before any attribute is turned
            // into an association. The transaction is aborted on this path.
            TaskDispatcher.runInEDTAndWait(new FileChooserTask(this, modelSize, attrList, opList));
            perfTracer.lap("ui choose");
            // キャンセルの場合、中止します。
            if (canceled) {
                // The return skips the rest of the body, but finally still sets progress to 100
                // and clears the running flag.
                entityStore.abortTransaction();
                return;
            }

            // Pairs every chosen attribute with an association end, or with null when none fits.
            // buildAttributeEndMap decides the order in which ends are claimed.
            Map attrToAssoEndMap = buildAttributeEndMap(attrList, opList);

            // The map holds each attribute from both lists once as a key. An attribute that is in
            // both lists takes the attrList branch.
            for (Iterator iterator = attrToAssoEndMap.keySet().iterator(); iterator.hasNext();) {
                UAttribute uAttr = (UAttribute) iterator.next();
                UAssociationEnd uAssoEnd = (UAssociationEnd) attrToAssoEndMap.get(uAttr);

                //
                // アソシエーションの処理。
                //
                if (attrList.contains(uAttr)) {
                    // A matched end takes the attribute's name, multiplicity and visibility and is
                    // made navigable, so the existing association stands for the field and no new
                    // one is built.
                    if (uAssoEnd != null) { // 既にアソシエーションが存在する場合。
                        SimpleAssociationEnd simpleAssocEnd = (SimpleAssociationEnd) SimpleUmlUtil
                                .getSimpleUml(uAssoEnd);
                        simpleAssocEnd.setName(uAttr.getNameString());
                        simpleAssocEnd.setNavigableType("navigable");
                        simpleAssocEnd.setMultiplicity(uAttr.getMultiplicity());
                        simpleAssocEnd.setVisibility(uAttr.getVisibility());
                    } else { // アソシエーションが存在しない場合、アソシエーション生成します。
                        // Builds a new association from the attribute's owner to its type, or to
                        // the element type when the type binds a collection template.
                        convertAttributeToAssociation(uAttr);
                    }

                    // 不要なクラスを削除します。
                    UClassifier type = uAttr.getType();
                    // The type is read before the attribute is removed. The attribute is deleted
                    // in both branches because an association end now stands for it.
                    SimpleUmlUtil.getSimpleUml(uAttr).remove();
                    // Only types the builder itself created can be deleted, and only when their
                    // association ends, getTypeInv, specializations and supplier dependencies are
                    // all empty.
                    if (unnamed.JavaModelBuilder.getCreatedTypes().contains(type)) {
                        if (type.getAssociationEnds().isEmpty() && type.getTypeInv().isEmpty()
                                && type.getSpecializations().isEmpty()
                                && type.getSupplierDependencys().isEmpty()) {
                            SimpleUmlUtil.getSimpleUml(type).remove();
                        }
                    }

                }
                //
                // アソシエーションエンドの処理。
                //
                else {
                    // Attributes chosen for opList stay attributes. Their matched end is cleared,
                    // and when the opposite end is non navigable the whole association is removed.
                    if (opList.contains(uAttr) && uAssoEnd != null) {
                        clearAssociationEnd(uAssoEnd, SimpleAssociationEnd.getOppositeAssociationEnd(uAssoEnd));
                    }
                }
            }
            perfTracer.lap("attributeToAssociation");

            progressView.setProgress(90);

            // Editions other than J also add the java language profile. The profile command is
            // told not to use a transaction and runs before endTransaction, so its changes are
            // made while this command's transaction is open.
            if (!ResourceManager.getEdition().equals("J")) {
                progressView.appendMessage("Update Java Profile...\n");
                AddLanguageProfileCommand addLanguageProfileCommand = new AddLanguageProfileCommand();
                addLanguageProfileCommand.setArgumentString("java");
                addLanguageProfileCommand.setUseTransaction(false);
                addLanguageProfileCommand.execute();
                progressView.setProgress(92);
            }
            progressView.appendMessage("Updating View...\n");
            // Commits every change from parsing through the profile update at once.
            entityStore.endTransaction();

            perfTracer.printSummary();

            progressView.setProgress(100);
            progressView.appendMessage("Done.\n");

        } catch (OutOfMemoryError e) {
            // JavaModelBuilder.clear runs only on this path, before the abort. The error dialog is
            // shown only outside batch mode.
            unnamed.JavaModelBuilder.clear();
            entityStore.abortTransaction();
            progressView.appendMessage("OutOfMemoryError occurs.\nFailed to parse.\n");
            if (!AppContext.isBatchMode()) {
                MessageDialogs.showError("app", "out_of_memory.message");
            }
        } catch (unnamed.ParseFailureException pfe) {
            entityStore.abortTransaction();
            progressView.appendMessage("Failed to parse." + pfe + "\n");
            MessageDialogs.showError("app", "tell_not_imported.message");
            MessageDialogs.showErrorDetail(pfe);
            progressView.appendMessage("Failed.\n");

        } catch (unnamed.ImportException ex) {
            entityStore.abortTransaction();
            progressView.appendMessage("Failed to parse." + ex + "\n");
            String message = ex.getMessage();
            // Only the unsupported_import_jdk5.message key is shown as given. A null message or
            // any other message is replaced by the generic tell_not_imported.message key.
            if (message == null || !message.equals("unsupported_import_jdk5.message")) {
                message = "tell_not_imported.message";
            }
            MessageDialogs.showError("app", message);
            MessageDialogs.showErrorDetail(ex);
            progressView.appendMessage("Failed.\n");

        } catch (BadTransactionException bte) {
            entityStore.abortTransaction();
            progressView.appendMessage("Failed.\n");

        } catch (CancelException e) {
            // A CancelException raised during the run aborts the transaction and sets canceled.
            // The return still passes through finally.
            entityStore.abortTransaction();
            progressView.appendMessage("Canceled.\n");
            canceled = true;
            return;

        } catch (Exception e) {
            entityStore.abortTransaction();
            MessageDialogs.showException(e);
            progressView.appendMessage("Failed.\n");

        } catch (Error error) {
            // OutOfMemoryError is taken by the earlier clause, so this one handles every other
            // Error.
            entityStore.abortTransaction();
            progressView.appendMessage("Failed to parse." + error + "\n");
            MessageDialogs.showError("app", "tell_not_imported.message");
            MessageDialogs.showErrorDetail(error);
            progressView.appendMessage("Failed.\n");

        } finally {
            try {
                // setProgress can itself throw CancelException, so the final update is guarded,
                // and a cancel raised here only sets canceled.
                progressView.setProgress(100);
            } catch (CancelException e) {
                progressView.appendMessage("Canceled.\n");
                canceled = true;
            }
            ProcessValidator.getInstance().setRunning(false);
            perfTracer.end("JavaParseCommand");
        }
    }

    /**
     * If the opposite end is already non navigable, the whole association is removed rather than
     * leaving both ends non navigable. Otherwise only the given end is reset to an unnamed, non
     * navigable end with empty multiplicity, and a missing wrapper leaves it untouched.
     */
    private void clearAssociationEnd(UAssociationEnd anUAssociationEnd,
            UAssociationEnd anOppositeUAssociationEnd) {
        if (anOppositeUAssociationEnd != null && "non navigable".equals(anOppositeUAssociationEnd
                .getNavigableType())) {
            UAssociation uAssoc = anOppositeUAssociationEnd.getAssociation();
            SimpleUmlUtil.getSimpleUml(uAssoc).remove();
        } else {
            SimpleAssociationEnd simpleUml = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(anUAssociationEnd);
            if (simpleUml != null) {
                simpleUml.setName("");
                simpleUml.setNavigableType("non navigable");
                simpleUml.setMultiplicity("");
            }
        }
    }

    /**
     * Claims ends in two passes so that exact names win. First, each attribute takes the end to
     * its type whose name equals its own. Then each unmatched attribute takes the first end to its
     * type not yet claimed. Example: fields b1 and b2 of type B with ends named b1 and x give b1
     * to b1 and x to b2, whatever the list order.
     */
    private Map buildAttributeEndMap(List attrList, List opList) {
        Map map = new HashMap();
        List allAttr = new ArrayList();
        allAttr.addAll(attrList);
        allAttr.addAll(opList);
        Set used = new HashSet();
        for (Iterator iterator = allAttr.iterator(); iterator.hasNext();) {
            UAttribute uAttr = (UAttribute) iterator.next();
            UAssociationEnd uAssoEnd = findAssociationEndByName(uAttr.getType(), uAttr.getOwner(),
                    uAttr.getNameString());
            if (uAssoEnd != null) {
                map.put(uAttr, uAssoEnd);
                used.add(uAssoEnd);
            }
        }

        for (Iterator iterator = allAttr.iterator(); iterator.hasNext();) {
            UAttribute uAttr = (UAttribute) iterator.next();
            if (map.containsKey(uAttr)) {
                continue;
            }

            UAssociationEnd uAssoEnd = findUnusedAssociationEnd(uAttr.getType(), uAttr.getOwner(), uAttr.getNameString(),
                    used);
            // Unmatched attributes are still put in the map with null, so the caller sees every
            // attribute as a key.
            map.put(uAttr, uAssoEnd);
            if (uAssoEnd != null) {
                used.add(uAssoEnd);
            }
        }
        return map;
    }

    /**
     * Does anything only when the chooser has candidates. Without candidates both lists are left
     * as they are and no cancel can occur.
     */
    private void showFileChooser(int aLength, List aList, List aList2) throws CancelException {

        JFrame ownerFrame = (JFrame) ((FrameProvider) AppContext.application.getInstance().getComponent()).getComponent();
        AbstractProjectDialog dialog = createChooser(ownerFrame);
        dialog.setSize(600, 500);
        dialog.setLocationRelativeTo(ownerFrame);

        // When isChooserVisible returns false, the dialog is not shown and its selections are
        // still read.
        if (((JavaChooserDialog) dialog).hasCandidates()) {
            if (isChooserVisible()) {
                dialog.setVisible(true);
                if (!dialog.isApproved()) {
                    // A dialog closed without approval throws CancelException, so neither list
                    // receives anything.
                    throw new CancelException();
                }
            }

            List selectedProjects = dialog.getSelectedProjects();
            if (selectedProjects != null) {
                // Selected projects go to the first list by default, while the JRE list always
                // goes to the second.
                if (shouldCollectToFirstList()) {
                    aList.addAll(selectedProjects);
                } else {
                    aList2.addAll(selectedProjects);
                }
            }

            List jreList = dialog.getJreList();
            if (jreList != null) {
                aList2.addAll(jreList);
            }
        }
    }

    /**
     * Hook for subclasses. Returning false reads the chooser's selections without showing it.
     */
    protected boolean isChooserVisible() {
        return true;
    }

    /**
     * Hook for subclasses. Returning false sends selected projects to the second list along with
     * the JRE list.
     */
    protected boolean shouldCollectToFirstList() {
        return true;
    }

    /**
     * 戻り値を持つ操作のうち、アノテーション型等に属するものを public かつ abstract とする。
     */
    private void markReturnOperationsPublic() {
        // Scans every model the builder holds and acts only on return parameters.
        for (int i = 0; i < unnamed.JavaModelBuilder.getModelCount(); i++) {
            UModelElement element = unnamed.JavaModelBuilder.getModel(i);
            if (element instanceof UParameter) {
                if (((UParameter) element).getKind().equals(UParameterDirectionKind.RETURN)) {
                    UBehavioralFeature behavior = ((UParameter) element).getBehavioralFeature();
                    // A return parameter with no owning feature is skipped, and the scan goes on
                    // with the next element.
                    if (behavior == null) {
                        continue;
                    }

                    // The owner is cast to SimpleClassifier and the feature to SimpleOperation. An
                    // operation of an annotation interface or an interface becomes public and
                    // abstract, while others keep their visibility.
                    SimpleClassifier simpleOwner = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(behavior.getOwner());
                    if (simpleOwner.isAnnotationInterface() || JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck
                            .isInterface(behavior.getOwner())) {

                        SimpleOperation simpleBehavior = (SimpleOperation) SimpleUmlUtil
                                .getSimpleUml(behavior);
                        simpleBehavior.setVisibility(UVisibilityKind.PUBLIC);
                        simpleBehavior.setAbstract(true);
                    }
                }
            }
        }

    }

    /**
     * The attribute's owner is participant 0 and its declared type is participant 1, unless the
     * type binds a collection template to a non-primitive classifier. List<Order> makes Order
     * participant 1, with multiplicity * and the constraint ordered. Map<String, Order> makes
     * Order participant 1, with a qualifier named key typed by String on the owner's end.
     */
    private void convertAttributeToAssociation(UAttribute anUAttribute) {

        UClassifier uClassifier = anUAttribute.getType();

        UClassifier[] participants = new UClassifier[2];
        String multiplicityStr = "";
        participants[0] = anUAttribute.getOwner();
        participants[1] = uClassifier;
        UClassifier qualifierClassifier = null;
        List constraintList = new ArrayList();

        if (!uClassifier.getTemplateBinding().isEmpty()) {

            UTemplateBinding uTmplBinding = (UTemplateBinding) uClassifier.getTemplateBinding().get(0);
            UTemplateableElement uTmplElement = uTmplBinding.getSignature().getTemplate();
            if (uTmplElement instanceof UClassifier) {
                UClassifier uTmplClassifier = (UClassifier) uTmplElement;
                if (isCollectionType(uTmplClassifier)) {
                    List tmplParamSubstList = uTmplBinding.getParameterSubstition();
                    // Only the first template binding is examined. A primitive or missing element
                    // type leaves the association typed by the bound type itself, with no
                    // multiplicity override.
                    if (tmplParamSubstList.size() == 1) {
                        // Collection, List, Set, etc
                        UClassifier actualClassifier =
                            getActualClassifier((UTemplateParameterSubstition) tmplParamSubstList
                                    .get(0));
                        if (actualClassifier != null && !(actualClassifier instanceof UPrimitive)) {
                            participants[1] = actualClassifier;
                            multiplicityStr = "*";
                            if (isListType(uTmplClassifier)) {
                                constraintList.add("ordered");
                            }
                            if (isSetType(uTmplClassifier)) {
                                constraintList.add("unique");
                            }
                        }

                    } else if (tmplParamSubstList.size() == 2) {
                        if (isMapType(uTmplClassifier)) {

                            UClassifier qualifier =
                                getActualClassifier((UTemplateParameterSubstition) tmplParamSubstList
                                .get(0));
                            UClassifier mapped =
                                getActualClassifier((UTemplateParameterSubstition) tmplParamSubstList.get(1));
                            // For a map, the value type becomes the participant. The key becomes a
                            // qualifier only when the value is a non-primitive classifier, and a
                            // null key adds no qualifier.
                            if (mapped != null && !(mapped instanceof UPrimitive)) {
                                participants[1] = mapped;
                                qualifierClassifier = qualifier;
                            }
                        }
                    }
                }
            }
        }

        SimpleAssociation simpleAssoc = new SimpleAssociation(entityStore);
        UAssociation uAssoc = simpleAssoc.createAssociation(participants);

        // End 1 copies the attribute's name, multiplicity, changeability, scope, initial value and
        // visibility, and is the only navigable end. End 0, at the owner, is non navigable.
        uAssoc.getConnection(1).setNameString(anUAttribute.getNameString());
        uAssoc.getConnection(1).setMultiplicity(anUAttribute.getMultiplicity());
        for (int i = 0; i < uAssoc.getConnection(1).getMultiplicity().getMultiplicityRanges().size(); i++) {
            UMultiplicityRange range = uAssoc.getConnection(1).getMultiplicity().getMultiplicityRange(i);
            // Unknown multiplicity ranges are stored as -1..-1.
            if (range != null && range.isUnknown()) {
                range.setUpAndLow(-1, -1);
            }
        }
        uAssoc.getConnection(1).setChangeable(anUAttribute.getChangeable());
        uAssoc.getConnection(1).setNavigableType("navigable");
        uAssoc.getConnection(0).setNavigableType("non navigable");
        uAssoc.getConnection(1).setTargetScope(anUAttribute.getOwnerScope());
        uAssoc.getConnection(1).setInitialValue(anUAttribute.getInitialValue());
        uAssoc.getConnection(1).setVisibility(anUAttribute.getVisibility());

        SimpleAssociationEnd simpleTarget = (SimpleAssociationEnd) SimpleUmlUtil
                .getSimpleUml(uAssoc.getConnection(1));
        // The collection multiplicity * overrides the copied multiplicity. For maps and plain
        // types the attribute's own multiplicity stays.
        if (!multiplicityStr.equals("")) {
            simpleTarget.setMultiplicity(multiplicityStr);
        }
        for (Iterator iterator = constraintList.iterator(); iterator.hasNext();) {
            String constraint = (String) iterator.next();
            simpleTarget.addConstraint(constraint);
        }

        if (qualifierClassifier != null) {
            SimpleAssociationEnd simpleOwner = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(uAssoc
                    .getConnection(0));
            SimpleAttribute simpleQualAttr = new SimpleAttribute(entityStore);
            simpleOwner.addQualifier(simpleQualAttr.createAttribute(qualifierClassifier, "key"));
        }
    }

    /**
     * Returns the first actual argument when it is a classifier. Otherwise, including when the
     * list is empty, it returns null.
     */
    private UClassifier getActualClassifier(UTemplateParameterSubstition aUTemplateParamSubst) {
        if (!aUTemplateParamSubst.getActual().isEmpty()) {
            Object actual = aUTemplateParamSubst.getActual().get(0);
            if (actual instanceof UClassifier) {
                return (UClassifier) actual;
            }
        }
        return null;
    }

    private boolean isMapType(UClassifier anUClassifier) {
        // These type tests delegate to TypeNameMatcher with the listed names.
        // convertAttributeToAssociation applies the list test and the set test independently, so
        // one type may get both constraints.
        return JP.co.obnevio.caddies.jomt.jmodel.TypeNameMatcher.isKindOf(anUClassifier, new String[] { "Map", "Dictionary" });
    }
    
    private boolean isListType(UClassifier anUClassifier) {
        return JP.co.obnevio.caddies.jomt.jmodel.TypeNameMatcher.isKindOf(anUClassifier, new String[] { "List", "SortedSet" });
    }
    
    private boolean isSetType(UClassifier anUClassifier) {
        return JP.co.obnevio.caddies.jomt.jmodel.TypeNameMatcher.isKindOf(anUClassifier, new String[] { "Set" });
    }
    
    private boolean isCollectionType(UClassifier anUClassifier) {
        return JP.co.obnevio.caddies.jomt.jmodel.TypeNameMatcher.isKindOf(
                anUClassifier,
                new String[] { "Collection", "Map",
                        "Dictionary" });
    }

    /**
     * コマンドを開始します。
     */
    @Override
    public void start() {
        // The base start runs before the parse start task is passed to showChooserAsync.
        super.start();
        showChooserAsync(new ParseStartTask(this));
    }

    /**
     * Each attribute of the classifier claims one end to its type, by name first or else the first
     * unclaimed one. The classifier's ends are then copied to an array, so removals made by
     * clearAssociationEnd do not act on the collection being walked. Each opposite end left
     * unclaimed is cleared, or its association is removed when the classifier's own end is non
     * navigable.
     */
    private void adjustClassifierAssociations(UClassifier aUClassifier) {
        Set usedAssocEnd = new HashSet();
        for (Iterator iterator = aUClassifier.getStructuralFeatures().iterator(); iterator.hasNext();) {
            UAttribute uAttr = (UAttribute) iterator.next();
            UAssociationEnd uAssoEnd = findUnusedAssociationEnd(uAttr.getType(), aUClassifier,
                    uAttr.getNameString(), usedAssocEnd);
            if (uAssoEnd != null) {
                usedAssocEnd.add(uAssoEnd);
            }
        }
        Object aAssoEnds[] = aUClassifier.getAssociationEnds().toArray();
        for (int i = 0; i < aAssoEnds.length; i++) {
            UAssociationEnd uAssoEnd = (UAssociationEnd) aAssoEnds[i];
            UAssociationEnd uAssoEnd2 = SimpleAssociationEnd.getOppositeAssociationEnd(uAssoEnd);
            if (!usedAssocEnd.contains(uAssoEnd2)) {
                clearAssociationEnd(uAssoEnd2, uAssoEnd);
            }
        }
    }

    /**
     * A name match is returned even when it is already in used. Only the fallback to the first
     * unclaimed end consults used, and null means every end to the target is taken or none exists.
     */
    private UAssociationEnd findUnusedAssociationEnd(UClassifier aTargetUClassifier, UClassifier aUClassifier,
            String name, Set used) {
        List assocEndList = findAssociationEndsTo(aTargetUClassifier, aUClassifier);
        for (Iterator iterator = assocEndList.iterator(); iterator.hasNext();) {
            UAssociationEnd uAssoEnd = (UAssociationEnd) iterator.next();
            if (uAssoEnd.getNameString().equals(name)) {
                return uAssoEnd;
            }
        }
        for (Iterator iterator = assocEndList.iterator(); iterator.hasNext();) {
            UAssociationEnd uAssoEnd = (UAssociationEnd) iterator.next();
            if (!used.contains(uAssoEnd)) {
                return uAssoEnd;
            }
        }
        return null;
    }

    private UAssociationEnd findAssociationEndByName(UClassifier aTargetUClassifier, UClassifier anUClassifier,
            String name) {
        List assocEndList = findAssociationEndsTo(aTargetUClassifier, anUClassifier);
        for (Iterator iterator = assocEndList.iterator(); iterator.hasNext();) {
            UAssociationEnd uAssoEnd = (UAssociationEnd) iterator.next();
            if (uAssoEnd.getNameString().equals(name)) {
                return uAssoEnd;
            }
        }
        return null;
    }

    /**
     * Collects the opposite ends of this classifier's own ends, where that opposite end is typed
     * with the target. Because
     * type is compared by ==, the same model object is required, not just an equal name.
     */
    private List findAssociationEndsTo(UClassifier aTargetUClassifier, UClassifier aUClassifier) {
        List assocEndList = new ArrayList();
        for (Iterator iterator = aUClassifier.getAssociationEnds().iterator(); iterator.hasNext();) {
            UAssociationEnd uAssoEnd = (UAssociationEnd) iterator.next();
            UAssociationEnd uOppositeAssoEnd = SimpleAssociationEnd.getOppositeAssociationEnd(uAssoEnd);
            if (uOppositeAssoEnd.getType() == aTargetUClassifier) {
                assocEndList.add(uOppositeAssoEnd);
            }
        }
        return assocEndList;
    }

    /**
     * Static entry that forwards all arguments unchanged to the private showFileChooser, including
     * any CancelException it throws.
     */
    static void access$700(JavaParseCommand command, int length, List list, List list2) throws CancelException {
        command.showFileChooser(length, list, list2);
    }
}
