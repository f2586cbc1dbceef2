package cz.elvorio.tipar.dto;

/**
 * Answer to a sent tip: the id the server gave it.
 */
public class PhoningResponseDTO {
    private String id;

    public String getId() {
        return id;
    }
}
