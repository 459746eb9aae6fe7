package com.peldevik.sdk.common.util;

/**
 * Type of the pending-dialog slot PayConfirmPresenter keeps; it calls no members on it.
 */
public class DialogHelper {
}
