/*
 * Read-only tipster profile: its fields are filled from JSON, as UserManager stores it, and only
 * getters exist.
 */
package cz.elvorio.tipar.model;

public class Tipster {
    private String tipsterName;
    private String brokerName;
    private String branchName;

    public String getTipsterName() {
        return tipsterName;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public String getBranchName() {
        return branchName;
    }
}
