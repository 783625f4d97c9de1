package com.zypk;

/**
 * Weibo authorization settings.
 */
public class WeiboConfig {
    /** The permission asked for at authorization. */
    public static final String SCOPE = "follow_app_official_microblog";
}
