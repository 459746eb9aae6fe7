/*
 * Carries server-driven switches for real-name verification, phone binding, anti-addiction, a
 * game-time limit and face checking. Values arrive through parseJson, are saved by saveToPrefs
 * into the preference file named by PREFS_NAME, and are restored by loadFromPrefs. Instances can
 * also be passed as a Parcelable. The static helpers initDefaults and setSingleGame write to the
 * same file without an instance, and the enum lookups turn the raw integers into RealNameType and
 * FaceCheckType.
 */
package com.peldevik.sdk.common.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.PreferenceHelper;
import com.tormerel.jtlyanalytics.addiction.AddictionUtil;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionRealNameInfo;

import org.json.JSONObject;

public class RealNameSwitch implements Parcelable, JsonEntity {

    private final String SHORT_NAME = null;
    private final static String PREFS_NAME = "CmgeRealNameSwitch";
    private final static String KEY_SWITCHED = "a";
    private final static String KEY_BIND = "b";
    private final static String KEY_ANTI_ADDICTION = "c";
    private final static String KEY_TIP_MSG = "d";

    private final static String KEY_SINGLE_GAME = "singlegame";

    private final static String KEY_ANTI_ADDICTION_FLAG = "f";
    private final static String KEY_SWITCH_G = "g";
    private final static String KEY_GAME_TIME_LIMIT = "gameTimeLimitSwitch";
    private final static String KEY_FACE_CHECK = "h";

    /**
     * Raw real-name mode: 0, 1 and 2 map to RealNameType NOT_NEED, NOT_MUST and MUST.
     */
    private int swiched = 0;
    // 是否绑定手机号码 0:未绑定 1:已绑定
    private int isBind = 0;
    /**
     * Raw anti-addiction value; any non-zero number makes isAntiAddiction return true.
     */
    private int isAntiAddiction = 0;
    private String tipMsg = null;
    //开关项
    private int gameTimeLimitSwitch = 0;

    private int switchG = 0;
    // 人脸识别开关，0 关闭， 1 阿里云，2 腾讯云
    private int faceRecognitionSwitch = 0;

    /**
     * Rebuilds instances through the Parcel constructor, which must read the fields in the same
     * order that writeToParcel writes them.
     */
    public static final Creator<RealNameSwitch> CREATOR = new Creator<RealNameSwitch>() {

        @Override
        public RealNameSwitch[] newArray(int size) {
            return (new RealNameSwitch[size]);
        }

        @Override
        public RealNameSwitch createFromParcel(Parcel source) {
            return (new RealNameSwitch(source));
        }
    };

    public RealNameSwitch() {

    }

    /**
     * Resets every stored switch to 0 and the tip to an empty string. The single-game key is left
     * untouched.
     */
    public static void initDefaults(Context context) {
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_SWITCHED, 0);
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_BIND, 0);
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_ANTI_ADDICTION, 0);
        PreferenceHelper.putStringValue(context, PREFS_NAME, KEY_TIP_MSG, "");

        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_GAME_TIME_LIMIT, 0);
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_SWITCH_G, 0);
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_FACE_CHECK, 0);

    }

    public RealNameSwitch(int swiched, int isBind, int isAntiAddiction, String tipMsg) {
        this.swiched = swiched;
        this.isBind = isBind;
        this.isAntiAddiction = isAntiAddiction;
        this.tipMsg = tipMsg;
    }

    public RealNameType getRealNameType2() {
        return RealNameType.getRealNameType(this.swiched);
    }

    public boolean isBind() {
        return (1 == this.isBind);
    }

    public static void setSingleGame(Context context, boolean isSingleGame) {
        PreferenceHelper.putBooleanValue(context, PREFS_NAME, KEY_SINGLE_GAME, isSingleGame);
    }

    /**
     * Reads the saved single-game flag rather than instance state, so it reflects the last
     * setSingleGame call.
     */
    public boolean isSingleGame(Context context) {
        return PreferenceHelper.getBooleanValue(context, PREFS_NAME, KEY_SINGLE_GAME);
    }

    public boolean isAntiAddiction() {
        return (0 != this.isAntiAddiction);
    }

    public FaceCheckType getFaceCheckType2() {
        Logger2.log("FaceCheckType = " + faceRecognitionSwitch);
        return FaceCheckType.getFaceCheckType(this.faceRecognitionSwitch);
    }

    public String getTipMsg() {
        return this.tipMsg;
    }

    /**
     * Forces the optional real-name mode (1) with binding and anti-addiction off, and reuses the
     * last tip message saved in preferences. The other switches keep their values.
     */
    public void setNotRequired(Context context) {
        this.swiched = 1;
        this.isBind = 0;
        this.isAntiAddiction = 0;
        this.tipMsg = PreferenceHelper.getStringValue(context, PREFS_NAME, KEY_TIP_MSG);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // Any exception while reading is swallowed and keeps the fields assigned so far. A null
        // object changes nothing.
        try {
            if (null != jsonObject) {
                this.swiched = jsonObject.optInt(KEY_SWITCHED, 0);
                this.isBind = jsonObject.optInt(KEY_BIND, 0);
                // The anti-addiction value is read from key f, whereas preferences store it under
                // c. The same f value supplies gameTimeLimitSwitch from bit 2: f = 6 (binary 110)
                // gives isAntiAddiction 6 and gameTimeLimitSwitch 1, while f = 3 gives 3 and 0.
                this.isAntiAddiction = jsonObject.optInt(KEY_ANTI_ADDICTION_FLAG, 0);
                // A missing tip becomes null rather than an empty string.
                this.tipMsg = jsonObject.optString(KEY_TIP_MSG, null);

                int optInt = jsonObject.optInt(KEY_ANTI_ADDICTION_FLAG, 0);
                gameTimeLimitSwitch = (optInt & 0b00000100) >> 2;

                this.switchG = jsonObject.optInt(KEY_SWITCH_G, 0);

                this.faceRecognitionSwitch = jsonObject.optInt(KEY_FACE_CHECK, 0);
                Logger2.log("faceRecognitionSwitch333 == " + faceRecognitionSwitch);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return SHORT_NAME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format. The Parcel constructor reads the same seven
        // values in the same order, so both must change together.
        dest.writeInt(this.swiched);
        dest.writeInt(this.isBind);
        dest.writeInt(this.isAntiAddiction);
        dest.writeString(this.tipMsg);
        dest.writeInt(this.gameTimeLimitSwitch);
        dest.writeInt(this.switchG);
        dest.writeInt(this.faceRecognitionSwitch);
    }

    public RealNameSwitch(Parcel source) {
        this.swiched = source.readInt();
        this.isBind = source.readInt();
        this.isAntiAddiction = source.readInt();
        this.tipMsg = source.readString();
        this.gameTimeLimitSwitch = source.readInt();
        this.switchG = source.readInt();
        this.faceRecognitionSwitch = source.readInt();
    }

    /**
     * Writes all seven switches. The tip is passed as it is, which may be null after parseJson.
     */
    public void saveToPrefs(Context context) {
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_SWITCHED, this.swiched);
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_BIND, this.isBind);
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_ANTI_ADDICTION, this.isAntiAddiction);
        PreferenceHelper.putStringValue(context, PREFS_NAME, KEY_TIP_MSG, this.tipMsg);

        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_GAME_TIME_LIMIT, this.gameTimeLimitSwitch);
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_SWITCH_G, this.switchG);
        PreferenceHelper.putIntValue(context, PREFS_NAME, KEY_FACE_CHECK, this.faceRecognitionSwitch);
        Logger2.log("faceRecognitionSwitch == " + faceRecognitionSwitch);
    }

    /**
     * Integer.MIN_VALUE is treated as an absent entry. Missing switches default to 0, except
     * isBind, which defaults to 1, so isBind reports bound when nothing was saved.
     */
    public void loadFromPrefs(Context context) {
        this.swiched = PreferenceHelper.getIntValue(context, PREFS_NAME, KEY_SWITCHED);
        if (Integer.MIN_VALUE == this.swiched) {
            this.swiched = 0;
        }
        this.isBind = PreferenceHelper.getIntValue(context, PREFS_NAME, KEY_BIND);
        if (Integer.MIN_VALUE == this.isBind) {
            this.isBind = 1;
        }
        this.isAntiAddiction = PreferenceHelper.getIntValue(context, PREFS_NAME, KEY_ANTI_ADDICTION);
        if (Integer.MIN_VALUE == this.isAntiAddiction) {
            this.isAntiAddiction = 0;
        }
        this.tipMsg = PreferenceHelper.getStringValue(context, PREFS_NAME, KEY_TIP_MSG);

        this.gameTimeLimitSwitch = PreferenceHelper.getIntValue(context, PREFS_NAME, KEY_GAME_TIME_LIMIT);
        if (Integer.MIN_VALUE == this.gameTimeLimitSwitch) {
            this.gameTimeLimitSwitch = 0;
        }
        this.switchG = PreferenceHelper.getIntValue(context, PREFS_NAME, KEY_SWITCH_G);
        if (Integer.MIN_VALUE == this.switchG) {
            this.switchG = 0;
        }
        this.faceRecognitionSwitch = PreferenceHelper.getIntValue(context, PREFS_NAME, KEY_FACE_CHECK);
        Logger2.log("faceRecognitionSwitch222 == " + faceRecognitionSwitch);
        if (Integer.MIN_VALUE == this.faceRecognitionSwitch) {
            this.faceRecognitionSwitch = 0;
        }
    }

    /**
     * Whether the current user is verified: the anti-addiction record holds a known age.
     */
    public boolean isRealNamed(Context context) {
        // A missing record or a negative age gives false, and an age of 0 or more gives true.
        AddictionRealNameInfo info = AddictionUtil.getInstatnce().addictionRealNameInfo;
        return info != null && info.getAge() >= 0;
    }

    public int getGameTimeLimitSwitch() {
        return gameTimeLimitSwitch;
    }

    public int getSwitchG() {
        return switchG;
    }

    public enum RealNameType {
        NOT_NEED(0),
        NOT_MUST(1),
        MUST(2),
        FACE_CHECK(3);

        int value;

        RealNameType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }



        /**
         * Only 0, 1 and 2 are mapped. Any other value, including 3, returns NOT_NEED, so
         * FACE_CHECK is never produced here.
         */
        public static RealNameType getRealNameType(int value) {
            switch (value) {
                case 2:
                    return MUST;
                case 1:
                    return NOT_MUST;
                case 0:
                    return NOT_NEED;
                default:
            }
            return NOT_NEED;
        }

    }


    public enum FaceCheckType {
        CLOSE(0),
        ALI(1),
        Tencent(2);


        int value;

        FaceCheckType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


        /**
         * Values 0, 1 and 2 map to CLOSE, ALI and Tencent, and any other value falls back to
         * CLOSE.
         */
        public static FaceCheckType getFaceCheckType(int value) {
            switch (value) {
                case 0:
                    return CLOSE;
                case 1:
                    return ALI;
                case 2:
                    return Tencent;
                default:
            }
            return CLOSE;
        }

    }

}
