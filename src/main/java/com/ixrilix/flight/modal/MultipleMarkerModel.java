/*
 * Empty class with no fields or methods; it carries no state.
 */
package com.ixrilix.flight.modal;

public class MultipleMarkerModel {
}
