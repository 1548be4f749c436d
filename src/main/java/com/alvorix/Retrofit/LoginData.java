/*
 * Carries one member's details as strings: id, name, mobile, key, firm and contact fields, and two
 * image references. Only memberid, fullname, mobile and unique_key have setters, so callers can
 * change those four locally while every other field is read-only to them.
 */
package com.alvorix.Retrofit;

/**
 * One member as the backend sends it and as the local user table stores it.
 */
public class LoginData {
    private String memberid;
    private String fullname;
    private String mobile;
    private String unique_key;
    private String firm_name;
    private String email;
    private String address;
    private String city;
    private String jurisdiction;
    /**
     * profileimage and logo are kept as the strings that were sent; nothing in this class loads or
     * checks them.
     */
    private String profileimage;
    private String logo;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getJurisdiction() {
        return jurisdiction;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public String getLogo() {
        return logo;
    }
}
