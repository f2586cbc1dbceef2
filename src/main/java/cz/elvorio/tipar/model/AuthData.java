/*
 * Request body that carries the auth token, as sent to postTipsterTipList.
 */
package cz.elvorio.tipar.model;

public class AuthData {
    private String authToken;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
