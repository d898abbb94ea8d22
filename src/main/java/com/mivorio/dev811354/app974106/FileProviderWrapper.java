/*
 * Subclasses FileProvider without changes, inheriting all of its behavior.
 */
package com.mivorio.dev811354.app974106;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
