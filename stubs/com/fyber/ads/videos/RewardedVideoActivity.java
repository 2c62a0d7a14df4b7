// Stand-in for the Fyber ad SDK: the activity that shows its rewarded videos.
package com.fyber.ads.videos;

import android.app.Activity;

public class RewardedVideoActivity extends Activity {
}
