/*
 * Zero-argument Kotlin function returning the application's private "info" SharedPreferences;
 * SpUtils hands INSTANCE to LazyKt.lazy, so the file is opened on first preference access.
 */
package com.rensatro.tklive.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensatro.tklive.TKApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
  public static final PrefsProvider INSTANCE = new PrefsProvider();

  @Override
  public final SharedPreferences invoke() {
    return TKApplication.Companion.getInstance().getSharedPreferences("info", Context.MODE_PRIVATE);
  }

  PrefsProvider() {
    super(0);
  }
}
