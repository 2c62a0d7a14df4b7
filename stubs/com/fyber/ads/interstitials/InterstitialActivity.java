// Stand-in for the Fyber ad SDK: the activity that shows its interstitial ads.
package com.fyber.ads.interstitials;

import android.app.Activity;

public class InterstitialActivity extends Activity {
}
