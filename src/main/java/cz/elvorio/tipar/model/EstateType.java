/*
 * Holds an estate category or a sub-type: an id, a list name, a singular name and, for a category,
 * its sub-types. The category tree itself is kept as a JSON string in fakeData, whose keys match
 * the field names. singleName and subEstateTypes have no setters, so objects built with the
 * constructor keep them null.
 */
package cz.elvorio.tipar.model;

import java.util.ArrayList;

/**
 * An estate category or one of its sub-types.
 */
public class EstateType {
    /**
     * The categories indexed by their number: 1 flats, 2 houses, 3 land, 4 commercial; index 0 is
     * unused.
     */
    public static String fakeData = "[null,"
            + "{\"id\":1,\"name\":\"Byty\",\"singleName\":\"Byt\",\"subEstateTypes\":["
            + "{\"id\":11,\"name\":\"1+kk\",\"singleName\":\"Byt 1+kk\"},"
            + "{\"id\":12,\"name\":\"1+1\",\"singleName\":\"Byt 1+1\"},"
            + "{\"id\":13,\"name\":\"2+kk\",\"singleName\":\"Byt 2+kk\"},"
            + "{\"id\":14,\"name\":\"2+1\",\"singleName\":\"Byt 2+1\"},"
            + "{\"id\":15,\"name\":\"3+kk\",\"singleName\":\"Byt 3+kk\"},"
            + "{\"id\":16,\"name\":\"3+1\",\"singleName\":\"Byt 3+1\"},"
            + "{\"id\":17,\"name\":\"4 a více pokojů\",\"singleName\":\"Velký byt\"}]},"
            + "{\"id\":2,\"name\":\"Domy\",\"singleName\":\"Dům\",\"subEstateTypes\":["
            + "{\"id\":21,\"name\":\"Rodinný dům\",\"singleName\":\"Rodinný dům\"},"
            + "{\"id\":22,\"name\":\"Chata\",\"singleName\":\"Chata\"},"
            + "{\"id\":23,\"name\":\"Chalupa\",\"singleName\":\"Chalupa\"},"
            + "{\"id\":24,\"name\":\"Vila\",\"singleName\":\"Vila\"}]},"
            + "{\"id\":3,\"name\":\"Pozemky\",\"singleName\":\"Pozemek\",\"subEstateTypes\":["
            + "{\"id\":31,\"name\":\"Stavební pozemek\",\"singleName\":\"Stavební pozemek\"},"
            + "{\"id\":32,\"name\":\"Zahrada\",\"singleName\":\"Zahrada\"},"
            + "{\"id\":33,\"name\":\"Pole a louka\",\"singleName\":\"Pole\"},"
            + "{\"id\":34,\"name\":\"Les\",\"singleName\":\"Les\"}]},"
            + "{\"id\":4,\"name\":\"Komerční objekty\",\"singleName\":\"Komerční objekt\",\"subEstateTypes\":["
            + "{\"id\":41,\"name\":\"Kancelář\",\"singleName\":\"Kancelář\"},"
            + "{\"id\":42,\"name\":\"Obchodní prostor\",\"singleName\":\"Obchodní prostor\"},"
            + "{\"id\":43,\"name\":\"Sklad\",\"singleName\":\"Sklad\"}]}]";

    /**
     * In fakeData, each sub-type id has two digits and the first is its category's id; for
     * example, 21 to 24 sit under category 2.
     */
    private int id;
    private String name;
    private String singleName;
    /**
     * Stays null for objects built by the constructor, and the sub-type entries in fakeData carry
     * no such key.
     */
    private ArrayList<EstateType> subEstateTypes;

    /**
     * Sets only the name; id stays 0 until setId, and singleName and subEstateTypes stay null.
     */
    public EstateType(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getSingleName() {
        return singleName;
    }

    public ArrayList<EstateType> getSubEstateTypes() {
        return subEstateTypes;
    }
}
