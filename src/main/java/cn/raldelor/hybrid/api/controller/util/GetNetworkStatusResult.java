/*
 * Serializable network state result: three independent connection flags and two type strings, each
 * written and read through its own accessor pair.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

public class GetNetworkStatusResult implements Serializable {

    /**
     * The fixed serialVersionUID keeps earlier serialized objects readable as long as the field
     * layout stays compatible.
     */
    private static final long   serialVersionUID = 2300772808082302837L;
    public static final  String TYPE_WWAN        = "WWAN";
    public static final  String TYPE_WIFI        = "WIFI";
    public static final  String TYPE_UNKNOW      = "UNKNOW";

    /**
     * isConnect, isConnected and isCounnected are separate fields; setting one leaves the others
     * untouched, so a producer must set every flag a reader may query.
     */
    private boolean isConnect;
    private boolean isConnected;

    /**
     * 拼写错误
     */
    @Deprecated
    private boolean isCounnected;
    /**
     * netType and type accept any string; nothing here checks them against the TYPE_ constants.
     */
    private String  netType;
    private String  type;


    public String getNetType() {
        return netType;
    }

    public String getType() {
        return type;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Deprecated
    public boolean isCounnected() {
        return isCounnected;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    @Deprecated
    public void setCounnected(boolean counnected) {
        isCounnected = counnected;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
