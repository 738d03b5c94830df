package com.welletix.jkysopenframework;

/**
 * Settings of the share targets the app uses.
 */
public class ShareUtil {
    /** The permissions the app asks Weibo for when a user signs in to share. */
    public static final String CHR_WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}
