/*
 * Gson model for the result of a one-tap login or registration. It carries a success flag, an
 * error message, a login-type code and, on success, a nested session and phone number. It also
 * declares integer constants for result types and operation types.
 */
package com.valsaro.weiyou;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 一键登录或注册自动解析成功的数据返回
 */
public class QuickAccessModel extends MineBexBaseModel {
    @SerializedName("success")
    public boolean success;  // 是否成功
    @SerializedName("data")
    public QuickAccessData mData;   // 成功时候返回的数据。
    /**
     * Filled as a plain int. The TYPE_ constants below are possible values for such a code.
     */
    @SerializedName("user_login_type")
    public int userLoginType;
    @SerializedName("message")
    public String message;  // 错误原因


    /**
     * 一键登录或在线注册的结果类型
     */
    public static final int TYPE_ENTER_INVITE = 1;
    /**
     * Result-type codes, numbered from 1 starting with TYPE_ENTER_INVITE.
     */
    public static final int TYPE_SUCCESS_SELLER = 2;
    public static final int TYPE_SUCCESS_BUYER = 3;

    /**
     * Nested payload under "data"; Gson fills it only when the response contains that object.
     */
    public static class QuickAccessData {
        @SerializedName("session")
        public String session;   // 账号登录
        @SerializedName("tel")
        public String tel;  // 手机号码
    }

    /**
     * 用户操作类型，login：登录 ；register；注册
     */
    public final static int OP_TYPE_LOGIN = 1;
    /**
     * Operation codes: 1 for login, 2 for register.
     */
    public final static int OP_TYPE_REGISTER = 2;

}
