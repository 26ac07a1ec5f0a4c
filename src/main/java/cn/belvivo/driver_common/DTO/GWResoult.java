/*
 * Holds a gateway reply's data, error text and result code, and can write them out as one JSON
 * string.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关查询多结果
 */
public class GWResoult implements Serializable{
    private String data;
    private String error;
    private int result;

    public int getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    public String getError() {
        return error;
    }
    public void setData(String data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * org.json drops a key whose value is null, so a null data or error is left out while result
     * always appears; on JSONException this prints the trace and returns null.
     */
    public String toJson(){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("error",error);
            jsonObject.put("result",result);
            String jsonStr =jsonObject.toString();
            return jsonStr;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
