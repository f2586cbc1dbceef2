package cz.elvorio.tipar.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * An insurance tip: the body sent to insurance-tip, then kept in the database with its date.
 */
@Entity
public class InsuranceTip {
    /**
     * Room fills this on insert when it is 0. It is the key that findById, update and delete use.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;
    private String firstname;
    private String lastname;
    private String phone;
    private String email;
    private int city;
    private String note;
    /**
     * Kept in the stored row as well, since the whole object is saved.
     */
    private String authToken;
    private Date date;
    private int insuranceKind;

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

    public int getInsuranceKind() {
        return insuranceKind;
    }

    public void setInsuranceKind(int insuranceKind) {
        this.insuranceKind = insuranceKind;
    }
}
