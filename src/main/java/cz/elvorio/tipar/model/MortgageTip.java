/*
 * Room entity for a sent mortgage tip. One object serves as the request body and as the stored
 * row, so the auth token is kept too. Room reads and writes the private fields through the getters
 * and setters, and date goes through Converters.
 */
package cz.elvorio.tipar.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * A mortgage tip: the body sent to mortage-tip, then kept in the database with its date.
 */
@Entity
public class MortgageTip {
    /**
     * Room assigns this on insert when it is 0, and findById, update and delete match rows by it.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;
    private String firstname;
    private String lastname;
    private String phone;
    private String email;
    private int city;
    private String note;
    private String authToken;
    /**
     * Stored as milliseconds through Converters, and null stays null.
     */
    private Date date;
    /**
     * mortgage and price are kept as strings; nothing here parses or checks them as numbers.
     */
    private String mortgage;
    private String price;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMortgage() {
        return mortgage;
    }

    public void setMortgage(String mortgage) {
        this.mortgage = mortgage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
