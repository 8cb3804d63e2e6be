/*
 * Tablet variant of ActivityFeedback that adds no members of its own.
 */
package com.prisario.equalizer.activity.pad;

import com.prisario.equalizer.activity.ActivityFeedback;

public class ActivityFeedbackPad extends ActivityFeedback {

}
