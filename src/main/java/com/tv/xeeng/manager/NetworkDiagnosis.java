/*
 * Declares an empty class that has no fields or methods.
 */
package com.tv.xeeng.manager;

public class NetworkDiagnosis {

}
