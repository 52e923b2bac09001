/*
 * Writes SysML model elements as nested XML through an XmlWriterWrapper, which setWriter must
 * supply before any write. writeElement chooses an element name by kind: SysML packages, blocks,
 * value types and operations become containers whose children come from collectChildren, are
 * sorted with childOrder and go back through writeElement, while diagrams, attributes, interface
 * blocks, units and quantity kinds become single elements. buildAttributes gives every element a
 * name attribute and, once setAttributeNames supplies a list, id and diagram path attributes.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SysMLXmlExporter implements XmlExportHandler {
   private XmlWriterWrapper writer;
   /**
    * Null until setAttributeNames is called; while it is null, only the name and a flow property's
    * direction are written.
    */
   private String[] attributeNames;
   /**
    * Maps diagram id to file path; empty until setPathMap replaces it.
    */
   private Map pathMap = new HashMap();
   /**
    * SysMLPriorityProvider calls back into isExportable on this exporter.
    */
   private Comparator childOrder = new PriorityComparator(
         new SysMLPriorityProvider(this));

   @Override
   public void setWriter(XmlWriterWrapper writer) {
      this.writer = writer;
   }

   @Override
   public boolean isExportable(UModelElement element) {
      // An element failing every SysMLUtil test here is not exportable;
      // SysMLPriorityProvider.accepts returns this result.
      return SysMLUtil.isBlock(element) || SysMLUtil.isValueType(element)
            || SysMLUtil.isInterfaceBlock(element) || SysMLUtil.isUnit(element)
            || SysMLUtil.isQuantityKind(element)
            || SysMLUtil.isBlockDefinitionDiagram(element)
            || SysMLUtil.isInternalBlockDiagram(element)
            || SysMLUtil.isSysMLPackage(element) || SysMLUtil.isFlowProperty(element);
   }

   @Override
   public void writeElement(UModelElement element) throws SAXException {
      // A null element, including a null child from a container, writes nothing.
      if (element == null) {
         return;
      }

      // The package test runs before the instanceof chain, so a SysML package is always a SysML
      // container; an element matching no branch writes nothing.
      if (SysMLUtil.isSysMLPackage(element)) {
         this.writePackage(element);
      } else if (element instanceof UAttribute) {
         this.writeAttribute(element);
      } else if (element instanceof UOperation) {
         this.writeContainer("Operation", element);
      } else if (element instanceof UDiagram) {
         this.writeDiagram(element);
      } else if (element instanceof UClassifier) {
         this.writeClassifier(element);
      }
   }

   @Override
   public Comparator getChildOrder() {
      return this.childOrder;
   }

   @Override
   public void setAttributeNames(String[] attributeNames) {
      this.attributeNames = attributeNames;
   }

   @Override
   public void setPathMap(Map pathMap) {
      this.pathMap = pathMap;
   }

   private void writeAttribute(UModelElement element) throws SAXException {
      if (SysMLUtil.isFlowProperty(element)) {
         this.writeEmptyElement("FlowProperty", element);
      } else {
         UAttribute attribute = (UAttribute) element;
         // A plain attribute without an owner is skipped.
         if (attribute.getOwner() != null) {
            this.writeEmptyElement("Attribute", element);
         }
      }
   }

   private void writeDiagram(UModelElement element) throws SAXException {
      if (SysMLUtil.isBlockDefinitionDiagram(element)) {
         this.writeEmptyElement("BlockDefinitionDiagram", element);
      } else {
         // A diagram of any other kind writes nothing.
         if (SysMLUtil.isInternalBlockDiagram(element)) {
            this.writeEmptyElement("InternalBlockDiagram", element);
         }
      }
   }

   private void writeClassifier(UModelElement element) throws SAXException {
      // Blocks and value types may carry children; interface blocks, quantity kinds and units
      // never do. A classifier matching none of these is skipped.
      if (SysMLUtil.isBlock(element)) {
         this.writeContainer("Block", element);
      } else if (SysMLUtil.isValueType(element)) {
         this.writeContainer("ValueType", element);
      } else if (SysMLUtil.isInterfaceBlock(element)) {
         this.writeEmptyElement("InterfaceBlock", element);
      } else if (SysMLUtil.isQuantityKind(element)) {
         this.writeEmptyElement("QuantityKind", element);
      } else if (SysMLUtil.isUnit(element)) {
         this.writeEmptyElement("Unit", element);
      }
   }

   private void writePackage(UModelElement element) throws SAXException {
      this.writeContainer("SysML", element);
   }

   private void writeEmptyElement(String type, UModelElement element)
         throws SAXException {
      AttributesImpl attributes = this.buildAttributes(element);
      this.writer.startElementAttributes(type, attributes);
   }

   private AttributesImpl buildAttributes(UModelElement element) {
      AttributesImpl attributes = new AttributesImpl();
      // Line breaks become underscores, so a two-line name Engine, Ctrl is written as Engine_Ctrl.
      String name = element.getNameString().replace('\n', '_');
      this.writer.addAttributeImpl(attributes, "name", name);
      if (this.attributeNames != null) {
         this.addOptionalAttributes(attributes, element);
      }

      if (SysMLUtil.isFlowProperty(element)) {
         // The direction enum's constant name becomes the attribute value.
         String direction = SysMLUtil.getDirection((UAttribute) element).name();
         this.writer.addAttributeImpl(attributes, "direction", direction);
      }

      return attributes;
   }

   private void addOptionalAttributes(AttributesImpl attributes,
         UModelElement element) {
      List nameList = Arrays.asList(this.attributeNames);
      if (nameList.contains("id")) {
         this.writer.addAttributeImpl(attributes, "id", element.getId());
      }

      // A path is written only for a diagram when path is listed and pathMap holds its id;
      // backslashes become slashes, so a\b.png is written as a/b.png.
      if (element instanceof UDiagram && nameList.contains("path")) {
         String path = (String) this.pathMap.get(element.getId());
         if (path != null) {
            path = path.replace('\\', '/');
            this.writer.addAttributeImpl(attributes, "path", path);
         }
      }
   }

   private void writeContainer(String type, UModelElement element)
         throws SAXException {
      List list = this.collectChildren(type, element);
      // A container with no children is written the same way as a leaf element.
      if (list.isEmpty()) {
         this.writeEmptyElement(type, element);
      } else {
         this.writer.startElement(type, (Attributes) this.buildAttributes(element));
         Object[] elements = list.toArray();
         // Sorts an array copy, so the collected list keeps its order.
         Arrays.sort(elements, this.childOrder);
         for (int i = 0; i < elements.length; ++i) {
            // Each child goes back through writeElement, so nested packages and blocks recurse to
            // any depth.
            this.writeElement((UModelElement) elements[i]);
         }
         this.writer.writeCharacters(type);
      }
   }

   /**
    * A namespace contributes all its owned elements, and an operation the diagrams of the
    * collaborations that represent it; behaviors are appended in every case, and other elements
    * get only those.
    */
   private List collectChildren(String type, UModelElement element) {
      List list = new ArrayList();
      if (element instanceof UNamespace) {
         list = ((UNamespace) element).getAllOwnedElements();
      } else if (element instanceof UOperation) {
         // diagrams of the collaborations that represent this operation
         for (Object represented : ((UOperation) element).getRepresentedOperationInv()) {
            // Represented elements that are not collaborations are ignored.
            if (represented instanceof UCollaboration) {
               list.add(((UCollaboration) represented).getDiagram());
            }
         }
      }
      this.appendAll(list, element.getBehavior());
      return list;
   }

   private void appendAll(List target, List source) {
      target.addAll(source);
   }
}
