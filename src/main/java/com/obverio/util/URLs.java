/*
 * Declares a class with no members in the util package.
 */
package com.obverio.util;

public class URLs {

}
