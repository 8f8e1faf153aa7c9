/*
 * Subclasses the AndroidX FileProvider without adding any behavior of its own.
 */
package com.evlevel.backgroundchanger.common;

import androidx.core.content.FileProvider;

public class EvlevelFileProvider extends FileProvider {
}
