/*
 * Carries one deal as seven public strings, filled by the constructor in declared order. The
 * prices are text, so no arithmetic is done on them here.
 */
package com.obverio.entities;

public class Deals {
    public String Image_Url, Deal_Url, Posted, Old_Price, New_Price, Store_Name, Deal_Title;

    public Deals(String Image_Url, String Deal_Url, String Posted, String Old_Price, String New_Price, String Store_Name, String Deal_Title) {
        this.Image_Url = Image_Url;
        this.Deal_Url = Deal_Url;
        this.Posted = Posted;
        this.Old_Price = Old_Price;
        this.New_Price = New_Price;
        this.Store_Name = Store_Name;
        this.Deal_Title = Deal_Title;
    }
}
