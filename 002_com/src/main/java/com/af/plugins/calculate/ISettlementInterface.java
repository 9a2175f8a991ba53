package com.af.plugins.calculate;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ISettlementInterface {
    public JSONObject calcCharge(JSONArray priceList,BigDecimal d);

	/**
	 * 根据气量计算金额
	 * @param priceList 梯价表
	 * @param gas   气量
	 */
	public JSONObject calcAmount(JSONArray priceList,BigDecimal gas);
}
