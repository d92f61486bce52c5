/*
 * Empty subclass of FileProvider; all of its behaviour comes from the support library class.
 */
package com.plugin.sy.base.core;

import android.support.v4.content.FileProvider;

public class SyFileProvider extends FileProvider {
}
