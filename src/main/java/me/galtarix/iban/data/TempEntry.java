/*
 * Holds the banner, reason and expiry of a temporary ban. TempBan builds one with the value from
 * Util.setTime, so time is an absolute epoch second, not a duration.
 */
package me.galtarix.iban.data;

public class TempEntry {

    private String banner, reason;
    private long time;

    public TempEntry(String banner,String reason, long time){
        setInfo(banner,reason,time);
    }

    public void setbanner(String banner){
        this.banner = banner;
    }

    public void setreason(String reason){
        this.reason = reason;
    }

    public void settime(long time){
        this.time = time;
    }

    public String getbanner(){
        return banner;
    }

    public String getreason(){
        return reason;
    }

    public long gettime(){
        return time;
    }

    public void setInfo(String banner, String reason , long time){
        setbanner(banner);
        setreason(reason);
        settime(time);
    }
}
