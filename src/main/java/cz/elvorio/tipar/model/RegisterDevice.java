package cz.elvorio.tipar.model;

/**
 * Body of RestClient's registerDevice call, which nothing sends.
 */
public class RegisterDevice {
}
