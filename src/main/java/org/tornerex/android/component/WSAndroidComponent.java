package org.tornerex.android.component;

/**
 * Marks the library's own controls, which carry a WSExtraInfo of their own.
 */
public interface WSAndroidComponent {

}
