/*
 * Address part of RegData, fixed at construction: city and district are numeric ids, street and
 * house number are text.
 */
package cz.elvorio.tipar.model;

public class RegAddress {
    private int cityId;
    private String street;
    private String houseNumber;
    private int districtId;

    public RegAddress(int cityId, String street, String houseNumber, int districtId) {
        this.cityId = cityId;
        this.street = street;
        this.houseNumber = houseNumber;
        this.districtId = districtId;
    }
}
