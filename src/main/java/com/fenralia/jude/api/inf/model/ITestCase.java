/*
 * Reads and sets the test case ID string of a test case class.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * A test case.
 */
public interface ITestCase extends IClass {
    String getTestCaseID();

    void setTestCaseID(String testCaseID) throws InvalidEditingException;
}
