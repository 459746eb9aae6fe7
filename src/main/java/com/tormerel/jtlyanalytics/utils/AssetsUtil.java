package com.tormerel.jtlyanalytics.utils;

/**
 * The SDK's name for the V2 AssetsUtil, which holds every member called.
 */
public class AssetsUtil extends com.tormerel.jtlyanalyticsV2.utils.AssetsUtil {
}
