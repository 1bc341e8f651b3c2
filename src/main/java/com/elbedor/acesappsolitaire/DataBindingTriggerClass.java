/*
 * Declares an empty public class with no fields or methods.
 */
package com.elbedor.acesappsolitaire;

public class DataBindingTriggerClass {
}
