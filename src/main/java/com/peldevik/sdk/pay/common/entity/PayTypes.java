/*
 * Numeric payment-type codes, plus a helper that turns the static flags in DevBaseInfo.DevFlags
 * into a list of enabled types.
 */
package com.peldevik.sdk.pay.common.entity;

import java.util.ArrayList;
import java.util.List;

import com.peldevik.sdk.common.entity.DevBaseInfo;

public class PayTypes {
	
	public static final int TYPE_13 = 13;
	public static final int TYPE_14 = 14;
	public static final int TYPE_15 = 15;
	public static final int TYPE_22 = 22;//WECHAT
	public static final int TYPE_23 = 23;
	public static final int TYPE_21 = 21;
	public static final int TYPE_3 = 3;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_17 = 17;
	public static final int TYPE_25 = 25;
	public static final int TYPE_26 = 26;
	public static final int TYPE_28 = 28;
	public static final int TYPE_70 = 70;
	public static final int TYPE_80 = 80;
	public static final int TYPE_81 = 81;
	public static final int TYPE_221 = 221;
	public static final int TYPE_223 = 223;
	public static final int TYPE_123 = 123;
	
	//获取所有已启用的支付类型
	public static List<Integer> getEnabledPayTypes(){
		// A new list is built on every call, in the fixed order of the checks below, and any
		// nonzero flag counts as enabled. For example, flag22=1 and flag3=1 with every other flag
		// 0 gives [22, 3, 6, 7].
		List<Integer> datas =  new ArrayList<Integer>();
		if(DevBaseInfo.DevFlags.flag13!=0) datas.add(TYPE_13);
		if(DevBaseInfo.DevFlags.flag14!=0) datas.add(TYPE_14);
		if(DevBaseInfo.DevFlags.flag15!=0) datas.add(TYPE_15);
		if(DevBaseInfo.DevFlags.flag22!=0) datas.add(TYPE_22);
		if(DevBaseInfo.DevFlags.flag23!=0) datas.add(TYPE_23);
		if(DevBaseInfo.DevFlags.flag21!=0) datas.add(TYPE_21);
		// flag3 enables three types at once: 3, 6 and 7. TYPE_17 has no check here, so this method
		// never returns 17.
		if(DevBaseInfo.DevFlags.flag3!=0)  { datas.add(TYPE_3);datas.add(TYPE_6);datas.add(TYPE_7);}
		if(DevBaseInfo.DevFlags.flag25!=0) datas.add(TYPE_25);
		if(DevBaseInfo.DevFlags.flag26!=0) datas.add(TYPE_26);
		if(DevBaseInfo.DevFlags.flag28!=0) datas.add(TYPE_28);
		if(DevBaseInfo.DevFlags.flag70!=0) datas.add(TYPE_70);
		if(DevBaseInfo.DevFlags.flag80!=0) datas.add(TYPE_80);
		if(DevBaseInfo.DevFlags.flag81!=0) datas.add(TYPE_81);
		if(DevBaseInfo.DevFlags.flag221!=0) datas.add(TYPE_221);
		if(DevBaseInfo.DevFlags.flag223!=0) datas.add(TYPE_223);
		if(DevBaseInfo.DevFlags.flag123!=0) datas.add(TYPE_123);
		return datas;
	}
	
}
