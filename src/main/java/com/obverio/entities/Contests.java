/*
 * Holds one contest: image URL, event, exp_fg and closed date, all kept as strings and set by the
 * constructor.
 */
package com.obverio.entities;

public class Contests {
    private String imgurl;
    private String event;
    private String exp_fg;
    private String closed_date;
    /**
     * The constructor does not set it, so it stays null until setId is called.
     */
    private String id;

    public Contests(String imgurl, String event, String exp_fg, String closed_date) {
        this.imgurl = imgurl;
        this.event = event;
        this.exp_fg = exp_fg;
        this.closed_date = closed_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getExp_fg() {
        return exp_fg;
    }

    public void setExp_fg(String exp_fg) {
        this.exp_fg = exp_fg;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getClosed_date() {
        return closed_date;
    }

    public void setClosed_date(String closed_date) {
        this.closed_date = closed_date;
    }
}
