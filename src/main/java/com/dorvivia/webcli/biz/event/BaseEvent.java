/*
 * Routes a bridge call to a method of the concrete event subclass by name and turns any failure
 * into an error response. The call's JSON carries "method", "params" and optionally "callback".
 * Subclasses either return a JSON string directly or push a result to the page through callSuccess
 * and callFail, which wrap it in a Response.
 */
package com.dorvivia.webcli.biz.event;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dorvivia.webcli.dto.Response;
import com.dorvivia.webcli.utils.BridgeUtil;
import com.dorvivia.webcli.utils.GsonUtil;
import com.dorvivia.webcli.web.event.Event;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * java交互api基类，主要对外提供方法调用时的异常业务处理
 *
 */
public class BaseEvent extends Event {

    protected static Map<String, String> callbackMap = new HashMap<>();

    /**
     * @param params 方法参数
     * */
    @Override
    public String execute(String params) throws JSONException {
        String name = BridgeUtil.getParam(params,"method");
        try {
            JSONObject pa = new JSONObject(params).getJSONObject("params");
            // Only methods declared on the runtime subclass itself with a single JSONObject
            // parameter are found. For example, {"method":"echo","params":{}} on TestEvent calls
            // echo with an empty object and returns its string. A missing method, missing
            // "params", a thrown exception or a non-String result all land in the catch.
            Method method = this.getClass().getDeclaredMethod(name, JSONObject.class);
            return (String)method.invoke(this, pa);
        }catch (Exception e) {
            LogUtils.e("BaseEvent",e,"方法调用异常");
            // With a callback name, the error goes to that script function; without one, the error
            // JSON is returned to the caller directly.
            String callback = BridgeUtil.getParam(params,"callback");
            if (!StringUtils.isEmpty(callback)){
                evaluateJs(callback, GsonUtil.createGson().toJson(Response.createByErrorMessage("方法调用异常")));
                return params;
            }
            return GsonUtil.createGson().toJson(Response.createByErrorMessage("方法调用异常"));

        }
    }

    /**
     * 调用方法执行成功时
     * @param callback 回调地址
     * @param res java方法执行成功后的响应数据
     * */
    public void callSuccess(JSONObject callback,Object res){
        // The "callback" entry names the script function; if it is absent the JSONException is
        // only printed and the page gets nothing.
        try {
            evaluateJs(callback.getString("callback"),GsonUtil.createGson().toJson(Response.createBySuccess(res)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用方法执行失败时
     * @param callback 回调地址
     * @param message 错误提示信息
     * */
    public void callFail(JSONObject callback,String message){
        try {
            evaluateJs(callback.getString("callback"), GsonUtil.createGson().toJson(Response.createByErrorMessage(message)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用方法执行失败时
     * @param callback 回调地址
     * @param code 错误码
     * @param message 错误提示信息
     * */
    public void callFail(JSONObject callback,int code,String message){
        try {
            evaluateJs(callback.getString("callback"), GsonUtil.createGson().toJson(Response.createByErrorCodeMessage(code,message)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
