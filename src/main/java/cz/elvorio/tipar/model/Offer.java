/*
 * Public-field data holder for a broker's offer, filled when a Tip is parsed from JSON with Gson.
 * The nested classes group its address, cancel reason and price, and getName is its only accessor.
 */
package cz.elvorio.tipar.model;

/**
 * The offer (zakázka) a broker made of a tip.
 */
public class Offer {
    public int id;
    public String name;
    public IdString status;
    public EstateType estateType;
    public Locality locality;
    public CanceledReason canceledReason;
    public Price price;
    public IdString broker;
    public IdString category;

    public String getName() {
        return name;
    }

    public static class Locality {
        public IdString street;
        public String streetNumber;
        public IdString city;
    }

    public static class CanceledReason {
        public String name;
        public String note;
    }

    public static class Price {
        public String amount;
    }
}
