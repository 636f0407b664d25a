/*
 * Names the user fields that PersonalCenterPresenter can pass to the server to load.
 */
package com.talvinix.vvsdk.constant;

/**
 * GetUserInfo.do 可查询的用户信息字段
 */
public enum UserInfoField {
    nickName, idCard, logo, blackBean
}
