/*
 * Concrete Employee element; all behaviour comes from UClassifierImp, plus a serialization
 * version.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * Implementation of Employee.
 */
public class EmployeeImp extends UClassifierImp implements Employee {

    private static final long serialVersionUID = 1L;
}
