/*
 * Request body for sendPhoning, built only through setters. No getters exist, so its private
 * fields are read solely by whatever serializes the body.
 */
package cz.elvorio.tipar.model;

/**
 * Body of the phoning call: an estate tip as TipFormFragment fills it.
 */
public class PhoningData {
    /**
     * A primitive, so a body whose type was never set carries 0.
     */
    private int estateType;
    private String fullname;
    private String phone;
    private String email;
    private String city;
    private String street;
    private String note;
    /**
     * The login token goes in the body itself; the tests pass the one Backend.logIn returns.
     */
    private String authToken;

    public void setEstateType(int estateType) {
        this.estateType = estateType;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
