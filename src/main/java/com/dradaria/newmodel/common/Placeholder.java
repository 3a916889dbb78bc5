/*
 * Declares an empty public class with no fields or methods.
 */
package com.dradaria.newmodel.common;

public class Placeholder {
}
