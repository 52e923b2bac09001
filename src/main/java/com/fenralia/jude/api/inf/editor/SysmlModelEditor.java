package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IBindingConnector;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IConstraint;
import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IFlowProperty;
import com.fenralia.jude.api.inf.model.IGeneralization;
import com.fenralia.jude.api.inf.model.IItemFlow;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IParameter;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ITaggedValue;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUsage;

public interface SysmlModelEditor {
	
	
	
	/*----------------------------------------------------------------
 	  IBDR 
    ----------------------------------------------------------------*/

	/**
	 * Create a Block.
	 * 
	 * @param parent parent of a new Block
	 * @param name name of a new Block
	 * @return created Block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createBlock(IPackage parent, String name) 
		throws InvalidEditingException;

	/**
	 * Create a Block.
	 * 
	 * @param parent parent of a new Block
	 * @param name name of a new Block
	 * @return created Block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createBlock(IClass parent, String name) 
		throws InvalidEditingException;

	/**
	 * Create a Interface Block.
	 * @param parent parent of a new Interface block
	 * @param name name of a new Interface block
	 * @return created Interface block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createInterfaceBlock(IPackage parent, String name) 
		throws InvalidEditingException;

	/**
	 * Create a Interface Block.
	 * @param parent parent of a new Interface block
	 * @param name name of a new Interface block
	 * @return created Interface block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createInterfaceBlock(IClass parent, String name) 
		throws InvalidEditingException;
	
	/**
	 * Create a Constraint Block.
	 * @param parent parent of a new Constraint block
	 * @param name name of a new Constraint block
	 * @return created Constraint block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createConstraintBlock(IPackage parent, String name) 
		throws InvalidEditingException;

	/**
	 * Create a Constraint Block.
	 * @param parent parent of a new Constraint block
	 * @param name name of a new Constraint block
	 * @return created Constraint block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createConstraintBlock(IClass parent, String name) 
		throws InvalidEditingException;

	/**
	 * Create a Value Type.
	 * @param parent parent of a new Value Type
	 * @param name name of a new Value Type
	 * @return created Value Type
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createValueType(IPackage parent, String name) 
		throws InvalidEditingException;

	/**
	 * Create a Unit.
	 * @param parent parent of a new Unit
	 * @param name name of a new Unit
	 * @return created Unit
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createUnit(IPackage parent, String name) 
		throws InvalidEditingException;
	
	/**
	 * Create a Quantity Kind.
	 * @param parent parent of a new Quantity Kind
	 * @param name name of a new Quantity Kind
	 * @return created Quantity Kind
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createQuantityKind(IPackage parent, String name) 
		throws InvalidEditingException;

	/**
	 * Create a FlowPropery of Block.
	 * @param owner owner of a new FlowProperty of Block
	 * @param name name of a new FlowProperty of Block
	 * @param type type of a new FlowProperty of Block
	 * @return created FlowProperty of Block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IFlowProperty createFlowProperty(IClass owner, String name, IClass type) 
		throws InvalidEditingException;

	/**
	 * Create a FlowPropery of Block.
	 * @param owner owner of a new FlowProperty of Block
	 * @param name name of a new FlowProperty of Block
	 * @param typeName name of a type of a new FlowProperty of Block
	 * @return created FlowProperty of Block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IFlowProperty createFlowProperty(IClass owner, String name, String typeName) 
		throws InvalidEditingException;
	
	/**
	 * Create a Full Port of Block.
	 * @param owner owner of a new Full Port of Block
	 * @param name name of a new Full Port of Block
	 * @return created Full Port of Block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IPort createFullPort(IClass owner, String name) 
		throws InvalidEditingException;
	
	/**
	 * Create a Proxy Port of Block.
	 * @param owner owner of a new Proxy Port of Block
	 * @param name name of a new Proxy Port of Block
	 * @return created Proxy Port of Block
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IPort createProxyPort(IClass owner, String name) 
		throws InvalidEditingException;

	/**
	 * Create a Connector.
	 * @param owner1 owner of a new Connector
	 * @param port1 port of a new Connector
	 * @param owner2 owner of a new Connector
	 * @param port2 port of a new Connector
	 * @return created Connector
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IConnector createConnector(IClass owner1, IPort port1, IClass owner2, IPort port2) 
		throws InvalidEditingException;

	/**
	 * Create a Item Flow.
	 * @param owner1 owner of a new Item Flow
	 * @param port1 port of a new Item Flow
	 * @param owner2 owner of a new Item Flow
	 * @param port2 port of a new Item Flow
	 * @return created Item Flow
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IItemFlow createItemFlow(IAttribute owner1, IPort port1, IAttribute owner2, IPort port2) 
		throws InvalidEditingException;

	/**
	 * Create a Binding Connector.
	 * @param owner1 owner of a new Binding Connector
	 * @param port1 port of a new Binding Connector
	 * @param owner2 owner of a new Binding Connector
	 * @param port2 port of a new Binding Connector
	 * @return created Binding Connector
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IBindingConnector createBindingConnector(IAttribute owner1, IPort port1, IAttribute owner2, IPort port2) 
		throws InvalidEditingException;
	
	/*----------------------------------------------------------------
 	  UML 
     ----------------------------------------------------------------*/

	/**
	 * Create a package
	 * 
	 * @param parent parent of a new package
	 * @param name name of a new package
	 * @return created package
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IPackage createPackage(IPackage parent, String name)
			throws InvalidEditingException;

	/**
	 * Create an interface
	 * 
	 * @param parent parent of a new interface
	 * @param name name of a interface
	 * @return created interface
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createInterface(IPackage parent, String name)
	throws InvalidEditingException;

	/**
	 * Create an interface
	 * 
	 * @param parent parent of a new interface
	 * @param name name of a new interface
	 * @return created interface
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IClass createInterface(IClass parent, String name)
	throws InvalidEditingException;

	/**
	 * Create an port
	 * <p>
	 * An port created by this method has no type.
	 * </p>
	 * 
	 * @param owner owner of a new port
	 * @param name name of a new port
	 * @return created port
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IPort createPort(IClass owner, String name)
	throws InvalidEditingException;
	
	/**
	 * Create an attribute
	 * 
	 * @param owner owner of a new attribute
	 * @param name name of a new attribute
	 * @param type type of a new attribute
	 * @return created attribute
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IAttribute createAttribute(IClass owner, String name, IClass type)
	throws InvalidEditingException;

	/**
	 * Create an attribute
	 * 
	 * @param owner owner of a new attribute
	 * @param name name of a new attribute
	 * @param typeName name of a type
	 * @return created attribute
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IAttribute createAttribute(IClass owner, String name, String typeName)
	throws InvalidEditingException;

	/**
	 * Create an operation
	 * 
	 * @param owner owner of a new operation
	 * @param name name of a new operation
	 * @param returnType return type of a new operation
	 * @return created operation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IOperation createOperation(IClass owner, String name, IClass returnType)
	throws InvalidEditingException;

	/**
	 * Create an operation
	 * 
	 * @param owner owner of a new operation
	 * @param name name of a new operation
	 * @param returnTypeName return type name of a new operation
	 * @return created operation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IOperation createOperation(IClass owner, String name, String returnTypeName)
	throws InvalidEditingException;

	/**
	 * Create an parameter
	 * 
	 * @param owner owner of a new parameter
	 * @param name name of a new parameter
	 * @param type type of a new parameter
	 * @return created parameter
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IParameter createParameter(IOperation owner, String name, IClass type)
	throws InvalidEditingException;

	/**
	 * Create an parameter
	 * 
	 * @param owner owner of a new parameter
	 * @param name name of a new parameter
	 * @param type type of a new parameter
	 * @return created parameter
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IParameter createParameter(IOperation owner, String name, String type)
	throws InvalidEditingException;

	/**
	 * Create an association
	 * 
	 * @param end1 an end of a new association
	 * @param end2 another end of a new association
	 * @param name1 name of an aggregated end
	 * @param roleName1 role name of an aggregated end
	 * @param roleName2 role name of the other
	 * @return created association
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IAssociation createAssociation(IClass end1, IClass end2,
			String name1, String roleName1, String roleName2)
	throws InvalidEditingException;

	/**
	 * Create an association class
	 * 
	 * @param end1 an end of a new association
	 * @param end2 another end of a new association
	 * @param name name of an associaion class
	 * @param roleName1 role name of an aggregated end
	 * @param roleName2 role name of the other
	 * @return created association class
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IAssociationClass createAssociationClass(IClass end1, IClass end2,
			String name, String roleName1, String roleName2)
	throws InvalidEditingException;

	/**
	 * Create a generalization
	 * 
	 * @param child child of a new generalization
	 * @param parent parent of a new generalization
	 * @param name name of a new generalization
	 * @return created generalization
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IGeneralization createGeneralization(IClass child, IClass parent,
			String name) throws InvalidEditingException;

	/**
	 * Create a realization 
	 * 
	 * @param client client of a new realization
	 * @param supplier supplier of a new realization
	 * @param name name of a new realization
	 * @return created realization
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IRealization createRealization(IClass client, IClass supplier,
			String name) throws InvalidEditingException;

	/**
	 * Create a usage 
	 * 
	 * @param client client of a new usage
	 * @param supplier supplier of a new usage
	 * @param name name of a new usage
	 * @return created usage
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IUsage createUsage(IClass client, IClass supplier, String name)
	throws InvalidEditingException;

	/**
	 * Create a dependency
	 * 
	 * @param client client of a new dependency
	 * @param supplier supplier of a new dependency
	 * @param name name of a new dependency
	 * @return created dependency
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IDependency createDependency(INamedElement client,
			INamedElement supplier, String name) throws InvalidEditingException;

	/**
	 * Create a deriveReqt dependency
	 * 
	 * @param client client of a new dependency
	 * @param supplier supplier of a new dependency
	 * @param name name of a new dependency
	 * @return created dependency
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IDependency createDeriveReqtDependency(IRequirement client,
			IRequirement supplier, String name) throws InvalidEditingException;

	/**
	 * Create a copy dependency
	 * 
	 * @param client client of a new dependency
	 * @param supplier supplier of a new dependency
	 * @param name name of a new dependency
	 * @return created dependency
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IDependency createCopyDependency(IRequirement client,
			IRequirement supplier, String name) throws InvalidEditingException;

	/**
	 * Create a satisfy dependency
	 * 
	 * @param client client of a new dependency
	 * @param supplier supplier of a new dependency
	 * @param name name of a new dependency
	 * @return created dependency
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IDependency createSatisfyDependency(INamedElement client,
			IRequirement supplier, String name) throws InvalidEditingException;

	/**
	 * Create a verify dependency
	 * 
	 * @param client client of a new dependency
	 * @param supplier supplier of a new dependency
	 * @param name name of a new dependency
	 * @return created dependency
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IDependency createVerifyDependency(ITestCase client,
			IRequirement supplier, String name) throws InvalidEditingException;

	/**
	 * Create a refine dependency
	 * 
	 * @param client client of a new dependency
	 * @param supplier supplier of a new dependency
	 * @param name name of a new dependency
	 * @return created dependency
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IDependency createRefineDependency(INamedElement client,
			IRequirement supplier, String name) throws InvalidEditingException;

	/**
	 * Create a traceDependency
	 * 
	 * @param client client of a new dependency
	 * @param supplier supplier of a new dependency
	 * @param name name of a new dependency
	 * @return created dependency
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IDependency createTraceDependency(IRequirement client,
			IRequirement supplier, String name) throws InvalidEditingException;
	
	/**
	 * Create a tagged value
	 * 
	 * @param element element to be tagged
	 * @param key key of the tag
	 * @param value value of the tag
	 * @return created tagged value
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ITaggedValue createTaggedValue(IElement element, String key, String value)
	throws InvalidEditingException;

	/**
	 * Create a constraint
	 * 
	 * @param owner owner of a new constraint
	 * @param name expression of a new constraint
	 * @return created constraint
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IConstraint createConstraint(INamedElement owner, String name)
	throws InvalidEditingException;

	/**
	 * Create a requirement
	 * 
	 * @param parent parent of a new requirement
	 * @param name name of a new requirement
	 * @return created requirement
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IRequirement createRequirement(IPackage parent, String name)
	throws InvalidEditingException;

	/**
	 * Create requirement
	 * 
	 * @param parent parent of a new requirement
	 * @param name name of a new requirement
	 * @return created requirement
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IRequirement createRequirement(IRequirement parent, String name)
	throws InvalidEditingException;

	/**
	 * Create a test case
	 * 
	 * @param parent parent of a new test case
	 * @param name name of a new test case
	 * @return created test case
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ITestCase createTestCase(IPackage parent, String name)
	throws InvalidEditingException;

	/**
	 * Create a test case
	 * 
	 * @param parent parent of a new test case
	 * @param name name of a new test case
	 * @return created test case
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ITestCase createTestCase(ITestCase parent, String name)
	throws InvalidEditingException;

	/**
	 * Delete a model element from the model
	 * 
	 * @param element element to be deleted
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public void delete(IElement element) throws InvalidEditingException;

	/**
	 * Change the parent of the input element
	 *
	 * @param element element whose parent is to be changed
	 * @param parent new parent
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public void changeParent(INamedElement element, INamedElement parent)
	throws InvalidEditingException;
	

	
	/**
	 * Create a connector to the input model element.
	 *
	 * @param owner owner attribute of the connector
	 * @param port port of the connector 
	 * @param otherOwner other owner attribute of the connector 
	 * @param otherPort other port of the connector 
	 * @return created connector
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IConnector createConnector(IAttribute owner, IPort port, IAttribute otherOwner, IPort otherPort) 
		throws InvalidEditingException;

	/**
	 * Create a realization which is satisfied by a model element.
	 * 
	 * @param client client of a new relization
	 * @param supplier supplier of a new relization
	 * @param name name of a new relization
	 * @return created relization
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IRealization createRealization(IPort client, IClass supplier,
			String name) throws InvalidEditingException;

	/**
	 * Create a usage which is satisfied by a model element.
	 * 
	 * @param client client of a new relization
	 * @param supplier supplier of a new relization
	 * @param name name of a new relization
	 * @return created relization
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IUsage createUsage(IPort client, IClass supplier,
			String name) throws InvalidEditingException;
}
