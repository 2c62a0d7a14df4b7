/*
 * Connects the Fyber ad SDK to the Traceback event pipeline. initialize registers activity
 * listeners for Fyber's three ad activities, plus LocalEvent handlers for displayed, custom,
 * click, close and activity lifecycle events. Each handler merges any saved impression extras and
 * passes the data through addAdMetadata before reposting it on LocalEventManager under a generic
 * event name. The handlers share mutable state (click time, displayed flag, impression extras,
 * offer wall data, resume count, offer wall time), so onAdDisplayed must run first for close,
 * click and resume handlers to act. Constant strings come from decodeString, whose table the
 * static initializer fills.
 */
package com.dralatec.traceback.integrations.fyber;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.Fyber;
import com.fyber.mediation.MediationUserActivityListener;
import com.dralatec.traceback.Advertising.AdType;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.TracebackListener;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only setWebViewJs is synchronized; the other state fields are read and written by the event
 * handlers without locking.
 */
class FyberIntegration implements TracebackListener {
    /**
     * Script copied into each activity listener's ad info by buildAdInfo; only non-empty values
     * ever replace it.
     */
    private String webViewJs;
    /**
     * First capture group found among Fyber's config fields by onAdDisplayed; once set it is never
     * recomputed, and addAdMetadata adds it to every event.
     */
    private String configValue;
    /**
     * Time of the last forwarded click; starts at 0, so the first click always passes the 500 ms
     * filter.
     */
    long lastClickTime;
    /**
     * Set by onAdDisplayed and cleared by the close handler, so each display yields at most one
     * close event.
     */
    boolean adDisplayed;
    /**
     * Stored at most once per display by saveImpressionExtras, cleared by onAdDisplayed, and
     * merged into click, close and video-completed events.
     */
    JSONObject impressionExtras;
    /**
     * Display metadata of the last offer wall, reused when the wall is shown again after a resume.
     */
    JSONObject offerWallData;
    /**
     * Set to 1 when an offer wall is displayed and raised on each counted resume; a value above 1
     * means the wall became visible again.
     */
    int resumeCount;
    /**
     * Time of the last offer wall display or pause; resumes within 100 ms of it are not counted.
     */
    long offerWallTime;

    FyberIntegration() {
    }

    @Override
    public String getListenerName() {
        return decodeString(0, 5, '\0').intern();
    }

    @Override
    public String getListenerVersion() {
        return decodeString(5, 5, '\uc6a6').intern();
    }

    @Override
    public String getSdkVersion() {
        return Fyber.RELEASE_VERSION_STRING;
    }

    @Override
    public String getMinSdkVersion() {
        return decodeString(10, 5, '\0').intern();
    }

    @Override
    public String getMaxSdkVersion() {
        return decodeString(15, 6, '\u39b3').intern();
    }

    @SuppressWarnings("all")
    @Override
    public void initialize(final Context ctx) {
        // A default script is set first; the fetched one replaces it only if non-empty, and the
        // callback may replace it again later.
        setWebViewJs(decodeString(21, 2205, '\0').intern());
        setWebViewJs(IntegrationUtils.getWebViewJs(decodeString(2226, 14, '\0').intern(),
                decodeString(2240, 3, '\0').intern(), new OnValueReceivedListener() {
            @Override
            public void onValueReceived(String name, String webViewJs) {
                setWebViewJs(webViewJs);
                // Listeners are registered again because buildAdInfo copies webViewJs at call
                // time, so earlier registrations keep the old script.
                setupActivityListeners();
            }
        }));

        // Registers at once with the current script, so listeners exist even if the callback never
        // fires.
        setupActivityListeners();

        // Integration events are keyed by the generic name, a separator and getListenerName(), so
        // only events addressed to this integration reach these handlers.
        LocalEventManager.register(
                LocalEventConsts.EVENT_INTG_AD_DISPLAYED_EXTRA + decodeString(2243, 1, '\u2add').intern()
                        + getListenerName(),
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject metadata, Object... extraData) {
                        Activity activity = (Activity) getParam(1, extraData);
                        saveImpressionExtras(metadata, activity);
                    }
                }
        );

        LocalEventManager.register(
                LocalEventConsts.EVENT_CUSTOM + decodeString(2243, 1, '\u2add').intern() + getListenerName(),
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject metadata, Object... extraData) {
                        final Activity activity = (Activity) getParam(1, extraData);
                        // Custom events carry the real event name inside the metadata; it is read
                        // and then removed so the reposted data no longer holds it.
                        String eventName = metadata.optString(decodeString(2408, 5, '\u3390').intern());
                        metadata.remove(decodeString(2408, 5, '\u3390').intern());
                        switch (eventName) {
                            // A displayed event goes through onAdDisplayed, which updates the
                            // state and posts the event itself.
                            case LocalEventConsts.EVENT_AD_DISPLAYED:
                                onAdDisplayed(metadata, activity);
                                break;
                            case LocalEventConsts.EVENT_VIDEO_COMPLETED:
                                if (impressionExtras != null) {
                                    IntegrationUtils.copyJSONEntries(metadata, impressionExtras);
                                }
                                LocalEventManager.post(eventName, addAdMetadata(metadata, getAdType(activity)));
                                break;
                            default:
                                // optString yields an empty string for a missing key, so custom
                                // events without a name are dropped; any other name is forwarded
                                // with ad metadata added.
                                if (!TextUtils.isEmpty(eventName)) {
                                    LocalEventManager.post(eventName, addAdMetadata(metadata, getAdType(activity)));
                                }
                                break;
                        }
                    }
                }
        );

        LocalEventManager.register(
                LocalEventConsts.EVENT_INTG_AD_CLICKED + decodeString(2243, 1, '\u2add').intern() + getListenerName(),
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject metadata, Object... extraData) {
                        // Click events carry the activity at index 2, unlike the other integration
                        // events, which use index 1.
                        Activity activity = (Activity) getParam(2, extraData);
                        long now = IntegrationUtils.currentTimeInMilis();
                        // Example: clicks at 1000 and 1400 ms differ by 400, so the second is
                        // dropped and lastClickTime stays 1000; a third click at 1600 is 600 ms
                        // later and passes.
                        if ((now - lastClickTime) > 500) { // filter out duplicated clicks
                            lastClickTime = now;
                            if (impressionExtras != null) {
                                IntegrationUtils.copyJSONEntries(metadata, impressionExtras);
                            }
                            metadata.remove(LocalEventConsts.EVENT_KEY_IS_REDIRECT);
                            LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED, addAdMetadata(metadata, getAdType(activity)));
                        }
                    }
                }
        );

        LocalEventManager.register(
                LocalEventConsts.EVENT_INTG_AD_CLOSED + decodeString(2243, 1, '\u2add').intern() + getListenerName(),
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject metadata, Object... extraData) {
                        Activity activity = (Activity) getParam(1, extraData);

                        // A close with no preceding display is ignored; clearing the flag also
                        // ignores a second close for the same display, and resetting the count
                        // restarts offer wall resume counting.
                        if (adDisplayed) {
                            adDisplayed = false;
                            resumeCount = 0;
                            if (impressionExtras != null) {
                                IntegrationUtils.copyJSONEntries(metadata, impressionExtras);
                            }
                            LocalEventManager.post(LocalEventConsts.EVENT_AD_CLOSED,
                                    addAdMetadata(metadata, getAdType(activity)));
                        }
                    }
                }
        );

        LocalEventManager.register(
                LocalEventConsts.EVENT_ACTIVITY_RESUMED,
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject metadata, Object... extraData) {
                        // Lifecycle events carry the activity at index 0.
                        Activity activity = (Activity) getParam(0, extraData);

                        if (getAdType(activity) == AdType.OFFER_WALL) {
                            // A resume within 100 ms of the display or last pause belongs to the
                            // same showing and is not counted.
                            if ((System.currentTimeMillis() - offerWallTime) <= 100) { // ms
                                return;
                            }

                            resumeCount += 1;

                            // onAdDisplayed sets the count to 1, so the first later resume makes
                            // it 2 and reposts a displayed event built from a copy of the saved
                            // offer wall data, with the count and a force-send flag.
                            if (resumeCount > 1) {
                                JSONObject data = IntegrationUtils.copyJSONObject(offerWallData);
                                try {
                                    data.put(decodeString(2244, 5, '\0').intern(), resumeCount);
                                    data.put(LocalEventConsts.EVENT_KEY_FORCE_SEND_EVENT, true);
                                } catch (JSONException e) {
                                }
                                LocalEventManager.post(LocalEventConsts.EVENT_AD_DISPLAYED,
                                        addAdMetadata(data, getAdType(activity)));
                            }
                        }
                    }
                }
        );

        LocalEventManager.register(
                LocalEventConsts.EVENT_ACTIVITY_PAUSED,
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject metadata, Object... extraData) {
                        Activity activity = (Activity) getParam(0, extraData);

                        if (getAdType(activity) == AdType.OFFER_WALL) {
                            // The pause time lets the resume handler skip a resume that follows
                            // within 100 ms.
                            offerWallTime = System.currentTimeMillis();
                        }
                    }
                }
        );
    }

    @Override
    public void shutdown() {
    }

    /**
     * Reached both from initialize and from the fetch callback; null or empty scripts are ignored,
     * so a failed fetch keeps the previous script.
     */
    final synchronized void setWebViewJs(String script) {
        if (!TextUtils.isEmpty(script)) {
            webViewJs = script;
        }
    }

    /**
     * One listener for each Fyber ad activity class: rewarded video, offer wall and interstitial.
     */
    final void setupActivityListeners() {
        IntegrationUtils.setupActivityListener(
                buildAdInfo(com.fyber.ads.videos.RewardedVideoActivity.class.getName()));
        IntegrationUtils.setupActivityListener(
                buildAdInfo(com.fyber.ads.ofw.OfferWallActivity.class.getName()));
        IntegrationUtils.setupActivityListener(
                buildAdInfo(com.fyber.ads.interstitials.InterstitialActivity.class.getName()));
    }

    /**
     * Fills the class name, integration name, current script, a true flag and a fixed string; on
     * JSONException the error is logged and the partly filled object is still returned.
     */
    private JSONObject buildAdInfo(String className) {
        JSONObject adUnitExtras = new JSONObject();

        try {
            adUnitExtras.put(decodeString(2249, 14, '\0').intern(), className);
            adUnitExtras.put(decodeString(2263, 14, '\uf275').intern(), getListenerName());
            adUnitExtras.put(decodeString(2277, 10, '\u9c19').intern(), webViewJs);
            adUnitExtras.put(decodeString(2287, 16, '\u7b7b').intern(), true);
            adUnitExtras.put(decodeString(2303, 9, '\0').intern(), decodeString(2312, 43, '\u0a57').intern());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(2355, 21, '\0').intern(),
                    decodeString(2376, 29, '\0').intern() + e + decodeString(2405, 3, '\0').intern()
                            + e.getLocalizedMessage());
        }

        return adUnitExtras;
    }

    /**
     * Resets per-display state, looks up configValue if still unknown, posts the displayed event,
     * then tries to derive impression extras from redirect data.
     */
    final void onAdDisplayed(JSONObject metadata, Activity activity) {
        adDisplayed = true;
        // Cleared so that saveImpressionExtras, which stores only into an empty field, can keep
        // this display's values.
        impressionExtras = null;
        if (getAdType(activity) == AdType.OFFER_WALL) {
            resumeCount = 1;
            offerWallTime = System.currentTimeMillis();
            offerWallData = IntegrationUtils.copyJSONObject(metadata, true);
        }

        // The reflective search repeats on every display until a field matches.
        if (configValue == null) {
            Fyber.a configs = Fyber.getConfigs();
            Field[] declaredFields = configs.getClass().getDeclaredFields();

            // Takes the first config value whose text matches the pattern
            for (Field field : declaredFields) {
                // Fields may be private; an IllegalAccessException skips that field and the loop
                // moves on.
                field.setAccessible(true);

                try {
                    Object value = field.get(configs);
                    if (value != null) {
                        // Each non-null value is turned to text and has one character replaced; it
                        // then must match the whole pattern, and group 1 is kept.
                        String stringValue = value.toString().replace(
                                decodeString(2535, 1, '\u21f7').intern(), decodeString(2536, 1, '\0').intern()
                        );
                        Matcher matcher = Pattern.compile(
                                decodeString(2537, 18, '\0').intern()
                        ).matcher(stringValue);
                        if (matcher.matches()) {
                            configValue = matcher.group(1);
                            break;
                        }
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }

        // A copy is posted so the fields added by addAdMetadata stay out of metadata, which is
        // reused below.
        LocalEventManager.post(LocalEventConsts.EVENT_AD_DISPLAYED, addAdMetadata(IntegrationUtils.copyJSONObject(metadata), getAdType(activity)));

        // Null when no destination URL was found or when reading it failed.
        JSONObject redirectInfo = extractRedirectInfo(activity);
        if (redirectInfo != null) {
            JSONObject data = IntegrationUtils.copyJSONObject(metadata);
            IntegrationUtils.copyJSONEntries(data, redirectInfo);
            // extractRedirectInfo only returns data holding a destination URL, so this merged copy
            // always qualifies for saveImpressionExtras unless extras are already stored.
            saveImpressionExtras(data, activity);
        }
    }

    /**
     * Reads the activity's first MediationUserActivityListener field, then that listener's first
     * String field, and searches the string for one of two markers.
     */
    private static JSONObject extractRedirectInfo(Activity activity) {
        JSONObject data = new JSONObject();
        String destinationUrl = null;
        String finalUrl = null;

        try {
            Field field = IntegrationUtils.getFirstFieldOfType(activity, MediationUserActivityListener.class);
            if (field != null) {
                field.setAccessible(true);
                Object listener = field.get(activity);
                if (listener != null) {
                    Field firstFieldOfType = IntegrationUtils.getFirstFieldOfType(listener, String.class);
                    if (firstFieldOfType != null) {
                        firstFieldOfType.setAccessible(true);
                        // A null string makes contains throw; the exception is caught below,
                        // reported, and null is returned.
                        String str = (String) firstFieldOfType.get(listener);

                        if (str.contains(decodeString(2413, 17, '\u10f8').intern())) {
                            // The text from the first marker up to the first match of the split
                            // pattern becomes the destination URL.
                            String url = str.substring(str.indexOf(decodeString(2413, 17, '\u10f8').intern()))
                                    .split(decodeString(2430, 4, '\u21c2').intern())[0];
                            destinationUrl = url;
                            if (url.contains(decodeString(2434, 4, '\u767a').intern())) {
                                // The final URL is everything after the four-character marker; the
                                // +4 skips exactly that marker.
                                finalUrl = url.substring(url.indexOf(decodeString(2434, 4, '\u767a').intern()) + 4);
                            }
                        } else if (str.contains(decodeString(2438, 20, '\0').intern())) {
                            destinationUrl = str.substring(str.indexOf(decodeString(2438, 20, '\0').intern()))
                                    .split(decodeString(2430, 4, '\u21c2').intern())[0];
                        }
                    }
                }
            }
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(2355, 21, '\0').intern(),
                    decodeString(2458, 37, '\u19fa').intern(), decodeString(2495, 5, '\0').intern(), e);
            return null;
        }

        try {
            // When finalUrl is null, org.json's put removes the key instead of storing a null.
            if (destinationUrl != null) {
                data.put(LocalEventConsts.EVENT_KEY_DESTINATION_URL, destinationUrl);
                data.put(LocalEventConsts.EVENT_KEY_FINAL_URL, finalUrl);
                return data;
            }
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(2355, 21, '\0').intern(),
                    decodeString(2458, 37, '\u19fa').intern(), decodeString(2495, 5, '\0').intern(), e);
        }

        return null;
    }

    /**
     * Stores only the first qualifying data per display and posts it with ad metadata added to the
     * caller's object; later calls do nothing until onAdDisplayed clears the field.
     */
    private void saveImpressionExtras(JSONObject data, Activity activity) {
        if (impressionExtras == null && (data.has(LocalEventConsts.EVENT_KEY_FINAL_URL) ||
                data.has(LocalEventConsts.EVENT_KEY_DESTINATION_URL) ||
                data.has(LocalEventConsts.EVENT_KEY_ADVERTISER_ID))) {
            impressionExtras = IntegrationUtils.copyJSONObject(data, true);
            LocalEventManager.post(LocalEventConsts.EVENT_IMP_EXTRA, addAdMetadata(data, getAdType(activity)));
        }
    }

    /**
     * Mutates and returns the same object; a null configValue or type removes that key, as
     * org.json put does with null values.
     */
    private JSONObject addAdMetadata(JSONObject data, AdType type) {
        try {
            data.put(decodeString(2500, 8, '\uea3d').intern(), configValue);
            data.put(LocalEventConsts.EVENT_KEY_AD_TYPE, (type == null) ? null : type.getValue());
            data.put(LocalEventConsts.EVENT_KEY_INTEGRATION, getListenerName());
            data.put(LocalEventConsts.EVENT_KEY_IV, getListenerVersion());
            data.put(LocalEventConsts.EVENT_KEY_SIV, getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(2355, 21, '\0').intern(),
                    decodeString(2508, 27, '\0').intern() + e.getLocalizedMessage());
        }
        return data;
    }

    /**
     * Checks use isAssignableFrom, so subclasses match; any other activity, including a non-Fyber
     * one, is reported as interstitial.
     */
    private static AdType getAdType(Activity currAct) {
        if (com.fyber.ads.videos.RewardedVideoActivity.class.isAssignableFrom(currAct.getClass())) {
            return AdType.REWARDED_VIDEO;
        } else if (com.fyber.ads.ofw.OfferWallActivity.class.isAssignableFrom(currAct.getClass())) {
            return AdType.OFFER_WALL;
        } else {
            return AdType.INTERSTITIAL;
        }
    }


    /**
     * Key and character table read by decodeString, set by initConstants from the static
     * initializer.
     */
    private static long key;
    private static char[] string_data;

    private static void initConstants() {
        key = 6914249043966844410L;
        string_data = "".toCharArray();
    }

    // Decodes an entry of the XOR-obfuscated string table
    static String decodeString(int index, int len, char magic) {
        final char[] outdata = new char[len];

        for (int i = 0; i < len; i++) {
            // Each output char is table char XOR the low 16 bits of key*i XOR magic; for i = 0 the
            // key term is 0. index+len must stay within the table.
            outdata[i] = (char) (string_data[index + i] ^ (key * i) ^ magic);
        }

        return new String(outdata);
    }

    static {
        // Runs when the class loads, before any decodeString call.
        initConstants();
    }
}
