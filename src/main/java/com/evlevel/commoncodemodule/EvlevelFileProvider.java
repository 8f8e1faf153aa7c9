/*
 * Subclasses the AndroidX FileProvider without adding any behavior of its own.
 */
package com.evlevel.commoncodemodule;

import androidx.core.content.FileProvider;

public final class EvlevelFileProvider extends FileProvider {
}
