/*
 * Returns display labels for kinds of elements: each static method checks GsnProfile for the GSN
 * stereotypes of its argument and, on a match, returns getTitle for a GSN resource key in the
 * short or long form chosen by liteFlag. Anything without a GSN match is answered by the
 * SysmlObjectTypeNameFactory method of the same name. Because these methods are static, they hide
 * rather than override the superclass's methods, so GSN labels appear only when a caller goes
 * through this class.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.view.SysmlObjectTypeNameFactory;

/**
 * <code>
 * ObjectTypeName</code> から Gsn の拡張のみ提供します。
 */
public class GsnObjectTypeNameFactory extends SysmlObjectTypeNameFactory {

    /**
     * UClassifier（Goal等）に対応した表示の種類を返す。
     * @param classifier UClassifier
     * @param liteFlag 短い表記 真の場合。
     * @return  表示の種類
     */
    public static String getTypeNameOfExtentionClassifier(UClassifier classifier, boolean liteFlag) {

        // First match wins; the GSN node kinds are tested in the order goal, strategy, solution,
        // context, justification, assumption.
        if (GsnProfile.isGoal(classifier)) {
			return getTitle("typename.gsn.goal.label", liteFlag);
        }
		else if (GsnProfile.isStrategy(classifier)) {
			return getTitle("typename.gsn.strategy.label", liteFlag);
		}
		else if (GsnProfile.isSolution(classifier)) {
			return getTitle("typename.gsn.solution.label", liteFlag);
		}
		else if (GsnProfile.isContext(classifier)) {
			return getTitle("typename.gsn.context.label", liteFlag);
		}
		else if (GsnProfile.isJustification(classifier)) {
			return getTitle("typename.gsn.justification.label", liteFlag);
		}
		else if (GsnProfile.isAssumption(classifier)) {
			return getTitle("typename.gsn.assumption.label", liteFlag);
        }
        else {
            // The class is named explicitly, so this calls the SysML version rather than this
            // method again.
            return SysmlObjectTypeNameFactory.getTypeNameOfExtentionClassifier(classifier, liteFlag);
        }

    }

    /**
     * UPackage(Module等)に対応した表示の種類を返す。
     * @param urpackage UPackage
     * @param liteFlag 短い表記 真の場合。
     * @return  表示の種類
     */
    public static String getTypeNameOfExtentionPackage(UPackage urpackage, boolean liteFlag) {
        
		// Only the module stereotype is recognised for packages; any other package gets the SysML
		// label.
		if (GsnProfile.isModule(urpackage)) {
			return getTitle("typename.gsn.module.label", liteFlag);
		}
        else {
            return SysmlObjectTypeNameFactory.getTypeNameOfExtentionPackage(urpackage, liteFlag);
		}

    }
    
    
    /**
     * UDiagram に対応した表示の種類を返す。
     * 
     * @param diagram
     *            UDiagram
     * @param liteFlag
     *            短い表記 真の場合。
     * @return 表示の種類
     */
    public static String getTypeNameOfExtentionDiagram(UDiagram diagram, boolean liteFlag) {
        
        // getDiagramType is called on directly, so the diagram must have a non-null type here;
        // only the exact string "Gsn Diagram" matches.
        if(diagram.getDiagramType().equals("Gsn Diagram")) {
            
            return getTitle("gsn.gsn_diagram.label", liteFlag);
        }
        
        return SysmlObjectTypeNameFactory.getTypeNameOfExtentionDiagram(diagram, liteFlag);
    }
    
    /**
     * UPort に対応した表示の種類を返す。
     * @param port UPort
     * @param liteFlag 短い表記 真の場合。
     * @return  表示の種類
     */
    public static String getTypeNameOfExtentionPort(UPort port, boolean liteFlag) {

        // No GSN case for ports; the result is always the SysML label.
        return SysmlObjectTypeNameFactory.getTypeNameOfExtentionPort(port, liteFlag);
        
    }
    
    /**
     * UFeature(Parts等)に対応した表示の種類を返す。
     * @param feature UFeature
     * @param liteFlag 短い表記 真の場合。
     * @return  表示の種類
     */
    public static String getTypeNameOfExtentionAttribute(UFeature feature, boolean liteFlag) {

        // Attributes have no GSN label either and pass straight through.
        return SysmlObjectTypeNameFactory.getTypeNameOfExtentionAttribute(feature, liteFlag);
        
    }
    
    /**
     * UConnector(Connector等)に対応した表示の種類を返す。
     * @param conntoctor UConnector
     * @param liteFlag 短い表記 真の場合。
     * @return  表示の種類
     */
    public static String getTypeNameOfExtentionConnector(UConnector conntoctor, boolean liteFlag) {

        // Connectors likewise return the SysML result unchanged.
        return SysmlObjectTypeNameFactory.getTypeNameOfExtentionConnector(conntoctor, liteFlag);
        
    }
    
    /**
     * UDependency(Dependency等)に対応した表示の種類を返す。
     * @param dependency UDependency
     * @param liteFlag 短い表記 真の場合。
     * @return  表示の種類
     */
    public static String getTypeNameOfExtentionDependency(UDependency dependency, boolean liteFlag) {

		// Dependencies carrying either GSN link stereotype get a GSN label; supportedBy is tested
		// before inContextOf.
		if (GsnProfile.isSupportedBy(dependency)) {
			return getTitle("typename.gsn.supportedby.label", liteFlag);
		}
		else if (GsnProfile.isInContextOf(dependency)) {
			return getTitle("typename.gsn.incontextof.label", liteFlag);
        }
        else {
            return SysmlObjectTypeNameFactory.getTypeNameOfExtentionDependency(dependency, liteFlag);
		}

    }

    /**
     * Tagged values flagged as a GSN statement or description get their own labels; every other
     * tagged value is labelled by the superclass method.
     */
    public static String getTypeNameOfUTaggedValue(UTaggedValue uTaggedValue, boolean liteFlag) {

		if (GsnProfile.isStatement(uTaggedValue)) {
			return getTitle("typename.gsn.statement.label", liteFlag);
		}
		else if (GsnProfile.isDescription(uTaggedValue)) {
			return getTitle("typename.gsn.description.label", liteFlag);
        }
        else {
            return SysmlObjectTypeNameFactory.getTypeNameOfUTaggedValue(uTaggedValue, liteFlag);
		}

    }
}
