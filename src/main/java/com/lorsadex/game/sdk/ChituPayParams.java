/*
 * Carries one pay order between the game, the SDK's pages and a channel pay plugin, as plain
 * getters and setters over twelve fields. It can travel in an Intent or Bundle through Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Unset strings travel as null and unset ints as 0.
 */
package com.lorsadex.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order description filled by the game or the pay page (price, server, role, product, extension),
 * plus the fields the aggregate order fills for the channel pay plugin (order id, notify url,
 * channel extension, ratio).
 */
public class ChituPayParams implements Parcelable {

    private String sid;
    private String serverId;
    private String roleName;
    /**
     * An int here, while ChituUserExtraData keeps the role level as a string.
     */
    private int roleLevel;
    private String productName;
    private String extension;
    /**
     * Kept as text, e.g. "6" in GameActivity.examplePay; nothing in this class parses it.
     */
    private String price;
    private String roleId;
    private String orderID;
    private String payNotifyUrl;
    private String channel_ext;
    /**
     * Unset reads 0, and writeToParcel still writes it.
     */
    private int ratio;

    public ChituPayParams() {
    }

    /**
     * Must read in exactly writeToParcel's order: a Parcel carries no field names, so swapping two
     * reads of the same type silently swaps their values, and a type mismatch shifts every later
     * field.
     */
    protected ChituPayParams(Parcel in) {
        sid = in.readString();
        serverId = in.readString();
        roleName = in.readString();
        roleLevel = in.readInt();
        productName = in.readString();
        extension = in.readString();
        price = in.readString();
        roleId = in.readString();
        orderID = in.readString();
        payNotifyUrl = in.readString();
        channel_ext = in.readString();
        ratio = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(serverId);
        dest.writeString(roleName);
        dest.writeInt(roleLevel);
        dest.writeString(productName);
        dest.writeString(extension);
        dest.writeString(price);
        dest.writeString(roleId);
        dest.writeString(orderID);
        dest.writeString(payNotifyUrl);
        dest.writeString(channel_ext);
        dest.writeInt(ratio);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR; Android finds it by that name to
     * rebuild the object.
     */
    public static final Creator<ChituPayParams> CREATOR = new Creator<ChituPayParams>() {
        @Override
        public ChituPayParams createFromParcel(Parcel in) {
            return new ChituPayParams(in);
        }

        @Override
        public ChituPayParams[] newArray(int size) {
            // An array of nulls of the requested size, used when reading Parcelable arrays.
            return new ChituPayParams[size];
        }
    };

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getChannel_ext() {
        return channel_ext;
    }

    public void setChannel_ext(String channel_ext) {
        this.channel_ext = channel_ext;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
}
