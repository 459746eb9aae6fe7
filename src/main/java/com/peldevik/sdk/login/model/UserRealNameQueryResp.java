/*
 * Parses the real-name query reply and spreads its values three ways: into this object's public
 * fields, into the RealNameInfo and AddictionConfig instances it owns, and into shared static
 * SdkConfig fields that other code reads later. Keys "a" to "g" fill the fields and realNameInfo,
 * and "h" to "r" fill addictionConfig. Keys "k", "q", "r", "s", "t", "u" and "v" also set
 * SdkConfig values. Each value is first written to its own field and then copied onward. buildJson
 * returns null.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionConfig;
import com.peldevik.sdk.RealNameInfo;

import org.json.JSONObject;

public class UserRealNameQueryResp implements JsonEntity{

    /**
     * Most initial values equal the fallbacks parseJson uses. The exceptions are verifyTime and
     * birthday, which start as empty strings but become null when "f" or "g" is missing.
     */
    public int age = -1;
    public boolean overseaUser = false;
    public int cardType = 0;
    public String personId = null;
    public int verifyStatus = 1;
    public String verifyTime = "";
    public String birthday = "";
    public int reservedInt = 0;
    public boolean reservedFlag = false;

    public RealNameInfo realNameInfo = new RealNameInfo();
    public AddictionConfig addictionConfig = new AddictionConfig();


    public String reservedText = null;
    public long juvenileLimitDatetime = 0L;
    public String textWhenKickJuvenileForDateTime = null;
    public int juvenileLimitGameTime = 0;

    public String textWhenKickJuvenileForGameTime = null;
    public int touristAlertGameTime = 0;

    public String textBeforeKickTouristForGameTime = null;
    public int touristLimitGameTime = 0;

    public String textWhenKickTouristForGameTime = null;
    public int gameTimeReportInterval = 0;

    public String textWhenTouristLogin = null;
    public String textWhenJuvenileLogin = null;

    /**
     * Starts at -1000, the same value parseJson stores when "s" is absent.
     */
    public int errorCode = -1000;
    public String tempToken = null;
    public String tempUid = null;
    public String tempAccount = null;



    @Override
    public JSONObject buildJson() {
        return null;
    }

    /**
     * Nothing is parsed unless LoginApiClient.appContext is set, so a response arriving earlier is
     * dropped without notice.
     */
    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null && LoginApiClient.appContext != null)
        {
            try {
                (this).age = myJason.optInt("a", -1);
                // Each read is mirrored straight into realNameInfo, so code holding realNameInfo
                // sees the same age, oversea flag, card type, id, status, time and birthday as
                // this object.
                realNameInfo.age = this.age;

                (this).overseaUser = myJason.optBoolean("b", false);
                realNameInfo.overseaUser = this.overseaUser;

                (this).cardType = myJason.optInt("c", 0);
                realNameInfo.cardType = this.cardType;

                (this).personId = myJason.optString("d", null);
                realNameInfo.personId = this.personId;

                (this).verifyStatus = myJason.optInt("e", 1);
                realNameInfo.verifyStatus = this.verifyStatus;
                (this).verifyTime = myJason.optString("f", null);
                realNameInfo.verifyTime = this.verifyTime;
                (this).birthday = myJason.optString("g", null);
                realNameInfo.birthday = this.birthday;

                (this).juvenileLimitDatetime = myJason.optLong("h", 0);
                // From "h" onward the values are mirrored into addictionConfig instead; "h" is
                // read as a long, with 0 when absent.
                addictionConfig.juvenileLimitDatetime = this.juvenileLimitDatetime;
                (this).textWhenKickJuvenileForDateTime = myJason.optString("i",null);
                addictionConfig.textWhenKickJuvenileForDateTime = this.textWhenKickJuvenileForDateTime;
                (this).juvenileLimitGameTime = myJason.optInt("j", 0);
                addictionConfig.juvenileLimitGameTime = this.juvenileLimitGameTime;

                // Guarded by has, so without "k" the field, addictionConfig and
                // SdkConfig.privacyVersion all keep their earlier values. With "k", the same
                // string also becomes SdkConfig.privacyVersion.
                if (myJason.has("k"))
                {
                    (this).textWhenKickJuvenileForGameTime = myJason.optString("k",null);
                    addictionConfig.textWhenKickJuvenileForGameTime = this.textWhenKickJuvenileForGameTime;
                    SdkConfig.privacyVersion = textWhenKickJuvenileForGameTime;
                }

                (this).touristAlertGameTime = myJason.optInt("l", 0);
                addictionConfig.touristAlertGameTime = this.touristAlertGameTime;
                (this).textBeforeKickTouristForGameTime = myJason.optString("m",null);
                addictionConfig.textBeforeKickTouristForGameTime = this.textBeforeKickTouristForGameTime;
                (this).touristLimitGameTime = myJason.optInt("n", 0);
                addictionConfig.touristLimitGameTime = this.touristLimitGameTime;
                (this).textWhenKickTouristForGameTime = myJason.optString("o", null);
                addictionConfig.textWhenKickTouristForGameTime = this.textWhenKickTouristForGameTime;
                (this).gameTimeReportInterval = myJason.optInt("p", 0);
                addictionConfig.gameTimeReportInterval = this.gameTimeReportInterval;

                // Same pattern for "q": only when present is it copied to addictionConfig and to
                // SdkConfig.userAgreementVersion.
                if (myJason.has("q"))
                {
                    (this).textWhenTouristLogin = myJason.optString("q",null);
                    addictionConfig.textWhenTouristLogin = this.textWhenTouristLogin;
                    SdkConfig.userAgreementVersion = textWhenTouristLogin;
                }
                (this).textWhenJuvenileLogin = myJason.optString("r",null);
                addictionConfig.textWhenJuvenileLogin = this.textWhenJuvenileLogin;
                // "r" is always written, so a response without it sets SdkConfig.kindlyHintContent to
                // null.
                SdkConfig.kindlyHintContent = textWhenJuvenileLogin;

                (this).errorCode = myJason.optInt("s", -1000);
                // Written unconditionally, so a reply without "s" stores -1000 in
                // SdkConfig.errorCodeNone.
                SdkConfig.errorCodeNone = errorCode;

                // The temporary token, uid and account ("t", "u", "v") each replace their
                // SdkConfig value only when the key is present. An absent key keeps whatever was
                // stored before, possibly from an earlier reply.
                if (myJason.has("t"))
                {
                    (this).tempToken = myJason.optString("t",null);
                    SdkConfig.tempToken = tempToken;
                }

                if (myJason.has("u"))
                {
                    (this).tempUid = myJason.optString("u",null);
                    SdkConfig.tempUid = tempUid;
                }


                if (myJason.has("v"))
                {
                    (this).tempAccount = myJason.optString("v",null);
                    SdkConfig.tempAccount = tempAccount;
                }

            } catch (Exception e)
            {
                // Any exception stops parsing at that point: fields and SdkConfig values set
                // before it stay, and later ones keep their old values.
                e.printStackTrace();
            }

        }
    }

    @Override
    public String getShortName() {
        return "UserRealNameQueryResp";
    }


}
