/*
 * Subclass of ActivitySelectLanguage that inherits all its behavior unchanged.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivitySelectLanguage;

public class ActivitySelectLanguagePad extends ActivitySelectLanguage {

}
