/*
 * Holds the banner and reason of an IP ban, which Util.setIpBanned passes to addIPEntry keyed by
 * address; the constructor sets both through setInfo.
 */
package me.galtarix.iban.data;

public class IPDataEntry {

    private String banner, reason;

    public IPDataEntry(String banner,String reason){
        setInfo(banner,reason);
    }

    public void setbanner(String banner){
        this.banner = banner;
    }

    public void setreason(String reason){
        this.reason = reason;
    }

    public String getbanner(){
        return banner;
    }

    public String getreason(){
        return reason;
    }

    public void setInfo(String banner, String reason){
        setbanner(banner);
        setreason(reason);
    }
}
