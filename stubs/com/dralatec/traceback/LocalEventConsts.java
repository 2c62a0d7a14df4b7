// Stand-in for the Traceback host SDK: the names of its events and of their metadata keys.
package com.dralatec.traceback;

public final class LocalEventConsts {
    public static final String EVENT_AD_DISPLAYED = "ad_displayed";
    public static final String EVENT_AD_CLICKED = "ad_clicked";
    public static final String EVENT_AD_CLOSED = "ad_closed";
    public static final String EVENT_VIDEO_COMPLETED = "video_completed";
    public static final String EVENT_IMP_EXTRA = "imp_extra";
    public static final String EVENT_CUSTOM = "custom";
    public static final String EVENT_ACTIVITY_RESUMED = "activity_resumed";
    public static final String EVENT_ACTIVITY_PAUSED = "activity_paused";
    public static final String EVENT_INTG_AD_DISPLAYED_EXTRA = "intg_ad_displayed_extra";
    public static final String EVENT_INTG_AD_CLICKED = "intg_ad_clicked";
    public static final String EVENT_INTG_AD_CLOSED = "intg_ad_closed";

    public static final String EVENT_KEY_AD_TYPE = "ad_type";
    public static final String EVENT_KEY_INTEGRATION = "integration";
    public static final String EVENT_KEY_IV = "iv";
    public static final String EVENT_KEY_SIV = "siv";
    public static final String EVENT_KEY_DESTINATION_URL = "destination_url";
    public static final String EVENT_KEY_FINAL_URL = "final_url";
    public static final String EVENT_KEY_ADVERTISER_ID = "advertiser_id";
    public static final String EVENT_KEY_IS_REDIRECT = "is_redirect";
    public static final String EVENT_KEY_FORCE_SEND_EVENT = "force_send_event";

    private LocalEventConsts() {
    }
}
