/*
 * Final class that declares no fields, methods or constructors.
 */
package com.renvivo.pmp.entity;

public final class EmptyMarker {
	
}
