/*
 * Getters over the ad SDK ids, kept as mutable statics. The fields stay non-final so the tests can
 * overwrite them by reflection and restore them afterwards; an empty app id makes MimoSdk init
 * fail.
 */
package com.dd;

/** The Xiaomi ids; the game's real ones are not in this repository, so these are placeholders. */
public class DDSettings {
    static String XiaoMI_APP_ID = "placeholder_app_id";
    static String XiaoMI_Banner_ID = "placeholder_banner_id";
    static String XiaoMI_Page_ID = "placeholder_page_id";
    static String XiaoMI_Reward_ID = "placeholder_reward_id";

    public static String getXiaoMI_APP_ID() {
        return XiaoMI_APP_ID;
    }

    public static String getXiaoMI_Banner_ID() {
        return XiaoMI_Banner_ID;
    }

    public static String getXiaoMI_Page_ID() {
        return XiaoMI_Page_ID;
    }

    public static String getXiaoMI_Reward_ID() {
        return XiaoMI_Reward_ID;
    }
}
