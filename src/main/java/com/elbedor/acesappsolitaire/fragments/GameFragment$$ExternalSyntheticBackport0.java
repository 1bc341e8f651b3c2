/*
 * Declares an empty public final class with no fields, methods or behavior of its own.
 */
package com.elbedor.acesappsolitaire.fragments;

public final class GameFragment$$ExternalSyntheticBackport0 {}
