// Stand-in for the Fyber ad SDK: the activity that shows its offer wall.
package com.fyber.ads.ofw;

import android.app.Activity;

public class OfferWallActivity extends Activity {
}
