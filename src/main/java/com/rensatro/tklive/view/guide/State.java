/*
 * Names three shape kinds: rectangle, circle and oval.
 */
package com.rensatro.tklive.view.guide;

public enum State {
    RECT,CIRCLE,OVAL
}
