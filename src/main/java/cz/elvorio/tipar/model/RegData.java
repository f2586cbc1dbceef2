/*
 * Registration request body, built only through setters, with no getters. The address nests as a
 * RegAddress, and the birth date stays plain text that nothing here checks.
 */
package cz.elvorio.tipar.model;

/**
 * Body of the registration call, as RegFragment fills it.
 */
public class RegData {
    private String firstName;
    private String surname;
    private String birthDate;
    private String broker;
    private String email;
    private String mobile;
    private RegAddress address;
    private String externalId;
    /**
     * Boxed so it stays null until setExternalPartnerId runs; that setter takes a primitive int,
     * so once set the field cannot go back to null.
     */
    private Integer externalPartnerId;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(RegAddress address) {
        this.address = address;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setExternalPartnerId(int externalPartnerId) {
        this.externalPartnerId = externalPartnerId;
    }
}
