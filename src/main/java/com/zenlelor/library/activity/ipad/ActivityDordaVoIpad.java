/*
 * Declares no members, so all behaviour comes from ActivityDordaVo.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityDordaVo;

public class ActivityDordaVoIpad extends ActivityDordaVo {

}
