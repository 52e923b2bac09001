/*
 * Turns mind-map topic presentations into attributes or operations of a UML classifier. execute
 * runs one CreateAttributeCommand or CreateMethodCommand per topic, all inside one document
 * transaction. Each feature is named from the topic label, with newlines replaced by spaces and
 * the name made unique against the classifier's features of the same kind. A failure aborts the
 * transaction and is shown to the user.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * トピックを属性または操作に変換するコマンド。
 */
public class ConvertTopicesToFeaturesCommand extends AbstractCommand {
    private UClassifier classifier;
    private List presentations;
    /**
     * True creates attributes; false, the default, creates operations.
     */
    private boolean isAttribute;

    @Override
    public void execute() {
        // A null classifier or an empty topic list ends the call before any transaction begins.
        if (classifier == null || presentations.isEmpty()) {
            return;
        }
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();

            for (Iterator iter = presentations.iterator(); iter.hasNext();) {
                IMMTopicPresentation topic = (IMMTopicPresentation) iter.next();
                String featureName = null;
                String label = topic.getLabel().replaceAll("\n", " ");
                CreateFeatureCommand comm = null;
                // Uniqueness is checked only within the chosen kind, so an operation may share an
                // attribute's name.
                if (isAttribute) {
                    comm = new CreateAttributeCommand();
                    featureName =
                        uniqueFeatureName(
                            label,
                            classifier.getStructuralFeatures());
                } else {
                    comm = new CreateMethodCommand();
                    featureName =
                        uniqueFeatureName(
                            label,
                            classifier.getBehavioralFeatures());
                }
                // Newlines become spaces before the uniqueness check, so the check compares
                // the final name. Example: "a\nb" becomes "a b".
                featureName = featureName.replaceAll("\n", " ");
                comm.setFeatureName(featureName);
                comm.setTargetClassifier(classifier);
                // Each sub-command joins this transaction instead of opening one of its own.
                comm.setAutoTransaction(false);
                callCommand(comm);
            }
            doc.endTransaction();
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Tries the name itself, then the original name plus "_0", "_1" and so on. For example, the
     * label "a b" with features "a b" and "a b_0" gives "a b_1".
     */
    private String uniqueFeatureName(String featureName, List features) {
        String tempName = featureName;
        int i = 0;
        while (hasFeatureNamed(tempName, features)) {
            tempName =
                featureName + "_" + String.valueOf(i).toString();
            i++;
        }
        featureName = tempName;
        return featureName;
    }

    private boolean hasFeatureNamed(
        String featureName,
        List featureList) {
        // Each feature's name is matched exactly, case included.
        for (Iterator iter = featureList.iterator(); iter.hasNext();) {
            UFeature feature = (UFeature) iter.next();
            if (featureName.equals(feature.getNameString())) {
                return true;
            }
        }
        return false;
    }

    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }

    public void setPresentations(List presentations) {
        this.presentations = presentations;
    }

    public void setIsAttribute(boolean isAttribute) {
        this.isAttribute = isAttribute;
    }

}
