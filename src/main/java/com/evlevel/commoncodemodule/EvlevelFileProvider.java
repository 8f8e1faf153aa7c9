package com.evlevel.commoncodemodule;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.content.FileProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;

@StabilityInferred(parameters = 1)
public final class EvlevelFileProvider extends FileProvider {

  public static final int $stable = 0;
  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public Companion() {
    }
  }
}
