/*
 * Immutable holder of a site's details as SiteAdapter shows them. All four values are strings,
 * distance included, and the adapter adds the km suffix itself.
 */
package com.solsarex.yiguosong.model;

/**
 * 站点
 */
public class SiteModel {
    private String name;
    private String phone;
    private String address;
    private String distance;

    public SiteModel(String name, String phone, String address, String distance) {
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }
}
