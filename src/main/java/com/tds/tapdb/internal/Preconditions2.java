/*
 * Static argument checks that throw IllegalArgumentException or NullPointerException, some with a
 * message built by String.valueOf, plus boolean tests for string length limits of 8, 64, 128 and
 * 256.
 */
package com.tds.tapdb.internal;

import android.text.TextUtils;

import java.util.Collection;

public class Preconditions2 {

    /**
     * Rejects empty input and any length at or above the limit. So checkShortString fails a
     * 128-character string while isInvalidShortString accepts it, because isEmptyOrTooLong only
     * rejects lengths above n.
     */
    public static <T extends CharSequence> T checkLengthBelow(final int length, final T t, final Object o) {
        checkNotEmptyWithMessage(t, "string is empty");
        if (t.length() >= length) {
            throw new IllegalArgumentException(String.valueOf(o));
        }
        return t;
    }

    public static <T extends CharSequence> T checkNotEmpty(final T t) {
        if (TextUtils.isEmpty(t)) {
            throw new IllegalArgumentException();
        }
        return t;
    }

    public static <T extends CharSequence> T checkNotEmptyWithMessage(final T t, final Object o) {
        if (TextUtils.isEmpty(t)) {
            throw new IllegalArgumentException(String.valueOf(o));
        }
        return t;
    }

    /**
     * Returns the second sequence when condition is true and the first otherwise.
     */
    public static <T extends CharSequence> T selectSequence(final boolean condition, final T t, final T t2) {
        T t3;
        if (condition) {
            t3 = t2;
        } else {
            t3 = t;
        }
        return t3;
    }

    public static <T> T checkNotNull(final T t) {
        if (t == null) {
            // Throwing null raises a NullPointerException with no message.
            throw null;
        }
        return t;
    }

    public static <T> T checkNotNullWithMessage(final T t, final Object o) {
        if (t == null) {
            throw new NullPointerException(String.valueOf(o));
        }
        return t;
    }

    /**
     * Null and empty collections are reported separately, with str as the prefix of each message.
     */
    public static <T> Collection<T> checkNotEmptyCollection(final Collection<T> collection, final String str) {
        if (collection == null) {
            throw new NullPointerException(str + " must not be null");
        }
        if (collection.isEmpty()) {
            throw new IllegalArgumentException(str + " is empty");
        }
        return collection;
    }

    public static void checkArgument(final boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * DeviceIds calls this with !DeviceInfo.isMainThread() to forbid main-thread calls.
     */
    public static void checkArgumentWithMessage(final boolean condition, final Object o) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(o));
        }
    }

    /**
     * True for null, for empty, or for a length above n; a length of exactly n passes.
     */
    public static <T extends CharSequence> boolean isEmptyOrTooLong(final int n, final T t) {
        return TextUtils.isEmpty(t) || t.length() > n;
    }

    public static <T extends CharSequence> T checkShortString(final T t, final Object o) {
        return checkLengthBelow(128, t, o);
    }

    public static <T extends CharSequence> boolean isInvalidShortString(final T t) {
        return isEmptyOrTooLong(128, t);
    }

    /**
     * Accepts 1 to 255 characters.
     */
    public static <T extends CharSequence> T checkMediumString(final T t, final Object o) {
        return checkLengthBelow(256, t, o);
    }

    public static <T extends CharSequence> boolean isInvalidMediumString(final T t) {
        return isEmptyOrTooLong(256, t);
    }

    /**
     * Accepts 1 to 63 characters.
     */
    public static <T extends CharSequence> T checkBriefString(final T t, final Object o) {
        return checkLengthBelow(64, t, o);
    }

    public static <T extends CharSequence> boolean isInvalidBriefString(final T t) {
        return isEmptyOrTooLong(64, t);
    }

    /**
     * Accepts 1 to 7 characters.
     */
    public static <T extends CharSequence> T checkTinyString(final T t, final Object o) {
        return checkLengthBelow(8, t, o);
    }

    /**
     * Applies the same 64-character rule as isInvalidBriefString.
     */
    public static <T extends CharSequence> boolean isInvalidBriefStringCheck(final T t) {
        return isEmptyOrTooLong(64, t);
    }
}
