/*
 * Registers Digester rules that turn Rose XMI Diagram and DiagramElement elements into
 * XMIRoseDiagramObject and XMIRoseDiagramElementObject instances. The rules copy selected XML
 * attributes to bean properties and link each diagram with its elements.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import unnamed.XmiStreamInfo;

/**
 * Rose XMI の図と図要素に対するルールセット。
 *
 */
public class RoseDiagramRuleSet extends XmiStreamInfo
{
    public RoseDiagramRuleSet()
        throws ParserConfigurationException, SAXException, FactoryConfigurationError
    {
        super();
    }

    @Override
    protected void addRules() {
    	
        digester.setNamespaceAware( true );
        // Rules added after this call match only elements in this namespace URI.
        digester.setRuleNamespaceURI( "org.omg.xmi.namespace.UML" );

        digester.addObjectCreate( "!*/Diagram", XMIRoseDiagramObject.class );
        // Each call maps one attribute to one property; the renamed ones are xmi.id to xmiId and
        // owner to ownerId.
        digester.addSetProperties( "!*/Diagram", "xmi.id", "xmiId" );
        digester.addSetProperties( "!*/Diagram", "name", "name" );
        digester.addSetProperties( "!*/Diagram", "toolName", "toolName" );
        digester.addSetProperties( "!*/Diagram", "diagramType", "diagramType" );
        digester.addSetProperties( "!*/Diagram", "style", "style" );
        digester.addSetProperties( "!*/Diagram", "owner", "ownerId" );
        digester.addSetProperties( "!*/Diagram", "version", "version" );
        // The object built for a child of Diagram.element is passed to addDiagramElement of the
        // object below it on the stack, the diagram.
        digester.addSetNext( "!*/Diagram/Diagram.element/?", "addDiagramElement", XMIRoseDiagramElementObject.class.getName() );

        digester.addObjectCreate( "!*/DiagramElement", XMIRoseDiagramElementObject.class );
        digester.addSetProperties( "!*/DiagramElement", "xmi.id", "xmiId" );
        digester.addSetProperties( "!*/DiagramElement", "geometry", "geometry" );
        digester.addSetProperties( "!*/DiagramElement", "style", "style" );
        digester.addSetProperties( "!*/DiagramElement", "subject", "subjectId" );
        digester.addSetOwner( "!*/Diagram/Diagram.element/?", "setDiagram", XMIRoseDiagramObject.class.getName() );

    }

}
