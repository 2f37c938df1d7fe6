/*
 * Holds the banner and reason of a name ban, built by Util.setBanned for the plugin's name-ban
 * map; the constructor sets both through setInfo.
 */
package me.galtarix.iban.data;

public class DataEntry {

    private String banner, reason;

    public DataEntry(String banner,String reason){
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
