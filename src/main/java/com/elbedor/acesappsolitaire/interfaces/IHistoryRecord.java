/*
 * Marker type with no methods; implementers share only the type itself.
 */
package com.elbedor.acesappsolitaire.interfaces;

public interface IHistoryRecord {
}
