package cz.elvorio.tipar.model;

/**
 * An id with its name: a district in the city picker, and the status, street, city, broker and
 * category objects of a tip or an offer.
 */
public class IdString {
    private int id;
    private String name;

    public IdString(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
