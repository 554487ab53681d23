/*
 * Activity with no members of its own, so starting it opens an empty window.
 */
package com.valmelio.module.login;

import android.app.Activity;

public class ForgetPwdActivity extends Activity {
}
