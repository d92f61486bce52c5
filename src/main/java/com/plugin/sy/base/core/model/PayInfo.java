/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.plugin.sy.base.core.model;

public class PayInfo {
}
