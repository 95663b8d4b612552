/*
 * Login-result message whose ticket sits in a nested data object, read as
 * {"funcname":...,"data":{"ticket":...}} and written back in the same shape.
 */
package com.wellevia.accountsdk.models;

import com.wellevia.accountsdk.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo extends BaseInfo {

    /**
     * Has no initialiser, so the value readJson sets while BaseInfo's constructor runs is not
     * overwritten afterwards.
     */
    private String ticket;//登录凭证

    public LoginInfo(String json) {
        super(json);
    }

    /**
     * Re-reads the parent's parsed object, which restores funcname as well as ticket, because the
     * BaseInfo copy constructor keeps only the raw JSON.
     */
    public LoginInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {

        }
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    protected void writeJson(JSONObject writer) throws JSONException {
        super.writeJson(writer);
        JSONObject jsonObject = new JSONObject();
        writer.putOpt("data", jsonObject);

        jsonObject.putOpt("ticket", ticket);

    }

    @Override
    protected void readJson(JSONObject reader) throws JSONException {
        super.readJson(reader);
        JSONObject jsonObject = reader.optJSONObject("data");
        parseParam(jsonObject, "ticket");

    }

    /**
     * A missing data object or ticket is caught and logged here, leaving ticket null.
     */
    private void parseParam(JSONObject reader, String key) {
        try {
            if ("ticket".equals(key)) {
                ticket = reader.getString(key);
            }
        } catch (Exception e) {
            PLog.e(e.toString());
        }
    }

    @Override
    public String toString() {
        return "CustomInfo{" +
               "ticket='" + ticket + '\'' +
               '}';
    }
}
