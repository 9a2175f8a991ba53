package com.af.plugins.waterCalculate;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description:水费计算接口
 */
public interface waterCalculateInf {
    /**
     * @description:基本水费计算
     * @return:org.json.JSONObject
     */
    JSONObject calAmount(JSONArray chargeInfo, JSONArray frees, JSONArray diss, BigDecimal water);

    /**
     * @description:水费计算
     * @return:org.json.JSONObject
     */
    JSONObject calCharge(JSONArray chargeInfo,BigDecimal water);

}
