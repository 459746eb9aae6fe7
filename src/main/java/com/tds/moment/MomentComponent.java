/*
 * Maps integer component codes to editor or page names and tells which codes open a publishing
 * editor.
 */
package com.tds.moment;

public enum MomentComponent {
    COMMON(0), MOMENT(1), VIDEO(2), USER(3);

    final int type;

    MomentComponent(int type) {
        this.type = type;
    }


    public static String toComponent(int type) {
        // For example, 2 gives "video-editor", while COMMON's 0 or any unknown code gives an empty
        // string.
        return type == MOMENT.type ? "moment-editor" :
                type == VIDEO.type ? "video-editor" : type == USER.type ? "user" : "";
    }

    public static boolean isPublish(int type) {
        return type == VIDEO.type || type == MOMENT.type;
    }
}
