/*
 * Holds an optional title; it may be null, so callers must check it.
 */
package com.rensatro.tklive.model

data class NavRightBtnSetting(var title: String?)
