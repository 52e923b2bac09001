/*
 * Builds a Swing tree model that mirrors the package hierarchy of a UML model, with one node per
 * model, subsystem or package. It keeps a table from each inserted element to its node, which is
 * used both for lookups and for finding parents. buildTree makes the model's node the root, then
 * walks the owned packages in pre-order and skips nested ER models. Each package is inserted under
 * the node of its namespace, so a parent must already be in the table before its children arrive,
 * and the recursive walk provides this. A package that is filtered out, or whose parent is
 * missing, is left out together with all its descendants.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * モデルツリーのツリーモデルです。
 */
public class ModelTreeModel extends DefaultTreeModel {

    /**
     * 要素と対応するツリーノードを保持するテーブルです。
     */
    protected Hashtable nodeByElement = new Hashtable();

    /**
     * ツリーモデルを作成します。
     */
    public ModelTreeModel( TreeNode n ) {
        super( n );
    }

    /**
     * モデルからツリーを作成します。
     * @param  model モデルやサブモデル
     * @see    #getNode
     */
    public void buildTree( UModel model ) {
        JomtTreeNode modelNode = createNode( model );
        // The root field is assigned directly instead of through setRoot, so no structure-changed
        // event fires; a tree already showing this model is not told about the new root.
        root = modelNode;
        // A null model still gets a root node wrapping a null element, but nothing is put in the
        // table.
        if ( model == null ) {
            return;
        }
        nodeByElement.put( model, modelNode );

        List rchil = model.getAllOwnedElements();
        for ( int i = 0; i < rchil.size(); i++ ) {
            Object me = rchil.get( i );

            // A nested UModel whose simple form reports itself as an ER model is skipped along
            // with everything inside it.
            if ( me instanceof UPackage ) {
                if ( me instanceof UModel ) {
                    SimpleModel erm = ( SimpleModel ) SimpleUmlUtil.getSimpleUml( ( UPackage ) me );
                    if ( erm.isERModel() ) {
                        continue;
                    }
                }
                buildSubtree( ( UPackage ) me );
            }
        }
    }

    /**
     * Adds the package before recursing into its child packages, so each child finds its parent's
     * node already in nodeByElement; non-package elements are ignored.
     */
    private void buildSubtree( UPackage up ) {
        addPackageNode( up );
        if ( up == null ) {
            return;
        }

        List rchil = up.getAllOwnedElements();
        for ( int i = 0; i < rchil.size(); i++ ) {
            Object rmd = rchil.get( i );
            if ( rmd instanceof UPackage ) {
                buildSubtree( ( UPackage ) rmd );
            }
        }
    }

    /**
     * パッケージからノードを作成し、ツリーに挿入します。
     * @param  up パッケージ
     */
    private void addPackageNode( UPackage up ) {
        JomtTreeNode subtree = createNode( up );
        if ( subtree == null ) {
            return;
        }
        // Only elements that createNode gave a model type (models, subsystems and packages) go on
        // to insertion; any others are dropped here.
        String modelType = subtree.getModelType();
        JomtTreeNode parent = getParentNode( up );

        if ( modelType == null ) {

        } else {
            // When the namespace has no node in the table, for example because it was hidden, the
            // package is dropped, and in turn so are its descendants.
            if ( parent == null ) {

            } else {
                if ( isShownInTree( up ) ) {

                } else {
                    return;
                }

                // getAddIndexWithSorting picks the position among the parent's children, and
                // insertNodeInto fires the insertion event to any listening tree.
                insertNodeInto(
                        subtree,
                        parent,
                        parent.getAddIndexWithSorting( up, modelType ) );
                // Only inserted packages are mapped, so getNode returns null for hidden ones.
                nodeByElement.put( up, subtree );
            }
        }
    }

    /**
     * Hides elements whose namespace is an ER model, elements with an empty name, and classifiers
     * that have an owning parameter.
     */
    private boolean isShownInTree( UModelElement me ) {
        if ( me.getNamespace() instanceof UModel
                && SimpleModel.isERModel( ( UModel ) me.getNamespace() ) ) {
            return false;
        }
        if ( me.getNameString().equals( "" )
                || ( me instanceof UClassifier && ( ( UClassifier ) me ).getOwningParameter() != null ) ) {
            return false;
        }
        return true;
    }

    /**
     * 要素に対応するノードを返します。
     * @return  対応するノード。ないときはnull。
     */
    public JomtTreeNode getNode( UModelElement me ) {
        // The Hashtable lookup is keyed on the element, so it relies on the element's equals and
        // hashCode.
        return ( JomtTreeNode ) nodeByElement.get( me );
    }

    /**
     * 要素からPresentationHolderを作成しノードを返します。
     * 要素種別によりノード名などのプロパティも設定します。
     */
    protected JomtTreeNode createNode( UModelElement me ) {
        // Every element gets a node, but only packages also get a model type; model and subsystem
        // are tested before the general package case because both are packages too.
        PresentationHolder ph = new PresentationHolder( me );
        JomtTreeNode node = new JomtTreeNode( ph );

        if ( me instanceof UPackage ) {
            if ( me instanceof UModel ) {
                node.setModelType( "model" );
            } else if ( me instanceof USubsystem ) {
                node.setModelType( "subsystem" );
            } else {
                node.setModelType( "package" );
            }
        }
        return node;
    }

    /**
     * Elements with no namespace hang under the root; the others hang under their namespace's
     * mapped node, which is null if that namespace was never inserted.
     */
    private JomtTreeNode getParentNode( UModelElement md ) {
        if ( md.getNamespace() == null ) {
            return ( JomtTreeNode ) root;
        } else {
            return getNode( md.getNamespace() );
        }
    }

    /**
     * 与えられた文字列をノードのラベルとして設定します。
     * ファイル拡張子がある場合は取り除くなどの処理をします。
     *
     * @param  node  ノード
     * @param  label ラベル
     */
    public static void setNodeLabel( DefaultMutableTreeNode node, String label ) {

        // The suffix test ignores letter case. A label ending in either project file extension
        // keeps only its last path component, still with its extension, and any other label is
        // stored unchanged.
        String tmpLabel = label.toLowerCase();
        if ( tmpLabel.endsWith( Project.FILE_EXTENTION ) ||
                tmpLabel.endsWith( Project.FILE_EXTENTION_ASTA ) ) {

            File file = new File( label );
            node.setUserObject( file.getName() );
        } else {
            node.setUserObject( label );
        }
    }

}
