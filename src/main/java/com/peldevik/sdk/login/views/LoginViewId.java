/*
 * Defines a fixed set of view identifiers, each carrying an integer code set once in the
 * constructor and read back through getValue.
 */
package com.peldevik.sdk.login.views;

public enum LoginViewId {

	ACCOUNT_MANAGEMENT_VIEW_ID(0x01),
	/**
	 * 客服中心
	 */
	CUSTOMER_SERVICES_VIEW_ID(0x02),
	HOT_GAMES_VIEW_ID(0x03),
	/**
	 * 绑定手机号码
	 */
	BIND_PHONE_VIEW_ID(0x04),
	BBS_VIEW_ID(0x05),
	/**
	 * 服务热线
	 */
	SERVICE_VIEW_ID(0x06),
	/**
	 * 微信公众号
	 */
	WINXIN_VIEW_ID(0x07),
	DEAL_VIEW_ID(0x08),
	DEALLAST_VIEW_ID(0x09),
	USER_CENTRY_VIEW_ID(0x0a),
	/**
	 * 玩游戏
	 */
	GAME_ZONE_VIEW_ID(0x0b),
	MESSAGE_VIEW_ID(0x0c),
	/**
	 * 账号管理
	 */
	NET_ACCOUNT_MANAGEMENT_VIEW_ID(0x0d),
	WEIXIN_KEIFU_VIEW_ID(0x0e),
	WEIXIN_STORE_VIEW_ID(0x0f),
	/**
	 * 注册账号
	 */
	NEW_VIEW_ID(0x10),
	/**
	 * 找回密码
	 */
	MODIFY_VIEW_ID(0x11),
	/**
	 * 确认二维码
	 */
	QRCODE_LOGIN_COMFIRM_VIEW_ID(0x12),
	/**
	 * 实名认证
	 */
	REALNAME_VIEW_ID(0x13),
	/**
	 * 游戏协议
	 */
	USER_PROTOCOL_VIEW_ID(0x14),
	/**
	 * 隐私协议
	 */
	PRIVATE_PROTOCOL_VIEW_ID(0x15),
	/**
	 * 封禁规则
	 */
	CHILD_RULE_VIEW_ID(0x19),
	/**
	 * 充值实名认证
	 */
	CHARGE_REALNAME_VIEW_ID(0x16),
	RED_PAPER_VIEW_ID(0x17),
	AFTER_PAY_VIEW_ID(0x18);

	/**
	 * The code is separate from ordinal(): CHILD_RULE_VIEW_ID (0x19) is declared before
	 * CHARGE_REALNAME_VIEW_ID (0x16), so callers that store or compare identifiers as numbers must
	 * use getValue, not position.
	 */
	private int value = 0;

	private LoginViewId(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
