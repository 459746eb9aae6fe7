/*
 * Value holder for four contact fields that round-trips through a single string. toString writes
 * "phone:A!qq:B!email:C!wxQRcodeUrl:D", and parse splits such a string back apart on "!".
 */
package com.peldevik.sdk.common.entity;

public class ContactInfo {
    public String phone = "";
    public String qq = "";
    public String email = "";
    public String wxQRcodeUrl = "";

    public ContactInfo() {

    }

    public ContactInfo(String phone, String qq, String email, String wxQRcodeUrl) {
        this.phone = phone;
        this.qq = qq;
        this.email = email;
        this.wxQRcodeUrl = wxQRcodeUrl;
    }


    public static ContactInfo parse(String contactInfoStr) {
        ContactInfo contactInfo = new ContactInfo();
        if (null == contactInfoStr || contactInfoStr.equals("")) {
            return contactInfo;
        }
        String[] split = contactInfoStr.split("!");
        // Exactly four parts are required, otherwise every field stays empty, so a value
        // containing "!" gives five parts and loses all fields. For example,
        // "phone:1!qq:2!email:e!wxQRcodeUrl:u" gives phone "1" and wxQRcodeUrl "u".
        if (split.length == 4) {
            contactInfo.phone = split[0].replace("phone:", "");
            contactInfo.qq = split[1].replace("qq:", "");
            contactInfo.email = split[2].replace("email:", "");
            contactInfo.wxQRcodeUrl = split[3].replace("wxQRcodeUrl:", "");
        }
        return contactInfo;
    }

    @Override
    public String toString() {
        return
                "phone:" + this.phone +
                        "!qq:" + this.qq +
                        "!email:" + this.email +
                        "!wxQRcodeUrl:" + this.wxQRcodeUrl;
    }
}
