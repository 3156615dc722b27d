/*
 * Holds one cabin offer as plain strings, mostly codes, rates and rule texts tied to a pricing
 * policy, and carries it between Android components as a Parcelable. The getters and setters only
 * store and return values, with no parsing or checks. Prices and rates therefore stay strings, and
 * any number format is left to callers. writeToParcel and CREATOR.createFromParcel work as a pair:
 * the first writes the nineteen fields in a fixed order, and the second reads them back in that
 * same order into a new Cabin.
 */
package com.renrabex.modle.ticket;

import android.os.Parcel;
import android.os.Parcelable;

public class Cabin implements Parcelable {
    private String code;// 二字码
    private String status;// 状态
    private String type;// 舱位类型
    private String price;// 基准价格  JZG
    private String zk;// 折扣率  ZKL
    private String commisionPrice;// 返佣金额  YHJH
    private String commision;// 返佣率 YHJL
    private String scgd;// 刷卡规定  SCGD
    private String tpgd;// 退票规定 TPGD
    private String bzbz;// 配置政策
    private String qzgd;// 签转规定  QZGD
    private String yhj;// YHJ  YHJ
    private String codeName;// 低价舱位内码
    private String plat;// 返点平台
    private String zclx;// 政策类型
    private String zcid;// 政策ID
    private String zcSfybx;// 政策是否有保险
    private String zcmc;// 政策名称
    /**
     * Kept as text like price; nothing here computes it from price, zk or the commission fields.
     */
    private String renrabexPirce;// 平台价格

    public String getRenrabexPirce() {
        return renrabexPirce;
    }

    public void setRenrabexPirce(String renrabexPirce) {
        this.renrabexPirce = renrabexPirce;
    }

    public String getZcmc() {
        return zcmc;
    }

    public void setZcmc(String zcmc) {
        this.zcmc = zcmc;
    }

    public String getZcSfybx() {
        return zcSfybx;
    }

    public void setZcSfybx(String zcSfybx) {
        this.zcSfybx = zcSfybx;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getZk() {
        return zk;
    }

    public void setZk(String zk) {
        this.zk = zk;
    }

    public String getCommisionPrice() {
        return commisionPrice;
    }

    public void setCommisionPrice(String commisionPrice) {
        this.commisionPrice = commisionPrice;
    }

    public String getCommision() {
        return commision;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }

    public String getScgd() {
        return scgd;
    }

    public void setScgd(String scgd) {
        this.scgd = scgd;
    }

    public String getTpgd() {
        return tpgd;
    }

    public void setTpgd(String tpgd) {
        this.tpgd = tpgd;
    }

    public String getBzbz() {
        return bzbz;
    }

    public void setBzbz(String bzbz) {
        this.bzbz = bzbz;
    }

    public String getQzgd() {
        return qzgd;
    }

    public void setQzgd(String qzgd) {
        this.qzgd = qzgd;
    }

    public String getYhj() {
        return yhj;
    }

    public void setYhj(String yhj) {
        this.yhj = yhj;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getZclx() {
        return zclx;
    }

    public void setZclx(String zclx) {
        this.zclx = zclx;
    }

    public String getZcid() {
        return zcid;
    }

    public void setZcid(String zcid) {
        this.zcid = zcid;
    }

    /**
     * Rebuilds a Cabin from a parcel written by writeToParcel. Each readString returns the next
     * string in the stream, so reading depends only on position, not on field names. A null
     * written by writeString comes back as null.
     */
    public static final Creator<Cabin> CREATOR = new Creator<Cabin>() {

        @Override
        public Cabin[] newArray(int size) {
            // Called by the platform when it needs an array to hold unparcelled Cabins; the slots
            // start as null.
            return new Cabin[size];
        }

        @Override
        public Cabin createFromParcel(Parcel source) {
            // Fields are assigned directly because the implicit no-argument constructor leaves
            // every field null and the setters add nothing.
            Cabin cabin = new Cabin();
            cabin.code = source.readString();
            cabin.status = source.readString();
            cabin.type = source.readString();
            cabin.price = source.readString();
            cabin.zk = source.readString();
            cabin.commisionPrice = source.readString();
            cabin.commision = source.readString();
            cabin.scgd = source.readString();
            cabin.tpgd = source.readString();
            cabin.bzbz = source.readString();
            cabin.qzgd = source.readString();
            cabin.yhj = source.readString();
            cabin.codeName = source.readString();
            cabin.plat = source.readString();
            cabin.zclx = source.readString();
            cabin.zcid = source.readString();
            // zcSfybx, zcmc and renrabexPirce come after zcid here and at the end of writeToParcel.
            // A new field must go into both methods at the same position.
            cabin.zcSfybx= source.readString();
            cabin.zcmc= source.readString();
            cabin.renrabexPirce= source.readString();
            return cabin;
        }
    };

    @Override
    public int describeContents() {
        // Zero tells the platform the parcel holds no file descriptors or other special objects;
        // all content is strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in declaration order. If two writes were swapped without swapping the matching
        // reads in CREATOR, the status text would silently land in code. Every field has the
        // String type and nothing checks names, so no error would show.
        dest.writeString(code);
        dest.writeString(status);
        dest.writeString(type);
        dest.writeString(price);
        dest.writeString(zk);
        dest.writeString(commisionPrice);
        dest.writeString(commision);
        dest.writeString(scgd);
        dest.writeString(tpgd);
        dest.writeString(bzbz);
        dest.writeString(qzgd);
        dest.writeString(yhj);
        dest.writeString(codeName);
        dest.writeString(plat);
        dest.writeString(zclx);
        dest.writeString(zcid);
        dest.writeString(zcSfybx);
        dest.writeString(zcmc);
        dest.writeString(renrabexPirce);
    }
}
