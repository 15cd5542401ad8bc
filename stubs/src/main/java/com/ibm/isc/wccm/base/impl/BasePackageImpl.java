/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.base.impl): the base
 * package. Its classes are built by WccmModel.
 */
package com.ibm.isc.wccm.base.impl;

import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.BasePackage;
import com.ibm.isc.wccm.impl.WccmModel;

public class BasePackageImpl extends EPackageImpl implements BasePackage {

    /** Only WccmModel creates the package; use init(). */
    public BasePackageImpl() {
        super();
    }

    /** Builds and registers the model's packages (once) and returns this one. */
    public static BasePackage init() {
        return (BasePackage) WccmModel.BASE;
    }

    public BaseFactory getBaseFactory() {
        return (BaseFactory) getEFactoryInstance();
    }
}
