package com.obdera.frame.callback;

/**
 * Marks the screen that hosts a field editor and takes the edited item of type T.
 */
public interface ModifyCallback<T> {
}
