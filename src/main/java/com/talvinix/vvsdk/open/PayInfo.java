/*
 * Holds one payment's order, price, server, product and role details as a bean that SDKParams
 * carries under "PAY_INFO". Nothing here checks the fields, so an unset string stays null and an
 * unset price stays 0.0. Every field is a String or a double, so the whole object serializes and
 * can travel in an Intent extra or a Bundle.
 */
package com.talvinix.vvsdk.open;

import java.io.Serializable;

/**
 * 支付参数
 */
public class PayInfo implements Serializable {
    private String orderID;
    private double price;
    /**
     * serverId and serverName are separate strings; nothing here keeps one consistent with the
     * other.
     */
    private String serverId;
    private String serverName;
    private String payNotifyUrl;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * roleName and roleId describe the paying character; like every field here, they may be null.
     */
    private String roleName;
    private String roleId;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
