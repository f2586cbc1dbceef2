package cz.elvorio.tipar.model;

/**
 * A city row of obec.csv: its code, the id of its district and its name.
 */
public class City {
    private String id;
    private int intIdDistrict;
    private String nazev;

    public City(String id, int intIdDistrict, String nazev) {
        this.id = id;
        this.intIdDistrict = intIdDistrict;
        this.nazev = nazev;
    }

    public String getId() {
        return id;
    }

    public int getIntId() {
        return Integer.parseInt(id);
    }

    public int getIntIdDistrict() {
        return intIdDistrict;
    }

    public String getNazev() {
        return nazev;
    }
}
