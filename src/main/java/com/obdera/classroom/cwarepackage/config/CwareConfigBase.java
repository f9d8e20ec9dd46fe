/*
 * Subclass of AppPreferences that adds no members of its own.
 */
package com.obdera.classroom.cwarepackage.config;

import com.obdera.frame.app.AppPreferences;

public class CwareConfigBase extends AppPreferences {
}
