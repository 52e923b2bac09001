/*
 * Collects packages through addPackage and hands them back through iterator.
 */
package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.Iterator;

/**
 * パッケージの収集方法を抽象化するインタフェースです。
 */
public interface PackageCollector {
    void addPackage( UPackage up );

    Iterator iterator();
}
