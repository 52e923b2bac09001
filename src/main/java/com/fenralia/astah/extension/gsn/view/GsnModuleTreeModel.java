/*
 * Tree model that adds nodes only for GSN modules. From the project model it walks the owned
 * elements, and each module found gets its own node before its own owned modules are walked the
 * same way.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

import java.util.List;

import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TreeModel that has structure's nodes.
 */
public class GsnModuleTreeModel extends StructureTreeModel {
    private static Logger LOGGER = LoggerFactory.getLogger(GsnModuleTreeModel.class);

    public GsnModuleTreeModel(TreeNode treeNode) {
        super(treeNode);
    }

    /**
     * creates tree nodes.
     *
     * @param model the model.
     */
    @Override
    public void createTreeNodes(UModelElement model) {
        // Null is rejected, and a model that is neither the project nor a module adds no node.
        if (model == null) {
            throw new IllegalArgumentException("model is null.");
        }

        // The project model itself gets no node; only its modules are added.
        if (model == ModelAccess.getProjectModel()) {
            addModuleNodes((UPackage) model);
            return;
        }

        if (!GsnProfile.isModule(model)) {
            return;
        }

        UPackage uPackage = (UPackage) model;
        LOGGER.trace("found module. create '{}'", uPackage.getNameString());
        addTreeNode(uPackage);

        addModuleNodes(uPackage);
    }

    private void addModuleNodes(UPackage uPackage) {
        List ownedElements = uPackage.getAllOwnedElements();
        for(int i = 0; i < ownedElements.size(); i++) {
            Object model = ownedElements.get(i);
            // Elements that GsnProfile does not count as modules are skipped, and those that are
            // must be UPackage instances for the cast.
            if (GsnProfile.isModule(model)) {
                createTreeNodes((UPackage) model);
            }
        }
    }

}
