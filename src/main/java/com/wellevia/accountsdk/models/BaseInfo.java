/*
 * Message model for the script bridge, holding the raw JSON, its parsed JSONObject and the
 * funcname read from it. Subclasses extend readJson and writeJson, calling super, to load and save
 * more fields. toJson serialises through writeJson.
 */
package com.wellevia.accountsdk.models;

import com.wellevia.accountsdk.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {
    /** js的方法名 */
    private String mFuncname;
    /** 原始json字符串 */
    private String mOriginalJson;
    private JSONObject mJsonObject;

    /**
     * Parse failures are logged, not thrown. Bad JSON leaves both the object and funcname null,
     * while valid JSON lacking funcname keeps the object but leaves funcname null.
     */
    public BaseInfo(String json) {
        mOriginalJson = json;
        try {
            mJsonObject = new JSONObject(mOriginalJson);
            readJson(mJsonObject);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
    }

    /**
     * Copies only the raw JSON. The parsed object and funcname stay null unless a subclass reads
     * them again, as LoginInfo does.
     */
    public BaseInfo(BaseInfo baseInfo) {
        mOriginalJson = baseInfo.getOriginalJson();
    }

    /**
     * 空的BaseInfo
     */
    public BaseInfo() {

    }

    /**
     * 将信息转换为Json字符串
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            writeJson(jsonObject);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
        return jsonObject.toString();
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    /**
     * 实现这个方法，来实现Json化信息的加载
     *
     * @param reader 加载的位置
     * @throws JSONException
     */
    protected void readJson(JSONObject reader) throws JSONException {
        mFuncname = reader.getString("funcname");
    }

    /**
     * 实现这个方法，来实现Json化信息的保存
     *
     * @param writer 保存的位置
     * @throws JSONException
     */
    protected void writeJson(JSONObject writer) throws JSONException {
        writer.put("funcname", mFuncname);
    }

    public String getFuncname() {
        return mFuncname;
    }

    public void setFuncname(String funcname) {
        this.mFuncname = funcname;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    @Override
    public String toString() {
        return "BaseInfo{"
               + "funcname='" + mFuncname + '\'' + '}';
    }
}
