package cz.elvorio.tipar.model;

/**
 * Answer of getAuthToken: the token for later calls and the logged-in tipster.
 */
public class Authorization {
    private String authToken;
    private Tipster tipster;

    public String getAuthToken() {
        return authToken;
    }

    public Tipster getTipster() {
        return tipster;
    }
}
