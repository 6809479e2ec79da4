/*
 * Holds a customer's billing address parts. The class and its setters are package-private, so only
 * code in this package, such as CustomerEntity, can fill it, while the getters are public. Each
 * field stays null until its setter is called.
 */
package com.weldaza.sdk.entities.customer;

final class BillingEntity {

    private String postal;
    private String country;
    private String region;
    private String city;
    private String address;

    public String getPostal() {
        return this.postal;
    }

    void setPostal(String postal) {
        this.postal = postal;
    }

    public String getCountry() {
        return this.country;
    }

    void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return this.region;
    }

    void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return this.city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return this.address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
