/*
 * Supplies sort keys for SysMLXmlExporter's child ordering: accepts defers to the exporter's
 * isExportable, and priorityOf maps SysML kinds to fixed numbers.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

class SysMLPriorityProvider implements PriorityProvider {
   final SysMLXmlExporter exporter;

   SysMLPriorityProvider(SysMLXmlExporter exporter) {
      this.exporter = exporter;
   }

   @Override
   public boolean accepts(UModelElement elem) {
      return this.exporter.isExportable(elem);
   }

   @Override
   public int priorityOf(UModelElement elem) {
      // The tests run in this order and the first match wins; example: a SysML package gets 950, a
      // block 400, and a flow property, though accepted, matches none and gets 0.
      if (SysMLUtil.isSysMLPackage(elem)) {
         return 950;
      }

      if (SysMLUtil.isBlockDefinitionDiagram(elem)) {
         return 570;
      }

      if (SysMLUtil.isInternalBlockDiagram(elem)) {
         return 560;
      }

      if (SysMLUtil.isBlock(elem)) {
         return 400;
      }

      if (SysMLUtil.isInterfaceBlock(elem)) {
         return 390;
      }

      if (SysMLUtil.isValueType(elem)) {
         return 380;
      }

      if (SysMLUtil.isUnit(elem)) {
         return 370;
      }

      if (SysMLUtil.isQuantityKind(elem)) {
         return 360;
      }

      return 0;
   }
}
