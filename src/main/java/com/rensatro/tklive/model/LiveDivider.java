/*
 * Empty type with no fields or methods; an instance carries meaning only through its class.
 */
package com.rensatro.tklive.model;

public final class LiveDivider {
}
